/*
 * Shows the member's saved delivery addresses in a drop-down PopupWindow and lets a tap mark one
 * as the default. The constructor reads the base URL from the cityLink entry of the loginStatus
 * preferences, then either opens the AssetManager activity when Mid is null or requests the
 * address list; the window is built right after, while the list arrives later through the xUtils
 * callback. That callback parses the JSON with Gson into MyPopAddress, binds a HomePopAdapter and
 * installs a click handler that sends AddrMark and, on success, calls initPopList again to reload.
 * While rendering, the adapter copies any default address into the supplied TextView and the
 * address preference.
 */
package www.ybl365.com.POP;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import www.ybl365.com.AssetManager;
import www.ybl365.com.Bean.MyPopAddress;
import www.ybl365.com.R;

public class PopMenu {
    private Context context;
    private PopupWindow popupWindow;
    private ListView listView;
    private HomePopAdapter popAdapter;
    private List<MyPopAddress.DataEntity> dataList;
    private MyPopAddress myPopAddress;
    private ArrayList<String> itemList = new ArrayList<String>();
    private int checkedIndex = -1;// 选中的条目
    /**
     * Set by getView to the position of the last drawn default row; stays -1 until such a row is
     * drawn.
     */
    private int checkindex = -1;
    private String URL;
    private TextView mhome_address;
    private int mposition;
    private String Mid;
    private SharedPreferences sp;
    /**
     * One field shared by every getView call; each call reassigns it before use, so during a call
     * it refers to the row being bound.
     */
    private ViewHolder holder;// ListView优化

    public PopMenu(Context context, String Mid, TextView mhome_address) {
        super();
        this.context = context;
        this.Mid = Mid;
        this.mhome_address = mhome_address;
        View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
        // The cityLink entry is written by PopMenuCity after a city switch; until then the
        // fallback is the base for both address requests.
        sp = context.getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
        URL = sp.getString("cityLink", "http://api.shop.example");

        // Must be assigned before initPopList, since the asynchronous response sets the adapter
        // and click listener on this ListView.
        listView = (ListView) view.findViewById(R.id.listView);
        initPopList();
        // Width is a fixed 900 pixels, not density-scaled; height wraps the list content.
        popupWindow = new PopupWindow(view, 900,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 自定义动画效果
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // 设置背景填充
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Runs from the constructor and again after a successful AddrMark reply; with a null Mid it
     * starts AssetManager instead and the popup stays empty.
     */
    private void initPopList() {
        if (Mid == null) {
            Intent intent = new Intent(context, AssetManager.class);
            context.startActivity(intent);
        } else {
            getAddressJoSn();
        }
    }

    protected void getAddressJoSn() {
        HttpUtils httpUtils = new HttpUtils();
        // The base URL was read once in the constructor, so a city changed later is not picked up
        // by this instance.
        final String url = URL + "/Member/AddressList?";
        RequestParams params = new RequestParams();

        params.addBodyParameter("mid", Mid);
        params.addBodyParameter("sign", "123");
        // 设置该请求的缓存周期0为不缓存
        httpUtils.configDefaultHttpCacheExpiry(0);
        // Setting both the default and the per-request expiry to 0 keeps a reload after AddrMark
        // from returning a cached list with the old default.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure only a toast is shown; any list already bound stays as it
                        // was.
                        Toast toast = Toast.makeText(context, "获取收货地址失败，请检查你的网络！",
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println("CID:--------" + Mid);
                        Gson gson = new Gson();
                        myPopAddress = new MyPopAddress();
                        myPopAddress = gson.fromJson(responseInfo.result,
                                MyPopAddress.class);
                        dataList = myPopAddress.getData();
                        // When Data is null nothing is rebound, so the previous adapter and
                        // listener remain.
                        if (dataList != null) {
                            // The row count is fixed here from the current list size; the adapter
                            // does not follow later changes to that list.
                            popAdapter = new HomePopAdapter(context,
                                    dataList.size(), dataList);
                            listView.setAdapter(popAdapter);
                            listView.setFocusableInTouchMode(true);
                            listView.setFocusable(true);
                            // Installed each time a list arrives, so it replaces any listener
                            // passed earlier to setOnItemClickListener.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                // 设置默认地址
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    HttpUtils httpUtils = new HttpUtils();
                                    final String url = URL + "/Member/AddrMark?";
                                    RequestParams params = new RequestParams();
                                    params.addBodyParameter("mid", Mid);
                                    // The row position indexes straight into dataList, which the
                                    // adapter draws in the same order; dataList holds the most
                                    // recently loaded list.
                                    params.addBodyParameter("id", dataList
                                            .get(position).getId() + "");
                                    params.addBodyParameter("sign", "123");
                                    // 设置该请求的缓存周期0为不缓存
                                    httpUtils.configDefaultHttpCacheExpiry(0);
                                    httpUtils.configCurrentHttpCacheExpiry(0);
                                    httpUtils.send(
                                            HttpRequest.HttpMethod.GET, url,
                                            params,
                                            new RequestCallBack<String>() {
                                                @Override
                                                public void onFailure(
                                                        HttpException error,
                                                        String msg) {
                                                    Toast toast = Toast
                                                            .makeText(
                                                                    context,
                                                                    "设置默认地址失败，请检查你的网络！",
                                                                    Toast.LENGTH_SHORT);
                                                    toast.show();
                                                }

                                                @Override
                                                public void onSuccess(
                                                        ResponseInfo<String> markInfo) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(
                                                                markInfo.result);
                                                        // getBoolean accepts a JSON boolean or the strings
                                                        // true and false; a missing IsError or Message key
                                                        // throws, is caught below and shows no toast.
                                                        boolean IsEttor = jsonObject.getBoolean("IsError");
                                                        String Message = jsonObject.getString("Message");
                                                        if (!IsEttor) {
                                                            // Reloading fetches the list again so the default
                                                            // marker moves to the chosen address; the server
                                                            // Message is toasted in both branches.
                                                            initPopList();
                                                            Toast toast = Toast.makeText(context, Message, Toast.LENGTH_SHORT);
                                                            toast.show();
                                                        } else {
                                                            Toast toast = Toast.makeText(context, Message, Toast.LENGTH_SHORT);
                                                            toast.show();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 设置条目点击监听
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Takes effect only until the address list loads, when getAddressJoSn installs its own
        // handler on the same ListView.
        listView.setOnItemClickListener(listener);
    }

    /**
     * 初始化集合数据
     */
    public void addItems(String[] items) {
        // Appends in array order and keeps duplicates; rows shown in the popup come from the
        // address data, not from this list.
        for (String s : items) {
            itemList.add(s);
        }
    }

    public void addItem(String item) {
        itemList.add(item);
    }

    /**
     * 显示在Parent下方
     */
    public void showAsDropDown(View parent) {
        // The focus and outside-touch flags are set after showing, so update() is what applies
        // them to the window already on screen.
        popupWindow.showAsDropDown(parent);

        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
        popupWindow.update();
    }

    /**关闭弹窗*/
    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Inner, not static, because getView writes the outer holder, checkindex and mhome_address
     * fields.
     */
    public class HomePopAdapter extends BaseAdapter {
        private Context mcontext;
        private int mySize;
        private List<MyPopAddress.DataEntity> mdataList;
        private List<String> HomePopName;
        private List<String> HomePopPhone;
        private List<String> HomePopAddress;

        public HomePopAdapter(Context context, int size, List<MyPopAddress.DataEntity> dataList) {
            this.mcontext = context;
            this.mySize = size;
            this.mdataList = dataList;
        }

        @Override
        public int getCount() {
            // Returns the size passed to the constructor rather than mdataList.size(), so both
            // must describe the same list.
            return mySize;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item or id here; the click handler looks addresses up by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A null convertView means no recycled row exists, so a row is inflated and its views
            // cached in a new ViewHolder stored as the tag; otherwise the cached holder is reused.
            if (convertView == null) {// 加载布局
                convertView = LayoutInflater.from(mcontext).inflate(
                        R.layout.pomenu_item, null);
                holder = new ViewHolder();
                holder.LL_PopAddress = (LinearLayout) convertView
                        .findViewById(R.id.LL_PopAddress);
                holder.popmenu_itme_name = (TextView) convertView
                        .findViewById(R.id.popmenu_itme_name);
                holder.popmenu_itme_phone = (TextView) convertView
                        .findViewById(R.id.popmenu_itme_phone);
                holder.popmenu_itme_address = (TextView) convertView
                        .findViewById(R.id.popmenu_itme_address);
                holder.popmenu_itme_image_normal = (ImageView) convertView
                        .findViewById(R.id.image_normal);
                holder.item_ll_pop_address = (LinearLayout) convertView
                        .findViewById(R.id.item_ll_pop_address);
                convertView.setTag(holder);// 绑定ViewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag();// 获取ViewHolder对象
            }
            // All three lists are rebuilt from the whole data set on every call, so drawing 5 rows
            // performs 5 × 5 = 25 additions to each list, and only the entry at position is used.
            HomePopName = new ArrayList<String>();
            HomePopPhone = new ArrayList<String>();
            HomePopAddress = new ArrayList<String>();

            for (int i = 0; i < mdataList.size(); i++) {
                HomePopName
                        .add(mdataList.get(i).getConsignee());
                HomePopPhone
                        .add(mdataList.get(i).getMobile());
                HomePopAddress
                        .add(mdataList.get(i).getAddress());
            }

            holder.popmenu_itme_name
                    .setText(HomePopName.get(position));
            holder.popmenu_itme_phone.setText(HomePopPhone
                    .get(position));
            holder.popmenu_itme_address.setText(HomePopAddress
                    .get(position));
            holder.popmenu_itme_image_normal
                    .setSelected(mdataList.get(position).isIsDefault());
            // Drawing a default row has side effects: checkindex, the supplied TextView and the
            // address preference take its values, so if several rows are flagged default the last
            // one drawn wins, and off-screen rows write nothing until scrolled in.
            if (mdataList.get(position).isIsDefault()) {
                checkindex = position;
                mhome_address.setText(HomePopAddress.get(position));
                final SharedPreferences sp = context.getSharedPreferences(
                        "loginStatus", Context.MODE_PRIVATE);
                final SharedPreferences.Editor ed = sp.edit();
                ed.putString("address", HomePopAddress.get(position));
                // commit writes synchronously on the calling thread, which for getView is the UI
                // thread.
                ed.commit();
            }

            return convertView;
        }

    }

    // ListView优化
    private final class ViewHolder {
        LinearLayout LL_PopAddress;
        TextView popmenu_itme_name;
        TextView popmenu_itme_phone;
        TextView popmenu_itme_address;
        ImageView popmenu_itme_image_normal;
        LinearLayout item_ll_pop_address;
    }

}
