package www.ybl365.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.ybl365.com.ShopFixture.throughProxyPort;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopapi.Phone;
import www.ybl365.com.Splash.SplashActivity;
import www.ybl365.com.View.CustomProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        Phone.prepare();
    }

    @Test
    public void startGoesHomeAndShowsTheSixCategories() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Phone.next(splash, MainActivity.class);
        GridView last = (GridView) main.findViewById(R.id.newMyGridView5);
        // `newMyGridView5` is waited on as the last grid to receive an adapter, after which the
        // menu titles are compared.
        assertTrue(Phone.idleUntil(() -> last.getAdapter() != null));
        assertEquals("饮料饮品", ((TextView) main.findViewById(R.id.HomeMenu)).getText().toString());
        assertEquals("百货商城", ((TextView) main.findViewById(R.id.HomeMenu5)).getText().toString());
        assertTrue(last.getAdapter().getCount() > 0);
    }

    @Test
    public void startWithoutServerOrWithAReplyThatIsNotTheShopsStillGoesHome() throws Exception {
        // Port 0 lets the system pick a free port. Every path answers 200 with an HTML body, so
        // the app gets a reply that is not the shop's JSON.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("<html>维护中</html>".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        page.start();
        try {
            // First pass: port "1", where nothing answers. Second pass: the proxy port set to this
            // server's port, so every request gets the HTML page.
            for (String to : new String[] {"1", "" + page.getAddress().getPort()}) {
                throughProxyPort(to, () -> {
                    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
                    // Splash finishing marks the end of its start-up work. The next started
                    // activity must then be home in both cases.
                    assertTrue(Phone.idleUntil(splash::isFinishing));
                    assertEquals(MainActivity.class.getName(),
                            shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
                });
            }
        } finally {
            // A delay of 0 stops the server at once, in `finally`, so a failed assertion does not
            // leave it bound.
            page.stop(0);
        }
    }

    @Test
    public void otherVersionShowsItsDescriptionAndCancelGoesHome() {
        SplashActivity splash = startWithVersion("2.0");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本：修复了一些问题，优化了购物体验。", shadowOf(dialog).getMessage().toString());
        // The negative button skips the update and must open home.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.next(splash, MainActivity.class);
    }

    @Test
    public void updateDownloadsAndRefusesAPackageThatIsNotThisApp() {
        SplashActivity splash = startWithVersion("2.0");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download succeeds, but the package is refused, which shows this toast.
        assertTrue(Phone.idleUntil(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast())));
        Dialog progress = ShadowDialog.getLatestDialog(); // shown on 确定, dismissed only when the package arrived
        assertTrue(progress instanceof CustomProgressDialog);
        assertFalse(progress.isShowing());
        Phone.next(splash, MainActivity.class); // no install: home

        // a download the network breaks off: the dialog goes and home opens
        SplashActivity again = startWithVersion("2.0");
        // On proxy port "1" the download fails, and the splash must still move on to home.
        throughProxyPort("1", () -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Phone.next(again, MainActivity.class);
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static SplashActivity startWithVersion(String version) {
        // The shop's version is changed only for the start. It is restored in `finally`, even when
        // the wait for the dialog fails, so later starts see the old version.
        String was = Phone.shop().version;
        Phone.shop().version = version;
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The version check is asynchronous, so the test waits until an alert dialog exists
            // and is showing.
            assertTrue(Phone.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
            return splash;
        } finally {
            Phone.shop().version = was;
        }
    }
}
