/*
 * Binds a list of income and expense records to rows that show an optional month header, a type
 * label, a date and a signed amount. The month header is deduplicated through monthList together
 * with each entity's ifShowMonth flag, and its label is relative to the year and month read when
 * the adapter is built. The typeId switch picks the label, a withdrawal status note, an icon gated
 * by ifHanShu, and whether the row opens OrderDetailActivity.
 */
package com.mileza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.module.ShouZhiMingxiEntity;
import com.mileza.ui.OrderDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShouZhiMingXiAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; after changing it, callers must call notifyDataSetChanged
     * before getCount and getView see the change.
     */
    private List<ShouZhiMingxiEntity> list;
    private Context context;
    /**
     * Current year and two-digit month, captured once in the constructor; the "本月" label compares
     * against these, so it stays fixed if the adapter outlives the month.
     */
    private String toYear;
    private String toMonth;

    public ShouZhiMingXiAdapter(Context context, List<ShouZhiMingxiEntity> list) {
        super();
        this.context = context;
        this.list = list;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");// 设置日期格式
        // Splitting the "yyyy-MM" text gives the four-digit year at index 0 and a zero-padded
        // month at index 1, the same shape as the month part of getYearmonth.
        String[] time = df.format(new Date()).split("-");
        toYear = time[0];
        toMonth = time[1];

    }

    /** 月份显示排重 **/
    private ArrayList<String> monthList = new ArrayList<String>();

    /**
     * When true, commission rows of type 5 and 6 show an icon; it is read in getView, so set it
     * before rows bind or refresh afterwards.
     */
    boolean ifHanShu = false;

    public void setIfHanShu(boolean b) {
        this.ifHanShu = b;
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
        ShouZhiMingxiEntity entity = list.get(position);
        ShouZhiMingXiHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.shelf_manage_stock, null);
            holder = new ShouZhiMingXiHolder();
            holder.month = (TextView) convertView.findViewById(R.id.share_order_list_item_comcent);
            holder.typeName = (TextView) convertView.findViewById(R.id.share_order_page_title);
            holder.time = (TextView) convertView.findViewById(R.id.share_order_page_sv);
            holder.money = (TextView) convertView.findViewById(R.id.share_order_pageCommentTitleBlock);
            holder.icon = (ImageView) convertView.findViewById(R.id.rl_xunxian_collect);
            // 提现审核状态
            holder.beiZhu = (TextView) convertView.findViewById(R.id.rl_xunxian_shop_enter);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.cover_xunxian);

            convertView.setTag(holder);
        } else {
            holder = (ShouZhiMingXiHolder) convertView.getTag();
        }

        // 显示月份，避免显示重复的月份
        String yearAndMonth = entity.getYearmonth();
        // A header shows when the month is not yet in monthList, or when this entity already owns
        // the header (ifShowMonth true). So the first record bound for a month keeps its header
        // when scrolled back to, while later records of that month hide it.
        if (!(monthList.contains(yearAndMonth) && !entity.isIfShowMonth())) {
            monthList.add(yearAndMonth);
            holder.month.setVisibility(View.VISIBLE);
            // getYearmonth is read as four year characters followed by the month; for month "07"
            // the label becomes "7月" once the leading zero is dropped.
            String year = yearAndMonth.substring(0, 4);
            String month = yearAndMonth.substring(4);
            String showMonth = "";
            String showMonth1;
            if (month.startsWith("0")) {
                showMonth1 = month.substring(1) + "月";
            } else {
                showMonth1 = month + "月";
            }

            // Same year and month gives "本月"; the same year alone gives the bare month label; any
            // other year puts the year, "年" and two spaces in front of it.
            if (year.equals(toYear)) {
                if (month.equals(toMonth)){
                    showMonth = showMonth+"本月";
                }else{
                    showMonth = showMonth + showMonth1;
                }
            } else {
                showMonth = showMonth + year + "年  " + showMonth1;
            }
            holder.month.setText(showMonth);
            entity.setIfShowMonth(true);
        } else {
            holder.month.setVisibility(View.GONE);
        }

        int typeId = entity.getTypeid();
        // Both optional views start hidden on each bind, so a recycled row from a withdrawal or
        // commission item does not keep its note or icon.
        holder.icon.setVisibility(View.GONE);
        holder.beiZhu.setVisibility(View.GONE);
        // 复用的视图不能保留上一条的点击事件
        holder.container.setOnClickListener(null);
        switch (typeId) {
        case 1:
            holder.typeName.setText("订单返佣");
            // Only records with a non-empty order id become clickable; the click passes the order
            // sn as "order_no", with type "0" and an empty good_id.
            if (entity.getOrderid().length() > 0) {
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, OrderDetailActivity.class);
                        intent.putExtra("order_no", entity.getOrdersn());
                        intent.putExtra("type", "0");
                        intent.putExtra("good_id", "");
                        context.startActivity(intent);
                    }
                });
            }
            break;
        case 2:
            holder.typeName.setText("提现");
            holder.beiZhu.setVisibility(View.VISIBLE);
            holder.beiZhu.setText("(进行中)");
            holder.beiZhu.setTextColor(Color.rgb(91, 212, 82));
            break;
        case 3:
            holder.typeName.setText("提现");
            holder.beiZhu.setVisibility(View.VISIBLE);
            holder.beiZhu.setText("(提现成功)");
            holder.beiZhu.setTextColor(Color.rgb(102, 102, 102));
            break;
        case 4:
            holder.typeName.setText("提现");
            holder.beiZhu.setVisibility(View.VISIBLE);
            holder.beiZhu.setText("(提现失败)");
            holder.beiZhu.setTextColor(Color.RED);
            break;
        case 5:
            holder.typeName.setText("分销提成");
            if (ifHanShu) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.skyblue_logo_evernote_checked);
            }
            break;
        case 6:
            holder.typeName.setText("分销提成");
            if (ifHanShu) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.kehuguanli_icon_1);
            }
            break;
        default:
            break;
        }

        String money = entity.getMoney();
        holder.time.setText(entity.getDate());

        // Amounts are strings: a leading minus marks an expense shown in black as is, and anything
        // else is income shown in green with "+" added, so "12.50" displays as "+12.50".
        if (money.startsWith("-")) {
            holder.money.setTextColor(Color.BLACK);
        } else {
            holder.money.setTextColor(Color.rgb(91, 212, 82));
            money = "+" + money;
        }
        holder.money.setText(money);
        return convertView;
    }

    class ShouZhiMingXiHolder {
        TextView typeName;
        TextView month;
        TextView time;
        TextView money;
        TextView beiZhu;
        ImageView icon;
        RelativeLayout container;
    }

}
