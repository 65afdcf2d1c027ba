/*
 * Shows MyMessages entries as rows with a circular avatar, title, last message and date. Tapping a
 * row opens MessageDetailActivity for that conversation. Views are looked up once per inflated row
 * and kept in a MessageHolder stored as the row's tag. Each bind rewrites all three texts, the
 * image and the click listener.
 */
package com.mileza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.MyMessages;
import com.mileza.ui.MessageDetailActivity;
import com.mileza.utils.CircularImage;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<MyMessages> list;
	private BitmapUtils bitmapUtils;

	public MessageAdapter(Context context, List<MyMessages> list) {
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
		MessageHolder messageHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_message, null);
			messageHolder = new MessageHolder();
			messageHolder.cover_item_message = (CircularImage) convertView.findViewById(R.id.cover_item_message);
			messageHolder.tv_item_message_date = (TextView) convertView.findViewById(R.id.tv_item_message_date);
			messageHolder.tv_item_message_title = (TextView) convertView.findViewById(R.id.tv_item_message_title);
			messageHolder.tv_item_message_msg = (TextView) convertView.findViewById(R.id.tv_item_message_msg);
			// Clicks go to this dedicated view inside the row layout, not to the row itself.
			messageHolder.view_item_message_click = convertView.findViewById(R.id.view_item_message_click);
			convertView.setTag(messageHolder);
		} else {
			messageHolder = (MessageHolder) convertView.getTag();
		}
		// Final so the click listener reads the item bound at this position, not whichever item
		// the recycled row showed before.
		final MyMessages messages = list.get(position);
		String image = messages.getImage();
		String name = messages.getName();
		String lastMessage = messages.getLastmessage();
		String date = messages.getLastdate();
		messageHolder.tv_item_message_date.setText(date);
		messageHolder.tv_item_message_msg.setText(lastMessage);
		messageHolder.tv_item_message_title.setText(name);
		bitmapUtils.display(messageHolder.cover_item_message, image);
		messageHolder.view_item_message_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MessageDetailActivity.class);
				intent.putExtra("name", messages.getName());
				// Appending "" turns the type into a String extra, so the receiver reads it with
				// getStringExtra.
				intent.putExtra("type", messages.getType()+"");
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Filled once when a row is inflated, then reused through the row's tag on later binds.
	 */
	class MessageHolder {
		CircularImage cover_item_message;
		TextView tv_item_message_date;
		TextView tv_item_message_title;
		TextView tv_item_message_msg;
		View view_item_message_click;
	}
}
