/*
 * Checks what reaches the WeChat, Weibo and QQ share APIs when sell-screen rows are shared. Each
 * share button opens a popup whose entries pick the target. The static SENT and SHARED lists on
 * WXAPIFactory, WeiboShareSDK and Tencent record what was sent. Goods links carry goods_id and
 * shopid but no token or apptype. The invite-code link carries shopid and code.
 */
package com.mileza.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mileza.R;
import com.mileza.ui.ProSellGoodsActivity;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a goods item and an invite code: what the WeChat, Weibo and QQ stand-ins are handed. */
public class ShareTest extends SellTestBase {

    /**
     * Clicks a share button and returns the newest dialog, which is the popup that this click
     * opened.
     */
    private static Dialog share(View shareButton) {
        shareButton.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sharesAGoodsItemToWeixinWeiboAndQQ() throws Exception {
        // The record lists are cleared first, so index 0 is the first share this test makes.
        WXAPIFactory.SENT.clear();
        WeiboShareSDK.SENT.clear();
        Tencent.SHARED.clear();
        ProSellGoodsActivity sell = sellScreen();
        View rice = row(list(sell), "1001");
        share(rice.findViewById(R.id.view_star_shop_fl_1)).findViewById(R.id.btn_open_msd).performClick(); // 微信好友
        waitUntil(() -> !WXAPIFactory.SENT.isEmpty());
        SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        // A share to a friend uses the session scene. The title is the goods name in 【】 followed
        // by a slogan.
        assertEquals(SendMessageToWX.Req.WXSceneSession, wx.scene);
        assertEquals("【有机大米 5kg】抢购加急令！", wx.message.title);
        String link = ((WXWebpageObject) wx.message.mediaObject).webpageUrl;
        // Only the start and the end of the link are fixed. The middle may hold other parameters,
        // but it must not carry token= or apptype=.
        assertTrue(link, link.startsWith("http://wap.shop.example/tmpl/product_detail.html?") && link.endsWith("&goods_id=1001&shopid=20001"));
        assertTrue(link, !link.contains("token=") && !link.contains("apptype="));

        // Weibo gets one text made of the title, a newline and then the link.
        share(rice.findViewById(R.id.view_star_shop_fl_1)).findViewById(R.id.ll_goods_detail).performClick(); // 微博
        waitUntil(() -> !WeiboShareSDK.SENT.isEmpty());
        assertTrue(((SendMultiMessageToWeiboRequest) WeiboShareSDK.SENT.get(0)).multiMessage.textObject.text
                .startsWith("【有机大米 5kg】抢购加急令！\nhttp://wap.shop.example/tmpl/product_detail.html?"));

        // The QQ share of goods 2001 hands over its title, target link and image URL in a Bundle.
        View wine = row(list(sell), "2001");
        share(wine.findViewById(R.id.view_star_shop_fl_1)).findViewById(R.id.detail_titlebar).performClick(); // QQ
        waitUntil(() -> !Tencent.SHARED.isEmpty());
        Bundle qq = Tencent.SHARED.get(0);
        assertEquals("【进口红酒 750ml】吸金神器！", qq.getString("title"));
        assertTrue(qq.getString("targetUrl").endsWith("&goods_id=2001&shopid=20001"));
        assertEquals("http://img.shop.example/img/goods2001.png", qq.getString("imageUrl"));
    }

    @Test
    public void sharesAnInviteCode() throws Exception {
        WXAPIFactory.SENT.clear();
        ProSellGoodsActivity sell = sellScreen();
        ListView l = list(sell);
        // Position 0 of the ListView's adapter is the header. In its code container, child 0 is
        // the title, so child 1 is the first code.
        ViewGroup codes = (ViewGroup) l.getAdapter().getView(0, null, l).findViewById(R.id.activity_tag_viewstub);
        assertEquals(3, codes.getChildCount()); // the title and the owner's two unused codes
        View first = codes.getChildAt(1);
        assertEquals("进货码：PT1001", text(first, R.id.view_star_shop_tv_title));
        // A timeline share sends the title 邀请码 and the shop link with code=PT1001 added, plus a
        // thumbnail.
        share(first.findViewById(R.id.view_star_shop_fl_1)).findViewById(R.id.fragment_webview_webpage).performClick(); // 朋友圈
        waitUntil(() -> !WXAPIFactory.SENT.isEmpty());
        SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.scene);
        assertEquals("邀请码", wx.message.title);
        assertEquals("http://wap.shop.example/tmpl/shop/shop.html?shopid=20001&code=PT1001",
                ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
        assertNotNull(wx.message.thumbData);
    }
}
