/*
 * Checks how the app reacts to the server's control replies. An unknown session logs the user out
 * and reopens login. Coded replies show a message, offer an update, switch request signing on or
 * off, and store a clock offset. A failed request is answered from the cached reply kept under the
 * same key. Each test drives real screens against the test server from AppTestBase and waits on
 * shared preferences or toasts, because the replies are handled asynchronously.
 */
package com.mileza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import com.mileza.myviews.ProShowExplainDialog;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.ProIndexActivity;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The server's control replies, handled by WebUtil on any request. */
public class ControlReplyTest extends AppTestBase {

    @Test
    public void anExpiredSessionClearsTheLoginAndOpensLoginAgain() throws Exception {
        Intent home = logInOwner();
        server.model().sessions.clear(); // the server forgot the session
        ProIndexActivity index = open(ProIndexActivity.class, home);
        // The reply is handled asynchronously, so the test polls until the stored token is empty
        // before checking the rest of the logout.
        waitUntil(() -> SharePerferenceHelper.getToken().isEmpty());
        assertEquals("", SharePerferenceHelper.getUserId());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(index.isFinishing());
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Only the new-task flag is checked here, not the rest of the intent's flags.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Logging in again through the very intent that was started must land on the home screen
        // again.
        assertEquals(ProIndexActivity.class.getName(), logInOwner(next).getComponent().getClassName());
    }

    @Test
    public void messageUpgradeClockErrorAndSigningSwitch() throws Exception {
        ActivityController<ProIndexActivity> c = Robolectric.buildActivity(ProIndexActivity.class, logInOwner()).setup();
        waitUntil(() -> !SharePerferenceHelper.getShopName().isEmpty());

        // Code 2 carries only a message, which the app shows as a toast.
        server.controlReply(2, "{\"message\":\"系统维护中\"}");
        // The pause and resume make the home screen send a request that gets the new reply.
        c.pause().resume(); // the home screen asks the server again
        waitUntil(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));

        // Code 1 offers an update, and the dialog's title is built from versionname.
        server.controlReply(1, "{\"versionname\":\"2.0\",\"description\":\"新功能\",\"url\":\"http://api.shop.example/download/app.apk\",\"isforce\":false}");
        c.pause().resume();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Code 11 with type 1 turns request signing on, stored as the psdable flag, and its
        // message is shown.
        server.controlReply(11, "{\"type\":1,\"message\":\"请求已加密\"}");
        c.pause().resume();
        waitUntil(SharePerferenceHelper::getPsdable);
        assertEquals("请求已加密", ShadowToast.getTextOfLatestToast());

        // Code 10 sends a server time one hour (3600000 ms) behind the device, and type 0 turns
        // signing off again.
        server.controlReply(10, "{\"ts\":" + (System.currentTimeMillis() - 3600000) + ",\"type\":0}");
        c.pause().resume();
        waitUntil(() -> !SharePerferenceHelper.getPsdable());
        // The stored difference must be near 3600000 ms; the one-minute tolerance absorbs the time
        // between building the reply and handling it.
        assertTrue(Math.abs(SharePerferenceHelper.getTimeDifference() - 3600000) < 60000);
        Dialog exit = ShadowDialog.getLatestDialog();
        // The clock error also leaves a ProShowExplainDialog showing.
        assertTrue(exit instanceof ProShowExplainDialog && exit.isShowing());
    }

    @Test
    public void aFailedRequestFallsBackToTheCachedReply() throws Exception {
        final String[] got = new String[1];
        IWebCallback callback = json -> got[0] = json;
        // The first request succeeds, and its reply becomes the cached value for the key clock.
        WebUtil.sendRequest(WebUtil.toUrl("systime", WebUtil.PRO_COMM0N, null), "clock", callback);
        waitUntil(() -> got[0] != null);
        String cached = got[0];
        got[0] = null;
        // Same key, but a failing URL: the callback must get the reply cached by the first
        // request, and a network error toast is shown.
        WebUtil.sendRequest(WebUtil.WAPHOST + "tmpl/gone.html", "clock", callback); // answered 404
        waitUntil(() -> got[0] != null);
        assertEquals(cached, got[0]);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_show_error), ShadowToast.getTextOfLatestToast());
    }
}
