/*
 * Drives the phone top-up screen through Robolectric and a shop that `Phone` sets up before each
 * test. The first test goes from splash to home to the top-up screen. It types a number, waits for
 * the carrier line, picks an amount, waits for the price, orders, checks the confirmation screen,
 * and then expects the screen to refuse a second order straight away. The second test checks the
 * refusals in the order the screen gives them: no number, an unknown number, no amount. Last, an
 * amount picked while nothing answers on proxy port "1" must leave the price empty.
 */
package www.ybl365.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static www.ybl365.com.ShopFixture.throughProxyPort;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopapi.Phone;
import www.ybl365.com.Splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class PhoneCostTest {

    @Before
    public void setUp() {
        Phone.prepare();
    }

    @Test
    public void topUpFromHomeOrdersOnceAndShowsTheConfirmation() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // `Phone.next` leads from one screen to the screen the test expects to open next; every
        // hop here is asserted through it.
        MainActivity main = Phone.next(splash, MainActivity.class);
        click(main, "话费充值");
        PhoneCost cost = Phone.next(main, PhoneCost.class);

        ((TextView) cost.findViewById(R.id.phone_shuru)).setText("13803711234");
        TextView place = (TextView) cost.findViewById(R.id.phone_yunying);
        // The carrier line is filled asynchronously after the number is typed, so the test waits
        // for any text before comparing it.
        assertTrue(Phone.idleUntil(() -> place.getText().length() > 0));
        assertEquals("河南 郑州 移动", place.getText().toString());

        Phone.idle(300); // /Payment/List was asked first; its answer is in by now
        ((Spinner) cost.findViewById(R.id.phone_num)).setSelection(3); // 50元
        TextView price = (TextView) cost.findViewById(R.id.phone_num_shiji);
        assertTrue(Phone.idleUntil(() -> price.getText().length() > 0));
        assertEquals("49.9", price.getText().toString());

        click(cost, "立即充值");
        // Ordering opens the confirmation screen, which shows the number, the price with the 元
        // suffix and an order id starting with HF.
        QuerenChongzhi done = Phone.next(cost, QuerenChongzhi.class);
        assertEquals("手机号：13803711234", ((TextView) done.findViewById(R.id.chongzhi_phone)).getText().toString());
        assertEquals("价格：49.9元", ((TextView) done.findViewById(R.id.chongzhi_price)).getText().toString());
        assertTrue(((TextView) done.findViewById(R.id.chongzhi_oid)).getText().toString().startsWith("订单号：HF"));

        // The click goes to the top-up screen that is still behind the confirmation. A second
        // order this soon gives a toast instead of a new order.
        click(cost, "立即充值");
        assertTrue(Phone.idleUntil(() -> "你的操作过于频繁，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void payNeedsANumberAndAnAmountAndAnUnknownNumberIsRefused() {
        PhoneCost cost = Robolectric.buildActivity(PhoneCost.class).setup().get();
        // With both fields empty, the number check toasts at once, with no idle needed.
        click(cost, "立即充值");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) cost.findViewById(R.id.phone_shuru)).setText("10000000000");
        assertTrue(Phone.idleUntil(() -> "请输入正确的手机号！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", ((TextView) cost.findViewById(R.id.phone_yunying)).getText().toString());

        // The refused number does not stop this click. It passes the emptiness check and falls to
        // the amount check, which toasts synchronously.
        click(cost, "立即充值");
        assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());

        // an amount picked while /Payment/List has not answered: no price yet, the screen stays
        throughProxyPort("1", () -> {
            PhoneCost early = Robolectric.buildActivity(PhoneCost.class).setup().get();
            ((Spinner) early.findViewById(R.id.phone_num)).setSelection(3);
            Phone.idle(300);
            assertEquals("", ((TextView) early.findViewById(R.id.phone_num_shiji)).getText().toString());
        });
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // `findViewsWithText` with `FIND_VIEWS_WITH_TEXT` matches any view whose text contains the
        // given text, ignoring case. The first match is clicked, and `get(0)` throws if nothing
        // matched.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).performClick());
    }
}
