/*
 * Holds one shopping-cart list response: a Data list of DataEntity rows plus the
 * NotLigerUiFriendlySerialize flag, a Message string and an IsError flag. Every member is a plain
 * setter or getter with no checks, so values come back exactly as stored and unset fields keep
 * Java defaults (null, 0, 0.0, false). Field names are spelled as the response keys, capitals and
 * underscore included, so renaming one changes which key a field-name-based mapper such as Gson
 * fills.
 */
package www.ybl365.com.Bean;

import java.util.List;

/**
 * 购物车列表返回数据：Data、NotLigerUiFriendlySerialize、Message、IsError
 */
public class ShoppingCartCategory {

    /**
     * Stays null when the response has no Data key; getData hands back the same list object
     * setData received, so changes to it are shared.
     */
    private List<DataEntity> Data;
    private boolean NotLigerUiFriendlySerialize;
    private String Message;
    private boolean IsError;

    public void setNotLigerUiFriendlySerialize(boolean NotLigerUiFriendlySerialize) {
        this.NotLigerUiFriendlySerialize = NotLigerUiFriendlySerialize;
    }

    public void setData(List<DataEntity> Data) {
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

    public List<DataEntity> getData() {
        return Data;
    }

    public String getMessage() {
        return Message;
    }

    /**
     * Named isIsError because the boolean getter adds an is prefix to a field that already starts
     * with Is.
     */
    public boolean isIsError() {
        return IsError;
    }

    /**
     * One cart row; being a static nested class, it can be created without an outer
     * ShoppingCartCategory instance.
     */
    public static class DataEntity {
        /**
         * Price, PromotionPrice, Cost and promo_price are four independent doubles and nothing
         * here derives one from another; as binary floating point, 0.1 + 0.2 sums to
         * 0.30000000000000004, so round before showing money.
         */
        private double Price;
        private double PromotionPrice;
        private double Cost;
        private double promo_price;
        private String Product;
        private int Id;
        private int PromotionId;
        private String Pic;
        private String PromotionName;
        private int Num;
        private int Pid;

        public void setCost(double Cost) {
            this.Cost = Cost;
        }

        public void setPromo_price(double promo_price) {
            this.promo_price = promo_price;
        }

        public void setPromotionId(int PromotionId) {
            this.PromotionId = PromotionId;
        }

        public void setNum(int Num) {
            this.Num = Num;
        }

        public void setProduct(String Product) {
            this.Product = Product;
        }

        public void setPrice(double Price) {
            this.Price = Price;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public void setPic(String Pic) {
            this.Pic = Pic;
        }

        public void setPid(int Pid) {
            this.Pid = Pid;
        }

        public void setPromotionPrice(double PromotionPrice) {
            this.PromotionPrice = PromotionPrice;
        }

        public void setPromotionName(String PromotionName) {
            this.PromotionName = PromotionName;
        }

        public double getCost() {
            return Cost;
        }

        public double getPromo_price() {
            return promo_price;
        }

        public int getPromotionId() {
            return PromotionId;
        }

        public int getNum() {
            return Num;
        }

        public String getProduct() {
            return Product;
        }

        public double getPrice() {
            return Price;
        }

        public int getId() {
            return Id;
        }

        public String getPic() {
            return Pic;
        }

        public int getPid() {
            return Pid;
        }

        public double getPromotionPrice() {
            return PromotionPrice;
        }

        public String getPromotionName() {
            return PromotionName;
        }
    }
}
