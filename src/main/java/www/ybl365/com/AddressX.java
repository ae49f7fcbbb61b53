/*
 * Shows one saved delivery address and lets the user delete it. onCreate takes the name, phone and
 * address text from the launching intent. The member id, the address id and the base server URL
 * come from the "loginStatus" preferences, so the id sent for deletion is whichever one is stored
 * there, not anything passed in the intent. initData fills the views and wires the delete button
 * to DeleAddress. DeleAddress sends the request and, when the server reports no error, returns to
 * MyAddress with a "dele" extra.
 */
package www.ybl365.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import www.ybl365.com.Utils.Contest;

//地址详情
public class AddressX extends Activity {
	
	private LinearLayout btn_down;
	private TextView tetil;
	
	private TextView user_name,user_phone,user_address;
	private Button delebun;
	
	private Intent intent;
	private SharedPreferences sp;
	/**
	 * All three default to an empty string when their preference key is absent; an empty URL makes
	 * the delete button fall back to Contest.URL.
	 */
	private String mid,addressid,URL;
	private SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adress_iten_xiang);
		
		btn_down = (LinearLayout) findViewById(R.id.btn_down);
		tetil = (TextView) findViewById(R.id.tetil);
		tetil.setText(R.string.address_xiang);
		
		btn_down.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(AddressX.this, MyAddress.class);
				startActivity(intent);
				finish();
			}
		});
		
		delebun = (Button) findViewById(R.id.dele_btn);
		user_name = (TextView) findViewById(R.id.user_name);
		user_phone = (TextView) findViewById(R.id.user_phone);
		user_address = (TextView) findViewById(R.id.user_address);
		
		// The launching intent is kept in the field so initData can read its extras; later
		// navigation reuses and overwrites this field.
		intent = getIntent();
		sp = getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
		mid = sp.getString("mid", "");
		addressid = sp.getString("Id", "");
		URL = sp.getString("cityLink", "");
		editor = sp.edit();
		
		initData();
	}

	private void initData() {
		user_name.setText(intent.getStringExtra("user_name"));
		user_phone.setText(intent.getStringExtra("user_phone"));
		user_address.setText(intent.getStringExtra("user_address"));
		
		/** 删除地址的按钮**/
		delebun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Either branch appends the same path to a base, so a stored cityLink of X yields
				// X/Member/AddrDelete?, and no stored link yields Contest.URL followed by that
				// path.
				if (URL.equals("")) {
					String url = Contest.URL + "/Member/AddrDelete?";
					DeleAddress(url);
				}else {
					DeleAddress(URL + "/Member/AddrDelete?");
				}
			}
		});
	}

	/** 删除地址 **/
	@SuppressWarnings("deprecation")
	protected void DeleAddress(String ReqURL) {
		final String sign = "123";
		RequestParams params = new RequestParams();
		params.addBodyParameter("mid", mid);
		params.addBodyParameter("id", addressid);
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		// The callback methods run after the request completes; onStart and onLoading are left
		// empty, so no progress is shown.
		http.send(HttpRequest.HttpMethod.GET, ReqURL, params, new RequestCallBack<String>() {
			public void onStart() {
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					System.out.println("reply:" + responseInfo.result);
					JSONObject obj = new JSONObject(responseInfo.result);
					// getString throws when IsError is missing or the reply is not JSON; the catch
					// only prints the trace, so the user sees no message in that case.
					String error = obj.getString("IsError");
					// The flag is compared as text, so only the exact string false counts as
					// success; any other value leaves this screen open without feedback.
					if (error.equals("false")) {
						Toast.makeText(AddressX.this, "删除成功", Toast.LENGTH_SHORT).show();
						intent = new Intent(AddressX.this,MyAddress.class);
						// MyAddress receives the "dele" extra only on this path; the back button
						// starts it without one.
						intent.putExtra("dele", "dele");
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure is printed and shown; the screen stays open.
				System.out.println("reply:" + msg);
				Toast.makeText(AddressX.this, "删除失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
