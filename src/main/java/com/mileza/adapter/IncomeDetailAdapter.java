package com.mileza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.module.IncomeDetail;

import java.util.List;

/**
 * My income details, incomes and expenses: what, when, and the amount, green with "+" for an
 * income (type 0) and red with "-" for an expense.
 */
public class IncomeDetailAdapter extends BaseAdapter {
    private Context context;
    private List<IncomeDetail> list;

    public IncomeDetailAdapter(Context context, List<IncomeDetail> list) {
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
        IncomeDetail item = list.get(position);
        holder.title.setText(item.getTitle());
        holder.text.setVisibility(View.GONE);
        holder.time.setText(item.getTime());
        if (item.getIncomeType() == 0) {
            holder.value.setText("+" + item.getMoney());
            holder.value.setTextColor(Color.rgb(0x33, 0x99, 0x33));
        } else {
            holder.value.setText("-" + item.getMoney());
            holder.value.setTextColor(Color.rgb(0xe8, 0x38, 0x28));
        }
        return convertView;
    }

    class RowHolder {
        TextView title;
        TextView text;
        TextView time;
        TextView value;
    }
}
