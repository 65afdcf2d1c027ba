package com.mileza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.mileza.module.IncomeDetail;

import java.util.List;

/**
 * My income details, incomes and expenses: what, when, and the amount, green with "+" for an
 * income (type 0) and red with "-" for an expense.
 */
public class IncomeDetailAdapter extends TextRowAdapter<IncomeDetail> {

    public IncomeDetailAdapter(Context context, List<IncomeDetail> list) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, IncomeDetail item) {
        holder.title.setText(item.getTitle());
        holder.text.setVisibility(View.GONE);
        holder.time.setText(item.getTime());
        if (item.getIncomeType() == 0) {
            holder.value.setText("+" + item.getMoney());
            holder.value.setTextColor(Color.rgb(0x33, 0x99, 0x33));
        } else {
            holder.value.setText("-" + item.getMoney());
            holder.value.setTextColor(Color.rgb(0xe8, 0x38, 0x28));
        }
    }
}
