/*
 * Fills a product grid from four parallel lists of titles, image values, prices and ids, all read
 * at the same position. Each cell shows a title, a price and an image whose URL BitMapUtil builds
 * from the stored value. Tapping the image opens CommodityActivity for the product's id. Tapping
 * the cart button posts to the AddCart endpoint under the city base URL saved in the "loginStatus"
 * preferences, using one static Volley queue. On success it increases the adapter's cart count and
 * writes it to the shared red-dot views that the caller passed in.
 */
package www.ybl365.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import www.ybl365.com.R;
import www.ybl365.com.Utils.BitMapUtil;
import www.ybl365.com.View.CommodityActivity;

public class MyGridAdapter extends BaseAdapter {

    private Context mcontext;
    private List<String> mCategoryTitles,mCategoryImages,mCategoryPrices,mCategoryID;
    /**
     * mycount must not exceed any of the four lists' sizes. madd_cart starts at the value passed
     * in and, being an int copy, counts only the successful adds made through this adapter.
     */
    private int mycount,madd_cart;
    private String mPhoneID;
    private BitmapUtils bitmapUtils;

    /**
     * Holds the holder of the cell bound most recently. The click listeners read position, not
     * this field.
     */
    private ViewHolderGrid viewHolderGrid;
    private SharedPreferences sp;
    private String URL,imageurl;

    private TextView mred_dot;

    /**
     * Static, so all grid adapters share one queue, built with the context of the first adapter
     * constructed.
     */
    private static RequestQueue mQueue;
    private RelativeLayout mrl_red;


    public MyGridAdapter(Context context, List<String> CategoryTitles, List<String> CategoryImages,
                         List<String> CategoryPrices, int count, List<String> CategoryID, String PhoneID, TextView red_dot, int add_cart, RelativeLayout rl_red) {
        mcontext = context;
        mCategoryTitles = CategoryTitles;
        mCategoryImages = CategoryImages;
        mCategoryPrices = CategoryPrices;
        mCategoryID = CategoryID;
        mycount = count;
        mPhoneID = PhoneID;
        mred_dot = red_dot;
        madd_cart = add_cart;

        sp = mcontext.getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
        // Read once per adapter, so a change to "cityLink" reaches only adapters created after it.
        URL = sp.getString("cityLink", "http://api.shop.example");
        // The first adapter creates the Volley request queue; every later one reuses it.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mcontext);
        }

        mrl_red = rl_red;
    }

    @Override
    public int getCount() {
        return mycount;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.gridview_item, null);
            viewHolderGrid = new ViewHolderGrid();
            viewHolderGrid.CategoryImage = (ImageView) convertView.findViewById(R.id.Category_image);
            viewHolderGrid.Category_title = (TextView) convertView.findViewById(R.id.Category_title);
            viewHolderGrid.Category_price = (TextView) convertView.findViewById(R.id.Category_price);
            viewHolderGrid.add_cart = (ImageView) convertView.findViewById(R.id.add_cart);
            convertView.setTag(viewHolderGrid);
        } else {
            viewHolderGrid = (ViewHolderGrid) convertView.getTag();

        }

        // A new BitmapUtils is made on every bind, and it loads the image into the cell's view
        // asynchronously.
        bitmapUtils = new BitmapUtils(mcontext);
        viewHolderGrid.Category_title.setText(mCategoryTitles.get(position));
        imageurl = BitMapUtil.getImageURl(mCategoryImages.get(position),mcontext);
        bitmapUtils.display(viewHolderGrid.CategoryImage, imageurl);
        // For example, the price "12.5" is shown as "¥ 12.5元".
        viewHolderGrid.Category_price.setText("¥ " + mCategoryPrices.get(position) + "元");

        // 单击进入商品页面
        viewHolderGrid.CategoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, CommodityActivity.class);
                // The product id is passed as a string extra named "id".
                intent.putExtra("id", mCategoryID.get(position));
                mcontext.startActivity(intent);
            }
        });


        // The red dot is shown as soon as the button is tapped, before the server answers. The
        // local count and the number on the dot change only on success.
        viewHolderGrid.add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mred_dot.setVisibility(View.VISIBLE);

                String Url = URL + "/Cart/AddCart";

                mQueue.add(new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only the text "false" under "IsError" counts as success, and any
                            // other value shows the failure toast. A missing key or a body that is
                            // not JSON throws JSONException, which is only printed, so no toast
                            // appears.
                            if (jsonObject.getString("IsError").equals("false")) {
                                // For example, a count of 3 becomes 4 and the dot shows "4". The
                                // dot's container is made visible as well.
                                madd_cart++;
                                mrl_red.setVisibility(View.VISIBLE);
                                mred_dot.setText(madd_cart + "");
                                Toast.makeText(mcontext, "加入购物车成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mcontext, "加入购物车失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs for network failures and non-success HTTP responses. Neither the
                        // count nor the dot text changes.
                        Toast.makeText(mcontext, "加入购物车失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
                    }

                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        map.put("id",mCategoryID.get(position));
                        map.put("qty", "1");
                        map.put("sign", "123");
                        map.put("rci", mPhoneID);
                        return map;
                    }
                });
            }
        });

        return convertView;
    }


    private final class ViewHolderGrid {
        ImageView CategoryImage,add_cart;
        TextView Category_title, Category_price;
    }
}
