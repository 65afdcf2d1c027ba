/*
 * Stand-in for the app's backend, which cannot be had here: the older micro-shop calls of
 * myshop.php (shop status, opening a shop with a code, shop summary, shelf goods, opening codes
 * and invitations, the shop's orders, income and its details). MyShopApi hands them on here.
 */
package com.mileza.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Answers the micro-shop acts from the shared in-memory Model. call first looks up the user's shop
 * and handles shopstatus and openshop for any user. It returns null for any other act not in ACTS,
 * and refuses the rest with a failure until the user has a shop. Summaries, shelf lists, orders
 * and ledger details are rebuilt on every call by scanning Model's lists, so each figure reflects
 * the current state. The paged lists count the matching rows and keep only the window from the
 * requested start, setting hasmore when rows remain past it. The shelf-row acts change the
 * ShelfItem found by goodsids or goodsid in place, or remove it from the shelf.
 */
public class MicroShopApi extends Module {

    static final String[] GOODS_TYPES = { "全部商品", "普通商品", "精品商品", "已上架", "已下架" };
    /** Rows of one page of the shelf list. */
    static final int SHELF_PAGE = 2;
    /** Shelves of a shop. */
    static final int SHELVES = 20;
    /** Monthly sales of the commission levels, and each level's rates (mother and baby, arder, health care). */
    static final double[] LEVELS = { 1000, 5000, 10000 };
    static final String[][] RATES = { { "5", "5", "5" }, { "8", "6", "7" }, { "10", "8", "9" }, { "12", "10", "11" } };
    /** Categories of the income details popup and the ledger types each takes. */
    static final String[] INOUT_TYPES = { "订单佣金", "提现", "分销佣金" };
    static final int[][] INOUT_TYPEIDS = { { 1 }, { 2, 3, 4 }, { 5, 6 } };
    /** The acts answered here for an opened shop (besides shopstatus and openshop). */
    static final List<String> ACTS = Arrays.asList("myshopinfo", "myshopitems", "removegoodfrommyshop", "setgoodstop",
            "shopgoodsstate", "editmyshoprecomtext", "uploadshopgoodsimage", "removeshopgoodsimage", "invite", "unusedcode",
            "usedcode", "invitelist", "tributelist", "orders", "moneyinoutdetail", "myincome");
    /** The share of a downline shop's sales its upline gets. */
    static final double TRIBUTE = 0.05;

    public MicroShopApi(Model model) {
        super(model);
    }

    @Override
    protected Object call(String act, Req r, Model.User u) {
        Model.Shop s = m.shopOf(u);
        if (act.equals("shopstatus")) {
            if (s == null) {
                return Json.obj("status", "1", "intro", Json.list(
                        Json.obj("title", "什么是买手店", "html", Model.WAP + "wap/tmpl/help/shop_help.html", "height", 600),
                        Json.obj("title", "如何获得邀请码", "html", Model.WAP + "wap/tmpl/help/shop_code.html", "height", 400)));
            }
            return Json.obj("status", "0", "info", shopInfo(u, s));
        }
        if (act.equals("openshop")) {
            Model.Shop opened = m.openShop(u, r.p("key"));
            if (opened == null) {
                return fail(s != null ? "您已开通店铺" : "邀请码无效或已被使用");
            }
            return shopInfo(u, opened);
        }
        if (!ACTS.contains(act)) {
            return null;
        }
        if (s == null) {
            return fail("您还没有开通店铺");
        }
        if (act.equals("myshopinfo")) {
            return shopInfo(u, s);
        }
        if (act.equals("myshopitems")) {
            return items(r, u, s);
        }
        if (act.equals("invite")) {
            int total = 0;
            int used = 0;
            for (Model.OpenCode c : m.openCodes) {
                if (u.id.equals(c.ownerId)) {
                    total++;
                    used += c.userId == null ? 0 : 1;
                }
            }
            double sell = 0;
            for (Model.Shop d : downlineShops(u)) {
                sell += sales(d, 0);
            }
            return Json.obj("rate", 3, "totalcode", total, "usedcode", used, "inviteget", (int) (sell * TRIBUTE),
                    "invitesell", (int) sell, "hsrate", (int) (TRIBUTE * 100), "shoptype", "乐享", "instructions",
                    "每邀请一位好友开店，可获得其销售额" + (int) (TRIBUTE * 100) + "%的返佣");
        }
        if (act.equals("unusedcode") || act.equals("usedcode")) {
            List<Object> codes = Json.list();
            for (Model.OpenCode c : m.openCodes) {
                if (u.id.equals(c.ownerId) && act.equals("unusedcode") == (c.userId == null)) {
                    codes.add(c.userId == null ? c.code
                            : Json.obj("code", c.code, "name", m.users.get(c.userId).nickname, "time", Model.time(c.used)));
                }
            }
            return codes;
        }
        if (act.equals("invitelist") || act.equals("tributelist")) {
            List<Object> rows = Json.list();
            for (Model.Shop d : downlineShops(u)) {
                double sell = sales(d, 0);
                rows.add(act.equals("invitelist") ? Json.obj("shopname", d.name, "opentime", Model.time(d.opened), "shoplogo", d.icon)
                        : Json.obj("shopname", d.name, "sell", Model.money(sell), "tribute", Model.money(sell * TRIBUTE)));
            }
            return rows;
        }
        if (act.equals("orders")) {
            return orders(r, s);
        }
        if (act.equals("moneyinoutdetail")) {
            return inout(r, u);
        }
        if (act.equals("myincome")) {
            double pending = 0;
            for (Model.ShopOrder o : m.shopOrders) {
                if (o.shopId.equals(s.id) && o.refundState.equals("0") && (o.state == 1 || o.state == 2)) {
                    pending += o.income;
                }
            }
            double all = 0;
            for (Model.Entry e : m.ledger) {
                if (e.userId.equals(u.id) && e.maintype == 0 && e.subtype == 2) {
                    all += e.amount;
                }
            }
            double drawn = 0;
            for (Model.Withdrawal w : m.withdrawals) {
                if (w.userId.equals(u.id)) {
                    drawn += w.amount;
                }
            }
            return Json.obj("frozen", Model.money(pending), "currentall", Model.money(u.withdrawable), "currentwithdraw",
                    Model.money(u.frozen), "all", Model.money(all), "allwithdraw", Model.money(drawn), "canwithdraw",
                    u.withdrawable > 0, "withdrawMaxCount", 3, "isincomepwd", u.incomepwd != null);
        }
        // the calls on one shelf row
        Model.ShelfItem i = m.shelfItem(s, r.has("goodsids") ? r.p("goodsids") : r.p("goodsid"));
        if (i == null) {
            return fail("该商品不在您的货架上");
        }
        if (act.equals("removegoodfrommyshop")) {
            s.shelf.remove(i);
            return ok("删除成功");
        }
        if (act.equals("setgoodstop")) {
            if (i.optype.equals("1")) {
                return fail("请先上架再置顶");
            }
            i.istop = true;
            return ok("置顶成功");
        }
        if (act.equals("shopgoodsstate")) {
            String optype = r.p("optype");
            if (!optype.equals("0") && !optype.equals("1")) {
                return fail("参数错误");
            }
            i.optype = optype;
            i.istop = i.istop && optype.equals("0");
            return ok(optype.equals("0") ? "上架完成" : "商品已下架");
        }
        if (act.equals("editmyshoprecomtext")) {
            if (r.encoded("word").isEmpty()) {
                return fail("请输入推荐理由");
            }
            i.word = r.encoded("word");
            return ok("推荐理由已更新");
        }
        if (act.equals("uploadshopgoodsimage")) {
            Model.Upload up = store(r, u);
            if (up == null) {
                return fail("请选择图片");
            }
            i.image = url(up);
            return Json.obj("success", true, "image", i.image, "message", "上传成功");
        }
        i.image = ""; // removeshopgoodsimage
        return ok("删除成功");
    }

    Map<String, Object> shopInfo(Model.User u, Model.Shop s) {
        double sell = sales(s, monthStart());
        int level = 0;
        while (level < LEVELS.length && sell >= LEVELS[level]) {
            level++;
        }
        double income = 0;
        for (Model.ShopOrder o : m.shopOrders) {
            if (o.shopId.equals(s.id) && o.refundState.equals("0") && o.state >= 1 && o.created >= monthStart()) {
                income += o.income;
            }
        }
        List<Object> goodsids = Json.list();
        for (Model.ShelfItem i : s.shelf) {
            goodsids.add(i.goodsid);
        }
        return Json.obj("shopid", s.id, "shopname", s.name, "shopimg", s.icon, "shelfcount", s.shelf.size(), "monthincome", income,
                "monthsell", sell, "tonextlevel", level == LEVELS.length ? -1 : LEVELS[level] - sell, "ishs", false, "rate",
                Json.write(Json.list((Object[]) RATES[level])), "haspassword", u.password != null, "member_mobile", u.mobile,
                "authorize", s.authorize, "authorizeinfo",
                s.authorize == 2 ? Json.write(Json.obj("imageurl", s.authorizeImage, "code", s.authorizeCode)) : "",
                "authorizedate", s.authorizeDate, "authorizelevelname", s.authorizeLevel, "showauthorize", s.authorize > 0,
                "goodcount", s.shelf.size(), "sellall", sales(s, 0), "discount", 9.5, "goodsids", goodsids);
    }

    private Object items(Req r, Model.User u, Model.Shop s) {
        final int filter = r.i("filter", 0);
        final int sortitem = r.i("sortitem", 0);
        final int sign = r.i("sorttype", 0) == 0 ? -1 : 1;
        int begin = Math.max(0, r.i("beginindex", 0));
        List<Model.ShelfItem> rows = new ArrayList<Model.ShelfItem>();
        int onShelf = 0;
        for (Model.ShelfItem i : s.shelf) {
            onShelf += i.optype.equals("0") ? 1 : 0;
            if (filter == 0 || (filter == 1 && i.type.equals("0")) || (filter == 2 && i.type.equals("1"))
                    || (filter == 3 && i.optype.equals("0")) || (filter == 4 && i.optype.equals("1"))) {
                rows.add(i);
            }
        }
        Collections.sort(rows, new Comparator<Model.ShelfItem>() {
            @Override
            public int compare(Model.ShelfItem a, Model.ShelfItem b) {
                if (a.istop != b.istop) {
                    return a.istop ? -1 : 1;
                }
                return sign * Double.compare(key(a), key(b));
            }

            private double key(Model.ShelfItem i) {
                return sortitem == 0 ? i.created : sortitem == 1 ? i.selltimes : profit(i);
            }
        });
        List<Object> goods = Json.list();
        for (Model.ShelfItem i : rows.subList(Math.min(begin, rows.size()), Math.min(begin + SHELF_PAGE, rows.size()))) {
            Model.Goods g = m.goods.get(i.goodsid);
            goods.add(Json.obj("id", g.id, "image", i.image, "goods_image", g.image, "word", i.word, "price", Model.money(i.price),
                    "profit", Model.money(profit(i)), "selltimes", i.selltimes, "goods_name", g.name, "sellout",
                    g.type.equals("1") ? m.stockOf(u, g.id) == 0 : g.stock == 0, "optype", i.optype, "istop", i.istop));
        }
        return Json.obj("datainfo", Json.obj("hasmore", begin + SHELF_PAGE < rows.size(), "goodstypes",
                Json.write(Json.list((Object[]) GOODS_TYPES)), "shelvescount", SHELVES, "goodscount", onShelf), "goods", goods);
    }

    /** What one sale of a shelf item earns: the margin over the stock price, or the 10% commission of mall goods. */
    private double profit(Model.ShelfItem i) {
        Model.Goods g = m.goods.get(i.goodsid);
        return i.type.equals("1") ? i.price - g.stockprice : Math.round(i.price * 10) / 100.0;
    }

    private Object orders(Req r, Model.Shop s) {
        int type = r.i("type", 0);
        int size = Math.max(1, r.i("pagesize", 20));
        int from = Math.max(0, r.i("pageindx", 0)) * size;
        List<Object> orders = Json.list();
        int n = 0;
        for (Model.ShopOrder o : newestFirst(m)) {
            boolean refund = o.refundState.equals("1");
            if (!o.shopId.equals(s.id) || !(type == 0 || (type == 4 && refund)
                    || (!refund && (type == 1 && o.state == 0 || type == 2 && (o.state == 1 || o.state == 2) || type == 3 && o.state == 3)))) {
                continue;
            }
            if (n >= from && n < from + size) {
                List<Object> goods = Json.list();
                for (Model.Line l : o.lines) {
                    goods.add(Json.obj("goodid", l.goodsid, "goodsimage", m.goods.get(l.goodsid).image, "goodsprice",
                            Model.money(l.price * l.count), "orderstate", MyShopApi.stateText(o)));
                }
                orders.add(Json.obj("orderno", o.orderno, "orderdate", Model.time(o.created), "paytype", o.paytype, "refund_state",
                        o.refundState, "goods", goods));
            }
            n++;
        }
        return Json.obj("hasmore", n > from + size, "orders", orders);
    }

    private Object inout(Req r, Model.User u) {
        int type = r.i("type", 0);
        int size = Math.max(1, r.i("pagesize", 20));
        int from = Math.max(0, r.i("pageindx", 0)) * size;
        List<Object> data = Json.list();
        int n = 0;
        for (Model.Entry e : m.ledger) {
            int typeid = e.maintype == 0 && e.subtype == 2 ? (e.kind == 1 ? 5 : 1) : e.maintype == 1 && e.subtype == 2 ? 2 : 0;
            boolean wanted = type == 0;
            for (int t : type >= 2 && type - 2 < INOUT_TYPEIDS.length ? INOUT_TYPEIDS[type - 2] : new int[0]) {
                wanted |= t == typeid;
            }
            if (!e.userId.equals(u.id) || typeid == 0 || !wanted) {
                continue;
            }
            if (n >= from && n < from + size) {
                boolean order = typeid == 1 && e.kind == 0;
                data.add(Json.obj("yearmonth", Model.date(e.time, "yyyyMM"), "typeid", typeid, "orderid", order ? e.orderid : "",
                        "ordersn", order ? e.orderid : "", "tradingno", typeid == 2 ? e.orderid : "", "money",
                        (e.amount < 0 ? "-" : "") + Model.money(Math.abs(e.amount)), "date", Model.time(e.time)));
            }
            n++;
        }
        return Json.obj("types", Json.list((Object[]) INOUT_TYPES), "hasmore", n > from + size, "ishs", false, "data", data);
    }

    static List<Model.ShopOrder> newestFirst(Model m) {
        List<Model.ShopOrder> orders = new ArrayList<Model.ShopOrder>(m.shopOrders);
        Collections.sort(orders, new Comparator<Model.ShopOrder>() {
            @Override
            public int compare(Model.ShopOrder a, Model.ShopOrder b) {
                return Long.compare(b.created, a.created);
            }
        });
        return orders;
    }

    /** The shops opened with the user's opening codes. */
    List<Model.Shop> downlineShops(Model.User u) {
        List<Model.Shop> shops = new ArrayList<Model.Shop>();
        for (Model.OpenCode c : m.openCodes) {
            if (u.id.equals(c.ownerId) && c.userId != null && m.shopOf(m.users.get(c.userId)) != null) {
                shops.add(m.shopOf(m.users.get(c.userId)));
            }
        }
        return shops;
    }

    /** The paid sales of a shop since a time. */
    double sales(Model.Shop s, long since) {
        double sell = 0;
        for (Model.ShopOrder o : m.shopOrders) {
            if (o.shopId.equals(s.id) && o.refundState.equals("0") && o.state >= 1 && o.created >= since) {
                for (Model.Line l : o.lines) {
                    sell += l.price * l.count;
                }
            }
        }
        return sell;
    }

    private static long monthStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
