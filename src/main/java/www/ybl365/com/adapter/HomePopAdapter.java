/*
 * Shows a list of delivery addresses (consignee, mobile number and address), where at most one row
 * carries a selected check image. The constructor picks the first selected row from the entries
 * marked as default. getView fills each row from the data list and sets the image's selected state
 * from checkindex. A click on a row's item layout toggles checkindex and calls
 * notifyDataSetChanged, so every visible row is bound again and only the chosen row stays checked.
 */
package www.ybl365.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import www.ybl365.com.Bean.MyPopAddress;
import www.ybl365.com.R;

/**
 * 修改地址时里面的ListView的适配器
 */
public class HomePopAdapter extends BaseAdapter {
    private Context mcontext;
    private int mySize;
    private List<String> HomePopName, HomePopPhone, HomePopAddress;
    private List<MyPopAddress.DataEntity> mdataList;


    /**
     * -1 means no row is selected. It starts at the row whose entry is the default, and clicking a
     * row toggles it.
     */
    private int checkindex = -1;   //定义一个用来选中点击的中间变量

    /**
     * size sets the row count, and each index below it must exist in dataList, or get throws. When
     * several entries are defaults, the last one wins; for example, defaults at 1 and 3 leave
     * checkindex at 3. With none, it stays -1.
     */
    public HomePopAdapter(Context context, int size, List<MyPopAddress.DataEntity> dataList) {
        mcontext = context;
        mySize = size;
        mdataList = dataList;
        for (int i = 0; i < size; i++) {
            if (dataList.get(i).isIsDefault()) {
                checkindex = i;  //第一进入UI默认有选中地址
            }
        }
    }

    @Override
    public int getCount() {
        // Returns the count given to the constructor, not mdataList.size(), so a list that shrinks
        // later makes getView's get(position) throw.
        return mySize;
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
        final ViewHolder holder;   //每一行的点击只改自己的图片
        if (convertView == null) {
            // Rows are inflated only when no recycled view is offered, and the holder stored in
            // the tag saves the findViewById lookups on later binds.
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.pomenu_item, null);
            holder = new ViewHolder();
            holder.LL_PopAddress = (LinearLayout) convertView.findViewById(R.id.LL_PopAddress);
            holder.popmenu_itme_name = (TextView) convertView.findViewById(R.id.popmenu_itme_name);
            holder.popmenu_itme_phone = (TextView) convertView.findViewById(R.id.popmenu_itme_phone);
            holder.popmenu_itme_address = (TextView) convertView.findViewById(R.id.popmenu_itme_address);
            holder.popmenu_itme_image_normal = (ImageView) convertView.findViewById(R.id.image_normal);
            holder.item_ll_pop_address = (LinearLayout) convertView.findViewById(R.id.item_ll_pop_address);



            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /*将返回的数据解析进集合*/
        HomePopName = new ArrayList<>();
        HomePopPhone = new ArrayList<>();
        HomePopAddress = new ArrayList<>();
        for (int i = 0; i < mdataList.size(); i++) {
            HomePopName.add(mdataList.get(i).getConsignee());
            HomePopPhone.add(mdataList.get(i).getMobile());
            HomePopAddress.add(mdataList.get(i).getAddress());
        }
        holder.popmenu_itme_name.setText(HomePopName.get(position));
        holder.popmenu_itme_phone.setText(HomePopPhone.get(position));
        holder.popmenu_itme_address.setText(HomePopAddress.get(position));
        // The image's selected state follows the selection index, so a recycled row never
        // keeps the previous row's check mark.
        holder.popmenu_itme_image_normal.setSelected(position == checkindex);//选中的地址是被选中的
            // The listener is replaced on every bind, so it always captures this bind's position
            // and holder, even when the row view is recycled.
            holder.item_ll_pop_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an unselected row selects it, and tapping the selected row clears the
                // selection. For example, with checkindex 2, tapping row 2 gives -1 and tapping
                // row 0 gives 0.
                if (position != checkindex){      //如果点击的position和默认值不一样则选中被点击的图片
                    holder.popmenu_itme_image_normal.setSelected(true);
                    holder.popmenu_itme_image_normal.setBackgroundResource(R.mipmap.icon_checked);
                    checkindex = position;    //将已选中position赋给单击的中间变量
                    notifyDataSetChanged();
                } else {
                    holder.popmenu_itme_image_normal.setSelected(false);
                    holder.popmenu_itme_image_normal.setBackgroundResource(R.mipmap.hook);
                    checkindex = -1;
                    notifyDataSetChanged();
                }
                // Shows the tapped position and the selection index after the change.
                Toast.makeText(mcontext, position + "  ::::::::::::::  " + checkindex, Toast.LENGTH_SHORT).show();

            }
        });

        return convertView;
    }
    private final class ViewHolder {
        LinearLayout LL_PopAddress,item_ll_pop_address;
        TextView popmenu_itme_name,popmenu_itme_phone,popmenu_itme_address;
        ImageView popmenu_itme_image_normal;
    }
}
