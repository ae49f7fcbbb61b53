/*
 * Loads the signed-in member's orders from the server and lists only the orders with status 0,
 * which are the unpaid ones. The flow is initView, then postHeader, then Gosn, then OrderAdapter.
 * OrderList and filteredOrders hold the parsed data that the row click handler, the pay button and
 * the adapters all read. Each row shows the order id, the amount and a grid of product images
 * built by MyGridViewAdapter. Tapping a row opens WaitPayActivity, and the pay button opens
 * FuKuan. When the server returns no orders, or none with status 0, mHandler hides the list and
 * shows an empty layout whose button leads to MainActivity.
 */
package www.ybl365.com.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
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

import www.ybl365.com.Bean.ProductOrderList;
import www.ybl365.com.FuKuan;
import www.ybl365.com.MainActivity;
import www.ybl365.com.R;
import www.ybl365.com.Utils.BitMapUtil;
import www.ybl365.com.Utils.Contest;
import www.ybl365.com.WaitPayActivity;

public class FragWaitPAyOrder extends Fragment {

    private ListView mListView;
    private String mid;
    private SharedPreferences sp;
    private String page;
    private String pageSize;
    protected String josnStr;
    /**
     * Set only in Gosn. OrderAdapter.getCount reads it, so the adapter must not be attached before
     * a response has been parsed.
     */
    private ProductOrderList OrderList;
    /**
     * Package-private and shared by the list adapter, the row click listener and the pay button
     * listener.
     */
    List<ProductOrderList.DataEntity> filteredOrders;
    private OrderAdapter orderadapter;
    private Intent intent;
    private String URL;
    /**
     * The only message code mHandler acts on. It is sent when Data is empty or when no order has
     * status 0.
     */
    private static final int NONE = 0x111;

    private RelativeLayout layout;
    private Button gobuy;
    public Context context;
    private MyGridViewAdapter adapter;
    public String imageurl;
    public int Status;
    public BitmapUtils bitmapUtils;
    /**
     * Overwritten by every OrderAdapter.getView call and every row click, so it holds the row
     * touched last rather than any fixed order.
     */
    private ProductOrderList.DataEntity data;
    private ProductOrderList.DataEntity.AddrEntity Addr;
    /**
     * Holds the joined product names of the row bound most recently.
     */
    private String  Name;
    private List<ProductOrderList.DataEntity.ProductEntity> Product;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_list, container, false);
        layout = (RelativeLayout) view.findViewById(R.id.order_no);
        // Saved before initView so that MyGridViewAdapter can later pass it to
        // BitMapUtil.getImageURl.
        context = getActivity();
        gobuy = (Button) view.findViewById(R.id.go_buy);
        mListView = (ListView) view.findViewById(R.id.pull_mListView);
        // initView only starts the request, and the list is filled later from its callback. The
        // click listener is therefore attached before any data exists.
        initView();
        addListener();

        return view;
    }

    private void initView() {
        // mid identifies the member for the request. A non-empty cityLink replaces Contest.URL as
        // the base, so an empty cityLink gives Contest.URL + "/Order/List".
        sp = getActivity().getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
        mid = sp.getString("mid", "");
        URL = sp.getString("cityLink", "");
        if (URL.equals("")) {
            String url = Contest.URL + "/Order/List";
            postHeader(url);

        } else {
            String url = URL + "/Order/List";
            postHeader(url);
        }


    }

    private void postHeader(String url) {
        // Always asks for page "1" with 10 orders. No later page is requested here.
        page = "1";
        pageSize = "10";
        final String sign = "123";
        System.out.println("MMMMM" + mid);
        RequestParams params = new RequestParams();
        params.addBodyParameter("mid", mid);
        params.addBodyParameter("sign", sign);
        params.addBodyParameter("page", page);
        params.addBodyParameter("s", pageSize);
        HttpUtils http = new HttpUtils();
        // Asynchronous. The outcome arrives in onFailure or onSuccess below.
        http.send(HttpRequest.HttpMethod.GET,
                url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("reply:" + msg);
                        // On failure the only effect is this toast. The list stays empty and the
                        // empty layout is not shown.
                        Toast.makeText(getActivity(), "获取订单失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject resjson;
                        try {
                            resjson = new JSONObject(responseInfo.result);
                            // getString turns a JSON boolean into its text, so the comparison with
                            // "false" works for both a boolean and a string value. Any other value
                            // does nothing at all, with no toast and no empty layout.
                            String IsError = resjson.getString("IsError");

                            josnStr = responseInfo.result;
                            if (IsError.equals("false")) {
                                // getJSONArray throws when Data is missing or is not an array, and
                                // that is handled by the catch below.
                                JSONArray array = resjson.getJSONArray("Data");
                                System.out.println(array);
                                if (array == null || array.length() == 0) {
                                    // An empty Data array goes straight to the empty layout
                                    // without parsing through Gson.
                                    mHandler.sendEmptyMessage(NONE);
                                } else {
                                    // Passes the whole response text, not the array, because Gosn
                                    // maps the full object onto ProductOrderList.
                                    Gosn(josnStr);
                                }

                            }


                        } catch (JSONException e) {

                            // Parse errors are only printed, and the view is left unchanged.
                            e.printStackTrace();
                        }


                    }
                });

    }


    /**
     * Calling getCount here also builds filteredOrders. For example, a response of three orders
     * with statuses 1, 2 and 1 gives a count of 0 and shows the empty layout even though Data was
     * not empty.
     */
    protected void Gosn(String josnStr) {
        Gson gson = new Gson();
        OrderList = gson.fromJson(josnStr, ProductOrderList.class);
        orderadapter = new OrderAdapter();
        mListView.setAdapter(orderadapter);
        if (orderadapter.getCount() == 0) {
            mHandler.sendEmptyMessage(NONE);
        }

    }

    private void addListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is an index into filteredOrders as last rebuilt by OrderAdapter.getCount, not
                // into the raw server list.
                data = filteredOrders.get(position);
                Addr = data.getAddr();
                // When the order has no address, the address, name and phone extras are left out,
                // so WaitPayActivity reads null for them.
                if (Addr == null) {
                    intent = new Intent(getActivity(), WaitPayActivity.class);
                    intent.putExtra("id", "" + data.getId());
                    // Sends the order's index in the full server list, not the filtered row index.
                    // For example, with statuses 1, 0, 0, tapping row 0 sends "1".
                    intent.putExtra("position", "" + OrderList.getData().indexOf(data));
                    intent.putExtra("total", "" + data.getAmount());
                    intent.putExtra("time", data.getCreated());
                    intent.putExtra("type", "" + data.getPaymentType());
                    intent.putExtra("Status", "" + data.getStatus());

                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), WaitPayActivity.class);
                    intent.putExtra("address", Addr.getAddress());
                    intent.putExtra("name", Addr.getConsignee());
                    intent.putExtra("phone", Addr.getMobile());
                    intent.putExtra("id", "" + data.getId());
                    intent.putExtra("position", "" + OrderList.getData().indexOf(data));
                    intent.putExtra("total", "" + data.getAmount());
                    intent.putExtra("time", data.getCreated());
                    intent.putExtra("type", "" + data.getPaymentType());
                    intent.putExtra("Status", "" + data.getStatus());
                    startActivity(intent);
                }

            }
        });
    }


    public class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Rebuilt on every call from OrderList, keeping only orders whose status is 0, so
            // filteredOrders is null until the list first asks for its count. Row positions elsewhere index
            // into this filtered list, not into OrderList.getData().
            filteredOrders = new ArrayList<ProductOrderList.DataEntity>();
            for (int i = 0; i < OrderList.getData().size(); i++) {
                if (OrderList.getData().get(i).getStatus() == 0) {
                    filteredOrders.add(OrderList.getData().get(i));
                }
            }
            return filteredOrders.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates and caches the child views only for a new row. A recycled row reuses its
            // ViewHolder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.wait_pay_item, null);
                viewHolder = new ViewHolder();
                viewHolder.order_number = (TextView) convertView.findViewById(R.id.order_number);
                viewHolder.order_pay = (TextView) convertView.findViewById(R.id.order_pay);
                viewHolder.go_pay = (Button) convertView.findViewById(R.id.go_pay);
                viewHolder.gopay = (TextView) convertView.findViewById(R.id.gopay);
                viewHolder.gridview = (GridView) convertView.findViewById(R.id.gv_image);
                // Turned off so that the grid does not take touches or focus meant for the list
                // row and its item click listener.
                viewHolder.gridview.setEnabled(false);
                viewHolder.gridview.setClickable(false);
                viewHolder.gridview.setFocusable(false);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            // Positions index filteredOrders, which getCount rebuilt before the list asked for any
            // views.
            data = filteredOrders.get(position);
            viewHolder.order_number.setText("" + data.getId());//订单号
            viewHolder.order_pay.setText("¥" + data.getAmount() + "元");//总金额
            // Captured by the pay button listener below and passed on as a double extra.
            double total = data.getAmount();//用于支付
            viewHolder.gopay.setText("待付款");//订单状态
            viewHolder.go_pay.setVisibility(View.VISIBLE);//支付按钮
            /**
             * 支付跳转
             */
            Product = data.getProduct();
            // Names are joined with no separator, so products "A" and "B" give "AB".
            StringBuffer sb = new StringBuffer();
            for (int k = 0; k < Product.size(); k++) {
                String strname = Product.get(k).getName();
                sb.append(strname);//拼接商品的名称

            }
            final String names = sb.toString();
            Name = names;

            // A new listener is set on every bind, replacing the one a recycled button carried.
            // This keeps position pointing at the row now shown.
            viewHolder.go_pay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("on Click button");

                    // flag "1", the total as a double and the order id as a string are the extras
                    // that FuKuan receives.
                    intent = new Intent(getActivity(), FuKuan.class);
                    intent.putExtra("flag", "1");
                    intent.putExtra("total", total);
                    intent.putExtra("oid", "" + filteredOrders.get(position).getId());
                    Log.e("订单号", filteredOrders.get(position).getId() + ":" + position);
                    intent.putExtra("name", names);
                    startActivity(intent);
                    // Finishes the host activity after starting payment, so going back from FuKuan
                    // does not return to this list.
                    getActivity().finish();
                }
            });

            /**
             * 对gridView适配
             */
            adapter = new MyGridViewAdapter(data);
            viewHolder.gridview.setAdapter(adapter);


            return convertView;
        }
    }

    /**
     * Cached child views of one order row, stored as the row view's tag.
     */
    public class ViewHolder {
        public TextView order_number;
        public TextView order_pay;
        public Button go_pay;
        public TextView gopay;
        public GridView gridview;

    }

    /**
     * Fills one row's image grid, one cell per product of that row's order.
     */
    public class MyGridViewAdapter extends BaseAdapter {
        private ProductOrderList.DataEntity data;// 本行的订单

        public MyGridViewAdapter(ProductOrderList.DataEntity data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // Reads this adapter's own order, the row that OrderAdapter.getView was binding when
            // it created this adapter.
            return data.getProduct().size();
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
            // A new BitmapUtils is built for every cell and stored in the shared fragment field.
            bitmapUtils = new BitmapUtils(getActivity());
            ViewHolder1 viewHolder1 = null;
            if (convertView == null) {
                viewHolder1 = new ViewHolder1();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.order_item, null);
                viewHolder1.image = (ImageView) convertView.findViewById(R.id.imageview);
                convertView.setTag(viewHolder1);
            } else {
                viewHolder1 = (ViewHolder1) convertView.getTag();
            }

            // Same order as getCount, so positions here index that order's product list.
            ProductOrderList.DataEntity.ProductEntity product = data.getProduct().get(position);
            imageurl = product.getPic();
            // The stored pic value is turned into a loadable address by BitMapUtil, using the
            // context saved in onCreateView.
            imageurl = BitMapUtil.getImageURl(imageurl, context);
            // BitmapUtils loads the image in the background and sets it on the ImageView when it
            // is ready.
            bitmapUtils.display(viewHolder1.image, imageurl);

            return convertView;
        }
    }


    /**
     * Cached ImageView of one grid cell, stored as the cell's tag.
     */
    public class ViewHolder1 {

        public ImageView image;

    }

    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * creates the fragment. Codes other than NONE are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NONE:
                    // Swaps the list for the empty layout. Nothing in the shown code makes the
                    // list visible again.
                    mListView.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    // Attached only when the empty layout appears, so the go-buy button does
                    // nothing while orders are listed.
                    gobuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                        }
                    });

                    break;

            }
        }
    };


}
