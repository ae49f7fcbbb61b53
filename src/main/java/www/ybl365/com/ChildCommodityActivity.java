/*
 * Shows the products of one sub-category in a grid and keeps a cart-count badge in step with the
 * server. onCreate reads the title, category id and a starting count from the intent extras,
 * fetches the product list with xUtils, and binds it through the inner adapter. It also reads the
 * cart through a Volley queue, keyed by the device id, and repeats that read on every resume. The
 * field add_cart is the shared badge count: it is seeded from the extras, overwritten by each cart
 * read, raised by adds, and parsed back from the badge text before leaving for the cart. The
 * adapter fills the HomeMenu lists, which the click handlers then read by position.
 */
package www.ybl365.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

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

public class ChildCommodityActivity extends Activity {
	private Context context;
	private SharedPreferences sp;
	private TextView Child_Menu_Title, red_dot;// 分类单品展示界面标题和购物车数量
	private GridView child_GridView;
	private LayoutInflater mInflater;
	private ViewHolder vh;
	private BitmapUtils bitmapUtils;
	private String PhoneID;
	private RelativeLayout rl_red;
	private CustomProgressDialog customProgressDialog = null;
	private ImageView image_nullmenu;
	private TextView textView_nullmenu;
	private String URL;
	/**
	 * add_cart is the count shown on the badge; NumTotal holds the sum of item quantities from the
	 * last cart read.
	 */
	private int add_cart, NumTotal;
	private MyPopChlidAdapter myPopChlidAdapter;

	/**
	 * Parallel lists rebuilt by the adapter, where index i in each list belongs to model item i;
	 * they stay null until the grid has drawn at least one cell.
	 */
	private List<String> HomeMenuUrls, HomeMenuTitles, HomeMenuPrices, HomeMenuCategoryID;
	private ChildCommodityProduct childCommodityProduct;
	private int mPosition;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(this);
		context = this;
		mInflater = LayoutInflater.from(context);
		setContentView(R.layout.activity_child_commodity);
		child_GridView = (GridView) findViewById(R.id.child_GridView);
		Child_Menu_Title = (TextView) findViewById(R.id.Child_Menu_Title);
		image_nullmenu = (ImageView) findViewById(R.id.image_nullmenu);
		textView_nullmenu = (TextView) findViewById(R.id.textView_nullmenu);

		sp = context.getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
		// Base address for every request in this class: the saved "cityLink" value, or the default
		// when none is stored.
		URL = sp.getString("cityLink", "http://api.shop.example");

		image_nullmenu.setVisibility(View.GONE);
		textView_nullmenu.setVisibility(View.GONE);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String Name = bundle.getString("ChildName");
		String Cid = bundle.getString("Cid");
		// getInt returns 0 when the key is absent, so the count then starts at zero.
		add_cart = bundle.getInt("isEmpty");
		Child_Menu_Title.setText(Name);
		rl_red = (RelativeLayout) findViewById(R.id.rl_red_yuandian);
		// The dialog is closed in all three outcomes below: success, network failure, and a
		// missing category id.
		customProgressDialog = DialogUtil.startProgressDialog(customProgressDialog, context, "加载中...");
		red_dot = (TextView) findViewById(R.id.red_dot_value);
		// 用来获取该子分类下的商品
		if (Cid != null) {
			HttpUtils httpUtils = new HttpUtils();
			// Zero cache expiry makes each visit fetch the list fresh instead of reusing a cached
			// reply.
			httpUtils.configCurrentHttpCacheExpiry(0L);
			httpUtils.configDefaultHttpCacheExpiry(0L);
			RequestParams params = new RequestParams();
			params.addBodyParameter("sign", "123");
			params.addBodyParameter("cid", Cid);
			params.addBodyParameter("page", "1");
			params.addBodyParameter("s", "100");
			httpUtils.send(HttpRequest.HttpMethod.GET, URL + "/Goods/List?", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result);
					DialogUtil.dismissDialog(customProgressDialog);
					Gson gson = new Gson();
					childCommodityProduct = new ChildCommodityProduct();
					childCommodityProduct = gson.fromJson(responseInfo.result, ChildCommodityProduct.class);
					// A reply without data or model is reported as a network failure, and
					// returning here leaves the grid with no adapter.
					if (childCommodityProduct.getData() == null || childCommodityProduct.getData().getModel() == null) {
						Toast.makeText(context, "联网失败！", Toast.LENGTH_SHORT).show();
						return;
					}
					List<ChildCommodityProduct.DataEntity.ModelEntity> Model = childCommodityProduct.getData().getModel();
					// An empty list shows the placeholder image and text, but the adapter is still
					// set, with zero cells.
					if (Model.size() == 0) {
						image_nullmenu.setVisibility(View.VISIBLE);
						textView_nullmenu.setVisibility(View.VISIBLE);
						textView_nullmenu.setText("此分类下没有商品，去看看别的吧");
					}
					myPopChlidAdapter = new MyPopChlidAdapter(Model);
					child_GridView.setAdapter(myPopChlidAdapter);
					myPopChlidAdapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					DialogUtil.dismissDialog(customProgressDialog);
					Toast.makeText(context, "联网失败！", Toast.LENGTH_SHORT).show();
				}
			});

		} else {
			DialogUtil.dismissDialog(customProgressDialog);
			Toast.makeText(context, "请检查你的网络！", Toast.LENGTH_SHORT).show();
		}

		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The device id serves as the cart key (rci) both when reading the cart and when adding to
		// it.
		PhoneID = TelephonyMgr.getDeviceId();
		// onResume also calls initShopCart and runs after onCreate, so on first open the cart is
		// requested twice.
		initShopCart();
	}

	// 读取购物车的 数据
	private void initShopCart() {
		mQueue.add(new StringRequest(Request.Method.GET, URL + "/Cart/CartList?sign=123&rci=" + PhoneID, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject dataJson = new JSONObject(response);
					// Only an IsError of "false" is handled; any other value leaves the badge as
					// it was, and a missing key throws JSONException, which is caught below.
					if (dataJson.getString("IsError").equals("false")) {
						JSONArray array = dataJson.getJSONArray("Data");
						// getJSONArray throws rather than returning null when the key is missing,
						// so in practice only the length decides this branch.
						if(array != null && array.length() != 0){
							NumTotal = 0;
							// Sums Num over all cart lines; for example, lines with Num 2 and 3
							// give 5, and the badge then shows "5".
							for (int i = 0; i < array.length(); i++) {
								int num = array.getJSONObject(i).getInt("Num");
								NumTotal = NumTotal + num;

							}
							if (NumTotal == 0) {
								rl_red.setVisibility(View.GONE);
							} else {
								add_cart = NumTotal;
								// add_cart was just set to the non-zero NumTotal, so this check
								// always takes the visible branch.
								if (add_cart == 0) {
									rl_red.setVisibility(View.GONE);
								} else {
									rl_red.setVisibility(View.VISIBLE);
									red_dot.setText(NumTotal + "");
								}
							}
							System.out.println("returnNum:____________" + NumTotal);
						} else {
							// An empty cart array resets the count to 0 and hides the badge.
							rl_red.setVisibility(View.GONE);
							add_cart = 0;
							red_dot.setText(add_cart + "");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "读取购物车失败", Toast.LENGTH_SHORT).show();
			}
		}));
	}

	/**
	 * Raises only the local badge count by one and sends nothing to the server; the first add also
	 * makes the badge visible.
	 */
	public void addcart(View view) {

		if (add_cart == 0) {
			add_cart++;
			rl_red.setVisibility(View.VISIBLE);
			red_dot.setText(add_cart + "");
		} else {
			add_cart++;
			red_dot.setText(add_cart + "");
		}
	}

	public void Child_GridItem_Product_OnClick(View view) {
		Intent intent = new Intent(context, CommodityActivity.class);
		// The grid position is found from the clicked view, and the current count is passed as
		// isEmpty so the product screen starts with the same badge value.
		intent.putExtra("id", HomeMenuCategoryID.get(child_GridView.getPositionForView(view)));
		intent.putExtra("isEmpty", add_cart);
		startActivity(intent);
	}

	public void Child_Search(View view) {
		Intent intent = new Intent(context, Sousu.class);
		startActivity(intent);
	}

	class MyPopChlidAdapter extends BaseAdapter {
		private List<ChildCommodityProduct.DataEntity.ModelEntity> MyModel;

		public MyPopChlidAdapter(List<ChildCommodityProduct.DataEntity.ModelEntity> Model) {
			MyModel = Model;
		}

		public int getCount() {
			return MyModel.size();

		}

		public Object getItem(int position) {
			return MyModel.get(position);

		}

		public long getItemId(int id) {
			return id;
		}

		/**
		 * Builds or reuses one grid cell and wires its image and cart buttons to the item at the
		 * given position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			// A recycled cell already carries its ViewHolder as a tag, so the views are looked up
			// only when a new cell is inflated.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.gridview_item, null);
				vh = new ViewHolder();
				vh.CategoryImage = (ImageView) view.findViewById(R.id.Category_image);
				vh.Category_title = (TextView) view.findViewById(R.id.Category_title);
				vh.Category_price = (TextView) view.findViewById(R.id.Category_price);
				vh.add_cart = (ImageView) view.findViewById(R.id.add_cart);
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (ViewHolder) view.getTag();
			}

			mPosition = position;
			HomeMenuUrls = new ArrayList<String>();
			HomeMenuTitles = new ArrayList<String>();
			HomeMenuPrices = new ArrayList<String>();
			HomeMenuCategoryID = new ArrayList<String>();
			// All four lists are rebuilt from the adapter's whole model on each call, so they
			// always match the list currently shown.
			for (ChildCommodityProduct.DataEntity.ModelEntity top : MyModel) {
				HomeMenuUrls.add(top.getPic());
				HomeMenuTitles.add(top.getName());
				HomeMenuPrices.add(top.getPrice() + "");
				HomeMenuCategoryID.add(String.valueOf(top.getId()));// 商品id为分类下的商品去商品展示类时要用的
			}
			bitmapUtils = new BitmapUtils(context);
			// The stored picture path goes through BitMapUtil.getImageURl before loading.
			String imageUrl = BitMapUtil.getImageURl(HomeMenuUrls.get(position),context);
			bitmapUtils.display(vh.CategoryImage, imageUrl);

			vh.Category_title.setText(HomeMenuTitles.get(position));
			// Price text is framed with currency marks; for example, a price of 12.5 shows as "¥
			// 12.5元".
			vh.Category_price.setText("¥ " + HomeMenuPrices.get(position) + "元");
			vh.CategoryImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, CommodityActivity.class);
					// position is captured as final for each listener, so each cell opens its own
					// product; unlike the grid handler, this one passes no count.
					intent.putExtra("id", HomeMenuCategoryID.get(position));
					context.startActivity(intent);

				}
			});
			vh.add_cart.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shows the badge text as soon as the button is tapped, before the server has
					// replied.
					red_dot.setVisibility(View.VISIBLE);
					String Url = URL + "/Cart/AddCart";
					mQueue.add(new StringRequest(Request.Method.POST, Url, new Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								JSONObject dataJson = new JSONObject(response);
								String iserro = dataJson.getString("IsError");
								if (iserro.equals("false")) {
									// The count rises by one only after the server confirms,
									// matching the quantity of 1 sent below.
									add_cart++;
									rl_red.setVisibility(View.VISIBLE);
									red_dot.setText(add_cart + "");
									Toast.makeText(context, "加入购物车成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "加入购物车失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(context, "加入购物车失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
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

			return view;
		}

	}

	/**
	 * Holds the four views of one grid cell and is stored as that cell's tag for reuse.
	 */
	private final class ViewHolder {
		ImageView CategoryImage;
		TextView Category_title;
		TextView Category_price;
		ImageView add_cart;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting and re-reading the cart makes the badge reflect changes made on other screens.
		NumTotal = 0;
		initShopCart();
	}

	public void shopping(View view) {
		// The count is taken from the badge text rather than the field, so it is whatever was last
		// displayed; parseInt throws NumberFormatException if that text is not a plain integer.
		add_cart = Integer.parseInt(red_dot.getText().toString());
		// A zero count opens the plain cart screen; any other count opens the detail screen along
		// with the device id and the count.
		if (add_cart == 0) {
			Intent intent = new Intent(context, ShopcartActivity.class);
			startActivity(intent);
		} else if (add_cart != 0) {
			Intent intent = new Intent(context, ShopCartDetailsActivity.class);
			intent.putExtra("PhoneID", PhoneID);
			intent.putExtra("isEmpty", add_cart);
			startActivity(intent);
		}

	}
}
