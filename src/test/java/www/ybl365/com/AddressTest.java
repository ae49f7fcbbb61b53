/*
 * Tests the address screens under Robolectric. setUp creates a new member on the shop API, signs
 * in and writes status and mid into the loginStatus preferences, so each test starts with its own
 * empty address book. One test opens an address from MyAddress's list, checks that AddressX shows
 * it, and deletes it; the other walks NewAddress's empty-field checks in order, saves, then
 * retries with an empty mid.
 */
package www.ybl365.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.ybl365.com.ShopFixture.api;
import static www.ybl365.com.ShopFixture.enc;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import www.ybl365.com.Bean.Address;
import shopapi.Phone;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * Static, so it keeps counting across tests and two setUps in the same millisecond still get
     * different logins.
     */
    private static int members;
    private String mid;

    @Before
    public void setUp() throws Exception {
        Phone.prepare();
        // a member on the stand-in, logged in as LoginActivity leaves it
        String login = String.format("139%08d", (System.currentTimeMillis() * 10 + ++members) % 100000000);
        api("/Member/Reg", "login=" + login + "&password=h&passAgain=h");
        // The id in the sign-in reply's Data object is the member id sent later as mid.
        mid = api("/Member/SignIn", "login=" + login + "&pass=h").getAsJsonObject("Data").get("Id").getAsString();
        // commit writes synchronously, so the values are in place before any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginStatus", Context.MODE_PRIVATE).edit()
                .putString("status", "true").putString("mid", mid).commit();
    }

    @Test
    public void theTappedAddressShowsAndIsTheOneDeleted() throws Exception {
        addAddress("张三", "13800000001", "一号路1号");
        addAddress("李四", "13800000002", "二号路2号");
        MyAddress list = Robolectric.buildActivity(MyAddress.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.adress_list);
        // The list fills after a reply arrives; idleUntil returns true once the adapter holds both
        // addresses.
        assertTrue(Phone.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        // Position 0 is the first address added, 张三.
        rows.performItemClick(null, 0, 0);
        AddressX detail = Phone.next(list, AddressX.class);
        assertEquals("张三", ((TextView) detail.findViewById(R.id.user_name)).getText().toString());
        assertEquals("13800000001", ((TextView) detail.findViewById(R.id.user_phone)).getText().toString());
        assertEquals("一号路1号", ((TextView) detail.findViewById(R.id.user_address)).getText().toString());

        // Deleting must return to a fresh MyAddress that reloads with only 李四 left.
        detail.findViewById(R.id.dele_btn).performClick();
        MyAddress back = Phone.next(detail, MyAddress.class);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        ListView left = (ListView) back.findViewById(R.id.adress_list);
        assertTrue(Phone.idleUntil(() -> left.getAdapter() != null));
        assertEquals(1, left.getAdapter().getCount());
        assertEquals("李四", ((Address) left.getAdapter().getItem(0)).getUser_name());
    }

    @Test
    public void newAddressChecksEachFieldThenTheListShowsItAsTheDefault() throws Exception {
        addAddress("张三", "13800000001", "一号路1号");
        NewAddress form = Robolectric.buildActivity(NewAddress.class).setup().get();
        // The arrays line up by index: a save with field i still empty must show toasts[i], and
        // then field i is filled, so the checks run name, address, phone, door.
        String[] toasts = {"收货人不能为空", "收货地址不能为空", "电话不能为空", "门牌号不能为空"};
        int[] fields = {R.id.user_name, R.id.user_address, R.id.user_phone, R.id.user_door};
        String[] values = {"王五", "三号路", "13800000003", "3号"};
        for (int i = 0; i < 4; i++) {
            form.findViewById(R.id.address_btn).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        // All four fields are filled now, so this save goes through.
        form.findViewById(R.id.address_btn).performClick();
        MyAddress list = Phone.next(form, MyAddress.class);
        ListView rows = (ListView) list.findViewById(R.id.adress_list);
        assertTrue(Phone.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        // The new address comes second; its address text is the street joined to the door number,
        // 三号路 + 3号.
        Address shown = (Address) rows.getAdapter().getItem(1);
        assertEquals("王五 13800000003 三号路3号", shown.getUser_name() + " " + shown.getUser_phone() + " " + shown.getUser_address());
        // The shop's own list confirms the entry at index 1 was stored with IsDefault true.
        assertTrue(api("/Member/AddressList", "mid=" + mid).getAsJsonArray("Data").get(1).getAsJsonObject().get("IsDefault").getAsBoolean());

        // a member the shop does not know: the form stays and shows the shop's answer
        RuntimeEnvironment.getApplication().getSharedPreferences("loginStatus", Context.MODE_PRIVATE).edit()
                .putString("mid", "").commit();
        // A new form, so no field keeps text from the first one.
        NewAddress stranger = Robolectric.buildActivity(NewAddress.class).setup().get();
        for (int i = 0; i < 4; i++) {
            ((EditText) stranger.findViewById(fields[i])).setText(values[i]);
        }
        stranger.findViewById(R.id.address_btn).performClick();
        // The toast comes from the shop's reply, so the wait covers the round trip.
        assertTrue(Phone.idleUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
        // No started activity means the form did not go back to MyAddress.
        assertNull(shadowOf(stranger).getNextStartedActivity());
    }

    /**
     * Posts straight to the shop API without the UI, always as a non-default address; consignee
     * and address pass through enc, the mobile number as is.
     */
    private void addAddress(String consignee, String mobile, String address) throws Exception {
        api("/Member/AddrCreate", "mid=" + mid + "&Consignee=" + enc(consignee) + "&Mobile=" + mobile
                + "&Address=" + enc(address) + "&IsDefault=false");
    }
}
