/*
 * Lists the signed-in member's delivery addresses and routes to the screens for viewing and adding
 * them. The base address "cityLink" and the member id "mid" come from the "loginStatus"
 * preferences. getAddress requests /Member/AddressList with mid, turns each entry of the reply's
 * Data array into an Address, and swaps those entries into mlist behind a new AddressAdapter. The
 * list is fetched from inview during onCreate and again in every onResume. Tapping a row stores
 * that address's Id in "loginStatus" and opens AddressX; the back and add buttons open
 * AssetManager and NewAddress, and each of these three moves finishes this screen.
 */
package www.ybl365.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import www.ybl365.com.Bean.Address;
import www.ybl365.com.Utils.Contest;
import www.ybl365.com.adapter.AddressAdapter;

/**
 *
 * 地址管理  返回个人资产
 *
 */
public class MyAddress extends Activity {

    private ImageView btn_down;
    private TextView tetil;
    private TextView register_tv;
    private ImageView image1;
    private ImageView image;
    private ImageView image_add;
    private ListView listview;
    /**
     * Backing list shown by the adapter; row positions from clicks index straight into it.
     */
    private List<Address> mlist;
    /**
     * Reused for each parsed row and for the tapped row in the click listener.
     */
    private Address address;
    private SharedPreferences sp;// 私有
    /**
     * Member id sent with each list request; it is "" when no id has been saved.
     */
    private String mid;
    private SharedPreferences.Editor editor;
    private AddressAdapter adapter;
    private String URL;//连接地址
    private String addressid;
    protected Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_address);
        btn_down = (ImageView) findViewById(R.id.btn_down);
        tetil = (TextView) findViewById(R.id.tetil);
        tetil.setText(R.string.address_manager);
        image_add = (ImageView) findViewById(R.id.image_add);
        sp = getSharedPreferences("loginStatus", Context.MODE_PRIVATE);// 私有
        // Read here, before inview, because inview already uses URL to build the first request.
        URL = sp.getString("cityLink", "");//
        btn_down.setOnClickListener(new OnClickListener() {

            //返回个人资产

            @Override
            public void onClick(View v) {
                intent = new Intent(MyAddress.this, AssetManager.class);
                startActivity(intent);
                finish();
            }
        });
        // Must run after sp and URL are set, since it starts the first fetch from them.
        inview();//找到控件
        //添加 地址
        image_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(MyAddress.this, NewAddress.class);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        // Runs on every return to this screen, including just after onCreate, so an address added
        // in NewAddress shows up without further steps.
        super.onResume();

        if (URL.equals("")) {

            String url = Contest.URL + "/Member/AddressList?";
            getAddress(url);

        } else {
            getAddress(URL + "/Member/AddressList?");
        }
    }

    /**
     *初始化找到控件
     */
    private void inview() {
        listview = (ListView) findViewById(R.id.adress_list);
        // Registering the listener before mlist exists is harmless, because the listener only
        // reads mlist when a row is tapped.
        addListener();//点击事件
        mlist = new ArrayList<Address>();
        // This first adapter is not attached to the ListView; the list is attached only in
        // onSuccess.
        adapter = new AddressAdapter(this, mlist);//适配器
        sp = getSharedPreferences("loginStatus", Context.MODE_PRIVATE);// 私有
        mid = sp.getString("mid", "");//Id编号
        editor = sp.edit();
        if (URL.equals("")) {

            String url = Contest.URL + "/Member/AddressList?";
            getAddress(url);

        } else {
            getAddress(URL + "/Member/AddressList?");
        }

    }

    /**
     * 解析数据方式
     *
     * @param url
     */
    public void getAddress(String url) {
        String sign = "123";
        // Collects one reply's rows so that mlist is replaced in a single step after parsing
        // finishes.
        final List<Address> list = new ArrayList<Address>();
        RequestParams params = new RequestParams();
        params.addBodyParameter("mid", mid);// 用户Id编号
        params.addBodyParameter("sign", sign);
        HttpUtils http = new HttpUtils();
        // A cache expiry of 0 keeps a repeated fetch from being answered by HttpUtils' response
        // cache, so fresh server data is loaded each time.
        http.configCurrentHttpCacheExpiry(0);
        http.configDefaultHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, url, params,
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
                            JSONObject resjson = new JSONObject(
                                    responseInfo.result);
                            //判断是否错误！
                            if (resjson.getString("IsError").equals("false")) {

                                JSONArray array = resjson.getJSONArray("Data");//解析：Data

                                // An empty Data array skips the update entirely, so mlist keeps
                                // its previous entries instead of being cleared.
                                if (array != null && array.length() != 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject json = array
                                                .getJSONObject(i);//
                                        address = new Address();
                                        address.setUser_name(json
                                                .getString("Consignee"));
                                        address.setUser_address(json
                                                .getString("Address"));
                                        address.setUser_phone(json
                                                .getString("Mobile"));
                                        addressid = json.getString("Id");
                                        address.setId(addressid);//id编号
                                        list.add(address);//添加数据
                                    }
                                    // mlist is cleared and refilled rather than reassigned, so the
                                    // same list object stays shared with the click listener.
                                    mlist.clear();
                                    if (list != null && list.size() > 0) {
                                        mlist.addAll(list);
                                        // A new adapter over mlist is built and attached on each
                                        // successful fetch.
                                        adapter = new AddressAdapter(
                                                MyAddress.this, mlist);
                                        adapter.notifyDataSetChanged();// 更新适配器
                                        listview.setAdapter(adapter);
                                        // Emptying the local list after the copy has no effect on
                                        // mlist, which now holds its own references.
                                        list.clear();

                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("reply:" + msg);
                        // On failure the previously shown rows remain.
                        Toast.makeText(MyAddress.this, "获取收货地址失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 点击事件
     */
    private void addListener() {
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The tapped position is the index into mlist, which is the same list the adapter
                // displays.
                address = mlist.get(position);//得到位置与内容
                // Stored under "Id" in "loginStatus", next to "mid" and "cityLink".
                editor.putString("Id", address.getId()).commit();//点击的地址id

                Log.e("地址", position + "");
                Intent intent = new Intent(MyAddress.this, AddressX.class);
                intent.putExtra("user_name", address.getUser_name());
                intent.putExtra("user_phone", address.getUser_phone());
                intent.putExtra("user_address", address.getUser_address());

                startActivity(intent);
                // Finishing here means this screen is recreated, and refetches, when the user
                // comes back to it.
                finish();
            }
        });

    }

}
