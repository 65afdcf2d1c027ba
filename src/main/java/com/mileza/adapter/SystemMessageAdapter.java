/*
 * Binds system messages to one of two row layouts chosen by message style. Style 1 shows a titled
 * image row that opens a web page, and every other style shows a text row that collapses to four
 * lines and has an expand toggle. getItemViewType and getViewTypeCount keep the two layouts in
 * separate recycling pools, so the tag cast in getView matches the reused row. The expand state
 * lives on each entity, so it survives recycling, and the last row gets extra bottom padding.
 */
package com.mileza.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.SystemMsgEnty;
import com.mileza.ui.StaticWebpageActivity;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
	/**
	 * Held by reference; getView reads it by position, and its last index decides which row gets
	 * bottom padding.
	 */
	private List<SystemMsgEnty> data;
	private Context context;
	private BitmapUtils bitmapUtils;// 网络图片加载框架

	public SystemMessageAdapter(Context context, List<SystemMsgEnty> data) {
		this.context = context;
		this.data = data;
		bitmapUtils = new BitmapUtils(context);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Style 0 maps to type 0 and style 1 to type 1; other styles fall back to BaseAdapter's
	 * default of 0, the text layout, which matches the != 1 test in getView.
	 */
	@Override
	public int getItemViewType(int position) {

		return data.get(position).getMessagestyle() == 0 ? 0
				: data.get(position).getMessagestyle() == 1 ? 1
						: super.getItemViewType(position);
	}

	/**
	 * Two pools, one per layout; every value getItemViewType returns must stay below this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * The TargetApi annotation covers setPaddingRelative below, which needs API 17.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder matching the message style is set, and the other stays null. Styles
		// other than 1 show as text (style 0), the view type getItemViewType gives them.
		Msg1ViewHolder msg1ViewHolder = null;
		Msg2ViewHolder msg2ViewHolder = null;
		final SystemMsgEnty systemMsgEnty = data.get(position);
		if (convertView == null) {
			if (systemMsgEnty.getMessagestyle() != 1) {
				msg1ViewHolder = new Msg1ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.xunxian, null, true);
				msg1ViewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.fastRegBtn);
				msg1ViewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.withdrawCashTitleId);
				msg1ViewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.withdrawcashMoneyText);
				msg1ViewHolder.view_line_2 = convertView
						.findViewById(R.id.withdrawcashMsgText);
				msg1ViewHolder.tv_expand = (TextView) convertView
						.findViewById(R.id.withdrawcashAddBankInfo);
				msg1ViewHolder.ll_expand = (LinearLayout) convertView
						.findViewById(R.id.withdrawcashAddBankBtn);
				msg1ViewHolder.iv_expand = (ImageView) convertView
						.findViewById(R.id.withdrawcashSubmitBtn);
				convertView.setTag(msg1ViewHolder);
			} else if (systemMsgEnty.getMessagestyle() == 1) {
				msg2ViewHolder = new Msg2ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						com.mileza.enjoylife.R.layout.view_system_msg_2, null, true);
				msg2ViewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.withdrawcashImgPreTitle);
				msg2ViewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.withdrawcashViewPagerId);
				msg2ViewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.wode_titlebar);
				msg2ViewHolder.iv_pic = (ImageView) convertView
						.findViewById(R.id.ll_wode);
				// 重新设置图片的宽和高，并赋值
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) msg2ViewHolder.iv_pic
						.getLayoutParams();
				// 屏幕的宽度-图片的边距
				int width = Tools.getScreenWidth() - Tools.dip2px(context, 60.0F);
				// The image spans the screen width minus the 60dp margin and is half as tall; if
				// the margin comes to 180 pixels on a 1080-pixel screen, the image is 900 by 450.
				lp.width = width;
				lp.height = width / 2;
				msg2ViewHolder.iv_pic.setLayoutParams(lp);

				convertView.setTag(msg2ViewHolder);
			}
		} else {
			// The cast relies on the view type: the list only hands back a row inflated for the
			// same layout, so its tag holds the matching holder.
			if (systemMsgEnty.getMessagestyle() != 1) {
				msg1ViewHolder = (Msg1ViewHolder) convertView.getTag();
			} else if (systemMsgEnty.getMessagestyle() == 1) {
				msg2ViewHolder = (Msg2ViewHolder) convertView.getTag();
			}
		}
		if (systemMsgEnty.getMessagestyle() != 1) {
			// The text follows the entity's expand flag on every bind, so a recycled row shows
			// this message's own state rather than the previous message's.
			if (!systemMsgEnty.isExpand()) {
				msg1ViewHolder.tv_content.setMaxLines(4);
				msg1ViewHolder.tv_expand.setText("展开");
			} else {
				msg1ViewHolder.tv_content.setMaxLines(Integer.MAX_VALUE);
				msg1ViewHolder.tv_expand.setText("收起");
			}
			msg1ViewHolder.tv_time.setText(systemMsgEnty.getDatetime());
			msg1ViewHolder.tv_title.setText(systemMsgEnty.getTitle());
			msg1ViewHolder.tv_content.setText(systemMsgEnty.getContent());
			final Msg1ViewHolder finalMsg1ViewHolder = msg1ViewHolder;
			// The expand bar and its divider appear only for content longer than four lines. The
			// text is measured once laid out: it is longer when its fourth line ends before the
			// text does (a collapsed layout holds four lines at most).
			msg1ViewHolder.tv_content.post(new Runnable() {

				@Override
				public void run() {
					Layout layout = finalMsg1ViewHolder.tv_content.getLayout();
					if (layout == null || layout.getLineEnd(Math.min(layout.getLineCount(), 4) - 1) >= finalMsg1ViewHolder.tv_content.getText().length()) {
						finalMsg1ViewHolder.ll_expand.setVisibility(View.GONE);
						finalMsg1ViewHolder.view_line_2.setVisibility(View.GONE);
					} else {
						finalMsg1ViewHolder.ll_expand.setVisibility(View.VISIBLE);
						finalMsg1ViewHolder.view_line_2.setVisibility(View.VISIBLE);
					}
				}
			});

			// A toggle writes the flag to the entity and updates the views directly, with no data
			// refresh; the arrow turns from 0 to 180 on expand and from 180 to 360 on collapse,
			// which ends at its starting orientation.
			msg1ViewHolder.ll_expand.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!systemMsgEnty.isExpand()) {
						systemMsgEnty.setExpand(true);
						finalMsg1ViewHolder.tv_content
								.setMaxLines(Integer.MAX_VALUE);
						finalMsg1ViewHolder.tv_expand.setText("收起");
						Tools.startRotateAnimation(finalMsg1ViewHolder.iv_expand,
								0.0F, 180.0F);
					} else {
						systemMsgEnty.setExpand(false);
						finalMsg1ViewHolder.tv_content.setMaxLines(4);
						finalMsg1ViewHolder.tv_expand.setText("展开");
						Tools.startRotateAnimation(finalMsg1ViewHolder.iv_expand,
								180.0F, 360.0F);
					}
				}
			});
		} else if (systemMsgEnty.getMessagestyle() == 1) {
			msg2ViewHolder.tv_time.setText(systemMsgEnty.getDatetime());
			msg2ViewHolder.tv_title.setText(systemMsgEnty.getTitle());
			msg2ViewHolder.tv_content.setText(systemMsgEnty.getContent());
			// bitmapUtils loads the picture from the message's image address into the recycled
			// ImageView.
			bitmapUtils.display(msg2ViewHolder.iv_pic,
					systemMsgEnty.getImage());
			// The whole row is the click target; WebUtil.toUrlForFirstPage turns the detail page
			// into a URL, which opens in StaticWebpageActivity with isrefresh_pre set to false.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							StaticWebpageActivity.class);
					String url = WebUtil.toUrlForFirstPage(systemMsgEnty
							.getDetailspage());
					intent.putExtra("url", url);
					intent.putExtra("isrefresh_pre", false);
					context.startActivity(intent);
				}
			});
		}
		// The last row gets 30 pixels of bottom padding, because setPaddingRelative takes pixels.
		if (position == data.size() - 1) {
			convertView.setPaddingRelative(0, 0, 0, 30);
		}
		return convertView;
	}

	// 文本布局的样式
	class Msg1ViewHolder {
		TextView tv_time;
		TextView tv_title;
		TextView tv_content;
		View view_line_2;
		TextView tv_expand;
		ImageView iv_expand;
		LinearLayout ll_expand;
	}

	// 图片布局的样式
	class Msg2ViewHolder {
		TextView tv_time;
		TextView tv_title;
		TextView tv_content;
		ImageView iv_pic;
	}

}
