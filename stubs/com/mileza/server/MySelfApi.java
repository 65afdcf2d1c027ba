/*
 * Stand-in for the app's backend, which cannot be had here: myself.php (my account: info,
 * password, phone binding with an SMS code, WeChat sign-in, feedback, head picture, the orders I bought).
 */
package com.mileza.server;

import java.util.List;
import java.util.Map;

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
                    "haspassword", u.password != null, "vouchercount", 0, "paycount", 0);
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
            return orders(u, (int) number(r.p("type"), 0), (int) number(r.p("beginindex"), 0), (int) number(r.p("pagesize"), 8));
        }
        return null;
    }

    /** The orders the user bought, newest first, in the tab of that type (as the seller's goodsform). */
    private Object orders(Model.User u, int type, int from, int size) {
        List<Object> orders = Json.list();
        int n = 0;
        for (Model.ShopOrder o : m.shopOrders) {
            if (!u.id.equals(o.buyerId) || !MyFormApi.inTab(o, type)) {
                continue;
            }
            if (n >= from && n < from + size) {
                List<Object> typegoods = Json.list();
                double amount = 0;
                for (Model.Line l : o.lines) {
                    amount += l.price * l.count;
                    typegoods.add(Json.obj("goodid", l.goodsid, "goodsimage", m.goods.get(l.goodsid).image, "goodsprice",
                            Model.money(l.price), "cancancel", "false", "refundstate", String.valueOf(l.refundcount > 0 ? o.state : -1),
                            "refundtype", 0));
                }
                Map<String, Object> d = Json.obj("orderid", o.orderno, "orderno", o.orderno, "amount", Model.money(amount),
                        "paytype", o.paytype, "state", MyShopApi.stateText(o), "time", Model.time(o.created), "isrefund",
                        String.valueOf(o.refundState.equals("1")), "goods",
                        Json.list(Json.obj("from", m.shops.get(o.shopId).name, "typegoods", typegoods)));
                if (o.state == 0 && o.refundState.equals("0")) {
                    d.put("payurl", "WxPay|:" + o.orderno); // paid with WeChat (member_payment)
                }
                orders.add(d);
            }
            n++;
        }
        return Json.obj("hasmore", n > from + size, "orders", orders);
    }
}
