/*
 * Shows one product's detail page: photos in an endlessly paging ViewPager, name and prices, a
 * grid of related items, and a quantity stepper with add-to-cart. Loading takes two chained Volley
 * requests. The home goods list comes first so that the position and category index from the
 * intent extras can be turned into a product id, and that id then drives the detail request.
 * parseProdcutResult binds the views and both adapters only after the detail response arrives, and
 * the cart actions post a product id, a quantity and the device identifier to the server.
 */
package www.ybl365.com.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import www.ybl365.com.Bean.CommodityDetails_GJ;
import www.ybl365.com.Bean.HomeCategoryProduct;
import www.ybl365.com.MainActivity;
import www.ybl365.com.R;
import www.ybl365.com.Utils.BitMapUtil;
import www.ybl365.com.Utils.DialogUtil;

/**
 * @describe 商品详情
 */
public class Commodity extends Activity {
    /**
     * Owned by this activity and stopped in onDestroy.
     */
    private RequestQueue mQueue;
    /**
     * Base URL for every request, read from the stored cityLink setting.
     */
    private String URL;
    private SharedPreferences sp;
    private Context context;
    private TextView pty;
    /**
     * Quantity sent by product_add_cart; seeded from the count view's initial text and kept at 1
     * or above by product_minusNum.
     */
    private int productCount;
    private ViewPager viewpage;
    private TextView shop_text;
    private TextView yuanjia;
    private TextView xian_jia;
    private String pruductNum;
    private List<ImageView> listimage;
    private GridView gridview;
    private BitmapUtils bitmapUtils;
    private MyPageAdapter adapter;
    private GridAdapter gridAdapter;
    private Gson gson;
    private CommodityDetails_GJ commodityDetails;
    private List<String> imageUrls;
    /**
     * Product id resolved in parseHomeResult; it stays 0 until that response has been parsed.
     */
    private int id;
    private CustomProgressDialog customProgressDialog;
    //首页中 获得 好商品推荐
    private HomeCategoryProduct homeCategoryProduct;
    /**
     * Both indexes come from the launching intent's string extras and select the product inside
     * the home goods list.
     */
    private int categoryIndex;
    private int position;
    private Intent intent;
    private FrameLayout back_home;
    private ImageView image;
    private List<HomeCategoryProduct.DataEntity> Data;
    /**
     * Sent as rci with every add-to-cart request.
     */
    private String PhoneID;
    /**
     * These four lists are rebuilt on each grid getView call and read later by the row click
     * listeners.
     */
    private List<String> HomeMenuPrices;
    private List<String> HomeMenuTitles;
    private List<String> HomeMenuUrls;
    private List<String> HomeMenuID;
    private RelativeLayout product_cart_ico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_product_wu);
        context = this; //解决上下文问题
        // The first response to arrive dismisses this dialog; the detail request dismisses it
        // again when it completes.
        customProgressDialog = DialogUtil.startProgressDialog(customProgressDialog, context, "加载中...");
        //购物车图标隐藏
        product_cart_ico = (RelativeLayout) findViewById(R.id.product_cart_ico);
        product_cart_ico.setVisibility(View.GONE);
        back_home = (FrameLayout) findViewById(R.id.back_home_image);
        //获取Intent
        intent = getIntent();
        pty = (TextView) findViewById(R.id.product_et_goods_count);
        sp = context.getSharedPreferences("loginStatus", Activity.MODE_PRIVATE);
        // Falls back to the default API host when no city link has been stored.
        URL = sp.getString("cityLink", "http://api.shop-main.example");
        mQueue = Volley.newRequestQueue(this);
        //获得 父类传来的数据
        Bundle bundle = intent.getExtras();
        // The extras "position" and "a" arrive as text; a missing extra or non-numeric text throws
        // here while the activity is being created.
        position = Integer.parseInt(bundle.getString("position"));
        categoryIndex = Integer.parseInt(bundle.getString("a"));
        //获取设备唯一标识
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        PhoneID = TelephonyMgr.getDeviceId();
        // Step one of the chain; the home goods list is only needed to find the product id.
        mQueue.add(new StringRequest(Request.Method.GET,
                URL + "/Goods/HomeGoods?s=12&page=1&sign=123",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DialogUtil.dismissDialog(customProgressDialog);
                        parseHomeResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.dismissDialog(customProgressDialog);
                Toast.makeText(context, "首页商品Get请求失败", Toast.LENGTH_SHORT).show();
            }
        }));

        // 设置购物车中商品的个数
        pruductNum = pty.getText().toString(); // 字符串类型
        // parseInt throws if the layout's initial count text is not a whole number.
        productCount = Integer.parseInt(pruductNum); // 转为integer类型
        // 点击返回首页
        back_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new MainActivity and finishes this page instead of going back through
                // the stack.
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    // 购物车中商品加一
    public void product_addNum(View v) {
        // There is no upper limit; every tap adds one and refreshes the count view.
        System.out.println("P:++++++++" + productCount);
        productCount = productCount + 1;
        System.out.println("P:++++++++" + productCount);
        pty.setText(productCount + "");
    }

    // 购物车中商品减一
    public void product_minusNum(View v) {
        System.out.println("P:++++++++" + productCount);
        // Quantity never goes below 1: at 1 the tap only shows a toast.
        if (productCount == 1) {
            Toast.makeText(context, "不能再少了亲！", Toast.LENGTH_SHORT).show();
        } else {
            productCount = productCount - 1;
            System.out.println("P:++++++++" + productCount);
            pty.setText(productCount + "");
        }
    }

    /**
     * Turns the intent indexes into a product id. For example categoryIndex 2 and position 3 pick
     * Data[2].product.model[3].id; an index outside either list throws IndexOutOfBoundsException.
     */
    protected void parseHomeResult(String response) {
        gson = new Gson();
        homeCategoryProduct = gson.fromJson(response, HomeCategoryProduct.class);
        Data = new ArrayList<HomeCategoryProduct.DataEntity>();
        //获得数据
        Data = homeCategoryProduct.getData();
        //根据position、categoryIndex 找到对应的商品ID 进而获取一些数据
        id = Data.get(categoryIndex).getProduct().getModel().get(position).getId();
        // Step two of the chain: the detail request for the resolved id, whose response binds the
        // page.
        mQueue.add(new StringRequest(Request.Method.GET,
                URL + "/Goods/Detail?sign=123&id=" + id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DialogUtil.dismissDialog(customProgressDialog);
                        parseProdcutResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.dismissDialog(customProgressDialog);
                Toast.makeText(context, "详情页Get请求失败", Toast.LENGTH_SHORT).show();
            }
        }));

    }

    /**
     * Binds the page from the detail response. Each photo URL passes through
     * BitMapUtil.getImageURl, so the backup host rewrite applies, and one ImageView per photo is
     * kept in listimage for the pager.
     */
    protected void parseProdcutResult(String response) {
        Gson gosn = new Gson();
        commodityDetails = gosn.fromJson(response, CommodityDetails_GJ.class);

        if (commodityDetails != null) {
            //获得 图片路径
            imageUrls = commodityDetails.getData().getPhotos();
        }
        viewpage = (ViewPager) findViewById(R.id.product_vp); // 商品ViewPager
        shop_text = (TextView) findViewById(R.id.shop_text); // 商品名称
        yuanjia = (TextView) findViewById(R.id.yuanjia); // 原价
        xian_jia = (TextView) findViewById(R.id.xian_jia); // 现价
        gridview = (GridView) findViewById(R.id.mylist_search); // 关联商品的gridview列表
        // 商品的图片 通过BitmapUtils 去加载网上的图片
        bitmapUtils = new BitmapUtils(context);
        listimage = new ArrayList<ImageView>();
        // A null photo list leaves listimage empty, which makes the pager report zero pages.
        for (int i = 0; imageUrls != null && i < imageUrls.size(); i++) {
            image = new ImageView(context);
            System.out.println("imageUrls:" + imageUrls.get(i));
            String imageUrl = BitMapUtil.getImageURl(imageUrls.get(i), context);
            bitmapUtils.display(image, imageUrl);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            listimage.add(image);
        }

        adapter = new MyPageAdapter();
        viewpage.setAdapter(adapter);
        viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageSelected(int position) {
                position = position % listimage.size();
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        shop_text.setText(commodityDetails.getData().getProduct().getName());
        yuanjia.setText("原价：\u00A5 " + commodityDetails.getData().getProduct().getRetailPrice() + "元");
        xian_jia.setText("现价\u00A5 " + commodityDetails.getData().getProduct().getPrice() + "元");
        gridAdapter = new GridAdapter();
        gridview.setAdapter(gridAdapter);
    }

    /**
     * Simulates endless paging: getCount is Integer.MAX_VALUE whenever there is at least one
     * photo, and each position wraps by modulo, so with 3 photos page 7 shows photo 7 % 3 = 1.
     */
    public class MyPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return listimage.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Safe from division by zero only because getCount is 0 when listimage is empty, so no
            // page is requested then.
            position = position % listimage.size();
            ImageView view = listimage.get(position);
            // A view may have only one parent, and adding one that is still attached throws
            // IllegalStateException. When two live pages map to the same photo, as with one or two
            // photos, the second page gets a fresh ImageView loaded from the same URL.
            if (view.getParent() != null) { // 这张图已在另一页上显示时，这一页另建一个ImageView
                view = new ImageView(context);
                bitmapUtils.display(view, BitMapUtil.getImageURl(imageUrls.get(position), context));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            container.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the views themselves.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching the view here lets the cached ImageView for that photo be reused by a
            // later page.
            container.removeView((View) object);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no queued request runs after the page is gone.
        mQueue.stop();
    }

    /**
     * 关联产品点击事件
     *
     * @param v
     */
    public void Child_GridItem_Product_OnClick(View v) {
    }


    /*
	 * 加入购物车
	 */
    public void product_add_cart(View v) {
        // Posts the page's product id and the stepper quantity. A response such as
        // {"IsError":false} reads as the string "false" and counts as success; any other value
        // shows the failure toast, and a body that is not JSON only logs. A tap before
        // parseHomeResult finishes sends id 0.
        String Url = URL + "/Cart/AddCart";
        mQueue.add(new StringRequest(Request.Method.POST, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject dataJson = new JSONObject(response);
                            String isError = dataJson.getString("IsError");
                            if (isError.equals("false")) {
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
            @Override
            protected Map<String, String> getParams() {
                // 在这里设置需要post的参数
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id + "");
                params.put("qty", productCount + "");
                params.put("sign", "123");
                params.put("rci", PhoneID);
                return params;
            }
        });
    }

    /**
     * Caches a grid row's child views in the row's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView Category_title;
        public TextView Category_price;
        public ImageView Category_image;
        ImageView add_cart;
    }

    /**
     * 关联产品适配器
     */
    public class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The grid adapter is set only after the detail response is parsed, so
            // commodityDetails is present whenever this is called.
            return commodityDetails.getData().getRelateItem().size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are not looked up through the adapter; getView reads the related items list
            // directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; a recycled row reuses
            // the holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.gridview_item, null);
                holder = new ViewHolder();
                holder.Category_title = (TextView) convertView
                        .findViewById(R.id.Category_title);
                holder.Category_price = (TextView) convertView
                        .findViewById(R.id.Category_price);
                holder.Category_image = (ImageView) convertView
                        .findViewById(R.id.Category_image);
                holder.add_cart = (ImageView) convertView
                        .findViewById(R.id.add_cart);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each call rebuilds all four lists from the whole related list and uses only the
            // entry at position. Every rebuild yields the same content, so the indexes read later
            // by the click listeners still match their rows.
            HomeMenuUrls = new ArrayList<String>();
            HomeMenuTitles = new ArrayList<String>();
            HomeMenuPrices = new ArrayList<String>();
            HomeMenuID = new ArrayList<String>(); // 购物车需要的商品id
            List<CommodityDetails_GJ.DataEntity.RelateItemEntity> model = commodityDetails.getData()
                    .getRelateItem();
            for (CommodityDetails_GJ.DataEntity.RelateItemEntity relateItemEntity : model) {
                HomeMenuUrls.add(relateItemEntity.getPic());
                HomeMenuTitles.add(relateItemEntity.getName());
                HomeMenuPrices.add(String.valueOf(relateItemEntity.getPrice()));
                System.out.println("relateItemEntity:------"
                        + relateItemEntity.getId());
                HomeMenuID.add(relateItemEntity.getId() + "");
            }
            holder.Category_title.setText(HomeMenuTitles.get(position));
            holder.Category_price.setText("\u00A5 " + HomeMenuPrices.get(position)
                    + "元");
            // Related item images get the same backup host rewrite as the main photos.
            String imageUrl = BitMapUtil.getImageURl(HomeMenuUrls.get(position), context);
            bitmapUtils.display(holder.Category_image, imageUrl);
            // The grid's cart button always adds quantity 1 of that row's own item, independent of
            // the page's stepper.
            holder.add_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Url = URL + "/Cart/AddCart";
                    mQueue.add(new StringRequest(Request.Method.POST, Url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject dataJson = new JSONObject(
                                                response);
                                        String isError = dataJson
                                                .getString("IsError");
                                        if (isError.equals("false")) {
                                            Toast.makeText(context, "加入购物车成功",
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, "加入购物车失败",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, "加入购物车失败，请检查你的网络！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // 在这里设置需要post的参数
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("qty", "1");
                            params.put("id", HomeMenuID.get(position));
                            params.put("sign", "123");
                            params.put("rci", PhoneID);
                            return params;
                        }

                    });

                }
            });

            // Opens CommodityActivity with the related item's id passed as a string extra.
            holder.Category_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳到对应商品CommodityActivity
                    Intent intent = new Intent(context, CommodityActivity.class);
                    intent.putExtra("id", HomeMenuID.get(position));
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

    }

}
