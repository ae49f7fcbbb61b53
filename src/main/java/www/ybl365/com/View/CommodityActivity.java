/*
 * Shows one product's detail screen and lets the user add it, or a related product, to the cart.
 * onCreate reads the product id from the launching Intent and the base URL from the loginStatus
 * preferences, then starts requestDetail. That GET's response goes to parseProdcutResult, which
 * uses Gson to build the photo pager, the title and price texts, and the grid of related items.
 * Every request goes through the one Volley queue mQueue, and the POSTs to /Cart/AddCart send the
 * device id as rci. MyPageAdapter and GridAdapter read listimage, bitmapUtils and
 * commodityDetails, so they are only created after parsing has filled those fields.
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

import com.android.volley.AuthFailureError;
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
import www.ybl365.com.MainActivity;
import www.ybl365.com.R;
import www.ybl365.com.Utils.BitMapUtil;
import www.ybl365.com.Utils.DialogUtil;

/*
 * 商品详情页
 * */
public class CommodityActivity extends Activity{
    private ViewPager viewpage;
    private TextView  shop_text;//商品标题
    private TextView  yuanjia;//商品原价
    private TextView  xian_jia;//商品现价
    private ImageView image;
    private MyPageAdapter adapter;
    private Context context;
    private Intent  intent;
    private TextView pty;
    private FrameLayout back_home;
    /**
     * One ImageView per photo URL, in the same order as imageUrls, so MyPageAdapter can use one
     * wrapped index for both lists.
     */
    private List<ImageView> listimage;
    private List<String> imageUrls;
    private GridView gridview;
    private String PhoneID;
    private GridAdapter gridAdapter;
    private RequestQueue mQueue;
    /**
     * Quantity kept in step with the text of pty. It starts from the layout's text and only the
     * add and minus handlers change it.
     */
    private int productCount;
    /**
     * Quantity as text, read again from pty on each add-to-cart and sent as qty.
     */
    private String pruductNum;
    private String id;
    private RelativeLayout product_cart_ico;
    /**
     * Base address for every request, taken from the cityLink preference, with a fixed default
     * when that key is missing.
     */
    private String URL;
    private BitmapUtils bitmapUtils;
    private CustomProgressDialog customProgressDialog;
    private CommodityDetails_GJ commodityDetails;
    /**
     * Parallel lists filled by GridAdapter.getView, where index i holds the picture, name, price
     * and id of related item i.
     */
    private List<String> HomeMenuUrls;
    private List<String> HomeMenuTitles;
    private List<String> HomeMenuPrices;
    private List<String> HomeMenuID;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_product_wu);
        product_cart_ico = (RelativeLayout) findViewById(R.id.product_cart_ico);
        pty = (TextView) findViewById(R.id.product_et_goods_count);
        product_cart_ico.setVisibility(View.GONE);
        context = this;
        intent = this.getIntent();
        mQueue = Volley.newRequestQueue(this);
        TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Sent as the rci parameter with each add-to-cart request.
        PhoneID = TelephonyMgr.getDeviceId();
        Bundle bundle = intent.getExtras();
        // The progress dialog stays up until either callback of requestDetail dismisses it.
        customProgressDialog = DialogUtil.startProgressDialog(customProgressDialog, context, "加载中...");
        this.id = bundle.getString("id");
        sp = context.getSharedPreferences("loginStatus", MODE_PRIVATE);
        this.URL = sp.getString("cityLink","http://api.shop.example");
        pruductNum = pty.getText().toString();
        // The initial text of the count view must parse as an int, or Integer.parseInt throws
        // NumberFormatException and onCreate fails.
        productCount = Integer.parseInt(pruductNum);
        // The request is asynchronous, so the pager, texts and grid stay empty until the response
        // is parsed.
        requestDetail();
        back_home = (FrameLayout) findViewById(R.id.back_home_image);
        back_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity and finishes this screen, so Back does not return to this
                // product.
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
                CommodityActivity.this.finish();
            }
        });
    }
    /*
    * 添加产品数量
    * */
    public void product_addNum(View v) {
        // Keeps the field and the text view equal, so product_add_cart, which reads the text,
        // sends the value shown. For example, 2 becomes 3.
        productCount = productCount + 1;
        pty.setText("" + productCount);
    }

    /*
   * 减产品数量
   * */
    public void product_minusNum(View v) {
        // Only a count of exactly 1 is refused. Any other count drops by one, so 3 becomes 2.
        if (productCount == 1) {
            Toast.makeText(context, "亲！不能再少了.", Toast.LENGTH_SHORT).show();

        } else {
            productCount = productCount - 1;
            pty.setText("" + productCount);
        }
    }

    /**
     * Pager over listimage. Each page's key object is the ImageView itself.
     */
    public class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reports Integer.MAX_VALUE pages so the pager can keep scrolling in either direction;
            // instantiateItem folds each position back onto the real photo list. With no photos
            // there are no pages.
            return listimage.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view as its key, so an identity check is enough
            // to match them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the virtual position onto a photo index. For example, with 3 photos, position 7
            // gives 7 % 3 = 1, the second photo. getCount reports no pages when there are no
            // photos, so the size here is never 0.
            position = position % listimage.size();
            ImageView view = listimage.get(position);
            // A View can have only one parent. When the photo's ImageView already backs another
            // page that wraps to the same photo, this page gets its own ImageView of that photo,
            // so destroying either page leaves the other shown.
            if (view.getParent() != null) {
                view = new ImageView(context);
                bitmapUtils.display(view, BitMapUtil.getImageURl(imageUrls.get(position), context));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching the view clears its parent, so the shared ImageView in listimage can be
            // reused the next time its photo is shown.
            container.removeView((View) object);
        }
    }



    /*
    * 添加产品购物车 点击事件
    * */
    public void product_add_cart(View v) {
        // The count is read from the text view rather than from productCount. The two match
        // because the add and minus handlers update both.
        pruductNum = pty.getText().toString();
        String Url = URL+"/Cart/AddCart";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The check is on the text of IsError, so a missing key throws
                            // JSONException, which is only logged, and no toast is shown.
                            if(jsonObject.getString("IsError").equals("false")){
                                Toast.makeText(context,"加入购物车成功",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(context,"加入购物车失败",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context,"加入购物车失败，请检查你的网络！",Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body, so the values are taken from the
                // fields at send time and sent form-encoded.
                Map<String,String> params = new HashMap<>();
                params.put("id", ""+id);
                params.put("qty", pruductNum);
                params.put("sign", "123");
                params.put("rci", PhoneID);
                return params;
            }
        };
        mQueue.add(stringRequest);
    }


    /*
   * 详情页Get请求
   * */
    protected void requestDetail() {
        // The product id is joined straight into the query string. Volley delivers both callbacks
        // on the main thread, so they may touch the views.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,URL+"/Goods/Detail?sign=123&id="+id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before parsing, so it closes even if parsing
                        // throws.
                        DialogUtil.dismissDialog(customProgressDialog);
                        parseProdcutResult(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtil.dismissDialog(customProgressDialog);
                        Toast.makeText(context,"详情页Get请求失败",Toast.LENGTH_SHORT).show();
                    }
                });
        mQueue.add(stringRequest);
    }

    /*
    * 解析
    * */
    protected void parseProdcutResult(String response) {
        Gson gosn = new Gson();
        // When Gson yields null, imageUrls is left unset, the loop below adds no images, and the
        // pager reports no pages.
        commodityDetails = gosn.fromJson(response,CommodityDetails_GJ.class);
        if(commodityDetails!=null){
            imageUrls=commodityDetails.getData().getPhotos();
        }
        // Views are looked up here, when the data arrives, rather than in onCreate.
        viewpage = (ViewPager) findViewById(R.id.product_vp);
        shop_text = (TextView) findViewById(R.id.shop_text);
        yuanjia = (TextView) findViewById(R.id.yuanjia);
        xian_jia = (TextView) findViewById(R.id.xian_jia);
        gridview = (GridView) findViewById(R.id.mylist_search);
        // Must exist before the pager adapter is set, because instantiateItem uses it for any
        // extra ImageView it creates.
        bitmapUtils=new BitmapUtils(context);
        listimage = new ArrayList<ImageView>();
        // Each photo gets its own ImageView, with the bitmap loaded asynchronously and cropped to
        // fill the page.
        for (int i = 0; imageUrls != null && i < imageUrls.size(); i++) {
            image = new ImageView(context);
            String imageUrl = BitMapUtil.getImageURl(imageUrls.get(i),context);
            bitmapUtils.display(image, imageUrl);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            listimage.add(image);
        }
        // Set only after listimage is filled, because getCount reads its size.
        adapter = new MyPageAdapter();
        viewpage.setAdapter(adapter);
        viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                int i = position % listimage.size();
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The title and both prices come from the product entry. For example, a retail price of 99
        // is shown as 原价：¥ 99元.
        shop_text.setText(commodityDetails.getData().getProduct().getName());
        yuanjia.setText("原价：¥ " + commodityDetails.getData().getProduct().getRetailPrice() + "元");
        xian_jia.setText("现价¥ " + commodityDetails.getData().getProduct().getPrice() + "元");
        // The grid reads commodityDetails directly, so its adapter is set only after parsing.
        gridAdapter = new GridAdapter();
        gridview.setAdapter(gridAdapter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads, so requests still waiting in the queue are not
        // sent after the screen closes.
        mQueue.stop();
    }

    /*
    * 展示数据的下面的GridView
    * */
    public class GridAdapter extends BaseAdapter {
        /**
         * Shows one cell for each related item in the parsed detail.
         */
        @Override
        public int getCount() {
            return commodityDetails.getData().getRelateItem().size();
        }

        @Override
        public Object getItem(int position) {
            // Cell data comes from commodityDetails by position, so getItem and getItemId are not
            // used to look anything up.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The cell layout is inflated once, and its child views are cached in a ViewHolder
            // kept as the tag. Recycled cells reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
                holder = new ViewHolder();
                holder.Category_title= (TextView) convertView.findViewById(R.id.Category_title);
                holder.Category_price = (TextView) convertView.findViewById(R.id.Category_price);
                holder.Category_image= (ImageView) convertView.findViewById(R.id.Category_image);
                holder.add_cart = (ImageView) convertView.findViewById(R.id.add_cart);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // All four lists are rebuilt from the whole related-item list on each call. Because
            // they are always rebuilt from the same data, index position still names the same item
            // when a click listener reads HomeMenuID later.
            HomeMenuUrls = new ArrayList<>();
            HomeMenuTitles = new ArrayList<>();
            HomeMenuPrices = new ArrayList<>();
            HomeMenuID = new ArrayList<>();
            List<CommodityDetails_GJ.DataEntity.RelateItemEntity> model=commodityDetails.getData().getRelateItem();
            for (CommodityDetails_GJ.DataEntity.RelateItemEntity relateItemEntity:model){
                HomeMenuUrls.add(relateItemEntity.getPic());
                HomeMenuTitles.add(relateItemEntity.getName());
                HomeMenuPrices.add(String.valueOf(relateItemEntity.getPrice()));
                HomeMenuID.add(""+relateItemEntity.getId());
            }
            holder.Category_title.setText(HomeMenuTitles.get(position));
            holder.Category_price.setText("¥ "+HomeMenuPrices.get(position)+"元");
            String imageUrl=BitMapUtil.getImageURl(HomeMenuUrls.get(position),context);
            bitmapUtils.display(holder.Category_image, imageUrl);
            // Adds one unit of this cell's item to the cart, using the same endpoint and response
            // check as product_add_cart.
            holder.add_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Url = URL + "/Cart/AddCart";
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, Url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getString("IsError").equals("false")) {
                                            Toast.makeText(context, "加入购物车成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, "加入购物车失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(context, "加入购物车失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            // The grid button always adds a quantity of 1. The pty count applies
                            // only to the main product.
                            params.put("qty", "1");
                            params.put("id", HomeMenuID.get(position));
                            params.put("sign", "123");
                            params.put("rci", PhoneID);
                            return params;
                        }
                    };
                    mQueue.add(stringRequest);
                }
            });
            // Opens another detail screen for the related item, stacked on top of this one.
            holder.Category_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommodityActivity.class);
                    // The id is put as a String, which onCreate reads back with getString. An
                    // extra of another type would read back as null.
                    intent.putExtra("id",HomeMenuID.get(position));
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a cell's four child views so getView skips findViewById on recycled cells.
     */
    public class ViewHolder {
        public TextView Category_title;
        public TextView Category_price;
        public ImageView Category_image;
        ImageView add_cart;
    }

}
