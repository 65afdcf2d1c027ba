/*
 * Fills one page of the shop home grid, with each GridInfo shown as a local icon above its label
 * in a recycled cell.
 */
package com.mileza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.module.GridInfo;

import java.util.List;

/**
 * One page of the shop home grid: an icon over its label per entry.
 */
public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private List<GridInfo> list;

    public GridViewAdapter(Context context, List<GridInfo> list) {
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
        GridHolder holder;
        // Cells are inflated once and reused, with their two views cached in a GridHolder in the
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.nc_item_grid, null);
            holder = new GridHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.nc_item_grid_img);
            holder.text = (TextView) convertView.findViewById(R.id.nc_item_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        GridInfo info = list.get(position);
        // getImages is passed to setImageResource, so it must hold a drawable resource id rather
        // than a URL.
        holder.img.setImageResource(info.getImages());
        holder.text.setText(info.getText());
        return convertView;
    }

    class GridHolder {
        ImageView img;
        TextView text;
    }
}
