/*
 * Lists invitation details: each YaoQingMinxiEntity fills a recycled row with its shop name, its
 * open time and, when present, its shop logo loaded through a BitmapUtils instance owned by the
 * adapter.
 */
package com.mileza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.YaoQingMinxiEntity;

import java.util.List;

/**
 * 邀请明细适配器
 */
public class InviteMingxiAdapter extends BaseAdapter {
	private BitmapUtils bitmapUtils;
	private Context context;
	private List<YaoQingMinxiEntity> list;

	public InviteMingxiAdapter(Context context,List<YaoQingMinxiEntity> list) {
		this.context = context;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InviteMingXiHolder holder;
		
		if (convertView==null) {
			// New rows are inflated and their three views found once; recycled rows reuse the
			// holder from the tag.
			convertView = View.inflate(context, R.layout.login, null);
			holder = new InviteMingXiHolder();
			holder.inviteMingxiHead = (ImageView) convertView.findViewById(R.id.tv_login_forget);
			holder.inviteMingxiName = (TextView) convertView.findViewById(R.id.login_tv1);
			holder.inviteMingxiTime = (TextView) convertView.findViewById(R.id.ib_login_wechat1);
			convertView.setTag(holder);
		} else {
			holder = (InviteMingXiHolder)convertView.getTag();
		}
		
		holder.inviteMingxiName.setText(list.get(position).getShopname());
		holder.inviteMingxiTime.setText(list.get(position).getOpentime());
		String img = list.get(position).getShoplogo();
		// The logo is requested only for a non-empty address. With a null or empty one the image
		// view is left unchanged, so a recycled row keeps whatever picture it showed before.
		if (!TextUtils.isEmpty(img)) {
			bitmapUtils.display(holder.inviteMingxiHead, img);
		} 		

		return convertView;
	}

	/**
	 * Holds one row's child views so findViewById runs only at creation.
	 */
	class InviteMingXiHolder {
		ImageView inviteMingxiHead;
		TextView inviteMingxiName;
		TextView inviteMingxiTime;
	}
}
