/*
 * Shows one master-say article picked by the "masterid" intent extra, together with its goods as
 * pages inside a CustomFrameLayout. onCreate reads the extras, wires the static views, then
 * requests the article; the success callback fills the texts, avatar and blurred background, sets
 * the praise and share handlers, and hands the parsed goods list to addGoodsView. Each goods page
 * gets favorite, add-to-cart and detail handlers. Praise and favorite clicks flip flags on the
 * parsed entity objects, so the next click on the same control chooses the opposite action or a
 * toast. A login token from SharePerferenceHelper gates praise, favorite and comment.
 */
package com.mileza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.CustomFrameLayout;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.SharePopupWindow;
import com.mileza.module.MasterSayEnty;
import com.mileza.module.MasterSayGoodsInfo;
import com.mileza.utils.CircularImage;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.GaussianBlurUtil;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.ImageTools;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.ShareUtils;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 达人说详情
 */
public class MasterSayActivity extends Activity {
	/** 状态栏高度 */
	private int statusBarHeight;
	/** 达人id */
	private int masterId;
	private ImageView iv_back;
	/**
	 * Container that receives one page per goods item through addChildView; the up arrow calls its
	 * smoothUP.
	 */
	private CustomFrameLayout cfl;
	private ImageView iv_up;
	private CircularImage iv_photo;
	private ImageView iv_praise;
	private ImageView iv_comment;
	private ImageView iv_share;
	private TextView tv_title;
	private TextView tv_subtitle;
	private TextView tv_name;
	private TextView tv_praise_num;
	private TextView tv_comment_num;
	private TextView tv_content;
	/** BitmapUtils */
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mastersay);

		// Both extras fall back to 0 when missing; statusBarHeight only feeds the page height in
		// addGoodsView, while masterId is reused for the request, the praise thumbid and the
		// comment id.
		statusBarHeight = getIntent().getIntExtra("statusbar_height", 0);
		masterId = getIntent().getIntExtra("masterid", 0);
		bitmapUtils = new BitmapUtils(this);

		// initView must run before requestData, because the success callback writes into the views
		// it looks up.
		initView();
		requestData();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		cfl = (CustomFrameLayout) findViewById(R.id.activity_mastersay_cfl);
		iv_praise = (ImageView) findViewById(R.id.activity_mastersay_iv_praise);
		iv_comment = (ImageView) findViewById(R.id.activity_mastersay_iv_comment);
		iv_share = (ImageView) findViewById(R.id.activity_mastersay_iv_share);
		tv_praise_num = (TextView) findViewById(R.id.activity_mastersay_tv_praise_num);
		tv_comment_num = (TextView) findViewById(R.id.activity_mastersay_tv_comment_num);
		tv_title = (TextView) findViewById(R.id.activity_mastersay_tv_title);
		tv_subtitle = (TextView) findViewById(R.id.activity_mastersay_tv_subtitle);
		tv_name = (TextView) findViewById(R.id.activity_mastersay_tv_name);
		tv_content = (TextView) findViewById(R.id.activity_mastersay_tv_content);
		iv_photo = (CircularImage) findViewById(R.id.activity_mastersay_iv_photo);
		iv_back = (ImageView) findViewById(R.id.activity_mastersay_titlebar_iv_back);
		iv_up = (ImageView) findViewById(R.id.activity_mastersay_ib_up);

		// The frame animation is loaded as a drawable and started by hand; without start() the
		// arrow stays on its first frame.
		AnimationDrawable animationDrawable = (AnimationDrawable) getResources()
				.getDrawable(R.anim.mastersay_arrow);
		iv_up.setBackgroundDrawable(animationDrawable);
		animationDrawable.start();

		// 点击事件监听
		iv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickCommentEvent();
			}
		});

		iv_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cfl.smoothUP();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	/** 成功回调 */
	IWebCallback sucessCallback = new IWebCallback() {
		@Override
		public void webCallback(String jsonString) {
			// On a failed response the dialog from requestData is hidden and the views keep their
			// layout defaults.
			if (!WebUtil.isSuccessCallback(jsonString)) {
				// 网络请求失败
				LoadingDialog.hideLoadingDialog();
				return;
			}
			// This single parsed object is captured by the praise and share listeners below, so
			// their later clicks see the flags and counts that clickPraiseEvent updates on it.
			final MasterSayEnty masterSayEnty = FastjsonTools.toJsonObj(
					jsonString, MasterSayEnty.class);
			tv_title.setText(masterSayEnty.getTitle());
			tv_subtitle.setText(masterSayEnty.getSubtitle());
			// The avatar is loaded only when an icon URL is present; otherwise the CircularImage
			// keeps whatever the layout gives it.
			if (!TextUtils.isEmpty(masterSayEnty.getMastericon())) {
				bitmapUtils.display(iv_photo, masterSayEnty.getMastericon());
			}

			// When the background bitmap arrives it is box-blurred, the translucent_bg_80 color
			// drawable is layered over it through compositeDrawable at offset 0,0, and the result
			// becomes the container background; a failed load changes nothing.
			bitmapUtils.display(cfl, masterSayEnty.getBgurl(),
					new BitmapLoadCallBack<CustomFrameLayout>() {
						@Override
						public void onLoadCompleted(
								CustomFrameLayout customFrameLayout,
								String s, Bitmap bitmap,
								BitmapDisplayConfig bitmapDisplayConfig,
								BitmapLoadFrom bitmapLoadFrom) {
							Drawable drawable1 = GaussianBlurUtil
									.BoxBlurFilter(bitmap);
							Drawable drawable2 = getResources().getDrawable(
									R.color.translucent_bg_80);
							Drawable drawable = ImageTools.compositeDrawable(
									drawable1, drawable2, 0, 0);

							customFrameLayout.setBackgroundDrawable(drawable);
						}

						@Override
						public void onLoadFailed(
								CustomFrameLayout customFrameLayout,
								String s, Drawable drawable) {

						}
					});

			tv_name.setText(masterSayEnty.getMastername());
			// The praise count arrives as a string; clickPraiseEvent later parses it as an int to
			// add one.
			tv_praise_num.setText(masterSayEnty.getAgreepoint());
			tv_comment_num.setText(masterSayEnty.getCommentpoint());

			if (masterSayEnty.isIspraise()) {
				iv_praise.setImageResource(R.drawable.zan2_icon_2);
			} else {
				iv_praise.setImageResource(R.drawable.zan2_icon_1);
			}
			// The check of isIspraise happens at click time, so once a praise succeeds and sets
			// the flag, further clicks only show the "already praised" toast.
			iv_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 是否登录
					if (TextUtils.isEmpty(SharePerferenceHelper.getToken())) {
						Intent i = new Intent(MasterSayActivity.this,
								LoginActivity.class);
						startActivity(i);
					} else {
						// 判断是否点过赞
						if (!masterSayEnty.isIspraise()) {
							clickPraiseEvent(masterSayEnty,
									String.valueOf(masterId), iv_praise,
									tv_praise_num);
						} else {
							Tools.toastShow("您已点过赞");
						}
					}
				}
			});
			iv_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showShareDialog(masterSayEnty);
				}
			});
			tv_content.setText(masterSayEnty.getMastermessage());
			// 初始化页面数据
			if (!TextUtils.isEmpty(masterSayEnty.getGoods())) {
				List<MasterSayGoodsInfo> goodsInfos = FastjsonTools
						.toJsonArray(masterSayEnty.getGoods(),
								MasterSayGoodsInfo.class);
				addGoodsView(goodsInfos);
			}
			LoadingDialog.hideLoadingDialog();
		}
	};

	/**
	 * 请求数据
	 */
	private void requestData() {
		// masterid is always sent; the token is added only for a logged-in user, so anonymous
		// users can still read the article.
		Map<String, String> params = new HashMap<>();
		params.put("masterid", String.valueOf(masterId));
		String token = SharePerferenceHelper.getToken();
		if (!TextUtils.isEmpty(token)) {
			params.put("token", token);
		}
		String url = WebUtil.toUrl("mastersay", WebUtil.MODULE_XUNXIAN, params);
		LoadingDialog.showLoadingDialog(this);
		// The failure callback only closes the loading dialog opened just above.
		WebUtil.sendRequest(url, null, sucessCallback, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	/**
	 * 布局载入商品
	 * 
	 * @param goodsInfos
	 */
	private void addGoodsView(List<MasterSayGoodsInfo> goodsInfos) {
		// Every page gets this height; with a 1920 px screen, a 72 px status bar and dip2px giving
		// 132 px, it is 1920 - 72 - 132 - 180 = 1536 px.
		final int height = Tools.getScreenHeight() - statusBarHeight
				- Tools.dip2px(this, 44.0F) - 180;
		LayoutInflater inflater = LayoutInflater.from(this);
		// 默认加一个空布局
		int size = goodsInfos.size();
		// Starting at -1 adds one blank translucent page before the goods, so n goods yield n + 1
		// pages; with an empty list the blank page itself is the last one and is added with true.
		for (int i = -1; i < size; i++) {
			final View view;
			if (i == -1) {
				view = new LinearLayout(this);
				view.setBackgroundResource(R.color.translucent_background);
			} else {
				final MasterSayGoodsInfo masterSayGoodsInfo = goodsInfos.get(i);
				view = inflater.inflate(R.layout.view_mastersay_item, null,
						true);
				ImageView iv_pic = (ImageView) view
						.findViewById(R.id.view_mastersay_item_iv_pic);
				iv_pic.measure(0, 0);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_pic
						.getLayoutParams();
				// 设置宽高
				params.width = Tools.getScreenWidth() - 148 - 150;
				// Width and height use the same expression, so the picture is square; on a 1080 px
				// wide screen it is 1080 - 148 - 150 = 782 px per side.
				params.height = Tools.getScreenWidth() - 148 - 150;
				iv_pic.setLayoutParams(params);

				bitmapUtils.display(iv_pic, masterSayGoodsInfo.getGoodsimage());

				// 获取item个子元素
				TextView tv_title = (TextView) view
						.findViewById(R.id.view_mastersay_item_tv_title);
				final TextView tv_now_price = (TextView) view
						.findViewById(R.id.view_mastersay_item_tv_now_price);
				final TextView tv_old_price = (TextView) view
						.findViewById(R.id.view_mastersay_item_tv_old_price);
				TextView tv_content = (TextView) view
						.findViewById(R.id.view_mastersay_item_tv_content);
				final ImageButton ib_fav = (ImageButton) view
						.findViewById(R.id.view_mastersay_item_ib_fav);
				ImageButton ib_cart = (ImageButton) view
						.findViewById(R.id.view_mastersay_item_ib_cart);

				// 设置item内容
				tv_title.setText(masterSayGoodsInfo.getGoodsname());
				tv_now_price.setText("￥" + masterSayGoodsInfo.getGoodsprice());
				// The market price is shown with a strikethrough over its whole length, next to
				// the current price prefixed with "￥".
				SpannableString sbs = new SpannableString(
						masterSayGoodsInfo.getGoodsmarketprice());
				sbs.setSpan(new StrikethroughSpan(), 0, sbs.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_old_price.setText(sbs);
				tv_content.setText(masterSayGoodsInfo.getGoodsintroduce());

				// 检测是否收藏
				if (masterSayGoodsInfo.isIsfav()) {
					ib_fav.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.xihuan_icon2));
				} else {
					ib_fav.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.xihuan_icon1));
				}

				// 设置监听事件
				((LinearLayout) ib_fav.getParent())
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 是否登录
								if (TextUtils.isEmpty(SharePerferenceHelper
										.getToken())) {
									Intent intent = new Intent(
											MasterSayActivity.this,
											LoginActivity.class);
									startActivity(intent);
								} else {
									// The flag is read at click time; addFavorite and
									// cancleFavorite flip it on success, so repeated clicks
									// alternate between adding and removing.
									if (masterSayGoodsInfo.isIsfav()) {
										cancleFavorite(ib_fav,
												masterSayGoodsInfo);
									} else {
										addFavorite(ib_fav, masterSayGoodsInfo);
									}
								}
							}
						});

				// 设置加入购物车监听
				((LinearLayout) ib_cart.getParent())
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								joinBuy(masterSayGoodsInfo);
							}
						});
				// A tap anywhere else on the page opens the goods detail screen for this goodsid.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MasterSayActivity.this,
								GoodDetailActivity.class);
						intent.putExtra(GoodDetailActivity.param_good_id,
								masterSayGoodsInfo.getGoodsid());
						startActivity(intent);
					}
				});
			}

			ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height);
			view.setLayoutParams(mlp);
			// Only the final page is added with true, marking the end of the sequence for the
			// container.
			if (i == size - 1) {
				cfl.addChildView(view, true);
			} else {
				cfl.addChildView(view, false);
			}
		}

	}

	/**
	 * 关注商品
	 * 
	 * @param ib_fav
	 * @param masterSayGoodsInfo
	 */
	private void addFavorite(final ImageButton ib_fav,
			final MasterSayGoodsInfo masterSayGoodsInfo) {
		// Built as the base URL, the token, then "/goodsid/0"; token "abc" and goods "12" give a
		// path ending in "abc/12/0".
		StringBuffer addFavoriteUrl = new StringBuffer(
				WebUtil.toUrl("http://api.shop.example:8080/addfavorites/android/")
						+ SharePerferenceHelper.getToken());
		String url = "/" + masterSayGoodsInfo.getGoodsid() + "/0";
		addFavoriteUrl.append(url);
		String urlLink = addFavoriteUrl.toString();
		WebUtil.sendRequest(urlLink, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				try {
					// The response carries a boolean "success"; on false its "message" is toasted,
					// and JSON errors are printed and otherwise ignored, leaving flag and icon
					// untouched.
					JSONObject favoriteResult = new JSONObject(jsonString);
					boolean success = favoriteResult.getBoolean("success");
					if (success) {
						masterSayGoodsInfo.setIsfav(true);
						Tools.toastShow("关注成功");
						ib_fav.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.xihuan_icon2));
					} else {
						String message = favoriteResult.getString("message");
						Tools.toastShow(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 取消关注商品
	 * 
	 * @param ib_fav
	 * @param masterSayGoodsInfo
	 */
	private void cancleFavorite(final ImageButton ib_fav,
			final MasterSayGoodsInfo masterSayGoodsInfo) {
		// Same token-then-goodsid layout as addFavorite but without the trailing "/0" segment.
		String removeGoodsUrl = WebUtil
				.toUrl("http://api.shop.example:8080/removefavgoods/android/")
				+ SharePerferenceHelper.getToken()
				+ "/"
				+ masterSayGoodsInfo.getGoodsid();
		WebUtil.sendRequest(removeGoodsUrl, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				try {
					JSONObject removeObj = new JSONObject(jsonString);
					boolean success = removeObj.getBoolean("success");
					if (success) {
						masterSayGoodsInfo.setIsfav(false);
						Tools.toastShow("取消关注成功");
						ib_fav.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.xihuan_icon1));
					} else {
						String message = removeObj.getString("message");
						Tools.toastShow(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 加入购物车
	 * 
	 * @param entry
	 *            商品对象
	 */
	private void joinBuy(MasterSayGoodsInfo entry) {
		try {
			// A non-numeric goodsid throws here and is caught at the end, so no cart request is
			// sent.
			int goodId = Integer.parseInt(entry.getGoodsid());
			String appid = SharePerferenceHelper.getAppId();
			long shop_id = 0;
			// The cart body always asks for one unit with shop id 0, plus the token and the stored
			// app id.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("usertoken", SharePerferenceHelper.getToken());
			jsonObject.put("appid", appid);
			jsonObject.put("goodid", goodId);
			jsonObject.put("shopid", shop_id);
			jsonObject.put("count", 1);

			String addCartUrl = WebUtil.toUrl("http://api.shop.example:8080/addtocart/android/");
			// Only one callback is given; its raw response goes straight to the dialog method.
			WebUtil.PostRequest(addCartUrl, jsonObject, new IWebCallback() {
				@Override
				public void webCallback(String jsonString) {
					// 弹出提醒
					showJoinBuyCarDialog(jsonString);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出购物车对话框
	 */
	private void showJoinBuyCarDialog(String jsonString) {
		try {
			JSONObject object = new JSONObject(jsonString);
			// Unlike the favorite responses, success here is the string field "status" equal to
			// "success".
			if (object.getString("status").equals("success")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The dialog is shown first and its window content is then replaced by the custom
				// layout, whose two buttons are looked up from that window.
				final AlertDialog dialog = builder.create();
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.dialog_join_cart);

				Button dialog_button_cancel = (Button) window
						.findViewById(R.id.dialog_button_cancel);
				dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				Button dialog_button_ok = (Button) window
						.findViewById(R.id.dialog_button_ok);
				dialog_button_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MasterSayActivity.this,
								GouwucheActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});
				// 购物车数量加一
				int count = SharePerferenceHelper.getCartGoodsCount() + 1;
				SharePerferenceHelper.saveCartGoodsCount(count);
			} else {
				String message = object.getString("message");
				Tools.toastShow(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点赞事件
	 * 
	 * @param masterSayEnty
	 * @param thumbid
	 * @param imageView
	 * @param textView
	 */
	private void clickPraiseEvent(final MasterSayEnty masterSayEnty,
			final String thumbid, final ImageView imageView,
			final TextView textView) {
		// Clicks stay disabled while the request is in flight; both the success and the failure
		// callback re-enable them, which keeps a second praise from being sent meanwhile.
		imageView.setClickable(false);
		Map<String, String> params = new HashMap<>();
		params.put("token", SharePerferenceHelper.getToken());
		params.put("type", "2");
		params.put("thumbid", thumbid);
		String url = WebUtil.toUrl("thumbsup", WebUtil.FIND_GOODS_MODULE, null);

		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				imageView.setClickable(true);
				try {
					JSONObject obj = new JSONObject(jsonString);
					boolean flag = obj.getBoolean("success");
					if (flag) {
						Tools.toastShow("点赞成功");
						masterSayEnty.setIspraise(true);
						// The string count is parsed, incremented and stored back, so "7" becomes
						// "8" before it is shown.
						masterSayEnty.setAgreepoint(""
								+ (Integer.parseInt(masterSayEnty
										.getAgreepoint()) + 1));
						imageView.setImageResource(R.drawable.zan2_icon_2);
						textView.setText("" + masterSayEnty.getAgreepoint());
					} else {
						String msg = obj.getString("message");
						Tools.toastShow(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				imageView.setClickable(true);
			}
		});
	}

	/**
	 * 判断是否登录，并跳转评论页面
	 */
	private void clickCommentEvent() {
		// 判断是否登录
		if (TextUtils.isEmpty(SharePerferenceHelper.getToken())) {
			// Without a token the user goes to login; otherwise the comment list opens with
			// commenttype 2 and this article's masterId.
			Intent i1 = new Intent(this, LoginActivity.class);
			startActivity(i1);
		} else {
			Intent i2 = new Intent(this, FindGoodCommentListActivity.class);
			i2.putExtra("commenttype", 2);
			i2.putExtra("commentid", masterId);
			startActivity(i2);
		}
	}

	/**
	 * 分享到社区
	 */
	public void showShareDialog(final MasterSayEnty masterSayEnty) {
		// Both share clients are initialised on each call, before the popup appears.
		ShareUtils.initWeixinShare(this);
		ShareUtils.initSinaShare(this);
		SharePopupWindow sharePopupWindow = new SharePopupWindow(this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// share content
						String title = masterSayEnty.getTitle();
						String content;
						// The description is capped at the first 20 characters: a 35-character
						// message gives its first 20, a 12-character one is used whole.
						if (masterSayEnty.getMastermessage().length() >= 20) {
							content = masterSayEnty.getMastermessage()
									.substring(0, 20);
						} else {
							content = masterSayEnty.getMastermessage();
						}
						String description = content;
						String imageUrl = masterSayEnty.getMastericon();

						int id = v.getId();
						switch (id) {
						case R.id.ib_share_weixin:
							// share to wechat friend
							ShareUtils.shareToWeixin(0,
									title, description,
									masterSayEnty.getShareurl(), imageUrl, false);
							break;
						case R.id.ib_share_pengyouquan:
							// share to wechat circle
							ShareUtils
									.shareToWeixin(1,
											title, description,
											masterSayEnty.getShareurl(),
											imageUrl, false);
							break;
						case R.id.ib_share_sina:
							// share to sina
							ShareUtils.sendMessage(MasterSayActivity.this,
									title, imageUrl, masterSayEnty.getShareurl(),
									false);
							break;
						}
					}
				});
		// The popup is anchored to the bottom of the window's decor view.
		sharePopupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 返回按钮
	 */
	private void goBack() {
		finish();
	}

	@Override
	public void onBackPressed() {
		// The back key routes through goBack, so it behaves like the title bar back icon.
		goBack();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is paired across onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
