package com.mileza.adapter;

import android.content.Context;

import com.mileza.module.MyVouchers;

import java.util.List;

/**
 * My vouchers: value, name, the order they need and until when they hold.
 */
public class MyVouchersAdapter extends TextRowAdapter<MyVouchers> {

    public MyVouchersAdapter(Context context, List<MyVouchers> list) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, MyVouchers item) {
        holder.title.setText(item.getName());
        holder.text.setText(item.getCondition());
        holder.time.setText("有效期至 " + item.getEnddate());
        holder.value.setText("￥" + item.getMoney());
    }
}
