/*
 * Holds an address list result: the outer object carries a message, two flags and a list of
 * DataEntity addresses. Each address keeps ids, a consignee, address text, phone and mobile
 * strings, an email, a default flag and a status int. All members are plain fields with setters
 * that store values as passed and getters that return them.
 */
package www.ybl365.com.Bean;

import java.util.List;

public class MyPopAddress  {


    private boolean NotLigerUiFriendlySerialize;
    private List<DataEntity> Data;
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

    public boolean isIsError() {
        return IsError;
    }

    /**
     * Has the same fields as ProductOrderList's nested AddrEntity but is a separate type, so
     * moving an address between the two means copying each field.
     */
    public static class DataEntity {
        private int Id;
        private int Mid;
        private String Consignee;
        private String Address;
        private String Phone;
        private String Mobile;
        /**
         * Each entry has its own IsDefault flag, and nothing here keeps at most one entry marked
         * default, so a list may hold none or several.
         */
        private boolean IsDefault;
        private String Email;
        /**
         * Status is a bare int with no range check; 0 is both the unset value and a possible real
         * value.
         */
        private int Status;

        public void setId(int Id) {
            this.Id = Id;
        }

        public void setMid(int Mid) {
            this.Mid = Mid;
        }

        public void setConsignee(String Consignee) {
            this.Consignee = Consignee;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public void setIsDefault(boolean IsDefault) {
            this.IsDefault = IsDefault;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public int getId() {
            return Id;
        }

        public int getMid() {
            return Mid;
        }

        public String getConsignee() {
            return Consignee;
        }

        public String getAddress() {
            return Address;
        }

        public String getPhone() {
            return Phone;
        }

        public String getMobile() {
            return Mobile;
        }

        public boolean isIsDefault() {
            return IsDefault;
        }

        public String getEmail() {
            return Email;
        }

        public int getStatus() {
            return Status;
        }
    }
}
