/*
 * Tests the app's member centre activity, AssetManager, not Android's asset class. setUp marks a
 * member logged in, stores a phone number in phoneXml and builds the activity fresh for each test.
 * The first test checks the name line, the avatar shape and where each row leads; the second
 * checks the hotline dialog and logging out.
 */
package www.ybl365.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopapi.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssetManagerTest {
    /**
     * The screen under test, rebuilt by setUp before each test.
     */
    private AssetManager centre;

    @Before
    public void setUp() {
        Phone.prepare();
        // logged in, as LoginActivity leaves it
        prefs("loginStatus").edit().putString("status", "true").putString("mid", "1").commit();
        // The name line must show this stored login.
        prefs("phoneXml").edit().putString("login", "13812345678").commit();
        centre = Robolectric.buildActivity(AssetManager.class).setup().get();
    }

    @Test
    public void showsTheMemberAndItsRowsOpenTheirScreens() {
        assertEquals("13812345678", ((TextView) centre.findViewById(R.id.user_name)).getText().toString());
        Bitmap avatar = ((BitmapDrawable) ((ImageView) centre.findViewById(R.id.account_tx)).getDrawable()).getBitmap();
        // >>> 24 takes the alpha byte of an ARGB pixel: 0 at the corner and 0xff at the centre
        // means the avatar is drawn with transparent corners.
        assertEquals(0, avatar.getPixel(0, 0) >>> 24);
        assertEquals(0xff, avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2) >>> 24);

        // Order tabs in order; each must open AllOrder with index equal to its position, 0 to 2.
        int[] rows = {R.id.allorder, R.id.layout_pay, R.id.layout_waitget};
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(tab, click(rows[tab], AllOrder.class).getIntExtra("index", -1));
        }
        click(R.id.address, MyAddress.class);
        click(R.id.user_safe, UpdatePwd.class);
        // This row starts no screen and only shows a toast.
        centre.findViewById(R.id.layout_back).performClick();
        assertEquals("该功能尚未开发，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hotlineCallsOrClosesAndLogOutOpensLogin() {
        centre.findViewById(R.id.server_ren).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // OK must start ACTION_CALL with the hotline number.
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent call = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-555-0100", call.getData().toString());
        // Cancel on the same dialog must close it.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        // Logging out must open LoginActivity and write status "false".
        click(R.id.back_user, LoginActivity.class);
        assertEquals("false", prefs("loginStatus").getString("status", ""));
    }

    /**
     * Clicks the view, asserts the next started activity is of class opens and returns its Intent
     * for extra checks; getNextStartedActivity takes the intent off Robolectric's queue, so each
     * start is seen once.
     */
    private Intent click(int id, Class<?> opens) {
        centre.findViewById(id).performClick();
        Intent started = shadowOf(centre).getNextStartedActivity();
        assertEquals(opens.getName(), started.getComponent().getClassName());
        return started;
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
