/*
 * Shows a grid of products loaded from the server path url + "/Goods/" + hometag, and keeps a red
 * cart badge in sync with the device's cart. onCreate reads the extras first, because url, hometag
 * and the device ID build every request URL. It then queues the cart count request and the product
 * request on one Volley queue. parseResult fills four parallel lists that MyGridAdapter reads by
 * position. Each row's button posts one unit to the cart and bumps the badge. shopping reads the
 * count back from the badge text to pick the cart screen, and onResume re-fetches the count.
 */
package www.ybl365.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.ybl365.com.Bean.ChildCommodityProduct;
import www.ybl365.com.Utils.BitMapUtil;
import www.ybl365.com.Utils.DialogUtil;
import www.ybl365.com.View.CommodityActivity;
import www.ybl365.com.View.CustomProgressDialog;

/**
 * 推荐特价/最新上架 点进去
 */
public class NewRecommendSpecial extends Activity {
    private Context context;
    private GridView child_GridView;
    private TextView Child_Menu_Title;
    /**
     * Four parallel lists filled together by parseResult; index i in each describes the same
     * product, and the adapter reads them by grid position.
     */
    private List<String> HomeMenuUrls, HomeMenuTitles, HomeMenuPrices, HomeMenuCategoryID;
    private ViewHolder viewHolder;
    private LayoutInflater mInflater;
    private BitmapUtils bitmapUtils;
    private ChildCommodityProduct childCommodityProduct;
    private ImageView image_nullmenu;
    private TextView textView_nullmenu;
    /**
     * add_cart holds the cart count: it starts as the isEmpty extra, is replaced by the server
     * total in initShopCart, grows by one per successful add, and is re-read from the badge text
     * in shopping.
     */
    private int add_cart,cityID;
    private RequestQueue mQueue;
    /**
     * url is the server base taken from the extras and prefixed to every request; PhoneID
     * identifies this device's cart on the server as the rci parameter.
     */
    private String PhoneID, hometag, url;
    private RelativeLayout rl_red;
    private TextView red_dot;
    /**
     * Sum of Num over all cart entries, reset to zero before each count.
     */
    private int NumTotal;
    private CustomProgressDialog customProgressDialog;
    private MyGridAdapter myGridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(this);
        context = this;
        mInflater = LayoutInflater.from(context);
        setContentView(R.layout.activity_child_commodity);
        // The loading dialog stays up until the product request answers; both its listeners
        // dismiss it.
        customProgressDialog = DialogUtil.startProgressDialog(customProgressDialog, context, "加载中...");
        child_GridView = (GridView) findViewById(R.id.child_GridView);
        Child_Menu_Title = (TextView) findViewById(R.id.Child_Menu_Title);
        //空的时候
        image_nullmenu = (ImageView) findViewById(R.id.image_nullmenu);
        textView_nullmenu = (TextView) findViewById(R.id.textView_nullmenu);
        image_nullmenu.setVisibility(View.GONE); //默认首先不显示
        textView_nullmenu.setVisibility(View.GONE);
        //得到手机ID
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The device ID keys the cart query and each add-to-cart post, so it is read before
        // initShopCart runs.
        PhoneID = TelephonyMgr.getDeviceId();
        //获取传来的值
        Intent intent = getIntent();
        // The extras bundle is required: ChildName, isEmpty, hometag, url and cityID are read from
        // it directly.
        Bundle bundle = intent.getExtras();
        String Name = bundle.getString("ChildName");
        add_cart = bundle.getInt("isEmpty");
        hometag = bundle.getString("hometag");
        url = bundle.getString("url");
        cityID = bundle.getInt("cityID");
        //传值
        Child_Menu_Title.setText(Name);
        rl_red = (RelativeLayout) findViewById(R.id.rl_red_yuandian);
        red_dot = (TextView) findViewById(R.id.red_dot_value);

        // Both requests share one Volley queue and their replies arrive on the main thread in
        // either order; they update separate views, so neither depends on the other.
        initShopCart();
        initData();
    }

    private void initData() {
        // GETs up to 21 products (num=21); a reply is parsed before the dialog closes, while a
        // failure only closes it and shows a toast, leaving the grid empty.
        mQueue.add(new StringRequest(Request.Method.GET, url + "/Goods/" + hometag + "?sign=123&cid=1&num=21", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResult(response);
                DialogUtil.dismissDialog(customProgressDialog);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.dismissDialog(customProgressDialog);
                Toast.makeText(context, "网络不给力亲！", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    private void parseResult(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only an IsError of the string "false" is handled; any other value leaves the screen
            // as it was, with no message.
            if (jsonObject.getString("IsError").equals("false")) {
                JSONArray array = jsonObject.getJSONArray("Data");
                // An empty Data array shows the empty-state image and text instead of a grid.
                if (array != null && array.length() != 0) {
                    //取出商品的URL，标题、单价、CategoryID
                    HomeMenuUrls = new ArrayList<>();
                    HomeMenuTitles = new ArrayList<>();
                    HomeMenuPrices = new ArrayList<>();
                    HomeMenuCategoryID = new ArrayList<>();
                    // Every item must carry Pic, Name, Price and Id; a missing key throws inside
                    // the loop, so no adapter is set for that load.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject Data = array.getJSONObject(i);
                        String url = Data.getString("Pic");//图片URL
                        HomeMenuUrls.add(url);
                        String title = Data.getString("Name");//商品名称
                        HomeMenuTitles.add(title);
                        String price = Data.getString("Price");//商品价格
                        HomeMenuPrices.add(price);
                        String CategoryID = Data.getString("Id");//商品编号
                        HomeMenuCategoryID.add(CategoryID);
                    }
                    // A fresh adapter is made per load and reads the field lists themselves, not
                    // copies.
                    myGridAdapter = new MyGridAdapter();
                    child_GridView.setAdapter(myGridAdapter);
                    myGridAdapter.notifyDataSetChanged();
                    customProgressDialog.dismiss();
                } else {
                    image_nullmenu.setVisibility(View.VISIBLE);
                    textView_nullmenu.setVisibility(View.VISIBLE);
                    textView_nullmenu.setText("此分类下没有商品，去看看别的吧");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initShopCart() {
        // Fetches this device's cart and sums Num over its entries; for example entries with Num 2
        // and 3 give NumTotal 5, which is stored in add_cart and shown on the badge.
        mQueue.add(new StringRequest(Request.Method.GET, url + "/Cart/CartList?sign=123&rci=" + PhoneID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject dataJson = new JSONObject(response);
                    String isError = dataJson.getString("IsError");
                    if (isError.equals("false")) {
                        JSONArray array = dataJson.getJSONArray("Data");
                        if (array != null && array.length() != 0) {//购物车有数据
                            NumTotal = 0;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject objItem = array.getJSONObject(i);
                                int cartNum = objItem.getInt("Num");//单个商品购买数量
                                NumTotal += cartNum;
                            }
                            // A total of zero hides the badge but leaves add_cart and the badge
                            // text as they were.
                            if (NumTotal == 0) {
                                rl_red.setVisibility(View.GONE);
                            } else {
                                add_cart = NumTotal;
                                if (add_cart == 0) {
                                    rl_red.setVisibility(View.GONE);
                                } else {
                                    rl_red.setVisibility(View.VISIBLE);
                                    red_dot.setText("" + NumTotal);
                                }
                            }
                        } else {
                            // An empty cart hides the badge and writes 0 into its text, which
                            // shopping later parses.
                            rl_red.setVisibility(View.GONE);
                            add_cart = 0;
                            red_dot.setText("" + add_cart);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the badge keeps whatever state it had.
                Toast.makeText(context, "读取购物车失败", Toast.LENGTH_SHORT).show();
            }
        }));
    }


    public void shopping(View v) {
        // The count comes from the badge text, so it reflects the last cart reply or add; zero
        // opens ShopcartActivity, any other value opens ShopCartDetailsActivity with the device ID
        // and count.
        add_cart = Integer.parseInt(red_dot.getText().toString());//购买数量
        if (add_cart == 0) {
            Intent intent = new Intent(context, ShopcartActivity.class);
            startActivity(intent);
        } else {
            if (add_cart != 0) {
                Intent intent = new Intent(context, ShopCartDetailsActivity.class);
                intent.putExtra("PhoneID", PhoneID);
                intent.putExtra("isEmpty", add_cart);
                startActivity(intent);
            }
        }

    }

    /**
     * Rows come from the four lists by position; getCount uses the size of the URL list, so the
     * adapter is only set once parseResult has filled all four.
     */
    class MyGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return HomeMenuUrls.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in their tag; new rows are inflated and tagged
            // once.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gridview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.CategoryImage = (ImageView) convertView.findViewById(R.id.Category_image);
                viewHolder.Category_title = (TextView) convertView.findViewById(R.id.Category_title);
                viewHolder.Category_price = (TextView) convertView.findViewById(R.id.Category_price);
                viewHolder.add_cart = (ImageView) convertView.findViewById(R.id.add_cart);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            bitmapUtils = new BitmapUtils(context);
            // The raw Pic value passes through BitMapUtil.getImageURl before it is loaded into the
            // image.
            String ImageUrl = BitMapUtil.getImageURl(HomeMenuUrls.get(position), context);
            bitmapUtils.display(viewHolder.CategoryImage, ImageUrl);
            viewHolder.Category_title.setText(HomeMenuTitles.get(position));
            // The price is wrapped as "¥ <price>元", so a Price of 12.5 shows as "¥ 12.5元".
            viewHolder.Category_price.setText("¥ " + HomeMenuPrices.get(position) + "元");
            // Listeners are attached again on every bind so that a recycled row acts on its
            // current position.
            viewHolder.CategoryImage.setOnClickListener(new View.OnClickListener() {
                //传递商品ID标志，跳转到查看商品详情
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommodityActivity.class);
                    intent.putExtra("id", HomeMenuCategoryID.get(position));
                    context.startActivity(intent);
                }
            });
            viewHolder.add_cart.setOnClickListener(new View.OnClickListener() {
                //加入购物车
                @Override
                public void onClick(View v) {
                    // The badge text is shown before the request is sent; its container rl_red
                    // becomes visible only on success.
                    red_dot.setVisibility(View.VISIBLE);
                    String Url = url + "/Cart/AddCart";
                    // Posts one unit of this row's product for this device; when IsError is
                    // "false" the local count rises by one without re-fetching the cart, so a
                    // badge of 5 becomes 6.
                    mQueue.add(new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("IsError").equals("false")) {
                                    add_cart++;
                                    rl_red.setVisibility(View.VISIBLE);
                                    red_dot.setText("" + add_cart);
                                    Toast.makeText(context, "加入购物车成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "加入购物车失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, "加入购物车失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
                        }

                    }) {
                        // Volley sends these as form parameters in the POST body: product Id,
                        // quantity 1, sign and the device ID.
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("id", HomeMenuCategoryID.get(position));
                            params.put("qty", "1");
                            params.put("sign", "123");
                            params.put("rci", PhoneID);
                            return params;
                        }
                    });
                }
            });
            return convertView;
        }
    }


    /**
     * Keeps a row's four child views so getView can skip findViewById on recycled rows.
     */
    private final class ViewHolder {
        ImageView CategoryImage, add_cart;
        TextView Category_title, Category_price;
    }

    /**
     * 搜索
     *
     * @param v
     */
    public void Child_Search(View v) {
        // Opens the search screen.
        Intent intent = new Intent(context, Sousu.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Re-fetches the cart count each time the screen returns to the front, for example after
        // the cart screens; on first launch this is a second request after the one from onCreate.
        super.onResume();
        NumTotal = 0;
        initShopCart();
    }

}
