/*
 * Holds four plain values, a url, an int stu, an order number string and a money amount, each with
 * a pass-through getter and setter.
 */
package www.ybl365.com.Bean;

public class OrderItem {
    private String url;
    private int stu;
    private String ordernumber;
    /**
     * Boxed Float, so it is null until set; unboxing that null into a float throws
     * NullPointerException.
     */
    private Float money;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStu() {
        return stu;
    }

    public void setStu(int stu) {
        this.stu = stu;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public Float getMoney() {
        return money;
    }

    public void setMoney(Float money) {
        this.money = money;
    }
}
