/*
 * Shows one row per OrderManage in the nc_item_order layout: order number, creation time, goods
 * picture, goods name with count, and a total that names the freight. getView inflates a row only
 * when the ListView has none to recycle and keeps its five views in an OrderHolder set as the
 * row's tag. Every view is then rebound from the order at that position.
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
import com.mileza.module.OrderManage;

import java.util.List;

/**
 * My orders (old screen): number and time, the goods with its count, and the total with freight.
 */
public class OrderManageAdapter extends BaseAdapter {
    private Context context;
    private List<OrderManage> list;
    private BitmapUtils bitmapUtils;

    public OrderManageAdapter(Context context, List<OrderManage> list) {
        this.context = context;
        this.list = list;
        // One loader is shared by all rows, so every goods picture goes through it.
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
        OrderHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.nc_item_order, null);
            holder = new OrderHolder();
            holder.orderno = (TextView) convertView.findViewById(R.id.nc_item_order_no);
            holder.time = (TextView) convertView.findViewById(R.id.nc_item_order_time);
            holder.img = (ImageView) convertView.findViewById(R.id.nc_item_order_img);
            holder.goods = (TextView) convertView.findViewById(R.id.nc_item_order_goods);
            holder.total = (TextView) convertView.findViewById(R.id.nc_item_order_total);
            convertView.setTag(holder);
        } else {
            // A recycled row was built by the branch above, so its tag is always an OrderHolder.
            holder = (OrderHolder) convertView.getTag();
        }
        OrderManage order = list.get(position);
        holder.orderno.setText("订单号：" + order.getOrderno());
        holder.time.setText(order.getCreatetime());
        bitmapUtils.display(holder.img, order.getGoodsimg());
        // Shows the name followed by the count, for example "Tea x2".
        holder.goods.setText(order.getGoodsname() + " x" + order.getGoodscount());
        // With a total of 99 and freight of 10 this reads "合计：￥99（含运费￥10）". The values are
        // concatenated as the getters return them, with no number formatting.
        holder.total.setText("合计：￥" + order.getTotal() + "（含运费￥" + order.getFreight() + "）");
        return convertView;
    }

    class OrderHolder {
        TextView orderno;
        TextView time;
        ImageView img;
        TextView goods;
        TextView total;
    }
}
