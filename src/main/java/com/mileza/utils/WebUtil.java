/*
 * Builds the addresses the app calls, sends GET and POST requests through HttpRequestUtil, and
 * reads each reply as a Start envelope with a success flag, a returntype and a result string. Page
 * addresses get version, time, app id and token parameters from toUrlForFirstPage, and API
 * addresses come from toUrl with root, a module file name and an act value. A successful reply
 * passes its result to the caller's callback and can also be saved under a cache key, which the
 * failure path reads back. A failed reply is routed by returntype to shared handling: update
 * dialog, message toast, forced re-login, clock-offset dialog or toggling the stored flag that
 * decides whether URLs go through UrlEncryptionUtil. Static state shared by every request is
 * lastResult and the single clock-offset dialog; the rest of the file sizes list and grid views to
 * their content and converts times.
 */
package com.mileza.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.jpush.android.api.TagAliasCallback;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.R;
import com.mileza.application.CustomApplication;
import com.mileza.fragment.LoadingDialog;
import com.mileza.http.HttpRequestUtil;
import com.mileza.module.Start;
import com.mileza.module.VersionInfo;
import com.mileza.myviews.ProShowExplainDialog;
import com.mileza.ui.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helper only; every member is static, and the wap pages, API modules and request methods
 * all read the same SharePerferenceHelper values for token, app id, cache and the encode flag.
 */
public class WebUtil {

	/**
	 * Base for API calls: toUrl(act, module, params) appends a module file name such as
	 * PRO_FIRSTPAGE directly after this value.
	 */
	public static final String root = "http://api.shop.example/appwapnew/ajax/";
	/**
	 * Host prefix for the page addresses below, which concatenate their paths onto it at class
	 * initialisation.
	 */
	public static final String WAPHOST = "http://wap.shop.example/";

	public static final String LOGIN_URL = WAPHOST+"tmpl/member/login.html";
	public static final String FORGET_PASSWORD = WAPHOST+"tmpl/member/forget_password.html";
	public static final String RESET_PASSWORD = WAPHOST+"tmpl/member/reset_password.html";

	//微信支付请求prepayid数据url
	public static final String WX_PAY_GET_PREPAYID = WAPHOST+"mobile/index.php?act=member_payment&op=pay&code=wxpay";

	//微信支付请求查询结果url
	public static final String WX_PAY_GET_PAYRESULT = WAPHOST+"mobile/index.php?act=member_payment&op=wxpayrequest&code=wxpay";
	//我的代金券
	public	static final String MY_VOUCHER = WAPHOST+"wap/tmpl/member/voucher_list.html";
	public static final String MAIN_PAGE_SEARCH_LINK = WAPHOST+"wap/tmpl/product_list.html?keyword=";

	/**
	 * Returns the shop page with the version, time, app id and token parameters from
	 * toUrlForFirstPage, then the shop id as the last parameter.
	 */
	public static String getShopPreviewUrl(String shopid){
		return toUrlForFirstPage(ProShopPreviewUrl)+"&shopid="+shopid;
    }

    /**
     * 关于买家地址
     */
    public static final String BUYERS_SHOP_LINK= WAPHOST+"wap/tmpl/help/shop.html";

    /**
     * 关于平台
     */
    public static final String ABOUT_MILEZA = WAPHOST+"wap/tmpl/help/life.html";

    /**
     * 关于开店
     */
    public static final String ABOUT_OPNE_SHOP = WAPHOST+"wap/tmpl/help/shop_help.html";

    /**
     * 关于返利率
     */
    public static final String ABOUT_REBATE_RATE= WAPHOST+"wap/tmpl/help/shop_rate.html";

    /**
     * 关于邀请码
     */
    public static final String ABOUT_INVITATION=WAPHOST+"wap/tmpl/help/shop_code.html";

    /**
     * 关于自己货架
     */
    public static final String ABOUT_SHELF=WAPHOST+"wap/tmpl/help/shop_self.html";

	/**
	 * Builds the in-app shop URL and strips the parts tied to this device, so the shared link
	 * keeps appversion, appversioncode, ts and appid but loses apptype and the token.
	 */
	public static String getShareShopPreviewUrl(String shopid){
		String url = toUrlForFirstPage(ProShopPreviewUrl)+"&shopid="+shopid;
		// Must run before the substring below: if "&apptype=android" were still present it would
		// not matter, but the token cut relies on "&token=" preceding "&shopid=", which holds
		// because toUrlForFirstPage appends the token last and the shop id is added after it.
		url = url.replace("&apptype=android","");
		// The slice runs from "&token=" up to but not including "&shopid=", so it is the token key
		// and its value; for "...&appid=A&token=T&shopid=9" it removes "&token=T" and leaves
		// "...&appid=A&shopid=9".
		String replace = url.substring(url.indexOf("&token="),url.indexOf("&shopid="));
		url = url.replace(replace,"");
		return url;
	}

    /**
     * Goods page with session parameters; the shop id is appended only when it is non-empty and
     * not "0", so "0" is treated as no shop.
     */
    public static String getGoodDetailUrl(String goods_id,String shopid){
    	String url = toUrlForFirstPage(ProGoodsDetailUrl)+"&goods_id="+goods_id;
    	if ((!TextUtils.isEmpty(shopid)) && (!shopid.equals("0"))) {
    		url += ("&shopid="+shopid);
		}
    	return url;
    }

	/**
	 * Same as getGoodDetailUrl but with apptype and the token removed for sharing; the token slice
	 * ends at "&goods_id=", so the shop id has to be appended after the cut, not before.
	 */
	public static String getShareGoodDetailUrl(String goods_id, String shopid){
		String url = toUrlForFirstPage(ProGoodsDetailUrl) + "&goods_id=" + goods_id;
		url = url.replace("&apptype=android","");
		String replace = url.substring(url.indexOf("&token="),url.indexOf("&goods_id="));
		url = url.replace(replace,"");
		if ((!TextUtils.isEmpty(shopid)) && (!shopid.equals("0"))) {
			url += ("&shopid="+shopid);
		}
		return url;
	}

    /**
     * Appends the version code and the time from Tools.getTime as two path segments, each followed
     * by a slash; with code 5 and time 100, "base/" becomes "base/5/100/". The caller supplies the
     * trailing slash of the base.
     */
    public static String toUrl(String url){
    	int code = Tools.getVersionCode(CustomApplication.Instance);
    	long time = Tools.getTime();
		url+=code;
		url+="/";
		url+=time;
		url+="/";
    	Log.e("toUrl1", url);
    	return url;
    }
    
    /**
     * Builds root + module + "?act=...&clienttype=android&appversioncode=...&ts=..." and then one
     * "&key=value" per map entry, in the map's iteration order, concatenated as given; a null map
     * adds nothing after ts.
     */
    public static String toUrl(String act,String module,Map<String,String> params){
    	String url = root+module;
    	int code = Tools.getVersionCode(CustomApplication.Instance);
    	long time = Tools.getTime();

		// act is the operation name within the module file, e.g. SHELVE_MANAGE_MYSHOP_ITEMS with
		// SHELVE_MANAGE_MODULE.
		url += "?act="+act+"&clienttype=android&appversioncode="+code+"&ts="+time;
		if(params!=null){
			Set<String> keys = params.keySet();
			Iterator<String> it = keys.iterator();

			while (it.hasNext()) {
				String key = it.next();
				String v = params.get(key);
				url += "&"+key+"="+v;
			}
			Log.e("toUrl2", url);
		}

    	return url;
    }
    
    /**
     * 拼接token,ts这些数据在链接上
     * @param url
     * @return
     */
    public static String toUrlForFirstPage(String url){
		// Parameters are added only when at least one of the four markers is missing, so passing
		// an already decorated URL back in returns it unchanged instead of doubling the
		// parameters.
		if (!(url.contains("appversion=") && url.contains("&apptype=") && url.contains("&appversioncode=") && url.contains("&ts="))) {
			int code = Tools.getVersionCode(CustomApplication.Instance);
			long time = Tools.getTime();
			// The separator depends on whether a query already exists; ProShopPreviewUrl and
			// ProGoodsDetailUrl end with "?", so they get "&" and the result reads
			// "shop.html?&appversion=...".
			String add = "?";
			if (url.contains("?")) {
				add = "&";
			}
			// The token must stay the last parameter: getShareShopPreviewUrl and
			// getShareGoodDetailUrl cut from "&token=" to the next parameter the caller appends.
			url = url + add +"appversion=" + Tools.getVersionForWeb(CustomApplication.Instance) + "&apptype=android"
					+ "&appversioncode=" + code + "&ts="
					+ time + "&appid="+SharePerferenceHelper.getAppId()+"&token="+SharePerferenceHelper.getToken();
		}
    	return url;
    }
    
    /**
     * Mutable static read by getShopPreviewUrl, getShareShopPreviewUrl and toUrlForQR; its
     * trailing "?" decides the separator used by toUrlForFirstPage and toUrlForQR.
     */
    public static String ProShopPreviewUrl = WebUtil.WAPHOST+"tmpl/shop/shop.html?";
    public static String ProGoodsDetailUrl = WebUtil.WAPHOST+"tmpl/product_detail.html?";
    
    /**
     * Unlike getShopPreviewUrl this adds no session parameters, so the QR text is the bare shop
     * page plus "shopid=".
     */
    public static String toUrlForQR(String shopId){
    	return ProShopPreviewUrl+"shopid="+shopId;
    }
    
    //我的货架管理模块
    public static String  SHELVE_MANAGE_MODULE =  "myshop.php";
    public static String  SHELVE_MANAGE_MYSHOP_ITEMS =  "myshopitems";
    public static String  SHELVE_MANAGE_REMOVEGOOD_FROM_MYSHOP =  "removegoodfrommyshop";
    public static String  SHELVE_MANAGE_SETGOODSTOP =  "setgoodstop";
    public static String  SHELVE_MANAGE_SHOPGOODSSTATE =  "shopgoodsstate";
    public static String  SHELVE_MANAGE_EDITMYSHOPITEMS =  "editmyshopitems";
    public static String  SHELVE_MANAGE_EDITMYSHOPRECOMTEXT =  "editmyshoprecomtext";
    public static String  SHELVE_MANAGE_REMOVESHOPGOODSIAMGE =  "removeshopgoodsimage";
    
    //我的信息中心
    public static String  MESSAGE_BOX_MODULE =  "myself.php";
    
    //寻找好货
    public static String  FIND_GOODS_MODULE =  "findgood.php";
    
    //我的收益
    public static String  MYINCOME_MODULE =  "income.php";
    
 // 授权
    public static String  AUTHORIZE =  "authorize.php";
    
  //消息中心
    public static String  MESSAGECENTER_MODULE =  "message.php";
    
    //获取装修信息
    public static String  GET_FITMENTS =  "getdecorate";
    
    /**
     * Holds the same module file name as SHELVE_MANAGE_MODULE and PRO_FIRSTPAGE; the act names
     * beside it pick the operation within that module.
     */
    public static String  MODULE =  "myshop.php";
    public static String  FITMENT_USE =  "setdecorate";

    //寻找好货
    public static String  MODULE_XUNXIAN =  "findgood.php";
    
    
    
  //扫码买
    public static String  SCAN_QR_MODULE =  "myrichscan.php";
    
    
    //---------------------------------------h5一体化-------------------------------------------------
    public static String PRO_FIRSTPAGE = "myshop.php"; //首页
    public static String PRO_SHOPGOOD = "shopgood.php";//货架商品
    public static String PRO_WANTSELL = "wantsell.php";// 求售
    public static String PRO_ASSET = "asset.php";//资产
    public static String PRO_ORDER = "myform.php"; //我的订单
    public static String PRO_COMM0N = "common.php";
    //---------------------------------------------------------------------------------------------
    
    private static String lastResult = "";
    
    /**
     * 发起请求，返回上一次网络请求成功的结果
     * @return String
     */
    public static String sendRequest(String url,IWebCallback callback){
    	// No cache key, so a failed request reaches no callback at all, because this overload also
    	// passes no failure callback.
    	return sendRequest(url, null, callback);
    }
    
    /**
     * 链接请求，请求到返回的数据继续回调处理，并且如果请求成功的话，根据缓存key，缓存数据到本地
     * @param url
     * @param key
     * @param callback
     * @return 
     */
    public static String sendRequest(String url,final String key,final IWebCallback callback){
        // With a key, a success is cached under it and a later failure replays the cached string
        // to callback.
        return sendRequest(url, key,callback, null);
    }
    
    /**
     * Returns lastResult as it stands when requestByGet returns; it reflects this request only if
     * the listener has already run by then, otherwise it is an earlier request's result.
     */
    public static String sendRequest(String url,final String key,final IWebCallback callback, final IWebCallback failtrueCallback){

    	String u=url;
    	// The stored flag decides whether the URL is sent through UrlEncryptionUtil.encodeUrl;
    	// returntypes 10 and 11 can switch that flag for later requests.
    	if(SharePerferenceHelper.getPsdable()){
        	u = UrlEncryptionUtil.encodeUrl(url);
    	}

    	HttpRequestUtil.requestByGet(u, new HttpRequestUtil.OnRequestResultListener() {

            @Override
            public Object parseData(String data) {
            	Log.e("====//", ""+data);
                // The whole body is parsed into the Start envelope; onRequestSuccessed receives
                // what this returns.
                Start start = FastjsonTools.toJsonObj(data, Start.class);
                return start;
            }

            @Override
            public void onRequestSuccessed(Object result) {
                Start start = (Start) result;
                int returntype = start.getReturntype();
                
                String success =start.getSuccess();
                // An empty or missing success field falls through every branch, so neither
                // callback runs and nothing is shown.
                if(!TextUtils.isEmpty(success)){
                	if(success.equals("true")){
                		String startResult = start.getResult();
                         // Updated before the callback so code in the callback that reads the
                         // return value of a later sendRequest sees this result.
                         lastResult = startResult;
                		// Only a null key skips caching; an empty key is still saved here, but
                		// onRequestFailed treats an empty key as no key and uses the failure
                		// callback.
                		if(key!=null){   //保存到本地，为请求失败的返回做缓存的
                			SharePerferenceHelper.saveWithKey(key, startResult);
                		}
                		callback.webCallback(startResult);
                	}
                	else{
                		// Only success "true" counts as success; any other value is routed by
                		// returntype, and types other than 1, 2, 3, 10 and 11 are ignored without
                		// calling either callback.
                		switch (returntype) {
						case 1:
							//版本升级
							String versionResult = start.getResult();
							// For an update the result field holds a VersionInfo JSON; an empty
							// result or a parse giving null shows no dialog.
							if (!TextUtils.isEmpty(versionResult)) {
								VersionInfo versionInfo = FastjsonTools.toJsonObj(versionResult, VersionInfo.class);
								if (versionInfo != null) {
									UpdateVersionTools.showUpdateDialog(versionInfo);
								}
							}
							break;
						case 2:
								try {
								String msg = start.getResult();
									// The result is itself a JSON string whose "message" is
									// toasted; getString throws when "message" is absent, so
									// nothing is shown then.
									JSONObject json = new JSONObject(msg);
								String message = json.getString("message");
								Tools.toastShow(message);
							} catch (Exception e) {
							e.printStackTrace();
							}
							break;
						case 3:
							//登录信息失效
							try {
								String result1 = start.getResult();
								JSONObject jsonObject = new JSONObject(result1);
								String message = jsonObject.getString("message");
								// Login state is cleared before the jump so the login screen
								// starts without the expired session; a result without "message"
								// throws first and skips the clear and the jump.
								SharePerferenceHelper.cleanLoginState();
								Tools.toastShow(message);
								startLoginActivity();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 10 :
								try {
									//时间差错误
									String result1 = start.getResult();
									JSONObject jsonObject = new JSONObject(result1);
								// optLong and optInt give 0 when a field is missing, so a missing
								// type counts as 0 and clears the encode flag.
								long ts = jsonObject.optLong("ts");
								int type = jsonObject.optInt("type");
								long currentTime = Tools.getCurrentTime();
								// The stored offset is device time minus server time; if
								// Tools.getCurrentTime gives 1000 and ts is 940, 60 is saved for
								// later time values to use.
								long l = currentTime - ts;
									SharePerferenceHelper.saveTimeDifference(l);
								// Type 0 turns URL encoding off and 1 turns it on; any other value
								// leaves the stored flag unchanged.
								if(type == 0){
									SharePerferenceHelper.savePsdable(false);
								}else if(type == 1){
									SharePerferenceHelper.savePsdable(true);
								}
								// Shown after the offset and flag are saved; the dialog's only
								// action exits the app.
								showTsDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
								break;
							case 11 :
								try {
									String result2 = start.getResult();
									JSONObject jsonObject = new JSONObject(result2);
								// Same flag switch as returntype 10 without touching the clock
								// offset; optString gives an empty message when "message" is
								// missing.
								int type = jsonObject.optInt("type");
								String message = jsonObject.optString("message");
								if(type == 0){
									SharePerferenceHelper.savePsdable(false);
								}else if(type == 1){
									SharePerferenceHelper.savePsdable(true);
								}
								Tools.toastShow(message);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
                	}
                }
                
            }
            
            @Override
            public void onRequestFailed(int statusCode, Object result) {
                // 走本地缓存
				if (!TextUtils.isEmpty(key)) {
					// Replays the cached success for this key with no error signal to the
					// callback; the network toast still shows.
					String returnStr = SharePerferenceHelper.getWithKey(key);
					callback.webCallback(returnStr);
				} else {
					if (failtrueCallback != null) {
						failtrueCallback.webCallback(null);
					}
				}
            	// Shown on every failure, including when the cached value was replayed.
            	Tools.toastShow(CustomApplication.Instance.getString(R.string.network_show_error));
            }
            
            @Override
            public void onError(){
            	// Unlike onRequestFailed, this path never reads the cache, even when a key was
            	// given.
            	if(failtrueCallback!=null){
            		failtrueCallback.webCallback(null);
            	}
            	Tools.toastShow("网络出现异常");
            }
            
        });
    	return lastResult;
    }
    
    /**
     * 输入流转换为字符串
     * 
     * @param is
     * @param encode
     *            输入流编码
     * @return
     */
    public static String changeInputStream(InputStream is, String encode) {

        // Stays null when reading or decoding throws, for example on an unknown encode name, so
        // callers must handle a null result.
        String jsonString = null;
        ByteArrayOutputStream outStream = null;

        try {

            outStream = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int len = 0;
            // Reads in 1024-byte blocks until read returns -1; the input stream is not closed
            // here, so the caller still owns it.
            while ((len = is.read(data)) != -1) {
                outStream.write(data, 0, len);
            }

            jsonString = new String(outStream.toByteArray(), encode);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonString;
    }
    
    /**
     * Sets the list's height to fit every row so it can sit inside a scrolling parent without
     * scrolling itself.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// Each row is built fresh with no recycled view and measured with measure(0, 0), which is
		// an unspecified size for both axes, so rows are sized to their own content.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);

			// 计算子项View 的宽高
			listItem.measure(0,0);

			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		// Divider height is counted between rows only: three rows of 100 px with a 2 px divider
		// give 300 + 2*2 = 304; with no rows the result is minus one divider height.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
    
    
    /**
     * Same sizing as setListViewHeightBasedOnChildren, but measures the inner ListView and writes
     * the height onto the pull-to-refresh wrapper, which is the view its parent lays out.
     */
    public static void setPullToRefreshListViewHeightBasedOnChildren(PullToRefreshListView refreshListview) {
    	
    	ListView listView = refreshListview.getRefreshableView();
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);

			// 计算子项View 的宽高
			listItem.measure(0,0);

			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = refreshListview.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		refreshListview.setLayoutParams(params);
	}
    
    /**
     * getVerticalSpacing needs API level 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setPullToRefreshGridViewHeightBaseOnChildren(PullToRefreshGridView gridView){
    	
    	GridView gridview = gridView.getRefreshableView();
    	ListAdapter listAdapter = gridview.getAdapter();
    	if(listAdapter == null){
			return;
		}
    	int totalheight = 0;
    	int row;
    	// Row count is the item count divided by the column count, rounded up: 7 items in 3
    	// columns give 2 + 1 = 3 rows.
    	if(listAdapter.getCount() % gridview.getNumColumns()==0){
    		row = listAdapter.getCount() / gridview.getNumColumns();
    	}
    	else{
    		row = listAdapter.getCount() / gridview.getNumColumns() + 1;
    	}
    	// Measures only items 0 to row-1, one per row, taking each as that row's height, so rows
    	// are assumed to share the height of those items.
    	for(int i=0;i<row;i++){
    		View listItem = listAdapter.getView(i, null, gridview);
    		
    		listItem.measure(0,0);
    		
    		totalheight += listItem.getMeasuredHeight();
    	}
    	
    	ViewGroup.LayoutParams params = gridView.getLayoutParams();
    	// Vertical spacing is added between rows only: 3 rows of 200 px with 10 px spacing give
    	// 600 + 20 = 620.
    	params.height = totalheight + gridview.getVerticalSpacing() * (row-1);
    	gridView.setLayoutParams(params);
    	
    	
    }
    
    /**
     * Returns the whole seconds from now until a "yyyy-MM-dd HH:mm" time read in the device's
     * default time zone, negative once it has passed; an end one hour ahead gives 3600, and
     * unparsable or null input gives 0.
     */
    public static long toTime(String endTime){
		
		long l=0;
		
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// Both times are cut to whole seconds before subtracting, so the difference ignores
			// milliseconds.
			long eTime = sdf.parse(endTime).getTime()/1000;
			Date newDate = new Date();
			long sysTime = newDate.getTime()/1000;
			l = eTime - sysTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return l;
	}
    
    /**
	 * 
	 * 时间戳转化为到现在时间的时间差
	 * 
	 * @param endTime
	 * @return 时间差：秒
	 */
    public static long toLongTime(String endTime){
    	
    	long l=0;
    	
    	
    	try {
    		Long eTime=Long.parseLong(endTime);
    		Date newDate = new Date();
    		long sysTime = newDate.getTime()/1000;
    		l = eTime-sysTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return l;
	}
    
    /**
     * Sends the JSON object's text as the body; a null object throws before any request is made.
     */
    public static boolean sendRequestForPost(String url,JSONObject jsonObject,final IWebCallback webCallback){
    	return sendRequestForPost(url, jsonObject.toString(), webCallback);
    }

    /**
     * Same request as sendRequestForPost with a JSONObject, with its constant true result dropped.
     */
    public static void PostRequest(String url,JSONObject jsonObject,IWebCallback webCallback){
    	sendRequestForPost(url, jsonObject, webCallback);
    }
    
    /**
     * Post请求加加密
     * @param url
     * @param string JSONObject jsonObject 作为参数传入
     * @param webCallback
     * @return boolean
     */
    public static boolean sendRequestForPost(String url,String string,final IWebCallback webCallback){

    	String u = url;
    	if(SharePerferenceHelper.getPsdable()){
    		u = UrlEncryptionUtil.encodeUrl(url);
    	}

    	// This overload never caches, never updates lastResult and has no failure callback, so the
    	// same webCallback gets both results and errors.
    	HttpRequestUtil.requestByPost(u, string, new HttpRequestUtil.OnRequestResultListener() {

			@Override
			public Object parseData(String data) {
				Start start = FastjsonTools.toJsonObj(data, Start.class);
				return start;
			}

			@Override
			public void onRequestSuccessed(Object result) {
				Start start = (Start) result;

				String success = start.getSuccess();
                if(!TextUtils.isEmpty(success)){
                	if(success.equals("true")){
                		String startResult = start.getResult();
                		webCallback.webCallback(startResult);
                	}
                	else{
                		// Only returntypes 3, 10 and 11 are handled here; 1 and 2, which the GET
                		// path handles, are ignored without any callback.
                		switch (start.getReturntype()) {
						case 3:
							//登录信息失效
							try {
								String result1 = start.getResult();
								JSONObject jsonObject = new JSONObject(result1);
								String message = jsonObject.getString("message");
								SharePerferenceHelper.cleanLoginState();
								Tools.toastShow(message);
								startLoginActivity();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
							case 10 :
								try {
									//时间差错误
									String result1 = start.getResult();
									JSONObject jsonObject = new JSONObject(result1);
								long ts = jsonObject.optLong("ts");
								int type = jsonObject.optInt("type");
								long currentTime = Tools.getCurrentTime();
								long l = currentTime - ts;
									SharePerferenceHelper.saveTimeDifference(l);
								if(type == 0){
									SharePerferenceHelper.savePsdable(false);
								}else if(type == 1){
									SharePerferenceHelper.savePsdable(true);
								}
								showTsDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
								break;
							case 11 :
								try {
									String result2 = start.getResult();
									JSONObject jsonObject = new JSONObject(result2);
								int type = jsonObject.optInt("type");
								String message = jsonObject.optString("message");
								if(type == 0){
									SharePerferenceHelper.savePsdable(false);
								}else if(type == 1){
									SharePerferenceHelper.savePsdable(true);
								}
								Tools.toastShow(message);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
					}
                }
                
			}

			@Override
			public void onRequestFailed(int statusCode, Object result) {
				// Errors reach the success callback as the literal string "failed", so callers
				// must compare against it before parsing the result.
				webCallback.webCallback("failed");
				Tools.toastShow(CustomApplication.Instance.getString(R.string.network_show_error));
			}
			
			@Override
			public void onError(){
				webCallback.webCallback("failed");
				Tools.toastShow("网络出现异常");
			}
		});
    	return true;
    }
    
    
    /**
     * 不带参数的Post请求
     * @param url
     * @param key
     * @param callback
     * @param failtrueCallback
     */
    public static void sendRequestForPost(String url,final String key,final IWebCallback callback, final IWebCallback failtrueCallback){

    	// POST with an empty parameter map; the reply handling, caching and failure rules match
    	// the GET sendRequest with a key.
    	String u=url;

    	if(SharePerferenceHelper.getPsdable()){
    		u = UrlEncryptionUtil.encodeUrl(url);
    	}

    	// A fresh empty HashMap is passed instead of null, so requestByPost always gets a map.
    	HttpRequestUtil.requestByPost(u, new HashMap<String,String>(), new HttpRequestUtil.OnRequestResultListener() {

    		@Override
    		public Object parseData(String data) {
    			Log.e("====//", ""+data);
    			Start start = FastjsonTools.toJsonObj(data, Start.class);
    			return start;
    		}

    		@Override
    		public void onRequestSuccessed(Object result) {
    			Start start = (Start) result;
    			int returntype = start.getReturntype();
                
                String success =start.getSuccess();
                if(!TextUtils.isEmpty(success)){
                	if(success.equals("true")){
                		String startResult = start.getResult();
						lastResult = startResult;
						if (key != null) { //保存到本地，为请求失败的返回做缓存的
							SharePerferenceHelper.saveWithKey(key, startResult);
						}
						callback.webCallback(startResult);
					} else {
                		switch (returntype) {
						case 1:
                				//版本升级
                				String versionResult = start.getResult();
								if (!TextUtils.isEmpty(versionResult)) {
									VersionInfo versionInfo = FastjsonTools.toJsonObj(versionResult, VersionInfo.class);
									if (versionInfo != null) {
										UpdateVersionTools.showUpdateDialog(versionInfo);
									}
								}
                			break;
						case 2:
								try {
								String msg = start.getResult();
									JSONObject json = new JSONObject(msg);
                				String message = json.getString("message");
                				Tools.toastShow(message);
							} catch (Exception e) {
								e.printStackTrace();
							}
                			break;
                		case 3:
                				//登录信息失效
                				try {
                					String result1 = start.getResult();
                					JSONObject jsonObject = new JSONObject(result1);
                					String message = jsonObject.getString("message");
                					SharePerferenceHelper.cleanLoginState();
                					Tools.toastShow(message);
                					startLoginActivity();
                				} catch (Exception e) {
                					e.printStackTrace();
                				}
                			break;
							case 10 :
									try {
											//时间差错误
											String result1 = start.getResult();
									JSONObject jsonObject = new JSONObject(result1);
									long ts = jsonObject.optLong("ts");
									int type = jsonObject.optInt("type");
									long currentTime = Tools.getCurrentTime();
									long l = currentTime - ts;
										SharePerferenceHelper.saveTimeDifference(l);
									if(type == 0){
										SharePerferenceHelper.savePsdable(false);
									}else if(type == 1){
										SharePerferenceHelper.savePsdable(true);
									}
									showTsDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}
									break;
								case 11 :
										try {
											String result2 = start.getResult();
											JSONObject jsonObject = new JSONObject(result2);
									int type = jsonObject.optInt("type");
									String message = jsonObject.optString("message");
									if(type == 0){
										SharePerferenceHelper.savePsdable(false);
									}else if(type == 1){
										SharePerferenceHelper.savePsdable(true);
									}
									Tools.toastShow(message);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
                			default:
                				break;
						}
                	}
                }
               
                
    		}

    		@Override
    		public void onRequestFailed(int statusCode, Object result) {
    			// 走本地缓存
    			if (!TextUtils.isEmpty(key)) {
    				String returnStr = SharePerferenceHelper.getWithKey(key);
    				callback.webCallback(returnStr);
    			} else {
    				if (failtrueCallback != null ) {
    					failtrueCallback.webCallback(null);
    				}
    			}
    			Tools.toastShow(CustomApplication.Instance.getString(R.string.network_show_error));
    		}
            
    		@Override
    		public void onError(){
    			if (failtrueCallback != null) {
    				failtrueCallback.webCallback(null);
    			}
    			Tools.toastShow("网络出现异常");
    		}

    	});

    }
    
    
    /**
     * 链接请求，请求到返回的数据继续回调处理，并且如果请求成功的话，根据缓存key，缓存数据到本地
     * @param url
     * @param key
     * @param callback
     */
    public static void sendRequestForPost(String url,final String key, Map<String,String> params,final IWebCallback callback, final IWebCallback failtrueCallback){

    	// Same reply handling as the GET sendRequest, but the given params map is sent as the POST
    	// body; the cache key works the same way, and only a null key skips saving.
    	String u=url;

    	if(SharePerferenceHelper.getPsdable()){
    		u = UrlEncryptionUtil.encodeUrl(url);
    	}

    	HttpRequestUtil.requestByPost(u, params, new HttpRequestUtil.OnRequestResultListener() {

    		@Override
    		public Object parseData(String data) {
    			Log.e("====//", ""+data);
    			Start start = FastjsonTools.toJsonObj(data, Start.class);
    			return start;
    		}
                
    		@Override
    		public void onRequestSuccessed(Object result) {
    			Start start = (Start) result;
    			String success =start.getSuccess();
                int returntype = start.getReturntype();
                if(!TextUtils.isEmpty(success)){
                	if(success.equals("true")){
                		String startResult = start.getResult();
                         lastResult = startResult;
                		if(key!=null){   //保存到本地，为请求失败的返回做缓存的
                			SharePerferenceHelper.saveWithKey(key, startResult);
                		}
                		callback.webCallback(startResult);
                	}
                	else{

                		switch (returntype) {
						case 1:
                				//版本升级
                				String versionResult = start.getResult();
								if (!TextUtils.isEmpty(versionResult)) {
									VersionInfo versionInfo = FastjsonTools.toJsonObj(versionResult, VersionInfo.class);
									if (versionInfo != null) {
										UpdateVersionTools.showUpdateDialog(versionInfo);
									}
								}
                			break;
						case 2:
							try {
								String msg = start.getResult();
								JSONObject jsonObject = new JSONObject(msg);
                				String message = jsonObject.getString("message");
                				Tools.toastShow(message);
							} catch (Exception e) {
								e.printStackTrace();
							}
                			break;
						case 3:
                				//登录信息失效
                				try {
            						String result1 = start.getResult();
									JSONObject jsonObject = new JSONObject(result1);
                					String message = jsonObject.getString("message");
                					SharePerferenceHelper.cleanLoginState();
                					Tools.toastShow(message);
                					startLoginActivity();
                				} catch (Exception e) {
                					e.printStackTrace();
                				}
                			break;
                		case 10 :
								try {
									//时间差错误
									String result1 = start.getResult();
									JSONObject jsonObject = new JSONObject(result1);
									long ts = jsonObject.optLong("ts");
									int type = jsonObject.optInt("type");
									long currentTime = Tools.getCurrentTime();
									long l = currentTime - ts;
									SharePerferenceHelper.saveTimeDifference(l);
									if(type == 0){
										SharePerferenceHelper.savePsdable(false);
									}else if(type == 1){
										SharePerferenceHelper.savePsdable(true);
									}
									showTsDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
						case 11 :
								try {
									String result2 = start.getResult();
									JSONObject jsonObject = new JSONObject(result2);
									int type = jsonObject.optInt("type");
									String message = jsonObject.optString("message");
									if(type == 0){
										SharePerferenceHelper.savePsdable(false);
									}else if(type == 1){
										SharePerferenceHelper.savePsdable(true);
									}
									Tools.toastShow(message);
								} catch (Exception e) {
									e.printStackTrace();
								}
                			break;
                		default:
                			break;
						}
					}
                }
                
    		}

    		@Override
    		public void onRequestFailed(int statusCode, Object result) {
    			// 走本地缓存
    			if (!TextUtils.isEmpty(key)) {
    				String returnStr = SharePerferenceHelper.getWithKey(key);
    				callback.webCallback(returnStr);
    			} else {
    				if (failtrueCallback != null) {
    					failtrueCallback.webCallback(null);
    				}
    			}
    			Tools.toastShow(CustomApplication.Instance.getString(R.string.network_show_error));
            
    		}

			@Override
			public void onError() {
				if (failtrueCallback != null) {
                    failtrueCallback.webCallback(null);
                }
				Tools.toastShow("网络出现异常");
			}

    	});
    }

	/**
	 * Shared by all request paths so that a burst of returntype-10 replies opens at most one
	 * dialog while one is showing.
	 */
	static ProShowExplainDialog proShowExplainDialog;

	/**
	 * Synchronized so two replies arriving together cannot both see no dialog and open two.
	 */
	private static synchronized void showTsDialog() {
		if (proShowExplainDialog == null || !proShowExplainDialog.isShowing()) {
			// Prefers the foreground activity as the dialog's context; with no activity it falls
			// back to the application context and needs the system-alert window type set below.
			Activity activity = ActivityManagerUtil.getActivityManagerUtil().currentActivity();
			Context context;
			if (activity != null) {
				context = activity;
			} else {
				context = CustomApplication.Instance;
			}
			proShowExplainDialog = new ProShowExplainDialog(context, new ProShowExplainDialog.ProShowExplainCallBack() {
				@Override
				public void clickEvent(ProShowExplainDialog proShowExplainDialog) {
					proShowExplainDialog.hideLoadingDialog();
					// Every path out of this dialog ends the app, since it cannot be cancelled by
					// touch or back.
					ActivityManagerUtil.getActivityManagerUtil().exitApp(CustomApplication.Instance);
				}
			});
			if (activity == null) {
				proShowExplainDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
			proShowExplainDialog.setCanceledOnTouchOutside(false);

			proShowExplainDialog.setDialogCancelable(false);
			proShowExplainDialog.setMsg("时间差出错了，您将退出应用");
			proShowExplainDialog.showDialog();
		}
	}

	/**
	 * 关闭所有界面，跳到登陆界面
	 */
	public static void startLoginActivity(){
		// Hides any loading dialog before the activities under it are finished.
		LoadingDialog.hideLoadingDialog();
		ActivityManagerUtil.getActivityManagerUtil().finishAllActivity();
		Intent intent = new Intent(CustomApplication.Instance, LoginActivity.class);
		// The new-task flag is needed because the activity is started from the application
		// context, not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("login_type_forward", true);
		intent.putExtra("login_type_refresh_prepage", false);
		Bundle bundle = new Bundle();
		// Stored in the bundle extra, this names the screen the login flow is to open afterwards;
		// the keys must match what LoginActivity reads.
		bundle.putString("jump_activity", "com.mileza.ui.ProIndexActivity");
		intent.putExtra("bundle_extra", bundle);
		CustomApplication.Instance.startActivity(intent);
	}

	/**
	 * 返回的结果，解析它是否成功，根据这个做响应的操作
	 * @return
	 */
	public static boolean isSuccessCallback(String string){
		// Defaults to true, so only an explicit "success": false returns false; text that is not
		// JSON or lacks a boolean "success" is caught and counts as success.
		boolean b = true;
		try {
			JSONObject jsonObject = new JSONObject(string);
			boolean success = jsonObject.getBoolean("success");
			if (!success) { //判断该接口是否成功
				String message = jsonObject.optString("message");
				Tools.toastShow(message);
				b = false;
			}
		} catch (JSONException e) {
		}
		return b;
	}

	public static boolean isJumpMainPage(String url){
		// indexOf > 0 means the marker must appear after the first character; a URL that starts
		// with "return=mileza" does not match this test, though it can still match the endings.
		return url.endsWith("wap/") || url.endsWith("wap") || url.indexOf("return=mileza")>0;
	}

	/**
	 * 设置推送别名，回调后保存别名到本地
	 *
	 * @param context
	 * @param userid
	 */
	public static void setAlias(final Context context, final String userid) {
		JPushUtil.setAlias(context, userid, new TagAliasCallback() {

			@Override
			public void gotResult(int i, String s, Set<String> set) {
				// The alias is saved whatever result code JPush reports, so a failed registration
				// is stored locally too.
				SharePerferenceHelper.saveAlias(userid);
			}
		});
	}
}
