// Stand-in for the phone the app runs on in Robolectric: the shop API stand-in reached through the
// JVM's proxy setting, the manifest's permissions granted, a device id, and the main looper run.
package shopapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class Phone {
    private static ShopApiServer shop;
    private static int phones;

    private Phone() {
    }

    /** The API stand-in (port from -Dshop.port, else a free one), with the proxy setting pointing at it. */
    public static synchronized ShopApiServer shop() {
        if (shop == null) {
            try {
                shop = ShopApiServer.start(Integer.getInteger("shop.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + shop.port());
        return shop;
    }

    /** Grants the manifest's permissions and gives this phone a new device id (so a new, empty cart). */
    public static String prepare() {
        shop();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CALL_PHONE");
        String id = "86" + System.currentTimeMillis() % 100000000 + (++phones);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
        return id;
    }

    /** Runs the main looper (callbacks of Volley, xUtils, the UI) until done holds, 15 s at most. */
    public static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Runs the looper for about ms milliseconds. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the next activity that from starts, and starts it as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (started[0] == null || !type.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + started[0]);
        }
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
