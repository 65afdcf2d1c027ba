/*
 * Runs WeChat sign-in against the test server. signIn has the server issue an auth code for an
 * openid and puts it in WXAPIFactory.authCode. It then taps the login screen's WeChat button and
 * opens the WXEntryActivity that the tap starts. For an openid with no account, the app starts
 * WeixinLoginActivity, which either creates an account for the openid or links it to an existing
 * one after the server checks phone and password. Once the openid is bound, signIn alone finishes
 * login and opens home. authCode is static, so noMoreAnswers clears it after each test.
 */
package com.mileza.account;

import com.mileza.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import com.mileza.R;
import com.mileza.enjoylife.wxapi.WXEntryActivity;
import com.mileza.server.Model;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.ProIndexActivity;
import com.mileza.ui.RelatedWeixinActivity;
import com.mileza.ui.WeixinLoginActivity;
import com.mileza.utils.SharePerferenceHelper;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat sign-in: an unbound account quick-logs-in or links an existing account, a bound one logs straight in. */
public class WeixinLoginTest extends AppTestBase {

    @After
    public void noMoreAnswers() {
        WXAPIFactory.authCode = null;
    }

    /** Taps the WeChat button on login; WeChat answers with a code for this account through WXEntryActivity. */
    private LoginActivity signIn(Intent toLogin, String openid) throws Exception {
        LoginActivity login = open(LoginActivity.class, toLogin);
        // wxAuthorize registers the openid and nickname with the server and returns a code; the
        // app receives it when WXEntryActivity opens.
        WXAPIFactory.authCode = server.model().wxAuthorize(openid, "微信用户");
        login.findViewById(R.id.view_shelf_nobanner_renqi).performClick();
        open(WXEntryActivity.class, nextStarted());
        return login;
    }

    /**
     * Polls until some screen has been started, since the next intent follows a server response.
     */
    private static Intent started() throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    @Test
    public void quickLoginThenTheBoundAccountLogsStraightIn() throws Exception {
        Intent toLogin = fromStart();
        LoginActivity login = signIn(toLogin, "oQuick");
        Intent toWeixin = started();
        // nameStr carries the nickname passed to wxAuthorize.
        assertEquals("微信用户", toWeixin.getStringExtra("nameStr"));
        WeixinLoginActivity weixin = open(WeixinLoginActivity.class, toWeixin);
        // Quick login creates an account bound to the openid, and the token stored afterwards
        // belongs to that account.
        weixin.findViewById(R.id.wode_message_click).performClick();
        waitUntil(weixin::isFinishing);
        Model.User u = server.model().userByOpenid("oQuick");
        assertEquals(u.id, server.model().userByToken(SharePerferenceHelper.getToken()).id);
        // The result is handed back by hand as RESULT_OK, after which login starts home.
        shadowOf(login).receiveResult(toWeixin, Activity.RESULT_OK, new Intent());
        Intent home = nextStarted();
        assertEquals(ProIndexActivity.class.getName(), home.getComponent().getClassName());
        // started again, the home screen gets onNewIntent, which closes the screens above it
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, login.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);

        // The same openid is now bound, so login finishes by itself and home opens with that
        // account's user id stored.
        LoginActivity again = signIn(toLogin, "oQuick");
        waitUntil(again::isFinishing);
        assertEquals(ProIndexActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(u.id, SharePerferenceHelper.getUserId());
    }

    @Test
    public void linkAnExistingAccountCheckedByTheServer() throws Exception {
        signIn(fromStart(), "oLink");
        WeixinLoginActivity weixin = open(WeixinLoginActivity.class, started());
        weixin.findViewById(R.id.xunxian_ll).performClick();
        // The test checks only that the started screen carries the openid in its "openId" extra.
        assertEquals("oLink", nextStarted().getStringExtra("openId"));
        weixin.findViewById(R.id.setting_btn_login_out).performClick();
        Intent toLink = nextStarted();
        RelatedWeixinActivity link = open(RelatedWeixinActivity.class, toLink);
        ((EditText) link.findViewById(R.id.chooseTypeTextContent)).setText(Model.OWNER_PHONE);
        ((EditText) link.findViewById(R.id.sp_refound_reason)).setText("000000");
        // 000000 is not the owner's password, so the server refuses, the toast appears and the
        // openid stays unbound.
        link.findViewById(R.id.reasonTextContent).performClick();
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.model().userByOpenid("oLink"));

        ((EditText) link.findViewById(R.id.sp_refound_reason)).setText(Model.OWNER_PASSWORD);
        link.findViewById(R.id.reasonTextContent).performClick();
        // On success the app shows an AlertDialog, and clicking its button finishes the link
        // screen with the openid bound to user 10001.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.refound_requestTitleId).performClick();
        assertTrue(link.isFinishing());
        assertEquals("10001", server.model().userByOpenid("oLink").id);
        assertEquals("10001", server.model().userByToken(SharePerferenceHelper.getToken()).id);
        // The link screen's result is handed to WeixinLoginActivity, which then finishes with
        // RESULT_OK.
        shadowOf(weixin).receiveResult(toLink, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());
        assertTrue(weixin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(weixin).getResultCode());
    }
}
