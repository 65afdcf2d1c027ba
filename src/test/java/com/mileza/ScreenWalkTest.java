package com.mileza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.ViewFlipper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.myviews.ProStockGoodsDialog;
import com.mileza.server.Model;
import com.mileza.ui.ForgetLoginActivity;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.ProIndexActivity;
import com.mileza.ui.ProMyAssetActivity;
import com.mileza.ui.ProOrderActivity;
import com.mileza.ui.ProSellGoodsActivity;
import com.mileza.ui.ProSetupActivity;
import com.mileza.ui.ProStockGoodsFirstPageActivity;
import com.mileza.ui.ProWebActivity;
import com.mileza.ui.RegisterActivity;
import com.mileza.ui.SplashActivity;
import com.mileza.ui.SystemMessageActivity;
import com.mileza.zxing.MipcaActivityCapture;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * On a phone of 360 by 740 dp, drawn with native graphics: from the first screen, each way in is followed by touch
 * (a swipe through the guide, taps on the start button, the login form, the home's tiles and icons, a list row's
 * dialog, a tab), and each screen reached shows its controls with a size, on the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest extends AppTestBase {

    @Test
    public void eachWayInFromTheStartIsShownAndReachedByTouch() throws Exception {
        SplashActivity splash = shown(SplashActivity.class, new Intent());
        ViewPager guide = splash.findViewById(R.id.shareOrderSendComment_edt);
        for (int page = 1; page < 5; page++) {
            swipeLeft(splash, guide);
            assertEquals(page, guide.getCurrentItem());
        }
        Intent toLogin = tap(splash, splash.findViewById(99999), LoginActivity.class);

        LoginActivity login = shown(LoginActivity.class, toLogin);
        shown(RegisterActivity.class, tap(login, login.findViewById(R.id.centerShopMsg), RegisterActivity.class));
        shown(ForgetLoginActivity.class, tap(login, login.findViewById(R.id.tv_shelf_nobanner_renqi), ForgetLoginActivity.class));
        ((EditText) login.findViewById(R.id.iv_shelf_nobanner_xiaoliang_order)).setText(Model.OWNER_PHONE);
        ((EditText) login.findViewById(R.id.view_shelf_nobanner_xiaoliang)).setText(Model.OWNER_PASSWORD);
        Intent home = tap(login, login.findViewById(R.id.iv_shelf_nobanner_renqi), ProIndexActivity.class);

        ProIndexActivity index = shown(ProIndexActivity.class, home);
        int[] ways = {R.id.yingdao_jinhuoId, R.id.menu_left_frag, R.id.sidenav_shangcheng, R.id.sidenav_baojian,
                R.id.image_guanzhu, R.id.tv_guanzhu, R.id.sidenav_muying, R.id.sidenav_huodong};
        @SuppressWarnings("unchecked")
        Class<? extends Activity>[] screens = new Class[] {ProStockGoodsFirstPageActivity.class, ProSellGoodsActivity.class, ProOrderActivity.class,
                ProMyAssetActivity.class, MipcaActivityCapture.class, ProWebActivity.class, SystemMessageActivity.class,
                ProSetupActivity.class};
        Activity[] reached = new Activity[ways.length];
        for (int i = 0; i < ways.length; i++) {
            reached[i] = shown(screens[i], tap(index, index.findViewById(ways[i]), screens[i]));
        }

        // a list row's button opens its dialog; the orders' second tab shows its page
        Activity market = reached[0];
        ListView goods = ((PullToRefreshListView) market.findViewById(R.id.view_share_order_top_iv_share)).getRefreshableView();
        touch(market, goods.getChildAt(goods.getHeaderViewsCount()).findViewById(R.id.tv_item_order_manage_title)); // 补货
        Dialog restock = ShadowDialog.getLatestDialog();
        assertTrue("补货 opened no dialog", restock instanceof ProStockGoodsDialog && restock.isShowing());
        check(restock.getWindow().getDecorView(), false);
        ProOrderActivity orders = (ProOrderActivity) reached[2];
        touch(orders, orders.findViewById(R.id.shelf_manage_ll_filter_time)); // 货架订单
        ViewFlipper pages = orders.findViewById(R.id.showpsd);
        assertEquals(1, pages.getDisplayedChild());
        check(pages.getCurrentView(), false);
    }

    /** Opens the screen, lets its replies arrive, and checks that each control it shows has a size and lies on the screen. */
    private static <T extends Activity> T shown(Class<T> cls, Intent intent) throws Exception {
        T activity = open(cls, intent);
        settle(300);
        check(activity.getWindow().getDecorView(), false);
        return activity;
    }

    private static void check(View v, boolean scrolled) {
        if (!v.isShown() || v instanceof AbsListView) return; // a list's rows are its data, not the screen's controls
        if (v.isClickable() || v instanceof EditText) sizedOnScreen(v, scrolled);
        if (v instanceof ViewGroup) {
            boolean inner = scrolled || v instanceof ScrollView || v instanceof ViewPager;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(((ViewGroup) v).getChildAt(i), inner);
        }
    }

    /** The view has a size and, unless it lies in a scrolled part, its middle on the screen. */
    private static void sizedOnScreen(View v, boolean scrolled) {
        assertTrue(describe(v) + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
        if (!scrolled) assertTrue(describe(v) + " is off the screen", onScreen(v));
    }

    private static boolean onScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
        return x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight();
    }

    /** Touches the middle of the view, as a finger would, and waits for the screen that the touch starts. */
    private static Intent tap(Activity activity, View v, Class<?> next) throws Exception {
        String covering = touch(activity, v);
        Intent started = nextStarted();
        assertTrue("a touch on " + describe(v) + " opened nothing (covered by " + covering + ")", started != null);
        assertEquals(next.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Touches the middle of the view, as a finger would: what lies on top there (the view itself when it is reached). */
    private static String touch(Activity activity, View v) throws Exception {
        assertTrue(describe(v) + " is not shown", v.isShown());
        sizedOnScreen(v, false);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(300);
        return describe(topAt(activity.getWindow().getDecorView(), x, y));
    }

    /** Drags a finger quickly from the right to the left of the pager. */
    private static void swipeLeft(Activity activity, View pager) throws Exception {
        sizedOnScreen(pager, false);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f, from = at[0] + pager.getWidth() * 0.9f, to = at[0] + pager.getWidth() * 0.1f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 10; step++) {
            float x = from + (to - from) * step / 10;
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        // the page settles over the next second's frames, each drawn as the screen would
        View window = activity.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(screen);
        }
    }

    /** The clickable view drawn last under the point (the one a touch there reaches first). */
    private static View topAt(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (!v.isShown() || !new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()).contains((int) x, (int) y)) return null;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View hit = topAt(((ViewGroup) v).getChildAt(i), x, y);
                if (hit != null) return hit;
            }
        }
        return v.isClickable() ? v : null;
    }

    private static String describe(View v) {
        if (v == null) return "nothing";
        if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) { // none, or one set in code
            return v.getClass().getSimpleName() + (v.getId() > 0 ? " " + v.getId() : "");
        }
        return v.getClass().getSimpleName() + " " + v.getResources().getResourceEntryName(v.getId());
    }
}
