/*
 * Covers the shop's order lists, the customer table and the invitation-code screens, each test
 * starting from a screen opened through the base class helpers. Replies from the test model arrive
 * asynchronously, so each check polls with waitUntil. The frame helper advances the main looper's
 * clock by one second and returns true, so it can sit at the start of a waitUntil condition for
 * screens that bind their data after a delay. The goods helper unwraps the pull-to-refresh header
 * adapter to reach the Goods rows.
 */
package com.mileza;

import static com.mileza.StockRequestsTest.row;
import static com.mileza.StockRequestsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.module.FanYongMingxiEntity;
import com.mileza.module.Goods;
import com.mileza.module.HasSendMaEntity;
import com.mileza.module.OrderManage;
import com.mileza.module.YaoQingMinxiEntity;
import com.mileza.server.Model;
import com.mileza.ui.ClientManageActivity;
import com.mileza.ui.DingDanManagePageActivity;
import com.mileza.ui.I_willSendMaActivity;
import com.mileza.ui.InviteAndYongJinInfoActivity;
import com.mileza.ui.MsdOrderManageActivity;
import com.mileza.ui.MyInvitePageFirstActivity;
import com.mileza.ui.OpenShopActivity;
import com.mileza.ui.OrderDetailActivity;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** My shop's orders and customers, and the shops I invite with my opening codes. */
public class MicroShopPeopleTest extends MicroShopTestBase {

    @Test
    public void theShopsOrdersListByStateAndOpenTheirDetail() throws Exception {
        DingDanManagePageActivity orders = open(DingDanManagePageActivity.class, grid(shopHome(), 3));
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.hasUsedTextId)).getRefreshableView();
        // The opening tab lists five orders.
        waitUntil(() -> rows(list) == 5);
        // The 退款 request is sent by idling the looper, then the tab is left at once, so its reply
        // arrives after 待收货 has been chosen.
        orders.findViewById(R.id.nousedTextId).performClick(); // 退款, left as soon as it asked: its late reply is not shown
        shadowOf(Looper.getMainLooper()).idle();
        orders.findViewById(R.id.help_titlebar).performClick(); // 待收货: paid and shipped
        waitUntil(() -> rows(list) == 2);
        // Once more time has passed the count must still be 2, so the late 退款 reply must not have
        // replaced the 待收货 rows.
        settle(500);
        assertEquals(2, rows(list));
        // This tab holds both paid orders (待发货) and shipped ones (待收货).
        assertEquals("待发货", goods(list, 0).getOrderstate());
        assertEquals("待收货", goods(list, 1).getOrderstate());
        orders.findViewById(R.id.nousedTextId).performClick(); // 退款
        waitUntil(() -> rows(list) == 1);
        // The refund row must be the first order in the model whose refundState is "1".
        Model.ShopOrder refund = model.shopOrders.stream().filter(o -> o.refundState.equals("1")).findFirst().get();
        assertEquals(refund.orderno, goods(list, 0).getOrderno());
        // The row's own button opens the detail, with the order number, type "1" and goods id
        // passed as extras.
        row(list, 0).findViewById(R.id.tv_income_detail_in).performClick();
        Intent detail = started(OrderDetailActivity.class);
        assertEquals(refund.orderno, detail.getStringExtra("order_no"));
        assertEquals("1", detail.getStringExtra("type"));
        assertEquals("1001", detail.getStringExtra("good_id"));
    }

    @Test
    public void theOlderShopScreenListsOrdersByStateAndTheCustomers() throws Exception {
        // nothing starts that screen: it opens with the status reply
        Intent status = shopTab(Model.OWNER_PHONE);
        // The status reply is copied and retargeted, so the older shop screen receives the same
        // extras.
        OpenShopActivity old = open(OpenShopActivity.class, new Intent(status).setClass(RuntimeEnvironment.getApplication(), OpenShopActivity.class));
        old.findViewById(R.id.msd_order_manage_click).performClick();
        MsdOrderManageActivity msd = open(MsdOrderManageActivity.class, started(MsdOrderManageActivity.class));
        ListView lv = msd.findViewById(R.id.lv_order_manage);
        // frame() runs first on each poll, advancing the clock a second before the adapter is
        // checked.
        waitUntil(() -> frame() && lv.getAdapter() != null); // bound a second after the reply
        assertEquals("有机大米 5kg", ((OrderManage) lv.getAdapter().getItem(0)).getGoodsname()); // unpaid
        // The unpaid adapter is kept, so a different adapter object shows that the completed list
        // has been bound.
        Object unpaid = lv.getAdapter();
        msd.findViewById(R.id.click_order_manage_close).performClick(); // completed
        waitUntil(() -> frame() && lv.getAdapter() != unpaid);
        assertEquals("198.00", ((OrderManage) lv.getAdapter().getItem(0)).getTotal());

        old.findViewById(R.id.msd_client_manage_click).performClick();
        ClientManageActivity clients = open(ClientManageActivity.class, started(ClientManageActivity.class));
        LinearLayout table = clients.findViewById(R.id.ll_client_manage);
        // The table has one row for each buyer of a paid order; three are expected.
        waitUntil(() -> table.getChildCount() == 3); // the buyers of the paid orders
        LinearLayout first = (LinearLayout) table.getChildAt(0);
        // The second cell of the first row reads "1".
        assertEquals("1", ((TextView) first.getChildAt(1)).getText().toString());
    }

    @Test
    public void myInvitationsShowCodesUsedAndUnusedTheShopsOpenedAndTheirCommissions() throws Exception {
        MyInvitePageFirstActivity invite = open(MyInvitePageFirstActivity.class, grid(shopHome(), 4));
        View v = invite.findViewById(android.R.id.content);
        // Four labels are checked together once the first one has loaded.
        waitUntil(() -> text(v, R.id.my_info_sex_click).equals("1")); // codes used
        assertEquals("4", text(v, R.id.tv_my_info_sex)); // codes left
        assertEquals("176", text(v, R.id.my_info_location_click)); // the invited shops' sales
        assertEquals("8", text(v, R.id.et_my_info_truename)); // my commission on them

        invite.findViewById(R.id.et_my_info_location).performClick();
        // The screen is built through a controller instead of open, so the test can pause and
        // resume it later.
        ActivityController<I_willSendMaActivity> c = Robolectric.buildActivity(I_willSendMaActivity.class, started(I_willSendMaActivity.class)).setup();
        I_willSendMaActivity codes = c.get();
        ListView list = codes.findViewById(R.id.button_theme_state1);
        // The unused codes are listed as plain strings, in the order YQ1002 to YQ1005.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList("YQ1002", "YQ1003", "YQ1004", "YQ1005"),
                Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1), list.getAdapter().getItem(2), list.getAdapter().getItem(3)));
        // Tapping a code opens a dialog, and its confirm button copies that code to the clipboard.
        list.performItemClick(null, 0, 0); // give YQ1002: copied
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_refound2).performClick();
        assertEquals("YQ1002", ((ClipboardManager) codes.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        codes.findViewById(R.id.textview).performClick(); // 已使用
        // When the first item becomes a HasSendMaEntity, the 已使用 list has been bound.
        waitUntil(() -> list.getAdapter().getItem(0) instanceof HasSendMaEntity);
        HasSendMaEntity used = (HasSendMaEntity) list.getAdapter().getItem(0);
        assertEquals("YQ1001", used.getCode());
        assertEquals("小李", used.getName());
        // After a pause and resume the first item must still equal the used entry, so resuming
        // keeps the 已使用 tab.
        c.pause().resume(); // back on the screen, still on 已使用
        assertEquals(used, list.getAdapter().getItem(0));

        invite.findViewById(R.id.tv_my_info_birthday).performClick();
        InviteAndYongJinInfoActivity detail = open(InviteAndYongJinInfoActivity.class, started(InviteAndYongJinInfoActivity.class));
        ListView shops = detail.findViewById(R.id.nc_mingxi_lv);
        waitUntil(() -> shops.getAdapter() != null);
        assertEquals("小李的店", ((YaoQingMinxiEntity) shops.getAdapter().getItem(0)).getShopname());
        detail.findViewById(R.id.et_login_user).performClick(); // 返佣明细
        // The 返佣明细 tab shows a different ListView under the same id, so the test waits until the
        // id finds a view other than shops, and that view has an adapter.
        waitUntil(() -> {
            ListView l = detail.findViewById(R.id.nc_mingxi_lv);
            return l != shops && l.getAdapter() != null;
        });
        FanYongMingxiEntity tribute = (FanYongMingxiEntity) ((ListView) detail.findViewById(R.id.nc_mingxi_lv)).getAdapter().getItem(0);
        // Sales of 176.00 earn 8.80, matching the whole figures 176 and 8 shown on the invitation
        // page.
        assertEquals("176.00", tribute.getSell());
        assertEquals("8.80", tribute.getTribute());
    }

    /** Lets a second pass on the main looper's clock. */
    private static boolean frame() {
        // Advancing the clock lets delayed posts run, such as data bound a second after a reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return true;
    }

    /**
     * The wrapped adapter is indexed directly, so position 0 is the first order rather than a
     * header.
     */
    private static Goods goods(ListView list, int i) {
        return (Goods) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
    }
}
