/*
 * Base class for adapters whose rows are the four text views of nc_item_row. getView handles
 * inflation and recycling through a RowHolder tag. It then passes the holder and the item at that
 * position to the subclass's bind, which decides which part of the item goes into which view.
 */
package com.mileza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mileza.R;

import java.util.List;

/**
 * A list of plain text rows (layout nc_item_row: title, text, time and a value on the right);
 * each subclass says what of its item goes where.
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> list;

    public TextRowAdapter(Context context, List<T> list) {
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
        // This is called for every visible row, new or recycled. A recycled holder still shows its
        // last item's texts, so bind must set or clear each of the four views.
        bind(holder, list.get(position));
        return convertView;
    }

    protected abstract void bind(RowHolder holder, T item);

    /**
     * Holds the four text views, which are found only once per inflated row.
     */
    protected static class RowHolder {
        TextView title;
        TextView text;
        TextView time;
        TextView value;
    }
}
