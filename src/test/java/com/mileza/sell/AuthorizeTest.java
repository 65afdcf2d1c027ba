/*
 * Tests the authorization certificate page reached from a goods row on the sell screen.
 * certificateOf taps the row's button and returns the intent it started, so the page can be opened
 * fresh for each visit. One test walks the page from refused input through preview and creation to
 * copying the code and saving two images, checking the stored certificates in model.certs after
 * each step. A second visit must show the existing certificate at once, flagged by the ifAuthorize
 * extra.
 */
package com.mileza.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mileza.R;
import com.mileza.ui.ProAuthorizePageActivity;
import com.mileza.ui.ProSellGoodsActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The authorization certificate of a 精品商城 goods item. */
public class AuthorizeTest extends SellTestBase {

    private static Intent certificateOf(ProSellGoodsActivity sell, String goodsid) throws Exception {
        // The row's button for 授权证书 starts ProAuthorizePageActivity, and the returned intent is
        // the one that click started.
        row(list(sell), goodsid).findViewById(R.id.activity_system_message_tv_time).performClick(); // 授权证书
        return started(ProAuthorizePageActivity.class);
    }

    @Test
    public void createsPreviewsCopiesAndSavesACertificate() throws Exception {
        ProSellGoodsActivity sell = sellScreen();
        ProAuthorizePageActivity page = open(ProAuthorizePageActivity.class, certificateOf(sell, "2001"));
        View content = page.findViewById(android.R.id.content);
        assertEquals("被授权人姓名", text(content, R.id.dialog_et_reason));
        assertEquals("被授权人微信号", text(content, R.id.dialog_button_reason));
        EditText name = (EditText) page.findViewById(R.id.dialog_button_back);
        EditText weixin = (EditText) page.findViewById(R.id.btn_1);

        // an empty field is refused by the app, for preview and create alike
        name.setText("张三");
        weixin.setText("  ");
        page.findViewById(R.id.btn_2).performClick();
        assertEquals("请填写被授权人姓名和被授权人微信号", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.btn_3).performClick();
        settle(200);
        assertTrue(model.certs.isEmpty());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_delete).getVisibility());

        weixin.setText("zhangsan88");
        // Preview shows a dialog but must not store a certificate.
        page.findViewById(R.id.btn_2).performClick(); // 预览
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(model.certs.isEmpty());

        // Create stores the certificate, after which btn_4 is shown and btn_delete hidden.
        page.findViewById(R.id.btn_3).performClick(); // 生成
        waitUntil(() -> page.findViewById(R.id.btn_4).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.btn_delete).getVisibility());
        assertEquals("张三", model.certs.get(0).name);
        assertEquals("zhangsan88", model.certs.get(0).weixin);

        page.findViewById(R.id.ib_share_weixin).performClick(); // 复制授权码
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied code on the clipboard is exactly the stored certificate's code.
        assertEquals(model.certs.get(0).code, clip.getText().toString());
        page.findViewById(R.id.btn_5).performClick(); // 保存图片
        assertEquals("已保存授权图片", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.ib_share_pengyouquan).performClick(); // 保存二维码
        toast("已保存二维码图片");
        // The two saves broadcast one intent each, in order: the last but one must point at
        // <code>.jpg and the last at qr<code>.jpg.
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(scans.get(scans.size() - 2).getData().getPath().endsWith("/" + model.certs.get(0).code + ".jpg"));
        assertTrue(scans.get(scans.size() - 1).getData().getPath().endsWith("/qr" + model.certs.get(0).code + ".jpg"));

        // the next time the certificate is shown at once
        Intent again = certificateOf(sell, "2001");
        // With a certificate already stored, the second visit's intent carries ifAuthorize true,
        // and the page opens with btn_4 showing and btn_delete hidden.
        assertTrue(again.getBooleanExtra("ifAuthorize", false));
        ProAuthorizePageActivity shown = open(ProAuthorizePageActivity.class, again);
        waitUntil(() -> shown.findViewById(R.id.btn_4).getVisibility() == View.VISIBLE);
        assertFalse(shown.findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE);
    }
}
