/*
 * Runs WeChat payment in two server round trips. getPrePayInfo asks the server for signed prepay
 * fields. On success it records orderNo and isSplitSingle in static fields and passes the fields
 * to WeChat through sendPayReq. Later getPayResult waits one second and asks the server for the
 * outcome. A successful result finishes the activity and broadcasts a refresh; any other result
 * shows a result dialog. Each request shows a non-cancelable loading dialog that both of its
 * callbacks hide.
 */
package com.mileza.wxpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mileza.application.CustomApplication;
import com.mileza.enjoylife.R;
import com.mileza.enjoylife.wxapi.WXPayEntryActivity;
import com.mileza.fragment.LoadingDialog;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayUtil
{
	/**
	 * Extra key under which the split flag travels in the pay-result broadcast.
	 */
	public static final String IS_SPLIT_SINGLE = "split_single";

	/**
	 * These are written only after the server returns prepay data, just before the request goes to
	 * WeChat, so they describe the last payment handed to WeChat.
	 */
	public static String orderNo = "";
	public static String isSplitSingle = "";

	public static void getPrePayInfo(final Context context, final String orderno, final String issplitSingle)
	{
		int versionCode = Tools.getVersionCode(CustomApplication.Instance);
		long time = Tools.getTime();
		LoadingDialog.showLoadingDialog(context).setLoadingDialogCancelable(false);
		// Parameters are appended with "&", so WX_PAY_GET_PREPAYID must already contain a query
		// part.
		String url = WebUtil.WX_PAY_GET_PREPAYID + "&pay_sn="
						+ orderno + "&clienttype=android&appversioncode=" + versionCode + "&ts=" + time + "&token="
						+ SharePerferenceHelper.getToken();
		Log.e("getPrePayInfo", "pay_sn=" + orderno);
		// The first callback parses the server's reply; the second only closes the loading dialog.
		WebUtil.sendRequest(url, null, new IWebCallback()
		{

			@Override
			public void webCallback(String jsonString)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(jsonString);
					// A missing key throws JSONException, which is caught. For example,
					// {"success":false,"message":"m"} shows the toast "m".
					boolean isSuccess = jsonObject.getBoolean("success");
					if (isSuccess)
					{
						String appid = jsonObject.getString("appid");
						String noncestr = jsonObject.getString("noncestr");
						String packageValue = jsonObject.getString("package");
						String partnerid = jsonObject.getString("partnerid");
						String prepayid = jsonObject.getString("prepayid");
						String sign = jsonObject.getString("sign");
						String timestamp = jsonObject.getString("timestamp");
						orderNo = orderno;
						isSplitSingle = issplitSingle;
						sendPayReq(context, appid, partnerid, prepayid,packageValue, noncestr, timestamp, sign);
					} else
					{
						String message = jsonObject.getString("message");
						Tools.toastShow(message);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// This line is outside the try block, so the dialog also closes when parsing
				// fails.
				LoadingDialog.hideLoadingDialog();
			}
	}, 
	new IWebCallback()
	{
      @Override
      public void webCallback(String jsonString)
				{
					LoadingDialog.hideLoadingDialog();
				}
			});
	}

	/**
	 * The API is created with a null app id and then registered; the app id sent with the request
	 * is the one the server returned, and mch_id becomes partnerId.
	 */
	private static void sendPayReq(Context context, String appid,
			String mch_id, String prepay_id, String packageValue,
			String noncestr, String timestamp, String sign)
	{
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		PayReq req = new com.tencent.mm.sdk.modelpay.PayReq();
		req.appId = appid;
		req.partnerId = mch_id;
		req.prepayId = prepay_id;
		req.packageValue = packageValue;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;
		msgApi.sendReq(req);
	}

	/**
	 * The outcome comes from the server's answer, not from errCode; errCode only chooses between
	 * the cancel and failure wording when the server does not report success.
	 */
	public static void getPayResult(final int errCode, final Activity activity, final String orderno, final String issplitSingle)
	{
		int versionCode = Tools.getVersionCode(CustomApplication.Instance);
		long time = Tools.getTime();
		final String url = WebUtil.WX_PAY_GET_PAYRESULT
						+ "&pay_sn="
						+ orderno
						+ "&clienttype=android&appversioncode=" + versionCode + "&ts=" + time + "&token="
						+ SharePerferenceHelper.getToken();
		LoadingDialog.showLoadingDialog(activity).setLoadingDialogCancelable(false);
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one; the server is queried 1000 ms later.
		new Handler().postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				requestPayResult(errCode, url, activity, issplitSingle);
			}
		}, 1000);
	}

	private static void requestPayResult(final int errCode, final String url, final Activity activity, final String issplitSingle)
	{
		WebUtil.sendRequest(url, null, new IWebCallback()
		{
			@Override
			public void webCallback(String jsonString)
			{
				LoadingDialog.hideLoadingDialog();
				try
				{
					JSONObject jsonObject = new JSONObject(jsonString);
					boolean success = jsonObject.getBoolean("success");
					// On success the activity is finished and the refresh broadcast carries the
					// split flag under IS_SPLIT_SINGLE.
					if (success)
					{
						activity.finish();
						Intent intent = new Intent();
						intent.putExtra(IS_SPLIT_SINGLE, issplitSingle);
						CustomApplication myApp = (CustomApplication) activity.getApplicationContext();
						intent.setAction(CustomApplication.BROADCAST_ACTION_REFRESH_VIEW_FOR_WEIXIN_PAY_RESULT);
						activity.sendBroadcast(intent);
					} else
					{
						// The failure branch casts activity to WXPayEntryActivity. errCode
						// ERR_USER_CANCEL gives "取消支付" and any other code gives "支付失败".
						if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
						{
							((WXPayEntryActivity) activity).updateTitle("取消支付");
							showFailtrueOrCancleDialog(activity, "取消支付");
						} 
						else
						{
							((WXPayEntryActivity) activity).updateTitle("支付失败");
							showFailtrueOrCancleDialog(activity, "支付失败");
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}, new IWebCallback()
		{

			@Override
			public void webCallback(String jsonString)
			{
				LoadingDialog.hideLoadingDialog();
				// When the request itself fails, the same rule picks the wording.
				showFailtrueOrCancleDialog(activity, errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "取消支付" : "支付失败");
			}
		});

	}
	
	/**
	 * The dialog is 80% of the screen width and half that in height: a 1080-pixel-wide screen
	 * gives 864 by 432.
	 */
	private static void showFailtrueOrCancleDialog(final Activity activity, String text)
	{
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		// Back dismisses the dialog and also finishes the activity; returning false leaves the key
		// to default handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					dialog.dismiss();
					activity.finish();
				}
				return false;
			}
		});
		dialog.show();
		
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int w = (int) (width * 0.8);
		int h = (int) (w * 0.5);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = w;
		wl.height = h;
		dialog.getWindow().setAttributes(wl);

		// A BitmapDrawable with no bitmap draws nothing, so the window background is transparent.
		window.setBackgroundDrawable(new BitmapDrawable());

		window.setContentView(R.layout.view_welcome_dialog);
		// Views are looked up after setContentView, and these three ids serve as title, message
		// and button.
		TextView tv_title = (TextView) dialog.findViewById(com.mileza.R.id.wode_order_manage_click);
		TextView tv_text = (TextView) dialog.findViewById(com.mileza.R.id.wode_my_attention_click);
		Button btn_ok = (Button) dialog.findViewById(com.mileza.R.id.wode_coupon_click);

		btn_ok.setText("我知道了");
		tv_title.setText("支付结果");
		tv_text.setText("支付结果: " + text);
		// The button closes the dialog and the activity, the same as pressing back.
		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				activity.finish();
			}
		});
	}
}
