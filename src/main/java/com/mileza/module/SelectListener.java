package com.mileza.module;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the selection of a list in batch mode: the ids and the positions of the selected rows,
 * and tells its listener when the selection becomes empty, partial or complete.
 */
public class SelectListener {

    private int count;
    private Set<String> goodsidSet = new HashSet<String>();
    private Set<Integer> positionSet = new HashSet<Integer>();
    private OnSelectedAllListener onSelectedAllListener;

    public SelectListener(int count) {
        this.count = count;
    }

    public void setOnSelectedAllListener(OnSelectedAllListener onSelectedAllListener) {
        this.onSelectedAllListener = onSelectedAllListener;
    }

    public Set<String> getGoodsidSet() {
        return goodsidSet;
    }

    public Set<Integer> getPositionSet() {
        return positionSet;
    }

    public void selected(String id, int position) {
        goodsidSet.add(id);
        positionSet.add(position);
        if (onSelectedAllListener != null) {
            if (positionSet.size() == count) {
                onSelectedAllListener.onSelectedAll();
            } else {
                onSelectedAllListener.hasSelected();
            }
        }
    }

    public void noSelected(String id, int position) {
        goodsidSet.remove(id);
        positionSet.remove(position);
        if (onSelectedAllListener != null) {
            if (positionSet.isEmpty()) {
                onSelectedAllListener.noHasSelected();
            } else {
                onSelectedAllListener.onNoSelectedAll();
            }
        }
    }

    public void addSelectedId(String id) {
        goodsidSet.add(id);
    }

    /** Selects every position; the ids are added by the caller with addSelectedId. */
    public void selectedAll() {
        for (int i = 0; i < count; i++) {
            positionSet.add(i);
        }
        if (onSelectedAllListener != null) {
            onSelectedAllListener.onSelectedAll();
        }
    }

    public void cancleSelectedAll() {
        goodsidSet.clear();
        positionSet.clear();
        if (onSelectedAllListener != null) {
            onSelectedAllListener.noHasSelected();
        }
    }

    /** Starts over with selectedCount rows selected (0: none) out of count. */
    public void reset(int selectedCount, int count) {
        this.count = count;
        if (selectedCount == 0) {
            goodsidSet.clear();
            positionSet.clear();
        }
    }

    public interface OnSelectedAllListener {
        void hasSelected();

        void noHasSelected();

        void onSelectedAll();

        void onNoSelectedAll();
    }
}
