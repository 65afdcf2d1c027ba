/*
 * Checks the shop's order list, an order's detail, its logistics page and its goods link against
 * orders seeded in the test server's model, using the list and row helpers of StockRequestsTest.
 * Each test opens the orders screen through goodsOrders, then reads rows by position and matches
 * their texts to the model's values and to the STATES order.
 */
package com.mileza;

import static com.mileza.StockRequestsTest.list;
import static com.mileza.StockRequestsTest.openOrders;
import static com.mileza.StockRequestsTest.pullUp;
import static com.mileza.StockRequestsTest.row;
import static com.mileza.StockRequestsTest.rows;
import static com.mileza.StockRequestsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.fragment.FlowView;
import com.mileza.server.Model;
import com.mileza.ui.LogisticsActivity;
import com.mileza.ui.OrderDetailActivity;
import com.mileza.ui.ProGoodDetailActivity;
import com.mileza.ui.ProOrderActivity;
import com.mileza.utils.SharePerferenceHelper;
import org.junit.Test;

/** My shop's orders by state, an order's detail, its logistics and its goods. */
public class ShopOrdersTest extends AppTestBase {

    /** The states of the shop's seeded orders, newest first. */
    private static final String[] STATES = { "待付款", "待发货", "待收货", "退款中", "已完成" };

    @Test
    public void anOrdersDetailShowsGoodsBuyerAmountsAndProgressAndOpensLogisticsAndGoods() throws Exception {
        // The first order in state 2 is the one the third row shows as 待收货.
        Model.ShopOrder shipped = server.model().shopOrders.stream().filter(o -> o.state == 2).findFirst().get();
        ProOrderActivity orders = goodsOrders();
        // The first tab is expected to hold five orders in the order of STATES, so row 2 is the
        // 待收货 one.
        ListView list = list(orders, R.id.iv_item_my_vouchers, 0, 5);
        View row = row(list, 2);
        assertEquals("订单号：" + shipped.orderno, text(row, R.id.view_title_left_click));
        assertEquals("金额：￥128.00", text(row, R.id.iv_title_search));
        assertEquals("状态：待收货", text(row, R.id.ib_title_scan));
        row.findViewById(R.id.tv_title_center).performClick();
        Intent toDetail = nextStarted();
        assertEquals("0", toDetail.getStringExtra("type"));

        shipped.lines.get(0).price = 12.99; // the detail shows the fraction
        // The price is changed before the detail is opened, so the detail's reply carries it.
        OrderDetailActivity detail = open(OrderDetailActivity.class, toDetail);
        View d = detail.getWindow().getDecorView();
        // Text in the order number's view is the sign that the reply is in.
        waitUntil(() -> text(d, R.id.activity_order_detail_tv_phone).length() > 0);
        assertEquals(shipped.orderno, text(d, R.id.activity_order_detail_tv_phone));
        assertEquals("待收货", text(d, R.id.order_detail_no_refund_titlebar));
        assertEquals(shipped.buyer, text(d, R.id.order_detail_no_refund_btn_right));
        assertEquals(shipped.address, text(d, R.id.order_detail_no_refund_flowview));
        assertEquals("￥12.99", text(d, R.id.order_detail_no_refund_lv));
        assertEquals("商品佣金", text(d, R.id.order_detail_refund_titlebar));
        assertEquals("￥12.80", text(d, R.id.order_detail_refund_rl_opration));
        // The progress view is shown for this order, and the goods list's first row names its
        // item.
        FlowView flow = detail.findViewById(R.id.activity_order_detail_tv_paystate);
        assertTrue(flow.isShowing());
        ListView goods = detail.findViewById(R.id.order_detail_no_refund_rl_opration);
        assertEquals("五常香米礼盒", text(row(goods, 0), R.id.activity_new_wode_ll_untake_delivery));

        // Logistics loads a WAP page that puts the order number first in its query, followed later
        // by apptype, the stored token and appid.
        detail.findViewById(R.id.activity_order_detail_lv).performClick();
        LogisticsActivity logistics = open(LogisticsActivity.class, nextStarted());
        String url = shadowOf((WebView) logistics.findViewById(R.id.my_messagebox_titleId)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Model.WAP + "tmpl/order/logistics.html?orderno=" + shipped.orderno + "&"));
        assertTrue(url, url.contains("&apptype=android&token=" + SharePerferenceHelper.getToken() + "&appid="));

        // Tapping the goods row opens the goods detail for goods 2002 in shop 20001.
        goods.performItemClick(row(goods, 0), 0, 0);
        Intent toGoods = nextStarted();
        assertEquals(ProGoodDetailActivity.class.getName(), toGoods.getComponent().getClassName());
        assertEquals("2002", toGoods.getStringExtra(ProGoodDetailActivity.param_good_id));
        assertEquals("20001", toGoods.getStringExtra("shopid"));
    }

    @Test
    public void eachTabListsTheOrdersInItsStateAndARefundShowsItsRefundDetail() throws Exception {
        ProOrderActivity orders = goodsOrders();
        // The tabs sit in the second child of the showpsd container.
        ViewGroup view = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.showpsd)).getChildAt(1);
        int[] tabs = { R.id.activity_mastersay_titlebar_tv_title, R.id.activity_mastersay_titlebar_iv_2, R.id.activity_mastersay_tv_praise_num,
                R.id.activity_mastersay_tv_comment_num, R.id.activity_mastersay_tv_share };
        // The expected states per tab, by position, are: all five, unpaid, the two awaiting
        // shipment and receipt, completed, then refunding.
        String[][] shown = { STATES, { "待付款" }, { "待发货", "待收货" }, { "已完成" }, { "退款中" } };
        for (int t = 0; t < tabs.length; t++) {
            view.findViewById(tabs[t]).performClick();
            ListView list = list(orders, R.id.iv_item_my_vouchers, t, shown[t].length);
            assertEquals(shown[t].length, rows(list));
            for (int i = 0; i < shown[t].length; i++) {
                assertEquals("状态：" + shown[t][i], text(row(list, i), R.id.ib_title_scan));
            }
        }
        // The refund tab's one order opens a detail that shows the refunded amount in the
        // commission's place and hides the commission and logistics views.
        ListView refunds = list(orders, R.id.iv_item_my_vouchers, 4, 1);
        row(refunds, 0).findViewById(R.id.tv_title_center).performClick();
        OrderDetailActivity detail = open(OrderDetailActivity.class, nextStarted());
        View d = detail.getWindow().getDecorView();
        waitUntil(() -> text(d, R.id.order_detail_refund_rl_opration).length() > 0);
        assertEquals("退货金额", text(d, R.id.order_detail_refund_titlebar));
        assertEquals("￥59.00", text(d, R.id.order_detail_refund_rl_opration));
        assertEquals(View.GONE, d.findViewById(R.id.activity_order_detail_tv_commission).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.activity_order_detail_lv).getVisibility());
        ListView goods = detail.findViewById(R.id.order_detail_no_refund_rl_opration);
        // The goods row shows the refund state with its count.
        assertEquals("退款中(1)", text(row(goods, 0), R.id.activity_new_wode_iv_take_delivery));
    }

    @Test
    public void ordersComeInPagesOfTwentyAndAPullFromTheEndLoadsTheNext() throws Exception {
        Model m = server.model();
        // Twenty more orders on top of the five seeded make 25, which is more than one page of 20
        // can hold.
        for (int i = 0; i < 20; i++) {
            m.shopOrder(m.shops.get("20001"), "0", 3, System.currentTimeMillis(), "1001", 1, 0);
        }
        ProOrderActivity orders = goodsOrders();
        ListView list = list(orders, R.id.iv_item_my_vouchers, 0, 20);
        // The list sits two levels inside its PullToRefreshListView, and the pull-up acts on that
        // wrapper.
        pullUp((PullToRefreshListView) list.getParent().getParent());
        waitUntil(() -> rows(list) == 25);
    }

    /** The orders screen from the start, switched by its title to the shop's orders. */
    private ProOrderActivity goodsOrders() throws Exception {
        ProOrderActivity orders = openOrders();
        orders.findViewById(R.id.shelf_manage_ll_filter_time).performClick();
        return orders;
    }
}
