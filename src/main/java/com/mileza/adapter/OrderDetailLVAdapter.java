/*
 * Shows an order's goods as list rows. getView inflates a fresh row on every call, without reusing
 * convertView, and fills the image, name, unit price, quantity and refund label from one
 * OrderDetailGoodInfo. For every refunded item, the refund label is built from the order state
 * passed to the constructor.
 */
package com.mileza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.OrderDetailGoodInfo;
import com.mileza.utils.Tools;

import java.util.List;

public class OrderDetailLVAdapter extends BaseAdapter {

    private Context context;
    private List<OrderDetailGoodInfo> list;
    private BitmapUtils bitmapUtils;
    private String orderState;

    public OrderDetailLVAdapter(Context mContext, List<OrderDetailGoodInfo> list, String mOrderState) {
        this.context = mContext;
        this.list = list;
        this.orderState = mOrderState;
        this.bitmapUtils = new BitmapUtils(mContext);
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.view_orderdetail_item_header, null, true);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.activity_new_wode_iv_pay);
        TextView tv_title = (TextView) view.findViewById(R.id.activity_new_wode_ll_untake_delivery);
        TextView tv_price = (TextView) view.findViewById(R.id.activity_new_wode_iv_untake_delivery);
        TextView tv_count = (TextView) view.findViewById(R.id.activity_new_wode_ll_take_delivery);
        TextView tv_refund = (TextView) view.findViewById(R.id.activity_new_wode_iv_take_delivery);
        final OrderDetailGoodInfo mOrderDetailGoodInfo = list.get(position);
        String imageUrl = mOrderDetailGoodInfo.getImage();
        // Since rows are never recycled, skipping display for a null or empty URL leaves the
        // layout's default image rather than a previous row's.
        if (!TextUtils.isEmpty(imageUrl)) {
            bitmapUtils.display(iv_pic, imageUrl);
        }
        tv_title.setText(mOrderDetailGoodInfo.getName());
        String priceStr = "￥"+mOrderDetailGoodInfo.getPrice();
        Tools.setTextCountColor("单价："+priceStr,priceStr, tv_price);
        String count = mOrderDetailGoodInfo.getCount();
        tv_count.setText("数量：" + count);
        boolean isRefund = mOrderDetailGoodInfo.isIsrefund();
        if (isRefund) {
            tv_refund.setVisibility(View.VISIBLE);
            int refundCount = mOrderDetailGoodInfo.getRefundcount();
            // Because of short-circuiting, Integer.parseInt(count) runs only when refundCount is
            // 1, and it throws NumberFormatException for non-numeric counts. One refunded of one
            // shows orderState alone, while two refunded, or one of three, shows orderState
            // followed by "(2)" or "(1)".
            if (refundCount == 1 && Integer.parseInt(count)==1) {
                tv_refund.setText(orderState);
            } else {
                tv_refund.setText(orderState + "(" + refundCount + ")");
            }
        } else {
            // Items with no refund hide the label completely.
            tv_refund.setVisibility(View.GONE);
        }
        return view;
    }


}
