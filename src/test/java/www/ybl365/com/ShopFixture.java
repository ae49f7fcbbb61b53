package www.ybl365.com;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import shopapi.Phone;

/** What the tests share: requests of their own to the shop API stand-in, and a click by a view's text. */
final class ShopFixture {

    private ShopFixture() {
    }

    /** Posts the form to the stand-in (through the proxy setting), to set up data or read its state. */
    static JsonObject api(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop.example" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** How many of the goods the stand-in's cart of the phone rci holds. */
    static int inCart(String rci, int goodsId) throws IOException {
        JsonArray lines = api("/Cart/CartList", "rci=" + rci).getAsJsonArray("Data");
        for (int i = 0; i < lines.size(); i++) {
            JsonObject line = lines.get(i).getAsJsonObject();
            if (line.get("Pid").getAsInt() == goodsId) {
                return line.get("Num").getAsInt();
            }
        }
        return 0;
    }

    /** Taps the goods tile's add button once the screen's own cart replies are in (they set the count an add
     * goes on from), and waits for the screen's badge to read 1. */
    static boolean addShowsOne(Activity screen, View tile) {
        Phone.idle(500);
        tile.findViewById(R.id.add_cart).performClick();
        TextView badge = (TextView) screen.findViewById(R.id.red_dot_value);
        return Phone.idleUntil(() -> "1".equals(badge.getText().toString()));
    }

    /** Runs what with the proxy setting pointing at port ("1": no shop answers), then points it back. */
    static void throughProxyPort(String port, Runnable what) {
        String was = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", port);
        try {
            what.run();
        } finally {
            System.setProperty("http.proxyPort", was);
        }
    }

    /** Clicks the first view under view whose text is text. */
    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
