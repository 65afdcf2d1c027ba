/*
 * Exercises ProOrderActivity's stock-request pager against the test server's Model. Page 0 lists
 * downline requests to approve or refuse, page 1 lists the owner's own requests, and page 0 loads
 * in pages of twenty with a pull from the end. Each test first seeds Model.stockOrder entries,
 * then openOrders logs in and navigates from home. Next, list waits for a page's rows, row forces
 * a layout so that a given row has a child view, and mark and text read that row's widgets. The
 * asserts check both the Model objects the server changes and the rows on screen.
 */
package com.mileza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.adapter.FragmentAdapter;
import com.mileza.server.Model;
import com.mileza.ui.ProIndexActivity;
import com.mileza.ui.ProOrderActivity;
import com.mileza.utils.SharePerferenceHelper;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Stock requests, my downline's to approve or refuse and my own. */
public class StockRequestsTest extends AppTestBase {

    @Test
    public void approvingAndRefusingADownlinesRequestChangesItOnTheServerAndInTheList() throws Exception {
        // The seeded request and the newer one both await review; newer is listed first, so row 0
        // is newer and row 1 is seeded, as the status checks after each click confirm.
        Model m = server.model();
        Model.User downline = m.users.get("10002");
        Model.StockOrder seeded = m.stockOrders.get(0);
        Model.StockOrder newer = m.stockOrder(downline, m.users.get("10001"), "2002", 1, System.currentTimeMillis());
        // Status values as these tests use them: 0 unpaid and not listed, 2 under review, 3
        // approved, 4 refused.
        newer.status = 2; // sent for review
        ProOrderActivity orders = openOrders();
        ListView list = list(orders, R.id.iv_shelf_manage, 0, 2);
        assertEquals("五常香米礼盒", text(row(list, 0), R.id.view_welcome_tv_text));
        assertEquals("请确认已收到进货款再通过库存审核", text(list, R.id.withDoneBtn));
        assertEquals("进货人：小李", text(row(list, 1), R.id.activity_system_message_iv_expand));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.view_webpage_webview).getVisibility());

        // Approval goes through a dialog whose title repeats the page's notice; only its confirm
        // click sends the request, after which seeded reaches status 3 and the downline's stock of
        // item 2001 becomes 5.
        row(list, 1).findViewById(R.id.fram_rl).performClick(); // 通过, after the confirmation
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("请确认已收到进货款再通过库存审核", ((TextView) confirm.findViewById(R.id.feedbackTitle)).getText().toString());
        confirm.findViewById(R.id.feedContentId).performClick();
        waitUntil(() -> seeded.status == 3 && "审核成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, m.stockOf(downline, "2001"));
        // Once the list reflects the new status, the row hides its action buttons and shows the
        // approved drawable.
        waitUntil(() -> row(list, 1).findViewById(R.id.view_webpage_webview).getVisibility() == View.GONE);
        assertEquals(R.drawable.yitongguo_pic, mark(row(list, 1)));

        // Refusal has no dialog: the click alone sets newer to status 4 on the server, and the row
        // then shows the refused drawable.
        row(list, 0).findViewById(R.id.fram_btn_refresh).performClick(); // 拒绝, straight away
        waitUntil(() -> newer.status == 4);
        waitUntil(() -> row(list, 0).findViewById(R.id.view_webpage_webview).getVisibility() == View.GONE);
        assertEquals(R.drawable.yijujue_pic, mark(row(list, 0)));
    }

    @Test
    public void myOwnRequestsShowUnderReviewApprovedAndRefused() throws Exception {
        Model m = server.model();
        Model.User owner = m.users.get("10001"), upline = m.users.get("10000");
        // Three requests go from the owner to the upline with statuses 0, 4 and 2; the unpaid one
        // is not listed, so with the seeded approved request page 1 holds three rows.
        int[] states = { 0, 4, 2 }; // unpaid (not listed), refused, under review
        for (int s : states) {
            m.stockOrder(owner, upline, "2003", 2, System.currentTimeMillis()).status = s;
        }
        ProOrderActivity orders = openOrders();
        // This click moves the pager to page 1, the owner's own requests.
        orders.findViewById(R.id.activity_mastersay_titlebar_iv_2).performClick();
        ListView list = list(orders, R.id.iv_shelf_manage, 1, 3);
        // A request under review shows a text view in that row and hides the state image, so mark
        // returns -1.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.activity_system_message2_iv_pic).getVisibility());
        assertEquals("审核中...", text(row(list, 0), R.id.activity_system_message2_iv_pic));
        assertEquals(-1, mark(row(list, 0)));
        assertEquals(R.drawable.zhutushezhi_icon, mark(row(list, 1))); // refused
        assertEquals(R.drawable.yitongguo_pic, mark(row(list, 2))); // the seeded approved one
        // None of the owner's own rows shows the approve and refuse buttons.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, row(list, i).findViewById(R.id.view_webpage_webview).getVisibility());
        }
    }

    @Test
    public void requestsComeInPagesOfTwentyAndAPullFromTheEndLoadsTheNext() throws Exception {
        Model m = server.model();
        // 24 new requests plus the seeded one make 25; the first load returns 20 and keeps
        // pull-from-end, and the pull adds the last 5, after which the mode is DISABLED.
        for (int i = 0; i < 24; i++) {
            m.stockOrder(m.users.get("10002"), m.users.get("10001"), "2001", 1, System.currentTimeMillis()).status = 2;
        }
        ProOrderActivity orders = openOrders();
        ListView list = list(orders, R.id.iv_shelf_manage, 0, 20);
        // The refreshable ListView sits two levels below the PullToRefreshListView in the view
        // tree.
        PullToRefreshListView plv = (PullToRefreshListView) list.getParent().getParent();
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, plv.getMode());
        pullUp(plv);
        waitUntil(() -> rows(list) == 25);
        assertEquals(PullToRefreshBase.Mode.DISABLED, plv.getMode());
    }

    /** Logs in from the start, taps the home's orders tile and opens the screen it starts. */
    static ProOrderActivity openOrders() throws Exception {
        // The orders tile is clicked only after the stored shop name matches the expected one, so
        // the home screen's load has finished first.
        ProIndexActivity home = open(ProIndexActivity.class, logInOwner());
        waitUntil(() -> "乐享小店".equals(SharePerferenceHelper.getShopName()));
        home.findViewById(R.id.sidenav_shangcheng).performClick();
        return open(ProOrderActivity.class, nextStarted());
    }

    /** The list of the pager's page, once it holds at least that many rows. */
    static ListView list(ProOrderActivity a, int pager, int page, final int atLeast) throws Exception {
        ViewPager vp = a.findViewById(pager);
        // The fragment comes from the FragmentAdapter by page index; its view exists only once the
        // pager has created it, hence the first wait.
        final Fragment f = ((FragmentAdapter) vp.getAdapter()).getItem(page);
        waitUntil(() -> f.getView() != null);
        final ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.tv_shelf_manage_title)).getRefreshableView();
        // The count excludes header and footer views, so atLeast counts only data rows.
        waitUntil(() -> rows(list) >= atLeast);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a frame: the rows are laid out
        return list;
    }

    /**
     * Counts the rows of the wrapped adapter, so the pull list's header and footer views are left
     * out of the total.
     */
    static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Until the list holds a HeaderViewListAdapter the count is 0, which keeps any waitUntil
        // polling.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : 0;
    }

    /** The list's view of row i, laid out as it is on screen. */
    static View row(ListView list, int i) {
        // setSelection only requests a layout, so measure and layout run directly at the list's
        // current size to create the children. The child index is the adapter position minus the
        // first visible one: with one header and i = 1, p = 2, and if the first visible position
        // is 2, child 0 is returned.
        int p = list.getHeaderViewsCount() + i;
        list.setSelection(p);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getChildAt(p - list.getFirstVisiblePosition());
    }

    /** The state picture a stock request's row shows, or -1. */
    private static int mark(View row) {
        ImageView iv = row.findViewById(R.id.activity_system_message2_tv_content);
        // getCreatedFromResId gives the drawable resource the image was set from, which the tests
        // compare with R.drawable constants.
        return iv.getVisibility() == View.VISIBLE ? shadowOf(iv.getDrawable()).getCreatedFromResId() : -1;
    }

    /**
     * Reads the text of the TextView with the given id under the given view.
     */
    static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** Drags the list up from its end, as a finger pulls for more. */
    static void pullUp(PullToRefreshListView plv) throws Exception {
        ListView list = plv.getRefreshableView();
        // Scrolls half a list height at a time until the list cannot scroll further down, so the
        // touch sequence starts at the end and pulls from the end.
        while (list.canScrollList(1)) {
            list.scrollListBy(list.getHeight() / 2);
        }
        // A down 10 px above the bottom, twenty moves of 30 px each 20 ms apart (600 px up in
        // all), then an up at 500 ms; the drag must be long enough for the library to start
        // refreshing, which the final assert checks.
        long t = SystemClock.uptimeMillis();
        int y = list.getHeight() - 10;
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 20; i++) {
            plv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y - i * 30, 0));
        }
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, y - 600, 0));
        assertTrue(plv.isRefreshing());
    }
}
