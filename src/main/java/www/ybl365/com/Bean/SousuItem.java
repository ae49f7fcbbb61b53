/*
 * Holds one search-result response in three levels: SousuItem carries the status fields and a
 * single DataEntity, DataEntity carries paging counts and the Model list, and each ModelEntity is
 * one product hit. All members are plain setters and getters with no validation, so missing keys
 * leave null lists and zero or false values. Field names match the response keys exactly, so a
 * field-name-based mapper such as Gson fills them only while the spelling, capitals included, is
 * kept.
 */
package www.ybl365.com.Bean;

import java.util.List;

/**
 * 搜索结果返回数据：Data（NumberOfRecords、Model、Pages、IsPageNotFound）、
 * NotLigerUiFriendlySerialize、Message、IsError
 */
public class SousuItem {

    /**
     * A single object, unlike the cart response whose Data is a list; null when the response omits
     * it, so check it before calling getData().getModel().
     */
    private DataEntity Data;
    private boolean NotLigerUiFriendlySerialize;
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
         * NumberOfRecords and Pages are stored as sent; nothing here checks that the Model list
         * size agrees with either count.
         */
        private int NumberOfRecords;
        /**
         * May be null or empty; the getter returns the stored list itself, not a copy.
         */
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

        /**
         * The getter name doubles the is prefix because the field itself starts with Is.
         */
        public boolean isIsPageNotFound() {
            return IsPageNotFound;
        }

        /**
         * Static nested, so hits can be created without any enclosing SousuItem or DataEntity.
         */
        public static class ModelEntity {
            /**
             * Price and RetailPrice are separate doubles with no relation enforced here; unset
             * values read as 0.0.
             */
            private double Price;
            private int Id;
            private double RetailPrice;
            private String Name;
            private String Pic;
            private int Reviews;
            private int Row;
            private int Sales;

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setSales(int Sales) {
                this.Sales = Sales;
            }

            public void setReviews(int Reviews) {
                this.Reviews = Reviews;
            }

            public void setRow(int Row) {
                this.Row = Row;
            }

            public void setPrice(double Price) {
                this.Price = Price;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public void setRetailPrice(double RetailPrice) {
                this.RetailPrice = RetailPrice;
            }

            public void setPic(String Pic) {
                this.Pic = Pic;
            }

            public String getName() {
                return Name;
            }

            public int getSales() {
                return Sales;
            }

            public int getReviews() {
                return Reviews;
            }

            public int getRow() {
                return Row;
            }

            public double getPrice() {
                return Price;
            }

            public int getId() {
                return Id;
            }

            public double getRetailPrice() {
                return RetailPrice;
            }

            public String getPic() {
                return Pic;
            }
        }
    }
}
