/*
 * Shows second-level categories as rows, each with a title, a "look" button and a nested product
 * grid. Row data comes from marray: the element at a position holds a "Product" object whose
 * "Model" array lists products with Name, Pic, Price and Id. getView parses that array into four
 * lists and passes them, along with the product count, the phone id, the cart-dot views and the
 * cart count, to a new MyGridAdapter for the row. The button parses the same element again and
 * either opens ChildCommodityActivity for the category or shows a toast when it has no products.
 */
package www.ybl365.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.ybl365.com.ChildCommodityActivity;
import www.ybl365.com.R;

public class MyListAdapter extends BaseAdapter {

    private Context mcontext;
    private ArrayList<String> mMenuChildTitles;
    /**
     * marray and mMenuChildTitles_ID are read at the same positions as mMenuChildTitles, so each
     * must have at least as many entries.
     */
    private JSONArray marray, arrayProduct;
    private JSONObject jsonProduct;
    /**
     * The four lists are shared by all rows and are replaced, not cleared, when a row with
     * products is bound.
     */
    private List<String> CategoryTitles, CategoryImages, CategoryPrices, CategoryID;


    private BitmapUtils bitmapUtils;
    private String mPhoneID;
    private TextView mred_dot;
    private int madd_cart;
    private ViewHolder viewHolder;
    private SharedPreferences sp;
    private String URL;

    private ArrayList<String> mMenuChildTitles_ID;
    private RelativeLayout mrl_red;

    public MyListAdapter(Context context, ArrayList<String> MenuChildTitles, JSONArray array, String PhoneID, TextView red_dot, int add_cart, ArrayList<String> MenuChildTitles_ID, RelativeLayout rl_red) {
        mcontext = context;
        mMenuChildTitles = MenuChildTitles;
        marray = array;
        mPhoneID = PhoneID;
        mred_dot = red_dot;
        madd_cart = add_cart;
        mMenuChildTitles_ID = MenuChildTitles_ID;
        mrl_red = rl_red;
        sp = context.getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
        URL = sp.getString("cityLink", "http://api.shop.example");
    }

    @Override
    public int getCount() {
        // The title list sets the row count, and a missing marray index at a position throws
        // JSONException inside getView's try.
        return mMenuChildTitles.size();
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
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.layout_gridview, null);
            viewHolder = new ViewHolder();
            viewHolder.FL_Menu_RL = (RelativeLayout) convertView.findViewById(R.id.FL_Menu_RL);
            viewHolder.Menu_GridView = (GridView) convertView.findViewById(R.id.Menu_GridView);
            viewHolder.FL_Menu_title = (TextView) convertView.findViewById(R.id.FL_Menu_title);
            viewHolder.FL_btn_look = (Button) convertView.findViewById(R.id.FL_btn_look);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null title leaves whatever text a recycled row already showed and shows a toast
        // instead.
        if (mMenuChildTitles.get(position) != null) {
            viewHolder.FL_Menu_title.setText(mMenuChildTitles.get(position));
        } else {
            Toast.makeText(mcontext, "ListAdapter is error", Toast.LENGTH_SHORT).show();
        }
        try {
            // The product lists are rebuilt only when this row's "Model" array is non-empty.
            // Otherwise the fields still hold lists built for an earlier row. The grid below reads
            // none of them, because its count comes from "Model" (0 when this row fails to parse).
            jsonProduct = marray.getJSONObject(position).getJSONObject("Product");
            // getJSONObject and getJSONArray throw instead of returning null when a key is missing
            // or has another type, so those cases end up in the catch below.
            if (jsonProduct != null) {
                arrayProduct = jsonProduct.getJSONArray("Model");
                // 二级分类下有商品才能显示
                if (arrayProduct != null && arrayProduct.length() != 0) {
                    CategoryTitles = new ArrayList<>();
                    CategoryImages = new ArrayList<>();
                    CategoryPrices = new ArrayList<>();
                    CategoryID = new ArrayList<>();
                    for (int i = 0; i < arrayProduct.length(); i++) {
                        JSONObject json = arrayProduct.getJSONObject(i);
                        CategoryTitles.add(json.getString("Name"));
                        System.out.println("Name:----------" + json.getString("Name"));
                        CategoryImages.add(json.getString("Pic"));
                        CategoryPrices.add(json.getString("Price"));
                        // Id is read as an int and stored as text, so 57 becomes "57". A
                        // non-numeric Id throws, and the row shows an empty grid.
                        CategoryID.add(json.getInt("Id") + "");
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            // Cleared so the grid below gets a count of 0, not the length of an array left over
            // from an earlier row.
            arrayProduct = null;
        }
        viewHolder.FL_btn_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The element is parsed again at click time, because the shared fields hold
                    // whichever row was bound last, not necessarily this one.
                    jsonProduct = marray.getJSONObject(position).getJSONObject("Product");
                    if (jsonProduct != null) {
                        arrayProduct = jsonProduct.getJSONArray("Model");
                        // 二级分类下有商品才能显示
                        if (arrayProduct != null && arrayProduct.length() != 0) {
                            Intent intent = new Intent(mcontext, ChildCommodityActivity.class);
                            intent.putExtra("Cid", mMenuChildTitles_ID.get(position));
                            // Passes the cart count this adapter was given. Adds made in the
                            // nested grids raise only their own copies and are not included.
                            intent.putExtra("isEmpty", madd_cart);
                            intent.putExtra("ChildName", mMenuChildTitles.get(position));
                            mcontext.startActivity(intent);
                        }else{
                            Toast.makeText(mcontext,"此分类下没有商品，去看看别的吧亲。",Toast.LENGTH_SHORT).show();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        // A new grid adapter is set on every bind, and it keeps the current list objects. The
        // count comes from "Model", so a row whose Model has 6 products shows 6 cells.
        viewHolder.Menu_GridView.setAdapter(new MyGridAdapter(mcontext, CategoryTitles, CategoryImages,
                CategoryPrices, arrayProduct == null ? 0 : arrayProduct.length(),
                CategoryID, mPhoneID, mred_dot, madd_cart, mrl_red));
        return convertView;
    }


    private final class ViewHolder {
        private TextView FL_Menu_title;
        private Button FL_btn_look;
        private GridView Menu_GridView;
        private RelativeLayout FL_Menu_RL;
    }


}
