/*
 * Holds a paged product list result: an outer object with a message and two flags wraps one
 * DataEntity. That DataEntity carries record and page counts, a page-not-found flag and a list of
 * ModelEntity products. Each product keeps an id, name, two prices, a picture string, and sales
 * and review counts. All members are fields with pass-through setters and getters, and nothing
 * here computes, checks or links values, so the counts need not match the list size.
 */
package www.ybl365.com.Bean;

import java.util.List;

public class ChildCommodityProduct  {


    private boolean NotLigerUiFriendlySerialize;
    /**
     * Null until setData is called, so callers reading getData().getModel() need to handle both a
     * null Data and a null Model.
     */
    private DataEntity Data;
    private String Message;
    private boolean IsError;

    public void setNotLigerUiFriendlySerialize(boolean NotLigerUiFriendlySerialize) {
        this.NotLigerUiFriendlySerialize = NotLigerUiFriendlySerialize;
    }

    public void setData(DataEntity Data) {
        this.Data = Data;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public void setIsError(boolean IsError) {
        this.IsError = IsError;
    }

    public boolean isNotLigerUiFriendlySerialize() {
        return NotLigerUiFriendlySerialize;
    }

    public DataEntity getData() {
        return Data;
    }

    public String getMessage() {
        return Message;
    }

    public boolean isIsError() {
        return IsError;
    }

    public static class DataEntity {
        /**
         * Stored as given; nothing here ties NumberOfRecords or Pages to the length of Model, and
         * both read 0 when never set.
         */
        private int NumberOfRecords;
        private List<ModelEntity> Model;
        private int Pages;
        private boolean IsPageNotFound;

        public void setNumberOfRecords(int NumberOfRecords) {
            this.NumberOfRecords = NumberOfRecords;
        }

        public void setModel(List<ModelEntity> Model) {
            this.Model = Model;
        }

        public void setPages(int Pages) {
            this.Pages = Pages;
        }

        public void setIsPageNotFound(boolean IsPageNotFound) {
            this.IsPageNotFound = IsPageNotFound;
        }

        public int getNumberOfRecords() {
            return NumberOfRecords;
        }

        public List<ModelEntity> getModel() {
            return Model;
        }

        public int getPages() {
            return Pages;
        }

        public boolean isIsPageNotFound() {
            return IsPageNotFound;
        }

        /**
         * Has the same fields as HomeCategoryProduct's nested ModelEntity but is a distinct type,
         * so an instance of one cannot be passed where the other is expected without copying each
         * field.
         */
        public static class ModelEntity {
            private int Row;
            private int Id;
            private String Name;
            /**
             * Price and RetailPrice are separate doubles with no rule between them; both read 0.0
             * when unset.
             */
            private double Price;
            private double RetailPrice;
            private String Pic;
            private int Sales;
            private int Reviews;

            public void setRow(int Row) {
                this.Row = Row;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setPrice(double Price) {
                this.Price = Price;
            }

            public void setRetailPrice(double RetailPrice) {
                this.RetailPrice = RetailPrice;
            }

            public void setPic(String Pic) {
                this.Pic = Pic;
            }

            public void setSales(int Sales) {
                this.Sales = Sales;
            }

            public void setReviews(int Reviews) {
                this.Reviews = Reviews;
            }

            public int getRow() {
                return Row;
            }

            public int getId() {
                return Id;
            }

            public String getName() {
                return Name;
            }

            public double getPrice() {
                return Price;
            }

            public double getRetailPrice() {
                return RetailPrice;
            }

            public String getPic() {
                return Pic;
            }

            public int getSales() {
                return Sales;
            }

            public int getReviews() {
                return Reviews;
            }
        }
    }
}
