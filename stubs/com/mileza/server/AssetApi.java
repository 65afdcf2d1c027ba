/*
 * Stand-in for the app's backend, which cannot be had here: asset.php (my assets, inventory
 * assets, top-up, income and expense details, one trade's detail).
 */
package com.mileza.server;

import java.util.List;
import java.util.Map;

public class AssetApi extends Module {

    static final String[][] INCOME_TYPES = { { "0", "全部" }, { "1", "转入" }, { "2", "收入" } };
    static final String[][] EXPENSE_TYPES = { { "0", "全部" }, { "1", "进货" }, { "2", "提现" } };

    public AssetApi(Model model) {
        super(model);
    }

    @Override
    protected Object call(String act, Req r, Model.User u) {
        if (act.equals("myasset")) {
            double stock = m.inventoryValue(u);
            double total = u.balance + u.withdrawable + u.frozen + stock;
            return Json.obj("success", true,
                    "mainshow", show("总资产(元)", total, "余额、可提现、提现中与库存资产之和"),
                    "show1", show("余额(元)", u.balance, "转入的金额，可用于进货"),
                    "show2", show("可提现(元)", u.withdrawable, "销售收入，可提现到银行卡"),
                    "show3", show("提现中(元)", u.frozen, "已申请提现，正在处理中"),
                    "show4", show("库存资产(元)", stock, "库存商品按进货价计算"),
                    "withdrawablemoney", Model.money(u.withdrawable),
                    "btn", Json.list(Json.obj("name", "转入", "useable", true, "message", "", "isshow", true, "btntype", 2, "url", ""),
                            Json.obj("name", "提现", "useable", true, "message", ""),
                            Json.obj("name", "明细", "useable", true, "message", "")),
                    "isincomepwd", u.incomepwd != null);
        }
        if (act.equals("inventoryasset")) {
            List<Object> rows = Json.list();
            for (Map.Entry<String, Integer> e : u.stock.entrySet()) {
                if (e.getValue() > 0) {
                    rows.add(ShopGoodApi.stockRow(m, u, m.goods.get(e.getKey())));
                }
            }
            return rows;
        }
        if (act.equals("showrecharge")) {
            List<Object> btn = Json.list();
            for (String[] p : m.rechargeProducts) {
                btn.add(Json.obj("text", p[1], "goodsid", p[0]));
            }
            return Json.obj("success", true, "btn", btn, "paytypes",
                    Json.list(Json.obj("type", "1", "text", "银行卡支付"), Json.obj("type", "2", "text", "支付宝")));
        }
        if (act.equals("submitrecharge")) {
            String[] product = null;
            for (String[] p : m.rechargeProducts) {
                if (p[0].equals(r.p("goodsid"))) {
                    product = p;
                }
            }
            double number = number(r.p("number"), 0);
            double amount = product == null ? 0 : Double.parseDouble(product[2]) > 0 ? Double.parseDouble(product[2]) * number : number;
            if (product == null || amount <= 0) {
                return fail("请选择或输入转入金额");
            }
            Model.Recharge c = new Model.Recharge();
            c.id = m.newId();
            c.sn = "CZ" + Model.date(System.currentTimeMillis(), "yyyyMMdd") + c.id;
            c.userId = u.id;
            c.goodsid = product[0];
            c.paytype = r.p("paytype");
            c.amount = amount;
            c.created = System.currentTimeMillis();
            m.recharges.add(0, c);
            return Json.obj("success", true, "url", payUrl(c), "message", "");
        }
        if (act.equals("incomedetail")) {
            int maintype = r.i("maintype", 0);
            int type = r.i("type", 0);
            int size = Math.max(1, r.i("pagesize", 20));
            int from = Math.max(0, r.i("pageindex", 0)) * size;
            List<Object> data = Json.list();
            int n = 0;
            for (Model.Entry e : m.ledger) {
                if (e.userId.equals(u.id) && e.maintype == maintype && (type == 0 || e.subtype == type)) {
                    if (n >= from && n < from + size) {
                        data.add(Json.obj("words", Json.list(Json.kv("", e.title, null), Json.kv("", Model.time(e.time), null),
                                Json.kv("", (e.amount >= 0 ? "+" : "") + Model.money(e.amount), e.amount >= 0 ? "#ff5000" : "#2bb24c")),
                                "type", String.valueOf(e.kind), "orderid", e.orderid, "date", Model.time(e.time)));
                    }
                    n++;
                }
            }
            return Json.obj("success", true, "hasmore", n > from + size, "data", data, "incometype", types(INCOME_TYPES),
                    "outputtype", types(EXPENSE_TYPES));
        }
        if (act.equals("tradingdetail")) {
            String no = r.p("tradingno");
            String state = "交易成功";
            for (Model.Withdrawal w : m.withdrawals) {
                if (w.tradeno.equals(no)) {
                    state = "处理中";
                }
            }
            for (Model.Entry e : m.ledger) {
                if (e.userId.equals(u.id) && e.kind == 1 && e.orderid.equals(no)) {
                    return Json.obj("success", true, "words", Json.list(Json.kv("交易类型：", e.title, null),
                            Json.kv("交易金额：", (e.amount >= 0 ? "+" : "") + Model.money(e.amount), null),
                            Json.kv("交易时间：", Model.time(e.time), null), Json.kv("交易号：", no, null),
                            Json.kv("状态：", state, null)));
                }
            }
            return fail("交易不存在");
        }
        return null;
    }

    static String payUrl(Model.Recharge c) {
        return Model.WAP + "tmpl/pay/pay.html?type=1&orderid=" + c.id;
    }

    private static Map<String, Object> show(String key, double value, String message) {
        return Json.obj("key", key, "value", Model.money(value), "message", message);
    }

    private static List<Object> types(String[][] types) {
        List<Object> l = Json.list();
        for (String[] t : types) {
            l.add(Json.obj("id", t[0], "title", t[1]));
        }
        return l;
    }
}
