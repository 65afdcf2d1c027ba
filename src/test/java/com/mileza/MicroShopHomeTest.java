/*
 * Drives the shop home and the older shop screen, both opened with the shop status reply, through
 * the helpers of MicroShopTestBase. The first test reads the summary and grid entries, shares the
 * shop to WeChat, fills in the brand certificate, and feeds its result back to the home. The
 * second changes the shop picture through the gallery and crop, opens the sales screen, and saves
 * the settings; after that the shop home is started again and the older screen finishes.
 * secondPage finds a grid entry by its label.
 */
package com.mileza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import com.mileza.module.GridInfo;
import com.mileza.server.Model;
import com.mileza.ui.AuthorizePageActivity;
import com.mileza.ui.MyShopSettingsActivity;
import com.mileza.ui.NewOpenShopActivity;
import com.mileza.ui.OpenShopActivity;
import com.mileza.ui.SellManageActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shop home, its brand certificate, the older shop screen with its settings and sales. */
public class MicroShopHomeTest extends MicroShopTestBase {

    @Test
    public void theShopHomeShowsTheSummaryAndMakesTheBrandCertificate() throws Exception {
        NewOpenShopActivity home = shopHome();
        View v = home.findViewById(android.R.id.content);
        assertEquals("乐享小店", text(v, R.id.new_messagecenter_personalImg));
        assertEquals("当前货架数量:3个", text(v, R.id.new_open_shop_iv_gonglve_banner));
        // The first-page entries carry shop data: entry 1 holds the shop name and entry 5 the
        // bound phone.
        assertEquals("乐享小店", grid(home, 1).getStringExtra("myshopname"));
        assertEquals(Model.OWNER_PHONE, grid(home, 5).getStringExtra("bind_mobile"));

        WXAPIFactory.SENT.clear();
        secondPage(home, "分享店铺");
        // Taps the view in the latest share popup that sends the share to WeChat.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_msd_radio).performClick();
        waitUntil(() -> !WXAPIFactory.SENT.isEmpty());
        WXMediaMessage shared = ((SendMessageToWX.Req) WXAPIFactory.SENT.get(0)).message;
        assertEquals("乐享小店", shared.title);
        // The shared link is the shop preview URL with shopid=20001 appended.
        assertEquals(NewOpenShopActivity.shopPreviewUrl + "shopid=20001", ((WXWebpageObject) shared.mediaObject).webpageUrl);

        Intent toCert = secondPage(home, "授权证书");
        assertEquals("20001", toCert.getStringExtra("shopId"));
        AuthorizePageActivity cert = open(AuthorizePageActivity.class, toCert);
        EditText name = cert.findViewById(R.id.dialog_button_back);
        EditText weixin = cert.findViewById(R.id.btn_1);
        name.setText("张三");
        cert.findViewById(R.id.btn_3).performClick();
        // With only the name filled in, the form is rejected without a request.
        assertEquals("请填写姓名和微信号", ShadowToast.getTextOfLatestToast());
        weixin.setText("zhangsan88");
        cert.findViewById(R.id.btn_3).performClick();
        Model.Shop shop = model.shops.get("20001");
        // Success sets authorize to 2 on the server and returns a code of HB00, the shop id 20001
        // and two digits.
        waitUntil(() -> shadowOf(cert).getResultCode() == Activity.RESULT_OK);
        assertEquals(2, shop.authorize);
        Intent result = shadowOf(cert).getResultIntent();
        assertEquals(shop.authorizeCode, result.getStringExtra("authorizeCode"));
        assertTrue(shop.authorizeCode.matches("HB0020001\\d\\d"));
        assertEquals(View.VISIBLE, cert.findViewById(R.id.btn_4).getVisibility());

        // Once the result is passed back to the home, the next 授权证书 tap opens the issued
        // certificate image.
        shadowOf(home).receiveResult(toCert, Activity.RESULT_OK, result);
        Intent again = secondPage(home, "授权证书");
        assertTrue(again.getBooleanExtra("ifAuthorize", false));
        assertEquals(shop.authorizeImage, again.getStringExtra("imageurl"));
    }

    @Test
    public void theOlderShopScreenShowsItsSalesAndSavesTheShopSettings() throws Exception {
        // The status intent is the one the shop tab starts for the owner; its extras are reused
        // for the older screen.
        Intent status = shopTab(Model.OWNER_PHONE);
        // nothing starts the older screen: it opens with the same status reply
        OpenShopActivity old = open(OpenShopActivity.class, new Intent(status).setClass(RuntimeEnvironment.getApplication(), OpenShopActivity.class));
        View v = old.findViewById(android.R.id.content);
        assertEquals("乐享小店", text(v, R.id.tv_msd_open_own_shop));
        assertEquals("3件", text(v, R.id.tv_msd_open_number));

        old.findViewById(R.id.cover_user_photo).performClick(); // the shop's picture: from the gallery, cropped
        PopupWindow photo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        photo.getContentView().findViewById(R.id.tv_select_photo_click).performClick();
        Intent gallery = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery returns a content URI, and the app then starts a crop whose result holds a
        // 184x184 bitmap under data.
        shadowOf(old).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = nextStarted();
        shadowOf(old).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(184, 184, Bitmap.Config.ARGB_8888)));
        // The upload has finished once the shop icon points under Model.UPLOAD.
        waitUntil(() -> model.shops.get("20001").icon.startsWith(Model.UPLOAD));
        waitUntil(() -> !photo.isShowing());

        old.findViewById(R.id.msd_sell_manage_click).performClick();
        SellManageActivity sell = open(SellManageActivity.class, started(SellManageActivity.class));
        waitUntil(() -> text(sell.findViewById(android.R.id.content), R.id.nc_sell_shelf_count).equals("货架商品：3"));

        old.findViewById(R.id.shelf_manage_list_item_pic).performClick(); // the title's left button
        MyShopSettingsActivity settings = open(MyShopSettingsActivity.class, started(MyShopSettingsActivity.class));
        EditText name = settings.findViewById(R.id.et_shop_settings_shop_name);
        EditText notice = settings.findViewById(R.id.et_shop_settings_notice);
        waitUntil(() -> notice.getText().toString().equals("全场包邮，欢迎选购"));
        // A notice of a single space is rejected like an empty one.
        notice.setText(" ");
        settings.findViewById(R.id.btn_shop_setting_save).performClick();
        assertEquals("店铺公告不能为空！", ShadowToast.getTextOfLatestToast());
        // The name holds a space and a slash, which must reach the server unchanged.
        name.setText("乐享 精品/小店");
        notice.setText("新品八折");
        settings.findViewById(R.id.btn_shop_setting_save).performClick();
        waitUntil(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("乐享 精品/小店", model.shops.get("20001").name);
        assertEquals("新品八折", model.shops.get("20001").notice);
        // A second of looper time lets the delayed status request run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent reopened = started(NewOpenShopActivity.class); // the shop status asked again
        // The reopened shop home's info extra already holds the saved name.
        assertEquals("乐享 精品/小店", new JSONObject(reopened.getStringExtra("info")).getString("shopname"));
        assertTrue(settings.isFinishing());
        waitUntil(old::isFinishing); // told by broadcast
    }

    /** Swipes the shop home's grid to its second page and taps the entry with this label: the Intent it starts. */
    private static Intent secondPage(NewOpenShopActivity home, String label) {
        ViewPager pager = home.findViewById(R.id.new_unopen_shop_ll_2);
        // Every child page is searched afterwards, and pages without the grid are skipped by the
        // null check.
        pager.setCurrentItem(2);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.tv_title_right);
            for (int p = 0; grid != null && p < grid.getAdapter().getCount(); p++) {
                if (((GridInfo) grid.getAdapter().getItem(p)).getText().equals(label)) {
                    grid.performItemClick(null, p, 0);
                    return nextStarted();
                }
            }
        }
        // Fails the test when no grid entry has the label.
        throw new AssertionError("no " + label);
    }
}
