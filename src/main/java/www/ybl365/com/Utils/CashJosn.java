/*
 * Caches JSON strings in the private jsonCache preferences keyed by request URL. Reading a missing
 * key gives null, and saving writes synchronously with commit, replacing any earlier entry for
 * that key.
 */
package www.ybl365.com.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CashJosn {
    //根据url获取 JSON 缓存
    public static String getCacheJson(Context context ,String key_url){
        SharedPreferences sp=context.getSharedPreferences("jsonCache", Context.MODE_PRIVATE);
        return  sp.getString(key_url, null);
    }
    //保存到本地-----Key---------jonString 缓存数据
    public static void saveCacheJson(Context context ,String KeyUrl,String jsonStr){
        SharedPreferences sp=context.getSharedPreferences("jsonCache", Context.MODE_PRIVATE);
        sp.edit().putString(KeyUrl, jsonStr).commit();
    }
}
