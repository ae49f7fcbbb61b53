/*
 * Registers a new account in two asynchronous network steps. Tapping the register button checks
 * the account name and both password fields locally, then getRegister sends a GET to
 * Member/IsUnique. Only when that JSON reply's IsError is not "true" does it call getJsonPost,
 * which hashes both passwords and POSTs them to Member/Reg. The login, password and passAgain
 * fields carry the typed values from the click handler into both requests. Each request reads its
 * base address from the "cityLink" preference, and Contest.URL is used when that value is empty.
 */
package www.ybl365.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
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
import www.ybl365.com.Utils.MD5new;

public class RegisterActivity extends Activity {
	//注册页面
	private static final String DEFAULT_URL = "file:///android_asset/md5.html";// 加载默认html网页
	private Button btn;
	private Intent intent;
	private WebView webView;
	/**
	 * Filled by the register click handler. getJsonPost later overwrites password and passAgain
	 * with their hashes, so after the POST these fields no longer hold the typed text.
	 */
	protected String login;
	protected String password;
	protected String passAgain;
	private EditText et_phone;
	private EditText et_pwd2;
	private EditText et_pwd1;
	/**
	 * Re-read from the "cityLink" preference before each request; an empty value means Contest.URL
	 * is used instead.
	 */
	private String URL;
	private SharedPreferences sp;
	private TextView tetil;
	private LinearLayout btn_down;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Only "cityLink" is read from this preference file on this screen.
		sp = this.getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
		 btn_down = (LinearLayout) this.findViewById(R.id.btn_down);
		 tetil = (TextView) this.findViewById(R.id.tetil);
		 tetil.setText(R.string.register_str);
		 // Opens LoginActivity without finishing this screen, so this screen stays on the back
		 // stack.
		 btn_down.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(RegisterActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		 initView();		
	}
	
	
	private void initView() {
		//findViewById
		 et_phone = (EditText) this.findViewById(R.id.et_phone);
		 et_pwd1 = (EditText) this.findViewById(R.id.et_pwd1);
		 et_pwd2 = (EditText) this.findViewById(R.id.et_pwd2);
		 btn = (Button) this.findViewById(R.id.register_btn);
		 btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v){
			
				//获取login
				login = et_phone.getText().toString().trim();
				 password = et_pwd1.getText().toString().trim();
				 passAgain = et_pwd2.getText().toString().trim();
				 // A phone number is one of the listed 13x/14x/15x/18x prefixes followed by eight
				 // digits, 11 digits in all. String.matches requires the whole string to match.
				 boolean isphone = login.matches("(13[0-9]|14[57]|15[012356789]|18[02356789])\\d{8}");
				 // A user name is 3 to 12 word characters (letters, digits, underscore). Matching
				 // either this pattern or the phone pattern is enough, so "abc" is accepted.
				 boolean isuser = login.matches("^\\w{3,12}$");
				 // The two lookaheads reject strings made only of digits or only of letters. So
				 // "abc123" passes, while "123456" and "abcdef" fail, as does anything outside 6
				 // to 20 ASCII letters and digits.
				 boolean ispwd = password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[a-zA-Z0-9]{6,20}");
				 // Checks run in order, and only the first failing one shows a toast. Empty input
				 // would also fail both patterns, so testing it first gives it its own message.
				 if (login.equals("")) {
					Toast.makeText(RegisterActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
				} else if (!(isphone||isuser)) {
					Toast.makeText(RegisterActivity.this, "你输入的用户名格式不对，请重新输入", Toast.LENGTH_SHORT).show();				
				} else if (password.equals("")) {
					Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				}else if (!ispwd){
					Toast.makeText(RegisterActivity.this, "密码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
				} else if (passAgain.equals("")){
					Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				}else if(!password.equals(passAgain)){
					Toast.makeText(RegisterActivity.this, "两次输入的密码不一致请输入正确密码", Toast.LENGTH_SHORT).show();
				} else {					
					URL = sp.getString("cityLink", "");//获取城市链接
					if(URL.equals("")){
						String url = Contest.URL+ "/Member/IsUnique";
						getRegister(url);
					}else{
						getRegister(URL+"/Member/IsUnique");
					}
					
				}
				 
			}

			
		 });
	}


	/**
	 * Asks the server whether login is still free. The reply arrives after onClick has returned,
	 * and the callback reads login, password and passAgain as they are at that moment.
	 */
	protected void getRegister(String url) {
		
		String sign = "gdddd";
		RequestParams params = new RequestParams();// 创建一个Request
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("login", login);
        //执行get请求
       HttpUtils http = new HttpUtils();
      	http.send(HttpRequest.HttpMethod.GET, url, params,// 发起请求
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
							JSONObject resjson = new JSONObject(responseInfo.result);
				    		// If the IsError key is missing, getString throws. The catch below
				    		// only prints the stack trace, so the user sees nothing.
				    		String IsError = resjson.getString("IsError");
				    		// Only the exact string "true" means the name is taken; any other
				    		// value goes on to registration.
				    		if(IsError.equals("true")){				    			
				    			Toast.makeText(RegisterActivity.this, "用户名已存在", Toast.LENGTH_SHORT).show();
				    		}else{	
				    			// The base address is read again here rather than reused from the
				    			// first request.
				    			URL = sp.getString("cityLink", "");//获取城市链接
								if(URL.equals("")){
									String url = Contest.URL+ "/Member/Reg";// post
									getJsonPost(password,passAgain,url);
								}else{
									getJsonPost(password,passAgain,URL+"/Member/Reg");
								}
								
				    		}
						} catch (Exception e) {
							e.printStackTrace();
						}
						 
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(RegisterActivity.this, "注册失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
					}
				});
	}


	/**
	 * Takes the typed passwords and replaces the password and passAgain fields with MD5 applied
	 * twice, i.e. MD5 of the MD5 hex text. Only these hashed values go into the POST body. Equal
	 * inputs still give equal hashes, so the server can compare them.
	 */
	protected void getJsonPost(String plainPassword,String plainPassAgain,String url) {
		
		MD5new md5 = new MD5new();
		password = md5.getMD5(md5.getMD5(plainPassword));
		passAgain = md5.getMD5(md5.getMD5(plainPassAgain));
		String sign = "gdddd";
       RequestParams params = new RequestParams();// 创建一个Request
       params.addBodyParameter("sign", sign);
       params.addBodyParameter("login", login);
       params.addBodyParameter("password", password);
       params.addBodyParameter("passAgain", passAgain);
       //执行post请求
      HttpUtils http = new HttpUtils();
      	http.send(HttpRequest.HttpMethod.POST, url, params,// 发起请求
				new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							System.out.println("reply:"
									+ responseInfo.result);// 显示请求结果
							// IsError "false" means the account was created. Any other value shows
							// the server's Message text.
							JSONObject resjson = new JSONObject(responseInfo.result);
							String isErro = resjson.getString("IsError");
							if(isErro.equals("false")){
							Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();	
							intent = new Intent(RegisterActivity.this, LoginActivity.class);
			    			startActivity(intent);
			    			// Finishing removes the registration screen, so pressing back in
			    			// LoginActivity does not return here.
			    			RegisterActivity.this.finish();
							}else{
								Toast.makeText(RegisterActivity.this, resjson.getString("Message"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a transport failure, the library's raw message text is shown as the
						// toast.
						Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
						System.out.println("reply:" + msg);
					}
				});
		
	}
	
}
