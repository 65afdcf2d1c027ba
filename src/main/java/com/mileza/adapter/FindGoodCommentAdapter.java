/*
 * Shows the comments of a post or article in a recycled row made of an avatar, an author name, a
 * time and the comment text. Each row takes its views from a CommentHolder stored in the row's
 * tag.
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
import com.mileza.module.FindGoodComment;

import java.util.List;

/**
 * The comments under a post or an article, in the row the post page uses for its comments:
 * avatar, author, time and text.
 */
public class FindGoodCommentAdapter extends BaseAdapter {
    private Context context;
    private List<FindGoodComment> list;
    private BitmapUtils bitmapUtils;

    public FindGoodCommentAdapter(Context context, List<FindGoodComment> list) {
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
        CommentHolder holder;
        if (convertView == null) {
            // The row's views are looked up under these ids as they stand in the shared layout.
            convertView = View.inflate(context, R.layout.share_order_botten, null);
            holder = new CommentHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.refoundReson2);
            holder.name = (TextView) convertView.findViewById(R.id.refoundReson3);
            holder.time = (TextView) convertView.findViewById(R.id.refoundReson4);
            holder.content = (TextView) convertView.findViewById(R.id.refoundReson5);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }
        // Every text field is set on each bind, so a reused row never shows a previous comment's
        // text.
        FindGoodComment comment = list.get(position);
        holder.name.setText(comment.getAuthorname());
        holder.time.setText(comment.getConnectTime());
        holder.content.setText(comment.getComment());
        // When there is no avatar URL, the image is cleared instead of being left alone, so a
        // reused row does not keep another author's picture.
        if (!TextUtils.isEmpty(comment.getHeaderimage())) {
            bitmapUtils.display(holder.head, comment.getHeaderimage());
        } else {
            holder.head.setImageDrawable(null);
        }
        return convertView;
    }

    class CommentHolder {
        ImageView head;
        TextView name;
        TextView time;
        TextView content;
    }
}
