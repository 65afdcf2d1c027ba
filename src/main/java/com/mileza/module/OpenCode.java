/*
 * Holds one application's state as plain fields set one by one through setters. Nothing here
 * computes any field from another or checks a range, so every value, including how the flags and
 * times relate, is exactly what its setter last stored.
 */
package com.mileza.module;

/**
 * The state of my application for a shop opening code (`shopopencode`).
 */
public class OpenCode {
    private int status;
    /**
     * canapply is stored on its own: no setter derives it from status, begintime or endtime, so
     * changing those fields leaves it as it was.
     */
    private boolean canapply;
    /**
     * begintime and endtime are longs that start at 0 when unset; nothing here compares them or
     * requires begintime to come before endtime.
     */
    private long begintime;
    private long endtime;
    /**
     * canaplysecond is a third long, kept apart from begintime and endtime; nothing here works it
     * out from them.
     */
    private long canaplysecond;
    private String code;
    private int count;
    /**
     * level and rat are held as text and nothing here parses them as numbers.
     */
    private String level;
    private String rat;
    /**
     * lost, count and applycount are ints that start at 0 when unset, and nothing stops a negative
     * value.
     */
    private int lost;
    private int applycount;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCanapply() {
        return canapply;
    }

    public void setCanapply(boolean canapply) {
        this.canapply = canapply;
    }

    public long getBegintime() {
        return begintime;
    }

    public void setBegintime(long begintime) {
        this.begintime = begintime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public long getCanaplysecond() {
        return canaplysecond;
    }

    public void setCanaplysecond(long canaplysecond) {
        this.canaplysecond = canaplysecond;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRat() {
        return rat;
    }

    public void setRat(String rat) {
        this.rat = rat;
    }

    public int getLost() {
        return lost;
    }

    public void setLost(int lost) {
        this.lost = lost;
    }

    public int getApplycount() {
        return applycount;
    }

    public void setApplycount(int applycount) {
        this.applycount = applycount;
    }
}
