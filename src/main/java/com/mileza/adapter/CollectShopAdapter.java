/*
 * Fills a list of kept shops, one recycled row per Xunxian with its image and name. The edit flag
 * is fixed when the adapter is built and decides both how a row looks and what a tap does. In edit
 * mode each row shows a checkbox mirroring the item's own hasSelected flag, and a tap flips that
 * flag. Otherwise the checkbox is hidden and a tap starts ShopPreviewActivity with the shop's id.
 * The screen reads the flags from the same list.
 */
package com.mileza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.Xunxian;
import com.mileza.ui.ShopPreviewActivity;

import java.util.List;

/**
 * The shops I keep (old screen). A tap opens the shop; in edit mode a tap selects or unselects
 * the row instead, and the screen deletes the selected shops.
 */
public class CollectShopAdapter extends BaseAdapter {
    private Context context;
    private List<Xunxian> list;
    /**
     * Set only in the constructor, so switching between edit and browse mode needs a new adapter.
     */
    private boolean isEdit;
    private BitmapUtils bitmapUtils;

    public CollectShopAdapter(Context context, List<Xunxian> list, boolean isEdit) {
        this.context = context;
        this.list = list;
        this.isEdit = isEdit;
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
        // Rows are inflated once and then reused, with their views cached in a ShopHolder kept in
        // the row's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.nc_item_shop, null);
            holder = new ShopHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.nc_item_shop_img);
            holder.name = (TextView) convertView.findViewById(R.id.nc_item_shop_name);
            holder.select = (ImageView) convertView.findViewById(R.id.nc_item_shop_select);
            convertView.setTag(holder);
        } else {
            holder = (ShopHolder) convertView.getTag();
        }
        // Final so the click listener below reads the item this row shows now.
        final Xunxian xunxian = list.get(position);
        bitmapUtils.display(holder.img, xunxian.getShopimg());
        holder.name.setText(xunxian.getShopname());
        final ImageView select = holder.select;
        if (isEdit) {
            select.setVisibility(View.VISIBLE);
            // The checkbox is redrawn from the item on every bind, so a reused row never keeps the
            // previous item's check state.
            showSelected(select, xunxian.isHasSelected());
        } else {
            select.setVisibility(View.GONE);
        }
        // A new listener is set on every bind because reused rows would otherwise act on the item
        // they showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    // The selection lives on the model rather than on the view, so it survives
                    // scrolling and can be read from the list when deleting.
                    xunxian.setHasSelected(!xunxian.isHasSelected());
                    showSelected(select, xunxian.isHasSelected());
                } else {
                    Intent intent = new Intent(context, ShopPreviewActivity.class);
                    // The id goes out as a string built by concatenating it with an empty string.
                    intent.putExtra("shopid", xunxian.getShopid() + "");
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Checked and unchecked use the platform's own checkbox drawables.
     */
    private void showSelected(ImageView select, boolean selected) {
        select.setImageResource(selected ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
    }

    class ShopHolder {
        ImageView img;
        TextView name;
        ImageView select;
    }
}
