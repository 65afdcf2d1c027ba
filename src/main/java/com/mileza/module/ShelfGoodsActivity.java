package com.mileza.module;

/**
 * The activity a shelf page belongs to: banner path and title.
 */
public class ShelfGoodsActivity {
    private String bl_wap_banner;
    private String bl_title;

    public String getBl_wap_banner() {
        return bl_wap_banner;
    }

    public void setBl_wap_banner(String bl_wap_banner) {
        this.bl_wap_banner = bl_wap_banner;
    }

    public String getBl_title() {
        return bl_title;
    }

    public void setBl_title(String bl_title) {
        this.bl_title = bl_title;
    }
}
