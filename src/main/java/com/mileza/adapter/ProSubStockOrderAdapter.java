/*
 * Shows stock order goods in a list and lets the user approve or refuse an order. getView binds
 * each ProStockOrderGoodsInfo into a recycled row. It picks which status view to show from the
 * adapter's type and the item's status, and fills up to nine text views from the item's JSON
 * words. Approving goes through showConfirmDialog before examineStock, while refusing calls
 * examineStock directly. examineStock sends the review request; on success it updates the item's
 * status in place, redraws the list and asks the owning fragment to reset its page index and
 * request data again.
 */
package com.mileza.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.fragment.CustomTextView;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.ProSubStockOrderFragment;
import com.mileza.module.ProStockOrderGoodsInfo;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProSubStockOrderAdapter extends BaseAdapter {

	private Context context;
	private List<ProStockOrderGoodsInfo> goodsInfos;
	/**
	 * One loader, with its cache under Tools.getCacheDir(), is shared by all rows to display item
	 * images.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Owner of the list; after a successful review examineStock calls its resetPageIndex and then
	 * requestData so the list is reloaded.
	 */
	private ProSubStockOrderFragment fragment;
	/**
	 * List mode chosen by the caller: getView handles 0 and 1, and with any other value the three
	 * status views are not touched at all.
	 */
	private int type ;

	public ProSubStockOrderAdapter(Context context,
			ProSubStockOrderFragment fragment, int type,
			List<ProStockOrderGoodsInfo> goodsInfos) {
		this.context = context;
		this.fragment = fragment;
		this.type = type;
		this.goodsInfos = goodsInfos;
		bitmapUtils = new BitmapUtils(context, Tools.getCacheDir());
	}

	@Override
	public int getCount() {
		return goodsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is given; its holder is stored in the tag
		// so later binds skip the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.withdrawcash_img_pre, null, true);
			viewHolder.tv_paytype = (CustomTextView) convertView
					.findViewById(R.id.activity_system_message_ll_expand);
			viewHolder.tv_num = (CustomTextView) convertView
					.findViewById(R.id.activity_system_message_tv_expand);
			viewHolder.tv_buyer_name = (CustomTextView) convertView
					.findViewById(R.id.activity_system_message_iv_expand);
			viewHolder.tv_buyer_level = (CustomTextView) convertView
					.findViewById(R.id.activity_system_message2_tv_time);
			viewHolder.tv_phone = (CustomTextView) convertView
					.findViewById(R.id.activity_system_message2_tv_title);
			viewHolder.tv_state = (TextView) convertView
					.findViewById(R.id.activity_system_message2_iv_pic);
			viewHolder.iv_state = (ImageView) convertView
					.findViewById(R.id.activity_system_message2_tv_content);
			viewHolder.ll_state = (LinearLayout) convertView
					.findViewById(R.id.view_webpage_webview);
			viewHolder.btn_agree = (Button) convertView
					.findViewById(R.id.fram_rl);
			viewHolder.btn_refuse = (Button) convertView
					.findViewById(R.id.fram_btn_refresh);

			viewHolder.iv_pic = (ImageView) convertView
					.findViewById(R.id.view_welcome_tv_title);
			viewHolder.tv_name = (CustomTextView) convertView
					.findViewById(R.id.view_welcome_tv_text);
			viewHolder.tv_price = (CustomTextView) convertView
					.findViewById(R.id.view_welcome_btn_ok);
			viewHolder.tv_count = (CustomTextView) convertView
					.findViewById(R.id.weixinLoginTitle);
			viewHolder.tv_amount = (CustomTextView) convertView
					.findViewById(R.id.weixinHeadId);
			viewHolder.tv_time = (CustomTextView) convertView
					.findViewById(R.id.weixinLoginName);
			// The order of this array is the order in which the JSON word objects are applied
			// below: index 0 goes to tv_paytype and index 8 to tv_time. tv_name is left out
			// because it is set from getName instead.
			viewHolder.textViews = new CustomTextView[] {
					viewHolder.tv_paytype, viewHolder.tv_num,
					viewHolder.tv_buyer_name, viewHolder.tv_buyer_level,
					viewHolder.tv_phone, viewHolder.tv_price,
					viewHolder.tv_count, viewHolder.tv_amount, viewHolder.tv_time };
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listeners below capture this row's item.
		final ProStockOrderGoodsInfo proStockOrderGoodsInfo = goodsInfos.get(position);
		bitmapUtils.display(viewHolder.iv_pic,
				proStockOrderGoodsInfo.getImage());

		// 0: all orders, 1: orders under review
		if (type == 0) {
			// All three status views are hidden first because the row may be recycled from one
			// whose status showed a different view; the branches then re-show at most one.
			viewHolder.tv_state.setVisibility(View.GONE);
			viewHolder.iv_state.setVisibility(View.GONE);
			viewHolder.ll_state.setVisibility(View.GONE);
			// Status 0 shows the agree and refuse buttons. Statuses 2 and 4 show the images for
			// the results examineStock writes back: 2 after approving, 4 after refusing. Any other
			// status leaves all three hidden.
			if (proStockOrderGoodsInfo.getStatus() == 0) {
				viewHolder.ll_state.setVisibility(View.VISIBLE);
				viewHolder.btn_agree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Approval asks for confirmation first; review type "0" is sent only from
						// the dialog's confirm button.
						showConfirmDialog("请确认已收到进货款再通过库存审核",proStockOrderGoodsInfo, "0");
					}
				});
				viewHolder.btn_refuse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Refusal sends review type "1" at once, without a dialog.
						examineStock(proStockOrderGoodsInfo, "1");
					}
				});
			} else if (proStockOrderGoodsInfo.getStatus() == 2) {
				viewHolder.iv_state.setVisibility(View.VISIBLE);
				viewHolder.iv_state
						.setImageResource(com.mileza.enjoylife.R.drawable.yitongguo_pic);
			} else if (proStockOrderGoodsInfo.getStatus() == 4) {
				viewHolder.iv_state.setVisibility(View.VISIBLE);
				viewHolder.iv_state
						.setImageResource(com.mileza.enjoylife.R.drawable.yijujue_pic);
			}
		} else if (type == 1) {
			viewHolder.tv_state.setVisibility(View.GONE);
			viewHolder.iv_state.setVisibility(View.GONE);
			viewHolder.ll_state.setVisibility(View.GONE);
			// In the under-review list, status 1 shows a text label, 2 shows the same approved
			// image as type 0, and 3 shows a separate drawable.
			if (proStockOrderGoodsInfo.getStatus() == 1) {
				viewHolder.tv_state.setVisibility(View.VISIBLE);
				viewHolder.tv_state.setText("审核中...");
			} else if (proStockOrderGoodsInfo.getStatus() == 2) {
				viewHolder.iv_state.setVisibility(View.VISIBLE);
				viewHolder.iv_state.setImageResource(com.mileza.enjoylife.R.drawable.yitongguo_pic);
			} else if (proStockOrderGoodsInfo.getStatus() == 3) {
				viewHolder.iv_state.setVisibility(View.VISIBLE);
				viewHolder.iv_state.setImageResource(R.drawable.zhutushezhi_icon);
			}
		}

		viewHolder.tv_name.setText(proStockOrderGoodsInfo.getName());
		JSONArray jsonArray;
		try {
			// words holds a JSON array of objects, applied by index to textViews.
			jsonArray = new JSONArray(proStockOrderGoodsInfo.getWords());
			int len = jsonArray.length();
			// Stops at the shorter of the two lengths. With 12 objects only the first 9 are set;
			// with 3 objects, textViews[3] to textViews[8] are not touched in this bind.
			for (int i = 0; i < len && i < viewHolder.textViews.length; ++i) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				viewHolder.textViews[i].setText(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}
	
	/**
	 * type here is the review action ("0" approve, "1" refuse), not the adapter's list type field;
	 * text is the message shown above the buttons.
	 */
	public void showConfirmDialog(String text,
			final ProStockOrderGoodsInfo proStockOrderGoodsInfo, final String type) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dingdan_manage_page_item);
		dialog.getWindow()
				.setBackgroundDrawable(new BitmapDrawable());
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// The dialog is 90% of the screen width, truncated to an int: 1080 px gives 972 px. Its
		// height wraps the content.
		int w = (int) (width * 0.9);
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.width = w;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.alpha = 1.0f;
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);
		TextView tv_message = (TextView) dialog
				.findViewById(R.id.feedbackTitle);
		Button btn_up = (Button) dialog.findViewById(R.id.feedContentId);
		Button btn_down = (Button) dialog.findViewById(R.id.modify_password_new_psd_tv_count);

		tv_message.setText(text);
		
		btn_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before the request starts; a type other than "0" or "1"
				// only closes it.
				dialog.dismiss();
				if(type.equals("0")){
					examineStock(proStockOrderGoodsInfo, "0");
				}else if(type.equals("1")){
					examineStock(proStockOrderGoodsInfo, "1");
				}
			}
		});
		dialog.show();
	}
	
	
	/**
	 * Sends the review for one order, identified by its formid together with the stored token, and
	 * shows a loading dialog that both callbacks hide.
	 */
	private void examineStock(final ProStockOrderGoodsInfo proStockOrderGoodsInfo, final String type) {
		LoadingDialog.showLoadingDialog(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePerferenceHelper.getToken());
		map.put("formid", proStockOrderGoodsInfo.getFormid());
		map.put("type", type);
		String url = WebUtil.toUrl("myreview", WebUtil.PRO_ORDER, map);
		WebUtil.sendRequest(url, null, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				// A reply that is not a success only hides the loading dialog; the item's status
				// is left as it was.
				if (WebUtil.isSuccessCallback(jsonString)) {
					// Writing 2 or 4 matches the statuses getView draws as approved or refused, so
					// notifyDataSetChanged shows the result before the fragment's reload comes
					// back.
					if(type.equals("0")){
						proStockOrderGoodsInfo.setStatus(2);
					}else if(type.equals("1")){
						proStockOrderGoodsInfo.setStatus(4);
					}
					notifyDataSetChanged();
					fragment.resetPageIndex();
					fragment.requestData();
					Tools.toastShow("审核成功");
				}
			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	/**
	 * Holds a row's views so getView looks them up only once per inflated row.
	 */
	class ViewHolder {
		LinearLayout ll_state;
		TextView tv_state;
		ImageView iv_state;
		Button btn_agree;
		Button btn_refuse;

		CustomTextView tv_paytype;
		CustomTextView tv_num;
		CustomTextView tv_buyer_name;
		CustomTextView tv_buyer_level;
		CustomTextView tv_phone;

		ImageView iv_pic;
		CustomTextView tv_name;
		CustomTextView tv_price;
		CustomTextView tv_count;
		CustomTextView tv_amount;
		CustomTextView tv_time;
		CustomTextView[] textViews;
	}

}
