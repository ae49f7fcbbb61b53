/*
 * Holds a single product's detail result: the outer object carries a message and two flags and
 * wraps one DataEntity. That DataEntity joins one ProductEntity, a list of RelateItemEntity
 * entries and a list of photo strings. Every member is a field with a setter that stores the value
 * as passed and a getter that returns it, so absent parts stay null and numbers stay 0.
 */
package www.ybl365.com.Bean;

import java.util.List;

public class CommodityDetails_GJ  {


    private boolean NotLigerUiFriendlySerialize;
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
         * Product, RelateItem and Photos are set independently, so any of them can be null while
         * the others are filled.
         */
        private ProductEntity Product;
        private List<RelateItemEntity> RelateItem;
        /**
         * Photos are held as plain strings with no check of their form; the list is kept by
         * reference, not copied.
         */
        private List<String> Photos;

        public void setProduct(ProductEntity Product) {
            this.Product = Product;
        }

        public void setRelateItem(List<RelateItemEntity> RelateItem) {
            this.RelateItem = RelateItem;
        }

        public void setPhotos(List<String> Photos) {
            this.Photos = Photos;
        }

        public ProductEntity getProduct() {
            return Product;
        }

        public List<RelateItemEntity> getRelateItem() {
            return RelateItem;
        }

        public List<String> getPhotos() {
            return Photos;
        }

        /**
         * Carries no picture field, unlike RelateItemEntity and the ModelEntity types in the other
         * classes; in this DataEntity, picture strings sit only in Photos and in each related
         * item's pic.
         */
        public static class ProductEntity {
            private int Id;
            private int Cid;
            private String Name;
            private double RetailPrice;
            private double Price;
            private int Reviews;

            public void setId(int Id) {
                this.Id = Id;
            }

            public void setCid(int Cid) {
                this.Cid = Cid;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setRetailPrice(double RetailPrice) {
                this.RetailPrice = RetailPrice;
            }

            public void setPrice(double Price) {
                this.Price = Price;
            }

            public void setReviews(int Reviews) {
                this.Reviews = Reviews;
            }

            public int getId() {
                return Id;
            }

            public int getCid() {
                return Cid;
            }

            public String getName() {
                return Name;
            }

            public double getRetailPrice() {
                return RetailPrice;
            }

            public double getPrice() {
                return Price;
            }

            public int getReviews() {
                return Reviews;
            }
        }

        /**
         * Uses lower-case field names, so its accessors are getRetailprice and setRetailprice
         * where ProductEntity has getRetailPrice and setRetailPrice; code reading both types has
         * to call the differently spelled methods.
         */
        public static class RelateItemEntity {
            private int id;
            private String name;
            /**
             * retailprice and price are independent doubles, both 0.0 until set, with no rule
             * relating them.
             */
            private double retailprice;
            private double price;
            private String pic;

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRetailprice(double retailprice) {
                this.retailprice = retailprice;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public double getRetailprice() {
                return retailprice;
            }

            public double getPrice() {
                return price;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
