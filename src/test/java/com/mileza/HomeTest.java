/*
 * Checks the home dashboard against the test server's model: the shop data it stores, the badges
 * beside the message and order tiles, and the pending-request banner, all read again on each
 * resume. The four tiles in TILES open their screens in the same order as the screens array in the
 * first test. When the owner has no shop, each tile only shows a toast.
 */
package com.mileza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.mileza.server.Model;
import com.mileza.ui.ProIndexActivity;
import com.mileza.ui.ProMyAssetActivity;
import com.mileza.ui.ProOrderActivity;
import com.mileza.ui.ProSellGoodsActivity;
import com.mileza.ui.ProStockGoodsFirstPageActivity;
import com.mileza.utils.SharePerferenceHelper;
import com.readystatesoftware.viewbadger.BadgeView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home dashboard. */
public class HomeTest extends AppTestBase {

    /**
     * The order matters, because the first test pairs each id with the screen at the same index.
     */
    private static final int[] TILES = { R.id.yingdao_jinhuoId, R.id.menu_left_frag, R.id.sidenav_shangcheng, R.id.sidenav_baojian };

    @Test
    public void dashboardShowsTheServersCountsAndEachTileOpensItsScreen() throws Exception {
        ActivityController<ProIndexActivity> c = Robolectric.buildActivity(ProIndexActivity.class, logInOwner()).setup();
        ProIndexActivity home = c.get();
        Model m = server.model();
        waitUntil(() -> "乐享小店".equals(SharePerferenceHelper.getShopName()));
        assertEquals("20001", SharePerferenceHelper.getShopId());
        assertEquals(m.shops.get("20001").icon, SharePerferenceHelper.getShopIcon());
        // The message badge must show the server's unread count for user 10001.
        assertEquals(String.valueOf(m.unreadMessages(m.users.get("10001"))), badge(home, R.id.sidenav_muying).getText().toString());
        final BadgeView orders = badge(home, R.id.sidenav_xiuxian);
        assertEquals("1", orders.getText().toString());
        assertEquals(View.VISIBLE, orders.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_guanzhu_num).getVisibility());
        assertEquals("您有1笔进货申请待审核", ((TextView) home.findViewById(R.id.xunxian_layout_icon_gouwuche)).getText().toString());

        // Adds a second order for shop 20001, so the next request should raise the order badge
        // from 1 to 2.
        m.shopOrder(m.shops.get("20001"), "0", 1, System.currentTimeMillis(), "1001", 1, 0);
        c.pause().resume(); // every return to the screen asks again
        // The same BadgeView object is polled, which shows the badge is updated in place rather
        // than replaced.
        waitUntil(() -> "2".equals(orders.getText().toString()));

        Class<?>[] screens = { ProStockGoodsFirstPageActivity.class, ProSellGoodsActivity.class, ProOrderActivity.class, ProMyAssetActivity.class };
        for (int i = 0; i < TILES.length; i++) {
            home.findViewById(TILES[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // The pending-count view opens the orders screen as well.
        home.findViewById(R.id.tv_guanzhu_num).performClick();
        assertEquals(ProOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tilesTheServerDisablesShowItsMessage() throws Exception {
        server.model().users.get("10001").shopId = null; // a shop not opened yet
        ProIndexActivity home = open(ProIndexActivity.class, logInOwner());
        final TextView banner = home.findViewById(R.id.xunxian_layout_icon_gouwuche);
        waitUntil(() -> banner.getText().length() > 0);
        assertEquals(View.GONE, badge(home, R.id.sidenav_xiuxian).getVisibility());
        // Each tile is blocked in the same way: nothing is started, and the same toast is shown.
        for (int tile : TILES) {
            home.findViewById(tile).performClick();
            assertNull(nextStarted());
            assertEquals("您还没有开通店铺，请联系您的上级开通", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The test expects the BadgeView as child 1 of the tile's parent, so a change to the layout
     * around a tile breaks this lookup.
     */
    private static BadgeView badge(ProIndexActivity home, int target) {
        return (BadgeView) ((ViewGroup) home.findViewById(target).getParent()).getChildAt(1);
    }
}
