/*
 * Fills a list or grid of followed goods, one recycled row per MyFavoriteGoods with its image,
 * name and price. The edit flag is fixed at construction. With it, each row shows a checkbox
 * mirroring the item's hasSelected flag, and a tap flips the flag. Without it, the checkbox is
 * hidden and a tap opens GoodDetailActivity for the goods' id. The selection is kept on the items,
 * so the screen can later pick out the marked goods from the same list.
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
import com.mileza.module.MyFavoriteGoods;
import com.mileza.ui.GoodDetailActivity;

import java.util.List;

/**
 * The goods I follow, as a list (old screen) or a grid. A tap opens the goods; in edit mode a tap selects or unselects
 * it instead, and the screen removes the selected goods.
 */
public class MyAttentionAdapter extends BaseAdapter {
    private Context context;
    private List<MyFavoriteGoods> list;
    /**
     * Only the constructor sets this flag, so a change of mode needs a new adapter.
     */
    private boolean isEdit;
    private BitmapUtils bitmapUtils;

    public MyAttentionAdapter(Context context, List<MyFavoriteGoods> list, boolean isEdit) {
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
        GoodsHolder holder;
        // Each row is inflated once, with its four views cached in a GoodsHolder kept in the row's
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.nc_item_goods, null);
            holder = new GoodsHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.nc_item_goods_img);
            holder.name = (TextView) convertView.findViewById(R.id.nc_item_goods_name);
            holder.price = (TextView) convertView.findViewById(R.id.nc_item_goods_price);
            holder.select = (ImageView) convertView.findViewById(R.id.nc_item_goods_select);
            convertView.setTag(holder);
        } else {
            holder = (GoodsHolder) convertView.getTag();
        }
        final MyFavoriteGoods goods = list.get(position);
        bitmapUtils.display(holder.img, goods.getGoodsimg());
        holder.name.setText(goods.getGoodsname());
        // The price is shown as it comes, with a yuan sign in front, for example 12.5 shows as
        // ￥12.5.
        holder.price.setText("￥" + goods.getGoodsprice());
        final ImageView select = holder.select;
        if (isEdit) {
            select.setVisibility(View.VISIBLE);
            // The check state is redrawn from the model on every bind, so reused rows show the
            // right state.
            showSelected(select, goods.isHasSelected());
        } else {
            select.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so that a reused row acts on its current goods.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    // Flipping the flag on the model keeps the choice across scrolling, and the
                    // icon is updated at once to match.
                    goods.setHasSelected(!goods.isHasSelected());
                    showSelected(select, goods.isHasSelected());
                } else {
                    Intent intent = new Intent(context, GoodDetailActivity.class);
                    // The goods id is sent as a string under the detail screen's own extra key.
                    intent.putExtra(GoodDetailActivity.param_good_id, goods.getGoodsid() + "");
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    private void showSelected(ImageView select, boolean selected) {
        select.setImageResource(selected ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
    }

    class GoodsHolder {
        ImageView img;
        TextView name;
        TextView price;
        ImageView select;
    }
}
