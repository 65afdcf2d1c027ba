/*
 * Lists browsed-goods history. Each ScanHistoryEnty becomes a row with an image, name, price, time
 * and a struck-through market price, and tapping a row opens ProGoodDetailActivity for that
 * entry's good id. Views are recycled through a ViewHolder kept in each row's tag.
 */
package com.mileza.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.ScanHistoryEnty;
import com.mileza.ui.ProGoodDetailActivity;

import java.util.List;

public class ScanHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<ScanHistoryEnty> goodList;
	private BitmapUtils bitmapUtils;
	class ViewHolder {
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_price;
		TextView tv_marketprice;
		TextView tv_time;
		
	}
	public ScanHistoryAdapter(Context context, List<ScanHistoryEnty> goodList) {
		super();
		this.context = context;
		this.goodList = goodList;
		bitmapUtils = new BitmapUtils(context);
	}

	
	
	
	@Override
	public int getCount() {
		return goodList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		// Only a newly inflated row gets its views looked up and is marked long-clickable;
		// recycled rows keep both from their first bind.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_system_msg_2, null, true);
			mViewHolder.iv_pic = (ImageView) convertView
					.findViewById(R.id.order_detail_no_refund_tv_payment);
			mViewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.order_detail_no_refund_tv_phone);
			mViewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.order_detail_no_refund_tv_name_phone);
			mViewHolder.tv_marketprice = (TextView) convertView
					.findViewById(R.id.order_detail_no_refund_tv_name_address);
			mViewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.order_detail_no_refund_tv_address);
			convertView.setTag(mViewHolder);
			convertView.setLongClickable(true);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		bitmapUtils.display(mViewHolder.iv_pic, goodList.get(position).getGoods_image());
		mViewHolder.tv_name.setText(goodList.get(position).getGoods_name());
		// Prices are shown as the currency sign followed by the value exactly as returned.
		mViewHolder.tv_price.setText("￥"+goodList.get(position).getGoodsprice());
		mViewHolder.tv_time.setText(goodList.get(position).getScanftime());
		String marke_price = "￥"+goodList.get(position).getGoodsmarketprice();
		// The strikethrough covers the whole string, sign included: "￥99" has length 3, so the
		// span runs from 0 to 3.
		SpannableString sbs = new SpannableString(marke_price);
		sbs.setSpan(new StrikethroughSpan(), 0, sbs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//中间横线
		mViewHolder.tv_marketprice.setText(sbs);
		// The listener is set again on every bind, so a recycled row opens the entry now at its
		// position. goodList is read when the click happens, so it reflects the list's contents at
		// that moment.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProGoodDetailActivity.class);
				intent.putExtra(ProGoodDetailActivity.param_good_id, goodList.get(position).getGoodid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
