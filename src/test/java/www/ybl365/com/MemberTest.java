/*
 * Walks through the registration, login and password change screens. Most checks go through fill,
 * which types into a screen's fields, clears the recorded toasts and clicks the screen's button,
 * so the latest toast afterwards comes from that click alone. Accounts come from newLogin and are
 * created through register, which waits for the move to LoginActivity; logIn likewise waits for
 * the move to MainActivity. Results are read from toasts, from the next started activity and from
 * the "loginStatus" and "phoneXml" preferences.
 */
package www.ybl365.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopapi.Phone;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    /**
     * Counter folded into newLogin so that calls in the same millisecond still differ.
     */
    private static int logins;

    @Before
    public void setUp() {
        Phone.prepare();
    }

    @Test
    public void registerChecksAnswerWithTheirToasts() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Every toast here is read right after the click with no waiting, so these form checks
        // answer without the server; the order runs from an empty account, through name and
        // password format, to a mismatched confirmation.
        assertToast("账号不能为空", reg, "", "", "", R.id.register_btn);
        assertToast("你输入的用户名格式不对，请重新输入", reg, "ab", "abc123", "abc123", R.id.register_btn);
        assertToast("密码不能为空", reg, "13800000000", "", "", R.id.register_btn);
        assertToast("密码格式不正确，请重新输入", reg, "13800000000", "abcdefg", "abcdefg", R.id.register_btn);
        // An empty confirmation gets the same toast as an empty password.
        assertToast("密码不能为空", reg, "13800000000", "abc123", "", R.id.register_btn);
        assertToast("两次输入的密码不一致请输入正确密码", reg, "13800000000", "abc123", "abc124", R.id.register_btn);
    }

    @Test
    public void registerCreatesTheMemberAndOpensLoginThenTheSameAccountExists() {
        String login = newLogin();
        register(login, "abc123");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(again, login, "abc123", "abc123", R.id.register_btn);
        // The duplicate-name answer comes from the server, so this one is waited for.
        assertTrue(Phone.idleUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast())));
        // Drops the "138" prefix, for example turning "13800001231" into "shop00001231".
        register("shop" + newLogin().substring(3), "abc123"); // a user name of letters and digits
    }

    @Test
    public void loginChecksAndWrongAccountsAnswerWithTheirToasts() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertToast("账号不能为空", screen, "", "abc123", null, R.id.login_btn);
        assertToast("密码不能为空", screen, "13800000000", "", null, R.id.login_btn);
        fill(screen, newLogin(), "abc123", null, R.id.login_btn);
        // A freshly generated number was never registered, so the server reports it as unknown.
        assertTrue(Phone.idleUntil(() -> "用户名不存在".equals(ShadowToast.getTextOfLatestToast())));

        String login = newLogin();
        register(login, "abc123");
        fill(screen, login, "abc124", null, R.id.login_btn);
        assertTrue(Phone.idleUntil(() -> "用户名和密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A rejected login stores no member id.
        assertEquals("", prefs("loginStatus").getString("mid", ""));
    }

    @Test
    public void loginFromHomeSavesTheMemberAndHomeThenOpensThePersonalCentre() {
        String login = newLogin();
        register(login, "abc123");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        mine(home);
        LoginActivity screen = Phone.next(home, LoginActivity.class);
        fill(screen, login, "abc123", null, R.id.login_btn);
        // A successful login started from home goes back to MainActivity.
        MainActivity home2 = Phone.next(screen, MainActivity.class);
        assertEquals("true", prefs("loginStatus").getString("status", ""));
        // The stored mid is expected to be all digits.
        assertTrue(prefs("loginStatus").getString("mid", "").matches("\\d+"));
        assertEquals(login, prefs("phoneXml").getString("login", ""));
        mine(home2);
        // Once logged in, the same tab opens the personal centre, AssetManager, instead of the
        // login screen.
        Phone.next(home2, AssetManager.class);

        LoginActivity skip = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // btn_down goes back to home without logging in.
        skip.findViewById(R.id.btn_down).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(skip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksThenTheNewPasswordLogsInAndTheOldDoesNot() {
        String login = newLogin();
        register(login, "abc123");
        // logIn stores the member in preferences, and UpdatePwd is expected to use that member.
        logIn(login, "abc123");
        UpdatePwd pwd = Robolectric.buildActivity(UpdatePwd.class).setup().get();
        assertToast("密码不能为空", pwd, "", "xyz789", "xyz789", R.id.tijiao_btn);
        assertToast("密码不能为空", pwd, "abc123", "", "xyz789", R.id.tijiao_btn);
        assertToast("两次输入的密码不一致请输入正确密码", pwd, "abc123", "xyz789", "xyz788", R.id.tijiao_btn);
        // These fields pass the form checks, so the server decides and rejects the wrong old
        // password abc124.
        fill(pwd, "abc124", "xyz789", "xyz789", R.id.tijiao_btn);
        assertTrue(Phone.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        fill(pwd, "abc123", "xyz789", "xyz789", R.id.tijiao_btn);
        // A successful change sends the user back to LoginActivity with a toast.
        Phone.next(pwd, LoginActivity.class);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(old, login, "abc123", null, R.id.login_btn);
        assertTrue(Phone.idleUntil(() -> "用户名和密码错误".equals(ShadowToast.getTextOfLatestToast())));
        logIn(login, "xyz789");
    }

    private static String newLogin() {
        // Example: millis 1,700,000,000,123 on the first call gives 17,000,000,001,231 %
        // 100,000,000 = 1,231, formatted as "13800001231".
        return String.format("138%08d", (System.currentTimeMillis() * 10 + ++logins) % 100000000);
    }

    private static void register(String login, String pass) {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(reg, login, pass, pass, R.id.register_btn);
        Phone.next(reg, LoginActivity.class);
    }

    private static void logIn(String login, String pass) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(screen, login, pass, null, R.id.login_btn);
        Phone.next(screen, MainActivity.class);
    }

    /** Types into the screen's (up to three) fields in layout order and clicks its button. */
    private static void fill(Activity a, String one, String two, String three, int button) {
        // One row of field ids per screen: register, then login (where 0 marks that it has no
        // third field), then change password.
        int[][] fields = {{R.id.et_phone, R.id.et_pwd1, R.id.et_pwd2}, {R.id.et_phone, R.id.et_pwd, 0},
                {R.id.yuan_pwd, R.id.xin_pwd1, R.id.xin_pwd3}};
        // Any button other than the register and login buttons picks the change-password row.
        int[] ids = fields[button == R.id.register_btn ? 0 : button == R.id.login_btn ? 1 : 2];
        String[] texts = {one, two, three};
        for (int i = 0; i < 3; i++) {
            if (ids[i] != 0) ((EditText) a.findViewById(ids[i])).setText(texts[i]);
        }
        // Cleared so that a click which shows no toast leaves null rather than an older toast.
        ShadowToast.reset();
        a.findViewById(button).performClick();
    }

    private static void assertToast(String toast, Activity a, String one, String two, String three, int button) {
        fill(a, one, two, three, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Clicks home's "我的" tab (its onClick is login). */
    private static void mine(MainActivity home) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains "我的", ignoring case; the first
        // match is clicked, and an empty result makes get(0) throw.
        home.getWindow().getDecorView().findViewsWithText(found, "我的", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
