package www.ybl365.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.TextView;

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
        assertTrue(Phone.idleUntil(() -> last.getAdapter() != null));
        assertEquals("饮料饮品", ((TextView) main.findViewById(R.id.HomeMenu)).getText().toString());
        assertEquals("百货商城", ((TextView) main.findViewById(R.id.HomeMenu5)).getText().toString());
        assertTrue(last.getAdapter().getCount() > 0);
    }

    @Test
    public void startWithoutServerStillGoesHome() {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Phone.next(splash, MainActivity.class);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void otherVersionShowsItsDescriptionAndCancelGoesHome() {
        SplashActivity splash = startWithVersion("2.0");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本：修复了一些问题，优化了购物体验。", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.next(splash, MainActivity.class);
    }

    @Test
    public void updateDownloadsAndRefusesAPackageThatIsNotThisApp() {
        SplashActivity splash = startWithVersion("2.0");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Phone.idleUntil(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast())));
        Dialog progress = ShadowDialog.getLatestDialog(); // shown on 确定, dismissed only when the package arrived
        assertTrue(progress instanceof CustomProgressDialog);
        assertFalse(progress.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity()); // no install
    }

    private static SplashActivity startWithVersion(String version) {
        String was = Phone.shop().version;
        Phone.shop().version = version;
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertTrue(Phone.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            return splash;
        } finally {
            Phone.shop().version = was;
        }
    }
}
