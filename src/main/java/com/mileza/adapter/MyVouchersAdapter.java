package com.mileza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.module.MyVouchers;

import java.util.List;

/**
 * My vouchers: value, name, the order they need and until when they hold.
 */
public class MyVouchersAdapter extends BaseAdapter {
    private Context context;
    private List<MyVouchers> list;

    public MyVouchersAdapter(Context context, List<MyVouchers> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.nc_item_row, null);
            holder = new RowHolder();
            holder.title = (TextView) convertView.findViewById(R.id.nc_row_title);
            holder.text = (TextView) convertView.findViewById(R.id.nc_row_text);
            holder.time = (TextView) convertView.findViewById(R.id.nc_row_time);
            holder.value = (TextView) convertView.findViewById(R.id.nc_row_value);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        MyVouchers item = list.get(position);
        holder.title.setText(item.getName());
        holder.text.setText(item.getCondition());
        holder.time.setText("有效期至 " + item.getEnddate());
        holder.value.setText("￥" + item.getMoney());
        return convertView;
    }

    class RowHolder {
        TextView title;
        TextView text;
        TextView time;
        TextView value;
    }
}
