/*
 * A change-password screen built on AbActivity. Submitting requires all three fields to be filled
 * in, and the new password must match its repeat. The request base is the stored "cityLink", or
 * Contest.URL when none is stored. Each value is hashed twice with MD5new and posted together with
 * the stored mid. On success the screen opens LoginActivity and finishes; otherwise it shows the
 * server's Message.
 */
package www.ybl365.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import www.ybl365.com.Utils.Contest;
import www.ybl365.com.Utils.MD5new;

public class UpdatePwd  extends AbActivity{
	protected String pass;
	protected Intent intent;
	private EditText yuan_pwd;//原密码
	private EditText xin_pwd1;
	private EditText xin_pwd3;
	private Button tijiao_btn;
	protected String origin;
	private String pass1;
	protected String passAgain;
	private SharedPreferences sp;
	private String URL;
	private String mid;
	private WebView webView;  
	/**
	 * A local asset page that initView loads into a WebView with JavaScript enabled.
	 */
	private String DEFAULT_URL="file:///android_asset/md5.html";
	private SharedPreferences spphone;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        //设置USER界面布局的xml资源
	        setAbContentView(R.layout.updata_pwd);
	        // 初始化头标题
	        AbTitleBar mAbTitleBar = this.getTitleBar();
	        mAbTitleBar.setTitleTextSize(22);
	        mAbTitleBar.setTitleText(R.string.updata_pwd);
	        mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.tongyiyanse));
	        mAbTitleBar.setLogo(R.mipmap.btn_down);
	        mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
	        //图标增加点击
	        mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
				
	        	@Override
				public void onClick(View v) {
					// The title logo opens the AssetManager screen from this package, not
					// Android's asset class.
					intent = new Intent(UpdatePwd.this,AssetManager.class);
					startActivity(intent);
				}
				});
	        initView();
	    }
	    /**
	     * 初始化界面
	     * 
	     */

	    private void initView(){
	    	  yuan_pwd = (EditText) findViewById(R.id.yuan_pwd);
	    	  xin_pwd1 = (EditText) findViewById(R.id.xin_pwd1);
	    	  xin_pwd3 = (EditText) findViewById(R.id.xin_pwd3);
	    	  tijiao_btn = (Button) findViewById(R.id.tijiao_btn);
	    	  webView = new WebView(UpdatePwd.this);
	    	  webView.getSettings().setJavaScriptEnabled(true);// 开启js脚本
	  		  webView.loadUrl(DEFAULT_URL);
	    	  sp = getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
	    	  spphone = getSharedPreferences("phoneXml", Context.MODE_PRIVATE);
	    	  URL = sp.getString("cityLink", "");
	    	  // Member id stored at login; it is sent as mid to pick the account whose password
	    	  // changes.
	    	  mid = sp.getString("mid", "");
	    	  addlistener();
	    	  
	    }

		private void addlistener() {
			tijiao_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					 origin = yuan_pwd.getText().toString().trim();
					 pass = xin_pwd1.getText().toString().trim();
					 passAgain = xin_pwd3.getText().toString().trim();
					 // The checks run in order, so the first empty field decides the toast, and
					 // the mismatch check runs only when all three fields are filled in.
					 if(origin.equals("")){
						 Toast.makeText(UpdatePwd.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					 }else if(pass.equals("")){
						 Toast.makeText(UpdatePwd.this, "密码不能为空", Toast.LENGTH_SHORT).show(); 
					 }else if(passAgain.equals("")){
						 Toast.makeText(UpdatePwd.this, "密码不能为空", Toast.LENGTH_SHORT).show(); 
					 }else if(!pass.equals(passAgain)){
						 Toast.makeText(UpdatePwd.this, "两次输入的密码不一致请输入正确密码", Toast.LENGTH_SHORT).show(); 
					 }else {
						 // An empty stored city link falls back to the fixed Contest.URL base.
						 if(URL.equals("")){
							 String url =Contest.URL+ "/Member/EditPass";
							 getJosnPost(url);
						 }else{
							 String url =URL+ "/Member/EditPass";
							 getJosnPost(url);
						 }
					 }
				}
			});
		}
		protected void getJosnPost(String url) {
				MD5new md5new = new MD5new();
					// The fields are overwritten with their hashes; this is safe to repeat because
					// each click re-reads them from the EditTexts before calling here. The outer
					// MD5 hashes the string result of the inner one.
					pass = md5new.getMD5(md5new.getMD5(pass));
					origin = md5new.getMD5(md5new.getMD5(origin));
					passAgain = md5new.getMD5(md5new.getMD5(passAgain));
				
			
			//创建请求参数
			  String sign = "pass";
			  RequestParams params = new RequestParams();
			  params.addBodyParameter("origin", origin);
			  params.addBodyParameter("sign", sign);
			  params.addBodyParameter("pass", pass);
			  params.addBodyParameter("passAgain", passAgain);
			  params.addBodyParameter("mid", mid);
			  //创建请求对象
			  HttpUtils http= new HttpUtils();
			  //发送请求
			  http.send(HttpRequest.HttpMethod.POST, url, params,
			    new RequestCallBack<String>() {
				   @Override
				   public void onFailure(HttpException error, String msg) {
				    System.out.println("reply:" + msg); 
				    Toast.makeText(UpdatePwd.this, "修改失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
				   }
				   @Override
				   public void onLoading(long total, long current,
				     boolean isUploading) {

				   }
				   @Override
				   public void onStart() {

				   }
				   @Override
				   public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
	     				 JSONObject dataJson = new JSONObject(responseInfo.result);
						 String isError = dataJson.getString("IsError");
						 // The server reports success as the string "false" in IsError.
						 if(isError.equals("false")){
							 Toast.makeText(UpdatePwd.this, "修改成功", Toast.LENGTH_SHORT).show();
							 intent = new Intent(UpdatePwd.this,LoginActivity.class);
						     startActivity(intent);
						     finish();
						 }else{
							 // The server's Message is shown unchanged, for example when the
							 // original password is rejected.
							 Toast.makeText(UpdatePwd.this, dataJson.getString("Message"), Toast.LENGTH_SHORT).show();
						 }
						 
	     			} catch (Exception e) {
	     				// A reply that cannot be parsed is only logged, so the user sees no toast.
	     				e.printStackTrace(); 
					}   
				   }
				});
		}
}
