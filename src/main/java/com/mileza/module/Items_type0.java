/*
 * A mutable bean for one goods item. The id, prices and stock are ints, while title, image and end
 * time are text.
 */
package com.mileza.module;

/**
 * One goods item of a hot category (prices in yuan, whole numbers).
 */
public class Items_type0 {
    private int id;
    private String title;
    private String img;
    /**
     * endtime stays text, so any countdown must parse it first.
     */
    private String endtime;
    /**
     * Integer fields cannot hold fractions, so a price such as 9.9 cannot be stored. Unset prices
     * and stock read 0.
     */
    private int price;
    private int orgprice;
    /**
     * Stock is not decremented here; it only holds the value last set.
     */
    private int stock;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOrgprice() {
        return orgprice;
    }

    public void setOrgprice(int orgprice) {
        this.orgprice = orgprice;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
