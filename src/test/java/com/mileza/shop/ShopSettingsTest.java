/*
 * Edits the shop's name, introduction and notice in their editor screens. Afterwards it checks the
 * model, the settings screen and SharePerferenceHelper. A blank or overlong name must be refused.
 * edit() opens an editor from its settings row and checks that the current value came in the
 * intent. It then types the new text and taps the title bar's right view. For a non-blank value it
 * waits for the editor to finish and hands its result back to the settings screen.
 */
package com.mileza.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.ui.ShopIntroductionActivity;
import com.mileza.ui.ShopNameSetupActivity;
import com.mileza.ui.ShopNoticeActivity;
import com.mileza.ui.ShopSetUpActivity;
import com.mileza.utils.SharePerferenceHelper;

import org.junit.Test;

/** The shop's name, introduction and notice, each saved by the server and shown again. */
public class ShopSettingsTest extends ShopTestBase {

    /** Opens the row's editor from the settings screen, types the text and taps 完成; hands back what it saved. */
    private Activity edit(ShopSetUpActivity set, int row, Class<? extends Activity> cls, String extra, String shown, int field,
            int bar, String value) throws Exception {
        // The editor must receive the current value under its extra key, and this is checked
        // before anything is typed.
        set.findViewById(row).performClick();
        Intent request = started(cls);
        assertEquals(shown, request.getStringExtra(extra));
        Activity editor = open(cls, request);
        ((EditText) editor.findViewById(field)).setText(value);
        ((NewTitleBar) editor.findViewById(bar)).getRightView().performClick();
        // A blank value is expected to be refused, so the editor stays open and no result is
        // delivered. The caller gets the editor back to check it.
        if (!value.trim().isEmpty()) {
            waitUntil(editor::isFinishing);
            back(set, request, editor);
        }
        return editor;
    }

    @Test
    public void editsAreSavedAndShownAgain() throws Exception {
        final ShopSetUpActivity set = settings();
        // The seeded introduction and notice are shown before any edit.
        assertEquals("好货不贵，天天乐享", text(set, R.id.authorizeEditWeiXinNum));
        assertEquals("全场包邮，欢迎选购", text(set, R.id.authorizeSaveBtn));

        edit(set, R.id.yinzhangId, ShopNameSetupActivity.class, "shopname", "乐享小店", R.id.addbankcardDialogSubmit,
                R.id.addbankcardReturnUpdateId, "乐享精品店");
        edit(set, R.id.authorize_preImage, ShopIntroductionActivity.class, "shopintroduction", "好货不贵，天天乐享",
                R.id.addBankMsgEdittext, R.id.addBankMsgHead, "进口好货，当天发出");
        edit(set, R.id.authorizeShowPerBtn, ShopNoticeActivity.class, "shopnotice", "全场包邮，欢迎选购", R.id.webview_address,
                R.id.address_titlebar, "国庆七折");
        assertEquals("乐享精品店", shop().name);
        assertEquals("进口好货，当天发出", shop().description);
        assertEquals("国庆七折", shop().notice);
        // The name label changes later, so the test waits for it. The other two labels are read
        // once the name has changed.
        waitUntil(() -> text(set, R.id.authorizelevelname_tv).equals("乐享精品店"));
        assertEquals("进口好货，当天发出", text(set, R.id.authorizeEditWeiXinNum));
        assertEquals("国庆七折", text(set, R.id.authorizeSaveBtn));
        assertEquals("乐享精品店", SharePerferenceHelper.getShopName());

        set.onBackPressed();
        // Leaving the settings screen returns the new name under shopname.
        assertEquals("乐享精品店", shadowOf(set).getResultIntent().getStringExtra("shopname"));
    }

    @Test
    public void anEmptyOrOverlongNameIsRefused() throws Exception {
        ShopSetUpActivity set = settings();
        // Three spaces trim to empty, so edit() skips the finish wait and returns the editor while
        // it is still open.
        Activity name = edit(set, R.id.yinzhangId, ShopNameSetupActivity.class, "shopname", "乐享小店", R.id.addbankcardDialogSubmit,
                R.id.addbankcardReturnUpdateId, "   ");
        toast("请输入店铺名称！");
        assertFalse(name.isFinishing());
        ((EditText) name.findViewById(R.id.addbankcardDialogSubmit)).setText("乐享小店乐享小店乐享小店"); // 24 of 20
        ((NewTitleBar) name.findViewById(R.id.addbankcardReturnUpdateId)).getRightView().performClick();
        // The overlong name gets its own toast. After a short settle the editor is still open and
        // the model keeps 乐享小店.
        toast("您输入的店铺名称过长");
        settle(200);
        assertFalse(name.isFinishing());
        assertEquals("乐享小店", shop().name);
    }
}
