/*
 * Holds one shop's summary as plain fields with paired accessors: identity and image, shelf count,
 * monthly figures, the ishs and haspassword flags, a rate string, the member mobile, and a group
 * of authorize fields. No method computes, validates or links values. Each getter returns exactly
 * what its setter last stored.
 */
package com.mileza.module;

public class ShopInfo {
    private String shopid;
    private String shopname;
    private String shopimg;
    /**
     * Numeric fields default to 0 and 0.0, so an unset shelf count or monthly figure cannot be
     * told apart from a real zero.
     */
    private int shelfcount;
    private double monthincome;
    private double monthsell;
    /**
     * tonextlevel is stored as given; this class never derives it from monthincome or monthsell.
     */
    private double tonextlevel;
    private boolean ishs;
    /**
     * rate is kept as a String, so it comes back in whatever text form the setter received and is
     * never parsed here.
     */
    private String rate;
    private boolean haspassword;
    private String member_mobile;
    
    public boolean isHaspassword() {
        return haspassword;
    }
    public void setHaspassword(boolean haspassword) {
        this.haspassword = haspassword;
    }
    
    public void setIshs(boolean ishs) {
        this.ishs = ishs;
    }
    public void setMonthincome(double monthincome) {
        this.monthincome = monthincome;
    }
    public void setMonthsell(double monthsell) {
        this.monthsell = monthsell;
    }
    public void setRate(String rate) {
        this.rate = rate;
    }
    public void setShelfcount(int shelfcount) {
        this.shelfcount = shelfcount;
    }
    public void setShopid(String shopid) {
        this.shopid = shopid;
    }
    public void setShopname(String shopname) {
        this.shopname = shopname;
    }
    public void setShopimg(String shopimg) {
        this.shopimg = shopimg;
    }
    public void setTonextlevel(double tonextlevel) {
        this.tonextlevel = tonextlevel;
    }
    public boolean isIshs() {
        return ishs;
    }
    /**
     * The authorize setters write fields declared at the end of the class; Java lets methods use
     * fields declared anywhere in the class body, so that order has no effect.
     */
    public void setAuthorize(int authorize) {
        this.authorize = authorize;
    }
    public void setAuthorizeinfo(String authorizeinfo) {
        this.authorizeinfo = authorizeinfo;
    }
    public void setAuthorizedate(String authorizedate) {
        this.authorizedate = authorizedate;
    }
    public void setAuthorizelevelname(String authorizelevelname) {
        this.authorizelevelname = authorizelevelname;
    }
    public void setShowauthorize(boolean showauthorize) {
        this.showauthorize = showauthorize;
    }
    public double getMonthincome() {
        return monthincome;
    }
    public double getMonthsell() {
        return monthsell;
    }
    public double getTonextlevel() {
        return tonextlevel;
    }
    public int getShelfcount() {
        return shelfcount;
    }
    public String getRate() {
        return rate;
    }
    public String getShopid() {
        return shopid;
    }
    public String getShopname() {
        return shopname;
    }
    public String getShopimg() {
        return shopimg;
    }
    public void setMember_mobile(String member_mobile) {
        this.member_mobile = member_mobile;
    }
    public String getMember_mobile() {
        return member_mobile;
    }
    public int getAuthorize() {
        return authorize;
    }
    public String getAuthorizeinfo() {
        return authorizeinfo;
    }

    public String getAuthorizedate() {
        return authorizedate;
    }

    public String getAuthorizelevelname() {
        return authorizelevelname;
    }

    public boolean isShowauthorize() {
        return showauthorize;
    }

    /**
     * authorize reads 0 until set; no range or meaning of its values is enforced here.
     */
    private int authorize;
    private String authorizeinfo; //认证描述
    private String authorizedate; //认证日期
    private String authorizelevelname;//认证等级名字
    private boolean showauthorize; //是否显示店铺认证 
}
