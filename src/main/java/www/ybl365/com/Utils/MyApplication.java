/*
 * Sets up shared services when the application process starts. onCreate records itself as the
 * shared instance, configures the Universal Image Loader with a disk cache in the Cantent
 * directory, and installs itself as the uncaught exception handler of the thread running onCreate.
 * When that thread throws, the handler writes every public static field of android.os.Build plus
 * the stack trace to err.txt on external storage and then kills the process.
 */
package www.ybl365.com.Utils;

import android.app.Application;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

public class MyApplication extends Application implements Thread.UncaughtExceptionHandler {
    private static MyApplication instance;

    /**
     * After onCreate this returns the running application; a call made before it would get a plain
     * object that the system never attached to a context.
     */
    public static MyApplication getinstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initImageLoader();
        //定制异常处理器
        Thread.currentThread().setUncaughtExceptionHandler(this);
    }

    //  配置系统参数
    private void initImageLoader() {
        // Limits given here: 50*1024*1024 = 52,428,800 bytes of disk, 10*1024*1024 = 10,485,760
        // bytes of memory, five loader threads.
        ImageLoaderConfiguration conf = new ImageLoaderConfiguration.Builder(this).
                diskCache(new UnlimitedDiskCache(new File(Cantent.CACHEPATH)))
                .diskCacheSize(50*1024*1024)//硬盘缓存大小
                .memoryCache(new WeakMemoryCache())///缓存策略
                .memoryCacheSize(10*1024*1024)//缓存空间尺寸
                .threadPoolSize(5)//并发数量
                .build();
        ImageLoader.getInstance().init(conf);
    }
    @Override
    //将设备信息和异常堆栈写入文件后结束进程
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is opened without append, so each crash replaces the previous report.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/err.txt";
        try {
            FileOutputStream os = new FileOutputStream(path);
            PrintStream print = new PrintStream(os);
            Class clazz = Class.forName("android.os.Build");
            Field[] fields =clazz.getFields() ;
            for (Field field : fields) {
                String name =field.getName();
                Object value=field.get(null);
                // Name and value are joined with no separator, one Build field per line.
                print.println(name+value);
            }
            ex.printStackTrace(print);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The exception is not passed on to any earlier handler; the process ends here even if
        // writing the report failed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
