/*
 * Builds a shop home screen: it checks connectivity, reads the saved login, city and base URL from
 * the loginStatus preferences, then loads a banner carousel, six product category grids and the
 * cart count from a server over Volley. The base URL read in onCreate prefixes every request, so
 * all later calls depend on onCreate having taken the online branch. Banner JSON flows through
 * parseResult into initView, which builds the image pages and dot indicators and starts a Handler
 * loop that advances the pager every three seconds. Each onResume resets the cart total and
 * reloads both the cart count and the home goods, showing a cached copy first. Adapters and click
 * handlers share activity fields such as cartCount, Data and HomeTitles, so category, cart and
 * detail launches read whatever the last response wrote.
 */
package www.ybl365.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.ybl365.com.Bean.Banner;
import www.ybl365.com.Bean.HomeCategoryProduct;
import www.ybl365.com.POP.PopMenu;
import www.ybl365.com.POP.PopMenuCity;
import www.ybl365.com.Utils.BitMapUtil;
import www.ybl365.com.Utils.CashJosn;
import www.ybl365.com.Utils.DialogUtil;
import www.ybl365.com.View.Commodity;
import www.ybl365.com.View.CustomProgressDialog;
import www.ybl365.com.View.SelectDialog;

/**
 * All screen state lives in fields; Volley delivers responses on the main thread, so the UI fields
 * its callbacks touch are updated there.
 */
public class MainActivity extends Activity {

    private ImageView image;
    private LinearLayout ll_point;
    /**
     * Banner pages, one ImageView per banner URL; its size drives both the pager modulo and the
     * number of dots.
     */
    private List<ImageView> listimage;
    /**
     * Picture paths from the banner response in server order; each is passed through
     * BitMapUtil.getImageURl before loading.
     */
    private List<String> imageUrls;
    private ViewPager viewPage;
    private MyPageAdapter myPageAdapter;
    private ImageView point;
    private MyGridView myGridView;//网格视图
    private RequestQueue mQueue;
    private Banner banner;
    public BitmapUtils bitmapUtils;


    private ImageView imageView;
    private int mPosition;
    private TextView search;
    private PopMenu popMenu;
    private PopMenuCity popMenuCity;
    private String imageUrl;
    private HomeCategoryProduct homeCategoryProduct;
    /**
     * Scratch lists rebuilt on every MyAdapter.getView call from the adapter being drawn, so they
     * hold the category bound last, not a fixed one.
     */
    private List<HomeCategoryProduct.DataEntity.ProductEntity.ModelEntity> HomeModel;
    private List<String> HomeMenuUrls;
    private List<String> HomeMenuTitles;
    private List<String> HomeMenuPrices;
    private List<String> HomeMenuID;
    private MyGridView myGridView1;
    private MyGridView myGridView2;
    private MyGridView myGridView3;
    private MyGridView myGridView4;
    private MyGridView myGridView5;
    private Gson gson;
    /**
     * Categories from the home goods response; index i backs grid i, menu title i and look button
     * i, so it must hold at least six entries once parsed.
     */
    private List<HomeCategoryProduct.DataEntity> Data;
    private TextView HomeMenu;
    private TextView HomeMenu1;
    private TextView HomeMenu2;
    private TextView HomeMenu3;
    private TextView HomeMenu4;
    private TextView HomeMenu5;
    /**
     * Category names in Data order, read by the look buttons when launching a category screen.
     */
    private List<String>  HomeTitles;
    private List<String> HomeID;
    private Button btn_look;
    private Button btn_look1;
    private Button btn_look2;
    private Button btn_look3;
    private Button btn_look4;
    private Button btn_look5;
    private RelativeLayout hometitle_after;
    private RelativeLayout hometitle_before;
    /**
     * Shared by all six grid adapters; getView reassigns it on every call before using it.
     */
    private ViewHolder viewHolder;
    /**
     * Device ID from TelephonyManager, sent as the rci parameter on cart requests and passed on to
     * the cart detail screen.
     */
    private String PhoneID;

    /**
     * Index of the dot currently enabled; starts at 0 to match the first dot, which initView
     * enables.
     */
    private int lastposition;
    /**
     * Guards the auto-scroll loop: initView sets it true, onDestroy sets it false, and the Handler
     * reposts only while it is true.
     */
    private boolean isRunning = false;
    private CustomProgressDialog customProgressDialog;
    private SharedPreferences sp;
    /**
     * Login flag read once in onCreate; login() compares it with the string true.
     */
    private String status;
    private String mid;
    private Context context;
    private AlertDialog dialog;
    private int ProductNum;//加入购物车的数量
    private Bundle bundle;//包裹
    private int NumTotal;//当前所有的数量
    private TextView fenlei1;
    private TextView red_dot;
    private RelativeLayout rl_red;
    private SelectDialog selectDialog;
    /**
     * Read from preferences with default 0 and passed to the list screens; nothing in this class
     * changes it after onCreate.
     */
    private int cityID;
    private String cityTitle;
    private TextView location;
    private LinearLayout home_title_address;
    private TextView home_address;
    /**
     * Server base address from the cityLink preference; every endpoint path is appended to it, and
     * it is also the cache key in initData.
     */
    private  String URL;
    private int returnNum;//返回的购物车的数量
    /**
     * Cart quantity shown in the red dot; set from the cart list, incremented on each successful
     * add, and passed as isEmpty to cart and category screens.
     */
    private int cartCount;

    /**
     * Only the online branch calls setContentView and looks up the views, so in the offline branch
     * the activity shows just the dialog and the view fields stay null. Both offline buttons
     * finish the activity and end the process, so there is no way into the home screen without a
     * network.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        mQueue = Volley.newRequestQueue(this);
        gson = new Gson();
        //判断网络是否连接
        if (!isNetWorkAvailable(context)) {
            //提示没有网络
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            View view = View.inflate(context, R.layout.deleshop, null);
            TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
            TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
            TextView sure_exit = (TextView) view.findViewById(R.id.sure_exit);
            sure_exit.setText("没有网络，请先设置！");
            dialog = alertDialog.create();
            dialog.setView(view, 0, 0, 0, 0);
            dialog.show();
            btn_ok.setText("去设置网络");
            btn_cancel.setText("确定");
            // Whatever their labels say, both buttons do the same thing: finish plus System.exit.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.finish();
                    System.exit(0);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.finish();
                    System.exit(0);
                }
            });
        } else {
            //联网了,让首页显示
            setContentView(R.layout.activity_main);
            //获取手机的唯一标示
            TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            // On Android getDeviceId needs the READ_PHONE_STATE permission; the value becomes
            // PhoneID for every cart call.
            PhoneID = TelephonyMgr.getDeviceId();
            //显示屏幕进度条
            customProgressDialog = DialogUtil.startProgressDialog(customProgressDialog, context, "加载中...");
            //和登录联系
            sp = getSharedPreferences("loginStatus", MODE_PRIVATE);
            // Login status, member id, city and base URL all come from the loginStatus file; on a
            // first run the defaults apply, with cityID 0 and the link falling back to a fixed
            // base address.
            status = sp.getString("status", "");
            mid = sp.getString("mid", "");
            cityID= sp.getInt("cityID",0);
            cityTitle = sp.getString("cityTitle", "郑州");
            URL = sp.getString("cityLink", "http://api.shop-app.example");
            location = (TextView) findViewById(R.id.tv_title_location);
            location.setText(cityTitle);
            hometitle_after = (RelativeLayout) findViewById(R.id.hometitle_after);
            hometitle_before = (RelativeLayout) findViewById(R.id.hometitle_before);
            hometitle_after.setVisibility(View.GONE);

            //网格视图
            myGridView = (MyGridView) findViewById(R.id.newMyGridView);
            myGridView1 = (MyGridView) findViewById(R.id.newMyGridView1);
            myGridView2 = (MyGridView) findViewById(R.id.newMyGridView2);
            myGridView3 = (MyGridView) findViewById(R.id.newMyGridView3);
            myGridView4 = (MyGridView) findViewById(R.id.newMyGridView4);
            myGridView5 = (MyGridView) findViewById(R.id.newMyGridView5);
            //跳转到详情按钮
            btn_look = (Button) findViewById(R.id.btn_look);
            btn_look1 = (Button) findViewById(R.id.btn_look1);
            btn_look2 = (Button) findViewById(R.id.btn_look2);
            btn_look3 = (Button) findViewById(R.id.btn_look3);
            btn_look4 = (Button) findViewById(R.id.btn_look4);
            btn_look5 = (Button) findViewById(R.id.btn_look5);

            //广告拦viewpage
            viewPage = (ViewPager) findViewById(R.id.viewPager);
            ll_point = (LinearLayout) findViewById(R.id.ll_point);
            search = (TextView) findViewById(R.id.tv_search);
            fenlei1 = (TextView) findViewById(R.id.tv_1_1);
            mQueue.start();
            //红点
            rl_red = (RelativeLayout) findViewById(R.id.rl_red_yuandian);
            Intent intent = getIntent();
            // getExtras returns null when the launching intent carries no extras, so bundle may be
            // null.
            bundle = intent.getExtras();
            red_dot = (TextView) findViewById(R.id.red_dot_value);
            //点击中间头部
            imageView = (ImageView) findViewById(R.id.title_home_pop);
            //地址
            home_address = (TextView) findViewById(R.id.title_address);
            // Shows the saved delivery address; empty when none has been stored.
            String address = sp.getString("address", "");
            home_address.setText(address);
            home_title_address = (LinearLayout) findViewById(R.id.home_title_address);//收货地址

            // Overrides the GONE set just after lookup, so the after title is the one left visible
            // once onCreate finishes.
            hometitle_after.setVisibility(View.VISIBLE);
            hometitle_before.setVisibility(View.GONE);
            // The popups need location and home_address found above; initBanner is the only
            // request started here, while home goods and cart are requested from onResume.
            initCity();
            initPopup();
            initSosu();
            initBanner();
            initLook_Btn();

        }
    }



    /**
     * Fetches banner JSON and hands it to parseResult on the main thread; on error nothing
     * happens, so the carousel stays empty and no auto-scroll starts.
     */
    private void initBanner() {
        StringRequest request = new StringRequest(Request.Method.GET, URL+"/Ads/Banner?sign=123", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResult(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        mQueue.add(request);
    }

    //城市列表
    private void initCity() {
        // The city popup is given the member id, the shared request queue and the location label.
        popMenuCity = new PopMenuCity(context, mid, mQueue, location);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap writes status false to loginStatus before opening the popup; the status
                // field read in onCreate is not updated here, so login() keeps the old value until
                // onCreate runs again.
                SharedPreferences sp = getSharedPreferences("loginStatus", MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putString("status", "false");
                ed.commit();
                popMenuCity.showAsDropDown(location);
                // Re-reads the address from preferences at tap time, so the header reflects
                // anything saved since onCreate.
                String address = sp.getString("address", "");
                home_address.setText(address);
            }
        });
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popMenuCity.dismiss();
            }
        };
    }

    /**
     * Opens the list screen with the base URL and cityID; it sends the same hometag as
     * home_recommend and differs only in ChildName. Public with one View argument, the form a
     * layout onClick attribute requires.
     */
    public void home_special(View v) {
        Intent intent = new Intent(context, NewRecommendSpecial.class);
        intent.putExtra("hometag", "Recommend");
        intent.putExtra("url", URL);
        intent.putExtra("cityID", cityID);
        intent.putExtra("ChildName", "天天特价");
        startActivity(intent);
    }

    /**
     * Uses hometag GetLatestItems, the only one of the three list entries with a different tag.
     */
    public void home_new(View v) {
        Intent intent = new Intent(context, NewRecommendSpecial.class);
        intent.putExtra("hometag", "GetLatestItems");
        intent.putExtra("ChildName", "每周上新");
        intent.putExtra("url",URL);
        intent.putExtra("cityID", cityID);
        startActivity(intent);

    }

    public void home_recommend(View v) {
        Intent intent = new Intent(context, NewRecommendSpecial.class);
        intent.putExtra("hometag", "Recommend");
        intent.putExtra("ChildName", "推荐商品");
        intent.putExtra("url",URL);
        intent.putExtra("cityID", cityID);
        startActivity(intent);
    }

    /**
     * Unlike the other entries, passes only a title, with no base URL or city.
     */
    public void home_cost(View v) {
        Intent intent = new Intent(context, PhoneCost.class);
        intent.putExtra("ChildName", "话费充值");
        startActivity(intent);
    }

    /**
     * Look button i opens FenleiMenuActivity for category Data[i] with title HomeTitles[i]; both
     * lists are filled by parseHomeResult, so the buttons rely on a home response, cached or
     * fresh, having been parsed. Index lookups happen at click time, so a newer response changes
     * what the same button opens.
     */
    private void initLook_Btn() {
        btn_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FenleiMenuActivity.class);
                intent.putExtra("cid", Data.get(0).getId());
                intent.putExtra("isEmpty", cartCount);
                intent.putExtra("title_name", HomeTitles.get(0));
                startActivity(intent);

            }
        });

        btn_look1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FenleiMenuActivity.class);
                intent.putExtra("cid", Data.get(1).getId());
                intent.putExtra("isEmpty", cartCount);
                intent.putExtra("title_name", HomeTitles.get(1));
                startActivity(intent);
            }
        });
        btn_look2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FenleiMenuActivity.class);
                intent.putExtra("cid", Data.get(2).getId());
                intent.putExtra("isEmpty", cartCount);
                intent.putExtra("title_name", HomeTitles.get(2));
                startActivity(intent);

            }
        });

        btn_look3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FenleiMenuActivity.class);
                intent.putExtra("cid", Data.get(3).getId());
                intent.putExtra("isEmpty", cartCount);
                intent.putExtra("title_name", HomeTitles.get(3));
                startActivity(intent);

            }
        });

        btn_look4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FenleiMenuActivity.class);
                intent.putExtra("cid", Data.get(4).getId());
                intent.putExtra("isEmpty", cartCount);
                intent.putExtra("title_name", HomeTitles.get(4));
                startActivity(intent);

            }
        });
        btn_look5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FenleiMenuActivity.class);
                intent.putExtra("cid", Data.get(5).getId());
                intent.putExtra("isEmpty", cartCount);
                intent.putExtra("title_name", HomeTitles.get(5));
                startActivity(intent);

            }
        });

    }

    /**
     * Search tap opens Sousu with no extras.
     */
    private void initSosu() {
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Sousu.class);
                startActivity(intent);
            }
        });


    }

    /**
     * The address popup is built with the member id and the address label, and opens anchored
     * under the city label rather than under the address row that was tapped.
     */
    public void initPopup() {
        popMenu = new PopMenu(context, mid, home_address);
        home_title_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenu.showAsDropDown(location);
            }
        });

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popMenu.dismiss();

            }
        };
    }

    //查询是否有购物车
    private void initShopCart() {
        // The cart is looked up by device id, not member id, so the count follows the phone.
        final String shopCartUrl = URL+"/Cart/CartList?sign=123&rci="+PhoneID;
        StringRequest requestShopCart = new StringRequest(Request.Method.GET, shopCartUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject dataJson = new JSONObject(response);
                    String isError = dataJson.getString("IsError");
                    // IsError is compared as a string; any other value, or a missing key that
                    // throws JSONException, leaves the red dot and cartCount as they were.
                    if (isError.equals("false")) {
                        JSONArray array = dataJson.getJSONArray("Data");
                        if (array == null || array.length() == 0) {
                            rl_red.setVisibility(View.GONE);
                            cartCount = 0;
                            red_dot.setText("" + cartCount);
                        } else {
                            // Adds each entry's Num into NumTotal; onResume zeroes NumTotal before
                            // calling this, otherwise totals from earlier resumes would pile up.
                            // Example: entries with Num 2 and 3 give NumTotal 5, so the dot shows
                            // 5 and cartCount becomes 5.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                int num = object.getInt("Num");
                                NumTotal += num;
                                rl_red.setVisibility(View.VISIBLE);
                            }
                            // A non-empty list whose quantities sum to 0 hides the dot but leaves
                            // its text untouched.
                            if (NumTotal == 0) {
                                rl_red.setVisibility(View.GONE);
                                cartCount=NumTotal;
                            } else {
                                cartCount=NumTotal;
                                if (cartCount==0){
                                    rl_red.setVisibility(View.GONE);
                                }else {
                                    if (ProductNum!=0) {
                                        rl_red.setVisibility(View.VISIBLE);
                                        ProductNum = bundle.getInt("addCart");
                                        cartCount += ProductNum;
                                        red_dot.setText("" + NumTotal);
                                    }
                                    rl_red.setVisibility(View.VISIBLE);
                                    red_dot.setText("" + NumTotal);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        mQueue.add(requestShopCart);


    }


    /**
     * Must run after parseResult fills imageUrls. One page and one dot are built per URL in the
     * same loop, so page i and dot i share an index, and only the first dot starts enabled. Each
     * call adds dots to ll_point without clearing it.
     */
    private void initView() {

        listimage = new ArrayList<ImageView>();
        for (int i = 0; i < imageUrls.size(); i++) {
            image = new ImageView(this);
            imageUrl = imageUrls.get(i);
            imageUrl = BitMapUtil.getImageURl(imageUrl, context);
            ImageLoader.getInstance().displayImage(imageUrl, image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            listimage.add(image);

            //在代码中创建小圆点
            point = new ImageView(this);
            point.setBackgroundResource(R.drawable.piont_bg);
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }

            //布局参数，表示对当前控件的描述
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins in LayoutParams are raw pixels, so this spacing does not scale with screen
            // density.
            params.leftMargin = 15;
            //添加点
            ll_point.addView(point, params);

        }
        //创建适配器
        myPageAdapter = new MyPageAdapter();
        viewPage.setAdapter(myPageAdapter);
        //实现页面手动监听联动
        regListener();
        //保证滑动的左右连续性
        //定时切换页面，隔三秒换页一次
        isRunning = true;
        // The first advance fires 3000 ms after the pager is set up; the Handler then reposts
        // itself.
        mhandler.sendEmptyMessageDelayed(89, 3000);

    }


    /**
     * Each message moves the pager one page on and schedules the next in 3000 ms, so one message
     * keeps the chain going until isRunning turns false. With the adapter's huge count and modulo
     * mapping the index keeps growing instead of wrapping. Created during construction on the main
     * thread, so it handles messages there.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isRunning) {
                viewPage.setCurrentItem(viewPage.getCurrentItem() + 1);
                //循环发消息，达到轮询的功能
                mhandler.sendEmptyMessageDelayed(89, 3000);
            }

        }
    };

    /**
     * Parses home goods JSON with Gson and binds six fixed slots: menu titles 0 to 5 and grids 0
     * to 5. Indices 0 to 5 are read directly, so fewer than six categories throw
     * IndexOutOfBoundsException. When a cache exists, initData calls this twice, first with cached
     * and then with fresh JSON; each call replaces Data, HomeTitles and all six adapters.
     */
    protected void parseHomeResult(String response) {
        HomeMenu = (TextView) findViewById(R.id.HomeMenu);
        HomeMenu1 = (TextView) findViewById(R.id.HomeMenu1);
        HomeMenu2 = (TextView) findViewById(R.id.HomeMenu2);
        HomeMenu3 = (TextView) findViewById(R.id.HomeMenu3);
        HomeMenu4 = (TextView) findViewById(R.id.HomeMenu4);
        HomeMenu5 = (TextView) findViewById(R.id.HomeMenu5);
        homeCategoryProduct = gson.fromJson(response, HomeCategoryProduct.class);
        Data = new ArrayList<HomeCategoryProduct.DataEntity>();
        Data = homeCategoryProduct.getData();
        HomeTitles = new ArrayList<String>();
        HomeID = new ArrayList<String>();
        for (int i = 0; i < Data.size(); i++) {
            HomeTitles.add(Data.get(i).getName());
            HomeID.add(""+Data.get(i).getId());
        }
        HomeMenu.setText(HomeTitles.get(0));
        HomeMenu1.setText(HomeTitles.get(1));
        HomeMenu2.setText(HomeTitles.get(2));
        HomeMenu3.setText(HomeTitles.get(3));
        HomeMenu4.setText(HomeTitles.get(4));
        HomeMenu5.setText(HomeTitles.get(5));
        // Each adapter gets its category slot, its product block and its model count; the count
        // becomes getCount, so a grid shows every model of its category.
        myGridView.setAdapter(new MyAdapter(0, Data.get(0).getProduct(), Data.get(0).getProduct().getModel().size()));
        myGridView1.setAdapter(new MyAdapter(1, Data.get(1).getProduct(), Data.get(1).getProduct().getModel().size()));
        myGridView2.setAdapter(new MyAdapter(2, Data.get(2).getProduct(), Data.get(2).getProduct().getModel().size()));
        myGridView3.setAdapter(new MyAdapter(3, Data.get(3).getProduct(), Data.get(3).getProduct().getModel().size()));
        myGridView4.setAdapter(new MyAdapter(4, Data.get(4).getProduct(), Data.get(4).getProduct().getModel().size()));
        myGridView5.setAdapter(new MyAdapter(5, Data.get(5).getProduct(), Data.get(5).getProduct().getModel().size()));

    }

    /**
     * Clearing isRunning ends the carousel chain: a message already queued still arrives but
     * reposts nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;

    }

    /**
     * Only onPageSelected does work: it maps the unbounded pager index back to an image index and
     * moves the enabled state from the last dot to the new one.
     */
    private void regListener() {
        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example with 4 images: page 9 gives 9 % 4 = 1, so dot 1 is enabled and
                // lastposition becomes 1.
                position = position % listimage.size();
                ll_point.getChildAt(lastposition).setEnabled(false);
                ll_point.getChildAt(position).setEnabled(true);
                lastposition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Converts banner JSON to Banner with Gson, collects each entry's pic in order and builds the
     * carousel; an empty list yields no pages and no dots but still starts the Handler loop.
     */
    protected void parseResult(String response) {

        banner = gson.fromJson(response, Banner.class);
        List<Banner.DataEntity> tupianList = banner.getData();
        imageUrls = new ArrayList<String>();
        for (Banner.DataEntity top : tupianList) {
            String url = top.getPic();
            imageUrls.add(url);
        }
        initView();
    }


    //自定义适配器
    class MyAdapter extends BaseAdapter {
        /**
         * Product block for one category; getView reads its model list on every call.
         */
        private HomeCategoryProduct.DataEntity.ProductEntity mData;
        /**
         * Category slot 0 to 5, passed to Commodity as the a extra.
         */
        private int mCategoryIndex;
        /**
         * Fixed at construction from the model count, so later changes to the model list do not
         * change the row count.
         */
        private int mcount = 0;

        public MyAdapter(int categoryIndex, HomeCategoryProduct.DataEntity.ProductEntity product, int count) {
            mData = product;
            mCategoryIndex = categoryIndex;
            mcount = count;
        }

        @Override
        public int getCount() {
            return mcount;
        }

        /**
         * No item objects are exposed; rows read the model list directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row through its ViewHolder tag, then rebuilds the shared HomeMenu
         * lists from this adapter's models and fills the row at position. Listeners are set again
         * on every bind, so a recycled row drops those of the position it showed before.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) { //第一次出现时
                view = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
                //加载gridview_item.xml布局文件


                viewHolder = new ViewHolder();
                viewHolder.CategoryImage = (ImageView) view.findViewById(R.id.Category_image);
                viewHolder.Category_title = (TextView) view.findViewById(R.id.Category_title);
                viewHolder.Category_price = (TextView) view.findViewById(R.id.Category_price);
                viewHolder.gridview_item_layout = (LinearLayout) view.findViewById(R.id.gridview_item_layout);
                viewHolder.add_cart = (ImageView) view.findViewById(R.id.add_cart);
                view.setTag(viewHolder);

            } else {
                view = convertView; //直接进行再利用
                viewHolder = (ViewHolder) view.getTag();
            }
            // A new BitmapUtils is created for every row bind and stored in the public field.
            bitmapUtils = new BitmapUtils(context);
            mPosition = position;
            HomeModel = new ArrayList<HomeCategoryProduct.DataEntity.ProductEntity.ModelEntity>();
            HomeModel = mData.getModel();
            HomeMenuUrls = new ArrayList<String>();
            HomeMenuTitles = new ArrayList<String>();
            HomeMenuPrices = new ArrayList<String>();
            HomeMenuID = new ArrayList<String>();
            for (int j = 0; j < HomeModel.size(); j++) {
                HomeMenuUrls.add(HomeModel.get(j).getPic());
                HomeMenuTitles.add(HomeModel.get(j).getName());
                HomeMenuPrices.add("" + HomeModel.get(j).getPrice());
                HomeMenuID.add(String.valueOf(HomeModel.get(j).getId()));
            }
            // position stays below mcount, the model count, so these reads stay inside the lists
            // just built. Price is shown with a yuan sign and 元, so 12.5 becomes ¥ 12.5元.
            viewHolder.Category_title.setText(HomeMenuTitles.get(position));
            viewHolder.Category_price.setText("¥ "+HomeMenuPrices.get(position)+"元");

            String HomeMenuUrl = HomeMenuUrls.get(position);
            // The picture path is turned into a full address by BitMapUtil before BitmapUtils
            // loads it into the row.
            HomeMenuUrl = BitMapUtil.getImageURl(HomeMenuUrl, context);

            bitmapUtils.display(viewHolder.CategoryImage, HomeMenuUrl);
            //设置监听
            viewHolder.CategoryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens product details with the row position and category slot as strings and
                    // the product id read from HomeMenuID at click time.
                    Intent intent = new Intent(context, Commodity.class);
                    intent.putExtra("position", ""+position);
                    intent.putExtra("id",HomeMenuID.get(position));
                    intent.putExtra("a",""+mCategoryIndex);
                    startActivity(intent);
                }
            });
            //添加购物车
            viewHolder.add_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts one unit of this row's model to the cart, keyed by device id.
                    String Url =URL + "/Cart/AddCart";
                        //加入购物车
                        StringRequest request = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject dataJson = new JSONObject(response);
                                    String isError = dataJson.getString("IsError");
                                    if (isError.equals("false")) {
                                        // Success is counted locally without refetching the list:
                                        // a dot showing 5 goes to 6. The server total is read
                                        // again only on the next onResume.
                                        cartCount++;
                                        rl_red.setVisibility(View.VISIBLE);
                                        red_dot.setText(""+cartCount);
                                        Toast.makeText(context,"加入购物车成功",Toast.LENGTH_SHORT).show();
                                    } else {
                                       Toast.makeText(context,"加入购物车失败",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(context,"加入购物车失败，请检查你的网络！",Toast.LENGTH_SHORT).show();

                            }
                        }){

                            // Volley sends these as the form body of the POST; id comes from this
                            // adapter's own model list at the captured position, and qty is always
                            // 1.
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String,String> params = new HashMap<String, String>();
                                params.put("id",""+mData.getModel().get(position).getId());
                                params.put("qty","1");
                                params.put("sign","123");
                                params.put("rci", PhoneID);
                                return params;
                            }
                        };
                        mQueue.add(request);

                }

            });

            return view;
        }
    }

    /**
     * Row view references kept in the row's tag, so reuse skips repeated findViewById calls.
     */
    private final class ViewHolder {
        public TextView Category_title;
        public  TextView Category_price;
        public ImageView CategoryImage;
        public ImageView add_cart;
        public LinearLayout gridview_item_layout;
    }

    /**
     * Shows cached home goods first, then refreshes from the network. The cache key is the base
     * URL, so each city link keeps its own copy. The progress dialog opened in onCreate is
     * dismissed on either network outcome, not after the cache parse.
     */
    public void initData() {
        final String CACAE_KEY = URL;
        String response = CashJosn.getCacheJson(context, CACAE_KEY);
        if (response != null) {
            parseHomeResult(response);
        }
        //加载首页商品
        StringRequest request = new StringRequest(Request.Method.GET, URL+"/Goods/HomeGoods?s=12&page=1&sign=123", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stores the raw response under the base URL key before binding it, replacing any
                // earlier copy.
                CashJosn.saveCacheJson(context, CACAE_KEY, response);
                parseHomeResult(response);

                //让首页不显示软键盘
                myGridView.requestFocus();
                DialogUtil.dismissDialog(customProgressDialog);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.dismissDialog(customProgressDialog);
            }
        });
        mQueue.add(request);
    }

    //登录页面
    public void login(View v) {

        // status is the string read in onCreate; only exactly true opens the account screen, and
        // any other value, including the empty default, opens login.
        if (status.equals("true")) {
            //已登陆
            Intent intent = new Intent(this, AssetManager.class);
            startActivity(intent);

        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    //购物车
    public void shopping(View v) {
        // Takes the count from the dot text rather than cartCount, so the text must hold a plain
        // integer, as initShopCart and the add handler write it. Zero opens the empty cart screen;
        // any other value opens the detail screen with the device id and the count.
        cartCount = Integer.parseInt(red_dot.getText().toString());
        if(cartCount==0) {
            Intent intent = new Intent(this, ShopcartActivity.class);
            startActivity(intent);
        }else if (cartCount!=0){
            Intent intent = new Intent(this, ShopCartDetailsActivity.class);
            intent.putExtra("PhoneID", PhoneID);
            intent.putExtra("isEmpty",cartCount);
            startActivity(intent);
        }


    }

    //分类
    public void fenlei1(View v) {
        // Six fixed category shortcuts follow: each passes a hard-coded cid and title with the
        // current cartCount, unlike the look buttons, which take ids from the server response.
        Intent intent = new Intent(this, FenleiMenuActivity.class);
        String title_name="饮料饮品";
        int cid=24;
        intent.putExtra("isEmpty", cartCount);
        intent.putExtra("cid", cid);
        intent.putExtra("title_name",title_name);
        startActivity(intent);

    }

    public void fenlei2(View v) {
        int cid=1;
        String title_name="酒类商城";
        Intent intent = new Intent(this, FenleiMenuActivity.class);
        intent.putExtra("isEmpty", cartCount);
        intent.putExtra("cid", cid);
        intent.putExtra("title_name",title_name);
        startActivity(intent);

    }

    public void fenlei3(View v) {
        int cid=22;
        String title_name="休闲食品";
        Intent intent = new Intent(this, FenleiMenuActivity.class);
        intent.putExtra("isEmpty", cartCount);
        intent.putExtra("cid", cid);
        intent.putExtra("title_name",title_name);
        startActivity(intent);

    }

    public void fenlei4(View v) {
        int cid=8;
        String title_name="日用洗化";
        Intent intent = new Intent(this, FenleiMenuActivity.class);
        intent.putExtra("isEmpty", cartCount);
        intent.putExtra("cid", cid);
        intent.putExtra("title_name", title_name);

        startActivity(intent);

    }

    public void fenlei5(View v) {
        int cid=23;
        String title_name="粮油干货";
        Intent intent = new Intent(this, FenleiMenuActivity.class);
        intent.putExtra("isEmpty", cartCount);
        intent.putExtra("cid", cid);
        intent.putExtra("title_name",title_name);
        startActivity(intent);

    }

    public void fenlei6(View v) {
        int cid=3;
        String title_name="百货商城";
        Intent intent = new Intent(this, FenleiMenuActivity.class);
        intent.putExtra("isEmpty", cartCount);
        intent.putExtra("cid", cid);
        intent.putExtra("title_name",title_name);
        startActivity(intent);

    }

    //简单添加地址
    public void add_address(View v) {
        // Opens the new address form; in this class the header address is re-read from preferences
        // only in onCreate and on city taps.
        Intent intent = new Intent(context, NewAddress.class);
        startActivity(intent);

    }

    /**
     * Runs after onCreate and on every return to this screen, so the cart count and home goods are
     * reloaded each time. NumTotal is reset first because initShopCart adds into it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NumTotal=0;
        initShopCart();
        initData();

    }

    /**
     * Serves the banner ImageViews as pages, reusing the same view objects on every lap of the
     * loop.
     */
    public class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            //少于三张时不循环：相邻的页不能同时用同一个ImageView
            return listimage.size() < 3 ? listimage.size() : Integer.MAX_VALUE;
        }

        /**
         * Pages are the ImageViews themselves, so an identity comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Example with 5 images: position 12 maps to 12 % 5 = 2. A view can have only one parent,
         * so destroyItem must remove an ImageView before it is added again for another page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //设置轮询
            position = position % listimage.size();
            View view = listimage.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Returns true only when a ConnectivityManager exists and its active network reports
     * connected; no active network gives false. Static, so it needs no activity instance.
     */
    public static boolean isNetWorkAvailable(Context context) {
        boolean isOk = false;
        //网络管理者对象
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                isOk = true;
            }
        }
        return isOk;
    }
    /**
     * 截获手机上的返回键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On the first down event of a back press, shows an exit confirmation; long-press repeats
        // are skipped. The event still goes to super, so onKeyDown also receives it and runs the
        // double-press exit.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            switch (event.getAction()) {

                case KeyEvent.ACTION_DOWN:
                    if (event.getRepeatCount() == 0) {
                        // 具体的操作代码
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        View view = View.inflate(context, R.layout.deleshop, null);
                        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                        TextView sure_exit = (TextView) view.findViewById(R.id.sure_exit);
                        sure_exit.setText("确定要退出示例商店吗？");
                        dialog = alertDialog.create();
                        dialog.setView(view, 0, 0, 0, 0);
                        dialog.show();
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm only finishes the activity, without ending the process
                                // as exitBy2Click does.
                                MainActivity.this.finish();
                            }
                        });
                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();

                            }
                        });

                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 再按一次退出程序节
     */
    private static Boolean isExit = false;

    /**
     * Every back key down goes to exitBy2Click; false is returned for every key without calling
     * super, so this method consumes nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            exitBy2Click(); //调用双击退出函数
        }
        return false;
    }

    /**
     * The first press arms isExit, and a Timer clears it 2000 ms later; a second press while armed
     * finishes, kills the process and calls System.exit. Example: presses 1.5 s apart exit, while
     * presses 2.5 s apart only show the hint again. isExit is static and reset on the Timer
     * thread.
     */
    private void exitBy2Click() {
        Timer tExit = null;
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后重置退出标记

        } else {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
