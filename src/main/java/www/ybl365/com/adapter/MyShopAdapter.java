/*
 * Binds each cart line (a Gouwu) to a row showing product text, count, price and image, and wires
 * plus and minus buttons that send quantity changes to the server. On every bind, getView rereads
 * the saved identifier and city base address from the "loginStatus" preferences and uses
 * Contest.URL as the base when the city link is empty. A successful update or delete calls GetJosn
 * on the context with the CartList address of the same base, so the context must be a
 * ShopCartDetailsActivity or the cast fails. A failed update puts back the count the row was bound
 * with. Lowering a count to zero opens a confirm dialog instead of sending an update.
 */
package www.ybl365.com.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

import www.ybl365.com.Bean.Gouwu;
import www.ybl365.com.R;
import www.ybl365.com.ShopCartDetailsActivity;
import www.ybl365.com.Utils.BitMapUtil;
import www.ybl365.com.Utils.Contest;

/**
 * @Description 描述:购物车展示界面Adapter
 */
public class MyShopAdapter extends BaseAdapter {
	private Context context;
	private List<Gouwu> list;
	private Gouwu gouwu;
	private String url;
	private BitmapUtils bitmapUtils;
	private int quantity;
	private AlertDialog dialog;
	private String num;
	private SharedPreferences sp;
	protected String szImei;
	private String URL;
	/**
	 * A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
	 */
	public MyShopAdapter(Context context, List<Gouwu> list) {
		this.context = context;
		if (list == null) {
			this.list = new ArrayList<Gouwu>();
		} else {
			this.list = list;
		}
	}
	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder holder;

		// Preferences are reread on each bind, so a changed city link or identifier is used by
		// rows drawn afterwards.
		sp = context.getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
		szImei =sp.getString("szImei", "");
		URL = sp.getString("cityLink", "");
		// Recycled rows keep their looked-up views in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcart, null);
			holder = new ViewHolder();
			holder.cart_acountbox_add = (ImageView) convertView
					.findViewById(R.id.cart_acountbox_add);
			holder.cart_acountbox_sub = (ImageView) convertView
					.findViewById(R.id.cart_acountbox_sub);
			holder.tv_desc_info = (TextView) convertView
					.findViewById(R.id.tv_desc_info);
			holder.et_goods_count = (TextView) convertView
					.findViewById(R.id.et_goods_count);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The click handlers below capture num and id as final locals, so each row's buttons keep
		// that row's values even though gouwu is overwritten by every bind.
		gouwu = list.get(position);
		holder.tv_desc_info.setText(gouwu.getProduct());
		holder.et_goods_count.setText(gouwu.getNum());
		holder.tv_price.setText("¥" + gouwu.getPrice() + "元");
		url = gouwu.getPic();
		url = BitMapUtil.getImageURl(url, context);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.display(holder.iv_image, url);
		// Until the list is reloaded and the row rebound, each click starts from this bound value:
		// with "3" bound, every plus click sends 4.
		final String num = gouwu.getNum();
		final String id = gouwu.getId();
		final ViewHolder holder1 = holder;
		holder.cart_acountbox_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A count text that is not a plain integer makes parseInt throw
				// NumberFormatException.
				quantity = Integer.parseInt(num);
				// Any non-negative count goes up by one, for example 3 becomes 4 and is shown
				// through DecimalFormat as "4".
				if (quantity >= 0) {
					quantity++;
					holder1.et_goods_count.setText(new DecimalFormat()
							.format(quantity));
					String url;
					if (URL.equals("")) {
						 url = Contest.URL+"/Cart/Update";

					} else {
						url = URL + "/Cart/Update";
					}
					// 提交加数量参数
					RequestParams params = new RequestParams();
					params.addBodyParameter("sign", "123");
					params.addBodyParameter("rci", szImei);
					params.addBodyParameter("num", quantity + "");
					params.addBodyParameter("id", id);
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.GET, url, params,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException exception,
										String msg) {
									// On failure the row shows the count it was bound with again.
									holder1.et_goods_count.setText(num);
								}
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// Reloads the cart from the same base address that the update
									// was sent to.
									if (URL.equals("")) {
										String url2 = Contest.URL+"/Cart/CartList";
										((ShopCartDetailsActivity) context)
												.GetJosn(url2);
									} else {
										((ShopCartDetailsActivity) context)
												.GetJosn(URL + "/Cart/CartList");
									}
								}
							});
				}
			}
		});
		holder.cart_acountbox_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quantity = Integer.parseInt(num);
				// Only counts of 1 or more go down, so a count of 0 is left alone and never turns
				// negative.
				if (quantity >= 1) {
					quantity--;
					holder1.et_goods_count.setText(new DecimalFormat()
							.format(quantity));
					
					// At zero, OK sends a delete for this id and Cancel restores the bound count,
					// while the update request below is skipped.
					if(quantity==0){
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							
							View view = View.inflate(context,R.layout.deleshop, null);
							TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
							TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel); 
							// The dialog is kept in a field so the callbacks can dismiss it; a
							// dialog opened from another row replaces it.
							dialog = builder.create();
							dialog.setView(view, 0, 0, 0, 0);
							dialog.show();
							btn_ok.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String url;
									if (URL.equals("")) {
										url = Contest.URL+"/Cart/Delete";
									} else {
										url = URL + "/Cart/Delete";
									}
									// 提交删除参数
									RequestParams params = new RequestParams();
									params.addBodyParameter("sign", "123");
									params.addBodyParameter("rci", szImei);
									params.addBodyParameter("id", id);
									System.out.println("MMMMMMMMMMM"+id);
									HttpUtils http = new HttpUtils();
									http.send(HttpRequest.HttpMethod.GET, url, params,
											new RequestCallBack<String>() {
												@Override
												public void onFailure(HttpException exception,
														String msg) {
												}
												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {
													if (URL.equals("")) {
														String url2 = Contest.URL+"/Cart/CartList";
														((ShopCartDetailsActivity) context)
																.GetJosn(url2);
														// The dialog closes only after a successful delete;
														// on failure it stays open.
														dialog.dismiss();
													} else {
														((ShopCartDetailsActivity) context)
																.GetJosn(URL + "/Cart/CartList");
														
														dialog.dismiss();
													}
												}
											});
								}
							});
							btn_cancel.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									holder1.et_goods_count.setText(num);
									dialog.dismiss();
								}
							});
							return;// 数量为0时等确认删除，不提交减数量
                      }
					String url;
					if (URL.equals("")) {
						 url = Contest.URL+"/Cart/Update";
					} else {
						url = URL + "/Cart/Update";
					}
					// 提交减数量参数
					RequestParams params = new RequestParams();
					params.addBodyParameter("sign", "123");
					params.addBodyParameter("rci", szImei);
					params.addBodyParameter("num", quantity + "");
					params.addBodyParameter("id", id);
					HttpUtils http = new HttpUtils();
					// Both cache expiries are set to 0 so this GET is not answered from the xUtils
					// response cache.
					http.configCurrentHttpCacheExpiry(0);
					http.configDefaultHttpCacheExpiry(0);
					http.send(HttpRequest.HttpMethod.GET, url, params,new RequestCallBack<String>() {
										@Override
										public void onFailure(HttpException exception,
												String msg) {
											holder1.et_goods_count.setText(num);
										}
										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											if (URL.equals("")) {
												String url2 = Contest.URL+"/Cart/CartList";
												((ShopCartDetailsActivity) context)
														.GetJosn(url2);
											} else {
												((ShopCartDetailsActivity) context)
														.GetJosn(URL + "/Cart/CartList");
											}
										}
									});
				}
				
			}
		});

		return convertView;
	}

	/**
	 * Holds one row's looked-up views, stored as the row's tag.
	 */
	public class ViewHolder {
		public TextView tv_desc_info, tv_price, et_goods_count;
		public ImageView cart_acountbox_add, cart_acountbox_sub, iv_image;
	}
}
