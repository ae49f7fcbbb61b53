/*
 * Tests the catalog screens under Robolectric: the wine category screen FenleiMenuActivity with
 * its sub-category rows, goods grids and pop-up tree menu, the ChildCommodityActivity and
 * NewRecommendSpecial goods grids, the cart badge, and what happens when the shop cannot be
 * reached. setUp's Phone.prepare returns the cart key, kept as phone for inCart and cart API
 * calls. openWine reaches the category screen as a user would, from MainActivity's btn_look1;
 * other tests build it directly from wine()'s extras.
 */
package www.ybl365.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.ybl365.com.ShopFixture.addShowsOne;
import static www.ybl365.com.ShopFixture.api;
import static www.ybl365.com.ShopFixture.clickText;
import static www.ybl365.com.ShopFixture.inCart;
import static www.ybl365.com.ShopFixture.throughProxyPort;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopapi.Phone;

import www.ybl365.com.View.CommodityActivity;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /**
     * Cart key from Phone.prepare, sent as rci.
     */
    private String phone;

    @Before
    public void setUp() {
        phone = Phone.prepare();
    }

    @Test
    public void categoryScreenListsSubCategoriesAddsToCartAndOpensThem() throws Exception {
        FenleiMenuActivity wine = openWine();
        // The title comes from the title_name extra the home button passes.
        assertEquals("酒类商城", ((TextView) wine.findViewById(R.id.fenlei_menu)).getText().toString());
        ListView rows = (ListView) wine.findViewById(R.id.FL_Menu_ListView);
        // Six sub-category rows under wine.
        assertEquals(6, rows.getAdapter().getCount());
        // A null convertView makes getView build a new row, whatever the ListView shows on screen.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("白酒", ((TextView) first.findViewById(R.id.FL_Menu_title)).getText().toString());
        GridView goods = (GridView) first.findViewById(R.id.Menu_GridView);
        // Each row carries its own goods grid, three goods in the first.
        assertEquals(3, goods.getAdapter().getCount());
        long dispatchers = dispatchers(); // a rebound row's goods grid starts no new request threads
        rows.getAdapter().getView(1, null, rows);
        assertEquals(dispatchers, dispatchers());
        View tile = goods.getAdapter().getView(0, null, goods);
        assertEquals("白酒 500ml", ((TextView) tile.findViewById(R.id.Category_title)).getText().toString());
        // addShowsOne must hold for this tile, and the shop's cart then holds one of goods 11.
        assertTrue(addShowsOne(wine, tile));
        assertEquals(1, inCart(phone, 11));

        // "look": a sub-category with goods opens it, an empty one says so
        View empty = rows.getAdapter().getView(4, null, rows);
        // Row 4 is a sub-category with no goods.
        assertEquals("滋补/保健酒", ((TextView) empty.findViewById(R.id.FL_Menu_title)).getText().toString());
        empty.findViewById(R.id.FL_btn_look).performClick();
        // Its look button only toasts and starts nothing.
        assertEquals("此分类下没有商品，去看看别的吧亲。", ShadowToast.getTextOfLatestToast());
        // The first row's look button opens ChildCommodityActivity with Cid "101" as a string
        // extra.
        first.findViewById(R.id.FL_btn_look).performClick();
        Intent child = shadowOf(wine).getNextStartedActivity();
        assertEquals(ChildCommodityActivity.class.getName(), child.getComponent().getClassName());
        assertEquals("101", child.getStringExtra("Cid"));

        // the pop-up menu shows the shop's category tree; a child opens its goods screen
        Phone.idle(500);
        wine.findViewById(R.id.rlmenu_popup).performClick();
        // Robolectric records the latest PopupWindow on the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ExpandableListView menu = (ExpandableListView) popup.getContentView().findViewById(R.id.list);
        ExpandableListAdapter tree = menu.getExpandableListAdapter();
        // Seven top-level groups; group 1 is 休闲食品 and group 0's first child is 白酒.
        assertEquals(7, tree.getGroupCount());
        View group = tree.getGroupView(1, false, null, menu);
        assertEquals("休闲食品", ((TextView) group.findViewById(R.id.countrytext)).getText().toString());
        View liquor = tree.getChildView(0, 0, false, null, menu);
        assertEquals("白酒", ((TextView) liquor.findViewById(R.id.renwutext)).getText().toString());
        menu.expandGroup(0);
        // With group 0 expanded, flat position 0 is the group row and 1 to 5 are children 0 to 4,
        // so 5 is child 4, the same 滋补/保健酒 as row 4 above.
        menu.performItemClick(null, 5, 0);
        ChildCommodityActivity tonic = Phone.next(wine, ChildCommodityActivity.class);
        assertEquals("滋补/保健酒", ((TextView) tonic.findViewById(R.id.Child_Menu_Title)).getText().toString());
        TextView note = (TextView) tonic.findViewById(R.id.textView_nullmenu);
        // The goods load after a reply, so the empty note appears only once it arrives.
        assertTrue(Phone.idleUntil(() -> note.getVisibility() == View.VISIBLE));
        assertEquals("此分类下没有商品，去看看别的吧", note.getText().toString());
    }

    @Test
    public void subCategoryShowsItsGoodsAddsToCartAndOpensGoods() throws Exception {
        FenleiMenuActivity wine = openWine();
        ListView rows = (ListView) wine.findViewById(R.id.FL_Menu_ListView);
        // Row 1 is 啤酒.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.FL_btn_look).performClick();
        ChildCommodityActivity beer = Phone.next(wine, ChildCommodityActivity.class);
        assertEquals("啤酒", ((TextView) beer.findViewById(R.id.Child_Menu_Title)).getText().toString());
        GridView goods = (GridView) beer.findViewById(R.id.child_GridView);
        assertTrue(Phone.idleUntil(() -> goods.getAdapter() != null));
        // Three goods, and the empty note stays hidden.
        assertEquals(3, goods.getAdapter().getCount());
        assertEquals(View.GONE, beer.findViewById(R.id.textView_nullmenu).getVisibility());
        View tile = goods.getAdapter().getView(1, null, goods);
        assertEquals("啤酒 500ml×12罐", ((TextView) tile.findViewById(R.id.Category_title)).getText().toString());
        // The price has a space after ¥ and 元 after the number.
        assertEquals("¥ 45.0元", ((TextView) tile.findViewById(R.id.Category_price)).getText().toString());
        assertTrue(addShowsOne(beer, tile));
        assertEquals(1, inCart(phone, 15));
        // Tapping the image opens CommodityActivity, whose name is filled after its own load.
        tile.findViewById(R.id.Category_image).performClick();
        CommodityActivity detail = Phone.next(beer, CommodityActivity.class);
        TextView name = (TextView) detail.findViewById(R.id.shop_text);
        assertTrue(Phone.idleUntil(() -> "啤酒 500ml×12罐".equals(name.getText().toString())));
    }

    @Test
    public void recommendedAndNewGoodsListAddToCartAndOpenGoods() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The 推荐商品 entry on home is found by its text.
        assertTrue(clickText(main.getWindow().getDecorView(), "推荐商品"));
        NewRecommendSpecial recommended = Phone.next(main, NewRecommendSpecial.class);
        assertEquals("推荐商品", ((TextView) recommended.findViewById(R.id.Child_Menu_Title)).getText().toString());
        GridView goods = (GridView) recommended.findViewById(R.id.child_GridView);
        assertTrue(Phone.idleUntil(() -> goods.getAdapter() != null));
        // Ten recommended goods; tile 1 is goods 4.
        assertEquals(10, goods.getAdapter().getCount());
        View tile = goods.getAdapter().getView(1, null, goods);
        assertEquals("可乐 330ml", ((TextView) tile.findViewById(R.id.Category_title)).getText().toString());
        assertTrue(addShowsOne(recommended, tile));
        assertEquals(1, inCart(phone, 4));
        tile.findViewById(R.id.Category_image).performClick();
        Intent detail = shadowOf(recommended).getNextStartedActivity();
        assertEquals(CommodityActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the goods id as the string extra id.
        assertEquals("4", detail.getStringExtra("id"));

        // 每周上新 opens the same activity type with 21 goods, the first being 毛巾.
        assertTrue(clickText(main.getWindow().getDecorView(), "每周上新"));
        NewRecommendSpecial latest = Phone.next(main, NewRecommendSpecial.class);
        GridView newest = (GridView) latest.findViewById(R.id.child_GridView);
        assertTrue(Phone.idleUntil(() -> newest.getAdapter() != null));
        assertEquals(21, newest.getAdapter().getCount());
        View top = newest.getAdapter().getView(0, null, newest);
        assertEquals("毛巾", ((TextView) top.findViewById(R.id.Category_title)).getText().toString());
    }

    @Test
    public void cartButtonOpensTheEmptyCartOnceTheCartIsEmptied() throws Exception {
        // One line added straight through the API before the screen opens.
        api("/Cart/AddCart", "id=11&qty=1&rci=" + phone);
        ActivityController<FenleiMenuActivity> screen = Robolectric.buildActivity(FenleiMenuActivity.class, wine()).setup();
        TextView badge = (TextView) screen.get().findViewById(R.id.red_dot_value);
        // The badge reads 1 once the screen's cart reply arrives.
        assertTrue(Phone.idleUntil(() -> "1".equals(badge.getText().toString())));
        Phone.idle(500); // both of the screen's own cart replies land before the cart is emptied
        String line = api("/Cart/CartList", "rci=" + phone).getAsJsonArray("Data").get(0).getAsJsonObject().get("Id").getAsString();
        // Deletes the only line by its id without the screen's knowledge.
        api("/Cart/Delete", "id=" + line + "&rci=" + phone);
        // Pausing and resuming makes the screen read the cart again; with no lines left the red
        // dot must hide.
        screen.pause().resume();
        View dot = screen.get().findViewById(R.id.rl_red_yuandian);
        assertTrue(Phone.idleUntil(() -> dot.getVisibility() == View.GONE));
        ((View) dot.getParent()).performClick();
        assertEquals(ShopcartActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheShopGoodsStopLoadingAndTheCategoryMenuStaysShut() {
        // Inside throughProxyPort("1", ...) requests to the shop fail, as the error toasts show.
        throughProxyPort("1", () -> {
            Robolectric.buildActivity(NewRecommendSpecial.class, new Intent().putExtra("hometag", "Recommend")
                    .putExtra("url", "http://api.shop.example").putExtra("ChildName", "推荐商品")).setup();
            // The loading dialog shown for the goods request must be closed once the failure toast
            // appears.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(Phone.idleUntil(() -> ShadowToast.showedToast("网络不给力亲！")));
            assertFalse(loading.isShowing());

            FenleiMenuActivity wine = Robolectric.buildActivity(FenleiMenuActivity.class, wine()).setup().get();
            // The category screen reports the failed tree load.
            assertTrue(Phone.idleUntil(() -> ShadowToast.showedToast("读取分类失败,请检查你的网络！")));
            wine.findViewById(R.id.rlmenu_popup).performClick();
            Phone.idle(200);
            // With no tree loaded, tapping the menu button opens no pop-up at all.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        });
    }

    /** What home's wine section button hands the category screen. */
    private static Intent wine() {
        // cid goes in as an int extra here, while ChildCommodityActivity receives Cid as a string.
        return new Intent().putExtra("cid", 1).putExtra("title_name", "酒类商城");
    }

    /**
     * Counts live Volley NetworkDispatcher threads; starting a RequestQueue adds its own, so a new
     * queue shows as a rise in this count.
     */
    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Home, then the wine section's "look" button, with the sub-category rows loaded. */
    private static FenleiMenuActivity openWine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the home grid to fill before tapping the wine section button.
        assertTrue(Phone.idleUntil(() -> ((GridView) main.findViewById(R.id.newMyGridView1)).getAdapter() != null));
        main.findViewById(R.id.btn_look1).performClick();
        FenleiMenuActivity wine = Phone.next(main, FenleiMenuActivity.class);
        ListView rows = (ListView) wine.findViewById(R.id.FL_Menu_ListView);
        // Returns only after the sub-category rows have an adapter.
        assertTrue(Phone.idleUntil(() -> rows.getAdapter() != null));
        return wine;
    }
}
