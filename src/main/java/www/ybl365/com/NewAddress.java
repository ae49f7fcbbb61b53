/*
 * Lets the user enter a new delivery address and submit it for the signed-in member. The click
 * handler copies the four trimmed fields into members, rejects the first empty one with a toast,
 * and otherwise calls postAddress. postAddress posts mid, the phone, the consignee, the street
 * joined to the door number, and IsDefault "true" to /Member/AddrCreate on the "cityLink" base, or
 * on Contest.URL when that is empty. A reply with IsError "false" returns to MyAddress; any other
 * reply shows the server's Message.
 */
package www.ybl365.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 新建地址
 *
 *
 */
public class NewAddress extends Activity {
    private ImageView btn_down;
    private TextView tetil;
    private Button address_btn;
    private EditText user_name, user_phone, user_address, user_door;
    private SharedPreferences sp;
    private String URL;
    private String mid;
    /**
     * Consignee, userAddress, Mobile and udoor are filled by the click handler and read by
     * postAddress, so they must be set before it runs.
     */
    private String Consignee;
    /**
     * Street text with the door number appended, built in postAddress.
     */
    private String Address;
    protected String userAddress;
    protected String Mobile;
    protected String udoor;
    protected Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_address);
        btn_down = (ImageView) findViewById(R.id.btn_down);
        tetil = (TextView) findViewById(R.id.tetil);
        tetil.setText(R.string.add_addresss);
        btn_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(NewAddress.this, MyAddress.class);
                startActivity(intent);
                finish();
            }
        });
        initView();
    }

    private void initView() {
        user_name = (EditText) findViewById(R.id.user_name);
        user_phone = (EditText) findViewById(R.id.user_phone);
        user_address = (EditText) findViewById(R.id.user_address);
        user_door = (EditText) findViewById(R.id.user_door);
        address_btn = (Button) findViewById(R.id.address_btn);
        sp = getSharedPreferences("loginStatus", Context.MODE_PRIVATE);// 私有
        // Member id the address is created for; it is "" when no id has been saved.
        mid = sp.getString("mid", "");//得到ID编码
        URL = sp.getString("cityLink", "");
        addListener();


    }

    private void addListener() {
        address_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Consignee = user_name.getText().toString().trim();
                userAddress = user_address.getText().toString().trim();
                Mobile = user_phone.getText().toString().trim();
                // Trimmed values, so fields holding only spaces fail the empty checks below.
                udoor = user_door.getText().toString().trim();
                //如果收货人为空
                if (Consignee.equals("")) {
                    Toast.makeText(NewAddress.this, "收货人不能为空", Toast.LENGTH_SHORT).show();
                }
                //收货地址为空
                else if (userAddress.equals("")) {
                    Toast.makeText(NewAddress.this, "收货地址不能为空", Toast.LENGTH_SHORT).show();
                }
                //电话不能为空
                else if (Mobile.equals("")) {
                    Toast.makeText(NewAddress.this, "电话不能为空", Toast.LENGTH_SHORT).show();
                }
                //门牌号不能为空
                else if (udoor.equals("")) {
                    Toast.makeText(NewAddress.this, "门牌号不能为空", Toast.LENGTH_SHORT).show();
                }
                //都不为空的情况下
                else {
                    // With no "cityLink" saved the request goes to Contest.URL +
                    // "/Member/AddrCreate".
                    if (URL.equals("")) {
                        String url = Contest.URL + "/Member/AddrCreate";
                        postAddress(url);
                    } else {
                        postAddress(URL + "/Member/AddrCreate");
                    }
                }
            }
        });

    }

    //传输到指定位置
    protected void postAddress(String url) {
        // Every address created here is sent marked as the default.
        String IsDefault = "true";
        String sign = "123";
        // Joined with no separator: street "Main Rd 5" and door "Room 301" become "Main Rd 5Room
        // 301".
        Address = userAddress + udoor;
        RequestParams params = new RequestParams();
        params.addBodyParameter("mid", mid);
        params.addBodyParameter("sign", sign);
        params.addBodyParameter("Mobile", Mobile);
        params.addBodyParameter("Consignee", Consignee);
        params.addBodyParameter("Address", Address);
        params.addBodyParameter("IsDefault", IsDefault);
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
                            System.out.println("reply:" + responseInfo.result);
                            JSONObject resjson = new JSONObject(responseInfo.result);
                            // Success returns to MyAddress, whose onResume fetches the list again
                            // so the new entry appears.
                            if (resjson.getString("IsError").equals("false")) {
                                intent = new Intent(NewAddress.this, MyAddress.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // If the reply has no Message key, getString throws into the catch
                                // and no toast is shown.
                                Toast.makeText(NewAddress.this, resjson.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Replies that are not JSON end here silently, and the form stays
                            // open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("reply:" + msg);
                        // The entered values stay in the form, so the user can tap the button
                        // again.
                        Toast.makeText(NewAddress.this, "保存地址失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
                    }

                });

    }
}
