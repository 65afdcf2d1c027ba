/*
 * Binds a list of BaseBaskSingleInfo posts to reusable rows inflated from share_order_top. Each
 * row shows the content text, praise and comment counts, clickable tag labels, and a strip of
 * thumbnails that chooses what the square large image shows. getView parses two JSON array strings
 * from each item on every bind: one for tags and one for goods images. It clears the old children
 * first, because row views are recycled. The click handlers cast the context to TagActivity to
 * open the login, tag, comment, detail and share screens, so the adapter needs a TagActivity
 * context. The selected thumbnail index is stored on the item, so the choice survives recycling.
 */
package com.mileza.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.fragment.MyViewGroup;
import com.mileza.fragment.SharePopupWindow;
import com.mileza.module.BaseBaskSingleInfo;
import com.mileza.ui.FindGoodCommentListActivity;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.ShareOrderPageActivity;
import com.mileza.ui.TagActivity;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.ShareUtils;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagListAdapter extends BaseAdapter {
	private Context context;
	private List<BaseBaskSingleInfo> list;
	private LayoutInflater inflater;
	/**
	 * One image loader, created once in the constructor, is shared by the large image and every
	 * thumbnail of every row.
	 */
	private BitmapUtils bitmapUtils;

	public TagListAdapter(Context context, List<BaseBaskSingleInfo> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so rows have no distinct ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A null convertView means there is no recycled row to reuse. The layout is inflated and
		// its views are looked up once, then cached through setTag. Later binds read them back
		// with getTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.share_order_top, null, true);

			viewHolder.ll_head = (LinearLayout) convertView
					.findViewById(R.id.view_share_order_top_ll_head);
			viewHolder.iv_type = (ImageView) convertView
					.findViewById(R.id.view_share_order_top_iv_type);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.view_share_order_top_tv_content);
			viewHolder.tv_praise_num = (TextView) convertView
					.findViewById(R.id.view_share_order_top_tv_praise_num);
			viewHolder.tv_comment_num = (TextView) convertView
					.findViewById(R.id.view_share_order_top_tv_comment_num);

			viewHolder.iv_big_pic = (ImageView) convertView
					.findViewById(R.id.view_share_order_top_iv_big_pic);
			viewHolder.iv_praise = (ImageView) convertView
					.findViewById(R.id.view_share_order_top_iv_praise);
			viewHolder.iv_comment = (ImageView) convertView
					.findViewById(R.id.view_share_order_top_iv_comment);
			viewHolder.iv_share = (ImageView) convertView
					.findViewById(R.id.view_share_order_top_iv_share);
			viewHolder.ll_small_pic = (LinearLayout) convertView
					.findViewById(R.id.view_share_order_top_ll_small_pic);
			viewHolder.mvg_tag = (MyViewGroup) convertView
					.findViewById(R.id.view_share_order_top_mvg_tag);
			viewHolder.fl_pic = (FrameLayout) convertView
					.findViewById(R.id.view_share_order_top_fl_pic);

			// Width and height are both set to the screen width, which makes the picture frame
			// square. This runs only when a row is inflated, because recycled rows keep these
			// params. The cast requires fl_pic's parent to be a LinearLayout.
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) viewHolder.fl_pic
					.getLayoutParams();
			layoutParams.width = Tools.getScreenWidth();
			layoutParams.height = Tools.getScreenWidth();
			viewHolder.fl_pic.setLayoutParams(layoutParams);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The header and the type icon are hidden on every bind in this list.
		viewHolder.ll_head.setVisibility(View.GONE);
		viewHolder.iv_type.setVisibility(View.GONE);

		final BaseBaskSingleInfo baseBaskSingleInfo = list.get(position);
		viewHolder.tv_content.setText(baseBaskSingleInfo
				.getBasksinglecontent());

		if (baseBaskSingleInfo.isIspraise()) {
			viewHolder.iv_praise.setImageResource(R.drawable.zan_icon_2);
		} else {
			viewHolder.iv_praise.setImageResource(R.drawable.zan_icon_1);
		}
		// Appending an empty string hands setText text rather than a number.
		viewHolder.tv_praise_num.setText(baseBaskSingleInfo.getPraise() + "");
		viewHolder.tv_comment_num.setText(baseBaskSingleInfo.getMessage() + "");
		
		// A final copy of the holder, so the click listeners below can use it.
		final ViewHolder holder = viewHolder;
		String tags = baseBaskSingleInfo.getTags();
		try {
			// A recycled row still holds the previous item's tags, so they are removed before new
			// ones are added.
			if(holder.mvg_tag.getChildCount() > 0){
				holder.mvg_tag.removeAllViews();
			}
			JSONArray jsonarr = new JSONArray(tags);
			int arrLen = jsonarr.length();
			for(int j = 0; j < arrLen; j ++){
				JSONObject jso = jsonarr.getJSONObject(j);
				// A missing "tagid" or "tagtitle" throws JSONException and stops the loop, but
				// tags already added stay. For example, [{"tagid":3,"tagtitle":"x"}] adds one red
				// label with a 30 px left margin, and clicking it opens TagActivity with tagtitle
				// "x" and tagid 3.
				final int tagId = jso.getInt("tagid");
				final TextView tv = new TextView(context);
				tv.setTextSize(14);
				tv.setTextColor(context.getResources().getColor(R.color.color_red1));
				ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				mlp.leftMargin = 30;
				tv.setLayoutParams(mlp);
				tv.setText(jso.getString("tagtitle"));
				tv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A toast shows the title and the id before the new screen starts.
						Tools.toastShow(tv.getText().toString() + "    " + tagId);
						Intent i = new Intent(context, TagActivity.class);
						i.putExtra("tagtitle", tv.getText().toString());
						i.putExtra("tagid", tagId);
						((TagActivity)context).startActivity(i);
					}
				});
				holder.mvg_tag.addView(tv);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// gallery 数据
		String goodsImages = baseBaskSingleInfo.getGoodsImags();
		try {
			// Thumbnails from the previous bind are cleared for the same reason as the tags.
			if (holder.ll_small_pic.getChildCount() > 0) {
				holder.ll_small_pic.removeAllViews();
			}
			JSONArray jsonArray = new JSONArray(goodsImages);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// optString returns an empty string for a missing key instead of throwing, unlike
				// getInt and getString above.
				final String bigImageUrl = jsonObject.optString("goodsfullimg");
				String smallImageUrl = jsonObject.optString("goodsimg");

				View view = inflater
						.inflate(R.layout.view_frame_pic, null, true);
				final View frame = view.findViewById(R.id.view_share_order_top_view_frame_1);
				ImageView iv_pic_1 = (ImageView) view
						.findViewById(R.id.view_share_order_top_iv_pic_1);

				// Only the thumbnail whose index equals the item's selectIndex loads into the
				// large image and shows its frame overlay. If selectIndex matches no index,
				// iv_big_pic is left as it was.
				if (i == baseBaskSingleInfo.getSelectIndex()) {
					bitmapUtils.display(viewHolder.iv_big_pic, bigImageUrl);
					frame.setVisibility(View.VISIBLE);
				} else {
					frame.setVisibility(View.INVISIBLE);
				}

				bitmapUtils.display(iv_pic_1, smallImageUrl);
				holder.ll_small_pic.addView(view);
				final int selectedIndex = i;
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The handler hides the overlay of every thumbnail in the strip. It
						// assumes each child is a FrameLayout whose child 0 is the overlay view.
						// It then shows this thumbnail's overlay, records the index on the item so
						// rebinds restore it, and loads the large image.
						int childCount = holder.ll_small_pic.getChildCount();
						for (int j = 0; j < childCount; j++) {
							FrameLayout fl = (FrameLayout) holder.ll_small_pic
									.getChildAt(j);
							fl.getChildAt(0)
									.setVisibility(View.INVISIBLE);
						}
						frame.setVisibility(View.VISIBLE);
						baseBaskSingleInfo.setSelectIndex(selectedIndex);
						bitmapUtils.display(holder.iv_big_pic, bigImageUrl);
					}
				});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 点赞
		final ViewHolder finalViewHolder1 = viewHolder;
		((LinearLayout) viewHolder.iv_praise.getParent())
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no stored token the user is sent to login. An item already praised
						// only gets a toast. Otherwise the request is sent with this bind's icon
						// and count views.
						if (TextUtils.isEmpty(SharePerferenceHelper.getToken())) {
							Intent i = new Intent(context, LoginActivity.class);
							((TagActivity) context).startActivity(i);
						} else if(baseBaskSingleInfo.isIspraise()){
							Tools.toastShow("您已点过赞");
						} else {
							sendZan(baseBaskSingleInfo,
									finalViewHolder1.iv_praise,
									finalViewHolder1.tv_praise_num);
						}
					}
				});

		// 评论
		((LinearLayout) viewHolder.iv_comment.getParent())
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Commenting also needs a token. Without one, the login screen opens
						// instead of the comment list.
						if (TextUtils.isEmpty(SharePerferenceHelper.getToken())) {
							Intent loginIntent = new Intent(context,
									LoginActivity.class);
							((TagActivity) context)
									.startActivity(loginIntent);
						} else {
							Intent commentIntent = new Intent(context,
									FindGoodCommentListActivity.class);
							// Comment type 1 is passed together with the post id.
							commentIntent.putExtra("commenttype", 1);
							commentIntent.putExtra("commentid",
									baseBaskSingleInfo.getBasksingleid());
							((TagActivity) context)
									.startActivity(commentIntent);
						}
					}
				});

		// 分享
		((LinearLayout) viewHolder.iv_share.getParent())
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sharing needs no token check.
						showShareDialog(baseBaskSingleInfo);
					}
				});


		// 跳转到晒单详情
		viewHolder.iv_big_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent detailIntent = new Intent(context,
						ShareOrderPageActivity.class);
				// The post id is passed as a String extra here, while the comment screen gets it
				// as returned by getBasksingleid.
				detailIntent.putExtra("basksingleid",
						baseBaskSingleInfo.getBasksingleid() + "");
				((TagActivity) context)
						.startActivity(detailIntent);
			}
		});

		return convertView;
	}

	/**
	 * Holds the views of one inflated row, so getView avoids repeated findViewById calls when a
	 * row is recycled.
	 */
	class ViewHolder {
		LinearLayout ll_head;
		ImageView iv_type;

		TextView tv_content;
		TextView tv_praise_num;
		TextView tv_comment_num;

		ImageView iv_big_pic;
		ImageView iv_praise;
		ImageView iv_comment;
		ImageView iv_share;
		LinearLayout ll_small_pic;
		MyViewGroup mvg_tag;

		FrameLayout fl_pic;
	}

	/**
	 * Posts token, type "1" and thumbid to the thumbsup action of the find-goods module. When
	 * "success" is true, it marks the item praised, raises its count by one (12 becomes 13), and
	 * swaps the icon and number text directly on the views passed in. Otherwise it toasts the
	 * server's "message".
	 */
	private void sendZan(final BaseBaskSingleInfo baseBaskSingleInfo,
			final ImageView img, final TextView tv_praise_num) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharePerferenceHelper.getToken());
		params.put("type", "1");
		params.put("thumbid", baseBaskSingleInfo.getBasksingleid() + "");

		String url = WebUtil.toUrl("thumbsup", WebUtil.FIND_GOODS_MODULE, null);
		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				try {
					JSONObject obj = new JSONObject(jsonString);
					boolean flag = obj.getBoolean("success");
					if (flag) {
						Tools.toastShow("点赞成功");
						baseBaskSingleInfo.setIspraise(true);
						baseBaskSingleInfo.setPraise(baseBaskSingleInfo
								.getPraise() + 1);
						img.setImageResource(R.drawable.zan_icon_2);
						tv_praise_num.setText(baseBaskSingleInfo.getPraise()
								+ "");
					} else {
						String msg = obj.getString("message");
						Tools.toastShow(msg);
					}
				} catch (Exception e) {
					// Malformed JSON or missing keys are only printed, so the row stays unchanged.
					e.printStackTrace();
				}
			}

		}, new IWebCallback() {

			// The second callback is empty and changes nothing.
			@Override
			public void webCallback(String jsonString) {
			}

		});

	}

	/** 显示选择分享方式 dialog */
	public void showShareDialog(final BaseBaskSingleInfo baseBaskSingleInfo) {
		// 初始化分享组件
		ShareUtils.initWeixinShare(context);
		// Both share SDKs are initialised each time the dialog opens, before any button is
		// pressed.
		ShareUtils.initSinaShare(context);

		SharePopupWindow sharePopupWindow = new SharePopupWindow(context,
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						// 分享的文字
						String str;
						// Title and description are the content cut to its first 50 characters. An
						// 80-character post is shared as its first 50; shorter posts are shared
						// whole.
						if (baseBaskSingleInfo.getBasksinglecontent().length() > 50) {
							str = baseBaskSingleInfo.getBasksinglecontent()
									.substring(0, 50);
						} else {
							str = baseBaskSingleInfo.getBasksinglecontent();
						}

						String title = str;
						String description = str;
						// Stays empty when there are no images or the JSON does not parse.
						String bigImageUrl = "";

						try {
							JSONArray jsonArray = new JSONArray(
									baseBaskSingleInfo.getGoodsImags());
							if (jsonArray.length() > 0) {
								// 第一张图片的大图地址
								bigImageUrl = jsonArray.getJSONObject(0)
										.optString("goodsfullimg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The clicked button's id picks the share call. The two WeChat buttons
						// differ only in the first argument, 0 or 1. Any other id shares nothing.
						switch (v.getId()) {
						case R.id.ib_share_weixin:
							ShareUtils.shareToWeixin(0, title, description,
									baseBaskSingleInfo.getShareurl(),
									bigImageUrl, false);
							break;
						case R.id.ib_share_pengyouquan:
							ShareUtils.shareToWeixin(1, title, description,
									baseBaskSingleInfo.getShareurl(),
									bigImageUrl, false);
							break;
						case R.id.ib_share_sina:
							ShareUtils.sendMessage((TagActivity)context, title,
									bigImageUrl, baseBaskSingleInfo.getShareurl(),
									false);
							break;
						default:
							break;
						}

					}
				});

		// The popup is anchored to the bottom of the TagActivity window's decor view.
		sharePopupWindow.showAtLocation(((TagActivity) context).getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
