/*
 * Shows a grid of selectable cities in a PopupWindow and switches the app to the tapped city. The
 * constructor queues a Volley GET for the city list on the caller's RequestQueue and builds the
 * window; parseResult later fills three parallel lists of ids, titles and links, binds CityAdapter
 * and installs the click handler. A tap sends an xUtils GET to that city's own Link, and a
 * successful reply stores cityID, cityTitle and cityLink in the loginStatus preferences, updates
 * the location label, closes the popup and restarts MainActivity. The Context given must be a
 * MainActivity, because the success path casts it.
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
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.ybl365.com.Bean.MyPopAddress;
import www.ybl365.com.MainActivity;
import www.ybl365.com.R;
import www.ybl365.com.Utils.Contest;

public class PopMenuCity {
    private Context context;
    private PopupWindow popupWindow;
    private GridView gridView;
    private CityAdapter cityAdapter;
    private List<MyPopAddress.DataEntity> dataList;
    private MyPopAddress myPopAddress;
    private ArrayList<String> itemList = new ArrayList<String>();
    private int checkedIndex = -1;// 选中的条目
    private int checkindex = -1;
    private TextView mhome_address;
    private int mposition;
    private String Mid;
    private SharedPreferences sp;
    private ViewHolder holder;// ListView优化
    /**
     * Parallel lists: index i in each describes the same city; all three are null until a reply
     * with IsError false is parsed.
     */
    private List<String> IdList;
    private List<String> TitleList;
    private List<String> LinkList;
    /**
     * Supplied by the caller; Volley delivers the response on the main thread, which lets
     * parseResult touch the grid directly.
     */
    private RequestQueue popQueue;
    private TextView mLocation;
    private SharedPreferences.Editor editor;

    public PopMenuCity(Context context, String Mid, RequestQueue popQueue, TextView mLocation) {
        super();
        this.context = context;
        this.Mid = Mid;
        this.popQueue = popQueue;
        this.mLocation = mLocation;
        View view = LayoutInflater.from(context).inflate(R.layout.popmenu_city, null);
        gridView = (GridView) view.findViewById(R.id.popup_view_cont);
        initPopList();
        // Fixed 610-pixel width; height wraps the grid.
        popupWindow = new PopupWindow(view, 610,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 自定义动画效果
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // 设置背景填充
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initPopList() {
        // The list comes from the fixed Contest.URL base, while the switch request below goes to
        // each city's own Link.
        StringRequest cityStringRequest = new StringRequest(
                Request.Method.GET, Contest.URL + "/Area/Info?sign=123",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResult(response);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the grid gets no adapter, so the popup opens empty.
                Toast.makeText(context, "获取城市列表失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
            }
        });
        popQueue.add(cityStringRequest);
    }

    private void parseResult(String response) {
        String id, Title, Link;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString turns a JSON boolean into its text, so a boolean false or the string false
            // both pass; any other value leaves the lists untouched.
            if (jsonObject.getString("IsError").equals("false")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                IdList = new ArrayList<String>();
                TitleList = new ArrayList<String>();
                LinkList = new ArrayList<String>();
                // Each entry's three values are read before any is added, so a missing key throws
                // before the lists diverge; they stay the same length and keep the entries parsed
                // before it.
                for (int i = 0; i < jsonArray.length(); i++) {
                    id = jsonArray.getJSONObject(i).getString("Id");
                    Title = jsonArray.getJSONObject(i).getString("Title");
                    Link = jsonArray.getJSONObject(i).getString("Link");

                    IdList.add(id);
                    TitleList.add(Title);
                    LinkList.add(Link);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse error; getCount's null check then yields zero cells.
        cityAdapter = new CityAdapter();
        gridView.setAdapter(cityAdapter);
        // Replaces any listener set earlier through setOnItemClickListener.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HttpUtils httpUtils = new HttpUtils();
                // For a city with Link L and Id 7 the request goes to
                // L/Area/Cutover?sign=123&id=7.
                httpUtils.send(HttpRequest.HttpMethod.GET, LinkList.get(position) + "/Area/Cutover?sign=123&id=" + IdList.get(position),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    // An IsError other than false does nothing: no toast and no
                                    // stored change.
                                    if (jsonObject.getString("IsError").equals("false")) {
                                        String Message = jsonObject.getString("Message");
                                        Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();

                                        sp = context.getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
                                        JSONObject jsonData = jsonObject.getJSONObject("Data");
                                        editor = sp.edit();
                                        editor.putInt("cityID", jsonData.getInt("Id"));
                                        editor.putString("cityTitle", jsonData.getString("Title"));
                                        editor.putString("cityLink", jsonData.getString("Link"));
                                        // commit writes synchronously, so the new values are
                                        // stored before MainActivity is finished and started again
                                        // below.
                                        editor.commit();
                                        mLocation.setText(jsonData.getString("Title"));
                                        dismiss();

                                        /**更换城市，重启MainActivity刷新页面*/
                                        MainActivity mainActivity = (MainActivity) context;
                                        // Finishing this activity and starting a new one rebuilds
                                        // the screen for the chosen city; the cast throws
                                        // ClassCastException if context is not a MainActivity.
                                        mainActivity.finish();
                                        Intent intent = new Intent(context, MainActivity.class);
                                        context.startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A failed switch request is ignored: the popup stays open and no
                            // message is shown.
                            @Override
                            public void onFailure(HttpException error, String msg) {
                            }
                        });
            }
        });
    }

    /**
     * 设置条目点击监听
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Effective only until the city list arrives and parseResult installs its own handler.
        gridView.setOnItemClickListener(listener);
    }

    /**
     * 初始化集合数据
     */
    public void addItems(String[] items) {
        // Appends in order with duplicates kept; the grid reads TitleList, not this list.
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
        // Flags set after showing are applied to the visible window by update().
        popupWindow.showAsDropDown(parent);

        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
        popupWindow.update();
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Reads TitleList from the outer object on every call, so it shows whatever list the latest
     * parse left.
     */
    class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // 城市列表未解析成功时为空
            return TitleList == null ? 0 : TitleList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and caches the label in a ViewHolder only when no recycled view is given.
            if (convertView == null) {// 加载布局
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_city, null);
                holder = new ViewHolder();

                holder.city_name = (TextView) convertView
                        .findViewById(R.id.city_name);
                convertView.setTag(holder);// 绑定ViewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag();// 获取ViewHolder对象
            }
            holder.city_name.setText(TitleList.get(position));
            return convertView;
        }
    }

    // ListView优化
    private final class ViewHolder {
        TextView city_name;
    }

}
