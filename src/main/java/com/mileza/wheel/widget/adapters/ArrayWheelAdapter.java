package com.mileza.wheel.widget.adapters;

import android.content.Context;

/**
 * 滚轮的数组数据源: the wheel shows each item's toString(), in array order.
 */
public class ArrayWheelAdapter<T> {

    private T[] items;

    /**
     * @param context the wheel's context; the texts need nothing from it
     * @param items   the items to show
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    /**
     * @return the text of the item, or null outside 0 to getItemsCount() - 1
     */
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }
}
