/*
 * Holds the external storage directory used as the image loader's disk cache.
 */
package www.ybl365.com.Utils;

import android.os.Environment;

public class Cantent {
    /** 图片缓存目录*/
    public static final String CACHEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/shop_images";
}
