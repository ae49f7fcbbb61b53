/*
 * Keeps every value of the line, quantity and price included, as a String, so anything that adds
 * or multiplies must parse Num and Price itself. Each setter stores its argument as given and each
 * getter returns it.
 */
package www.ybl365.com.Bean;

/**
 * 购物车的一行
 */
public class Gouwu {
    private String Id;
    /**
     * A quantity such as "2" is text; a value that does not parse only fails where it is parsed.
     */
    private String Num;
    private String Product;
    private String Pic;
    private String Price;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getNum() {
        return Num;
    }

    public void setNum(String num) {
        Num = num;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }
}
