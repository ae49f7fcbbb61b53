/*
 * Holds the default API base URL that request paths are appended to.
 */
package www.ybl365.com.Utils;

public class Contest {
    public static String URL = "http://api.shop-main.example";

}
