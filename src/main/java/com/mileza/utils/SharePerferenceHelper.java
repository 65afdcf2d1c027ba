package com.mileza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mileza.application.CustomApplication;

/**
 * The app's settings and login state, kept in one SharedPreferences file of the application.
 * A few callers use sp directly (the "goodsids" and "opened" keys).
 */
public class SharePerferenceHelper {

    private static final String NAME = "mileza_config";

    private static final String GUIDE_OPEN = "guide_open";
    private static final String GUIDE_ORDINARY_MALL = "guide_ordinary_mall";
    private static final String TOKEN = "token";
    private static final String USER_ID = "userid";
    private static final String APP_ID = "appid";
    private static final String SHOP_ID = "shopid";
    private static final String SHOP_NAME = "shopname";
    private static final String SHOP_ICON = "shopicon";
    private static final String OPENED = "opened";
    private static final String GOODS_IDS = "goodsids";
    private static final String CART_GOODS_COUNT = "cartgoodscount";
    private static final String ALIAS = "alias";
    private static final String TAGS = "tags";
    private static final String PROFIT = "profit";
    private static final String TIME_DIFFERENCE = "timedifference";
    private static final String PSDABLE = "psdable";
    private static final String CACHE_PREFIX = "cache_";

    public static SharedPreferences sp;

    static {
        prefs();
    }

    /** (Re)binds sp to the current application's file. */
    private static SharedPreferences prefs() {
        sp = CustomApplication.Instance.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp;
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    /** True until the guide has been shown once. */
    public static boolean getGuideOpenConfigure() {
        return prefs().getBoolean(GUIDE_OPEN, true);
    }

    public static void saveGuideOpenConfigure(boolean open) {
        putBoolean(GUIDE_OPEN, open);
    }

    /** True until the ordinary-goods stock guide has been shown once. */
    public static boolean getGuideConfigForOrdinaryMall() {
        return prefs().getBoolean(GUIDE_ORDINARY_MALL, true);
    }

    public static void saveGuideConfigForOrdinaryMall(boolean show) {
        putBoolean(GUIDE_ORDINARY_MALL, show);
    }

    public static String getToken() {
        return prefs().getString(TOKEN, "");
    }

    public static void saveToken(String token) {
        putString(TOKEN, token);
    }

    public static String getUserId() {
        return prefs().getString(USER_ID, "");
    }

    public static void saveUserId(String userId) {
        putString(USER_ID, userId);
    }

    public static String getAppId() {
        return prefs().getString(APP_ID, "");
    }

    public static String getShopId() {
        return prefs().getString(SHOP_ID, "");
    }

    public static void saveShopId(String shopId) {
        putString(SHOP_ID, shopId);
    }

    public static String getShopName() {
        return prefs().getString(SHOP_NAME, "");
    }

    public static void saveShopName(String shopName) {
        putString(SHOP_NAME, shopName);
    }

    public static String getShopIcon() {
        return prefs().getString(SHOP_ICON, "");
    }

    public static void saveShopIcon(String shopIcon) {
        putString(SHOP_ICON, shopIcon);
    }

    /** Whether the user's shop is opened (read as sp "opened" by Tools.isShopOpend). */
    public static void saveOpened(boolean opened) {
        putBoolean(OPENED, opened);
    }

    /** The goods ids on the user's shelf, a JSON array (read as sp "goodsids"). */
    public static void saveGoodsIds(String goodsIds) {
        putString(GOODS_IDS, goodsIds);
    }

    public static int getCartGoodsCount() {
        return prefs().getInt(CART_GOODS_COUNT, 0);
    }

    public static void saveCartGoodsCount(int count) {
        prefs().edit().putInt(CART_GOODS_COUNT, count).commit();
    }

    /** The push alias registered for the user (empty until registered). */
    public static String getAlias() {
        return prefs().getString(ALIAS, "");
    }

    public static void saveAlias(String alias) {
        putString(ALIAS, alias);
    }

    public static String getTags() {
        return prefs().getString(TAGS, "");
    }

    public static void saveTags(String tags) {
        putString(TAGS, tags);
    }

    /** Discount (in tenths) used to show the profit of shelf goods; 0 when none. */
    public static float getProfit() {
        return prefs().getFloat(PROFIT, 0);
    }

    /** Device time minus server time, in ms. */
    public static long getTimeDifference() {
        return prefs().getLong(TIME_DIFFERENCE, 0);
    }

    public static void saveTimeDifference(long difference) {
        prefs().edit().putLong(TIME_DIFFERENCE, difference).commit();
    }

    /** Whether request URLs are signed and encoded (UrlEncryptionUtil). */
    public static boolean getPsdable() {
        return prefs().getBoolean(PSDABLE, false);
    }

    public static void savePsdable(boolean psdable) {
        putBoolean(PSDABLE, psdable);
    }

    /** The last successful result of a request, kept under the caller's cache key. */
    public static String getWithKey(String key) {
        return prefs().getString(CACHE_PREFIX + key, "");
    }

    public static void saveWithKey(String key, String value) {
        putString(CACHE_PREFIX + key, value);
    }

    /** Forgets the signed-in user: token, ids, shop, cart count, shelf goods and push alias. */
    public static void cleanLoginState() {
        prefs().edit().remove(TOKEN).remove(USER_ID).remove(SHOP_ID).remove(SHOP_NAME)
                .remove(SHOP_ICON).remove(OPENED).remove(GOODS_IDS).remove(CART_GOODS_COUNT)
                .remove(ALIAS).remove(TAGS).commit();
    }
}
