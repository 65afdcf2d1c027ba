package com.mileza.wheel.widget;

/**
 * 滚轮选中项变化的监听
 */
public interface OnWheelChangedListener {
    /**
     * Called each time the wheel's current item changes, also while it is still being dragged.
     * 
     * @param wheel    the wheel whose item changed
     * @param oldValue the previous current item
     * @param newValue the new current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
