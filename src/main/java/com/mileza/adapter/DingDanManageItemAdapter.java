/*
 * Lists order items, each row showing the goods image, order number, date, price, payment type and
 * order state, and opening OrderDetailActivity when its order area is tapped. Several items can
 * share one order number; a header made of three views appears only on the first row rendered for
 * each number. That choice depends on the adapter's dingdanNumArr list of seen order numbers
 * together with each Goods item's ifShow flag, so the headers follow the order in which rows are
 * first bound.
 */
package com.mileza.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.Goods;
import com.mileza.ui.OrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

/*
 * 订单管理---列表
 */
public class DingDanManageItemAdapter extends BaseAdapter {
    private List<Goods> list;
    private Context context;
    private BitmapUtils bitmapUtils;
    /**
     * Never cleared in the shown code, so an order number stays marked as seen for the adapter's
     * lifetime, even if the list is replaced.
     */
    private ArrayList<String> dingdanNumArr = new ArrayList<>(); //已经展示过的订单号。

    public DingDanManageItemAdapter(Context context, List<Goods> list) {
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
    public View getView(int position, View view, ViewGroup arg2) {
        InviteMingXiHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.fragment_msd_apply, null);
            holder = new InviteMingXiHolder();
            holder.dingDanImgId = (ImageView) view.findViewById(R.id.view_income_detail_in);
            holder.dingDanNumId = (TextView) view.findViewById(R.id.tv_income_detail_total);
            holder.dingDanTimeId = (TextView) view.findViewById(R.id.view_income_detail_total);
            holder.dingDanPriceId = (TextView) view.findViewById(R.id.click_income_detail_in);
            holder.dingDanTypeId = (TextView) view.findViewById(R.id.view_income_detail_out);
            holder.dingDanFangshiId = (TextView) view.findViewById(R.id.tv_income_detail_out);
            holder.title0 = view.findViewById(R.id.myInviteMaListId);
            holder.title1 = (LinearLayout) view.findViewById(R.id.income_detail_titlebar);
            holder.title2 = view.findViewById(R.id.click_income_detail_total);
            holder.intoOrderInfoId = (LinearLayout) view.findViewById(R.id.tv_income_detail_in);
            view.setTag(holder);
        } else {
            holder = (InviteMingXiHolder) view.getTag();
        }
        final Goods g = list.get(position);
        String dingdanNum = g.getOrderno();

        holder.dingDanNumId.setText(dingdanNum);
        holder.dingDanTimeId.setText(g.getOrderdate());
        // The price string is prefixed with a full-width yen sign.
        holder.dingDanPriceId.setText("￥" +g.getGoodsprice());
        holder.dingDanFangshiId.setText(g.getPaytype());
        holder.dingDanTypeId.setText(g.getOrderstate());
        String img = g.getGoodsimage();
        // An empty image address skips loading and the recycled row keeps its previous picture.
        if(TextUtils.isEmpty(img)) {
        } else {
            bitmapUtils.display(holder.dingDanImgId, img);
        }
        //ifShow属性和订单是否展示过。
        if(!g.isIfShow()){
            if(dingdanNumArr.contains(dingdanNum)){
                // All three header views are hidden together, matching the three shown in the
                // other branches, so recycled rows never mix header states.
                holder.title2.setVisibility(View.GONE);
                holder.title1.setVisibility(View.GONE);
                holder.title0.setVisibility(View.GONE);
            }else{
                dingdanNumArr.add(dingdanNum);
                g.setIfShow(true);
                holder.title0.setVisibility(View.VISIBLE);
                holder.title1.setVisibility(View.VISIBLE);
                holder.title2.setVisibility(View.VISIBLE);
            }
        }else{
            holder.title0.setVisibility(View.VISIBLE);
            holder.title1.setVisibility(View.VISIBLE);
            holder.title2.setVisibility(View.VISIBLE);
        }

        //跳转到订单详情页面
        holder.intoOrderInfoId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, OrderDetailActivity.class);
                intent.putExtra("order_no", g.getOrderno());
                // The refund state is passed as a string under the "type" key.
                intent.putExtra("type", g.getRefund_state()+"");
                intent.putExtra("good_id", g.getGoodid());
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Caches every child view the row binds, including the three header views toggled together.
     */
    class InviteMingXiHolder {
        private ImageView dingDanImgId;
        private TextView dingDanNumId;
        private TextView dingDanTimeId;
        private TextView dingDanPriceId;
        private TextView dingDanTypeId;
        private TextView dingDanFangshiId;
        private LinearLayout title1;
        private LinearLayout intoOrderInfoId;
        private View title0;
        private View title2;
    }
}
