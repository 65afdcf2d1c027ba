/*
 * Lists refunded goods, one recycled OrderHolder row per Order, filling the order number, goods
 * price, pay type, refund state, time and goods image. The order action button is hidden, and the
 * title parts are shown on every row. A tap on the row's entry area starts the refund detail for
 * result, passing the order number, goods id and refund type. Because of a cast, that start can
 * only work when the context is MyOrderPageActivity.
 */
package com.mileza.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.Order;
import com.mileza.ui.MyOrderPageActivity;
import com.mileza.ui.OrderDetailOfRefundActivity;

import java.util.List;

/**
 * 退款/售后订单列表: one row per refunded goods, in the same row layout as MyOrderAdapter, with
 * the goods price and the refund state in place of the order amount and order state. Each row has
 * its own header, and tapping it opens the refund detail. The context must be the
 * MyOrderPageActivity, which gets the detail's result.
 */
public class MyOrder_TuiAdapter extends BaseAdapter {

    private Context context;
    private List<Order> list;
    private BitmapUtils bitmapUtils;

    public MyOrder_TuiAdapter(Context context, List<Order> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderHolder holder;
        if (convertView == null) {
            // The holder's fields are filled from the view ids as they stand in this layout, and
            // the field names do not match those ids.
            convertView = View.inflate(context, R.layout.my_invitepage_first, null);
            holder = new OrderHolder();
            holder.my_order_num = (TextView) convertView.findViewById(R.id.my_info_identity_click);
            holder.my_order_btn = (Button) convertView.findViewById(R.id.tv_my_info_mobile);
            holder.my_order_price = (TextView) convertView.findViewById(R.id.invitepage_btn_about);
            holder.my_order_fangshi = (TextView) convertView.findViewById(R.id.showInstructions);
            holder.my_order_type = (TextView) convertView.findViewById(R.id.show_beishu);
            holder.my_order_time = (TextView) convertView.findViewById(R.id.show_beishu_num);
            holder.my_order_img = (ImageView) convertView.findViewById(R.id.yaoqingBackBtm);
            holder.my_order_title0 = convertView.findViewById(R.id.my_info_truename_click);
            holder.my_order_title1 = (LinearLayout) convertView.findViewById(R.id.et_my_info_identity);
            holder.intoBtn = (LinearLayout) convertView.findViewById(R.id.btn_my_info);
            convertView.setTag(holder);
        } else {
            holder = (OrderHolder) convertView.getTag();
        }
        final Order o = list.get(position);
        holder.my_order_num.setText(o.getOrderno());
        // The goods price, not an order total, goes in the price slot, and the refund state goes
        // in the state slot.
        holder.my_order_price.setText(o.getGoodsprice());
        holder.my_order_fangshi.setText(o.getPaytype());
        holder.my_order_type.setText(o.getRefundstate());
        holder.my_order_time.setText(o.getTime());
        String img = o.getGoodsimage();
        // The image is loaded only when there is a URL; with none, the image view is not touched
        // in this bind.
        if (!TextUtils.isEmpty(img)) {
            bitmapUtils.display(holder.my_order_img, img);
        }
        // The visibility of all three views is set on every bind, so a reused row always ends up
        // in the refund layout.
        holder.my_order_btn.setVisibility(View.GONE);
        holder.my_order_title0.setVisibility(View.VISIBLE);
        holder.my_order_title1.setVisibility(View.VISIBLE);
        // The listener is attached to the entry area rather than the whole row and is replaced on
        // every bind, so it acts on the current order.
        holder.intoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(context, OrderDetailOfRefundActivity.class);
                i.putExtra("order_no", o.getOrderno());
                i.putExtra("good_id", o.getGoodid());
                // The refund type is sent as a string. The context is then cast to
                // MyOrderPageActivity, which starts the detail with its REFRESH_LIST request code
                // so that it gets the result back.
                i.putExtra("refundtype", o.getRefundtype() + "");
                ((MyOrderPageActivity) context).startActivityForResult(i, MyOrderPageActivity.REFRESH_LIST);
            }
        });
        return convertView;
    }

    class OrderHolder {
        private TextView my_order_num;
        private Button my_order_btn;
        private TextView my_order_price;
        private TextView my_order_fangshi;
        private TextView my_order_type;
        private TextView my_order_time;
        private ImageView my_order_img;
        private View my_order_title0;
        private LinearLayout my_order_title1;
        private LinearLayout intoBtn;
    }
}
