/*
 * Checks the two goods detail screens: Commodity, reached from a home tile, and CommodityActivity,
 * reached from Commodity's related goods grid. Each of the first two tests opens its screen by
 * clicking the image in a tile that the grid's adapter builds, and waits for the detail reply
 * through assertShows. It then steps the count with the "-" and "+" buttons, found by their text,
 * and adds the goods to the cart. The cart is read back through the shop API using the phone id
 * from Phone.prepare. The third test starts Commodity with the extras home sends while the shop
 * does not answer, and checks the failure toast and that the loading dialog is closed.
 */
package www.ybl365.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static www.ybl365.com.ShopFixture.clickText;
import static www.ybl365.com.ShopFixture.inCart;
import static www.ybl365.com.ShopFixture.throughProxyPort;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopapi.Phone;

import www.ybl365.com.View.Commodity;
import www.ybl365.com.View.CommodityActivity;

@RunWith(RobolectricTestRunner.class)
public class CommodityTest {

    /**
     * Id returned by Phone.prepare; inCart looks up the cart under it.
     */
    private String phone;

    @Before
    public void setUp() {
        phone = Phone.prepare();
    }

    @Test
    public void homeGoodsDetailShowsGoodsAndAddsTheChosenCount() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView wine = (GridView) main.findViewById(R.id.newMyGridView1);
        assertTrue(Phone.idleUntil(() -> wine.getAdapter() != null));
        // Tile 2 is built straight from the adapter and its image clicked; per the cart check
        // below, it is expected to be goods id 13.
        wine.getAdapter().getView(2, null, wine).findViewById(R.id.Category_image).performClick();
        Commodity detail = Phone.next(main, Commodity.class);
        assertShows(detail, "白酒礼盒 2×500ml", "原价：¥ 328.0元", "现价¥ 268.0元");

        TextView count = (TextView) detail.findViewById(R.id.product_et_goods_count);
        // At a count of 1, "-" leaves the count at 1 and only shows a toast.
        click(detail, "-");
        assertEquals("不能再少了亲！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", count.getText().toString());
        click(detail, "+");
        click(detail, "+");
        // 1 + 1 + 1 = 3, so adding to the cart should put 3 of goods 13 there.
        assertEquals("3", count.getText().toString());
        click(detail, "加入购物车");
        assertTrue(Phone.idleUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, inCart(phone, 13));
    }

    @Test
    public void detailByIdShowsGoodsAndAddsTheChosenCount() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView wine = (GridView) main.findViewById(R.id.newMyGridView1);
        assertTrue(Phone.idleUntil(() -> wine.getAdapter() != null));
        wine.getAdapter().getView(2, null, wine).findViewById(R.id.Category_image).performClick();
        Commodity home = Phone.next(main, Commodity.class);
        GridView related = (GridView) home.findViewById(R.id.mylist_search);
        assertTrue(Phone.idleUntil(() -> related.getAdapter() != null));
        // Related tile 3 leads to the CommodityActivity screen for goods id 15.
        related.getAdapter().getView(3, null, related).findViewById(R.id.Category_image).performClick();
        CommodityActivity detail = Phone.next(home, CommodityActivity.class);
        assertShows(detail, "啤酒 500ml×12罐", "原价：¥ 54.0元", "现价¥ 45.0元");

        TextView count = (TextView) detail.findViewById(R.id.product_et_goods_count);
        click(detail, "-");
        // CommodityActivity words its lower-limit toast differently from Commodity.
        assertEquals("亲！不能再少了.", ShadowToast.getTextOfLatestToast());
        click(detail, "+");
        click(detail, "+");
        click(detail, "-");
        // From 1: "-" stays at 1, two "+" give 3, and one "-" gives 2.
        assertEquals("2", count.getText().toString());
        click(detail, "加入购物车");
        assertTrue(Phone.idleUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, inCart(phone, 15));
    }

    @Test
    public void homeGoodsDetailWithoutTheShopDropsItsSpinner() {
        // Inside throughProxyPort("1", ...) the shop does not answer, as in MainActivityTest; the
        // extras are the ones a first home tile click sends.
        throughProxyPort("1", () -> {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Commodity.class)
                    .putExtra("position", "0").putExtra("a", "1");
            Robolectric.buildActivity(Commodity.class, intent).setup();
            assertTrue(Phone.idleUntil(() -> "首页商品Get请求失败".equals(ShadowToast.getTextOfLatestToast())));
            // After the failed request the loading dialog must be dismissed, not left showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
    }

    /** Waits for the detail reply, then checks name, prices, photos and the related goods. */
    private static void assertShows(Activity detail, String name, String retail, String price) {
        // Only the name is waited for; once it shows, the prices, photos and related grid are read
        // without waiting any longer.
        TextView title = (TextView) detail.findViewById(R.id.shop_text);
        assertTrue(Phone.idleUntil(() -> name.equals(title.getText().toString())));
        assertEquals(retail, ((TextView) detail.findViewById(R.id.yuanjia)).getText().toString());
        assertEquals(price, ((TextView) detail.findViewById(R.id.xian_jia)).getText().toString());
        ViewPager photos = (ViewPager) detail.findViewById(R.id.product_vp);
        for (int page : new int[] {1, 2, 3, 2}) {
            photos.setCurrentItem(page, false); // three photos, round and round, then one back
        }
        assertEquals(3, photos.getChildCount()); // pages 1, 2 and 3 each keep a photo
        assertTrue(photos.getChildAt(0) instanceof ImageView);
        GridView related = (GridView) detail.findViewById(R.id.mylist_search);
        // Six related goods are expected on either detail screen.
        assertEquals(6, related.getAdapter().getCount());
    }

    /**
     * The label doubles as the assertion message, so a failing click names the text that was not
     * found.
     */
    private static void click(Activity activity, String text) {
        assertTrue(text, clickText(activity.getWindow().getDecorView(), text));
    }
}
