package com.mileza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadow.api.Shadow;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.LruCache;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import com.lidroid.xutils.BitmapUtils;
import com.mileza.server.Model;
import com.mileza.fragment.LoadingDialog;
import com.mileza.server.StandInServer;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.SplashActivity;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;

/** Starts the server stand-in for each test and points the app's HTTP at it through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;

    @Before
    public void startServer() {
        server = new StandInServer().start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Tools.toastShow shows a toast only while the app's task is on top
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), "top");
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
    }

    @After
    public void stopServer() {
        LoadingDialog.hideLoadingDialog(); // one dialog shared by all screens: none carried into the next test
        // nor this server's images (the next server hands out the same upload URLs)
        ReflectionHelpers.<LruCache<?, ?>>getStaticField(BitmapUtils.class, "CACHE").evictAll();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Runs the main looper (and what background threads post to it) until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            main.poll(20);
            main.idle();
        }
    }

    /** Lets the main looper run for a while, so that replies in flight arrive and are handled. */
    protected static void settle(long millis) throws Exception {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            main.poll(20);
            main.idle();
        }
    }

    /** What the stand-in serves for the URL (a page the app's WebView would load, or a reply). */
    protected static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity the app starts, waited for; it must be of that class (any class when null). */
    protected static Intent started(Class<?> cls) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        if (cls != null) {
            assertEquals(cls.getName(), next[0].getComponent().getClassName());
        }
        return next[0];
    }

    /** Builds and resumes the activity the Intent names, as the system would. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the app (a first run: the guide) and taps the start button on the guide's last page: the Intent it starts. */
    protected static Intent fromStart() throws Exception {
        SplashActivity splash = open(SplashActivity.class, new Intent());
        ((ViewPager) splash.findViewById(R.id.shareOrderSendComment_edt)).setCurrentItem(4);
        settle(50);
        splash.findViewById(99999).performClick();
        return nextStarted();
    }

    /** Logs in with the seeded owner's phone and password on the LoginActivity the start opens: the Intent it starts (ProIndexActivity). */
    protected static Intent logInOwner() throws Exception {
        return logInOwner(fromStart());
    }

    /** Logs in with the seeded owner's phone and password on the LoginActivity this Intent opens: the Intent it starts. */
    protected static Intent logInOwner(Intent toLogin) throws Exception {
        final LoginActivity login = open(LoginActivity.class, toLogin);
        ((EditText) login.findViewById(R.id.iv_shelf_nobanner_xiaoliang_order)).setText(Model.OWNER_PHONE);
        ((EditText) login.findViewById(R.id.view_shelf_nobanner_xiaoliang)).setText(Model.OWNER_PASSWORD);
        login.findViewById(R.id.iv_shelf_nobanner_renqi).performClick();
        waitUntil(login::isFinishing);
        return nextStarted();
    }
}
