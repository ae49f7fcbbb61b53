/*
 * Drives the home screen's two title popups under Robolectric and checks what each one changes.
 * The city test opens the city grid popup and picks the second city. It then follows the restart
 * of MainActivity and checks the toast, the host the cutover call reached, the three city keys in
 * the "loginStatus" preferences and the host that home goods then come from. The address test
 * first creates a member with two addresses through the shop API and writes that member into the
 * same preferences, so home opens as logged in. It then checks the default mark in the address
 * popup, and that tapping the other row moves the default on the server, on screen and in
 * preferences.
 */
package www.ybl365.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.ybl365.com.ShopFixture.api;
import static www.ybl365.com.ShopFixture.enc;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopapi.Phone;

@RunWith(RobolectricTestRunner.class)
public class CityAndAddressPopTest {
    /**
     * Counter folded into each generated login so that two calls in the same millisecond still get
     * different numbers.
     */
    private static int members;

    @Before
    public void setUp() {
        Phone.prepare();
    }

    @Test
    public void choosingACitySavesItAndHomeRestartsOnItsLink() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_title_location).performClick();
        GridView cities = (GridView) latestPopup().getContentView().findViewById(R.id.popup_view_cont);
        // Waits until the grid has an adapter, and asserts that it got one, before reading any
        // titles.
        assertTrue(Phone.idleUntil(() -> cities.getAdapter() != null));
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            // Each title is read from a fresh row view built by the adapter rather than from the
            // grid's laid-out children.
            titles.append(((TextView) cities.getAdapter().getView(i, null, cities).findViewById(R.id.city_name)).getText()).append(' ');
        }
        assertEquals("郑州 洛阳 开封 新乡 ", titles.toString());

        // Position 1 is 洛阳, the second title; the assertions below expect it to be stored as
        // cityID 2 with the city-b link.
        cities.performItemClick(null, 1, 0);
        MainActivity again = Phone.next(home, MainActivity.class);
        assertEquals("已切换到洛阳", ShadowToast.getTextOfLatestToast());
        assertEquals("api.city-b.example", Phone.shop().lastHost.get("/area/cutover"));
        assertTrue(home.isFinishing());
        SharedPreferences sp = prefs();
        assertEquals(2, sp.getInt("cityID", 0));
        assertEquals("洛阳", sp.getString("cityTitle", ""));
        assertEquals("http://api.city-b.example", sp.getString("cityLink", ""));
        assertEquals("洛阳", ((TextView) again.findViewById(R.id.tv_title_location)).getText().toString());
        // The restarted home is expected to fetch its goods from the newly saved link's host.
        assertTrue(Phone.idleUntil(() -> "api.city-b.example".equals(Phone.shop().lastHost.get("/goods/homegoods"))));
    }

    @Test
    public void addressPopMarksTheDefaultAndTappingAnotherMakesItTheDefault() throws Exception {
        // Example: millis 1,700,000,000,123 on the first call gives (17,000,000,001,230 + 1) %
        // 100,000,000 = 1,231, formatted as "13700001231".
        String login = String.format("137%08d", (System.currentTimeMillis() * 10 + ++members) % 100000000);
        api("/Member/Reg", "login=" + login + "&password=h&passAgain=h");
        String mid = api("/Member/SignIn", "login=" + login + "&pass=h").getAsJsonObject("Data").get("Id").getAsString();
        api("/Member/AddrCreate", "mid=" + mid + "&Consignee=a&Mobile=13800000001&Address=" + enc("一号路1号"));
        api("/Member/AddrCreate", "mid=" + mid + "&Consignee=b&Mobile=13800000002&Address=" + enc("二号路2号"));
        // commit writes synchronously, so the MainActivity built next already reads the logged-in
        // member.
        prefs().edit().putString("status", "true").putString("mid", mid).commit();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_title_address).performClick();
        ListView rows = (ListView) latestPopup().getContentView().findViewById(R.id.listView);
        // Both addresses must be rows before their marks can be checked.
        assertTrue(Phone.idleUntil(() -> rows.getChildCount() == 2));
        // The first-created address is expected to carry the default mark, and the title bar to
        // show it.
        assertTrue(rows.getChildAt(0).findViewById(R.id.image_normal).isSelected());
        assertFalse(rows.getChildAt(1).findViewById(R.id.image_normal).isSelected());
        TextView shown = (TextView) home.findViewById(R.id.title_address);
        assertEquals("一号路1号", shown.getText().toString());

        // Tapping the second row should make it the default: the server's AddressList reports
        // IsDefault at index 1, and the title and the saved "address" follow.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        assertTrue(Phone.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(api("/Member/AddressList", "mid=" + mid).getAsJsonArray("Data").get(1).getAsJsonObject().get("IsDefault").getAsBoolean());
        assertTrue(Phone.idleUntil(() -> "二号路2号".equals(shown.getText().toString())));
        assertEquals("二号路2号", prefs().getString("address", ""));
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
    }
}
