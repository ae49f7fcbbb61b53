/*
 * Shows one category's product list, with a cart badge and a pop-up category tree. onCreate reads
 * "cid" and "title_name" from the launching intent and builds the popup. It then starts three
 * Volley requests against the base URL stored in SharedPreferences: one for the category's
 * products, one for the full category tree, and one for the cart. The product reply fills
 * FL_Menu_ListView through MyListAdapter. The tree reply is stored in popMenCategoryMenu, which
 * MyExpandableListAdapter and the child-click handler read. The cart reply sums item quantities
 * into the red badge, and shopping() later reads that badge text back to choose which cart screen
 * to open.
 */
package www.ybl365.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.ybl365.com.Bean.PopMenCategoryMenu;
import www.ybl365.com.Utils.DialogUtil;
import www.ybl365.com.View.CustomProgressDialog;
import www.ybl365.com.adapter.MyListAdapter;

public class FenleiMenuActivity extends Activity {
	private ExpandableListView popExpandableListView;
	private MyExpandableListAdapter myExpandableListAdapter;

	private PopupWindow mPopupWindow;
	private PopMenCategoryMenu popMenCategoryMenu;
	private View popListView;
	private RelativeLayout rlmenu_popup,rl_red;
	/**
	 * Filled again each time getGroupView renders a group, so they hold the names and ids of the
	 * last group drawn.
	 */
	private List<String> chlidTitles, chlidID;
	private TextView fenlei_menu, red_dot;
	private TextView renwutext;
	private ListView FL_Menu_ListView;
	private MyListAdapter myListAdapter;

	private Context context;
	private ArrayList<String> MenuChildTitles, MenuChildTitles_ID;
	/**
	 * Product "Data" array from the last successful product reply; it is handed to MyListAdapter
	 * along with the name and id lists.
	 */
	private JSONArray array;
	private JSONObject jsonProduct;
	private String PhoneID, key_url = "feilei";
	/**
	 * add_cart mirrors the badge count and is passed onward as the "isEmpty" extra; mGroupPosition
	 * and mChildPosition record the last rendered group and child.
	 */
	private int cid, NumTotal, cartCount, add_cart, mGroupPosition,
			mChildPosition, ProductNum;
	private String title_name;
	private SharedPreferences sp;
	private RequestQueue mQueue;
	private LayoutInflater mInflater;
	private Gson gson;
	private String URL;
	private Bundle bundle;
	private CustomProgressDialog customProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = FenleiMenuActivity.this;
		mQueue = Volley.newRequestQueue(this);
		gson = new Gson();

		setContentView(R.layout.activity_fenlei_menu);
		// The same dialog is dismissed by whichever initData reply or error arrives first; later
		// dismiss calls target the same instance.
		customProgressDialog = DialogUtil.startProgressDialog(
				customProgressDialog, context, "\u52a0\u8f7d\u4e2d...");
		Intent intent = this.getIntent();
		bundle = intent.getExtras();
		// The intent must carry extras, since getExtras returns null otherwise; getInt gives 0
		// when "cid" is absent.
		cid = bundle.getInt("cid");
		// 前一个页面标题
		title_name = bundle.getString("title_name");
		rl_red = (RelativeLayout)findViewById(R.id.rl_red_yuandian);
		rlmenu_popup = (RelativeLayout) this.findViewById(R.id.rlmenu_popup);
		red_dot = (TextView) this.findViewById(R.id.red_dot_value);

		fenlei_menu = (TextView) findViewById(R.id.fenlei_menu);
		FL_Menu_ListView = (ListView) findViewById(R.id.FL_Menu_ListView);
		// 标题名称
		fenlei_menu.setText(title_name);
		sp = context.getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
		// Every request URL in this class is built by appending a path to this base.
		URL = sp.getString("cityLink", "http://api.shop.example");
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is sent as the rci query value when asking for the cart, and is handed to
		// MyListAdapter and the cart screen.
		PhoneID = TelephonyMgr.getDeviceId();

		// initPopup must run before any reply arrives, because the tree reply only fills
		// popMenCategoryMenu and relies on the popup already being wired.
		initPopup();
		initData();
		initShopCart();
	}

	private void initShopCart(){
		// The reply is used only when IsError is the string "false". Otherwise, and on any
		// JSONException, the badge is left as it was.
		mQueue.add(new StringRequest(URL + "/Cart/CartList?sign=123&rci="
				+ PhoneID, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject dataJson = new JSONObject(response);
					if (dataJson.getString("IsError").equals("false")) {
						JSONArray array = dataJson.getJSONArray("Data");
						// An empty cart writes "0" into the badge so that shopping() can still
						// parse it after hiding it.
						if (array == null || array.length() == 0) {
							rl_red.setVisibility(View.GONE);
							add_cart = 0;
							red_dot.setText(add_cart + "");
						} else {
							NumTotal = 0;
							// Sums Num over all cart entries; for example, entries with Num 2 and
							// 3 give NumTotal 5 and a visible badge showing "5".
							for (int i = 0; i < array.length(); i++) {
								int num = array.getJSONObject(i).getInt("Num");
								NumTotal += num;
							}
							if (NumTotal == 0) {
								rl_red.setVisibility(View.GONE);
							}else{
								add_cart = NumTotal;
								if(add_cart == 0){
									rl_red.setVisibility(View.GONE);
								}else{
									rl_red.setVisibility(View.VISIBLE);
									red_dot.setText(NumTotal + "");
								}
							}
							System.out.println("returnNum:____________"
									+ NumTotal);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed cart request only shows a toast, and the badge keeps its previous
				// value.
				Toast.makeText(context, "\u8bfb\u53d6\u8d2d\u7269\u8f66\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
		}));
	}

	private void initPopup() {
		// 二级菜单
		myExpandableListAdapter = new MyExpandableListAdapter();

		// Inflated with no parent because the view becomes the PopupWindow's content.
		popListView = LayoutInflater.from(context).inflate(R.layout.a_a_main, null);
		popExpandableListView = (ExpandableListView) popListView.findViewById(R.id.list);
		popExpandableListView.setGroupIndicator(null);
		popExpandableListView.setAdapter(myExpandableListAdapter);
		popExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v,int groupPosition,int childPosition, long id) {
						// Id and name come from the server tree at the clicked positions, so the
						// tree must match the group and child layout the list is showing.
						String Cid = popMenCategoryMenu.getData().get(groupPosition).getChild().get(childPosition).getId() + "";
						Intent intent = new Intent(context, ChildCommodityActivity.class);

						intent.putExtra("ChildName", popMenCategoryMenu.getData().get(groupPosition).getChild().get(childPosition).getName());
						intent.putExtra("isEmpty", add_cart);
						intent.putExtra("Cid", Cid);
						startActivity(intent);
						// Returning true marks the click as handled.
						return true;
					}
		});
		// Full-screen and focusable; with outside touch enabled, taps outside the content dismiss
		// it.
		mPopupWindow = new PopupWindow(popListView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mPopupWindow.setAnimationStyle(R.style.AnimationFade);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		// 设置外部可点击
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// This replaces the transparent ColorDrawable set just above; a non-null background is
		// what lets a PopupWindow close on outside touches.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		//弹出分类
		rlmenu_popup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the popup. It is shown only after the tree has arrived, because every
				// adapter method dereferences popMenCategoryMenu.
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				} else if (popMenCategoryMenu != null) {
					mPopupWindow.showAsDropDown(rlmenu_popup, 0, 0);
				}
			}
		});
	}

	/**
	 * Both requests are queued at once and may finish in either order; each one dismisses the
	 * progress dialog.
	 */
	private void initData() {
		// 请求菜单值
		mQueue.add(new StringRequest(URL + "/Goods/GetChildCataProduct"
				+ "?s=12&page=1&sign=123&cid=" + cid,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Parsing runs before the dialog is dismissed, so the list is filled when
						// the dialog disappears.
						parseMenuResult(response);
						DialogUtil.dismissDialog(customProgressDialog);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtil.dismissDialog(customProgressDialog);
						Toast.makeText(context, "\u8bfb\u53d6\u5206\u7c7b\u5931\u8d25,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\uff01",Toast.LENGTH_SHORT).show();
					}
				}));

		// 请求分类菜单
		mQueue.add(new StringRequest(URL + "/Category/All?sign=123",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						DialogUtil.dismissDialog(customProgressDialog);
						Gson gson = new Gson();
						popMenCategoryMenu = new PopMenCategoryMenu();
						// Gson maps the whole reply onto the bean. Once this field is non-null,
						// the menu button starts opening the popup.
						popMenCategoryMenu = gson.fromJson(response,PopMenCategoryMenu.class);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtil.dismissDialog(customProgressDialog);
						Toast.makeText(context, "\u8bfb\u53d6\u5206\u7c7b\u5931\u8d25,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\uff01",Toast.LENGTH_SHORT).show();
					}
				}));
	}

	/**
	 * Builds two index-aligned lists from Data, Name at i and Id at i as a string. It then gives
	 * them, the raw array and the badge views to a new MyListAdapter so that adapter can change
	 * the badge. An empty Data array, an IsError other than "false", or a JSON error all leave the
	 * current adapter in place.
	 */
	private void parseMenuResult(String response) {
		try {
			JSONObject jsonData = new JSONObject(response);
			if (jsonData.getString("IsError").equals("false")) {
				array = jsonData.getJSONArray("Data");
				if (array == null || array.length() == 0) {
				} else {
					MenuChildTitles = new ArrayList<String>();
					MenuChildTitles_ID = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						// 所属分类名称
						String name = json.getString("Name");
						MenuChildTitles.add(name);
						// 得到分类ID
						int ID = json.getInt("Id");
						MenuChildTitles_ID.add(String.valueOf(ID));
					}
					myListAdapter = new MyListAdapter(context, MenuChildTitles,
							array, PhoneID, red_dot, add_cart,
							MenuChildTitles_ID,rl_red);
					FL_Menu_ListView.setAdapter(myListAdapter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses a cart screen from the badge text. For example, "0" opens ShopcartActivity, while
	 * "5" opens ShopCartDetailsActivity with isEmpty 5 and the device id. Either way this activity
	 * finishes. parseInt would throw on non-numeric text, and this class only ever writes numbers
	 * there.
	 */
	public void shopping(View v) {
		// 购物车角标数值
		add_cart = Integer.parseInt(red_dot.getText().toString());
		if (add_cart == 0) {
			Intent intent = new Intent(context, ShopcartActivity.class);
			startActivity(intent);
			finish();
		} else if (add_cart != 0) {
			Intent intent = new Intent(context, ShopCartDetailsActivity.class);// 去购物车
			intent.putExtra("PhoneID", PhoneID);
			intent.putExtra("isEmpty", add_cart);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the cart is requested twice at launch; after
		// that, it refreshes the badge each time the user returns from another screen.
		NumTotal = 0;
		initShopCart();
	}

	/**
	 * The group count comes from the fixed arrays below, while child counts and group and child
	 * labels come from the server tree at the same positions.
	 */
	class MyExpandableListAdapter extends BaseExpandableListAdapter {
		// 定义一级组的名字
		private String[] generalsTypes = { "\u9152\u7c7b\u5546\u57ce", "\u7f8e\u98df\u7279\u4ea7", "\u65e5\u7528\u767e\u8d27", "\u65e5\u7528\u6d17\u5316",
						"\u5bb6\u7535\u3001\u53a8\u623f\u5177\u5668", "\u5bb6\u5c45\u3001\u5bb6\u9970\u3001\u4e94\u91d1\u5bb6\u88c5", "\u793c\u5238\u5151\u6362" };

		// 定义二级组的名字
		private String[][] generals = {
				// 第一组数据
				new String[] { "\u767d\u9152", "\u5564\u9152", "\u9ec4\u9152", "\u7ea2/\u8461\u8404\u9152", "\u6ecb\u8865/\u4fdd\u5065\u9152","\u8fdb\u53e3\u9152" },
				// 第二组数据
				new String[] { "\u4f11\u95f2\u98df\u54c1", "\u7cae\u6cb9\u8c03\u5473", "\u996e\u6599\u51b2\u8c03" },
				// 第三组数据
				new String[] { "\u6210\u4eba\u7528\u54c1", "\u624b\u673a/\u7535\u8111/\u6570\u7801" },
				// 第四组数据
				new String[] { "\u9762\u90e8\u62a4\u80a4", "\u8eab\u4f53\u62a4\u80a4", "\u53e3\u8154\u62a4\u7406", "\u5973\u6027\u62a4\u7406","\u6d17\u53d1\u62a4\u53d1" },
				// 第五组数据
				new String[] { "\u751f\u6d3b\u7535\u5668", "\u4e2a\u62a4\u5065\u5eb7", "\u529e\u516c\u6587\u4eea" },
				// 第六组数据
				new String[] { "\u5bb6\u7eba", "\u6e05\u6d01\u7528\u54c1" },
				// 第七组数据
				new String[] { "\u5bb6\u5c45\u5bb6\u7eba", "\u7f8e\u5986\u4e2a\u62a4", "\u6570\u7801\u4e13\u533a", "\u5bb6\u7535", "\u914d\u9970",
						"\u73a9\u5177", "\u7bb1\u5305", "\u670d\u9970" } };

		/**
		 * The group count is fixed by generalsTypes, so the server tree needs at least that many
		 * top-level entries.
		 */
		@Override
		public int getGroupCount() {
			return generalsTypes.length;
		}

		/**
		 * Each child count comes from the server tree rather than the local generals arrays.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			// 得到第一级中的二级菜单的个数
			return popMenCategoryMenu.getData().get(groupPosition).getChild().size();
		}

		@Override
		// 可以得到第一级元素
		public Object getGroup(int groupPosition) {
			return generalsTypes[groupPosition];
		}

		@Override
		// 得到第二级的元素
		public Object getChild(int groupPosition, int childPosition) {
			// 得到第一级中指定的第二级菜单项
			return generals[groupPosition][childPosition];
		}

		/**
		 * Group and child ids are plain positions, and hasStableIds reports them as stable.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		// 得到第二级元素的ID
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		// ID是否稳定
		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * A fresh layout is inflated on every call, with convertView ignored. The label is the
		 * server name at groupPosition, not the local generalsTypes entry.
		 */
		@Override
		// 一级菜单
		public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
			// Rebuilds chlidTitles and chlidID for this group.
			mGroupPosition = groupPosition;
			System.out.println("popMenCategoryMenu.getData()================="
					+ popMenCategoryMenu.getData());
			List<String> Titles = new ArrayList<String>();
			for (int i = 0; i < popMenCategoryMenu.getData().size(); i++) {
				Titles.add(popMenCategoryMenu.getData().get(i).getName());
			}
			chlidTitles = new ArrayList<String>();
			chlidID = new ArrayList<String>();
			for (int i = 0; i < popMenCategoryMenu.getData().get(groupPosition).getChild().size(); i++) {
				chlidTitles.add(popMenCategoryMenu.getData().get(groupPosition).getChild().get(i).getName());
				chlidID.add(popMenCategoryMenu.getData().get(groupPosition).getChild().get(i).getId()+ "");
			}
			// 填充一级菜单的布局
			LinearLayout layoutView = (LinearLayout) LinearLayout.inflate(getBaseContext(), R.layout.a_a_group, null);
			TextView text1 = (TextView) layoutView.findViewById(R.id.countrytext);
			text1.setText(Titles.get(groupPosition));
			return layoutView;
		}

		@Override
		// 二级菜单
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			// Like getGroupView, this inflates a new row each time and takes the label from the
			// server tree.
			mChildPosition = childPosition;
			LinearLayout layoutView = (LinearLayout) LinearLayout.inflate(getBaseContext(), R.layout.a_a_child, null);
			renwutext = (TextView) layoutView.findViewById(R.id.renwutext);
			renwutext.setText(popMenCategoryMenu.getData().get(groupPosition).getChild().get(childPosition).getName());
			notifyDataSetChanged();
			return layoutView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// 子项可选
			return true;
		}

	}
}
