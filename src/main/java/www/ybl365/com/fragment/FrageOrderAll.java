/*
 * Shows the signed-in member's orders. When the view is created, it reads the member id and a base
 * URL from the "loginStatus" preferences and requests the first page of orders. A non-empty result
 * is parsed with Gson into OrderList and bound to OrderAdapter; an empty Data array instead posts
 * NONE to mHandler, which shows the empty-state layout. Each row shows the order id, amount and
 * status, plus a grid of product images from MyGridViewAdapter. OrderList is set only in Gosn and
 * is read by both adapters and the row click listener, so nothing reads it before a successful
 * parse.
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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import www.ybl365.com.Bean.ProductOrderList;
import www.ybl365.com.FuKuan;
import www.ybl365.com.MainActivity;
import www.ybl365.com.R;
import www.ybl365.com.Utils.BitMapUtil;
import www.ybl365.com.Utils.Contest;
import www.ybl365.com.WaitPayActivity;

/**
 * 订单fragment
 */
public class FrageOrderAll extends Fragment {
	private Intent intent;
	protected String josnStr;
	public Context context;
	private ListView mListView;
	private OrderAdapter orderadapter;
	private ProductOrderList OrderList;
	private ProductOrderList.DataEntity data;
	private MyGridViewAdapter adapter;
	private String Name;
	private RelativeLayout layout;
	private Button gobuy;
	private String URL;
	private String mid;
	private SharedPreferences sp;
	private ProductOrderList.DataEntity.AddrEntity Addr;
	private static final int NONE = 100;
	public int count;
	public String imageurl;
	public String name;
	private List<ProductOrderList.DataEntity.ProductEntity> Product;
	public BitmapUtils bitmapUtils;
	public int Status;
	public int Num;
	public double Price;
	private String page;
	private String pageSize;
	/**
	 * The network callback reports an empty order list through this handler with NONE. That
	 * message hides the list, shows the empty layout, and makes the "go buy" button open
	 * MainActivity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NONE:
				mListView.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				gobuy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						intent = new Intent(getActivity(), MainActivity.class);
						startActivity(intent);
					}
				});

				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_list, container, false);// 关联布局文件
		layout = (RelativeLayout) view.findViewById(R.id.order_no);
		gobuy = (Button) view.findViewById(R.id.go_buy);
		context = getActivity();
		mListView = (ListView) view.findViewById(R.id.pull_mListView);
		// The request in initView is asynchronous, so the click listener is registered before any
		// data arrives. No row can be clicked until Gosn sets the adapter.
		initView();// 初始化界面
		AddListener();
		return view;
	}

	private void initView() {
		sp = getActivity().getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
		mid = sp.getString("mid", "");
		URL = sp.getString("cityLink", "http://api.mall.example");
		// A missing "cityLink" key yields the default base URL. A stored empty string falls back
		// to Contest.URL, so that case requests Contest.URL + "/Order/List".
		if (URL.equals("")) {
			String url = Contest.URL + "/Order/List";
			postHeader(url);
		} else {
			String url = URL + "/Order/List";
			postHeader(url);
		}

	}

	/**
	 * Only the first page of ten orders is requested. The parameters go in as body parameters even
	 * though the method is GET.
	 */
	private void postHeader(String url) {
		page = "1";
		pageSize = "10";
		String sign = "123";
		RequestParams params = new RequestParams();
		params.addBodyParameter("mid", mid);
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("page", page);
		params.addBodyParameter("s", pageSize);
		HttpUtils http = new HttpUtils();
		// Both expiries are set to zero so each call fetches fresh data instead of a cached
		// response.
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
							JSONObject resjson = new JSONObject(
									responseInfo.result);
							josnStr = responseInfo.result;
							// IsError is compared as a string. For any value other than "false",
							// the response is dropped without a message, and the list and empty
							// layout stay unchanged.
							if (resjson.getString("IsError").equals("false")) {
								JSONArray array = resjson.getJSONArray("Data");
								if (array != null && array.length() != 0) {
									// The full response string is parsed again by Gson rather than
									// reusing resjson.
									Gosn(josnStr);// 解析
								} else {
									mHandler.sendEmptyMessage(NONE);
								}
							}
						} catch (Exception e) {
							// A missing "IsError" or "Data" key or a Gson mapping error ends up
							// here and is only printed. Neither the list nor the empty state is
							// shown.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("reply:" + msg);
						// A network failure only shows a toast and leaves the current views as
						// they are.
						Toast.makeText(context, "获取订单失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 解析订单列表并设置适配器
	 * 
	 * @param josnStr
	 */
	protected void Gosn(String josnStr) {
		Gson gson = new Gson();
		// OrderList is replaced, and a new adapter is bound, each time a response arrives.
		OrderList = gson.fromJson(josnStr, ProductOrderList.class);
		orderadapter = new OrderAdapter();
		mListView.setAdapter(orderadapter);

	}

	private void AddListener() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes the same OrderList.getData() list that the adapter
				// displays, so a row and its order stay aligned.
				data = OrderList.getData().get(position);
				Addr = data.getAddr();
				// Without an address, the address, name and phone extras are not added, so the
				// receiver gets null for them. Numbers are sent as strings; for example, an amount
				// of 12.5 becomes "12.5".
				if (Addr == null) {
					intent = new Intent(getActivity(), WaitPayActivity.class);
					intent.putExtra("id", "" + data.getId());
					intent.putExtra("position", "" + position);
					intent.putExtra("total", "" + data.getAmount());
					intent.putExtra("time", data.getCreated());// 时间
					intent.putExtra("type", "" + data.getPaymentType());// 付款类型
					intent.putExtra("Status", "" + data.getStatus());
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), WaitPayActivity.class);
					intent.putExtra("address", Addr.getAddress());// 地址
					intent.putExtra("name", Addr.getConsignee());// 姓名
					intent.putExtra("phone", Addr.getMobile());// 电话
					intent.putExtra("id", "" + data.getId());
					intent.putExtra("position", "" + position);
					intent.putExtra("total", "" + data.getAmount());
					intent.putExtra("time", data.getCreated());// 时间
					intent.putExtra("type", "" + data.getPaymentType());// 付款类型
					intent.putExtra("Status", "" + data.getStatus());
					startActivity(intent);
				}
			}
		});

	}

	public class OrderAdapter extends BaseAdapter {
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {

			// Inflated rows are reused, and their views are kept in a ViewHolder stored in the
			// row's tag.
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.wait_pay_item, null);
				holder = new ViewHolder();
				holder.order_number = (TextView) convertView
						.findViewById(R.id.order_number);
				holder.order_pay = (TextView) convertView
						.findViewById(R.id.order_pay);
				holder.go_pay = (Button) convertView.findViewById(R.id.go_pay);
				holder.gopay = (TextView) convertView.findViewById(R.id.gopay);
				holder.gridview = (GridView) convertView
						.findViewById(R.id.gv_image);
				// The nested grid is disabled so it does not take touches or focus away from the
				// list row and its item click.
				holder.gridview.setEnabled(false);// 取消gridview的点击效果
				holder.gridview.setClickable(false);
				holder.gridview.setFocusable(false);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The shared data field is overwritten for each row that is bound. The click listener
			// reads the order again by position instead of relying on it.
			data = OrderList.getData().get(position);
			holder.order_number.setText("" + data.getId());// 单号
			holder.order_pay.setText("¥" + data.getAmount() + "元");// 金额
			final double total = data.getAmount();// 金额
			Product = data.getProduct();
			StringBuffer sb = new StringBuffer();
			// Product names are joined with no separator; for example, "A" and "B" give "AB". That
			// string is sent to FuKuan as "name".
			for (int i = 0; i < Product.size(); i++) {
				String name = Product.get(i).getName();
				sb.append(name);
			}
			final String names = sb.toString();
			Name = names;

			// Status 0 means pending payment and shows the pay button. Status 1 means awaiting
			// delivery. Any other value is shown as completed.
			Status = data.getStatus();
			if (Status == 0) {
				holder.gopay.setText("待付款");
				holder.go_pay.setVisibility(View.VISIBLE);
			} else if (Status == 1) {
				holder.gopay.setText("待收货");
				holder.go_pay.setVisibility(View.GONE);
			} else {
				holder.gopay.setText("已完成");
				holder.go_pay.setVisibility(View.GONE);
			}

			// The listener is attached again on every bind because rows are recycled. It captures
			// this row's total and names as final locals, and finishing the host activity closes
			// it after FuKuan starts.
			holder.go_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					intent = new Intent(getActivity(), FuKuan.class);
					intent.putExtra("flag", "1");// 标示
					intent.putExtra("total", total);
					intent.putExtra("oid", ""
							+ OrderList.getData().get(position).getId());
					Log.e("订单号", OrderList.getData().get(position).getId()
							+ ":" + position);
					intent.putExtra("name", names);
					startActivity(intent);
					getActivity().finish();
				}
			});

			// A new grid adapter is made on every bind, tied to this row's order.
			adapter = new MyGridViewAdapter(data);
			holder.gridview.setAdapter(adapter);

			return convertView;
		}

		@Override
		public int getCount() {
			// This is reached only after Gosn assigns OrderList, because the adapter is created
			// there.
			return OrderList.getData().size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

	}

	/**
	 * Holds the views of one order row, cached in the row's tag.
	 */
	public class ViewHolder {
		public TextView order_number;
		public TextView order_pay;
		public Button go_pay;
		public TextView gopay;
		public GridView gridview;
	}

	// 九宫格适配器
	public class MyGridViewAdapter extends BaseAdapter {
		private ProductOrderList.DataEntity data;// 本行的订单

		public MyGridViewAdapter(ProductOrderList.DataEntity data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// The shared count field keeps the product count of the grid that last reported its
			// size.
			count = data.getProduct().size();
			return data.getProduct().size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder1 holder1 = null;
			// A new BitmapUtils is created for every grid cell that is bound and stored in the
			// shared field.
			bitmapUtils = new BitmapUtils(getActivity());
			if (convertView == null) {
				holder1 = new ViewHolder1();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.order_item, null);
				holder1.image = (ImageView) convertView
						.findViewById(R.id.imageview);
				convertView.setTag(holder1);
			} else {
				holder1 = (ViewHolder1) convertView.getTag();
			}
			ProductOrderList.DataEntity.ProductEntity Product = data
					.getProduct().get(position);

			imageurl = Product.getPic();
			// The stored picture path is turned into a loadable URL with the fragment's context
			// before it is displayed.
			imageurl = BitMapUtil.getImageURl(imageurl, context);
			bitmapUtils.display(holder1.image, imageurl);// 设置图片
			return convertView;
		}
	}

	/**
	 * Holds the image view of one grid cell, reused the same way as ViewHolder.
	 */
	public class ViewHolder1 {

		public ImageView image;// 图片
	}

}
