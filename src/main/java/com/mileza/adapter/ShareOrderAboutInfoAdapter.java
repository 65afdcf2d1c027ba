/*
 * Shows the related posts below a post, one ShareOrderAboutItem per row: first image, post text,
 * like label and comment count. Rows come from nc_item_share_about and are recycled through an
 * AboutHolder tag. Each bind sets every view, and clears the image when the item has none, so a
 * reused row shows nothing of the post it held before.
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
import com.mileza.module.ShareOrderAboutItem;

import java.util.List;

/**
 * The related posts under a post: first picture, text, likes (marked when I liked it) and
 * comments. The screen opens a post on a tap.
 */
public class ShareOrderAboutInfoAdapter extends BaseAdapter {
    private Context context;
    private List<ShareOrderAboutItem> list;
    private BitmapUtils bitmapUtils;

    public ShareOrderAboutInfoAdapter(Context context, List<ShareOrderAboutItem> list) {
        this.context = context;
        this.list = list;
        // One loader serves the pictures of all rows.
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
        AboutHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.nc_item_share_about, null);
            holder = new AboutHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.nc_item_about_img);
            holder.content = (TextView) convertView.findViewById(R.id.nc_item_about_content);
            holder.praise = (TextView) convertView.findViewById(R.id.nc_item_about_praise);
            holder.message = (TextView) convertView.findViewById(R.id.nc_item_about_message);
            convertView.setTag(holder);
        } else {
            holder = (AboutHolder) convertView.getTag();
        }
        ShareOrderAboutItem item = list.get(position);
        // Only a non-empty URL starts a picture load.
        if (!TextUtils.isEmpty(item.getImg())) {
            bitmapUtils.display(holder.img, item.getImg());
        } else {
            // Without this, a recycled row would keep the picture of its previous post.
            holder.img.setImageDrawable(null);
        }
        holder.content.setText(item.getBasksinglecontent());
        // With isIfpraise true and 12 likes the label reads "已赞 12"; otherwise it reads "赞 12".
        holder.praise.setText((item.isIfpraise() ? "已赞 " : "赞 ") + item.getPraise());
        // For 3 comments this reads "评论 3".
        holder.message.setText("评论 " + item.getMessage());
        return convertView;
    }

    class AboutHolder {
        ImageView img;
        TextView content;
        TextView praise;
        TextView message;
    }
}
