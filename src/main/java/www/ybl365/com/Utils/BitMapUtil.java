/*
 * Rewrites image URLs for the backup host: when the stored cityLink setting equals the backup API
 * address, the main image host prefix is swapped for the backup sales host, otherwise the URL
 * comes back unchanged.
 */
package www.ybl365.com.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class BitMapUtil {
    /*
     * 使用备用链时，将图片地址的域名替换为备用链的域名
     */
    public static String getImageURl(String imageUrl, Context context) {
        SharedPreferences sp = context.getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
        String link = sp.getString("cityLink", "");
        if (link.equals("http://api.shop-backup.example")) {
            //替换字符串
            imageUrl = imageUrl.replace("http://img.shop-main.example", "http://sales.shop-backup.example");

        }
        return imageUrl;
    }
}
