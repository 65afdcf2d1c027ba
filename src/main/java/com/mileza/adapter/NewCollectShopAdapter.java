/*
 * Shows kept shops as recycled rows of logo and name only. The adapter handles no taps and no
 * selection itself; the screen that owns the list does.
 */
package com.mileza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.Xunxian;

import java.util.List;

/**
 * The shops I keep: logo and name. The screen handles taps (open) and long taps (delete).
 */
public class NewCollectShopAdapter extends BaseAdapter {
    private Context context;
    private List<Xunxian> list;
    private BitmapUtils bitmapUtils;

    public NewCollectShopAdapter(Context context, List<Xunxian> list) {
        this.context = context;
        this.list = list;
        bitmapUtils = new BitmapUtils(context);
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
        ShopHolder holder;
        // The row layout is inflated once, with the logo and name views cached in a ShopHolder in
        // the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.nc_item_shop, null);
            holder = new ShopHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.nc_item_shop_img);
            holder.name = (TextView) convertView.findViewById(R.id.nc_item_shop_name);
            convertView.setTag(holder);
        } else {
            holder = (ShopHolder) convertView.getTag();
        }
        Xunxian xunxian = list.get(position);
        // Both views are set on every bind, so a reused row shows only the current shop.
        bitmapUtils.display(holder.img, xunxian.getShopimg());
        holder.name.setText(xunxian.getShopname());
        return convertView;
    }

    class ShopHolder {
        ImageView img;
        TextView name;
    }
}
