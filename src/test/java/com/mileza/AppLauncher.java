package com.mileza;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.mileza.server.StandInServer;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * The program's start: launches the manifest's LAUNCHER activity under Robolectric, runs the main looper,
 * follows each activity that gets started and prints each screen's views with their ids and texts; then starts
 * it again as a later run (the first run's saved state kept). The app reaches the server stand-in, started here on a
 * free port, through the JVM's proxy settings.
 * Surefire's default includes skip it; run it with  mvn -q test -Dtest=AppLauncher [-Dapp.seconds=N]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer().start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.out.println("[app] first run");
        run();
        System.out.println("[app] later run");
        run();
        server.stop();
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        if (ri == null) throw new IllegalStateException("no LAUNCHER activity in the manifest");
        intent.setClassName(app.getPackageName(), ri.activityInfo.name);
        long seconds = Long.getLong("app.seconds", 5);
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        for (int screens = 0; intent != null && screens < 10; screens++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
            System.out.println("[app] screen " + cls.getName() + (a.isFinishing() ? " (finished)" : ""));
            dump(a.getWindow().getDecorView(), "  ");
            intent = shadowApp.getNextStartedActivity();
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? idName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) System.out.println("[app]" + indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View v) {
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
