/*
 * Stand-in for the app's backend, which cannot be had here: mobile/index.php. The register and SMS
 * calls answer raw JSON {"datas":{...}} with no envelope; WeChat pay (act=member_payment) answers
 * in the envelope.
 */
package com.mileza.server;

import java.nio.charset.StandardCharsets;

public class MobileApi {

    private final Model m;

    public MobileApi(Model model) {
        this.m = model;
    }

    byte[] answer(Req r, StandInServer server) {
        String act = r.p("act");
        String op = r.p("op");
        if (act.equals("login")) {
            return Json.write(Json.obj("datas", login(op, r))).getBytes(StandardCharsets.UTF_8);
        }
        if (act.equals("member_payment")) {
            Model.User u = m.userByToken(r.first("token"));
            if (u == null) {
                return StandInServer.envelope(false, 3, Json.obj("message", "登录已失效，请重新登录"));
            }
            Object[] c = server.takeControl();
            if (c != null) {
                return StandInServer.envelopeText(false, (Integer) c[0], (String) c[1]);
            }
            return StandInServer.envelope(true, 0, pay(op, r));
        }
        return Json.write(Json.obj("datas", Json.obj("error", "未知请求"))).getBytes(StandardCharsets.UTF_8);
    }

    private Object login(String op, Req r) {
        String mobile = r.p("mobile");
        if (op.equals("send_register_sms")) {
            if (!mobile.matches("1\\d{10}")) {
                return Json.obj("error", "请输入正确的手机号");
            }
            if (m.userByLogin(mobile) != null) {
                return Json.obj("error", "该手机号已注册");
            }
            String code = m.newCode();
            m.smsCodes.put(mobile, code);
            return Json.obj("code", code);
        }
        if (op.equals("register")) {
            String code = m.smsCodes.get(mobile);
            if (code == null || !code.equals(r.p("smscode"))) {
                return Json.obj("error", "短信验证码错误");
            }
            if (m.userByLogin(mobile) != null) {
                return Json.obj("error", "该手机号已注册");
            }
            String password = r.p("password");
            if (password.isEmpty() || !password.equals(r.p("password_confirm"))) {
                return Json.obj("error", "两次输入的密码不一致");
            }
            m.smsCodes.remove(mobile);
            Model.User u = new Model.User();
            u.id = m.newId();
            u.loginname = mobile;
            u.mobile = mobile;
            u.password = password;
            u.nickname = mobile.substring(0, 3) + "****" + mobile.substring(7);
            u.headimage = m.img("head");
            m.users.put(u.id, u);
            return Json.obj("userid", u.id, "username", mobile);
        }
        return Json.obj("error", "未知请求");
    }

    /** WeChat pay of a shop order by its number: the pay request, then whether it was paid. */
    private Object pay(String op, Req r) {
        Model.ShopOrder o = m.shopOrder(r.p("pay_sn"));
        if (o == null) {
            return Json.obj("success", false, "message", "订单不存在");
        }
        if (op.equals("pay")) {
            if (o.state != 0) {
                return Json.obj("success", false, "message", "订单已支付");
            }
            String nonce = m.newToken();
            // The appid and partnerid are fixed values, and the sign is only the hex of
            // String.hashCode over the order number and nonce. WeChat Pay's APP payment instead
            // expects a prepay id issued by WeChat and a sign computed with the merchant key over
            // the sorted request fields (MD5 or HMAC-SHA256), so a real WeChat SDK would reject
            // these values.
            return Json.obj("success", true, "appid", "wx0000000000000000", "noncestr", nonce, "package", "Sign=WXPay",
                    "partnerid", "1000000001", "prepayid", "wx" + o.orderno, "sign", Integer.toHexString((o.orderno + nonce).hashCode()),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        if (op.equals("wxpayrequest")) {
            // WeChat tells the backend the outcome; its stand-in reports unpaid unless a test says otherwise
            if (o.state == 0 && m.bankPays) {
                o.state = 1;
            }
            return Json.obj("success", o.state != 0);
        }
        return Json.obj("success", false, "message", "未知请求");
    }
}
