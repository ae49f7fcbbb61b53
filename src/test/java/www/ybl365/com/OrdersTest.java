/*
 * Checks the order list screen AllOrder, and the screens reached from it, for a member registered
 * in setUp and marked as logged in. Orders come from threeOrders, which places three orders
 * through the shop API and moves the middle one to status 1. The list tests expect the all tab
 * (page 0) to show the orders newest first, the unpaid tab (page 1) to show the two unpaid ones,
 * and page 2 to show the status 1 order. open enters AllOrder from the personal centre, tab finds
 * a page's list through its fragment tag, and row, goods and picture read the rows back.
 */
package www.ybl365.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.ybl365.com.ShopFixture.api;
import static www.ybl365.com.ShopFixture.enc;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopapi.Phone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class OrdersTest {
    /**
     * Cart id from Phone.prepare; every order is placed from this cart.
     */
    private String rci;
    /**
     * Member id of the account registered in setUp.
     */
    private String mid;

    @Before
    public void setUp() throws IOException {
        rci = Phone.prepare();
        // "139" plus the last 8 digits of nanoTime; for example, 5,123,456,789,012 gives
        // 56,789,012, so "13956789012".
        String login = "139" + String.format("%08d", System.nanoTime() % 100000000);
        mid = api("/Member/Reg", "login=" + login + "&password=p&passAgain=p")
                .getAsJsonObject("Data").get("Id").getAsString();
        // commit writes at once, so the activities built in each test see the logged-in member.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginStatus", Context.MODE_PRIVATE).edit()
                .putString("status", "true").putString("mid", mid).commit();
    }

    @Test
    public void tabsAndRadioButtonsFollowEachOther() {
        AllOrder orders = open(R.id.layout_pay);
        ViewPager pager = orders.findViewById(R.id.pager);
        // The layout_pay entry opens AllOrder on page 1 with its radio button checked.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) orders.findViewById(R.id.order_execute)).isChecked());
        ((RadioButton) orders.findViewById(R.id.order_over)).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // Gives the page change 100 ms to reach the radio buttons before they are read.
        Phone.idle(100);
        assertTrue(((RadioButton) orders.findViewById(R.id.order_all)).isChecked());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void allTabListsEveryOrderAndGoPayOpensFuKuan() throws IOException {
        String[] ids = threeOrders();
        AllOrder orders = open(R.id.allorder);
        ListView list = tab(orders, 0);
        // Waits for all three rows and for the last row's picture, so the rows are fully filled
        // before they are read.
        assertTrue(Phone.idleUntil(() -> list.getChildCount() == 3 && picture(list.getChildAt(2))));
        // Newest first: ids[2] is one cola at 3.0, ids[1] is the status 1 juice at 9.9, and ids[0]
        // is two waters at 2.0 each, 4.0.
        assertEquals(ids[2] + " ¥3.0元 待付款", row(list.getChildAt(0)));
        assertEquals(ids[1] + " ¥9.9元 待收货", row(list.getChildAt(1)));
        assertEquals(ids[0] + " ¥4.0元 待付款", row(list.getChildAt(2)));
        // The status 1 row hides its pay button.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.go_pay).getVisibility());

        // Paying from the newest row opens FuKuan with that order's id, goods and total.
        list.getChildAt(0).findViewById(R.id.go_pay).performClick();
        View pay = Phone.next(orders, FuKuan.class).getWindow().getDecorView();
        assertEquals("订单号：" + ids[2], text(pay, R.id.fukuan_oid));
        assertEquals("商品：可乐 330ml", text(pay, R.id.fukuan_name));
        assertEquals("¥3.0元", text(pay, R.id.fukuan_total));
    }

    @Test
    public void unpaidAndThirdTabsListOnlyTheirOrders() throws IOException {
        String[] ids = threeOrders();
        ListView unpaid = tab(open(R.id.layout_pay), 1);
        // Only the two unpaid orders appear here, still newest first.
        assertTrue(Phone.idleUntil(() -> unpaid.getChildCount() == 2));
        assertEquals(ids[2] + " ¥3.0元 待付款", row(unpaid.getChildAt(0)));
        assertEquals(ids[0] + " ¥4.0元 待付款", row(unpaid.getChildAt(1)));

        ListView third = tab(open(R.id.layout_waitget), 2);
        assertTrue(Phone.idleUntil(() -> third.getChildCount() == 1));
        assertEquals(ids[1] + " ¥9.9元 待收货", row(third.getChildAt(0)));
        // Page 2 holds just ids[1], again without a pay button.
        assertEquals(View.GONE, third.getChildAt(0).findViewById(R.id.go_pay).getVisibility());
    }

    @Test
    public void tabsWithoutOrdersShowTheEmptyViewGoingHome() {
        AllOrder orders = open(R.id.allorder);
        for (int i = 0; i < 2; i++) {
            // The list's parent holds the empty view and its go_buy button.
            View tabView = (View) tab(orders, i).getParent();
            assertTrue(Phone.idleUntil(() -> tabView.findViewById(R.id.order_no).getVisibility() == View.VISIBLE));
            // On each of pages 0 and 1, go_buy leads back to MainActivity.
            tabView.findViewById(R.id.go_buy).performClick();
            assertEquals(MainActivity.class.getName(),
                    shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void tappingAnOrderShowsItsDetail() throws IOException {
        String[] ids = threeOrders();
        AllOrder orders = open(R.id.allorder);
        ListView list = tab(orders, 0);
        assertTrue(Phone.idleUntil(() -> list.getChildCount() == 3));
        // Position 2 in the all tab is the oldest order, ids[0].
        list.performItemClick(list.getChildAt(2), 2, 2);
        WaitPayActivity detail = Phone.next(orders, WaitPayActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("张三 13800001111 北京路1号", text(screen, R.id.address_itme_name) + " "
                + text(screen, R.id.address_itme_phone) + " " + text(screen, R.id.address_item_address));
        assertEquals(ids[0] + " 4.0 等待付款 支付宝", text(screen, R.id.order_number) + " "
                + text(screen, R.id.pay_money) + " " + text(screen, R.id.order_tai) + " " + text(screen, R.id.zai_pay));
        // The order time is shown split into a date field and a time field.
        assertTrue(text(screen, R.id.time1).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(text(screen, R.id.time2).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("矿泉水 550ml 2 ¥2.0元", goods(detail));
    }

    @Test
    public void detailFromAFilteredTabShowsTheTappedOrdersGoods() throws IOException {
        threeOrders();
        AllOrder unpaidOrders = open(R.id.layout_pay);
        ListView unpaid = tab(unpaidOrders, 1);
        assertTrue(Phone.idleUntil(() -> unpaid.getChildCount() == 2));
        // Position 1 of the unpaid tab is ids[0], so its goods must come from this tab's own list
        // rather than from row 1 of the all tab, the juice.
        unpaid.performItemClick(unpaid.getChildAt(1), 1, 1);
        assertEquals("矿泉水 550ml 2 ¥2.0元", goods(Phone.next(unpaidOrders, WaitPayActivity.class)));

        AllOrder thirdOrders = open(R.id.layout_waitget);
        ListView third = tab(thirdOrders, 2);
        assertTrue(Phone.idleUntil(() -> third.getChildCount() == 1));
        third.performItemClick(third.getChildAt(0), 0, 0);
        // A status 1 order opens WaitBack rather than WaitPayActivity.
        WaitBack back = Phone.next(thirdOrders, WaitBack.class);
        assertEquals("等待收货", text(back.getWindow().getDecorView(), R.id.order_tai));
        assertEquals("橙汁 1L 1 ¥9.9元", goods(back));
    }

    @Test
    public void eachRowsPicturesAreItsOwnOrdersGoodsInEveryTab() throws IOException {
        threeOrders();
        // Puts goods 1 and 4 in the cart for a fourth order, placed to the address that
        // threeOrders created.
        api("/Cart/AddCart", "id=1&qty=1&rci=" + rci);
        api("/Cart/AddCart", "id=4&qty=1&rci=" + rci);
        String addr = api("/Member/AddressList", "mid=" + mid).getAsJsonArray("Data").get(0).getAsJsonObject().get("Id").getAsString();
        String two = api("/Order/Place", "rci=" + rci + "&mid=" + mid + "&addrId=" + addr + "&paymentType=3&invoiceId=1&consignee=")
                .get("Data").getAsString(); // the newest order, first in the lists, has two goods
        // Expected picture counts per row, newest first: the new two-goods order, then ids[2],
        // ids[1] and ids[0] in the all tab; the unpaid tab has no row for ids[1].
        int[][] pictures = {{2, 1, 1, 1}, {2, 1, 1}};
        int[] entries = {R.id.allorder, R.id.layout_pay};
        for (int t = 0; t < 2; t++) {
            ListView list = tab(open(entries[t]), t);
            int[] want = pictures[t];
            // Waits for the last row's first picture, then idles another 300 ms so every row's
            // grid is filled before counting.
            assertTrue(Phone.idleUntil(() -> list.getChildCount() == want.length && picture(list.getChildAt(want.length - 1))));
            Phone.idle(300);
            for (int i = 0; i < want.length; i++) {
                assertEquals(want[i], ((GridView) list.getChildAt(i).findViewById(R.id.gv_image)).getChildCount());
            }
        }
        // Moving the two-goods order to status 1 puts it above ids[1] on page 2.
        Phone.shop().setOrderStatus(two, 1);
        ListView third = tab(open(R.id.layout_waitget), 2);
        assertTrue(Phone.idleUntil(() -> third.getChildCount() == 2 && picture(third.getChildAt(1))));
        Phone.idle(300);
        assertEquals(2, ((GridView) third.getChildAt(0).findViewById(R.id.gv_image)).getChildCount());
        assertEquals(1, ((GridView) third.getChildAt(1).findViewById(R.id.gv_image)).getChildCount());
    }

    /** Opens AllOrder from the personal centre through the given entry. */
    private static AllOrder open(int entry) {
        // AssetManager is the personal centre screen; each entry id opens AllOrder on its own
        // page.
        AssetManager centre = Robolectric.buildActivity(AssetManager.class).setup().get();
        centre.findViewById(entry).performClick();
        return Phone.next(centre, AllOrder.class);
    }

    private static ListView tab(AllOrder orders, int page) {
        // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<page>"; the
        // wait's result is not checked, so a page that never appears fails on the lookup below.
        Phone.idleUntil(() -> orders.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page) != null);
        return orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)
                .getView().findViewById(R.id.pull_mListView);
    }

    /** The first goods line of an order detail screen. */
    private static String goods(android.app.Activity detail) {
        // The goods list of a detail screen; the first row's name, count and price are joined with
        // spaces.
        ListView list = detail.findViewById(R.id.list_item_order);
        assertTrue(Phone.idleUntil(() -> list.getChildCount() > 0));
        View row = list.getChildAt(0);
        return text(row, R.id.shop1) + " " + text(row, R.id.pay_ge) + " " + text(row, R.id.pay_money1);
    }

    private static boolean picture(View row) {
        GridView grid = row.findViewById(R.id.gv_image);
        // True once the row's first picture has a drawable, that is, once its image has loaded.
        return grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0)
                .findViewById(R.id.imageview)).getDrawable() != null;
    }

    private static String row(View row) {
        // Joins the order number, amount and status text with spaces.
        return text(row, R.id.order_number) + " " + text(row, R.id.order_pay) + " " + text(row, R.id.gopay);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Places three orders through the stand-in (oldest first) and moves the second to Status 1. */
    private String[] threeOrders() throws IOException {
        // The address is created as the default, and its id comes back in Data.
        String addr = api("/Member/AddrCreate", "mid=" + mid + "&Consignee=" + enc("张三")
                + "&Mobile=13800001111&Address=" + enc("北京路1号") + "&IsDefault=true").get("Data").getAsString();
        String[] ids = new String[3];
        String[] goods = {"id=1&qty=2", "id=7&qty=1", "id=4&qty=1"};
        for (int i = 0; i < 3; i++) {
            // One goods line goes in before each order is placed, and each order is later expected
            // to show only that line.
            api("/Cart/AddCart", goods[i] + "&rci=" + rci);
            // The new order's id comes back in Data.
            ids[i] = api("/Order/Place", "rci=" + rci + "&mid=" + mid + "&addrId=" + addr
                    + "&paymentType=3&invoiceId=1&consignee=").get("Data").getAsString();
        }
        Phone.shop().setOrderStatus(ids[1], 1);
        return ids;
    }
}
