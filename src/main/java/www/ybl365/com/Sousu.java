/*
 * A product search screen that also shows a cart-count badge. Tapping quxiao shows a progress
 * dialog and sends the trimmed query through xUtils HttpUtils. Gson parses the reply into sousu,
 * and SuchAdapter shows it in the grid. Each grid cell either opens the product detail screen or
 * posts an add-to-cart request through the shared Volley queue. Each onResume resets NumTotal and
 * reloads the cart list, so the badge comes from the server, and add_cart then counts on from that
 * total. The base URL comes from "cityLink" in the "loginStatus" preferences, and the device ID is
 * sent as rci to identify the cart.
 */
package www.ybl365.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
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

import www.ybl365.com.Bean.SousuItem;
import www.ybl365.com.Utils.BitMapUtil;
import www.ybl365.com.Utils.DialogUtil;
import www.ybl365.com.View.CommodityActivity;
import www.ybl365.com.View.CustomProgressDialog;

/**
 * 搜索
 */
public class Sousu extends Activity {
 private EditText et_search ;
 private TextView quxiao;
 public  Context context;
 private GridView gridview;
 public int Id;
 private BitmapUtils bitmapUtils; 
 private ImageView image;
 private String imageurl;
 private  List<String> listitem ;
 protected String q;
 private SharedPreferences sp;
 private ListView mylist;
 private String URL;
 /**
  * Latest parsed search reply; SuchAdapter reads it directly, so it must be set before an adapter
  * is attached, which parseResult does.
  */
 private SousuItem sousu;
 /**
  * Volley queue used for the cart list and add-to-cart calls; it is stopped in onDestroy.
  */
 private RequestQueue mQueue;
 private Bundle bundle;
 /**
  * Running badge count after successful adds; it starts from the server total set in getShopCart.
  */
 private int add_cart;
 private RelativeLayout product_cart_ico;
 private int mPosition;
 private TextView red_dot;
 private RelativeLayout rl_red;
 private int ProductNum;
 /**
  * Sum of Num over all cart lines; it is reset to 0 in onResume before each reload, so repeated
  * resumes do not add up.
  */
 private int NumTotal;
 private String PhoneID;
 private int  cartCount;
	private CustomProgressDialog customProgressDialog;
 protected Intent intent;
 private Button tv_remove;
private SuchAdapter adapter;
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.sousu);
  mQueue=Volley.newRequestQueue(this);
  product_cart_ico = (RelativeLayout) findViewById(R.id.product_cart_ico);  
  // The cart icon stays hidden until the first search has been started.
  product_cart_ico.setVisibility(View.GONE);
  et_search = (EditText) findViewById(R.id.et_search);
  quxiao = (TextView) findViewById(R.id.quxiao);
  gridview = (GridView) findViewById(R.id.mylist_search);
  context=this;
  bitmapUtils = new BitmapUtils(this); 
  image = (ImageView) findViewById(R.id.image);
  listitem = new ArrayList<String>();
  add_cart=0;
  sp = context.getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
  // Base for every request path in this screen; a built-in host is used when no city link is
  // stored.
  URL = sp.getString("cityLink", "http://api.shop.example");
  rl_red = (RelativeLayout) findViewById(R.id.rl_red_yuandian);
  red_dot = (TextView) findViewById(R.id.red_dot_value);
  TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);  
  // Sent as the rci parameter, so the cart is keyed to this device.
  PhoneID= TelephonyMgr.getDeviceId();//获得唯一的标识符
  addListener();
 }
 /**
  * 事件监听
  */
 private void addListener() {
  //返回首页
  image.setOnClickListener(new View.OnClickListener() {
		
		@Override
	public void onClick(View arg0) {
		// Goes back to MainActivity and finishes this screen, so it is not left on the back stack.
		intent = new Intent(Sousu.this,MainActivity.class);
		startActivity(intent);
		finish();
	}
	});
  et_search.addTextChangedListener(new TextWatcher() {

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
    // 输入框中内容有变化的时候会进入这个方法
    quxiao.setText("搜索");

   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count,
     int after) {
    // 输入框中的内容在改变之前会进入这个方法

   }

   @Override
   public void afterTextChanged(Editable s) {
    // 输入框中的内容已经变化的时候会进入这个方法

   }

  });
  //搜索
  quxiao.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
	   // The dialog is dismissed in both the failure and success callbacks of getJosn.
	   customProgressDialog = DialogUtil.startProgressDialog(customProgressDialog, 
               context, "加载中...");
    //Json数据获取与解析
    getJosn();
    product_cart_ico.setVisibility(View.VISIBLE);
   

   }
  });
 }
 //获取购物车中的商品
 private void getShopCart() {
		Intent intent=getIntent();
		bundle=intent.getExtras();
		// Fetches this device's cart lines; success is recognised only when IsError is the string
		// "false".
		mQueue.add(new StringRequest(Request.Method.GET,URL+"/Cart/CartList?sign=123&rci="+PhoneID, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				JSONObject dataJson;
				try {
					dataJson = new JSONObject(response);
					String result = dataJson.getString("IsError");
					if(result.equals("false")){
						
						JSONArray array= dataJson.getJSONArray("Data");
						// An empty cart hides the badge and leaves NumTotal at 0.
						if(array==null||array.length()==0){
							rl_red.setVisibility(View.GONE);
							cartCount=0;
							
						}else{
							// For example, lines with Num 2 and 3 give NumTotal 5, and the badge
							// shows "5".
							for (int i = 0; i < array.length(); i++) {
								JSONObject job = array.getJSONObject(i);
								int num = job.getInt("Num");//购物车中的所有商品
								NumTotal+=num;
								rl_red.setVisibility(View.VISIBLE);
							}
							if(NumTotal==0){
								rl_red.setVisibility(View.GONE);
								cartCount = NumTotal;//购物车中的所有商品
							}else {
								cartCount = NumTotal;
							if(cartCount==0){
								rl_red.setVisibility(View.GONE);
							}else {
							if(ProductNum!=0){
									rl_red.setVisibility(View.VISIBLE);
								ProductNum = bundle.getInt("addCart",0);
								cartCount += ProductNum;
								red_dot.setText(""+NumTotal);
							}
							rl_red.setVisibility(View.VISIBLE);
								red_dot.setText(""+NumTotal);
							}
						  }
						}
						// Later adds continue from the server count; with a total of 5, one
						// successful add shows 6.
						add_cart = NumTotal;//加购从购物车中的数量接着数
					}
				} catch (JSONException e) {
					// On a malformed reply the badge keeps its previous state.
					e.printStackTrace();
				}
				    
			}
		}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							
						}
					}));
	}
 
 /**
  * Chooses the cart screen by the number shown on the badge. The badge text is expected to be a
  * decimal integer: 0 opens ShopcartActivity, and any other value opens ShopCartDetailsActivity
  * with the device ID and the count under "isEmpty".
  */
 public void  shopping(View v){
		
		//判断购物车的商品是否为空的
		cartCount = Integer.parseInt(red_dot.getText().toString());//购物车中商品的数量
		if(cartCount==0){
			Intent intent=new Intent(context,ShopcartActivity.class);
		       startActivity(intent);
		}else if(cartCount!=0){
			Intent intent=new Intent(context,ShopCartDetailsActivity.class);
			intent.putExtra("PhoneID", PhoneID);
			intent.putExtra("isEmpty", cartCount);
		       startActivity(intent);
		}
	}
  //每次进入时重新获取购物车中的商品
protected void onResume() {
	super.onResume();
	NumTotal=0;
	getShopCart();
}
 @Override
 protected void onDestroy() {
  super.onDestroy();
  // Stopping the queue prevents pending Volley callbacks from touching views after the activity is
  // gone.
  mQueue.stop();
 }
  //Json数据获取与解析
 protected void getJosn() {
  // Reads the query at click time, with spaces trimmed; an empty query is still sent.
  q = et_search.getText().toString().trim();
  String url = URL+"/Search/List?";
  //创建请求参数
  RequestParams  params = new RequestParams();
  params.addBodyParameter("q", q);
  params.addBodyParameter("sign", "123");
  // Asks for the first page, with s set to 20.
  params.addBodyParameter("page", "1");
  params.addBodyParameter("s", "20");
  //创建请求对象
  HttpUtils http= new HttpUtils();
  //关闭缓存
  http.configCurrentHttpCacheExpiry(0);
  http.configDefaultHttpCacheExpiry(0);
  //发送请求
  http.send(HttpRequest.HttpMethod.GET, url, params,
    new RequestCallBack<String>() {

     @Override
     public void onFailure(HttpException error, String msg) {
      DialogUtil.dismissDialog(customProgressDialog);
      Toast.makeText(context, "搜索失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
     }

     @Override
     public void onSuccess(ResponseInfo<String> responseInfo) {
      System.out.println("reply:" + responseInfo.result);
      DialogUtil.dismissDialog(customProgressDialog);
	
      //解析数据
      String josnStr = responseInfo.result;
      parseResult(josnStr);
     }

    });

 }

 protected void parseResult(String josnStr) {
		Gson gson = new Gson();
		// Builds a fresh adapter on every search, so the grid is rebound to the new sousu.
		sousu = gson.fromJson(josnStr, SousuItem.class);
		adapter= new SuchAdapter();
		gridview.setAdapter(adapter);
 }
 public class SuchAdapter extends BaseAdapter {	
		@Override
		public int getCount() {
			// Shows a toast when the search returned no products; the grid then has no cells.
			if (sousu.getData().getModel().size() == 0) {
				Toast.makeText(context, "没有你想要的商品", Toast.LENGTH_SHORT).show();
			}
			return	sousu.getData().getModel().size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Inflates a cell only when there is none to recycle; the ViewHolder in the tag
				// saves repeated findViewById calls.
				convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.Category_title = (TextView) convertView.findViewById(R.id.Category_title);
				viewHolder.Category_price = (TextView) convertView.findViewById(R.id.Category_price);
				viewHolder.Category_image = (ImageView) convertView.findViewById(R.id.Category_image);
				viewHolder.add_cart=(ImageView) convertView.findViewById(R.id.add_cart);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SousuItem.DataEntity.ModelEntity modelEntity = sousu.getData().getModel().get(position);
			viewHolder.Category_title.setText(modelEntity.getName());
			viewHolder.Category_price.setText(  "¥ "+modelEntity.getPrice() + " 元"); 
			imageurl = sousu.getData().getModel().get(position).getPic();
			//获取到商品Id
			Id =  modelEntity.getId();
			//对图片的缓存处理
			imageurl=BitMapUtil.getImageURl(imageurl, context);
			bitmapUtils.display(viewHolder.Category_image, imageurl);
			// Listeners are re-set on every bind, so a recycled cell always acts on the final
			// position it was last bound to.
			viewHolder.Category_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//根据点击的项获取对应的item的ID
					List<SousuItem.DataEntity.ModelEntity> listModelID = sousu.getData().getModel();
					// Collects every result ID as a string and then takes the one at the clicked
					// position, so the detail screen gets that product's ID with tag "2".
					List<String> listID = new ArrayList<String>(); 
					for (int i = 0; i < listModelID.size(); i++) {	
						listID.add(String.valueOf(listModelID.get(i).getId()));	
					}
					 intent = new Intent(context,
							CommodityActivity.class);
					  intent.putExtra("id", listID.get(position));
					  intent.putExtra("tag", "2");	  
					  context.startActivity(intent);
				}
			});
			
			viewHolder.add_cart.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					red_dot.setVisibility(View.VISIBLE);
				
					String Url = URL+"/Cart/AddCart";
					// Posts an add of one unit; the form fields come from getParams when Volley
					// builds the body.
					mQueue.add(new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
										try {
										JSONObject json = new JSONObject(response);
										String result = json.getString("IsError");
										if (result.equals("false")) {
											// The badge is bumped locally instead of reloading the
											// cart.
											add_cart++;
											rl_red.setVisibility(View.VISIBLE);
											red_dot.setText(""+add_cart);
										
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
							Map<String, String> params = new HashMap<String, String>();
							// The ID is read from sousu at request time; a new search before the
							// request is built would change what it refers to.
							params.put("id", ""+sousu.getData().getModel().get(position).getId());
							params.put("qty", "1");
							params.put("sign", "123");
							params.put("rci", PhoneID);
							return params;
						}

					});
				}
			});
			mPosition = position;
			return convertView;
		}
 }
		/**
		 * Caches one grid cell's views; add_cart is package-private while the others are public.
		 */
		public class ViewHolder {
			public TextView				Category_price;     //价格
			public TextView		        	Category_title;	    //标题
			public ImageView 			Category_image;		//图片
			 ImageView   add_cart;   //加入购物车
			
		}

}
