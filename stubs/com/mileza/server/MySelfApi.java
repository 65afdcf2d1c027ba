/*
 * Stand-in for the app's backend, which cannot be had here: myself.php (my account: info,
 * password, phone binding with an SMS code, WeChat sign-in, feedback, head picture; my orders as a
 * buyer with their refunds, and my message box).
 */
package com.mileza.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Answers the account and buyer-order actions by name, reading parameters from Req and changing
 * the shared Model in place: its users, cart, shop orders, SMS codes and feedback. The three
 * WeChat sign-in actions are the names given to the superclass, and they are the only branches
 * that never read u. Binding a phone takes two calls in order: rebindmobilesendsmscheckpwd stores
 * a code for the number, then checkpsd must send that code, which is removed once it matches.
 * Order actions look up the order number first, and an order of another buyer counts as missing.
 * Lists are paged by beginindex and pagesize, which defaults to 8 and is at least 1, and hasmore
 * is set while items remain past the page. Any other action gets null.
 */
public class MySelfApi extends Module {

    public MySelfApi(Model model) {
        super(model, "loginbywxopenId", "quickloginbywx", "bindloginbywx");
    }

    @Override
    protected Object call(String act, Req r, Model.User u) {
        if (act.equals("loginbywxopenId")) {
            if (r.p("openid").isEmpty()) {
                return fail("微信授权失败");
            }
            Model.User found = m.userByOpenid(r.p("openid"));
            if (found == null) {
                return Json.obj("success", true, "hasbinding", false);
            }
            return Json.obj("success", true, "hasbinding", true, "token", m.login(found), "userid", found.id);
        }
        if (act.equals("quickloginbywx")) {
            String openid = r.p("openid");
            if (openid.isEmpty()) {
                return fail("微信授权失败");
            }
            Model.User found = m.userByOpenid(openid);
            if (found == null) {
                found = new Model.User();
                found.id = m.newId();
                found.loginname = "wx" + found.id;
                found.openid = openid;
                found.nickname = r.p("nickname").isEmpty() ? found.loginname : r.p("nickname");
                found.headimage = r.p("iconurl").isEmpty() ? m.img("head") : r.p("iconurl");
                found.mobile = "";
                m.users.put(found.id, found);
            }
            return Json.obj("success", true, "token", m.login(found), "userid", found.id);
        }
        if (act.equals("bindloginbywx")) {
            Model.User found = m.userByLogin(r.p("usercode"));
            if (found == null || found.password == null || !found.password.equals(r.first("password"))) {
                return fail("账号或密码错误");
            }
            if (r.p("openid").isEmpty()) {
                return fail("微信授权失败");
            }
            Model.User other = m.userByOpenid(r.p("openid"));
            if (other != null && other != found) {
                return fail("该微信已绑定其他账号");
            }
            found.openid = r.p("openid");
            return Json.obj("success", true, "token", m.login(found), "userid", found.id, "message", "绑定成功");
        }
        if (act.equals("myinfo")) {
            return Json.obj("success", true, "headimage", u.headimage, "loginname", u.loginname, "nickname", u.nickname, "sexy",
                    u.sexy.equals("male") ? "男" : u.sexy.equals("female") ? "女" : "保密", "mobile", u.mobile == null ? "" : u.mobile,
                    "haspassword", u.password != null, "vouchercount", m.unusedVouchers(u), "paycount", bought(u, 1).size());
        }
        if (act.equals("setinfo")) {
            String key = r.p("key");
            String value = r.p("value");
            if (key.equals("0")) {
                if (value.isEmpty()) {
                    return fail("昵称不能为空");
                }
                u.nickname = value;
            } else if (key.equals("1")) {
                u.sexy = value.equals("male") || value.equals("female") ? value : "secret";
            } else if (key.equals("2")) {
                if (u.password != null && !u.password.equals(r.first("oldvalue"))) {
                    return fail("原密码错误");
                }
                if (value.length() < 5) {
                    return fail("密码不能少于5位");
                }
                u.password = value;
            } else {
                return fail("参数错误");
            }
            return ok("修改成功");
        }
        if (act.equals("rebindmobilesendsmscheckpwd") || act.equals("checkpsd")) {
            String mobile = r.p("mobile");
            boolean setPassword = r.p("setpsd").equals("1");
            String psd = r.first("psd") == null ? "" : r.first("psd");
            if (!mobile.matches("1\\d{10}")) {
                return fail("请输入正确的手机号");
            }
            Model.User other = m.userByLogin(mobile);
            if (other != null && other != u) {
                return fail("该手机号已被其他账号使用");
            }
            if (!setPassword && (u.password == null || !u.password.equals(psd))) {
                return fail("登录密码错误");
            }
            if (act.equals("rebindmobilesendsmscheckpwd")) {
                m.smsCodes.put(mobile, m.newCode()); // the SMS itself cannot be sent here
                return ok("验证码已发送");
            }
            String code = m.smsCodes.get(mobile);
            if (code == null || !code.equals(r.p("code"))) {
                return fail("验证码错误");
            }
            if (setPassword) {
                if (psd.length() < 5) {
                    return fail("密码不能少于5位");
                }
                u.password = psd;
            }
            m.smsCodes.remove(mobile);
            u.mobile = mobile;
            return ok("绑定成功");
        }
        if (act.equals("feedback")) {
            if (r.p("saysomething").isEmpty()) {
                return fail("请填写反馈内容");
            }
            m.feedback.add(new String[] { u.id, r.p("saysomething"), r.p("whoami"), Model.time(System.currentTimeMillis()) });
            return ok("反馈成功");
        }
        if (act.equals("updatemyhead")) {
            Model.Upload up = store(r, u);
            if (up == null) {
                return fail("请选择图片");
            }
            u.headimage = url(up);
            return Json.obj("success", true, "image", u.headimage, "message", "上传成功");
        }
        if (act.equals("newmsgcount")) {
            return Json.obj("count", m.unreadMessages(u));
        }
        if (act.equals("orders")) {
            List<Model.ShopOrder> all = bought(u, r.i("type", 0));
            int from = Math.max(0, r.i("beginindex", 0));
            int size = Math.max(1, r.i("pagesize", 8));
            List<Object> orders = Json.list();
            for (Model.ShopOrder o : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
                orders.add(order(o));
            }
            return Json.obj("hasmore", all.size() > from + size, "orders", orders);
        }
        Model.ShopOrder o = m.shopOrder(r.p("orderno"));
        if (o != null && !u.id.equals(o.buyerId)) {
            o = null;
        }
        if (act.equals("ordertobuy")) {
            if (o == null) {
                return fail("订单不存在");
            }
            for (Model.Line l : o.lines) {
                Model.CartLine c = null;
                for (Model.CartLine in : m.cart) {
                    if (in.owner.equals(u.id) && in.goodsid.equals(l.goodsid) && in.shopid.equals(o.shopId)) {
                        c = in;
                    }
                }
                if (c == null) {
                    c = new Model.CartLine();
                    c.id = m.newId();
                    c.owner = u.id;
                    c.goodsid = l.goodsid;
                    c.shopid = o.shopId;
                    m.cart.add(c);
                }
                c.count += l.count;
            }
            return ok("已加入购物车");
        }
        if (act.equals("orderdetail")) {
            return o == null ? fail("订单不存在") : detail(o, r.p("goodid"));
        }
        if (act.equals("uploadlogisticesinfo")) {
            if (o == null || !o.refundState.equals("1") || o.refundtype != 1 || o.state != 1) {
                return fail("该退货不能提交物流信息");
            }
            if (r.p("logisticescompany").isEmpty() || r.p("logisticesorder").isEmpty()) {
                return fail("请填写物流信息");
            }
            o.logisticscompany = r.p("logisticescompany");
            o.logisticsorder = r.p("logisticesorder");
            return ok("提交成功");
        }
        if (act.equals("messages")) {
            int from = Math.max(0, r.i("beginindex", 0));
            int size = Math.max(1, r.i("pagesize", 8));
            List<Object> list = Json.list();
            int n = 0;
            for (Model.Msg msg : m.messages) {
                if (msg.userId.equals(u.id) && msg.type == 0) {
                    if (n >= from && n < from + size) {
                        list.add(Json.obj("id", msg.id, "time", Model.time(msg.time), "title", msg.title, "text", msg.content));
                    }
                    n++;
                }
            }
            return Json.obj("hasmore", n > from + size, "messages", list);
        }
        return null;
    }

    private static final String[] REFUND_STEPS = { "退款申请中", "审核通过", "已收到退货", "退款成功" };

    /** My orders as a buyer in one tab (0 all, 1 unpaid, 2 to receive, 3 received, 4 refunds), newest first. */
    private List<Model.ShopOrder> bought(Model.User u, int tab) {
        List<Model.ShopOrder> l = new ArrayList<Model.ShopOrder>();
        for (Model.ShopOrder o : m.shopOrders) {
            if (u.id.equals(o.buyerId) && MyFormApi.inTab(o, tab)) {
                l.add(o);
            }
        }
        Collections.sort(l, new Comparator<Model.ShopOrder>() {
            @Override
            public int compare(Model.ShopOrder a, Model.ShopOrder b) {
                return Long.compare(b.created, a.created);
            }
        });
        return l;
    }

    /** An order row: one action at most (pay while unpaid, logistics while on the way, buy again once received). */
    private Map<String, Object> order(Model.ShopOrder o) {
        boolean refund = o.refundState.equals("1");
        List<Object> typegoods = Json.list();
        double amount = 0;
        for (Model.Line l : o.lines) {
            amount += l.price * l.count;
            typegoods.add(Json.obj("goodid", l.goodsid, "goodsimage", m.goods.get(l.goodsid).image, "goodsprice", Model.money(l.price),
                    "cancancel", String.valueOf(!refund && o.state == 1), "refundstate", refund && l.refundcount > 0 ? REFUND_STEPS[o.state] : "",
                    "refundtype", o.refundtype));
        }
        Map<String, Object> d = Json.obj("orderid", o.orderno, "orderno", o.orderno, "amount", Model.money(amount), "paytype", o.paytype,
                "state", MyShopApi.stateText(o), "time", Model.time(o.created), "isrefund", String.valueOf(refund),
                "goods", Json.list(Json.obj("from", from(o), "typegoods", typegoods)));
        if (!refund && o.state == 0) {
            d.put("payurl", "WxPay|:" + o.orderno); // paid with WeChat (member_payment)
        } else if (!refund && o.state == 2) {
            d.put("shippingurl", Model.WAP + "tmpl/order/logistics.html?orderno=" + o.orderno);
        } else if (!refund && o.state == 3) {
            d.put("canrebuy", "1");
        }
        return d;
    }

    /** Where an order was bought: its shop, or the mall for the mall's own goods (shop "0", from checkout). */
    private String from(Model.ShopOrder o) {
        return m.shops.containsKey(o.shopId) ? m.shops.get(o.shopId).name : "享受生活";
    }

    /** An order's detail; with a goodid, only that goods and its refund. */
    private Map<String, Object> detail(Model.ShopOrder o, String goodid) {
        Model.Shop s = m.shops.get(o.shopId);
        Model.User seller = s == null ? null : m.users.get(s.ownerId);
        boolean refund = o.refundState.equals("1");
        List<Object> typegoods = Json.list();
        Model.Line refunded = o.lines.get(0);
        for (Model.Line l : o.lines) {
            if (goodid.isEmpty() || l.goodsid.equals(goodid)) {
                Model.Goods g = m.goods.get(l.goodsid);
                typegoods.add(Json.obj("goodid", g.id, "name", g.name, "image", g.image, "price", Model.money(l.price), "count",
                        String.valueOf(l.count)));
                refunded = l;
            }
        }
        String refundinfo = Json.write(Json.obj("refundaddress", "北京市海淀区中关村大街 1 号 " + from(o) + " 收", "refundphone", seller == null ? "" : seller.mobile,
                "logisticscompany", o.logisticscompany, "logisticsorder", o.logisticsorder, "goodsprice", Model.money(refunded.price),
                "refundcount", String.valueOf(refunded.refundcount), "sharecoupon", "0.00", "refundsprice", Model.money(o.refundamount)));
        return Json.obj("goods", Json.write(Json.list(Json.obj("from", from(o), "shopid", o.shopId, "typegoods", Json.write(typegoods)))),
                "shippingurl", o.state >= 2 && !refund ? Model.WAP + "tmpl/order/logistics.html?orderno=" + o.orderno : "",
                "orderno", o.orderno, "createdate", Model.time(o.created), "paytype", o.paytype, "orderstate", MyShopApi.stateText(o),
                "refundinfo", refundinfo, "state", String.valueOf(refund ? o.state : -1));
    }
}
