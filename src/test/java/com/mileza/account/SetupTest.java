/*
 * Changes the owner's phone and password from ProSetupActivity, logs out, and logs back in with
 * the new values. BindPhoneActivity takes the current password and new phone, gets an SMS code,
 * rejects a wrong code and with the right one updates user 10001's mobile. Its result then updates
 * the phone shown in settings. ModifyPasswordActivity rejects a wrong old password and finishes
 * with the right one. Logout removes the old server session and clears the stored token, and login
 * with the new phone and password opens home with a live session.
 */
package com.mileza.account;

import com.mileza.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.mileza.R;
import com.mileza.server.Model;
import com.mileza.ui.BindPhoneActivity;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.ModifyPasswordActivity;
import com.mileza.ui.ProIndexActivity;
import com.mileza.ui.ProSetupActivity;
import com.mileza.utils.SharePerferenceHelper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings: change the phone with an SMS code and the password, log out, log in with the new ones. */
public class SetupTest extends AppTestBase {

    private static final String NEW_PHONE = "13600136000";
    /**
     * # and & have meaning in a query string, so this login only succeeds if the app
     * percent-encodes them.
     */
    private static final String NEW_PASSWORD = "sun#&24"; // sent encoded in the login URL

    @Test
    public void changePhoneAndPasswordLogOutAndLogInWithThem() throws Exception {
        logInOwner();
        String oldToken = SharePerferenceHelper.getToken();
        ProSetupActivity setup = open(ProSetupActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProSetupActivity.class));
        TextView phone = setup.findViewById(R.id.addbankcardChooseProvince);
        // The phone field is filled in after the screen opens, so the test waits for the owner's
        // number before reading it.
        waitUntil(() -> Model.OWNER_PHONE.equals(phone.getText().toString()));
        assertEquals("修改手机号", ((TextView) setup.findViewById(R.id.addbankcardChooseBank)).getText().toString());

        setup.findViewById(R.id.addbankcardName).performClick();
        Intent toBind = nextStarted();
        BindPhoneActivity bind = open(BindPhoneActivity.class, toBind);
        ((EditText) bind.findViewById(R.id.tuikuanDingDanText)).setText(Model.OWNER_PASSWORD);
        ((EditText) bind.findViewById(R.id.dingdanManagerListView)).setText(NEW_PHONE);
        bind.findViewById(R.id.dingDanManagerNoDataId).performClick();
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.model().smsCodes.get(NEW_PHONE);
        EditText codeText = bind.findViewById(R.id.dingdan_item_title0);
        // A code that cannot match the real one: 111111 if the server's code is 000000, otherwise
        // 000000.
        codeText.setText("000000".equals(code) ? "111111" : "000000");
        bind.findViewById(R.id.dingdan_item_title1).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        codeText.setText(code);
        bind.findViewById(R.id.dingdan_item_title1).performClick();
        waitUntil(bind::isFinishing);
        assertEquals(NEW_PHONE, server.model().users.get("10001").mobile);
        // All request lines received so far are scanned; neither pwd nor psd may appear as a URL
        // query parameter.
        assertFalse(String.join(" ", server.requestLines).matches("(?s).*[?&](pwd|psd)=.*")); // passwords go in the body, not the URL
        // The bind screen's result is handed to settings by hand, and settings shows the new phone
        // from it.
        shadowOf(setup).receiveResult(toBind, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals(NEW_PHONE, phone.getText().toString());

        setup.findViewById(R.id.bankprovinceText).performClick();
        ModifyPasswordActivity modify = open(ModifyPasswordActivity.class, nextStarted());
        ((EditText) modify.findViewById(R.id.myshop_qr_tv_link)).setText("000000");
        ((EditText) modify.findViewById(R.id.activity_new_myinfo_titlebar)).setText(NEW_PASSWORD);
        // 000000 is not the owner's password, so the error toast appears and the screen stays
        // open.
        modify.findViewById(R.id.activity_new_myinfo_iv_arrow_1).performClick();
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        ((EditText) modify.findViewById(R.id.myshop_qr_tv_link)).setText(Model.OWNER_PASSWORD);
        modify.findViewById(R.id.activity_new_myinfo_iv_arrow_1).performClick();
        waitUntil(modify::isFinishing);

        // Logout is checked on both sides: the server's sessions lose the old token, and the
        // stored token becomes the empty string.
        setup.findViewById(R.id.iv_share_img5).performClick();
        waitUntil(setup::isFinishing);
        assertFalse(server.model().sessions.containsKey(oldToken));
        assertEquals("", SharePerferenceHelper.getToken());
        Intent toLogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = open(LoginActivity.class, toLogin);
        ((EditText) login.findViewById(R.id.iv_shelf_nobanner_xiaoliang_order)).setText(NEW_PHONE);
        ((EditText) login.findViewById(R.id.view_shelf_nobanner_xiaoliang)).setText(NEW_PASSWORD);
        // The new phone and password must be accepted, and the token stored by this login must be
        // a live server session.
        login.findViewById(R.id.iv_shelf_nobanner_renqi).performClick();
        waitUntil(login::isFinishing);
        assertEquals(ProIndexActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(server.model().sessions.containsKey(SharePerferenceHelper.getToken()));
    }
}
