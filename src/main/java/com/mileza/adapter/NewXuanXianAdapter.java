/*
 * Feeds the discovery list from XunXianInfo items, using two recycled row kinds: a shared feed row
 * for featured shops and master articles, and a post row built by getBaskSingleView. Post rows
 * rebuild their tag and thumbnail views on every bind from JSON strings on the post. Per-post
 * state such as the like flag, like count and selected picture is kept on the BaskSingleInfo, so
 * it survives recycling. Taps open other screens through the activity. Likes go to the server in
 * sendZan and update the row in place, and shares go through a SharePopupWindow anchored on the
 * list view.
 */
package com.mileza.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.fragment.MyViewGroup;
import com.mileza.fragment.SharePopupWindow;
import com.mileza.module.BaskSingleInfo;
import com.mileza.module.MasterSayInfo;
import com.mileza.module.StarShopInfo;
import com.mileza.module.XunXianInfo;
import com.mileza.ui.FindGoodCommentListActivity;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.MasterSayActivity;
import com.mileza.ui.NewXunXianActivity;
import com.mileza.ui.ShareOrderPageActivity;
import com.mileza.ui.ShopPreviewActivity;
import com.mileza.ui.TagActivity;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.ShareUtils;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The discovery feed (寻鲜): featured shops (type 0) and master articles (type 1) open their page;
 * posts (type 2) show their pictures, text and tags and can be liked, commented and shared. A
 * like or a comment needs a login, started for result 1 so the screen reloads the feed after it.
 */
public class NewXuanXianAdapter extends BaseAdapter {
    /**
     * This request code is passed to the login screen from both the like and the comment handlers.
     */
    private static final int REQUEST_LOGIN = 1;

    private NewXunXianActivity activity;
    /**
     * Used only as the anchor view for the share popup.
     */
    private PullToRefreshListView listView;
    private List<XunXianInfo> list;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;

    public NewXuanXianAdapter(NewXunXianActivity activity, PullToRefreshListView listView,
            List<XunXianInfo> list) {
        this.activity = activity;
        this.listView = listView;
        this.list = list;
        inflater = LayoutInflater.from(activity);
        bitmapUtils = new BitmapUtils(activity);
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

    /**
     * The two types must agree with getItemViewType, so that the list hands back only rows of the
     * same kind for reuse.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Posts (type 2) map to view type 1, and every other type shares view type 0. For example,
        // a shop and an article can reuse each other's rows, but a post row never reuses either.
        return list.get(position).getType() == 2 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XunXianInfo info = list.get(position);
        // Posts leave here before the FeedHolder lookup, because their recycled rows carry a
        // BaskHolder instead.
        if (info.getType() == 2) {
            return getBaskSingleView(info.getBaskSingleInfo(), convertView);
        }
        FeedHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nc_item_feed, null);
            holder = new FeedHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.nc_feed_img);
            holder.icon = (ImageView) convertView.findViewById(R.id.nc_feed_icon);
            holder.title = (TextView) convertView.findViewById(R.id.nc_feed_title);
            holder.text = (TextView) convertView.findViewById(R.id.nc_feed_text);
            holder.name = (TextView) convertView.findViewById(R.id.nc_feed_name);
            convertView.setTag(holder);
        } else {
            holder = (FeedHolder) convertView.getTag();
        }
        // Any type other than 0 or 2 falls to the article branch.
        if (info.getType() == 0) {
            final StarShopInfo shop = info.getStarShopInfo();
            bitmapUtils.display(holder.img, shop.getShopimg());
            // The icon and name are reset in both branches, because a shop row may reuse a row
            // that last showed an article.
            holder.icon.setVisibility(View.GONE);
            holder.title.setText(shop.getShopname());
            holder.text.setText(shop.getDescription());
            holder.name.setText("");
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ShopPreviewActivity.class);
                    intent.putExtra("shopid", shop.getShopid() + "");
                    activity.startActivity(intent);
                }
            });
        } else {
            final MasterSayInfo master = info.getMasterSayInfo();
            bitmapUtils.display(holder.img, master.getBgurl());
            holder.icon.setVisibility(View.VISIBLE);
            bitmapUtils.display(holder.icon, master.getMastericon());
            holder.title.setText(master.getTitle());
            holder.text.setText(master.getSubtitle());
            holder.name.setText(master.getMastername());
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MasterSayActivity.class);
                    // The activity's status bar height is passed along to the article screen.
                    intent.putExtra("statusbar_height", activity.statusBarHeight);
                    intent.putExtra("masterid", master.getMasterid());
                    activity.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Binds one post row. The view lookup and the square picture size happen only when the row is
     * first inflated, and everything else runs on every bind. Tags and thumbnails are rebuilt from
     * the post's JSON strings, and the picture, like, comment and share handlers are replaced, so
     * a reused row acts on the current post.
     */
    private View getBaskSingleView(final BaskSingleInfo bask, View convertView) {
        final BaskHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nc_item_bask_single, null);
            holder = new BaskHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.nc_bask_photo);
            holder.name = (TextView) convertView.findViewById(R.id.nc_bask_name);
            holder.time = (TextView) convertView.findViewById(R.id.nc_bask_time);
            holder.fl_pic = (FrameLayout) convertView.findViewById(R.id.nc_bask_fl_pic);
            holder.big_pic = (ImageView) convertView.findViewById(R.id.nc_bask_big_pic);
            holder.ll_small_pic = (LinearLayout) convertView.findViewById(R.id.nc_bask_ll_small_pic);
            holder.content = (TextView) convertView.findViewById(R.id.nc_bask_content);
            holder.mvg_tag = (MyViewGroup) convertView.findViewById(R.id.nc_bask_mvg_tag);
            holder.iv_praise = (ImageView) convertView.findViewById(R.id.nc_bask_iv_praise);
            holder.praise_num = (TextView) convertView.findViewById(R.id.nc_bask_praise_num);
            holder.comment_num = (TextView) convertView.findViewById(R.id.nc_bask_comment_num);
            holder.praise = convertView.findViewById(R.id.nc_bask_praise);
            holder.comment = convertView.findViewById(R.id.nc_bask_comment);
            holder.share = convertView.findViewById(R.id.nc_bask_share);
            // The picture is a square as wide as the screen.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.fl_pic.getLayoutParams();
            // The width and height both come from the screen width, so the picture frame is a
            // square as wide as the screen.
            lp.width = Tools.getScreenWidth();
            lp.height = Tools.getScreenWidth();
            holder.fl_pic.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (BaskHolder) convertView.getTag();
        }

        bitmapUtils.display(holder.photo, bask.getUserimg());
        holder.name.setText(bask.getBasksinglename());
        holder.time.setText(bask.getBasksingletime());
        holder.content.setText(bask.getBasksinglecontent());
        // The icon and count follow the post's own praise fields, which sendZan updates after a
        // successful like.
        holder.iv_praise.setImageResource(bask.isIspraise() ? R.drawable.zan_icon_2 : R.drawable.zan_icon_1);
        holder.praise_num.setText(bask.getPraise() + "");
        holder.comment_num.setText(bask.getMessage() + "");

        // Old tags are removed first, because a reused row still holds the tag views of the post
        // it showed before.
        holder.mvg_tag.removeAllViews();
        try {
            // getTags must be a JSON array of objects. For example, [{"tagid":3,"tagtitle":"x"}]
            // gives one clickable tag that opens TagActivity with id 3 and title x.
            JSONArray tags = new JSONArray(bask.getTags());
            for (int i = 0; i < tags.length(); i++) {
                JSONObject tag = tags.getJSONObject(i);
                final int tagId = tag.optInt("tagid");
                final String tagTitle = tag.optString("tagtitle");
                TextView tv = new TextView(activity);
                tv.setTextSize(14);
                tv.setTextColor(activity.getResources().getColor(R.color.color_red1));
                ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The margin is in pixels, not dp.
                mlp.leftMargin = 30;
                tv.setLayoutParams(mlp);
                tv.setText(tagTitle);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, TagActivity.class);
                        intent.putExtra("tagtitle", tagTitle);
                        intent.putExtra("tagid", tagId);
                        activity.startActivity(intent);
                    }
                });
                holder.mvg_tag.addView(tv);
            }
        } catch (JSONException e) {
            // A parse failure ends the loop, so tags added before the bad entry stay and the rest
            // are skipped.
            e.printStackTrace();
        }

        // Thumbnails: the selected one is framed and shown big; the selection stays on the post.
        holder.ll_small_pic.removeAllViews();
        try {
            // Each entry needs a "goodsimg" thumbnail URL and a "goodsfullimg" URL for the big
            // picture.
            JSONArray images = new JSONArray(bask.getGoodsImags());
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.getJSONObject(i);
                final String bigImageUrl = image.optString("goodsfullimg");
                // Each thumbnail root is later cast to FrameLayout, and its first child is taken
                // to be the selection frame, so the layout must keep that shape.
                View view = inflater.inflate(R.layout.view_frame_pic, null, true);
                final View frame = view.findViewById(R.id.view_share_order_top_view_frame_1);
                ImageView iv_pic = (ImageView) view.findViewById(R.id.view_share_order_top_iv_pic_1);
                // Only the thumbnail at the post's saved index is framed, and its full image is
                // loaded into the big picture. If the index matches no entry, no thumbnail is
                // framed.
                if (i == bask.getSelectIndex()) {
                    bitmapUtils.display(holder.big_pic, bigImageUrl);
                    frame.setVisibility(View.VISIBLE);
                } else {
                    frame.setVisibility(View.INVISIBLE);
                }
                bitmapUtils.display(iv_pic, image.optString("goodsimg"));
                holder.ll_small_pic.addView(view);
                final int index = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All frames in the strip are hidden before the tapped one is shown, so
                        // exactly one stays framed.
                        for (int j = 0; j < holder.ll_small_pic.getChildCount(); j++) {
                            ((FrameLayout) holder.ll_small_pic.getChildAt(j)).getChildAt(0)
                                    .setVisibility(View.INVISIBLE);
                        }
                        frame.setVisibility(View.VISIBLE);
                        // Saving the index on the post means a later bind of this post frames the
                        // same thumbnail again.
                        bask.setSelectIndex(index);
                        bitmapUtils.display(holder.big_pic, bigImageUrl);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.big_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShareOrderPageActivity.class);
                intent.putExtra("basksingleid", bask.getBasksingleid() + "");
                activity.startActivity(intent);
            }
        });
        holder.praise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token means no login, so the login screen opens instead of sending the
                // like.
                if (TextUtils.isEmpty(SharePerferenceHelper.getToken())) {
                    activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_LOGIN);
                } else if (bask.isIspraise()) {
                    // A post already liked is not sent again; the user only gets a notice.
                    Tools.toastShow("您已点过赞");
                } else {
                    sendZan(bask, holder.iv_praise, holder.praise_num);
                }
            }
        });
        holder.comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SharePerferenceHelper.getToken())) {
                    activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_LOGIN);
                } else {
                    Intent intent = new Intent(activity, FindGoodCommentListActivity.class);
                    // Comment type 1 is used together with the post's id.
                    intent.putExtra("commenttype", 1);
                    intent.putExtra("commentid", bask.getBasksingleid());
                    activity.startActivity(intent);
                }
            }
        });
        holder.share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(bask);
            }
        });
        return convertView;
    }

    /** Likes a post; on success the post counts one more like and shows it as liked. */
    private void sendZan(final BaskSingleInfo bask, final ImageView img, final TextView tv_praise_num) {
        // Posts a like of type 1 for this post's id with the saved token. The row is changed only
        // when the reply parses and its "success" is true.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharePerferenceHelper.getToken());
        params.put("type", "1");
        params.put("thumbid", bask.getBasksingleid() + "");
        String url = WebUtil.toUrl("thumbsup", WebUtil.FIND_GOODS_MODULE, null);
        WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                try {
                    JSONObject obj = new JSONObject(jsonString);
                    if (obj.getBoolean("success")) {
                        Tools.toastShow("点赞成功");
                        bask.setIspraise(true);
                        // The count is raised locally by one rather than reread from the server.
                        // For example, 7 likes become 8, and the icon switches to the liked one.
                        bask.setPraise(bask.getPraise() + 1);
                        img.setImageResource(R.drawable.zan_icon_2);
                        tv_praise_num.setText(bask.getPraise() + "");
                    } else {
                        // On refusal, the server's "message" is shown as the notice.
                        Tools.toastShow(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
            }
        });
    }

    /** Shares a post: its first 50 characters and first big picture, with the post's link. */
    private void showShareDialog(final BaskSingleInfo bask) {
        // Both share channels are set up before the popup opens.
        ShareUtils.initWeixinShare(activity);
        ShareUtils.initSinaShare(activity);
        SharePopupWindow sharePopupWindow = new SharePopupWindow(activity, new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = bask.getBasksinglecontent();
                // Text longer than 50 characters is cut to its first 50. For example, a
                // 120-character post shares characters 0 to 49, while a 30-character post is
                // shared whole.
                String text = content.length() > 50 ? content.substring(0, 50) : content;
                String imageUrl = "";
                try {
                    JSONArray images = new JSONArray(bask.getGoodsImags());
                    // The first picture's full image is used. With no pictures or bad JSON, the
                    // image URL stays empty.
                    if (images.length() > 0) {
                        imageUrl = images.getJSONObject(0).optString("goodsfullimg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The tapped button's id picks the channel, and any other id does nothing.
                switch (v.getId()) {
                case R.id.ib_share_weixin:
                    // The first argument tells the two WeChat targets apart: 0 for the WeChat
                    // button and 1 for the Moments button.
                    ShareUtils.shareToWeixin(0, text, text, bask.getShareurl(), imageUrl, false);
                    break;
                case R.id.ib_share_pengyouquan:
                    ShareUtils.shareToWeixin(1, text, text, bask.getShareurl(), imageUrl, false);
                    break;
                case R.id.ib_share_sina:
                    ShareUtils.sendMessage(activity, text, imageUrl, bask.getShareurl(), false);
                    break;
                default:
                    break;
                }
            }
        });
        // The popup is shown at the bottom of the window that holds the list view.
        sharePopupWindow.showAtLocation((View) listView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Cached views of a shop or article row, kept in the row's tag.
     */
    class FeedHolder {
        ImageView img;
        ImageView icon;
        TextView title;
        TextView text;
        TextView name;
    }

    /**
     * Cached views of a post row. The thumbnail strip and tag group inside it are refilled on
     * every bind.
     */
    class BaskHolder {
        ImageView photo;
        TextView name;
        TextView time;
        FrameLayout fl_pic;
        ImageView big_pic;
        LinearLayout ll_small_pic;
        TextView content;
        MyViewGroup mvg_tag;
        ImageView iv_praise;
        TextView praise_num;
        TextView comment_num;
        View praise;
        View comment;
        View share;
    }
}
