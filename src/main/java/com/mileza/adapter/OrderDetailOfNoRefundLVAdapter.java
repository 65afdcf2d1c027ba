/*
 * Builds the order-detail list from one flat list of GoodsinfoItemOfOrderDetail in which two kinds
 * of row are mixed. An item whose isGroup is true becomes a padded TextView showing its from text.
 * Any other item becomes an inflated goods row with picture, name, unit price and count.
 * getItemViewType and getViewTypeCount tell the ListView about the two kinds, so a view it hands
 * back to getView for recycling always comes from a row of the same kind.
 */
package com.mileza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.GoodsinfoItemOfOrderDetail;
import com.mileza.utils.Tools;

import java.util.List;

/**
 * 订单详情的商品列表 (buyer side): the list holds a group row with the shop name (from) before
 * each shop's goods, and a goods row with image, name, unit price and count for each goods.
 * orderno and type name the order the goods belong to; the rows only show the goods.
 */
public class OrderDetailOfNoRefundLVAdapter extends BaseAdapter {

    /**
     * These are the values getItemViewType returns. They must stay within 0 to getViewTypeCount()
     * - 1, which with a count of 2 means exactly 0 and 1.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_GOODS = 1;

    private Context context;
    private List<GoodsinfoItemOfOrderDetail> list;
    private BitmapUtils bitmapUtils;

    public OrderDetailOfNoRefundLVAdapter(Context context, List<GoodsinfoItemOfOrderDetail> list,
            String orderno, int type) {
        this.context = context;
        this.list = list;
        // A single loader serves the goods pictures of all rows.
        this.bitmapUtils = new BitmapUtils(context);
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
    public int getViewTypeCount() {
        // This must match the number of distinct values getItemViewType can return: group rows and
        // goods rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).isGroup() ? TYPE_GROUP : TYPE_GOODS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsinfoItemOfOrderDetail item = list.get(position);
        if (item.isGroup()) {
            // The cast holds because the ListView only passes a recycled view to a position of the
            // same type, and group rows are always plain TextViews.
            TextView tv_from = (TextView) convertView;
            if (tv_from == null) {
                tv_from = new TextView(context);
                // Converts 10 dp to pixels for this screen, for example 20 px on a display of
                // density 2.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        context.getResources().getDisplayMetrics());
                tv_from.setPadding(padding, padding, padding, padding);
            }
            tv_from.setText(item.getFrom());
            return tv_from;
        }
        // A goods row is inflated anew each time, as in OrderDetailLVAdapter.
        View view = LayoutInflater.from(context).inflate(R.layout.view_orderdetail_item_header, null, true);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.activity_new_wode_iv_pay);
        TextView tv_title = (TextView) view.findViewById(R.id.activity_new_wode_ll_untake_delivery);
        TextView tv_price = (TextView) view.findViewById(R.id.activity_new_wode_iv_untake_delivery);
        TextView tv_count = (TextView) view.findViewById(R.id.activity_new_wode_ll_take_delivery);
        TextView tv_refund = (TextView) view.findViewById(R.id.activity_new_wode_iv_take_delivery);
        String imageUrl = item.getImage();
        if (!TextUtils.isEmpty(imageUrl)) {
            bitmapUtils.display(iv_pic, imageUrl);
        }
        tv_title.setText(item.getName());
        // For a price of 12.5 this makes "￥12.5". The whole label "单价：￥12.5" and the price part
        // alone are both passed to Tools.setTextCountColor.
        String priceStr = "￥" + item.getPrice();
        Tools.setTextCountColor("单价：" + priceStr, priceStr, tv_price);
        tv_count.setText("数量：" + item.getCount());
        // The refund view is hidden in every goods row this adapter builds.
        tv_refund.setVisibility(View.GONE);
        return view;
    }
}
