/*
 * Exercises the home screen's scanner, scan history, system messages and team page. home() logs
 * the seeded owner in through LoginActivity with a jump bundle and opens the home screen the login
 * starts. tap() clicks a view and opens the activity its intent names. showCode feeds the scanner
 * one synthetic camera frame holding a QR code. row lays a ListView out at a fixed size so its
 * rows exist, and findWeb searches the view tree for the WebView.
 */
package com.mileza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.server.Model;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.ProGoodDetailActivity;
import com.mileza.ui.ProIndexActivity;
import com.mileza.ui.ProWebActivity;
import com.mileza.ui.ScanHistoryActivity;
import com.mileza.ui.StaticWebpageActivity;
import com.mileza.ui.SystemMessageActivity;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;
import com.mileza.webviewinterface.WebPage;
import com.mileza.zxing.MipcaActivityCapture;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's 扫一扫 (with the scan history), 消息 and 团队. */
public class HomeExtrasTest extends AppTestBase {

    /** Logs the seeded shop owner in as the start does and returns the home screen. */
    private ProIndexActivity home() throws Exception {
        // The jump bundle names the home activity as the screen to start once login succeeds.
        Bundle jump = new Bundle();
        jump.putString("jump_activity", "com.mileza.ui.ProIndexActivity");
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("login_type_forward", true)
                .putExtra("login_type_refresh_prepage", false).putExtra("bundle_extra", jump));
        ((EditText) login.findViewById(R.id.iv_shelf_nobanner_xiaoliang_order)).setText(Model.OWNER_PHONE);
        ((EditText) login.findViewById(R.id.view_shelf_nobanner_xiaoliang)).setText(Model.OWNER_PASSWORD);
        // These ids are the login layout's phone field, password field and login button, whatever
        // their names suggest; the login is asynchronous, so the started intent is polled for.
        login.findViewById(R.id.iv_shelf_nobanner_renqi).performClick();
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local variable, so the intent is passed out through an element
        // of an effectively final array.
        waitUntil(() -> (next[0] = nextStarted()) != null);
        return open(ProIndexActivity.class, next[0]);
    }

    /** Opens the screen the tap on the home screen's view starts. */
    private <T extends Activity> T tap(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        Intent i = nextStarted();
        // Fails at once if the tap started a different screen, before trying to open it.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return open(cls, i);
    }

    /** Hands the scanner one camera frame (NV21, 640x480 as the camera's preview) showing a QR code of the text. */
    private static void showCode(MipcaActivityCapture scanner, String text) throws Exception {
        // The matrix is rendered at the preview size, so each matrix cell maps to exactly one luma
        // byte.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
        // NV21 is a full 640x480 luma plane followed by interleaved chroma at a quarter size each:
        // 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 128 is neutral chroma, so the chroma half carries no colour; the luma plane is
        // overwritten below.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 480; y++)
            for (int x = 0; x < 640; x++)
                frame[y * 640 + x] = qr.get(x, y) ? 0 : (byte) 255;
        // Camera.open() only supplies the camera argument that the preview callback takes.
        scanner.onPreviewFrame(frame, Camera.open());
    }

    private static View row(ListView list, int position) {
        // A ListView creates child views only after measure and layout; 480x2000 leaves room for
        // the few rows the tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Child index is the position minus the first visible position plus the header count; for
        // example, position 2 with first visible 0 and one header is child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition() + list.getHeaderViewsCount());
    }

    @Test
    public void scanGoodsCodeOpensDetailAndHistoryListsDeletesClears() throws Exception {
        MipcaActivityCapture scanner = tap(home(), R.id.image_guanzhu, MipcaActivityCapture.class);
        // The history intent is kept and opened only after the scan, so that the list includes the
        // new entry.
        scanner.findViewById(R.id.centerShopMsg).performClick();
        Intent history = nextStarted();
        assertEquals(ScanHistoryActivity.class.getName(), history.getComponent().getClassName());

        // A share URL for good 2001 is a valid goods code, so the scanner starts the detail screen
        // with that id and finishes.
        showCode(scanner, WebUtil.getShareGoodDetailUrl("2001", "0"));
        Intent[] detail = new Intent[1];
        waitUntil(() -> (detail[0] = nextStarted()) != null);
        assertEquals(ProGoodDetailActivity.class.getName(), detail[0].getComponent().getClassName());
        assertEquals("2001", detail[0].getStringExtra(ProGoodDetailActivity.param_good_id));
        assertTrue(scanner.isFinishing());

        ScanHistoryActivity list = open(ScanHistoryActivity.class, history);
        ListView lv = (ListView) list.findViewById(R.id.shop_setup_tv_notice);
        waitUntil(() -> lv.getAdapter() != null);
        // The count of 2 shows the scan was stored in addition to the seeded entry, and is listed
        // first.
        assertEquals(2, lv.getAdapter().getCount()); // the scan, then the seeded one
        row(lv, 0).performClick();
        assertEquals("2001", nextStarted().getStringExtra(ProGoodDetailActivity.param_good_id));

        // A long press opens a confirm dialog, and tv_msd_apply_second is the view whose click
        // confirms the deletion.
        row(lv, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_msd_apply_second).performClick();
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        list.findViewById(R.id.centerShopMsg).performClick(); // 清空
        waitUntil(() -> lv.getAdapter().getCount() == 0);
        // Reopening the history after a settle shows the clear reached the stored history, not
        // only the adapter.
        ScanHistoryActivity again = open(ScanHistoryActivity.class, history);
        settle(500);
        assertEquals(0, ((ListView) again.findViewById(R.id.shop_setup_tv_notice)).getAdapter().getCount());
    }

    @Test
    public void unknownCodeIsToldAndOpensNothing() throws Exception {
        MipcaActivityCapture scanner = tap(home(), R.id.image_guanzhu, MipcaActivityCapture.class);
        // A URL that is not a goods share link gets a toast, the scanner finishes, and nothing is
        // started.
        showCode(scanner, "http://example.org/some page");
        waitUntil(() -> scanner.isFinishing());
        assertEquals("不是有效的商品码", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void systemMessagesListAndOpenDetail() throws Exception {
        // a text of six lines, listed last
        Model.Msg manual = server.model().message(server.model().users.get("10001"), 0, 0, "使用说明", "一\n二\n三\n四\n五\n六", 0);
        // message() has already stored the new message, so removing and adding it again only moves
        // it to the end of the server's list.
        server.model().messages.remove(manual);
        server.model().messages.add(manual);
        for (Model.Msg m : server.model().messages) {
            if (m.title.equals("欢迎开店")) {
                m.style = 2; // a style the list has no layout of its own for shows as text
            }
        }
        SystemMessageActivity msgs = tap(home(), R.id.sidenav_muying, SystemMessageActivity.class);
        ListView lv = ((PullToRefreshListView) msgs.findViewById(R.id.system_message_list)).getRefreshableView();
        // Header and footer rows of the pull-to-refresh list are subtracted, so 3 is the number of
        // messages.
        waitUntil(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 3);
        View text = row(lv, 2);
        // A short settle lets work queued on the row run before its expand button's visibility is
        // read.
        settle(50);
        assertEquals(View.VISIBLE, text.findViewById(R.id.withdrawcashAddBankBtn).getVisibility()); // 展开, for the lines past four
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.withdrawcashAddBankBtn).getVisibility()); // a one-line text has none
        assertEquals("欢迎开店", ((TextView) row(lv, 1).findViewById(R.id.withdrawCashTitleId)).getText().toString());
        text.findViewById(R.id.withdrawcashAddBankBtn).performClick();
        // Tapping the expand button changes its label to 收起, the collapse label.
        assertEquals("收起", ((TextView) text.findViewById(R.id.withdrawcashAddBankInfo)).getText().toString());
        View picture = row(lv, 0); // newest first: the picture message
        picture.performClick();
        Intent i = nextStarted();
        assertEquals(StaticWebpageActivity.class.getName(), i.getComponent().getClassName());
        // The detail is a web page: the intent's URL has the detail path, and the loaded URL
        // carries the stored token.
        assertTrue(i.getStringExtra("url").contains("tmpl/message/detail.html?id="));
        StaticWebpageActivity page = open(StaticWebpageActivity.class, i);
        WebView web = findWeb(page.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&token=" + SharePerferenceHelper.getToken()));
    }

    @Test
    public void teamPageLoadsWithTokenAndBackCallsGoback() throws Exception {
        ProWebActivity team = tap(home(), R.id.tv_guanzhu, ProWebActivity.class);
        WebPage web = (WebPage) findWeb(team.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        String token = SharePerferenceHelper.getToken();
        // The team URL is built from the WAP host, the token and the app version, with
        // apptype=android following.
        assertTrue(url.startsWith("https://wap.shop.example/tmpl/team/whattheteam.html?token=" + token + "&appversion="));
        assertTrue(url.contains("&apptype=android"));

        // onPageFinished is called by hand because the shadow WebView loads nothing; after it and
        // half a second of looper time, back goes to the page's goback() and the activity stays
        // open.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        team.onBackPressed();
        assertEquals("javascript:goback()", shadowOf(web).getLastLoadedUrl());
        assertFalse(team.isFinishing());
    }

    /**
     * Depth-first search that returns the first WebView found, or null when the tree has none.
     */
    private static WebView findWeb(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }
}
