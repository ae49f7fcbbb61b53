/*
 * Shows the login screen and signs the user in with two chained requests. After the trimmed phone
 * and password are checked for being non-empty, checkAccountExists asks /Member/IsUnique whether
 * the account is registered. Only when that reply's IsError is not "false" does getJsonPost send
 * the password, passed twice through getMD5, to /Member/SignIn. Both requests use the "cityLink"
 * base stored in the "loginStatus" preferences, or Contest.URL when it is empty. A successful
 * sign-in saves the account to "phoneXml", writes the member Id and a "true" status to
 * "loginStatus", then opens MainActivity.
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

import com.ab.http.AbHttpUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import www.ybl365.com.Utils.Contest;
import www.ybl365.com.Utils.MD5new;

/**
 * 登陆界面
 *
 */
public class LoginActivity extends Activity {
    private EditText et_pwd;
    private EditText et_phone;
    private Button btn;
    private TextView register_tv;
    private LinearLayout btn_down;
    /**
     * Set to "log" in getJsonPost; checkAccountExists uses its own local sign instead.
     */
    private String sign;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Stored as a field rather than passed along, because both asynchronous callbacks read it
     * after the click handler has returned.
     */
    protected String login;
    /**
     * Holds the trimmed plain password until getJsonPost overwrites it with the hashed value that
     * is sent and saved.
     */
    protected String pass;
    private AbHttpUtil mAbHttpUtil;
    /**
     * Cached "cityLink" base address; it is read again before each request, so a change made by
     * another screen is picked up.
     */
    private String URL;
    private static final String DEFAULT_URL = "file:///android_asset/md5.html";
    private WebView webView;
    protected Intent intents;
    protected Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        btn_down=(LinearLayout) findViewById(R.id.btn_down);
        register_tv=(TextView) findViewById(R.id.register_login_tv);
        register_tv.setVisibility(View.VISIBLE);
        btn_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Marks the user as logged out in "loginStatus" before going back to MainActivity.
                SharedPreferences sp = getSharedPreferences("loginStatus",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putString("status", "false");
                // commit writes synchronously, so the "false" status is stored before MainActivity
                // starts.
                ed.commit();

                Intent intent = new Intent(LoginActivity.this,
                        MainActivity.class);
                startActivity(intent);
            }
        });
        // sp must be assigned before initView, which calls sp.edit() to build the editor used
        // after a successful sign-in.
        sp = getSharedPreferences("loginStatus", Context.MODE_PRIVATE);// 私有
        URL = sp.getString("cityLink", "");
        initView();

    }

    /**
     * 找到控件
     */

    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn = (Button) findViewById(R.id.login_btn);
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        editor = sp.edit();
        addlistener();
    }

    /**
     *添加监听
     */
    private void addlistener() {
        register_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(LoginActivity.this,
                        RegisterActivity.class);
                startActivity(intent);
                // Finishing here means Back from the register screen does not return to this login
                // screen.
                finish();
            }
        });
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both values are re-read from the fields on every click, so the hash applied in
                // getJsonPost is never applied to an already hashed password.
                login = et_phone.getText().toString().trim();
                pass = et_pwd.getText().toString().trim();
                // 如果账号为空
                if (login.equals("")) {
                    Toast.makeText(LoginActivity.this, "账号不能为空", Toast.LENGTH_SHORT)
                            .show();
                } else if (pass.equals("")) {
                    Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
                            .show();
                } else {//账号密码不为空
                    URL = sp.getString("cityLink", "");
                    // An empty "cityLink" falls back to the default host, e.g. Contest.URL +
                    // "/Member/IsUnique"; otherwise the stored base is used with the same path.
                    if (URL.equals("")) {
                        String url = Contest.URL + "/Member/IsUnique";
                        checkAccountExists(url);
                    } else {
                        checkAccountExists(URL + "/Member/IsUnique");
                    }
                }
            }
        });
    }

    /**
     * 检测账号是否存在，存在则登陆
     *
     * @param url
     */
    protected void checkAccountExists(String url) {
        // Sends sign and the typed login to the uniqueness check; no password is sent at this
        // step.
        String sign = "gdddd";
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", sign);
        params.addBodyParameter("login", login);// 电话

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A network failure here ends the attempt; the sign-in request is never
                        // sent.
                        Toast.makeText(LoginActivity.this, "登陆失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(
                                    responseInfo.result);
                            // 如果账号唯一则用户名不存在

                            if (json.getString("IsError").equals(
                                    "false")) {
                                Toast.makeText(LoginActivity.this, "用户名不存在",
                                        Toast.LENGTH_SHORT).show();

                            } else {// 如果賬號存在
                                // The base address is re-read inside the callback, so the sign-in
                                // uses whatever "cityLink" holds when this reply arrives.
                                URL = sp.getString("cityLink", "");// url 地址

                                if (URL.equals("")) {
                                    String url = Contest.URL
                                            + "/Member/SignIn?";
                                    getJsonPost(pass, url);
                                } else {
                                    getJsonPost(pass, URL
                                            + "/Member/SignIn?");
                                }
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON or has no IsError key ends here with only a
                            // stack trace, and the user sees no message.
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 解析密码  登陆
     *
     * @param password
     * @param url
     */
    protected void getJsonPost(String password, String url) {
        MD5new md5new = new MD5new();
        // getMD5 is applied to its own output, and the result replaces the pass field, so the same
        // double-hashed value is both posted and saved below.
        pass = md5new.getMD5(md5new.getMD5(password));
        sign = "log";
        RequestParams params = new RequestParams();
        params.addBodyParameter("login", login);
        params.addBodyParameter("sign", sign);
        params.addBodyParameter("pass", pass);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params,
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

                            JSONObject resjson = new JSONObject(responseInfo.result);
                            // 判断用户名和密码是否正确
                            if (resjson.getString("IsError").equals(
                                    "false")) {
                                Toast.makeText(LoginActivity.this, "登陆成功",
                                        Toast.LENGTH_SHORT).show();
                                SharedPreferences spphone = getSharedPreferences(
                                        "phoneXml", Context.MODE_PRIVATE);
                                SharedPreferences.Editor et = spphone
                                        .edit();
                                // Clearing and committing first removes any earlier account's keys
                                // before the new login and hashed pass are written.
                                et.clear().commit();// 清空以前的数据
                                et.putString("login", login);// 账号
                                et.putString("pass", pass);// Pass密码
                                et.commit();
                                // 解析Id的编号
                                String Id = resjson.getJSONObject("Data").getString("Id");
                                System.out.println(Id);
                                // 保存ID編號
                                editor.putString("mid", Id);
                                editor.putString("status", "true");
                                editor.commit();

                                intent = new Intent(
                                        LoginActivity.this,
                                        MainActivity.class);
                                startActivity(intent);
                                // Finishing removes the login screen from the back stack once the
                                // user is signed in.
                                finish();
                            } else {
                                Toast.makeText(LoginActivity.this, "用户名和密码错误",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("reply:" + msg);
                        // Any transport failure of the sign-in request ends here; nothing is
                        // saved.
                        Toast.makeText(LoginActivity.this, "登陆失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
