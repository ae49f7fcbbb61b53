// The start: the shop API stand-in, then the app on a Robolectric phone as a phone would start it
// (SplashActivity → MainActivity), printing the home screen's texts and saving it as a PNG.
// Run on demand: mvn -q test -Dtest=PhoneStart [-Dshop.port=N] [-Dshop.version=V] [-Dstart.png=FILE]
package shopapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import www.ybl365.com.MainActivity;
import www.ybl365.com.R;
import www.ybl365.com.Splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1600dp-mdpi")
public class PhoneStart {

    @Test
    public void start() throws Exception {
        Phone.prepare();
        String version = System.getProperty("shop.version");
        if (version != null) {
            Phone.shop().version = version;
        }
        System.out.println("shop API stand-in on 127.0.0.1:" + Phone.shop().port());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Phone.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                || shadowOf(splash).peekNextStartedActivity() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        if (update != null) {
            System.out.println("update dialog: " + shadowOf(update).getMessage());
            return;
        }
        MainActivity main = Phone.next(splash, MainActivity.class);
        TextView lastSection = (TextView) main.findViewById(R.id.HomeMenu5);
        Phone.idleUntil(() -> lastSection.getText().length() > 0);
        Phone.idle(1500);
        View decor = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        System.out.println("MainActivity shows:\n" + String.join("\n", texts));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start/main.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
