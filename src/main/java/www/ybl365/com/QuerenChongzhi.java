/*
 * Reads three string extras, phonenum, price and oid, from the launching Intent in onCreate and
 * shows each behind its label in the queren_chongzhi layout; nothing else happens here.
 */
package www.ybl365.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 确认充值：显示手机号、价格和订单号
 */
public class QuerenChongzhi extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queren_chongzhi);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.chongzhi_phone)).setText("手机号：" + intent.getStringExtra("phonenum"));
        ((TextView) findViewById(R.id.chongzhi_price)).setText("价格：" + intent.getStringExtra("price") + "元");
        ((TextView) findViewById(R.id.chongzhi_oid)).setText("订单号：" + intent.getStringExtra("oid"));
    }
}
