/*
 * Holds an order list result: the outer object carries a message, two flags and a list of
 * DataEntity orders. Each order keeps its times as strings, a status, an amount, payment fields,
 * an order type and ids, a list of ProductEntity lines and one AddrEntity address. All members are
 * fields with setters that store values as passed and getters that return them, and no total,
 * status or date is computed or checked here.
 */
package www.ybl365.com.Bean;

import java.util.List;

public class ProductOrderList  {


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

    public static class DataEntity {
        /**
         * Created and Completed are kept as raw strings with no parsing or format check, so
         * comparing or sorting them as times means parsing them first.
         */
        private String Created;
        /**
         * Status, PaymentType and OrderType are bare ints with no range check; unset, they read 0,
         * the same as a real 0.
         */
        private int Status;
        private List<ProductEntity> Product;
        /**
         * Amount is stored as given; nothing here ties it to the lines' Price times Num, so it can
         * differ from their sum.
         */
        private double Amount;
        private int Id;
        /**
         * The order carries its own Consignee string next to the one inside Addr; the two are set
         * separately and need not match.
         */
        private String Consignee;
        private int PaymentType;
        private String Seller;
        /**
         * Payment is a string held apart from the int PaymentType; setting one does not change the
         * other.
         */
        private String Payment;
        private int OrderType;
        private String Completed;
        private int Ssid;
        /**
         * Null until setAddr is called, so reading getAddr().getAddress() needs a null check
         * first.
         */
        private AddrEntity Addr;

        public void setCreated(String Created) {
            this.Created = Created;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public void setProduct(List<ProductEntity> Product) {
            this.Product = Product;
        }

        public void setAmount(double Amount) {
            this.Amount = Amount;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public void setConsignee(String Consignee) {
            this.Consignee = Consignee;
        }

        public void setPaymentType(int PaymentType) {
            this.PaymentType = PaymentType;
        }

        public void setSeller(String Seller) {
            this.Seller = Seller;
        }

        public void setPayment(String Payment) {
            this.Payment = Payment;
        }

        public void setOrderType(int OrderType) {
            this.OrderType = OrderType;
        }

        public void setCompleted(String Completed) {
            this.Completed = Completed;
        }

        public void setSsid(int Ssid) {
            this.Ssid = Ssid;
        }

        public void setAddr(AddrEntity Addr) {
            this.Addr = Addr;
        }

        public String getCreated() {
            return Created;
        }

        public int getStatus() {
            return Status;
        }

        public List<ProductEntity> getProduct() {
            return Product;
        }

        public double getAmount() {
            return Amount;
        }

        public int getId() {
            return Id;
        }

        public String getConsignee() {
            return Consignee;
        }

        public int getPaymentType() {
            return PaymentType;
        }

        public String getSeller() {
            return Seller;
        }

        public String getPayment() {
            return Payment;
        }

        public int getOrderType() {
            return OrderType;
        }

        public String getCompleted() {
            return Completed;
        }

        public int getSsid() {
            return Ssid;
        }

        public AddrEntity getAddr() {
            return Addr;
        }

        public static class ProductEntity {
            private String Name;
            /**
             * Num and Price are independent fields; a line total, such as Num 2 at Price 15.5
             * giving 31.0, is not stored anywhere and must be computed by the caller.
             */
            private int Num;
            private double Price;
            private String Pic;
            /**
             * Pid is a plain int read through getPid; nothing here links it to any other Id, and
             * it reads 0 when unset.
             */
            private int Pid;

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setNum(int Num) {
                this.Num = Num;
            }

            public void setPrice(double Price) {
                this.Price = Price;
            }

            public void setPic(String Pic) {
                this.Pic = Pic;
            }

            public void setPid(int Pid) {
                this.Pid = Pid;
            }

            public String getName() {
                return Name;
            }

            public int getNum() {
                return Num;
            }

            public double getPrice() {
                return Price;
            }

            public String getPic() {
                return Pic;
            }

            public int getPid() {
                return Pid;
            }
        }

        /**
         * Mirrors the fields of MyPopAddress's nested DataEntity but is a separate type, so an
         * address from that list cannot be assigned here without copying each field.
         */
        public static class AddrEntity {
            private int Id;
            private int Mid;
            private String Consignee;
            private String Address;
            private String Phone;
            private String Mobile;
            /**
             * Read through isIsDefault; the flag comes in with the rest of the address and has no
             * effect inside this class.
             */
            private boolean IsDefault;
            private String Email;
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
}
