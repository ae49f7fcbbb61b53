/*
 * Holds a banner list result: a list of DataEntity entries, each a picture string and a title,
 * plus a message text and two boolean flags. Every member is a plain field with a setter that
 * stores the given value and a getter that returns it, with no checks.
 */
package www.ybl365.com.Bean;

import java.util.List;

public class Banner  {


    private boolean NotLigerUiFriendlySerialize;
    /**
     * Stays null until setData is called; the list reference is kept as passed, so a change made
     * to it through either the caller or this object shows in both.
     */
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
        private String Pic;
        private String Title;

        public void setPic(String Pic) {
            this.Pic = Pic;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getPic() {
            return Pic;
        }

        public String getTitle() {
            return Title;
        }
    }
}
