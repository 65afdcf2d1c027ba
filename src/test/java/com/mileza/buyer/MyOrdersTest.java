/*
 * Walks the buyer's order list reached from the me page: one button per order state, the order
 * detail, buying an order again, and a return whose courier and tracking number are submitted
 * once. Rows come from the test server's seeded shop orders, and every action is checked against
 * that model (cart lines, the order's logistics fields). The second test edits the model before
 * any screen opens, because the list reads the orders only when it loads. Results from the
 * courier-number editor reach the return detail only through receiveResult.
 */
package com.mileza.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.server.Model;
import com.mileza.ui.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders as a buyer: each row's action (logistics, buy again), the detail screens, a return's logistics. */
public class MyOrdersTest extends BuyerTestBase {

    @Test
    public void ordersOfferLogisticsAndBuyAgainAndOpenTheirDetail() throws Exception {
        NewWodeActivity me = openMePage();
        me.findViewById(R.id.activity_new_wode_iv_feedback).performClick();
        Intent toOrders = started(MyOrderPageActivity.class);
        // The "全部订单" title extra is what makes the screen show all orders.
        assertEquals("全部订单", toOrders.getStringExtra("title"));
        MyOrderPageActivity orders = open(MyOrderPageActivity.class, toOrders);
        PullToRefreshListView list = (PullToRefreshListView) orders.findViewById(R.id.inviteLostNum);
        // The owner has four seeded orders, one per state, and each fills one row here.
        waitUntil(() -> rows(list) == 4);
        // Each index lines up with states[] below. "" marks a hidden button, because the loop
        // turns a GONE or INVISIBLE button into "" before comparing.
        String[] buttons = { "立即支付", "查看物流", "重新购买", "" };
        String[] states = { "待付款", "待收货", "已完成", "退款中" };
        for (int i = 0; i < 4; i++) {
            Button b = (Button) row(list, i).findViewById(R.id.tv_my_info_mobile);
            assertEquals(buttons[i], b.getVisibility() == View.VISIBLE ? b.getText().toString() : "");
            assertEquals(states[i], text(row(list, i), R.id.show_beishu));
        }
        // Row 0's order number is captured so the detail screen can be checked against the same
        // order.
        String unpaid = text(row(list, 0), R.id.my_info_identity_click);

        row(list, 1).findViewById(R.id.tv_my_info_mobile).performClick();
        // The 待收货 row's button opens logistics in a web page rather than in a native screen.
        assertTrue(started(OrderIntoWebActivity.class).getStringExtra("url").contains("logistics.html"));

        row(list, 0).findViewById(R.id.btn_my_info).performClick();
        Intent toDetail = started(OrderDetailOfNoRefundActivity.class);
        assertEquals(unpaid, toDetail.getStringExtra("order_no"));
        OrderDetailOfNoRefundActivity detail = open(OrderDetailOfNoRefundActivity.class, toDetail);
        // The detail loads by order number, so the test waits until it shows the number taken from
        // row 0.
        waitUntil(() -> text(detail, R.id.order_no_refund_number).equals(unpaid));
        assertEquals("待付款", text(detail, R.id.order_no_refund_state));
        // The unpaid order holds two goods, and the plain ListView adapter has no header to
        // subtract.
        assertEquals(2, ((android.widget.ListView) detail.findViewById(R.id.order_no_refund_goods)).getAdapter().getCount());
        // The unpaid order offers payment and no logistics; a paid order would show the opposite.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_no_refund_pay).getVisibility()); // WeChat Pay
        assertEquals(View.GONE, detail.findViewById(R.id.order_no_refund_logistics).getVisibility());

        // buying a received order again puts its goods in the cart and opens it
        Model.ShopOrder received = server.model().shopOrder(text(row(list, 2), R.id.my_info_identity_click));
        row(list, 2).findViewById(R.id.tv_my_info_mobile).performClick();
        // Buying again finishes the order list and opens the cart, with a 购买成功 toast.
        waitUntil(orders::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        started(GouwucheActivity.class);
        Model.CartLine line = server.model().cart.get(0);
        assertEquals(received.lines.get(0).goodsid, line.goodsid);
        // The cart line belongs to the logged-in owner, 10001.
        assertEquals("10001", line.owner);
    }

    @Test
    public void anOrderShowsItsNumberThoughAnEarlierOrderHeldTheSameGoods() throws Exception {
        // Runs before any screen opens. The owner's state-2 order gets a second line for goods
        // 1003, which the received order already holds.
        for (Model.ShopOrder o : server.model().shopOrders) {
            if ("10001".equals(o.buyerId) && o.state == 2) { // the shipped order also holds the received order's 1003
                Model.Line line = new Model.Line();
                line.goodsid = "1003";
                line.count = 1;
                o.lines.add(line);
            }
        }
        NewWodeActivity me = openMePage();
        me.findViewById(R.id.activity_new_wode_iv_feedback).performClick();
        MyOrderPageActivity orders = open(MyOrderPageActivity.class, started(MyOrderPageActivity.class));
        PullToRefreshListView list = (PullToRefreshListView) orders.findViewById(R.id.inviteLostNum);
        // Five rows: the four seeded orders plus the extra line, because the list shows one row
        // per goods line.
        waitUntil(() -> rows(list) == 5);
        // Rows 1 and 2 are the shipped order's two lines, so only row 2 hides the order header.
        // Row 3, the received order that also holds 1003, must still show its number.
        for (int i = 0; i < 5; i++) { // the shipped order's second goods (row 2) is the only row under its order's header
            assertEquals("row " + i, i == 2 ? View.GONE : View.VISIBLE, row(list, i).findViewById(R.id.et_my_info_identity).getVisibility());
        }
    }

    @Test
    public void anApprovedReturnTakesItsLogisticsOnce() throws Exception {
        NewWodeActivity me = openMePage();
        // This entry reuses MyOrderPageActivity; the "fiTui" extra set to true switches it to
        // returns.
        me.findViewById(R.id.activity_new_wode_rl_login_photo).performClick();
        Intent toRefunds = started(MyOrderPageActivity.class);
        assertTrue(toRefunds.getBooleanExtra("fiTui", false));
        MyOrderPageActivity refunds = open(MyOrderPageActivity.class, toRefunds);
        PullToRefreshListView list = (PullToRefreshListView) refunds.findViewById(R.id.inviteLostNum);
        waitUntil(() -> rows(list) == 1);
        // Only one return is seeded, and it has already been approved.
        assertEquals("审核通过", text(row(list, 0), R.id.show_beishu));
        row(list, 0).findViewById(R.id.btn_my_info).performClick();
        Intent toDetail = started(OrderDetailOfRefundActivity.class);
        // An approved return opens the refund detail with refundtype "1".
        assertEquals("1", toDetail.getStringExtra("refundtype"));
        Model.ShopOrder back = server.model().shopOrder(toDetail.getStringExtra("order_no"));

        OrderDetailOfRefundActivity detail = open(OrderDetailOfRefundActivity.class, toDetail);
        Button submit = (Button) detail.findViewById(R.id.btn_take_photo);
        // The submit label appears once the return detail has loaded.
        waitUntil(() -> submit.getText().toString().equals("提交物流信息"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals("电话:13900139000", text(detail, R.id.flow_iv_line));
        // With no courier chosen, submitting sends nothing, so the order's courier field stays "".
        submit.performClick(); // no courier yet: nothing is sent
        assertEquals("", back.logisticscompany);

        detail.findViewById(R.id.flow_ll_text).performClick();
        // Choosing the iv_radio item in the courier dialog fills in 顺丰快递.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_radio).performClick();
        assertEquals("顺丰快递", text(detail, R.id.view_share_order_top_iv_pic_1));
        detail.findViewById(R.id.view_gv).performClick();
        Intent toNumber = started(EditeLogisticsNumActivity.class);
        EditeLogisticsNumActivity number = open(EditeLogisticsNumActivity.class, toNumber);
        ((android.widget.EditText) number.findViewById(R.id.edit_logistics_num_et)).setText("SF1234567890");
        ((NewTitleBar) number.findViewById(R.id.edit_logistics_num_titlebar)).getRightView().performClick();
        // Saving the tracking number finishes the editor at once, with no server round trip.
        assertTrue(number.isFinishing());
        shadowOf(detail).receiveResult(toNumber, Activity.RESULT_OK, shadowOf(number).getResultIntent());

        submit.performClick();
        // Both the tracking number and the courier are stored on the return's order after the
        // submit.
        waitUntil(() -> "SF1234567890".equals(back.logisticsorder));
        assertEquals("顺丰快递", back.logisticscompany);
        // After submitting, the detail reloads. The button then reads 已提交物流信息 and is disabled, and
        // neither picker can be clicked, so logistics can be given only once.
        settle(300); // the detail is reloaded
        assertEquals("已提交物流信息", submit.getText().toString());
        assertFalse(submit.isEnabled());
        assertFalse(detail.findViewById(R.id.flow_ll_text).isClickable());
        assertFalse(detail.findViewById(R.id.view_gv).isClickable());
    }
}
