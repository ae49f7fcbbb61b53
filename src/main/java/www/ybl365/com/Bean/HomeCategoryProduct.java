/*
 * Holds a list of categories, each with its own paged product list. The outer object keeps only a
 * list of DataEntity and two flags, with no message field, unlike the other wrappers in this
 * package. Each DataEntity has an id, a parent id, a parent flag, a name and one ProductEntity.
 * That ProductEntity in turn holds record and page counts, a page-not-found flag and a list of
 * ModelEntity products. All members are fields with pass-through setters and getters, so nothing
 * is validated or derived.
 */
package www.ybl365.com.Bean;

import java.util.List;

/**
 *
 * 首页分类商品数据
 */
public class HomeCategoryProduct  {


    private boolean NotLigerUiFriendlySerialize;
    private List<DataEntity> Data;
    /**
     * Read through isIsError; with no Message field alongside it, this flag is the only error
     * signal the object can carry.
     */
    private boolean IsError;

    public void setNotLigerUiFriendlySerialize(boolean NotLigerUiFriendlySerialize) {
        this.NotLigerUiFriendlySerialize = NotLigerUiFriendlySerialize;
    }

    public void setData(List<DataEntity> Data) {
        this.Data = Data;
    }

    public void setIsError(boolean IsError) {
        this.IsError = IsError;
    }

    public boolean isNotLigerUiFriendlySerialize() {
        return NotLigerUiFriendlySerialize;
    }

    public List<DataEntity> getData() {
        return Data;
    }

    public boolean isIsError() {
        return IsError;
    }

    public static class DataEntity {
        private String Name;
        /**
         * Each category owns one ProductEntity rather than a list, and it is null until setProduct
         * is called, so getProduct().getModel() needs both levels checked.
         */
        private ProductEntity Product;
        /**
         * Pid and Id are plain ints with no link enforced here; both read 0 when unset, which
         * cannot be told apart from a real 0.
         */
        private int Pid;
        private boolean IsParent;
        private int Id;

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setProduct(ProductEntity Product) {
            this.Product = Product;
        }

        public void setPid(int Pid) {
            this.Pid = Pid;
        }

        public void setIsParent(boolean IsParent) {
            this.IsParent = IsParent;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public ProductEntity getProduct() {
            return Product;
        }

        public int getPid() {
            return Pid;
        }

        public boolean isIsParent() {
            return IsParent;
        }

        public int getId() {
            return Id;
        }

        public static class ProductEntity {
            /**
             * Stored as given; NumberOfRecords and Pages are not derived from Model's size, so a
             * page may list fewer entries than NumberOfRecords.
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
             * Identical in fields to ChildCommodityProduct's nested ModelEntity yet a separate
             * type, so code handling both must copy fields across or treat each type on its own.
             */
            public static class ModelEntity {
                /**
                 * Row is stored alongside Id as a separate int, and this class keeps no order by
                 * it; the list order is whatever was passed to setModel.
                 */
                private int Row;
                private int Id;
                private String Name;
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
}
