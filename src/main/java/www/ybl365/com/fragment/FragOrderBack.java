/*
 * Shows the member's orders whose status is 1, each labelled "待收货", with a grid of product images
 * inside every row. onCreateView inflates the layout, then initView picks the server base and
 * postHeader requests the first page of ten orders for the saved mid. A reply with IsError "false"
 * and a non-empty Data array is parsed by Gson into OrderList and shown through OrderAdapter.
 * OrderAdapter rebuilds filteredOrders on each getCount, and the item click listener reads that
 * same list by position. When Data is empty or no order has status 1, the NONE message hides the
 * list and shows the empty layout. Tapping an order opens WaitPayActivity when it has no address,
 * otherwise WaitBack.
 */
package www.ybl365.com.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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

import www.ybl365.com.Bean.OrderItem;
import www.ybl365.com.Bean.ProductOrderList;
import www.ybl365.com.MainActivity;
import www.ybl365.com.R;
import www.ybl365.com.Utils.BitMapUtil;
import www.ybl365.com.Utils.Contest;
import www.ybl365.com.WaitBack;
import www.ybl365.com.WaitPayActivity;

public class FragOrderBack extends Fragment {
	private ProductOrderList OrderList;
	private Button gobuy;
	private Intent intent;
	private RelativeLayout layout;
	private ListView mListView;
	private OrderAdapter orderadapter;
	private ProductOrderList.DataEntity data;
	private SharedPreferences sp;
	/**
	 * Message code that switches the screen to the empty-order layout.
	 */
	private  static final int NONE = 0x111;
	public String imageurl;
	public BitmapUtils bitmapUtils;
	public int Status;
	public int count;
	protected String josnStr;
	public double Price;
	public String name;
	public int Num;
	private OrderItem orderitem;
	public Context context;
	private ProductOrderList.DataEntity.AddrEntity Addr;
	private String URL;
	List<ProductOrderList.DataEntity> filteredOrders;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_list, container, false);
		layout=(RelativeLayout) view.findViewById(R.id.order_no);
		gobuy=(Button) view.findViewById(R.id.go_buy);
		gobuy.setVisibility(View.GONE);
		mListView = (ListView) view.findViewById(R.id.pull_mListView);
		// Kept for building image addresses inside MyGridViewAdapter.
		context=getActivity();
		initView();
		addListener();
		return view;
	}

	/**
	 * An empty cityLink falls back to Contest.URL as the base for the order list request.
	 */
	private void initView() {
		sp = getActivity().getSharedPreferences("loginStatus",
				Context.MODE_PRIVATE);
		URL = sp.getString("cityLink", "");
		if (URL.equals("")) {
			String url = Contest.URL + "/Order/List";
			postHeader(url);
		} else {
			postHeader(URL + "/Order/List");

		}
	}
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
						intent=new Intent(getActivity(), MainActivity.class);
						startActivity(intent);
					}
				});
				break;
			}
		};
	};

	private void postHeader(String url) {
		// Only the first page is requested, with the page size of 10 sent under the name "s".
		String page = "1";
		String pageSize = "10";
		String sign = "123";
		sp = getActivity().getSharedPreferences("loginStatus",
				Context.MODE_PRIVATE);
		String mid = sp.getString("mid", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("mid", mid);
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("page", page);
		params.addBodyParameter("s", pageSize);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						System.out.println("reply:" + msg);
						Toast.makeText(getActivity(), "获取订单失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// A missing IsError or Data key throws JSONException, which is only
							// printed, so nothing is shown; an IsError other than "false" also
							// shows nothing.
							JSONObject resjson = new JSONObject(
									responseInfo.result);
							String IsError = resjson.getString("IsError");
							josnStr = responseInfo.result;
							if (IsError.equals("false")) {
								JSONArray array = resjson
										.getJSONArray("Data");
								// An empty Data array shows the empty layout without parsing the
								// reply.
								if (array == null || array.length() == 0) {
									mHandler.sendEmptyMessage(NONE);
								} else {
									Gosn(josnStr);
									System.out.println("??????????"+josnStr);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	protected void Gosn(String josnStr) {
		Gson gson = new Gson();
		// The whole reply is parsed again, this time into typed order objects.
		OrderList = gson.fromJson(josnStr, ProductOrderList.class);
		orderadapter = new OrderAdapter();
		mListView.setAdapter(orderadapter);
		// getCount also fills filteredOrders, so a reply whose orders have statuses 0, 2 and 0
		// gives 0 here and shows the empty layout.
		if (orderadapter.getCount() == 0) {
			mHandler.sendEmptyMessage(NONE);
		}
		
	}

	private void addListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes filteredOrders as last rebuilt by getCount, not the full order
				// list.
				data = filteredOrders.get(position);
				Addr=data.getAddr();
				// Without an address, WaitPayActivity gets the order fields only, each passed as a
				// string.
				if(Addr==null){
					intent = new Intent(getActivity(), WaitPayActivity.class);
					intent.putExtra("id", data.getId() + "");
					intent.putExtra("position", position + "");
					intent.putExtra("total", data.getAmount() + "");
					intent.putExtra("time", data.getCreated());
					intent.putExtra("type", data.getPaymentType() + "");
					intent.putExtra("Status", data.getStatus() + "");
					startActivity(intent);
				}else{
				// With an address, WaitBack also gets the address, consignee and mobile number.
				intent = new Intent(getActivity(), WaitBack.class);
				intent.putExtra("address", Addr.getAddress());
				intent.putExtra("name", Addr.getConsignee());
				intent.putExtra("phone", Addr.getMobile());
				intent.putExtra("id", data.getId() + "");
				intent.putExtra("position", position + "");
				intent.putExtra("total", data.getAmount() + "");
				intent.putExtra("time", data.getCreated());
				intent.putExtra("type", data.getPaymentType() + "");
				intent.putExtra("Status", data.getStatus() + "");
				startActivity(intent);
				}
			}
		});
	}

	public class ViewHolder1 {
		public ImageView image;
	}

	/**
	 * Lists the products of one order so the row's grid can show their images.
	 */
	public class MyGridViewAdapter extends BaseAdapter {
		private ProductOrderList.DataEntity data;// 本行的订单

		public MyGridViewAdapter(ProductOrderList.DataEntity data) {
			this.data = data;
		}
		@Override
		public int getCount() {
			count = data.getProduct().size();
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
			// A new BitmapUtils is created on every cell bind.
			bitmapUtils = new BitmapUtils(getActivity());
			ViewHolder1 holder1;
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
			imageurl=Product.getPic();
			Price=Product.getPrice();
			Num=Product.getNum();
			name=Product.getName();
			// The product picture path is turned into a full address with BitMapUtil before
			// loading.
			imageurl=BitMapUtil.getImageURl(imageurl,context);
			bitmapUtils.display(holder1.image, imageurl);
			return convertView;
		}
	}

	public class ViewHolder {
		public TextView order_number;
		public TextView order_pay;
		public GridView gridview;
		public Button go_pay;
		public TextView gopay;
	}

	/**
	 * Lists only status-1 orders; positions refer to filteredOrders.
	 */
	public class OrderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The filter is rebuilt on every call and keeps the server's order, for example
			// statuses 1, 3 and 1 give a two-item list.
			filteredOrders=new ArrayList<>();
			for (int i = 0; i < OrderList.getData().size(); i++) {
				if(OrderList.getData().get(i).getStatus()==1){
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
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
				// The grid is neither clickable nor focusable, so taps on it reach the list's item
				// click listener.
				holder.gridview.setEnabled(false);
				holder.gridview.setClickable(false);
				holder.gridview.setFocusable(false);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Also writes the data field that the click listener uses, so that field holds the
			// last bound order.
			data = filteredOrders.get(position);
				holder.order_number.setText(data.getId() + "");
				holder.order_pay.setText("¥" + data.getAmount() + "元");
				holder.gopay.setText("待收货");
			
			// Each bind gives the grid a new adapter for this row's order.
			adapter = new MyGridViewAdapter(data);
			holder.gridview.setAdapter(adapter);
			return convertView;
		}
	}

	/**
	 * Holds the grid adapter created by the latest row bind.
	 */
	private MyGridViewAdapter adapter;
}
