/*
 * Fills the three TextViews of the fukuan layout from the launching Intent's extras, once, in
 * onCreate; it starts no requests and keeps no state.
 */
package www.ybl365.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 付款页面：显示订单号、商品名称和金额（购物车 flag=2 金额为文字，订单列表 flag=1 金额为 double）
 */
public class FuKuan extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fukuan);
        Intent intent = getIntent();
        String total;
        // Only the exact string "1" takes the double path; a missing or other flag reads total as
        // a string extra. A missing double falls back to 0, which shows as "0.0", and 13.9 shows
        // as "13.9".
        if ("1".equals(intent.getStringExtra("flag"))) {
            total = "" + intent.getDoubleExtra("total", 0);
        } else {
            total = intent.getStringExtra("total");
        }
        ((TextView) findViewById(R.id.fukuan_oid)).setText("订单号：" + intent.getStringExtra("oid"));
        ((TextView) findViewById(R.id.fukuan_name)).setText("商品：" + intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.fukuan_total)).setText("¥" + total + "元");
    }
}
