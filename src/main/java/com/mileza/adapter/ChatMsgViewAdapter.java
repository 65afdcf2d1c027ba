/*
 * Feeds chat messages into a list view with two row layouts, one for the user's own messages and
 * one for other users' messages, chosen from each PersonalChatModule's ismine flag.
 * getItemViewType and getViewTypeCount tell the list to recycle rows only within the same type, so
 * a recycled convertView always has the matching layout. Each bind sets the message body and
 * sender name, shows the time only when the message asks for it, and loads the avatar with
 * BitmapUtils.
 */
package com.mileza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.module.PersonalChatModule;

import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {

    private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();
    private List<PersonalChatModule> coll;
    private LayoutInflater mInflater;
    private Context ctx;
    private BitmapUtils bitmapUtils;

    /**
     * Row type values returned from getItemViewType; they must stay within 0 to getViewTypeCount
     * minus one.
     */
    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    public ChatMsgViewAdapter(Context context, List<PersonalChatModule> coll) {
        ctx = context;
        this.coll = coll;
        mInflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);
    }

    public int getCount() {
        return coll.size();
    }

    public Object getItem(int position) {
        return coll.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        PersonalChatModule entity = coll.get(position);
        // Own messages map to IMVT_COM_MSG (0) and all others to IMVT_TO_MSG (1).
        if (entity.isIsmine()) {
            return IMsgViewType.IMVT_COM_MSG;
        } else {
            return IMsgViewType.IMVT_TO_MSG;
        }
    }

    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, here 0 and 1.
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PersonalChatModule entity = coll.get(position);

        boolean isComMsg = entity.isIsmine();

        ViewHolder viewHolder = null;
        // The layout is chosen only when inflating; reused views are already of the right type
        // because of getItemViewType.
        if (convertView == null) {
            if (isComMsg) {
                convertView = mInflater.inflate(R.layout.dialog_join_cart, null);
            } else {
                convertView = mInflater.inflate(R.layout.dialog_input, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.drawcash_detail_amount);
            viewHolder.timeText=(TextView) convertView.findViewById(R.id.drapdown_view_item_divider);
            viewHolder.tv_chathead=(ImageView)convertView.findViewById(R.id.drawcash_detail_titlebar);
            viewHolder.tv_chatname=(TextView)convertView.findViewById(R.id.drawcash_detail_account);
            viewHolder.isComMsg = isComMsg;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvContent.setText(entity.getBody());
        viewHolder.tv_chatname.setText(entity.getUsername());
        Log.i("flag",""+entity.isDisplaytime());
        // Each branch sets both text and visibility so a recycled row never keeps a timestamp from
        // a previous message.
        if(entity.isDisplaytime()){
            viewHolder.timeText.setText(entity.getMessagetime());
            viewHolder.timeText.setVisibility(View.VISIBLE);
        }else{
            viewHolder.timeText.setText("");
            viewHolder.timeText.setVisibility(View.GONE);
        }
        String imgUrl=entity.getIconurl();

        // An empty icon URL skips loading and clears the avatar a recycled row may still carry.
        if(TextUtils.isEmpty(imgUrl)){
            viewHolder.tv_chathead.setImageDrawable(null);
        }else{
            bitmapUtils.display(viewHolder.tv_chathead,imgUrl);
        }



        return convertView;
    }

    static class ViewHolder {
        public ImageView tv_chathead;
        public TextView tv_chatname;
        public TextView tvContent;
        public TextView timeText;//时间
        public boolean isComMsg = true;
    }
}
