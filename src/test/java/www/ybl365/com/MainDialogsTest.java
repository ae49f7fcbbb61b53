/*
 * Checks the dialogs MainActivity shows once the splash screen hands over to it. With no active
 * network, the dialog offers network settings and a confirm button. With a network, the back key
 * shows an exit question: cancel keeps home open and OK finishes it.
 */
package www.ybl365.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import shopapi.Phone;
import www.ybl365.com.Splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {

    @Before
    public void setUp() {
        Phone.prepare();
    }

    @Test
    public void withoutNetworkHomeOnlyOffersToClose() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this test takes the connection away.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Phone.next(splash, MainActivity.class);
        // Gives home 300 ms of idle time so its network check can show the dialog.
        Phone.idle(300);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("没有网络，请先设置！", text(dialog, R.id.sure_exit));
        assertEquals("去设置网络", text(dialog, R.id.btn_ok));
        assertEquals("确定", text(dialog, R.id.btn_cancel));
        // both buttons end with System.exit(0), which would end the test JVM: not clicked here
        assertTrue(dialog.findViewById(R.id.btn_ok).hasOnClickListeners());
        assertTrue(dialog.findViewById(R.id.btn_cancel).hasOnClickListeners());
        // Only the presence of the listeners was checked, so home is still running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void backKeyAsksCancelStaysOkLeaves() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Phone.next(splash, MainActivity.class);

        // The first back press has no earlier press within the 2 s window, so the question dialog
        // appears.
        AlertDialog dialog = pressBack(main);
        assertEquals("确定要退出示例商店吗？", text(dialog, R.id.sure_exit));
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only dismisses the dialog; home keeps running.
        assertFalse(main.isFinishing());

        // a second back key within 2 s leaves at once (再按一次退出程序); ask again after that
        Phone.idle(2100);
        pressBack(main).findViewById(R.id.btn_ok).performClick();
        assertTrue(main.isFinishing());
        Phone.idle(2100); // close that 2 s window before any other test presses back
    }

    /**
     * Sends only a key-down, and fails at once if back did not show a dialog.
     */
    private static AlertDialog pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Reads one text view of the dialog's own layout by its id.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
