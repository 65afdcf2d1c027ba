/*
 * Base class for tests logged in as the seeded owner. Before each test, it fetches a login reply
 * from the test server and stores the token and user id where the app reads them. Subclasses drive
 * screens through the inherited open, started and waitUntil helpers and check state in model. The
 * helpers here read list adapters, view texts and toasts. They play a web page's side by calling
 * the WebPage's shadowed WebChromeClient and WebViewClient directly, after a short settle.
 */
package com.mileza.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.JsResult;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mileza.AppTestBase;
import com.mileza.R;
import com.mileza.server.Model;
import com.mileza.ui.ProIndexActivity;
import com.mileza.ui.ProStockGoodsFirstPageActivity;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;
import com.mileza.webviewinterface.WebPage;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logged in as the seeded shop owner; helpers to play a web page's side and to read screens. */
public abstract class StockTestBase extends AppTestBase {

    protected Model model;

    @Before
    public void logIn() throws Exception {
        // The model is fetched first so owner() and the subclasses' checks use this test's server
        // data.
        model = server.model();
        // what LoginActivity saves from a real common.php login
        String reply = fetch(WebUtil.toUrl("login", WebUtil.PRO_COMM0N, null) + "&username=" + Model.OWNER_PHONE + "&pwd="
                + Model.OWNER_PASSWORD);
        // The reply's result field holds JSON as a string, so it is parsed a second time.
        JSONObject login = new JSONObject(new JSONObject(reply).getString("result"));
        SharePerferenceHelper.saveToken(login.getString("token"));
        SharePerferenceHelper.saveUserId(login.getString("userid"));
    }

    protected Model.User owner() {
        // The model's user with id 10001, which the tests treat as the logged-in owner.
        return model.users.get("10001");
    }

    /** The home screen once its firstpage reply is in, then its 进货 tile. */
    protected ProStockGoodsFirstPageActivity stockMarket() throws Exception {
        final ProIndexActivity home = open(ProIndexActivity.class, new Intent());
        // The shop id stays empty until the home screen's reply is handled, so this wait ensures
        // the reply is in before the tile is clicked.
        waitUntil(() -> !SharePerferenceHelper.getShopId().isEmpty());
        home.findViewById(R.id.yingdao_jinhuoId).performClick();
        ProStockGoodsFirstPageActivity market = open(ProStockGoodsFirstPageActivity.class, started(ProStockGoodsFirstPageActivity.class));
        // Returns only once the market list has at least one row.
        waitUntil(() -> count(market, R.id.view_share_order_top_iv_share) > 0);
        return market;
    }


    /** The app's own adapter of a (pull-to-refresh) list. */
    protected static ListAdapter rows(Activity a, int id) {
        Object v = a.findViewById(id);
        // Takes either a plain ListView or a pull-to-refresh list; any other view type throws
        // ClassCastException.
        ListView list = v instanceof ListView ? (ListView) v
                : ((com.handmark.pulltorefresh.library.PullToRefreshListView) v).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // Header and footer views are unwrapped, so positions and counts match the app's own rows.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    protected static int count(Activity a, int id) {
        ListAdapter rows = rows(a, id);
        // A list with no adapter yet counts as 0, so waitUntil can poll before the data arrives.
        return rows == null ? 0 : rows.getCount();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    protected static void toast(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static WebPage page(Activity host) {
        return (WebPage) host.findViewById(R.id.rl_wode);
    }

    /** The page's own call into the app: alert(message). */
    protected static void alert(Activity host, String message) throws Exception {
        // Settles first, so the call arrives after work that the previous step queued.
        settle(50);
        WebPage page = page(host);
        // The JsResult's listener does nothing; the checks look at what the app does with the
        // message.
        shadowOf(page).getWebChromeClient().onJsAlert(page, page.url, message, new JsResult(r -> { }));
    }

    /** The page follows a link. */
    protected static void link(Activity host, String url) throws Exception {
        settle(50);
        WebPage page = page(host);
        // The returned boolean is ignored; tests check the activities started and the URLs loaded
        // instead.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    /** The first alert('...') of the served page that starts with prefix. */
    protected static String alertIn(String url, String prefix) throws Exception {
        // The prefix is quoted literally, and the captured message ends at the first single quote.
        Matcher m = Pattern.compile("alert\\('(" + Pattern.quote(prefix) + "[^']*)'\\)").matcher(fetch(url));
        assertTrue(prefix + " in " + url, m.find());
        return m.group(1);
    }
}
