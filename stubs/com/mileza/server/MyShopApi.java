/*
 * Stand-in for the app's backend, which cannot be had here: myshop.php (home dashboard, shop
 * settings, pictures, cover themes, a shop order's detail); the older micro-shop calls go to
 * MicroShopApi.
 */
package com.mileza.server;

import java.util.List;
import java.util.Map;

/**
 * Every action is first offered to a MicroShopApi built over the same Model, and a non-null answer
 * from it is returned as is. Otherwise the user's shop is looked up: firstpage works without one,
 * while every later action fails when the user has none. Settings changes, logo and cover uploads,
 * and theme choices change the Shop in place. A cover upload and a theme both set logo, and
 * decorateId "0" marks a cover of the shop's own. stateText, which MySelfApi also uses, reads a
 * refund order as done from state 3 on and any other order from SALE_STATES.
 */
public class MyShopApi extends Module {

    static final String[] SALE_STATES = { "待付款", "待发货", "待收货", "已完成" };

    private final MicroShopApi microShop;

    public MyShopApi(Model model) {
        super(model);
        microShop = new MicroShopApi(model);
    }

    @Override
    protected Object call(String act, Req r, Model.User u) {
        Object old = microShop.call(act, r, u);
        if (old != null) {
            return old;
        }
        Model.Shop s = m.shopOf(u);
        if (act.equals("firstpage")) {
            return firstpage(u, s);
        }
        if (s == null) {
            return fail("您还没有开通店铺");
        }
        if (act.equals("myshopsettings")) {
            return Json.obj("icon", s.icon, "description", s.description, "logo", s.logo, "shopname", s.name, "notice", s.notice);
        }
        if (act.equals("updateshopsettings")) {
            String op = r.p("op");
            String value = r.p("value");
            if (op.equals("0")) {
                if (value.isEmpty()) {
                    return fail("店铺名称不能为空");
                }
                s.name = value;
            } else if (op.equals("1")) {
                s.description = value;
            } else if (op.equals("2")) {
                s.notice = value;
            } else {
                return fail("参数错误");
            }
            return ok("保存成功");
        }
        if (act.equals("updateshopsettingslogo") || act.equals("uploadcover")) {
            Model.Upload up = store(r, u);
            if (up == null) {
                return fail("请选择图片");
            }
            if (act.equals("uploadcover")) {
                s.logo = url(up);
                s.decorateId = "0"; // an own cover instead of a theme
            } else {
                s.icon = url(up);
            }
            return Json.obj("success", true, "image", url(up), "message", "上传成功");
        }
        if (act.equals("getdecorate")) {
            List<Object> list = Json.list();
            for (String[] d : m.decorates) {
                list.add(Json.obj("id", d[0], "title", d[1], "description", d[2], "preview", m.img("preview" + d[0]), "img",
                        m.img("theme" + d[0]), "isusing", d[0].equals(s.decorateId) ? "1" : "0"));
            }
            return Json.obj("decorates", list);
        }
        if (act.equals("setdecorate")) {
            String id = r.p("decorateid");
            for (String[] d : m.decorates) {
                if (d[0].equals(id)) {
                    s.decorateId = id;
                    s.logo = m.img("theme" + id);
                    return ok("设置成功");
                }
            }
            return fail("该主题不存在");
        }
        if (act.equals("order")) {
            return order(r, s);
        }
        return null;
    }

    private Object firstpage(Model.User u, Model.Shop s) {
        boolean open = s != null;
        String closed = "您还没有开通店铺，请联系您的上级开通";
        int pendingReviews = 0;
        for (Model.StockOrder o : m.stockOrders) {
            if (u.id.equals(o.supplierId) && o.status == 2) {
                pendingReviews++;
            }
        }
        int toShip = 0;
        for (Model.ShopOrder o : m.shopOrders) {
            if (open && o.shopId.equals(s.id) && o.state == 1 && o.refundState.equals("0")) {
                toShip++;
            }
        }
        return Json.obj("success", true, "msgcount", String.valueOf(m.unreadMessages(u)), "ordercount", toShip,
                "approveword", pendingReviews == 0 ? "" : "您有" + pendingReviews + "笔进货申请待审核",
                "btnenabled", Json.list(open, open, open, open),
                "btnmessages", Json.list(closed, closed, closed, closed),
                "shopid", open ? s.id : "", "shopname", open ? s.name : "", "shopicon", open ? s.icon : "");
    }

    private Object order(Req r, Model.Shop s) {
        Model.ShopOrder o = m.shopOrder(r.p("orderno"));
        if (o == null || !o.shopId.equals(s.id)) {
            return fail("订单不存在");
        }
        boolean refundView = r.p("type").equals("1");
        List<Object> goods = Json.list();
        double amount = 0;
        for (Model.Line l : o.lines) {
            Model.Goods g = m.goods.get(l.goodsid);
            amount += l.price * l.count;
            goods.add(Json.obj("goodsid", g.id, "image", g.image, "name", g.name, "price", Model.money(l.price), "count",
                    String.valueOf(l.count), "isrefund", l.refundcount > 0, "refundcount", l.refundcount));
        }
        Map<String, Object> d = Json.obj("orderstate", stateText(o), "goods", goods, "state",
                String.valueOf(o.refundState.equals("1") ? (refundView ? o.state : -1) : o.state),
                "shippingurl", o.state >= 2 ? Model.WAP + "tmpl/order/logistics.html?orderno=" + o.orderno : "",
                "orderno", o.orderno, "createdate", Model.time(o.created), "paytype", o.paytype,
                "buyernickname", o.buyer, "buyerphone", o.phone, "address", o.address, "goodsprice", Model.money(amount));
        if (refundView) {
            d.put("refundamount", o.refundamount);
        } else {
            d.put("income", Model.money(o.income));
        }
        return d;
    }

    static String stateText(Model.ShopOrder o) {
        if (o.refundState.equals("1")) {
            return o.state >= 3 ? "退款成功" : "退款中";
        }
        return SALE_STATES[o.state];
    }
}
