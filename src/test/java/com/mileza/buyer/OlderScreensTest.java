/*
 * Exercises screens outside the main flows: sharing from settings, sending feedback, and several
 * list screens that tests open directly with a bare Intent. Each test logs the owner in first,
 * then works on the shared server model, which is seeded or changed in place. Screens that post
 * their updates with a delay are driven by later(), which moves the main looper's clock forward
 * while waitUntil polls. Deletions and sign-in are checked both on screen and in the model.
 */
package com.mileza.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.R;
import com.mileza.fragment.TitleBar;
import com.mileza.server.Model;
import com.mileza.ui.*;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older screens: settings (share the app, the opinion screen), and those nothing starts. */
public class OlderScreensTest extends BuyerTestBase {

    @Test
    public void settingsShareTheAppAndTheOpinionScreenSendsFeedback() throws Exception {
        logInOwner();
        // SENT is cleared so that index 0 below is this test's own share request.
        WXAPIFactory.SENT.clear();
        // as the mall's side menu opens it
        MySettingActivity settings = open(MySettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), MySettingActivity.class));
        settings.findViewById(R.id.money_for_yongJinNum).performClick();
        // The share choices appear in a popup window rather than a dialog, so it is fetched from
        // the application shadow.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.tv_msd_radio).performClick();
        waitUntil(() -> !WXAPIFactory.SENT.isEmpty());
        // The tv_msd_radio choice shares to a WeChat chat session.
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WXAPIFactory.SENT.get(0)).scene);

        settings.findViewById(R.id.money_for_sellNum).performClick();
        OpinionActivity opinion = open(OpinionActivity.class, started(OpinionActivity.class));
        opinion.findViewById(R.id.new_titlebar_center_click).performClick();
        // The empty-feedback toast is posted after a short delay, so the looper runs 50 ms before
        // the toast is read.
        settle(50);
        assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) opinion.findViewById(R.id.new_titlebar_left_tv)).setText("很好用");
        opinion.findViewById(R.id.new_titlebar_center_click).performClick();
        waitUntil(opinion::isFinishing);
        // Each feedback entry is a String array whose index 1 holds the text the user typed.
        assertEquals("很好用", server.model().feedback.get(0)[1]);
    }

    /** MessageActivity, OrderManageActivity, MessageBoxActivity, SignInActivity (nothing starts them, README), and the me page's MyAttentionActivity, CollectShopActivity. */
    @Test
    public void screensNothingStartsWorkOnTheAccountsData() throws Exception {
        logInOwner();
        Model m = server.model();
        // These three favourites are added directly to the model: goods 1002 and goods 2001 (both
        // with shopid "0"), and shop 20000 (goodsid null).
        m.favs.add(fav("1002", "0"));
        m.favs.add(fav("2001", "0"));
        m.favs.add(fav(null, "20000"));
        MessageActivity messages = open(MessageActivity.class, new Intent());
        ListView lv = (ListView) messages.findViewById(R.id.lv_message);
        waitUntil(() -> lv.getAdapter() != null);
        // The message list has two entries, and the one at index 1 opens its detail with type "1".
        assertEquals(2, lv.getAdapter().getCount());
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.view_item_message_click).performClick();
        Intent toDetail = started(MessageDetailActivity.class);
        assertEquals("1", toDetail.getStringExtra("type"));
        MessageDetailActivity detail = open(MessageDetailActivity.class, toDetail);
        ViewGroup shown = (ViewGroup) detail.findViewById(R.id.ll_message_detail);
        // The detail fills its layout with one child view per message shown.
        waitUntil(() -> shown.getChildCount() == 1);

        OrderManageActivity orders = open(OrderManageActivity.class, new Intent());
        ListView ol = (ListView) orders.findViewById(R.id.lv_order_manage);
        // later() returns true, so it can sit at the front of the condition and move the clock 100
        // ms on every poll.
        waitUntil(() -> later() && ol.getAdapter() != null && ol.getAdapter().getCount() == 1); // shown 100 ms after the reply
        // After the close tap the list reloads, going from 1 order to 2.
        orders.findViewById(R.id.click_order_manage_close).performClick();
        waitUntil(() -> later() && ol.getAdapter().getCount() == 2);

        MyAttentionActivity favs = open(MyAttentionActivity.class, new Intent());
        ListView fl = (ListView) favs.findViewById(R.id.lv_my_attention);
        // Only the two goods favourites show here; the shop favourite appears in
        // CollectShopActivity.
        waitUntil(() -> fl.getAdapter() != null && fl.getAdapter().getCount() == 2);
        TitleBar bar = (TitleBar) favs.findViewById(R.id.my_attention_titlebar);
        // The first title-bar tap enters edit mode, the row tap selects row 0 (goods 1002), and
        // the second tap deletes it.
        bar.findViewById(R.id.shelf_stock_titlebar).performClick();
        fl.getAdapter().getView(0, null, fl).performClick();
        bar.findViewById(R.id.shelf_stock_titlebar).performClick();
        // The row leaves the adapter at once, while the model drops from 3 favourites to 2 only
        // after the server replies, leaving 2001 first.
        assertEquals(1, fl.getAdapter().getCount()); // the deleted one is gone
        waitUntil(() -> m.favs.size() == 2);
        assertEquals("2001", m.favs.get(0).goodsid);

        CollectShopActivity shops = open(CollectShopActivity.class, new Intent());
        ListView sl = (ListView) shops.findViewById(R.id.lv_collect_shop);
        // The one row is shop 20000.
        waitUntil(() -> sl.getAdapter() != null && sl.getAdapter().getCount() == 1);
        TitleBar shopBar = (TitleBar) shops.findViewById(R.id.collect_shop_titlebar);
        shopBar.findViewById(R.id.shelf_stock_titlebar).performClick();
        sl.getAdapter().getView(0, null, sl).performClick();
        shopBar.findViewById(R.id.shelf_stock_titlebar).performClick();
        // Deleting a shop finishes the screen, and the model is left with goods 2001 alone.
        waitUntil(shops::isFinishing);
        assertEquals(1, m.favs.size());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        MessageBoxActivity box = open(MessageBoxActivity.class, new Intent());
        PullToRefreshListView bl = (PullToRefreshListView) box.findViewById(R.id.message_box_listViewId);
        waitUntil(() -> rows(bl) == 2);

        SignInActivity sign = open(SignInActivity.class, new Intent());
        // The sign-in total starts at 0 for the owner.
        waitUntil(() -> text(sign, R.id.tv_sign_in_total).equals("0"));
        sign.findViewById(R.id.ib_sign_in).performClick();
        // The sign-in dialog shows after the server replies, so the test waits until its button
        // exists before tapping it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_signin) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_signin).performClick();
        SignInActivity again = open(SignInActivity.class, started(SignInActivity.class));
        waitUntil(() -> text(again, R.id.tv_sign_in_total).equals("1"));
        // The reopened screen counts 1 and drops the button's click listener, so the owner cannot
        // sign in twice the same day.
        assertFalse(again.findViewById(R.id.ib_sign_in).hasOnClickListeners()); // once a day
    }

    /** The owner's favourite goods (a shop's when shopid is not "0"), or shop (goodsid null), as the mall's screens add them. */
    private static Model.Fav fav(String goodsid, String shopid) {
        Model.Fav f = new Model.Fav();
        f.userId = "10001";
        f.goodsid = goodsid;
        f.shopid = shopid;
        return f;
    }

    /** Moves the main looper's clock on, for what the screens post with a delay. */
    private static boolean later() {
        // Moves the clock 100 ms each time it is called and always returns true, so it can be
        // chained inside waitUntil conditions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }
}
