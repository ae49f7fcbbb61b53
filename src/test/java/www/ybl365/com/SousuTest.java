/*
 * Runs the search screen under Robolectric against the shop that `Phone` prepares. The first test
 * opens search from home and checks that the one button reads 取消 until text is typed, then 搜索. It
 * searches 啤酒, expects two tiles, adds the second tile to the cart, and confirms that the shop's
 * cart for this phone holds one. Tapping its image must start the goods screen with id "15". The
 * second test searches a name with no match and expects an empty grid plus a toast.
 */
package www.ybl365.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.ybl365.com.ShopFixture.addShowsOne;
import static www.ybl365.com.ShopFixture.inCart;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopapi.Phone;

import www.ybl365.com.View.CommodityActivity;

@RunWith(RobolectricTestRunner.class)
public class SousuTest {

    /**
     * Holds what `Phone.prepare` returned; `inCart` later uses it as the rci whose cart it reads.
     */
    private String phone;

    @Before
    public void setUp() {
        phone = Phone.prepare();
    }

    @Test
    public void searchListsMatchingGoodsAddsToCartAndOpensGoods() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_search).performClick();
        Sousu search = Phone.next(main, Sousu.class);
        TextView button = (TextView) search.findViewById(R.id.quxiao);
        assertEquals("取消", button.getText().toString());
        ((EditText) search.findViewById(R.id.et_search)).setText("啤酒");
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        GridView results = (GridView) search.findViewById(R.id.mylist_search);
        // Results arrive asynchronously. The grid gets an adapter only once the reply is in, so a
        // non-null adapter marks the end of the search.
        assertTrue(Phone.idleUntil(() -> results.getAdapter() != null));
        assertEquals(2, results.getAdapter().getCount());
        // `getView` builds a fresh tile for position 1, whose buttons work like the grid's own.
        View tile = results.getAdapter().getView(1, null, results);
        assertEquals("啤酒 500ml×12罐", ((TextView) tile.findViewById(R.id.Category_title)).getText().toString());
        assertTrue(addShowsOne(search, tile));
        // Checks the shop's side, not just the badge: goods 15 now has a quantity of 1 in this
        // phone's cart.
        assertEquals(1, inCart(phone, 15));
        tile.findViewById(R.id.Category_image).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(CommodityActivity.class.getName(), detail.getComponent().getClassName());
        // The goods id travels as the string extra "15", not as an int.
        assertEquals("15", detail.getStringExtra("id"));
    }

    @Test
    public void searchWithoutMatchSaysSo() {
        Sousu search = Robolectric.buildActivity(Sousu.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("不存在的商品");
        // With text typed, the same view acts as the search button, so it is clicked directly.
        search.findViewById(R.id.quxiao).performClick();
        GridView results = (GridView) search.findViewById(R.id.mylist_search);
        assertTrue(Phone.idleUntil(() -> results.getAdapter() != null));
        // Even with no match an adapter is set, with zero tiles, alongside the toast.
        assertEquals(0, results.getAdapter().getCount());
        assertEquals("没有你想要的商品", ShadowToast.getTextOfLatestToast());
    }
}
