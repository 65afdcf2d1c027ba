/*
 * Shows a bottom popup of share targets and hands the chosen one to ShareUtils, using the content
 * last passed to showShareDialog. The constructor initialises the three ShareUtils share helpers
 * for the activity. showShareDialog saves the content in fields and builds the popup only on its
 * first call. onClick reads those fields when a target is tapped. Because the popup is reused,
 * later showShareDialog calls only replace the saved content, so a tap always shares what was
 * passed most recently.
 */
package com.mileza.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mileza.R;
import com.mileza.utils.ShareUtils;

public class ProShareDialog implements View.OnClickListener {
    private Activity activity;
    private PopupDialogFromDown popupDialogFromDown;
    private String title;
    private String description;
    private String shareUrl;
    private String imageUrl;
    private boolean isGoods;

    /**
     * Initialisation runs once per dialog instance, before any share call in onClick can happen,
     * since onClick only fires from the popup shown later.
     */
    public ProShareDialog(Activity activity) {
        this.activity = activity;
        ShareUtils.initWeixinShare(activity);
        ShareUtils.initSinaShare(activity);
        ShareUtils.initShareQQ(activity);
    }

    public void showShareDialog(String title, String description, String shareUrl, String imageUrl, boolean isGoods) {
        this.title = title;
        this.description = description;
        this.shareUrl = shareUrl;
        this.imageUrl = imageUrl;
        this.isGoods = isGoods;

        // The popup and its five click listeners are created once and kept; later calls skip this
        // block and reuse the same views with the freshly stored content.
        if (popupDialogFromDown == null) {
            popupDialogFromDown = new PopupDialogFromDown(activity, R.layout.fenxiang_yingdao);
            LinearLayout share_weixin_friend = (LinearLayout) popupDialogFromDown.findViewById(R.id.btn_open_msd);
            LinearLayout share_weixin_circle = (LinearLayout) popupDialogFromDown.findViewById(R.id.fragment_webview_webpage);
            LinearLayout share_sina = (LinearLayout) popupDialogFromDown.findViewById(R.id.ll_goods_detail);
            LinearLayout share_qq_friend = (LinearLayout) popupDialogFromDown.findViewById(R.id.detail_titlebar);

            Button btn_cancle = (Button) popupDialogFromDown.findViewById(R.id.activity_system_message_plv);

            share_weixin_friend.setOnClickListener(this);
            share_weixin_circle.setOnClickListener(this);
            share_sina.setOnClickListener(this);
            share_qq_friend.setOnClickListener(this);

            btn_cancle.setOnClickListener(this);
        }
        // Keeps a second showShareDialog call from calling show on a popup that is already on
        // screen; the new content still takes effect for the next tap.
        if (!popupDialogFromDown.isShowing()) {
            popupDialogFromDown.show();
        }
    }

    /**
     * Each handled branch dismisses the popup before calling ShareUtils, so the sheet closes
     * whichever target is picked; an id not wired in showShareDialog falls to default and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open_msd:// 分享到微信好友
                popupDialogFromDown.dismiss();
                // The first argument is the only difference from the next branch: 0 here, 1 there.
                // Both pass the same five stored values.
                ShareUtils.shareToWeixin(0, title, description, shareUrl, imageUrl, isGoods);
                break;
            case R.id.fragment_webview_webpage:// 分享到微信朋友圈
                popupDialogFromDown.dismiss();
                ShareUtils.shareToWeixin(1, title, description, shareUrl, imageUrl, isGoods);
                break;
            case R.id.ll_goods_detail:// 分享到新浪微博
                popupDialogFromDown.dismiss();
                ShareUtils.sendMessage(activity, title, imageUrl, shareUrl, true);
                break;
            case R.id.detail_titlebar:
                popupDialogFromDown.dismiss();
                // QQ分享
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", title);// 标题
                params.putString("imageUrl", imageUrl);// 图片url地址
                params.putString("targetUrl", shareUrl);// 目标Url
                params.putString("summary", description);// 摘要
                ShareUtils.shareToQQ(activity, params);
                break;
            case R.id.activity_system_message_plv:// 取消
                popupDialogFromDown.dismiss();
                break;
            default:
                break;
        }
    }
}
