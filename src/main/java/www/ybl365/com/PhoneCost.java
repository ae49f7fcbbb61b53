/*
 * Phone top-up screen that checks a typed mobile number, offers recharge amounts and places the
 * order. When the input reaches 11 characters, an attribution lookup shows the number's province,
 * city and carrier. GetList loads sku and price lists whose indexes match the fixed spinner
 * labels, so picking position i sets pSkuid and the price shown. pay validates the fields and asks
 * /Payment/Repeat whether an order is allowed. Only then does TijiaoHuaFei post /Payment/Hforder
 * and open QuerenChongzhi with the number, price and returned order id. Because mobile and price
 * are captured in pay, TijiaoHuaFei is meant to run after it.
 */
package www.ybl365.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话费充值界面
 */

public class PhoneCost extends Activity {
    /**
     * Sku of the chosen amount, set only when the spinner position falls inside the loaded list;
     * pay and TijiaoHuaFei both send it as skuid.
     */
    String pSkuid;
    private Context context;
    private TextView Child_Menu_Title;
    private RequestQueue mQueue;
    private Spinner spinner;
    private EditText phone_shuru;
    private TextView phone_hedui;
    private TextView phone_yunying;
    /**
     * Parallel lists filled by parseResultList; index i in each matches spinner position i.
     */
    private List<String> listPrice;
    private List<String> ListName;
    private List<String> SkList;
    private Intent intent;
    private String mid;
    private String URL;
    /**
     * Order id taken from the Data field of the Hforder reply.
     */
    private String orderNum;
    /**
     * mobile and price are captured in pay and read again in the TijiaoHuaFei callback, so they
     * keep the values from the moment pay was pressed.
     */
    private String mobile;
    private String price;
    private String amount;
    private SharedPreferences sp;
    private TextView phone_num_shiji;
    private TextView cost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_cost);
        context = this;
        mQueue = Volley.newRequestQueue(this);
        Child_Menu_Title = (TextView) findViewById(R.id.Child_Menu_Title);
        Child_Menu_Title.setText("话费充值");

        spinner = (Spinner) findViewById(R.id.phone_num);
        phone_shuru = (EditText) findViewById(R.id.phone_shuru);
        phone_hedui = (TextView) findViewById(R.id.phone_hedui);
        phone_yunying = (TextView) findViewById(R.id.phone_yunying);
        phone_num_shiji = (TextView) findViewById(R.id.phone_num_shiji);

        sp = context.getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
        // Member id from the loginStatus preferences, an empty string when the key is absent; it
        // is sent with the order.
        mid = sp.getString("mid", "");

        // Server base from the cityLink preference, with a fixed default; every request URL is
        // built on it.
        URL = sp.getString("cityLink", "http://api.mall.example");

        initSpinner();
        spinner.setSelection(0, true); // 设置默认选中项
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // listPrice stays null until the list reply is parsed, and the server may return
                // fewer entries than the eight labels, so out-of-range positions change nothing.
                if (listPrice != null && position < listPrice.size()) {
                    phone_num_shiji.setText(listPrice.get(position));
                    pSkuid = SkList.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // GetList runs once here, with whatever the number field holds at creation; later typing
        // does not reload the amounts.
        GetList();
        initView();
    }

    private void GetList() {

        // The reply only fills the lists; failures are silent, leaving listPrice null so spinner
        // picks change nothing.
        mQueue.add(new StringRequest(Request.Method.GET, URL + "/Payment/List?sign=123&mobile=" + phone_shuru.getText().toString().trim(), new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                parseResultList(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /**
     * 更改即时标题，监听输入条目
     */
    private void initView() {
        phone_shuru.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (start == 3) {
                    phone_hedui.setText(phone_hedui.getText().toString() + "-");
                }
                if (start == 7) {
                    phone_hedui.setText(phone_hedui.getText().toString() + "-");
                }
                phone_hedui.setText(phone_shuru.getText().toString());

                // Clearing the input also clears the carrier line.
                if ("".equals(phone_shuru.getText().toString())) {

                    phone_yunying.setText("");
                }
                // start is where the edit began and count how many characters were inserted;
                // typing a digit after 10 gives 10 + 1 = 11, and pasting 11 digits into an empty
                // field gives 0 + 11, and either triggers the attribution lookup.
                if (start + count == 11) {

                    mQueue.add(new StringRequest(Request.Method.GET, URL + "/Payment/Attribution?sign=123&mobile=" + phone_shuru.getText().toString().trim(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {

                            parseResult(result);

                            System.out.print(result);

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, "网络不给力亲！", Toast.LENGTH_SHORT).show();
                        }
                    }));

                } else {
                    // Edits that end past 11 characters, such as 11 + 1, show a wrong-number toast
                    // instead.
                    if (start + count > 11) {
                        Toast.makeText(context, "请输入正确的手机号！", Toast.LENGTH_SHORT)
                                .show();
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void parseResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only an IsError of "false" is handled; anything else is ignored without a message.
            if (jsonObject.getString("IsError").equals("false")) {


                // Data holds an object with code and data, and data in turn holds province, city
                // and sp; each level is parsed again with new JSONObject.
                String Data = jsonObject.getString("Data");

                JSONObject jsonData = new JSONObject(Data);
                String code = jsonData.getString("code");
                String data = jsonData.getString("data");
                JSONObject json = new JSONObject(data);
                String province = json.getString("province");
                String city = json.getString("city");
                String sp = json.getString("sp");


                // All three fields are read before code is checked, so a reply missing any of them
                // ends in the catch with no toast; code "0" shows "province city carrier".
                if (code.equals("0")) {

                    phone_yunying.setText(province + " " + city + " " + sp);
                } else {
                    Toast.makeText(context, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseResultList(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("IsError").equals("false")) {

                String skuid;
                String name;
                String price;

                // The lists are rebuilt from scratch, so a new reply replaces the old entries
                // rather than adding to them.
                JSONArray data = jsonObject.getJSONArray("Data");
                SkList = new ArrayList<String>();
                ListName = new ArrayList<String>();
                listPrice = new ArrayList<String>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonData = data.getJSONObject(i);
                    skuid = jsonData.getString("skuid");
                    name = jsonData.getString("name");
                    jsonData.getString("amount");
                    price = jsonData.getString("price");

                    SkList.add(skuid);
                    listPrice.add(price);
                    ListName.add(name);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交订单，跳转到提交订单见
     *
     * @param v
     */
    public void pay(View v) {
        // The number and the shown price are read here and reused by the order callback.
        mobile = phone_shuru.getText().toString().trim();
        price = phone_num_shiji.getText().toString().trim();
        // An empty number is reported first; the price check runs only when a number is present.
        if (mobile.equals("")) {
            Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (price.equals("")) {
            Toast.makeText(context, "充值金额不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks the server whether this number and sku may be ordered now; a Data of the string
        // "true" goes on to TijiaoHuaFei, and any other value is shown as too many attempts.
        String url = URL + "/Payment/Repeat";
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", "123");
        params.addBodyParameter("mobile", phone_shuru.getText().toString());
        params.addBodyParameter("skuid", pSkuid);
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("Data");

                    if (data.equals("true")) {
                        TijiaoHuaFei();
                    } else {
                        Toast.makeText(context, "你的操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, "网络不给力亲！", Toast.LENGTH_SHORT).show();
            }
        });

    }

    // 提交话费订单
    public void TijiaoHuaFei() {

        // 充值 Hforder

        String url = URL + "/Payment/Hforder";
        // The order carries the number, the selected sku and the member id from preferences.
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", "123");
        params.addBodyParameter("mobile", phone_shuru.getText().toString());
        params.addBodyParameter("skuid", pSkuid);
        params.addBodyParameter("mid", mid);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, "网络不给力亲！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject resjson = new JSONObject(responseInfo.result);
                    // Data of the reply is taken as the order id and passed on as oid.
                    orderNum = resjson.getString("Data");
                    // The confirmation screen gets mobile and price as captured in pay, not
                    // re-read from the fields.
                    Intent intent = new Intent(PhoneCost.this, QuerenChongzhi.class);
                    intent.putExtra("phonenum", mobile);
                    intent.putExtra("price", price);
                    System.out.println(">>>>>>>>>>>>" + orderNum);
                    intent.putExtra("oid", orderNum);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initSpinner() {
        // The labels are fixed; only their position links them to SkList and listPrice, so entry i
        // of the server list must match label i.
        final String[] arr = {"10元", "20元", "30元", "50元", "100元", "200元", "300元", "500元"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arr);
        spinner.setAdapter(arrayAdapter);
    }

    /**
     * Opens the search screen.
     */
    public void Child_Search(View v) {
        Intent intent = new Intent(context, Sousu.class);
        startActivity(intent);
    }
}
