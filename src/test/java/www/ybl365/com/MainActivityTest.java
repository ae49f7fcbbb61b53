/*
 * Checks home's content and its cart button. The first test waits for the banner dots and the wine
 * grid, checks a tile's title and price, adds that tile through addShowsOne and checks the extras
 * a tile click sends to Commodity. It then restarts home twice: once with the shop not answering,
 * where the grid is still filled, and once normally, where the badge shows the cart's count. The
 * second test checks that the cart button opens ShopcartActivity when the cart is empty and
 * ShopCartDetailsActivity with the phone id otherwise. It also checks that the button goes back to
 * ShopcartActivity after the cart is emptied through the API and home is paused and resumed.
 */
package www.ybl365.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.ybl365.com.ShopFixture.addShowsOne;
import static www.ybl365.com.ShopFixture.api;
import static www.ybl365.com.ShopFixture.throughProxyPort;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shopapi.Phone;
import www.ybl365.com.View.Commodity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Cart id from Phone.prepare; the cart button is expected to pass it on as "PhoneID".
     */
    private String phone;

    @Before
    public void setUp() {
        phone = Phone.prepare();
    }

    @Test
    public void homeShowsBannerSectionsGoodsAndCountsWhatThePlusAdds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView wine = (GridView) main.findViewById(R.id.newMyGridView1);
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_point);
        // Waits until both the grid and the banner dots are filled before counting anything.
        assertTrue(Phone.idleUntil(() -> wine.getAdapter() != null && dots.getChildCount() > 0));
        // Three indicator dots are expected for the banner.
        assertEquals(3, dots.getChildCount());
        assertNotNull(((ViewPager) main.findViewById(R.id.viewPager)).getAdapter());
        assertEquals("酒类商城", ((TextView) main.findViewById(R.id.HomeMenu1)).getText().toString());
        View tile = wine.getAdapter().getView(0, null, wine);
        assertEquals("白酒 500ml", ((TextView) tile.findViewById(R.id.Category_title)).getText().toString());
        assertEquals("¥ 88.0元", ((TextView) tile.findViewById(R.id.Category_price)).getText().toString());
        // The badge stays hidden while nothing has been added.
        assertEquals(View.GONE, main.findViewById(R.id.rl_red_yuandian).getVisibility());

        // addShowsOne adds through this tile and its boolean result is asserted; the later restart
        // expects the badge to read "1" because of this add.
        assertTrue(addShowsOne(main, tile));

        tile.findViewById(R.id.Category_image).performClick();
        // Robolectric records the started intent instead of launching it, so only its target and
        // extras are checked.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(Commodity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("a"));
        assertEquals("0", detail.getStringExtra("position"));

        // a second start shows the cached goods even while the shop does not answer
        throughProxyPort("1", () -> {
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            GridView cached = (GridView) offline.findViewById(R.id.newMyGridView1);
            assertNotNull(cached.getAdapter());
            // Twelve goods are expected from what the first start kept.
            assertEquals(12, cached.getAdapter().getCount());
        });
        // and a start with the shop shows the cart's count on the badge
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge2 = (TextView) again.findViewById(R.id.red_dot_value);
        assertTrue(Phone.idleUntil(() -> "1".equals(badge2.getText().toString())));
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_red_yuandian).getVisibility());
    }

    @Test
    public void cartButtonOpensEmptyCartAtZeroAndDetailsOtherwise() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        GridView drinks = (GridView) main.findViewById(R.id.newMyGridView);
        assertTrue(Phone.idleUntil(() -> drinks.getAdapter() != null));
        // The clickable cart button is the parent of the badge container.
        View cartButton = (View) main.findViewById(R.id.rl_red_yuandian).getParent();
        cartButton.performClick();
        assertEquals(ShopcartActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After one add, the same button should open the details screen instead.
        assertTrue(addShowsOne(main, drinks.getAdapter().getView(0, null, drinks)));
        cartButton.performClick();
        Intent cart = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopCartDetailsActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(phone, cart.getStringExtra("PhoneID"));

        // the cart emptied elsewhere: back on home, the button opens the empty cart again
        String line = api("/Cart/CartList", "rci=" + phone).getAsJsonArray("Data").get(0).getAsJsonObject().get("Id").getAsString();
        api("/Cart/Delete", "id=" + line + "&rci=" + phone);
        // Pausing and resuming home makes it look at the cart again; the badge turning GONE shows
        // that it saw the empty cart.
        home.pause().resume();
        assertTrue(Phone.idleUntil(() -> main.findViewById(R.id.rl_red_yuandian).getVisibility() == View.GONE));
        cartButton.performClick();
        assertEquals(ShopcartActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
