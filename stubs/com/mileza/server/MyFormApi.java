/*
 * Stand-in for the app's backend, which cannot be had here: myform.php (stock requests to review
 * and my own stock requests, the shop's orders by state).
 */
package com.mileza.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyFormApi extends Module {

    public MyFormApi(Model model) {
        super(model);
    }

    @Override
    protected Object call(String act, Req r, Model.User u) {
        int size = Math.max(1, r.i("pagesize", 20));
        int from = Math.max(0, r.i("pageindex", 0)) * size;
        int type = r.i("type", 0);
        if (act.equals("mysellstocks")) {
            List<Object> goods = Json.list();
            int n = 0;
            for (Model.StockOrder o : m.stockOrders) {
                int status = type == 0 ? reviewStatus(u, o) : ownStatus(u, o);
                if (status < 0) {
                    continue;
                }
                if (n >= from && n < from + size) {
                    goods.add(row(o, status));
                }
                n++;
            }
            return Json.obj("goods", goods, "hasmore", n > from + size, "hint", type == 0 ? "请确认已收到进货款再通过库存审核" : "",
                    "showhint", type == 0);
        }
        if (act.equals("myreview")) {
            Model.StockOrder o = m.stockOrder(r.p("formid"));
            if (o == null || !u.id.equals(o.supplierId)) {
                return fail("进货申请不存在");
            }
            if (o.status != 2) {
                return fail("该申请已审核");
            }
            Model.User buyer = m.users.get(o.buyerId);
            long now = System.currentTimeMillis();
            if (r.p("type").equals("0")) {
                if (m.stockOf(u, o.goodsid) < o.count) {
                    return fail("您的库存不足，无法通过");
                }
                m.completeStockOrder(o, false);
                if (o.paidBalance > 0) {
                    // the part paid from the buyer's balance reaches the supplier with the approval
                    u.withdrawable += o.paidBalance;
                    m.record(u.id, 0, 2, "下级进货 " + m.goods.get(o.goodsid).name, o.id, 1, o.paidBalance, now);
                }
                m.message(buyer, 2, 0, "进货审核通过", "您的进货申请 " + o.sn + " 已通过，商品已入库", now);
                return ok("审核通过");
            }
            if (r.p("type").equals("1")) {
                o.status = 4;
                if (o.paidBalance > 0) {
                    buyer.balance += o.paidBalance;
                    m.record(buyer.id, 0, 1, "进货退款", o.id, 1, o.paidBalance, now);
                    o.paidBalance = 0;
                }
                m.message(buyer, 2, 0, "进货审核未通过", "您的进货申请 " + o.sn + " 被拒绝", now);
                return ok("已拒绝");
            }
            return fail("参数错误");
        }
        if (act.equals("goodsform")) {
            Model.Shop s = m.shopOf(u);
            List<Object> goods = Json.list();
            int n = 0;
            List<Model.ShopOrder> newestFirst = new ArrayList<Model.ShopOrder>(m.shopOrders);
            Collections.sort(newestFirst, new Comparator<Model.ShopOrder>() {
                @Override
                public int compare(Model.ShopOrder a, Model.ShopOrder b) {
                    return Long.compare(b.created, a.created);
                }
            });
            for (Model.ShopOrder o : newestFirst) {
                if (s == null || !o.shopId.equals(s.id) || !inTab(o, type)) {
                    continue;
                }
                if (n >= from && n < from + size) {
                    Model.Goods g = m.goods.get(o.lines.get(0).goodsid);
                    double amount = 0;
                    for (Model.Line l : o.lines) {
                        amount += l.price * l.count;
                    }
                    // the row's five lines: order number, amount, pay type, state, time
                    goods.add(Json.obj("image", g.image, "orderid", o.orderno, "refund_state", o.refundState, "goodsid", g.id,
                            "specialable", false, "words", Json.list(Json.kv("订单号：", o.orderno, null),
                                    Json.kv("金额：", "￥" + Model.money(o.refundState.equals("1") ? o.refundamount : amount), null),
                                    Json.kv("支付方式：", o.paytype, null),
                                    Json.kv("状态：", MyShopApi.stateText(o), ShopGoodApi.RED),
                                    Json.kv("下单时间：", Model.time(o.created), null))));
                }
                n++;
            }
            return Json.obj("hasmore", n > from + size, "goods", goods);
        }
        return null;
    }

    /** Tabs: 0 all, 1 unpaid, 2 to receive, 3 received, 4 refunds. */
    static boolean inTab(Model.ShopOrder o, int tab) {
        boolean refund = o.refundState.equals("1");
        switch (tab) {
        case 0:
            return true;
        case 4:
            return refund;
        case 1:
            return !refund && o.state == 0;
        case 2:
            return !refund && (o.state == 1 || o.state == 2);
        case 3:
            return !refund && o.state == 3;
        default:
            return false;
        }
    }

    /** A downline's offline request as its supplier sees it: 0 pending, 2 approved, 4 refused; -1 not shown. */
    private static int reviewStatus(Model.User u, Model.StockOrder o) {
        if (!u.id.equals(o.supplierId)) {
            return -1;
        }
        return o.status == 2 ? 0 : o.status == 3 ? 2 : o.status == 4 ? 4 : -1;
    }

    /** My own request: 1 under review, 2 approved (or paid), 3 refused; -1 not shown (unpaid). */
    private static int ownStatus(Model.User u, Model.StockOrder o) {
        if (!u.id.equals(o.buyerId) || o.status == 0) {
            return -1;
        }
        return o.status == 2 ? 1 : o.status == 4 ? 3 : 2;
    }

    private Object row(Model.StockOrder o, int status) {
        Model.Goods g = m.goods.get(o.goodsid);
        Model.User buyer = m.users.get(o.buyerId);
        return Json.obj("image", g.image, "formid", o.id, "name", g.name, "status", status, "words", Json.list(
                Json.kv("支付方式：", o.paytype, null), Json.kv("订单号：", o.sn, null), Json.kv("进货人：", buyer.nickname, null),
                Json.kv("等级：", buyer.level, null),
                Json.obj("key", "电话：", "value", buyer.mobile, "copytext", buyer.mobile, "copymsg", "电话已复制"),
                Json.kv("进货价：", "￥" + Model.money(o.unitprice), null), Json.kv("数量：", o.count + "件", null),
                Json.kv("金额：", "￥" + Model.money(o.amount), ShopGoodApi.RED), Json.kv("时间：", Model.time(o.created), null)));
    }
}
