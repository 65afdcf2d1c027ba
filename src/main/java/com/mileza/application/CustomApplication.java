/*
 * Holds process-wide state that onCreate sets up, plus static helpers that fetch server data
 * through WebUtil and store the results with SharePerferenceHelper. getData runs only when a token
 * is saved, and it records whether the shop is open and which goods ids are on its shelf.
 * requestForSysTime fetches the server time; dealWithTimeJson saves the offset between local and
 * server time along with a flag. On failure, retrySysTime sends the request again. The static
 * sysTimeRetried flag is shared by all of these calls, so each run of failures gets at most one
 * retry.
 */
package com.mileza.application;

import android.app.Application;
import android.text.TextUtils;

import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import org.json.JSONObject;

public class CustomApplication extends Application {

	private static final String VALUE = "Morgan";
	public static final String PACKAGE_NAME = "com.mileza.enjoylife";
	private String value;
	public static Application Instance;
	public static boolean isopened;
	
	private static final String package_name_action = "com_mileza";
	public static final String BROADCAST_ACTION_1 = package_name_action + "_mainactivity_action_1";
	public static final String BROADCAST_ACTION_REFRESH_CAR = package_name_action + "refresh_car_action_1";
	public static final String BROADCAST_ACTION_REFRESH_VIEW_FOR_WEIXIN_PAY_RESULT = package_name_action + "refresh_wxpay_action_1";
	
	public static long sysTime = 0;
	private static boolean sysTimeRetried = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		setValue(VALUE);
		// Setting Instance here lets static code reach the Application once onCreate has run.
		Instance = this;
		isopened = false;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	// 取店铺状态:是否开店,货架上的商品id
	public static void getData() {
		String token = SharePerferenceHelper.getToken();
		// Without a token no request is sent, and the saved shop state stays as it was.
		if (TextUtils.isEmpty(token)) {
			return;
		}
		String url = WebUtil.toUrl("shopstatus", WebUtil.SHELVE_MANAGE_MODULE, null) + "&token=" + token;
		WebUtil.sendRequest(url, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				try {
					JSONObject obj = new JSONObject(jsonString);
					// The shop counts as open only when "status" is the string "0". When it is
					// closed, the goods ids are saved as "[]". If "info" is missing while open,
					// the opened flag is already saved but the ids are not.
					boolean opened = obj.getString("status").equals("0");
					SharePerferenceHelper.saveOpened(opened);
					SharePerferenceHelper.saveGoodsIds(opened ? obj.getJSONObject("info").getJSONArray("goodsids").toString() : "[]");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 取系统时间
	public static void requestForSysTime() {
		String url = WebUtil.toUrl("systime", WebUtil.PRO_COMM0N,	null);
		// The last callback is the failure path and always goes to retrySysTime; the success path
		// parses the reply.
		WebUtil.sendRequest(url, null, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {

				dealWithTimeJson(jsonString);

			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				retrySysTime();
			}
		});

	}
	
	private static void retrySysTime() {
		// The first failure sets the flag and sends one more request. A second failure clears the
		// flag and stops, so a later round can retry once again.
		if (sysTimeRetried) {
			sysTimeRetried = false;
			return;
		}
		sysTimeRetried = true;
		requestForSysTime();
	}
	
	public static void dealWithTimeJson(String jsonString){
		if (WebUtil.isSuccessCallback(jsonString)) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				long sysTs = obj.getLong("ts");
				int type = obj.getInt("type"); // 0否,1是
				
				//说明:时间差=当前的时间戳-系统时间戳
				long timeDifference = Tools.getCurrentTime() - sysTs;
				SharePerferenceHelper.saveTimeDifference(timeDifference);
				// A success clears the flag, so the next failure still gets its one retry.
				sysTimeRetried = false;
				
				// A type other than 0 or 1 leaves the saved flag unchanged.
				if(type==0){
					SharePerferenceHelper.savePsdable(false);
				}else if(type==1){
					SharePerferenceHelper.savePsdable(true);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				retrySysTime();
			}

		} else {
			retrySysTime();
		}
	}

	
	
	
}
