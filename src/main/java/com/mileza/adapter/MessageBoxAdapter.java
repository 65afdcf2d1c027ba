/*
 * Binds each MessageEntity into the shared text row as a title, text and time, with no amount
 * shown.
 */
package com.mileza.adapter;

import android.content.Context;
import android.view.View;

import com.mileza.module.MessageEntity;

import java.util.List;

/**
 * The messages of the message box: title, text and time.
 */
public class MessageBoxAdapter extends TextRowAdapter<MessageEntity> {

    public MessageBoxAdapter(Context context, List<MessageEntity> list) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, MessageEntity item) {
        holder.title.setText(item.getTitle());
        holder.text.setText(item.getText());
        holder.time.setText(item.getTime());
        // The value view is hidden on every bind, because messages carry no amount.
        holder.value.setVisibility(View.GONE);
    }
}
