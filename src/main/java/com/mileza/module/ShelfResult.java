package com.mileza.module;

/**
 * A page of shelf goods: more pages, page count and the data as JSON text.
 */
public class ShelfResult {
    private boolean hasmore;
    private int page_total;
    private String datas;

    public boolean isHasmore() {
        return hasmore;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }

    public int getPage_total() {
        return page_total;
    }

    public void setPage_total(int page_total) {
        this.page_total = page_total;
    }

    public String getDatas() {
        return datas;
    }

    public void setDatas(String datas) {
        this.datas = datas;
    }
}
