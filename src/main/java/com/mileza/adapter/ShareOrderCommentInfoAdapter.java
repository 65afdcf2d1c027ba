/*
 * Shows comments on a shared order, one row per ShareOrderCommentItem with the author's avatar,
 * name, time and comment text. Rows are reused through the BankItemHolder kept in each view's tag.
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
import com.mileza.module.ShareOrderCommentItem;

import java.util.List;

public class ShareOrderCommentInfoAdapter extends BaseAdapter {
	private Context context;
	private List<ShareOrderCommentItem> list;
	private BitmapUtils bitmapUtils;
	public ShareOrderCommentInfoAdapter(Context context,
			List<ShareOrderCommentItem> list) {
		this.context = context;
		this.list = list;
		bitmapUtils=new BitmapUtils(context);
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
		// The id is just the row position, so an item's id changes if items before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankItemHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows reuse the stored
		// holder.
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.share_order_botten, null);
			holder = new BankItemHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.refoundReson2);
			holder.name = (TextView) convertView.findViewById(R.id.refoundReson3);
			holder.time = (TextView) convertView.findViewById(R.id.refoundReson4);
			holder.content = (TextView) convertView.findViewById(R.id.refoundReson5);
			convertView.setTag(holder);
		} else {
			holder = (BankItemHolder) convertView.getTag();
		}
		// All three texts are set on every bind, replacing whatever a recycled row showed.
		holder.name.setText(list.get(position).getAuthorname());
		holder.time.setText(list.get(position).getConnectTime());
		holder.content.setText(list.get(position).getComment());
		String img=list.get(position).getHeaderimage();
		// When img is null or empty, loading is skipped and the ImageView is cleared, so a
		// recycled row does not keep the previous row's avatar.
		if (!TextUtils.isEmpty(img)) {
			bitmapUtils.display(holder.head, img);
		} else {
			holder.head.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * Caches one row's four views so getView looks them up only once per inflated row.
	 */
	class BankItemHolder {
		ImageView head;
		TextView name;
		TextView time;
		TextView content;
	}
	
}
