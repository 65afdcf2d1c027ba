/*
 * Lists private chats with one row per PersonalChatItem, showing the partner's name, last message,
 * last date and head image. Rows are inflated from dialog_input once and then recycled through a
 * ViewHolder stored as the view's tag. Each getView rewrites all four views, clearing the head
 * image first. A new image is loaded through BitmapUtils only when the item has a head image URL.
 */
package com.mileza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.PersonalChatItem;

import java.util.List;

/**
 * 私聊会话列表: one row per chat, with the partner's head image and name, the latest message and
 * its date. The row reuses the chat message row of ChatMsgViewAdapter.
 */
public class PersonalMessageListAdapter extends BaseAdapter {

    private Context context;
    private List<PersonalChatItem> list;
    private BitmapUtils bitmapUtils;

    public PersonalMessageListAdapter(Context context, List<PersonalChatItem> list) {
        this.context = context;
        this.list = list;
        // One loader serves the head images of every row in this list.
        this.bitmapUtils = new BitmapUtils(context);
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
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, so the layout_ attributes on the layout's root
            // are not applied against the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.drawcash_detail_titlebar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.drawcash_detail_account);
            holder.tv_message = (TextView) convertView.findViewById(R.id.drawcash_detail_amount);
            holder.tv_date = (TextView) convertView.findViewById(R.id.drapdown_view_item_divider);
            // The holder saves four findViewById lookups each time this row is reused for another
            // chat.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PersonalChatItem item = list.get(position);
        holder.tv_name.setText(item.getChatname());
        holder.tv_message.setText(item.getLastmessage());
        holder.tv_date.setText(item.getLastdate());
        String head = item.getHeadimage();
        // A recycled row would otherwise keep the previous chat's head image.
        holder.iv_head.setImageDrawable(null);
        // An empty or null URL leaves the cleared image blank instead of starting a load.
        if (!TextUtils.isEmpty(head)) {
            bitmapUtils.display(holder.iv_head, head);
        }
        return convertView;
    }

    /**
     * The class is static, so a holder keeps no reference to its adapter.
     */
    static class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_message;
        TextView tv_date;
    }
}
