/*
 * Binds a List of Address to rows inflated from address_item1, setting name, phone and address
 * text in each row. The constructor keeps the list reference itself, so getCount, getItem and
 * getView always read its current contents; the position doubles as the item id.
 */
package www.ybl365.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import www.ybl365.com.Bean.Address;
import www.ybl365.com.R;

/**
 * 地址列表适配器
 */
public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<Address> list;

    public AddressAdapter(Context context, List<Address> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // An empty list gives no rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when a row above it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; all three texts are set again below, so no old values
        // stay.
        if (convertView == null) {
            // With a null parent the layout root's own layout parameters are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.address_item1, null);
        }
        Address address = list.get(position);
        ((TextView) convertView.findViewById(R.id.address_itme_name)).setText(address.getUser_name());
        ((TextView) convertView.findViewById(R.id.address_itme_phone)).setText(address.getUser_phone());
        ((TextView) convertView.findViewById(R.id.address_item_address)).setText(address.getUser_address());
        return convertView;
    }
}
