package www.ybl365.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopapi.Phone;
import www.ybl365.com.Splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        Phone.prepare();
    }

    @Test
    public void startGoesHomeAndShowsTheSixCategories() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Phone.next(splash, MainActivity.class);
        GridView last = (GridView) main.findViewById(R.id.newMyGridView5);
        assertTrue(Phone.idleUntil(() -> last.getAdapter() != null));
        assertEquals("饮料饮品", ((TextView) main.findViewById(R.id.HomeMenu)).getText().toString());
        assertEquals("百货商城", ((TextView) main.findViewById(R.id.HomeMenu5)).getText().toString());
        assertTrue(last.getAdapter().getCount() > 0);
    }

    @Test
    public void startWithoutServerStillGoesHome() {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Phone.next(splash, MainActivity.class);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
