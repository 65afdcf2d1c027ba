package com.mileza.adapter;

import android.content.Context;

import com.mileza.module.MyFavoriteGoods;

import java.util.List;

/**
 * The goods I follow, as a grid: the rows and the edit mode of MyAttentionAdapter.
 */
public class MyFavGoodsAdapter extends MyAttentionAdapter {

    public MyFavGoodsAdapter(Context context, List<MyFavoriteGoods> list, boolean isEdit) {
        super(context, list, isEdit);
    }
}
