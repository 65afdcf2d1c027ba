/*
 * Stand-in for the app's backend, which cannot be had here: shopgood.php (the stock market, goods
 * codes, restocking, stock orders and their payment, batch stocking, premium goods, the purchase
 * result page).
 */
package com.mileza.server;

import java.util.List;
import java.util.Map;

public class ShopGoodApi extends Module {

    static final String RED = "#ff5000";

    public ShopGoodApi(Model model) {
        super(model);
    }

    @Override
    protected Object call(String act, Req r, Model.User u) {
        if (act.equals("first")) {
            List<Object> rows = Json.list();
            for (String id : u.stock.keySet()) {
                rows.add(stockRow(m, u, m.goods.get(id)));
            }
            return Json.obj("success", true, "showcode", !(u.mallEnabled && u.specialEnabled), "showmall", true,
                    "showspecial", true, "mallenable", u.mallEnabled, "specialenable", u.specialEnabled,
                    "nocodemessage", "请先输入进货码开通", "goods", rows);
        }
        if (act.equals("usegoodscode")) {
            String[] code = m.goodsCodes.get(r.p("code"));
            if (code == null || code[1].equals(u.id)) {
                return fail("进货码无效或已被使用");
            }
            m.goodsCodes.remove(r.p("code"));
            if (code[0].equals("mall")) {
                u.mallEnabled = true;
                return ok("普通商品进货已开通");
            }
            u.specialEnabled = true;
            return ok("尖货进货已开通");
        }
        if (act.equals("fancygoods")) {
            if (!u.specialEnabled) {
                return fail("请先输入进货码开通");
            }
            List<Object> rows = Json.list();
            for (Model.Goods g : m.goods.values()) {
                if (g.type.equals("1")) {
                    rows.add(stockRow(m, u, g));
                }
            }
            return Json.obj("success", true, "goods", rows);
        }
        if (act.equals("replenishmentinfo")) {
            Model.Goods g = m.goods.get(r.p("goodsid"));
            if (g == null || !g.type.equals("1")) {
                return fail("该商品不能补货");
            }
            return Json.list(Json.kv("商品：", g.name, null), Json.kv("进货价：", "￥" + Model.money(g.stockprice), RED),
                    Json.kv("零售价：", "￥" + Model.money(g.price), null), Json.kv("我的库存：", m.stockOf(u, g.id) + "件", null),
                    Json.kv("可进货：", available(u, g) + "件", null));
        }
        if (act.equals("replenishment")) {
            Model.Goods g = m.goods.get(r.p("goodsid"));
            int count = r.i("count", 0);
            if (g == null || !g.type.equals("1")) {
                return fail("该商品不能补货");
            }
            if (count <= 0) {
                return fail("请填写正确的数量");
            }
            if (count > available(u, g)) {
                return fail("上级库存不足");
            }
            Model.StockOrder o = m.stockOrder(u, supplier(u), g.id, count, System.currentTimeMillis());
            return Json.obj("orderid", o.id, "ordersn", o.sn);
        }
        if (act.equals("purchasepayed")) {
            return purchaseResult(u, m.stockOrder(r.p("orderid")));
        }
        if (act.equals("statusofpay")) {
            return r.p("type").equals("1") ? rechargeStatus(r, u) : stockStatus(r, u);
        }
        if (act.equals("batchstockgoodslist")) {
            List<Object> data = Json.list();
            for (Model.Goods g : m.goods.values()) {
                if (g.type.equals("1") && available(u, g) > 0) {
                    data.add(Json.obj("icon", g.image, "lable", g.name, "gc_id", g.gcId, "tag_id", g.tagId, "text",
                            "进货价￥" + Model.money(g.stockprice) + "/件", "maxnum", String.valueOf(Math.min(99, available(u, g)))));
                }
            }
            return Json.obj("success", true, "data", data);
        }
        if (act.equals("submitbatchstockgoodslist")) {
            Object parsed;
            try {
                parsed = Json.parse(r.p("batchdatas"));
            } catch (RuntimeException e) {
                return fail("进货数据有误");
            }
            if (!(parsed instanceof List) || ((List<?>) parsed).isEmpty()) {
                return fail("请选择要进货的商品");
            }
            // a selected row may be left at 0 pieces: it is skipped
            int total = 0;
            for (Object o : (List<?>) parsed) {
                Map<?, ?> row = (Map<?, ?>) o;
                Model.Goods g = byCategory(String.valueOf(row.get("gc_id")), String.valueOf(row.get("tag_id")));
                int num = (int) number(String.valueOf(row.get("num")), -1);
                if (g == null || num < 0 || num > available(u, g)) {
                    return fail("进货数量有误");
                }
                total += num;
            }
            if (total == 0) {
                return fail("请选择要进货的商品");
            }
            for (Object o : (List<?>) parsed) {
                Map<?, ?> row = (Map<?, ?>) o;
                int num = (int) number(String.valueOf(row.get("num")), 0);
                if (num > 0) {
                    request(u, byCategory(String.valueOf(row.get("gc_id")), String.valueOf(row.get("tag_id"))), num);
                }
            }
            return ok("进货成功");
        }
        if (act.equals("batchstockgoodswindow") || act.equals("submitbatchstockgoodswindow")) {
            Model.Goods g = byCategory(r.p("gc_id"), r.p("tag_id"));
            if (g == null) {
                return fail("该类商品不存在");
            }
            int n = Math.min(10, available(u, g));
            if (act.equals("batchstockgoodswindow")) {
                return Json.obj("success", true, "title", g.name, "text", n == 0 ? "上级暂无库存" : "本次代批 " + n + " 件，共￥"
                        + Model.money(n * g.stockprice) + "，提交后等待上级审核", "subitnum", n);
            }
            if (n == 0) {
                return fail("上级暂无库存");
            }
            request(u, g, n);
            return ok("进货成功");
        }
        Model.StockOrder o = m.stockOrder(r.p("orderid"));
        if (o == null || !o.buyerId.equals(u.id)) {
            return act.equals("checkstockgoods") || act.equals("stockgoodonline") || act.equals("stockgoodoutline")
                    ? fail("订单不存在") : null;
        }
        if (o.status != 0) {
            if (act.equals("checkstockgoods") || act.equals("stockgoodonline") || act.equals("stockgoodoutline")) {
                return fail(o.status == 2 ? "订单已提交线下转账，等待审核" : "订单已支付");
            }
        }
        if (act.equals("checkstockgoods")) {
            return check(u, o);
        }
        if (act.equals("stockgoodonline")) {
            double rest = o.amount - o.paidBalance;
            double use = r.has("balance") ? number(r.p("balance"), -1) : 0;
            if (use < 0 || use > u.balance + 0.001 || use > rest + 0.001) {
                return fail("余额使用金额有误");
            }
            if (use > 0) {
                u.balance -= use;
                o.paidBalance += use;
                m.record(u.id, 1, 1, "进货（余额支付）", o.id, 1, -use, System.currentTimeMillis());
            }
            o.paytype = use > 0 ? "余额支付" : payName(r.p("paytype"));
            if (o.amount - o.paidBalance < 0.005) {
                m.completeStockOrder(o, true);
                return Json.obj("success", true);
            }
            return Json.obj("success", true, "payurl", payUrl(o));
        }
        if (act.equals("stockgoodoutline")) {
            if (o.supplierId == null) {
                return fail("该订单不支持线下转账");
            }
            o.status = 2;
            o.paytype = "线下转账";
            Model.User s = m.users.get(o.supplierId);
            m.message(s, 2, 0, "进货申请", m.users.get(o.buyerId).nickname + " 提交了进货申请，请确认收款后审核", System.currentTimeMillis());
            return ok("已提交，等待上级审核");
        }
        return null;
    }

    /** The row the app reads as ProStockGoodsModule. */
    static Map<String, Object> stockRow(Model m, Model.User u, Model.Goods g) {
        return Json.obj("goodsid", g.id, "btntype", u.uplineId != null ? "1" : "2", "words",
                Json.list(Json.kv("进货价：", "￥" + Model.money(g.stockprice), RED), Json.kv("零售价：", "￥" + Model.money(g.price), null),
                        Json.kv("库存：", m.stockOf(u, g.id) + "件", null)),
                "goods_name", g.name, "name", g.name, "image", g.image);
    }

    private Model.User supplier(Model.User u) {
        return u.uplineId == null ? null : m.users.get(u.uplineId);
    }

    /** What the supplier (the upline, or the platform) can still deliver. */
    private int available(Model.User u, Model.Goods g) {
        Model.User s = supplier(u);
        return s == null ? g.stock : m.stockOf(s, g.id);
    }

    private Model.Goods byCategory(String gc, String tag) {
        for (Model.Goods g : m.goods.values()) {
            if (g.type.equals("1") && g.gcId.equals(gc) && g.tagId.equals(tag)) {
                return g;
            }
        }
        return null;
    }

    /** A stock request paid offline, for the upline to review (the platform accepts it at once). */
    private void request(Model.User u, Model.Goods g, int n) {
        Model.StockOrder o = m.stockOrder(u, supplier(u), g.id, n, System.currentTimeMillis());
        o.paytype = "线下转账";
        if (o.supplierId == null) {
            m.completeStockOrder(o, false);
        } else {
            o.status = 2;
        }
    }

    static String payName(String type) {
        return type.equals("2") ? "支付宝" : type.equals("3") ? "微信支付" : "银行卡支付";
    }

    static String payUrl(Model.StockOrder o) {
        return Model.WAP + "tmpl/pay/pay.html?type=2&orderid=" + o.id;
    }

    private Object check(Model.User u, Model.StockOrder o) {
        Model.Goods g = m.goods.get(o.goodsid);
        double pay = o.amount - o.paidBalance;
        return Json.obj("success", true, "canusebalance", u.balance > 0, "paymoney", pay, "balancemoney", u.balance,
                "lable", Json.list(Json.kv("订单号：", o.sn, null), Json.kv("商品：", g.name, null), Json.kv("数量：", o.count + "件", null),
                        Json.kv("进货价：", "￥" + Model.money(o.unitprice), null), Json.kv("已付：", "￥" + Model.money(o.paidBalance), null)),
                "paytypes", Json.list(Json.obj("type", "1", "text", "银行卡支付"), Json.obj("type", "2", "text", "支付宝")),
                "other", Json.list(Json.kv("温馨提示：", "线下转账需上级确认收款后入库", null), Json.kv("应付金额：", "￥" + Model.money(pay), RED)),
                "btn", Json.list(Json.obj("key", "线下转账", "value", "", "isshow", o.supplierId != null),
                        Json.obj("key", "在线支付", "value", "", "isshow", true)),
                "balanceblock", Json.list(Json.kv("使用余额", "", null), Json.kv("可用余额：", "￥" + Model.money(u.balance), RED),
                        Json.kv("订单金额：", "￥" + Model.money(o.amount), null), Json.kv("还需支付：", "￥" + Model.money(pay), null)));
    }

    /** The purchase result page of a stock order: the goods, its three lines and a word on the order's state. */
    private Object purchaseResult(Model.User u, Model.StockOrder o) {
        if (o == null || !o.buyerId.equals(u.id)) {
            return fail("订单不存在");
        }
        Model.Goods g = m.goods.get(o.goodsid);
        String word = o.status == 1 || o.status == 3 ? "恭喜您，" + g.name + " 已放入您的库存，快去上架赚钱吧。"
                : o.status == 2 ? "您的进货申请已提交，在上级审核通过后即可开始赚钱啦。" : o.status == 4 ? "上级拒绝了您的进货申请。" : "订单尚未支付。";
        return Json.obj("image", g.image, "name", g.name, "info", Json.list(Json.kv("进货价：", "￥" + Model.money(o.unitprice), null),
                Json.kv("购买库存：", o.count, null), Json.kv("支付金额：", "￥" + Model.money(o.amount), RED)), "word", word);
    }

    private Object stockStatus(Req r, Model.User u) {
        Model.StockOrder o = m.stockOrder(r.p("orderid"));
        if (o == null || !o.buyerId.equals(u.id)) {
            return fail("订单不存在");
        }
        boolean paid = o.status == 1 || o.status == 3;
        String title = paid ? "进货成功" : o.status == 2 ? "提交成功" : o.status == 4 ? "进货被拒绝" : "支付未完成";
        String content = paid ? "商品已放入您的库存" : o.status == 2 ? "请等待上级确认收款后审核" : "您可以重新支付或选择线下转账";
        return Json.obj("icon", m.img(paid || o.status == 2 ? "pay_ok" : "pay_fail"), "title", title, "content", content,
                "url", payUrl(o), "lable", Json.list(Json.kv("订单号：", o.sn, null), Json.kv("金额：", "￥" + Model.money(o.amount), RED)));
    }

    private Object rechargeStatus(Req r, Model.User u) {
        for (Model.Recharge c : m.recharges) {
            if (c.id.equals(r.p("orderid")) && c.userId.equals(u.id)) {
                return Json.obj("icon", m.img(c.paid ? "pay_ok" : "pay_fail"), "title", c.paid ? "转入成功" : "转入未完成", "content",
                        c.paid ? "金额已转入您的余额" : "您可以重新支付", "url", AssetApi.payUrl(c), "lable",
                        Json.list(Json.kv("订单号：", c.sn, null), Json.kv("金额：", "￥" + Model.money(c.amount), RED)));
            }
        }
        return fail("订单不存在");
    }
}
