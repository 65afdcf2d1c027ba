/*
 * Opens the shop page in the app's web views and shares it. One path goes from the sell screen's
 * preview button into ProWebActivity. The other goes from a new cover's confirm dialog into
 * ShopPreviewActivity. Both load a URL carrying the shop id and the login token. A share starts
 * from a JavaScript alert that is fed into the page, followed by a tap on a share-popup entry.
 * assertSharedShop checks the last QQ share and fetches its link to find the shop name.
 */
package com.mileza.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JsResult;

import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.ui.ProSellGoodsActivity;
import com.mileza.ui.ProWebActivity;
import com.mileza.ui.SelectActivity;
import com.mileza.ui.ShopFitmentActivity;
import com.mileza.ui.ShopPreviewActivity;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.webviewinterface.WebPage;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The shop page previewed with the app's parameters and shared, the shop or one of its goods. */
public class ShopShareTest extends ShopTestBase {

    /** Taps the share popup's entry (QQ or a WeChat one); returns the popup. */
    private static Dialog share(int target) throws Exception {
        // The latest dialog is taken only once it contains the target entry, which marks it as the
        // share popup.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(target) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(target).performClick();
        return popup;
    }

    private void assertSharedShop() throws Exception {
        waitUntil(() -> !Tencent.SHARED.isEmpty());
        // The last entry is read, so earlier entries in the list do not matter.
        Bundle qq = Tencent.SHARED.get(Tencent.SHARED.size() - 1);
        assertEquals("【乐享小店】大千世界，值此一点！", qq.getString("title"));
        String link = qq.getString("targetUrl");
        assertTrue(link, link.startsWith("http://wap.shop.example/tmpl/shop/shop.html?") && link.endsWith("&shopid=" + shop().id));
        // The shared link must carry neither token nor apptype, unlike the preview URLs loaded in
        // the web views.
        assertFalse(link, link.contains("token") || link.contains("apptype"));
        assertEquals(shop().icon, qq.getString("imageUrl"));
        // Fetching the shared link must return a page that names the shop.
        assertTrue(fetch(link).contains("乐享小店"));
    }

    @Test
    public void previewFromTheSellScreenSharesTheShop() throws Exception {
        ProSellGoodsActivity sell = sellScreen();
        sell.findViewById(R.id.view_scan_history_tv_name).performClick(); // 预览店铺
        Intent i = started(ProWebActivity.class);
        assertEquals("我的店铺", i.getStringExtra("title"));
        ProWebActivity web = open(ProWebActivity.class, i);
        // The URL last loaded into the page must carry the shop id and the current login token.
        String loaded = shadowOf(page(web)).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("&shopid=" + shop().id) && loaded.contains("token=" + SharePerferenceHelper.getToken()));
        // The shareshop alert found in the loaded page is played into the web view first. After
        // that, the title bar's right view opens the share popup.
        alert(web, alertIn(loaded, "shareshop"));
        ((NewTitleBar) web.findViewById(R.id.ib_shangjia)).getRightView().performClick();
        share(R.id.detail_titlebar); // QQ
        assertSharedShop();
    }

    @Test
    public void theShopPreviewSharesTheShopAndAGoodsItem() throws Exception {
        settings().findViewById(R.id.authorizeTitle).performClick(); // 封面
        ShopFitmentActivity fit = open(ShopFitmentActivity.class, started(ShopFitmentActivity.class));
        // Picking a cover leads to the confirm dialog, whose button opens the shop preview.
        fit.findViewById(R.id.share_order_botten_block4).performClick();
        Intent request = started(SelectActivity.class);
        SelectActivity select = open(SelectActivity.class, request);
        pick(select, false);
        back(fit, request, select);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.activity_new_wode_ll_pay) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_new_wode_ll_pay).performClick(); // 现在去看看
        ShopPreviewActivity preview = open(ShopPreviewActivity.class, started(ShopPreviewActivity.class));

        WebPage page = (WebPage) preview.findViewById(R.id.dialog_cancelBtmIdw);
        String loaded = shadowOf(page).getLastLoadedUrl();
        // The preview URL also carries apptype=android and ends with the shop id.
        assertTrue(loaded, loaded.contains("apptype=android") && loaded.contains("token=" + SharePerferenceHelper.getToken())
                && loaded.endsWith("&shopid=" + shop().id));
        String html = fetch(loaded);
        // The page's <title> is cut out with a dotall regex and passed to onReceivedTitle by hand.
        // The preview's title label must then show the shop name.
        String title = html.replaceAll("(?s).*<title>(.*)</title>.*", "$1");
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, title);
        assertEquals("乐享小店", text(preview, R.id.shelf_manage_list_item_name));

        preview.findViewById(R.id.shelf_stock_titlebar).performClick(); // share the shop
        share(R.id.detail_titlebar);
        assertSharedShop();

        // The shareGoods alert text is split on |:. Field 3 is the goods name used in the WeChat
        // title, and field 5 is the link that is sent.
        String goods = alertIn(loaded, "shareGoods");
        // The JsResult is built with a callback that does nothing.
        shadowOf(page).getWebChromeClient().onJsAlert(page, loaded, goods, new JsResult(r -> { }));
        // WeChat sends are cleared just before this share, so index 0 is the goods share.
        WXAPIFactory.SENT.clear();
        share(R.id.btn_open_msd); // WeChat friend
        waitUntil(() -> !WXAPIFactory.SENT.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        String[] f = goods.split("\\|:");
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("【" + f[3] + "】抢购加急令！", req.message.title);
        assertEquals(f[5], ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }
}
