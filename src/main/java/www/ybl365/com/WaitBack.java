/*
 * Shows one order's detail screen. The recipient, order number, total paid, status label, payment
 * method, date and time come from the launching Intent's extras, and the product rows come from an
 * order list fetched over HTTP. onCreate styles the title bar and reads the saved "mid" from the
 * "loginStatus" preferences. initView then binds the views, starts an asynchronous GET to
 * "/Order/List" and fills the header fields through initSet without waiting for the reply. When
 * the response arrives, Gosn parses it into OrderList, attaches a MyAdapter and stretches the
 * ListView to fit its rows; MyAdapter picks the order by the "position" extra among the orders
 * with status 1.
 */
package www.ybl365.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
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

import www.ybl365.com.Bean.ProductOrderList;
import www.ybl365.com.Bean.ProductOrderList.DataEntity;
import www.ybl365.com.Bean.ProductOrderList.DataEntity.ProductEntity;
import www.ybl365.com.Utils.BitMapUtil;
import www.ybl365.com.Utils.Contest;

public class WaitBack extends AbActivity {

	public Context context;
	private TextView address_itme_name;
	private TextView address_itme_phone;
	private TextView address_item_address;
	private TextView order_number;
	private TextView shop1;
	private ImageView shop;
	private TextView pay_money1;
	private TextView pay_ge;
	private TextView order_tai;
	private TextView zai_pay;
	private TextView pay_money;
	private TextView time1;
	private TextView time2;
	private ListView list_item_order;
	private Intent intent;
	/**
	 * Written only by MyAdapter.getCount: the orders from OrderList whose status is 1, in response
	 * order. getView reads the row's product from it.
	 */
	List<DataEntity> filteredOrders;
	public BitmapUtils bitmapUtils;
	private String URL;
	private String page;
	private String pageSize;
	protected String josnStr;
	/**
	 * Null until the request succeeds; Gosn sets it before attaching the adapter, which reads it.
	 */
	private ProductOrderList OrderList;
	private MyAdapter adapter;
	private ProductOrderList.DataEntity data;
	private TextView yuan;
	private SharedPreferences sp;
	/**
	 * Read once in onCreate, before initView, because postHeader sends it. A missing entry yields
	 * an empty string, which is still sent as "mid".
	 */
	private String mid;
	private String imageurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setAbContentView(R.layout.activity_wait_pay);
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleTextSize(22);
		mAbTitleBar.setTitleText(R.string.order_xiang);
		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(
				R.color.tongyiyanse));
		mAbTitleBar.setLogo(R.mipmap.btn_down);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		// 获取本地保存的mid
		sp = this.getSharedPreferences("loginStatus", Activity.MODE_PRIVATE);
		mid = sp.getString("mid", "");
		// Back action: opens AllOrder with "index" 2 and finishes this screen so it leaves the
		// back stack.
		mAbTitleBar.getLogoView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(WaitBack.this, AllOrder.class);
				intent.putExtra("index", 2);
				startActivity(intent);
				finish();
			}
		});
		initView();
	}

	private void initView() {
		address_itme_name = (TextView) findViewById(R.id.address_itme_name);
		address_itme_phone = (TextView) findViewById(R.id.address_itme_phone);
		address_item_address = (TextView) findViewById(R.id.address_item_address);
		order_number = (TextView) findViewById(R.id.order_number);
		order_tai = (TextView) findViewById(R.id.order_tai);
		zai_pay = (TextView) findViewById(R.id.zai_pay);
		pay_money = (TextView) findViewById(R.id.pay_money);
		time1 = (TextView) findViewById(R.id.time1);
		time2 = (TextView) findViewById(R.id.time2);
		intent = this.getIntent();
		list_item_order = (ListView) findViewById(R.id.list_item_order);
		bitmapUtils = new BitmapUtils(this.context);

		// An empty or missing "cityLink" falls back to Contest.URL; either base gets "/Order/List"
		// appended.
		URL = sp.getString("cityLink", "");

		if (URL.equals("")) {
			String getProductUrl = Contest.URL + "/Order/List";
			// 发送请求
			postHeader(getProductUrl);
		} else {
			String getProductUrl = URL + "/Order/List";
			// 发送请求
			postHeader(getProductUrl);
		}

		// Runs right after the request is sent, not when it completes, so the header fields are
		// filled from the extras while the products are still loading.
		initSet();
	}

	// 使用xutils get方式获取数据
	private void postHeader(String getProductUrl) {
		// 拼装参数
		page = "1";
		pageSize = "10";
		String sign = "123";
		// 使用RequestParams对象来发送额外的参数
		RequestParams params = new RequestParams();
		// 加入参数
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("page", page);
		params.addBodyParameter("s", pageSize);
		params.addBodyParameter("mid", mid);
		// A new HttpUtils for each request, with both cache expiry settings at 0 so xUtils does
		// not answer a repeated GET from its cache.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, getProductUrl, params,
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
						josnStr = responseInfo.result;
						Gosn(josnStr);// 解析josn
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure a log line is written and a toast shown; the list stays
						// without an adapter.
						System.out.println("reply:" + msg);
						Toast.makeText(WaitBack.this, "获取订单失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Gson maps the body onto ProductOrderList, and fromJson throws on a body that is not valid
	 * JSON for it. setAdapter must come before the height pass, which returns early while the list
	 * has no adapter.
	 */
	protected void Gosn(String josnStr) {
		Gson gson = new Gson();
		OrderList = gson.fromJson(josnStr, ProductOrderList.class);
		adapter = new MyAdapter();
		list_item_order.setAdapter(adapter);
		setListViewHeightBasedOnChildren(list_item_order);
	}

	/**
	 * Each of "Status", "type" and "time" must be present. A missing one is null, and the equals
	 * or split call on it throws NullPointerException.
	 */
	private void initSet() {
		// 收货人信息
		address_itme_name.setText(intent.getStringExtra("name"));
		address_itme_phone.setText(intent.getStringExtra("phone"));
		address_item_address.setText(intent.getStringExtra("address"));
		// 订单编号
		order_number.setText(intent.getStringExtra("id"));
		// 实付款
		pay_money.setText(intent.getStringExtra("total"));
		// 商品信息
		data = (DataEntity) intent.getSerializableExtra("data");

		// 订单状态
		String Status = intent.getStringExtra("Status");
		// Status "2" or any code not listed leaves order_tai with the text the layout gave it.
		if (Status.equals("0")) {
			order_tai.setText("等待付款");
		} else if (Status.equals("1")) {
			order_tai.setText("等待收货");
		} else if (Status.equals("3")) {
			order_tai.setText("已完成");
		}

		// 支付方式
		String type = intent.getStringExtra("type");
		// Codes "0" to "6" each map to a payment label; any other code leaves zai_pay as the
		// layout set it.
		if (type.equals("0")) {
			zai_pay.setText("在线支付");
		} else if (type.equals("1")) {
			zai_pay.setText("货到付款");
		} else if (type.equals("2")) {
			zai_pay.setText("门店自提");
		} else if (type.equals("3")) {
			zai_pay.setText("支付宝");
		} else if (type.equals("4")) {
			zai_pay.setText("积分兑换");
		} else if (type.equals("5")) {
			zai_pay.setText("银联支付");
		} else if (type.equals("6")) {
			zai_pay.setText("微信支付");
		}

		// 分割时间
		String Time = intent.getStringExtra("time");
		// Expects a date and a time joined by "T". Without a "T" the array has one element, and
		// timeParts[1] throws ArrayIndexOutOfBoundsException.
		String[] timeParts = Time.split("T");// 分割时间
		// With more than one "T", only the first two pieces are shown and the rest is dropped.
		time1.setText(timeParts[0]);
		time2.setText(timeParts[1]);

	}

	// 动态设置listivew的高度
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Nothing is measured without a list or an adapter. The cast assumes the adapter is this
		// class's MyAdapter.
		if (listView == null)
			return;
		MyAdapter adapter = (MyAdapter) listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Each row is inflated fresh and measured with measure(0, 0), an UNSPECIFIED spec in both
		// dimensions, so it reports its natural height.
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: three 50 px rows with a 2 px divider give
		// 150 + 2 × 2 = 154 px. With no rows the result is minus one divider height.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	public class MyAdapter extends BaseAdapter {

		/**
		 * Index into filteredOrders, set by getCount from the "position" extra and read by
		 * getView.
		 */
		private int orderIndex;
		/**
		 * getView's parameter of the same name shadows this field, so inside getView "position" is
		 * the row number, not the extra.
		 */
		private String position;

		@Override
		public int getCount() {
			// Runs on every call, including each loop test in setListViewHeightBasedOnChildren, so
			// filteredOrders is rebuilt each time. The "position" extra must be a numeric string, or
			// parseInt throws NumberFormatException.
			position = intent.getStringExtra("position");
			orderIndex = Integer.parseInt(position);
			filteredOrders = new ArrayList<DataEntity>();
			// Only orders with status 1 are kept, so "position" indexes this filtered list, not
			// the raw response. Example: raw statuses [0, 1, 1] give filteredOrders two orders, and
			// position "1" picks the third raw order.
			for (int i = 0; i < OrderList.getData().size(); i++) {
				if (OrderList.getData().get(i).getStatus() == 1) {
					filteredOrders.add(OrderList.getData().get(i));
				}
			}
			// A position at or beyond filteredOrders.size() throws IndexOutOfBoundsException.
			return filteredOrders.get(orderIndex).getProduct().size();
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
			ViewHolder holder = null;
			// A row recycled by the ListView carries its ViewHolder as a tag, so the findViewById
			// lookups run only when a row is first inflated. The height pass passes null and so
			// always inflates.
			if (convertView == null) {
				// With a null parent, the root layout parameters from the row XML are not applied.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_order, null);
				holder = new ViewHolder();
				holder.shop1 = (TextView) convertView.findViewById(R.id.shop1);
				holder.pay_money1 = (TextView) convertView
						.findViewById(R.id.pay_money1);
				holder.pay_ge = (TextView) convertView.findViewById(R.id.pay_ge);
				holder.shop = (ImageView) convertView.findViewById(R.id.shop);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Reads filteredOrders and orderIndex as the latest getCount left them, so getCount must run before
			// any getView.
			ProductEntity Product = filteredOrders.get(orderIndex).getProduct()
					.get(position);
			holder.shop1.setText(Product.getName());
			holder.pay_ge.setText(Product.getNum() + "");
			holder.pay_money1.setText("¥" + Product.getPrice() + "元");
			// BitMapUtil turns the product's pic value into the address to load, and bitmapUtils
			// then fills the ImageView asynchronously.
			imageurl = BitMapUtil.getImageURl(Product.getPic(),context);
			bitmapUtils.display(holder.shop, imageurl);
			return convertView;
		}

	}

	/**
	 * Holds one row's four views; getView stores it as the row's tag.
	 */
	public class ViewHolder {
		TextView shop1;
		ImageView shop;
		TextView pay_money1;
		TextView pay_ge;
	}
}
