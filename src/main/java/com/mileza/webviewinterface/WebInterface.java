/*
 * Bridges JavaScript in a WebView to native actions. The @JavascriptInterface methods are called
 * by the page and then start activities, check for a stored login token, or forward to private
 * event methods. Dialogs for adding goods to the user's shop and popups for sharing are built
 * here. The callback classes in this package reach back into showShareShopDialog, getShareShopUrl,
 * handler, context and webView. Results return to the page through WebPage.invokeJavascript, so
 * webView must be a WebPage for those paths.
 */
package com.mileza.webviewinterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.mileza.R;
import com.mileza.fragment.SharePopupWindow;
import com.mileza.ui.GouwucheActivity;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.PersonalChatActivity;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.ShareUtils;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebInterface {
	/**
	 * Used to start activities and build dialogs. The share popups and the Sina share cast it to
	 * Activity, so those paths need an Activity here.
	 */
	Context context;
	WebView webView;
	/**
	 * The Message.what value that handler treats as an add-to-cart server reply.
	 */
	private final int ADD_TO_CART = 0;
	/**
	 * getShareShopUrl appends "shopid=" and the id, so the trailing "?" starts the query; for
	 * shopid "12" the result ends in "?shopid=12".
	 */
	public String shopPreviewUrl = "http://wap.shop.example/wap/tmpl/shop/shop_two.html?";

	public WebInterface(Context context, final WebView webView) {
		this.context = context;
		this.webView = webView;
	}
	
    String getShareShopUrl(String shopid) {
        return shopPreviewUrl + "shopid=" + shopid;
    }

	@JavascriptInterface
	public void addToCart(String goodsid, int shopid, int count) {
		addToCartEvent(goodsid, shopid, count);
	}

	/**
	 * The user id and nickname travel as extras under the keys "chartid" and "chartName".
	 */
	@JavascriptInterface
	public void sendMessage(String userid, String nickname) {
		Intent i = new Intent(context, PersonalChatActivity.class);
		i.putExtra("chartid", userid);
		i.putExtra("chartName", nickname);
		context.startActivity(i);
	}

	/**
	 * Bridge methods are called on a WebView background thread, so the dialog is built on the main
	 * thread through handler. When no token is stored, isLogin opens the login screen and nothing
	 * is posted.
	 */
	@JavascriptInterface
	public void addToShop(final String goodsid) {
		if (isLogin()) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					addToShopEvent(goodsid);
				}
			});
		}
	}

	/**
	 * isfav true adds a favorite and false cancels it. Both need a stored token; without one, the
	 * login screen opens instead.
	 */
	@JavascriptInterface
	public void favGoods(String goodsid, String shopid, boolean isfav) {
		if (isLogin()) {
			favGoodsEvent(goodsid, shopid, isfav);
		}
	}

	@JavascriptInterface
	public void shareGoods(String goodsid, String shopid, String goodsname, String goodsShowImage, String shareUrl) {
		shareGoodsEvent(goodsid, shopid, goodsname, goodsShowImage, shareUrl);
	}

	@JavascriptInterface
	public void shareShop(String shopid) {
		shareShopEvent(shopid);
	}

	/**
	 * A null or empty token counts as logged out: LoginActivity is started and false returned, so
	 * callers skip their action. Any non-empty token returns true without a server check.
	 */
	private boolean isLogin() {
        String token = SharePerferenceHelper.getToken();
        boolean flag = true;
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            flag = false;
        }
        return flag;
    }

    private void addToCartEvent(String goodsid, int shopid, int count) {
	}
	
    /**
     * Shows a dialog asking for a reason; on confirm it sends the add-to-my-shop request. On
     * success the goodsid is added to the stored "goodsids" list, the dialog closes, and one
     * second later the page's addToShopSuccessCallback receives the goodsid with a toast. On
     * failure the reply's "msg" is toasted and the dialog stays open. It creates views, so it must
     * run on the main thread, as addToShop ensures.
     */
    public void addToShopEvent(final String goodsid) {
        // The token is read once when the dialog opens, and that value is used on every confirm
        // press.
        String token = SharePerferenceHelper.getToken();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.fan_yong_mingxi);
        // An empty BitmapDrawable replaces the default window background behind the custom layout.
        window.setBackgroundDrawable(new BitmapDrawable());
        final EditText et_reason = (EditText) dialog.findViewById(R.id.tv_msd_apply_third);
        View btn_sure = dialog.findViewById(R.id.btn_msd_apply_five);
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String reason = et_reason.getText().toString();
                if (TextUtils.isEmpty(reason)) {
                }
                // The path segments follow the base from WebUtil.toUrl in this order: token,
                // goodsid, reason.
                String sortChangeUrl = WebUtil.toUrl("http://apprestful.mall.example:8080/addtomyshop/android/") + token + "/" + goodsid + "/" + reason;
                WebUtil.sendRequest(sortChangeUrl, new IWebCallback() {

                    @Override
                    public void webCallback(String jsonString) {
                        try {
                            JSONObject result = new JSONObject(jsonString);
                            boolean success = result.getBoolean("success");
                            // Failure text is read from "msg" here, while the favorite callbacks
                            // read "message".
                            if (!success) {
                                final String msg = result.getString("msg");
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        Tools.toastShow(msg);
                                    }
                                });
                            } else {
                                // "goodsids" holds a JSON array string. For example, "[\"5\"]"
                                // plus goodsid "7" becomes "[\"5\",\"7\"]". Ids are not
                                // de-duplicated, so adding the same goods twice stores it twice.
                                String goodsids = SharePerferenceHelper.sp.getString("goodsids", "");
                                JSONArray ids;
                                try {
                                    // no ids stored yet: start a new list
                                    ids = TextUtils.isEmpty(goodsids) ? new JSONArray() : new JSONArray(goodsids);
                                    ids.put(goodsid);
                                    SharedPreferences.Editor editor = SharePerferenceHelper.sp.edit();
                                    editor.putString("goodsids", ids.toString());
                                    // commit() writes synchronously, so the list is saved before
                                    // the delayed page callback runs.
                                    editor.commit();
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        ((WebPage) webView).invokeJavascript("addToShopSuccessCallback",
                                                new String[] { goodsid }, false);
                                        Tools.toastShow("添加成功");
                                    }
                                }, 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        View tv_cancel = dialog.findViewById(R.id.tv_msd_apply_fourth);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    
    /**
     * Bound to the main looper, so posted Runnables and handled messages run on the UI thread; the
     * callback classes use it to reach the UI from reply callbacks. handleMessage acts only on
     * what == ADD_TO_CART, with obj expected to be a JSONObject carrying "status".
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ADD_TO_CART:
                try {
                    JSONObject object = (JSONObject) msg.obj;
                    String status = object.getString("status");
                    // On "success", a dialog offers to open the cart or close, and the stored cart
                    // count goes up by one (3 becomes 4). Any other status toasts the reply's
                    // "message".
                    if (status.equals("success")) {
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            final AlertDialog dialog = builder.create();
                            dialog.show();
                            Window window = dialog.getWindow();
                            window.setContentView(R.layout.drapdown_view);

                            // In drapdown_view, the button with id findgood_comment_item_name
                            // closes the dialog and the one with id findgood_comment_item_time
                            // opens GouwucheActivity.
                            Button dialog_button_cancel = (Button) window.findViewById(R.id.findgood_comment_item_name);
                            dialog_button_cancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            Button dialog_button_ok = (Button) window.findViewById(R.id.findgood_comment_item_time);
                            dialog_button_ok.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, GouwucheActivity.class);
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                        }
                        // The count is raised as soon as the dialog appears, whether or not the
                        // user opens the cart.
                        int count = SharePerferenceHelper.getCartGoodsCount();
                        count++;
                        SharePerferenceHelper.saveCartGoodsCount(count);
                    } else {
                        String message = object.getString("message");
                        Tools.toastShow(message);
                    }
                } catch (Exception e) {
                    // An obj that is not a JSONObject throws ClassCastException, and a missing key
                    // throws JSONException; both are only printed.
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }

        };
    };

	/**
	 * Prepares the Weixin and Sina share helpers with the current context.
	 */
	private void shareGoodsEvent(String goodsid, String shopid, String goodsname, String goodsShowImage, String shareUrl) {

		ShareUtils.initWeixinShare(context);
		ShareUtils.initSinaShare(context);
	}

	/**
	 * Shows a goods share popup over the activity's decor view. Its click listener builds the same
	 * title, description and shop-name substitution as ShareGoodsClickListener, but it matches the
	 * popup's view ids and gets the link from WebUtil.getShareGoodDetailUrl.
	 */
	private void showShareGoodsDialog(final String shopid, final String shopName, final String goodsid, final String goodsname,
			final String shareImageUrl) {
		SharePopupWindow sharePopupWindow = new SharePopupWindow(context, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				File ff = new File("/sdcard/mileza/", "share.jpg");
				Bitmap bit = BitmapFactory.decodeFile(ff.getPath());
				String title = "最潮爆品" + goodsname + "，快快来抢购啦！";
				String name = shopName;
				if (shopid.equals("0")) {
					name = "优选商城";

				}
				String description = "我在" + name + "发现了一个不错的商品，赶快来看看吧。";
				final String shareGoodsUrl = WebUtil.getShareGoodDetailUrl(goodsid, shopid);
				switch (v.getId()) {
				case R.id.tv_msd_radio:
					// 微信分享
					ShareUtils.shareToWeixin(0, title, description, shareGoodsUrl, shareImageUrl, true);
					break;
				case R.id.ll_msd_introduce:
					//微信朋友圈分享
					ShareUtils.shareToWeixin(1, title, description, shareGoodsUrl, shareImageUrl, true);
					break;
				case R.id.ll_msd_invite:
					ShareUtils.sendMessage((Activity) (context), title, shareImageUrl, shareGoodsUrl, true);
					//新浪分享
					break;
				default:
					break;
				}
			}
		});
		// The cast needs context to be an Activity; the popup is anchored to its decor view at
		// offset 0,0.
		sharePopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), -1, 0, 0);
	}

	private void shareShopEvent(String shopid) {
		ShareUtils.initWeixinShare(context);
		ShareUtils.initSinaShare(context);
	}

	/**
	 * Called by ShareShopInfoCallback once the shop name and image are known. Each option shares
	 * the link from getShareShopUrl with the fixed promotional text; the Sina option also needs
	 * context to be an Activity.
	 */
	void showShareShopDialog(final String shopName, final String shopId, final String shareImage) {
		//分享的弹出框
		SharePopupWindow sharePopupWindow = new SharePopupWindow(context, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				File ff = new File("/sdcard/mileza/", "share.jpg");
				Bitmap bit = BitmapFactory.decodeFile(ff.getPath());
				String title = shopName;
				switch (v.getId()) {
				case R.id.tv_msd_radio://微信好友
					ShareUtils.shareToWeixin(0, title, "达人开店，好货推荐，货源靠谱，胜过亲友，专业精选，阳光物流，便捷海淘，极速到家！", getShareShopUrl(shopId),
							shareImage, false);
					break;
				case R.id.ll_msd_introduce://微信朋友圈
					ShareUtils.shareToWeixin(1, title, "达人开店，好货推荐，货源靠谱，胜过亲友，专业精选，阳光物流，便捷海淘，极速到家！", getShareShopUrl(shopId),
							shareImage, false);
					break;
				case R.id.ll_msd_invite://新浪微博
					ShareUtils.sendMessage((Activity) (context), title, shareImage, getShareShopUrl(shopId), false);
					break;
				default:
					break;
				}
			}
		});
		//显示分享view
		sharePopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), -1, 0, 0);
	}

	/**
	 * The page's flag picks the branch: adding uses both ids, cancelling only the goods id.
	 */
	private void favGoodsEvent(String goodsid, String shopid, boolean isfav) {
		if (isfav) {
			addFavorite(goodsid, shopid);
		} else {
			cancleFavorite(goodsid);
		}
	}

	private void addFavorite(String goodsid, String shopid) {
	}

	private void cancleFavorite(String goodsid) {
	}
}
