/*
 * Shows the shopping cart with its total and the default delivery address, and places an order
 * from them. onCreate reads the login state, member id and "cityLink" base address from the
 * "loginStatus" preferences. It then starts two independent asynchronous GETs: getAddress runs
 * only when logged in and fills addressid and Consignee, and GetJosn fills mlist, the total text
 * and the joined product names. The submit button's TijiaoOrder posts those fields to Order/Place
 * and opens FuKuan with the returned order id, so it relies on both replies having arrived. An
 * empty cart reply goes to mHandler, which swaps the list for an empty-cart layout.
 */
package www.ybl365.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.ybl365.com.Bean.Gouwu;
import www.ybl365.com.Utils.Contest;
import www.ybl365.com.View.CustomProgressDialog;
import www.ybl365.com.adapter.MyShopAdapter;

public class ShopCartDetailsActivity extends Activity {
	private ListView cartListView;
	/**
	 * Scratch list filled by a cart reply and cleared once its items have been copied into mlist.
	 */
	private ArrayList<Gouwu> list;
	/**
	 * The list backing the adapter; it is cleared and refilled on each non-empty cart reply.
	 */
	private List<Gouwu> mlist;
	private Gouwu gouwu;
	private MyShopAdapter adapter;
	private String szImei;
	private SharedPreferences.Editor ed;
	private FrameLayout back_home;
	private Context context;
	public BitmapUtils bitmapUtils;
	/**
	 * Id of the default address. It stays null until getAddress finds an entry whose IsDefault is
	 * "true", and TijiaoOrder will not post while it is null.
	 */
	private String addressid;
	private TextView address_itme_name, address_itme_phone, address_item_address;
	private Button button;
	private TextView total_price;
	private TextView back_home_gouwuche;
	private SharedPreferences sp;
	private String mid;
	private String URL;
	private String sign;
	private Intent intent;
	/**
	 * Running sum of Num times Price over the cart lines, reset on each cart reply.
	 */
	private double toatl;
	private String totalText;
	/**
	 * Product names joined with no separator; passed to FuKuan as "name".
	 */
	private String Name;
	private String oid;
	private String status;
	private LinearLayout layout;
	private Button gobuy;
	protected String Consignee;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Message code that mHandler treats as "cart is empty".
	 */
	private static final int NONE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shop_cart_details);
		context = this;
		back_home_gouwuche = (TextView) this
				.findViewById(R.id.back_home_gouwuche);// 列表标题
		back_home_gouwuche.setText("购物车");
		cartListView = (ListView) this.findViewById(R.id.lv_shopcart);

		layout = (LinearLayout) this.findViewById(R.id.nullcar);
		gobuy = (Button) this.findViewById(R.id.gobuy);
		sp = this.getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
		status = sp.getString("status", "");
		mid = sp.getString("mid", "");
		// The default here is a non-empty string, so the Contest.URL branches below run only when
		// the stored cityLink is itself an empty string.
		URL = sp.getString("cityLink", "http://api.shop.example");
		mlist = new ArrayList<Gouwu>();
		adapter = new MyShopAdapter(this, mlist);
		// Only the exact string "true" counts as logged in. Otherwise no address is requested, and
		// a fixed header layout is added instead.
		if (status.equals("true")) {
			if (URL.equals("")) {
				String url = Contest.URL + "/Member/AddressList?";// 获取收货地址列表
				getAddress(url);
			} else {
				getAddress(URL + "/Member/AddressList?");
			}

		} else {
			cartListView.addHeaderView(LayoutInflater.from(getBaseContext())
					.inflate(R.layout.item_shopcart_header, null));
		}
		if (URL.equals("")) {
			String url = Contest.URL + "/Cart/CartList";
			GetJosn(url);
		} else {
			GetJosn(URL + "/Cart/CartList");
		}
		// The footer is added right away, before any cart reply has set an adapter.
		cartListView.addFooterView(LayoutInflater.from(getBaseContext())
				.inflate(R.layout.item_shopcart_foot, null));
		back_home = (FrameLayout) this.findViewById(R.id.back_home_image);
		back_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going home finishes this screen, so it is not left on the back stack.
				Intent intent = new Intent(context, MainActivity.class);
				context.startActivity(intent);
				ShopCartDetailsActivity.this.finish();
			}
		});

		button = (Button) this.findViewById(R.id.Button);

		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (URL.equals("")) {
					String url = Contest.URL + "/Order/Place";// 提交订单
					TijiaoOrder(url);
				} else {
					TijiaoOrder(URL + "/Order/Place");
				}

			}
		});

	}

	/**
	 * Places the order. Along with the member id, device id, address id and consignee, it sends
	 * fixed invoiceId and paymentType values.
	 */
	private void TijiaoOrder(String string) {

		// addressid is set only by the address reply. Tapping before that reply arrives, or when
		// no address is marked default, only shows the add-address toast.
		if (addressid == null) {
			Toast.makeText(this, "请添加收货地址", Toast.LENGTH_SHORT).show();
		} else {
			String sign = "123";
			RequestParams params = new RequestParams();// 创建一个Request
			params.addBodyParameter("sign", sign);
			// szImei is the device id read in GetJosn. The cart request sends the same value as
			// rci.
			params.addBodyParameter("rci", szImei);
			params.addBodyParameter("mid", mid);
			params.addBodyParameter("invoiceId", "1");
			params.addBodyParameter("paymentType", "3");
			params.addBodyParameter("addrId", addressid);
			params.addBodyParameter("consignee", Consignee);
			// 执行post请求
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, string, params,// 发起请求
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(context, "提交订单失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject resjson = new JSONObject(
										responseInfo.result);
								// Any IsError other than "false" shows the server's Message and
								// stops.
								if (!resjson.getString("IsError").equals("false")) {
									Toast.makeText(context, resjson.getString("Message"), Toast.LENGTH_SHORT).show();
									return;
								}
								// Data holds the new order id, which FuKuan receives with flag
								// "2", the formatted total and the joined names. This screen is
								// not finished, so back returns to the cart.
								oid = resjson.getString("Data");
								intent = new Intent(
										ShopCartDetailsActivity.this,
										FuKuan.class);
								intent.putExtra("flag", "2");
								intent.putExtra("total", totalText);
								intent.putExtra("name", Name);
								intent.putExtra("oid", oid);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
								// Invalid JSON or a missing key ends here and shows the failure
								// toast.
								Toast.makeText(context, "提交订单失败", Toast.LENGTH_SHORT).show();
							}
						}
					});

		}

	}

	/**
	 * GETs the member's address list and adds the default address as a list header. On a failed
	 * request nothing is shown and addressid stays null.
	 */
	private void getAddress(String url) {
		sign = "123";
		RequestParams params = new RequestParams();// 创建一个Request
		params.addBodyParameter("mid", mid);
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, params,// 发起请求
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject resjson = new JSONObject(
									responseInfo.result);
							String IsError = resjson.getString("IsError");
							JSONObject json;
							// When IsError is not "false", no address header is added at all.
							if (IsError.equals("false")) {
								JSONArray array = resjson.getJSONArray("Data");
								if (array != null && array.length() != 0) {
									for (int i = 0; i < array.length(); i++) {
										json = array.getJSONObject(i);

										String IsDefault = json
												.getString("IsDefault");
										// Each entry marked default adds its own header and
										// overwrites addressid and Consignee. If several entries
										// are flagged, the last one's values are what gets posted.
										if (IsDefault.equals("true")) {
											cartListView
													.addHeaderView(LayoutInflater
															.from(getBaseContext())
															.inflate(
																	R.layout.address_item1,
																	null));

											address_itme_name = (TextView) findViewById(R.id.address_itme_name);
											address_itme_phone = (TextView) findViewById(R.id.address_itme_phone);
											address_item_address = (TextView) findViewById(R.id.address_item_address);
											address_itme_name.setText(json
													.getString("Consignee"));
											address_itme_phone.setText(json
													.getString("Mobile"));
											address_item_address.setText(json
													.getString("Address"));
											// These two values are sent as addrId and consignee by
											// TijiaoOrder.
											addressid = json.getString("Id");
											Consignee = json
													.getString("Consignee");

										}

									}
								} else {
									// An empty Data array adds a placeholder header instead.
									// Tapping it opens NewAddress, and a toast asks the user to
									// add an address.
									cartListView
											.addHeaderView(LayoutInflater
													.from(getBaseContext())
													.inflate(
															R.layout.layout_nulladdress,
															null));
									LinearLayout nulladdress_addAddress = (LinearLayout) ShopCartDetailsActivity.this
											.findViewById(R.id.nulladdress_addAddress);
									TextView add_address_cart = (TextView) ShopCartDetailsActivity.this
											.findViewById(R.id.add_address_cart);
									add_address_cart.setText("请添加收货地址");
									nulladdress_addAddress
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(
															context,
															NewAddress.class);
													context.startActivity(intent);
												}
											});

									Toast.makeText(ShopCartDetailsActivity.this,
											"请添加收货地址", Toast.LENGTH_SHORT)
											.show();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Loads the cart and renders it. Before sending, it reads the device id into szImei and also
	 * saves it under "szImei" in the "loginStatus" preferences. That id is the rci parameter of
	 * the request.
	 */
	public void GetJosn(String url) {

		TelephonyManager TelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		szImei = TelephonyMgr.getDeviceId();
		SharedPreferences sp = this.getSharedPreferences("loginStatus",
				Context.MODE_PRIVATE);
		ed = sp.edit();
		ed.putString("szImei", szImei);
		ed.commit();
		list = new ArrayList<Gouwu>();

		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", "123");
		params.addBodyParameter("rci", szImei);
		HttpUtils http = new HttpUtils();
		// Both cache expiries are set to zero, so a repeated GET to the same URL is fetched again
		// rather than served from the HttpUtils cache.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(context, "获取购物车失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject resjson = new JSONObject(responseInfo.result);
					System.out.println("resjson" + resjson);

					String IsError = resjson.getString("IsError");
					JSONObject json;
					int i;
					if (IsError.equals("false")) {
						JSONArray array = resjson.getJSONArray("Data");
						if (array != null && array.length() != 0) {
							// Reset on every reply so a repeated load does not add to an old
							// total.
							toatl = 0d;
							for (i = 0; i < array.length(); i++) {
								json = array.getJSONObject(i);
								gouwu = new Gouwu();

								gouwu.setNum(json.getString("Num"));
								gouwu.setProduct(json.getString("Product"));
								gouwu.setPic(json.getString("Pic"));
								gouwu.setPrice(json.getString("Price"));
								gouwu.setId(json.getString("Id"));
								list.add(gouwu);

								// Each line adds Num times Price; for example, Num "2" with Price
								// "9.5" adds 19.0. A Num that is not an integer throws
								// NumberFormatException, which this catch block, limited to
								// JSONException, does not handle.
								toatl = toatl
										+ Integer.parseInt(json.getString("Num"))
										* Double.parseDouble(json
												.getString("Price"));

							}
							// The pattern ".#" keeps at most one decimal and no required integer
							// digit. So 19.0 formats as "19", 12.34 as "12.3", and 0.5 as ".5".
							DecimalFormat df = new DecimalFormat(".#");// 保留一位小数
							totalText = df.format(toatl);
							total_price = (TextView) findViewById(R.id.total_price);
							total_price.setText("¥" + totalText + "元");

							// Names are appended with no separator; for example, "A" and "B" give
							// "AB".
							StringBuffer sb = new StringBuffer();
							for (i = 0; i < list.size(); i++) {
								String name = list.get(i).getProduct();
								sb.append(name);

							}

							Name = sb.toString();
							mlist.clear();

							// A fresh adapter over mlist replaces the one built in onCreate. list
							// is then cleared because mlist already holds its items.
							if (list != null && list.size() > 0) {
								mlist.addAll(list);
								adapter = new MyShopAdapter(
										ShopCartDetailsActivity.this, mlist);
								adapter.notifyDataSetChanged();
								cartListView.setAdapter(adapter);
								list.clear();
							}
						} else {
							// An empty Data array posts NONE so that mHandler shows the empty-cart
							// layout.
							mHandler.sendEmptyMessage(NONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * Created when the activity object is constructed and bound to that thread's looper. It
	 * handles only NONE: it hides the list, shows the nullcar layout and makes gobuy open
	 * MainActivity.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NONE:// 购物车为空，显示空购物车页面
				cartListView.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				gobuy.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						intent = new Intent(ShopCartDetailsActivity.this,
								MainActivity.class);
						startActivity(intent);
					}
				});
				break;
			}
		}

	};
}
