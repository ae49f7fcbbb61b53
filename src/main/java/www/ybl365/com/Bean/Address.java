/*
 * Holds one delivery address as four plain strings: consignee name, phone, address text and an id.
 * Setters store the argument unchanged. AddressAdapter copies name, phone and address into each
 * list row, and the tests read rows back through getItem.
 */
package www.ybl365.com.Bean;

public class Address {
    private String user_name;
    private String user_phone;
    private String user_address;
    /**
     * Stays null until setId is called; nothing here checks its form.
     */
    private String id;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_address() {
        return user_address;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
