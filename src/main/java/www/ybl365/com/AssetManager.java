/*
 * Shows the personal center, with a rounded avatar, the stored login name and entries that open
 * other screens. onCreate sets the title and back button, then initView reads the "loginStatus"
 * and "phoneXml" preferences and looks up the views. It then calls addListener, which shows the
 * name and attaches every click handler. The three order entries open AllOrder on page 0, 1 or 2.
 * Logout writes status "false" before opening LoginActivity, and the service entry opens a dialog
 * whose confirm button places a phone call.
 */
package www.ybl365.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import www.ybl365.com.Utils.MathMethod;

//个人中心-----------------------资产管理
public class AssetManager extends Activity {
	/**
	 * Holds this activity so the anonymous listeners can pass it as a Context.
	 */
	private AssetManager act;
	private AlertDialog dialog;
	private TextView btn_ok,btn_cancel;
	
	private SharedPreferences sp;
	private String status;
	private LinearLayout btn_down;
	private TextView tetil;
	private ImageView image;
	private TextView user_name;
	private LinearLayout address,allorder,layout_pay,layout_waitget,layout_back,user_safe,
	                      server_ren;
	
	private Intent intent;
	
	private SharedPreferences spphone;
	private String username;
	
	private TextView back_user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager);
		
		btn_down = (LinearLayout) findViewById(R.id.btn_down);
		tetil = (TextView) findViewById(R.id.tetil);
		tetil.setText(R.string.asset_manager);
		
		// This value is never started; every click handler assigns its own intent before starting
		// one.
		intent = new Intent(AssetManager.this,AllOrder.class);
		btn_down.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(AssetManager.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		/** 初始化控件**/
		initView();
	}
	
	/** 初始化控件**/
	private void initView() {
		act = this;
		sp = act.getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
		status = sp.getString("status", "");
		
		spphone = act.getSharedPreferences("phoneXml", Context.MODE_PRIVATE);
		// The name shown is the "login" value saved in phoneXml, or empty when nothing was saved.
		username = spphone.getString("login", "");
		
		image = (ImageView) findViewById(R.id.account_tx);
		user_name = (TextView) findViewById(R.id.user_name);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.icon_user_info);
		Bitmap bitmap1 = MathMethod.toRoundCorner(bitmap, 80);  
		image.setImageBitmap(bitmap1);
		
		allorder = (LinearLayout) findViewById(R.id.allorder);
		layout_pay = (LinearLayout) findViewById(R.id.layout_pay);
		layout_waitget = (LinearLayout) findViewById(R.id.layout_waitget);
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		
		address = (LinearLayout) findViewById(R.id.address);
		user_safe = (LinearLayout) findViewById(R.id.user_safe);
		back_user = (TextView) findViewById(R.id.back_user);
		server_ren = (LinearLayout) findViewById(R.id.server_ren);
		
		addListener();
	}

	/** 添加监听事件 **/
	private void addListener() {
		// initView reads username before calling this method, so the name is already loaded here.
		user_name.setText(username);
		
		/**全部订单**/
		allorder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike the other handlers, this one builds a local intent and leaves the shared
				// field untouched.
				Intent intent = new Intent(AssetManager.this,AllOrder.class);
				intent.putExtra("index", 0);
				startActivity(intent);
			}
		});
		
		/** 待付款 **/
		layout_pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(AssetManager.this,AllOrder.class);
				// Index 1 opens AllOrder on its second tab; the next handler passes 2 for the
				// third.
				intent.putExtra("index", 1);
				startActivity(intent);
			}
		});
		
		/**已完成**/
		layout_waitget.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(AssetManager.this,AllOrder.class);
				intent.putExtra("index", 2);
				startActivity(intent);
			}
		});
		
		/** 维权订单 **/
		layout_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(AssetManager.this,"该功能尚未开发，敬请期待", Toast.LENGTH_SHORT).show();
			}
		});
		
		/**配送地址**/
		address.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(act,MyAddress.class);
				startActivity(intent);
			}
		});
		
		/** 修改密码**/
		user_safe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(act,UpdatePwd.class);
				startActivity(intent);
			}
		});
		
		/** 退出登录**/
		back_user.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Logout leaves this activity open and changes only the status key in loginStatus;
				// other stored values remain.
				intent = new Intent(act,LoginActivity.class);
				SharedPreferences sp = getSharedPreferences("loginStatus",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putString("status", "false");
				// commit writes synchronously, so the new status is stored before LoginActivity
				// starts.
				ed.commit();
				startActivity(intent);
			}
		});
		
		/** 服务热线**/
		server_ren.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog();
			}
		});
	}
	
	/** 服务热线**/
	protected void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AssetManager.this);
		// The layout is inflated again on each call, so the button fields always refer to the
		// newest dialog.
		View view = View.inflate(this, R.layout.server_phone, null);
		btn_ok = (TextView) view.findViewById(R.id.btn_ok);
		btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		
		dialog = builder.create();
		// Zero spacing on all sides lets the custom view fill the dialog without default padding.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, which
				// requires the CALL_PHONE permission; the dialog is not dismissed here.
				intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + "400-555-0100"));
				startActivity(intent);
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only this button closes the dialog.
				dialog.dismiss();
			}
		});
	}
	
	
	
}
