package com.mileza.adapter;

import android.content.Context;

import com.mileza.module.OrderManage;

import java.util.List;

/**
 * The orders of my shop (old screen), in the same rows as my own orders.
 */
public class MsdOrderManageAdapter extends OrderManageAdapter {

    public MsdOrderManageAdapter(Context context, List<OrderManage> list) {
        super(context, list);
    }
}
