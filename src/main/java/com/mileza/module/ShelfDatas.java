package com.mileza.module;

/**
 * The data of a shelf page: goods list, activity and category info, each as JSON text.
 */
public class ShelfDatas {
    private String goods_list;
    private String activity;
    private String goods_class_info;

    public String getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(String goods_list) {
        this.goods_list = goods_list;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getGoods_class_info() {
        return goods_class_info;
    }

    public void setGoods_class_info(String goods_class_info) {
        this.goods_class_info = goods_class_info;
    }
}
