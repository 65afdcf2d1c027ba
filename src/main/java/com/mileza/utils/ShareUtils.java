/*
 * Sends share requests to WeChat, Weibo and QQ through static helpers, one group per platform.
 * Each platform has an init method that stores its SDK client in a static field, and the share
 * methods for that platform read that field, so init must run first. When the image is given as a
 * URL, AsyncImageLoader fetches it; its callback then decodes a file at a fixed path and passes
 * the Bitmap to the matching overload. Umeng events are logged through MobclickAgent after WeChat
 * image shares and Weibo sends.
 */
package com.mileza.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.mileza.AccessTokenKeeper;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareUtils {

	/** 微信 */
	public static final int WEIXIN_FRIEND = 0;
	/**
	 * WEIXIN_FRIEND maps to the chat session scene and WEIXIN_CIRCLE maps to the timeline scene;
	 * any other type value leaves req.scene unassigned.
	 */
	public static final int WEIXIN_CIRCLE = 1;

	/**
	 * Only initWeixinShare assigns this field, and every WeChat method calls it without a null
	 * check, so calling one of them before init throws.
	 */
	private static IWXAPI wxapi;
	/**
	 * Kept so that the loader callback can log analytics events, since the callback receives no
	 * Context of its own.
	 */
	private static Context mContext;// 微信

	// 微信
	public static IWXAPI initWeixinShare(Context context) {
		mContext = context;
		wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		// The app ID is registered with the client before any sendReq call goes through it.
		wxapi.registerApp("YOUR_WEIXIN_APP_ID");
		return wxapi;
	}

	/* 新浪 */
	private static IWeiboShareAPI mWeiboShareAPI = null;
	private static final int SHARE_CLIENT = 1;
	private static final int SHARE_ALL_IN_ONE = 2;
	/**
	 * Selects the Weibo route in sendMessage and sendMultiMessage; no method in this class
	 * reassigns it, so the SHARE_CLIENT route is the one taken.
	 */
	private static int mShareType = SHARE_CLIENT;

	// 微信
	public static void shareToWeixin(final int type, final String title,
			final String description, final String webpageUrl,
			final String imageUrl, final boolean ifGoods) {
		if (wxapi.isWXAppInstalled()) {
			try {
				Tools.toastShow("正在启动微信分享");
				// A null or empty imageUrl shares nothing and only shows a toast.
				if (!TextUtils.isEmpty(imageUrl)) {
					AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
					asyncImageLoader
							.setOnCompleteListener(new AsyncImageLoader.OnCompleteListener() {

								@Override
								public void onComplete(boolean isSuccess) {
									if (isSuccess) {
										// The callback gets only a success flag, so the image is
										// read back from this fixed file path;
										// BitmapFactory.decodeFile returns null if the file cannot
										// be decoded.
										File f = new File(
												"/sdcard/mileza/",
												"share.jpg");
										Bitmap bitmap = BitmapFactory
												.decodeFile(f.getPath());
										// Hands off to the Bitmap overload, which checks again
										// that WeChat is installed before sending.
										shareToWeixin(type, title, description,
												webpageUrl, bitmap);

										// The event depends on both type and ifGoods; for example,
										// type 1 with ifGoods true logs WXCircleShareGoods, and a
										// type other than 0 or 1 logs nothing.
										if (type == WEIXIN_FRIEND) {
											if (ifGoods) {
												MobclickAgent
														.onEvent(mContext,
																"WXShareGoods");
											} else {
												MobclickAgent
														.onEvent(mContext,
																"WXShareStores");
											}
										} else if (type == WEIXIN_CIRCLE) {
											if (ifGoods) {
												MobclickAgent
														.onEvent(mContext,
																"WXCircleShareGoods");
											} else {
												MobclickAgent
														.onEvent(mContext,
																"WXCircleShareStores");
											}
										}

									} else {
										Tools.toastShow("网络不给力，无法分享");
									}
								}
							});
					// The share itself happens later, in onComplete, so this method returns before
					// anything is sent.
					asyncImageLoader.execute(imageUrl);
				} else {
					Tools.toastShow("网络不给力，请稍后分享");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Tools.toastShow("请先安装微信客户端");
		}
	}

	// 微信
	/**
	 * 
	 * @param type
	 *            0 好友 1朋友圈
	 */
	public static void shareToWeixin(int type, String title,
			String description, String webpageUrl, Bitmap bitmap) {
		if (wxapi.isWXAppInstalled()) {
			// Builds a webpage message whose title, description and thumbnail come from the
			// arguments, sent to the scene selected by type.
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webpageUrl;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpage;
			msg.title = title;
			msg.description = description;

			msg.setThumbImage(bitmap);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction is "webpage" followed by the current millisecond count, which tags
			// this request.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			if (type == WEIXIN_FRIEND) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (type == WEIXIN_CIRCLE) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}

			wxapi.sendReq(req);
		} else {
			Tools.toastShow("请先安装微信客户端");
		}
	}

	/**
	 * Sends plain text; the message carries a description but no title.
	 */
	public static void shareToWeixinText(int type, String text,
			String description) {
		if (wxapi.isWXAppInstalled()) {
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = description;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text");
			req.message = msg;
			if (type == WEIXIN_FRIEND) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (type == WEIXIN_CIRCLE) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			wxapi.sendReq(req);
		} else {
			Tools.toastShow("请先安装微信客户端");
		}
	}

	public static void shareToWeixinTextAndImage(int type, String title,
			String imagepath) {
		if (wxapi.isWXAppInstalled()) {
			// The image is referenced by its file path rather than by its bytes, and title becomes
			// the message description.
			WXImageObject imageObject = new WXImageObject();
			imageObject.setImagePath(imagepath);

			WXTextObject textObj = new WXTextObject();
			textObj.text = title;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObject;
			msg.description = title;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("image");
			req.message = msg;
			if (type == WEIXIN_FRIEND) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (type == WEIXIN_CIRCLE) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			wxapi.sendReq(req);
		} else {
			Tools.toastShow("请先安装微信客户端");
		}
	}

	/**
	 * Encodes as PNG, a lossless format, so the quality value of 100 has no effect; when
	 * needRecycle is true the bitmap is recycled after compressing and must not be used again.
	 */
	private static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private static String buildTransaction(final String type) {
		// A null type yields only the millisecond count, and otherwise the type is prefixed, as in
		// "text" followed by the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// 新浪
	public static void initSinaShare(Context context) {
		// 创建微博 SDK 接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
				"YOUR_SINA_APP_ID");

		// 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();
	}

	public static void sendMessage(final Activity activity, final String title,
			final String imageUrl, final String url, final boolean isGoods) {
		// Same loading pattern as shareToWeixin, but the image goes to a separate file,
		// sinaShare.jpg, and false is passed to setIsScale first.
		Tools.toastShow("正在启动新浪分享");
		if (!TextUtils.isEmpty(imageUrl)) {
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			asyncImageLoader.setIsScale(false);
			asyncImageLoader.setOnCompleteListener(new AsyncImageLoader.OnCompleteListener() {

				@Override
				public void onComplete(boolean isSuccess) {
					if (isSuccess) {
						File f = new File("/sdcard/mileza/",
								"sinaShare.jpg");
						Bitmap sinaBitmap = BitmapFactory
								.decodeFile(f.getPath());
						sendMessage(activity, title, sinaBitmap, url, isGoods);
					} else {
						Tools.toastShow("网络不给力，无法分享");
					}
				}
			});
			asyncImageLoader.execute(imageUrl);
		} else {
			// A null or empty imageUrl shares nothing.
			Tools.toastShow("网络不给力，请稍后分享");
		}
	}

	public static void sendMessage(final Activity activity, String title,
			Bitmap sinaBitmap, String url, boolean isGoods) {
		// On the client route, an app whose reported API level is 10351 or higher gets a multi
		// message with text and image. An app at a lower level, such as 10350, gets a single
		// webpage message, which drops title and sinaBitmap.
		if (mShareType == SHARE_CLIENT) {
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				int supportApiLevel = mWeiboShareAPI.getWeiboAppSupportAPI();
				if (supportApiLevel >= 10351) {
					sendMultiMessage(mWeiboShareAPI, activity, title, url,
							sinaBitmap, isGoods);
				} else {
					sendSingleMessage(mWeiboShareAPI, activity, url, isGoods);
				}
			} else {
				// Reached when the installed Weibo app is absent or reports no share API support;
				// nothing is sent.
				Tools.toastShow("微博客户端不支持SDK分享或微博客户端未安装或微博客户端是非官方版本。");
			}
		} else if (mShareType == SHARE_ALL_IN_ONE) {
			sendMultiMessage(mWeiboShareAPI, activity, title, url, sinaBitmap,
					isGoods);
		}
	}

	/**
	 * 发送请求消息给微博， 唤起微博分享界面。
	 */
	private static void sendSingleMessage(IWeiboShareAPI weiboShareAPI,
			Activity activity, String url, boolean isGoods) {

		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		// The single message carries only a webpage object built from url.
		weiboMessage.mediaObject = getWebpageObj(url);

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		weiboShareAPI.sendRequest(activity, request);
		// The event is logged as soon as the request is sent, whatever the user does afterwards in
		// Weibo.
		if (isGoods) {
			MobclickAgent.onEvent(activity, "WBShareGoods");
		} else {
			MobclickAgent.onEvent(activity, "WBShareStores");
		}
	}

	private static void sendMultiMessage(IWeiboShareAPI weiboShareAPI,
			final Activity activity, String title, String url, Bitmap bitmap,
			boolean isGoods) {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		// The title and url are joined by a newline; a null title appears as the text "null"
		// because of Java string concatenation.
		textObject.text = title + "\n" + url;
		weiboMessage.textObject = textObject;

		// The image is optional, so a null bitmap, for example after a failed decode, still sends
		// the text alone.
		if (bitmap != null) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bitmap);
			weiboMessage.imageObject = imageObject;
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		if (mShareType == SHARE_CLIENT) {
			weiboShareAPI.sendRequest(activity, request);
		} else if (mShareType == SHARE_ALL_IN_ONE) {
			// The all-in-one route sends auth data with the request: the app ID, a redirect URL
			// and a scope list, plus any stored token.
			AuthInfo authInfo = new AuthInfo(activity, "YOUR_SINA_APP_ID",
					"https://www.shop.example",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			Oauth2AccessToken accessToken = AccessTokenKeeper
					.readAccessToken(activity.getApplicationContext());
			// When no token is stored, an empty string is passed, which leaves the Weibo SDK to
			// handle authorization.
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
			}
			weiboShareAPI.sendRequest(activity, request, authInfo, token,
					new WeiboAuthListener() {

						@Override
						public void onWeiboException(WeiboException exception) {
							Tools.toastShow("分享失败");
						}

						@Override
						public void onComplete(Bundle bundle) {
							Tools.toastShow("分享成功");
							// The bundle returned on success is parsed into a token and saved for
							// the next share before the event is logged.
							Oauth2AccessToken newToken = Oauth2AccessToken
									.parseAccessToken(bundle);
							AccessTokenKeeper
									.writeAccessToken(activity
											.getApplicationContext(), newToken);
							if (isGoods) {
								MobclickAgent.onEvent(activity, "WBShareGoods");
							} else {
								MobclickAgent.onEvent(activity,
										"WBShareStores");
							}
							// Closes the calling activity once the share succeeds.
							activity.finish();
						}

						@Override
						public void onCancel() {
							Tools.toastShow("分享取消");
						}
					});
		}

	}

	private static WebpageObject getWebpageObj(String url) {
		WebpageObject mediaObject = new WebpageObject();
		// Each call gets a new GUID, so two webpage objects built for the same url still differ.
		mediaObject.identify = Utility.generateGUID();

		mediaObject.actionUrl = url;
		return mediaObject;
	}

	private static Tencent mTencent;// qq

	// qq
	public static void initShareQQ(final Activity activity) {
		// The instance is created only once, so later calls with a different activity keep the
		// first instance.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(OtherLoginUtil.QQ_APP_ID,
					activity);
		}
	}

	public static void shareToQQ(final Activity activity, final Bundle params) {
		Tools.toastShow("正在启动QQ分享");
		// Posting to the main handler runs the share on the UI thread even when the caller is on
		// another thread. If initShareQQ was never called, mTencent is null and nothing happens
		// after the toast.
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (mTencent != null) {
					// The listener only shows a toast for each result; it logs no analytics and
					// closes no activity, unlike the Weibo path.
					mTencent.shareToQQ(activity, params, new IUiListener() {

						@Override
						public void onCancel() {
							Tools.toastShow("onCancel");
						}

						@Override
						public void onComplete(Object response) {
							Tools.toastShow("onComplete");
						}

						@Override
						public void onError(UiError e) {
							Tools.toastShow("onError");
						}
					});
				}
			}
		});
	}
}
