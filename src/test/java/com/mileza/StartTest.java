/*
 * Drives SplashActivity through two launches. On the first run it shows the five-page guide, and
 * its start control forwards to login with home as the jump target. On a later run it shows the
 * waiting layout, brings a stored clock offset back near zero and clears a stored flag, then opens
 * login without a token and home once logInOwner has run. The second test relies on fromStart
 * having consumed the first run, since the layout the splash picks depends on stored preferences.
 */
package com.mileza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.ProIndexActivity;
import com.mileza.ui.SplashActivity;
import com.mileza.utils.SharePerferenceHelper;
import java.time.Duration;
import org.junit.Test;

/** The start, the first-run guide, the clock sync, then login or home. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsTheGuideAndItsStartButtonOpensLogin() throws Exception {
        // The guide pager has five pages and the guide-opened flag is still false, which marks
        // this launch as the first run.
        SplashActivity splash = open(SplashActivity.class, new Intent());
        assertEquals(View.GONE, splash.findViewById(R.id.share_order_list_showAllBtn).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.share_order_page_aboutBlock).getVisibility());
        ViewPager pager = splash.findViewById(R.id.shareOrderSendComment_edt);
        assertEquals(5, pager.getAdapter().getCount());
        assertFalse(SharePerferenceHelper.getGuideOpenConfigure());

        // Index 4 is the last of the five pages; settle(50) lets the page change finish before the
        // view with id 99999 is clicked, and that click must finish the splash and start login.
        pager.setCurrentItem(4);
        settle(50);
        splash.findViewById(99999).performClick();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(LoginActivity.LOGIN_TYPE_FORWARD, false));
        assertEquals(ProIndexActivity.class.getName(), next.getBundleExtra(LoginActivity.BUNDLE_EXTRA).getString(LoginActivity.JUMP_ACTIVITY));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunSyncsTheClockThenOpensLoginWithoutTokenAndHomeWithOne() throws Exception {
        // fromStart() uses up the first run, so the next launch shows the waiting layout instead
        // of the guide.
        fromStart(); // the first run
        // an earlier run's clock error left a time difference of an hour and signed URLs
        SharePerferenceHelper.saveTimeDifference(3600000L);
        SharePerferenceHelper.savePsdable(true);

        SplashActivity splash = open(SplashActivity.class, new Intent());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.share_order_list_showAllBtn).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.share_order_page_aboutBlock).getVisibility());
        // Two seconds of main-looper time let the splash's delayed work run; the stored difference
        // must then fall from the seeded 3,600,000 ms to under 60,000 ms, and the flag saved as
        // true must read false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> Math.abs(SharePerferenceHelper.getTimeDifference()) < 60000);
        assertFalse(SharePerferenceHelper.getPsdable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(LoginActivity.LOGIN_TYPE_FORWARD, false));
        assertTrue(splash.isFinishing());

        // With the token stored by logInOwner, the same launch starts ProIndexActivity after three
        // seconds of looper time instead of login.
        logInOwner(next);
        splash = open(SplashActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ProIndexActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
