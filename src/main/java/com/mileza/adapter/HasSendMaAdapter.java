package com.mileza.adapter;

import android.content.Context;

import com.mileza.module.HasSendMaEntity;

import java.util.List;

/**
 * My invitation codes that have been used: the code, who used it and when.
 */
public class HasSendMaAdapter extends TextRowAdapter<HasSendMaEntity> {

    public HasSendMaAdapter(Context context, List<HasSendMaEntity> list) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, HasSendMaEntity item) {
        holder.title.setText(item.getCode());
        holder.text.setText(item.getName());
        holder.time.setText(item.getTime());
        holder.value.setText("已使用");
    }
}
