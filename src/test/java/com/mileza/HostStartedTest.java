/*
 * Covers what Android or another app starts on its own: the push receiver reacting to notification
 * broadcasts, the download service started from the update dialog, and the WeChat share and pay
 * entry activities. WXAPIFactory's static SENT collects the requests the app sends, and payAnswer
 * sets what WeChat answers. noMoreAnswers resets payAnswer after each test so that it does not
 * leak into the next. Several tests drain started intents before acting, so that later null checks
 * see only what their own step starts.
 */
package com.mileza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.enjoylife.wxapi.WXEntryActivity;
import com.mileza.enjoylife.wxapi.WXPayEntryActivity;
import com.mileza.server.Model;
import com.mileza.service.DownloadService;
import com.mileza.ui.MyOrderPageActivity;
import com.mileza.ui.ProIndexActivity;
import com.mileza.ui.SplashActivity;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.UpdateVersionTools;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the host starts (push receiver, download service, WeChat's entry activities). */
public class HostStartedTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void noMoreAnswers() {
        WXAPIFactory.payAnswer = null;
    }

    @Test
    public void aTappedPushNotificationOpensTheAppFromTheBackground() throws Exception {
        Intent home = logInOwner();
        SharePerferenceHelper.saveAlias(""); // no alias stored yet: the home screen registers it
        JPushInterface.alias = null;
        open(ProIndexActivity.class, home);
        // Opening the home screen registers alias 10001, the owner's user id.
        assertEquals("10001", JPushInterface.alias);
        settle(200);
        // Empties the started intents so that the null checks below see only what the broadcasts
        // start.
        while (nextStarted() != null) { }

        // The intent is kept so it can be sent again once the app counts as in the background.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName());
        app.sendBroadcast(opened);
        settle(50);
        assertNull(nextStarted()); // the app is in front already

        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        // The activity manager now reports another app's activity on top of the only running task,
        // so the app counts as in the background.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
        // A received notification, as opposed to a tapped one, starts nothing even in the
        // background.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName()));
        settle(50);
        assertNull(nextStarted());
        app.sendBroadcast(opened);
        settle(50);
        // In the background, a tap restarts the app from its splash screen.
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anAcceptedUpdateDownloadsAndAsksToInstallOrIsStopped() throws Exception {
        Field offered = UpdateVersionTools.class.getDeclaredField("dialog"); // one left showing by an earlier test of this JVM
        offered.setAccessible(true);
        // The field is static, so it is set on no instance.
        offered.set(null, null);
        ActivityController<ProIndexActivity> home = Robolectric.buildActivity(ProIndexActivity.class, logInOwner()).setup();
        waitUntil(() -> !SharePerferenceHelper.getShopName().isEmpty());
        settle(200);
        // Drains the intents started so far, so that the later null check covers only the
        // download.
        while (nextStarted() != null) { }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        ServiceController<DownloadService> stopped;
        Intent start = acceptUpdate(home);
        synchronized (server.model()) { // the server is slow to answer: the download is still under way
            // The start command uses flags 0 and start id 1; the stop intent below is delivered
            // with id 2.
            stopped = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
            settle(50);
            PendingIntent stop = shadowOf(notifications).getAllNotifications().get(0).contentIntent; // 点击取消
            Intent stopIntent = shadowOf(stop).getSavedIntent();
            assertTrue(shadowOf(stop).isServiceIntent());
            // The content intent must resolve to DownloadService itself, so a tap on the
            // notification reaches the running service.
            assertEquals(DownloadService.class.getName(), app.getPackageManager().resolveService(stopIntent, 0).serviceInfo.name);
            // The stop arrives while the download is still waiting, so the service stops itself
            // and no install intent follows even after the server answers.
            stopped.withIntent(stopIntent).startCommand(0, 2);
        }
        assertTrue(shadowOf(stopped.get()).isStoppedBySelf());
        settle(300);
        assertNull(nextStarted());

        start = acceptUpdate(home);
        // This second attempt runs without holding the model, so the download completes.
        ServiceController<DownloadService> done = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        waitUntil(() -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals("app.apk", apk.getName());
        // The downloaded file must be 256 * 1024 = 262144 bytes long.
        assertEquals(256 * 1024, apk.length());
        assertTrue(shadowOf(done.get()).isStoppedBySelf());
        // The notification is found by the tag and by the hash code of the intent's serializable
        // extra as its id.
        Notification n = shadowOf(notifications).getNotification("com_mileza_action_download_apk",
                start.getSerializableExtra("com_mileza_action_download_apk").hashCode());
        // The RemoteViews are inflated so the finished status and the 100% text can be read.
        View shown = n.contentView.apply(app, null);
        assertEquals("下载完成", ((TextView) shown.findViewById(R.id.lv_income_detail)).getText().toString());
        assertEquals("100%", ((TextView) shown.findViewById(R.id.yingdao_intoShopId)).getText().toString());
    }

    /** The server offers version 2.0 on the home screen's next request; 立即更新 starts the download service: its Intent. */
    private Intent acceptUpdate(ActivityController<ProIndexActivity> home) throws Exception {
        server.controlReply(1, "{\"versionname\":\"2.0\",\"description\":\"新功能\",\"url\":\"http://api.shop.example/download/app.apk\",\"isforce\":false}");
        home.pause().resume();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // BUTTON_POSITIVE is the accept button; the service start is polled for because it happens
        // after the click is handled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        Intent start = started[0];
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        return start;
    }

    @Test
    public void weixinReturnsAShareResult() throws Exception {
        // The entry activity finishes after showing the result, both on success and on cancel.
        assertTrue(weixinReturns(BaseResp.ErrCode.ERR_OK).isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(weixinReturns(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat comes back to <app id>.wxapi.WXEntryActivity with the answer to a share. */
    private WXEntryActivity weixinReturns(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // The class name is built from the package name, and the resolve check proves the manifest
        // maps that name to WXEntryActivity.
        Intent back = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtra(WXAPIFactory.EXTRA_RESP, resp).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        return open(WXEntryActivity.class, back);
    }

    @Test
    public void weixinPayIsCheckedWithTheServerAndThePaidOrderLeavesTheList() throws Exception {
        logInOwner();
        // The order bought by user 10001 is the one the unpaid list shows.
        Model.ShopOrder bought = server.model().shopOrders.stream().filter(o -> "10001".equals(o.buyerId)).findFirst().get();
        MyOrderPageActivity unpaid = open(MyOrderPageActivity.class, new Intent(app, MyOrderPageActivity.class)
                .putExtra("fiTui", false).putExtra("type", 1).putExtra("title", "待付款"));
        ListView list = ((PullToRefreshListView) unpaid.findViewById(R.id.inviteLostNum)).getRefreshableView();
        // rows() unwraps the list's header adapter, so the count is the number of orders only.
        waitUntil(() -> rows(list).getCount() == 1);
        WXAPIFactory.SENT.clear();
        pay(unpaid, list); // WeChat does not answer: the order stays unpaid
        PayReq req = (PayReq) WXAPIFactory.SENT.get(0);
        // The prepay id the test server hands out is wx followed by the order number.
        assertEquals("wx" + bought.orderno, req.prepayId);
        assertNull(nextStarted());

        WXAPIFactory.payAnswer = BaseResp.ErrCode.ERR_OK; // WeChat says paid, the server does not know of it
        WXPayEntryActivity result = open(WXPayEntryActivity.class, pay(unpaid, list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // it asks the server a second later
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.wode_my_attention_click) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("支付结果: 支付失败", ((TextView) d.findViewById(R.id.wode_my_attention_click)).getText().toString());
        // State stays 0 because the server does not confirm the payment.
        assertEquals(0, bought.state);
        // Closing the result dialog finishes the pay activity.
        d.findViewById(R.id.wode_coupon_click).performClick();
        assertTrue(result.isFinishing());

        // With bankPays set, the server confirms the payment, so the order's state becomes 1 and
        // the list, loaded again, is empty.
        server.model().bankPays = true;
        result = open(WXPayEntryActivity.class, pay(unpaid, list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(result::isFinishing);
        assertEquals(1, bought.state);
        TextView noData = (TextView) unpaid.findViewById(R.id.intoinviteMaInfoId);
        waitUntil(() -> "暂无订单数据".equals(noData.getText().toString())); // the list asked again: nothing left to pay
    }

    /**
     * Unwraps HeaderViewListAdapter when the list has one, so counts and getView use data
     * positions only.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** 立即支付 on the order's row: the Intent WeChat then starts, or null when it does not answer. */
    private static Intent pay(MyOrderPageActivity unpaid, ListView list) throws Exception {
        // The size before the tap lets the wait detect the new request even when earlier ones are
        // still in SENT.
        int before = WXAPIFactory.SENT.size();
        // The row is built straight from the adapter, without laying out the list.
        View row = rows(list).getView(0, null, list);
        TextView button = (TextView) row.findViewById(R.id.tv_my_info_mobile);
        assertEquals("立即支付", button.getText().toString());
        button.performClick();
        waitUntil(() -> WXAPIFactory.SENT.size() > before);
        return nextStarted();
    }
}
