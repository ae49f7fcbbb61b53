/*
 * Tests the cart screens with Robolectric on a tall 480x1200dp screen, so every cart row fits and
 * the ListView builds it as a child that getChildAt can reach. Phone.prepare returns the key sent
 * as rci, which keys the cart on the shop API; logIn registers a member, with a default address if
 * asked. The tests cover the list layout (address header, one child per line, total footer),
 * changing quantities, placing an order into FuKuan, the case with no address, and the empty-cart
 * screen.
 */
package www.ybl365.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.ybl365.com.ShopFixture.api;
import static www.ybl365.com.ShopFixture.enc;
import static www.ybl365.com.ShopFixture.throughProxyPort;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopapi.Phone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class CartTest {
    /**
     * Cart key from Phone.prepare, sent as rci with every cart call.
     */
    private String rci;

    @Before
    public void setUp() {
        rci = Phone.prepare();
    }

    @Test
    public void cartShowsLinesTotalAndDefaultAddress() throws IOException {
        logIn(true);
        // Two lines: goods 1 twice and goods 7 once.
        api("/Cart/AddCart", "id=1&qty=2&rci=" + rci);
        api("/Cart/AddCart", "id=7&qty=1&rci=" + rci);
        ShopCartDetailsActivity cart = Robolectric.buildActivity(ShopCartDetailsActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.lv_shopcart);
        // Four children: header, two product lines, footer; waiting for the second line's picture
        // means image loading has finished too.
        assertTrue(Phone.idleUntil(() -> list.getChildCount() == 4 && pictureShown(list.getChildAt(2))));
        assertEquals("张三", text(list.getChildAt(0), R.id.address_itme_name));
        assertEquals("北京路1号", text(list.getChildAt(0), R.id.address_item_address));
        assertEquals("矿泉水 550ml 2 ¥2.0元", line(list.getChildAt(1)));
        assertEquals("橙汁 1L 1 ¥9.9元", line(list.getChildAt(2)));
        // 2 × 2.0 + 1 × 9.9 = 13.9.
        assertEquals("¥13.9元", text(list.getChildAt(3), R.id.total_price));

        // a saved city link that is empty: the shop's default host is asked
        RuntimeEnvironment.getApplication().getSharedPreferences("loginStatus", Context.MODE_PRIVATE).edit()
                .putString("cityLink", "").commit();
        // A fresh screen, so it loads again with the changed preference.
        ListView again = Robolectric.buildActivity(ShopCartDetailsActivity.class).setup().get().findViewById(R.id.lv_shopcart);
        // The same header as before shows the default address was still fetched.
        assertTrue(Phone.idleUntil(() -> again.getChildCount() == 4 && "张三".equals(text(again.getChildAt(0), R.id.address_itme_name))));
    }

    @Test
    public void plusAndMinusChangeTheCartAndTheLastLineGoesAfterAsking() throws IOException {
        // No logIn here: a guest cart keyed only by rci.
        api("/Cart/AddCart", "id=1&qty=1&rci=" + rci);
        ShopCartDetailsActivity cart = Robolectric.buildActivity(ShopCartDetailsActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.lv_shopcart);
        // Three children: header, one line, footer.
        assertTrue(Phone.idleUntil(() -> list.getChildCount() == 3));
        list.getChildAt(1).findViewById(R.id.cart_acountbox_add).performClick();
        // Plus raises the quantity to 2: 2 × 2.0 = 4.0, and the shop's line agrees.
        assertTrue(Phone.idleUntil(() -> "¥4.0元".equals(text(list, R.id.total_price))));
        assertEquals("矿泉水 550ml 2 ¥2.0元", line(list.getChildAt(1)));
        assertEquals(2, cartLine().get("Num").getAsInt());

        // Going from 2 to 1 happens without asking.
        list.getChildAt(1).findViewById(R.id.cart_acountbox_sub).performClick();
        assertTrue(Phone.idleUntil(() -> "¥2.0元".equals(text(list, R.id.total_price))));
        // At 1, minus asks first; cancelling must leave the line at 1 both on the shop and on
        // screen.
        list.getChildAt(1).findViewById(R.id.cart_acountbox_sub).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_cancel).performClick();
        // A fixed wait so any request a cancel might start has time to land before the check.
        Phone.idle(500);
        assertEquals(1, cartLine().get("Num").getAsInt());
        assertEquals("矿泉水 550ml 1 ¥2.0元", line(list.getChildAt(1)));
        list.getChildAt(1).findViewById(R.id.cart_acountbox_sub).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Confirming removes the last line: the empty-cart view replaces the list and the shop's
        // cart is empty.
        ask.findViewById(R.id.btn_ok).performClick();
        View empty = cart.findViewById(R.id.nullcar);
        assertTrue(Phone.idleUntil(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, api("/Cart/CartList", "rci=" + rci).getAsJsonArray("Data").size());
        // The empty view's button leads home.
        cart.findViewById(R.id.gobuy).performClick();
        assertStarted(cart, MainActivity.class);
    }

    @Test
    public void orderButtonPlacesTheOrderAndOpensFuKuan() throws IOException {
        logIn(true);
        api("/Cart/AddCart", "id=1&qty=2&rci=" + rci);
        api("/Cart/AddCart", "id=7&qty=1&rci=" + rci);
        ShopCartDetailsActivity cart = Robolectric.buildActivity(ShopCartDetailsActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.lv_shopcart);
        assertTrue(Phone.idleUntil(() -> list.getChildCount() == 4));
        // Inside throughProxyPort("1", ...) the order request fails, and the screen must show the
        // network error toast.
        throughProxyPort("1", () -> {
            list.getChildAt(3).findViewById(R.id.Button).performClick();
            assertTrue(Phone.idleUntil(() -> "提交订单失败，请检查你的网络！".equals(ShadowToast.getTextOfLatestToast())));
        });
        // Outside it the same tap places the order and opens FuKuan.
        list.getChildAt(3).findViewById(R.id.Button).performClick();
        View pay = Phone.next(cart, FuKuan.class).getWindow().getDecorView();
        JsonObject order = api("/Order/List", "mid=" + mid()).getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals("订单号：" + order.get("Id").getAsString(), text(pay, R.id.fukuan_oid));
        // Product names are joined with no separator.
        assertEquals("商品：矿泉水 550ml橙汁 1L", text(pay, R.id.fukuan_name));
        assertEquals("¥13.9元", text(pay, R.id.fukuan_total));
        // The stored amount matches the shown total within 0.001 for double rounding.
        assertEquals(13.9, order.get("Amount").getAsDouble(), 0.001);
        // Placing the order empties the shop's cart.
        assertEquals(0, api("/Cart/CartList", "rci=" + rci).getAsJsonArray("Data").size());

        // back on the cart screen, a second tap: the shop refuses and no pay screen opens
        list.getChildAt(3).findViewById(R.id.Button).performClick();
        // The shop's answer to an empty cart reaches the user as a toast.
        assertTrue(Phone.idleUntil(() -> "购物车是空的".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void withoutAnAddressTheHeaderAsksForOneAndNoOrderIsPlaced() throws IOException {
        // Again a guest cart keyed only by rci.
        api("/Cart/AddCart", "id=1&qty=1&rci=" + rci);
        ShopCartDetailsActivity guest = Robolectric.buildActivity(ShopCartDetailsActivity.class).setup().get();
        ListView guestList = guest.findViewById(R.id.lv_shopcart);
        assertTrue(Phone.idleUntil(() -> guestList.getChildCount() == 3));
        ArrayList<View> plain = new ArrayList<>();
        // A guest's header carries the log-in hint text instead of an address, found by its text.
        guestList.getChildAt(0).findViewsWithText(plain, "登录后可选择收货地址", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, plain.size());

        // A member with no address.
        logIn(false);
        ShopCartDetailsActivity cart = Robolectric.buildActivity(ShopCartDetailsActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.lv_shopcart);
        // The header turns into the add-address row, found by its view id.
        assertTrue(Phone.idleUntil(() -> list.getChildCount() == 3 && list.getChildAt(0).getId() == R.id.nulladdress_addAddress));
        assertEquals("请添加收货地址", text(list.getChildAt(0), R.id.add_address_cart));
        // The footer's order button is refused with a toast, and the shop's cart keeps its one
        // line.
        list.getChildAt(2).findViewById(R.id.Button).performClick();
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(1, api("/Cart/CartList", "rci=" + rci).getAsJsonArray("Data").size());
        // Tapping the header opens NewAddress.
        list.getChildAt(0).performClick();
        assertStarted(cart, NewAddress.class);
    }

    @Test
    public void emptyCartScreenGoesHome() {
        ShopcartActivity empty = Robolectric.buildActivity(ShopcartActivity.class).setup().get();
        ArrayList<View> button = new ArrayList<>();
        // The button is found by its label, 去逛逛.
        empty.getWindow().getDecorView().findViewsWithText(button, "去逛逛", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        assertStarted(empty, MainActivity.class);
    }

    /**
     * The next started activity must be of the given class.
     */
    private static void assertStarted(Activity from, Class<?> type) {
        assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * True once the row's image view holds any drawable.
     */
    private static boolean pictureShown(View row) {
        return ((ImageView) row.findViewById(R.id.iv_img)).getDrawable() != null;
    }

    /**
     * Gives null when id is not under parent, so a missing view compares unequal instead of
     * throwing.
     */
    private static String text(View parent, int id) {
        TextView t = parent.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Name, quantity and price joined by spaces, e.g. "矿泉水 550ml 2 ¥2.0元".
     */
    private static String line(View row) {
        return text(row, R.id.tv_desc_info) + " " + text(row, R.id.et_goods_count) + " " + text(row, R.id.tv_price);
    }

    /**
     * First line of the shop's cart for this rci.
     */
    private JsonObject cartLine() throws IOException {
        return api("/Cart/CartList", "rci=" + rci).getAsJsonArray("Data").get(0).getAsJsonObject();
    }

    /**
     * Member id stored by logIn, or empty when none is stored.
     */
    private static String mid() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginStatus", Context.MODE_PRIVATE)
                .getString("mid", "");
    }

    /** Registers a member (with a default address if asked) and keeps the login as LoginActivity does. */
    private static void logIn(boolean withAddress) throws IOException {
        // 138 plus the last 8 digits of nanoTime, zero-padded: 5000000123 % 10^8 = 123 gives
        // 13800000123.
        String login = "138" + String.format("%08d", System.nanoTime() % 100000000);
        // The registration reply already carries the id, so no sign-in call follows.
        String mid = api("/Member/Reg", "login=" + login + "&password=p&passAgain=p")
                .getAsJsonObject("Data").get("Id").getAsString();
        if (withAddress) {
            api("/Member/AddrCreate", "mid=" + mid + "&Consignee=" + enc("张三") + "&Mobile=13800001111&Address="
                    + enc("北京路1号") + "&IsDefault=true");
        }
        // The same preference keys the app reads, written synchronously with commit.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginStatus", Context.MODE_PRIVATE).edit()
                .putString("status", "true").putString("mid", mid).commit();
    }
}
