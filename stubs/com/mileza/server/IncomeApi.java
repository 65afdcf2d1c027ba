/*
 * Stand-in for the app's backend, which cannot be had here: income.php (bank cards, identity
 * pictures, the withdrawal password, withdrawals).
 */
package com.mileza.server;

import java.util.List;

public class IncomeApi extends Module {

    static final double FEE = 5;

    public IncomeApi(Model model) {
        super(model);
    }

    @Override
    protected Object call(String act, Req r, Model.User u) {
        if (act.equals("banklist")) {
            List<Object> banks = Json.list();
            for (String b : m.banks) {
                banks.add(Json.obj("bankname", b, "bankicon", bankIcon(b)));
            }
            return Json.obj("banks", banks);
        }
        if (act.equals("bankcards")) {
            List<Object> cards = Json.list();
            for (Model.Card c : m.cards) {
                if (c.userId.equals(u.id)) {
                    cards.add(Json.obj("cardid", c.cardid, "cardname", c.bankname, "cardinfo", info(c), "cardicon", bankIcon(c.bankname),
                            "isdefault", c.cardid.equals(u.defaultCardId)));
                }
            }
            return Json.obj("cards", cards);
        }
        if (act.equals("defaultbankcardinfo")) {
            Model.Card c = card(u, u.defaultCardId);
            if (c == null) {
                return ""; // no card: a result that is no object
            }
            return Json.obj("cardicon", bankIcon(c.bankname), "cardname", c.bankname, "cardinfo", info(c), "cardid", c.cardid);
        }
        if (act.equals("setdefaultcard")) {
            Model.Card c = card(u, r.p("cardid"));
            if (c == null) {
                return fail("银行卡不存在");
            }
            u.defaultCardId = c.cardid;
            return ok("设置成功");
        }
        if (act.equals("deletecard")) {
            Model.Card c = card(u, r.p("cardid"));
            if (c == null) {
                return fail("银行卡不存在");
            }
            m.cards.remove(c);
            if (c.cardid.equals(u.defaultCardId)) {
                u.defaultCardId = null;
                for (Model.Card other : m.cards) {
                    if (other.userId.equals(u.id)) {
                        u.defaultCardId = other.cardid;
                        break;
                    }
                }
            }
            return ok("删除成功");
        }
        if (act.equals("uploadidentityimage")) {
            Model.Upload up = store(r, u);
            if (up == null) {
                return fail("请选择图片");
            }
            return Json.obj("success", true, "image", url(up), "imageid", up.id, "message", "上传成功");
        }
        if (act.equals("deleteidentityimage")) {
            Model.Upload up = m.uploads.get(r.p("imageid"));
            if (up == null || !up.userId.equals(u.id)) {
                return fail("图片不存在");
            }
            m.uploads.remove(up.id);
            return ok("删除成功");
        }
        if (act.equals("uploadbankcard")) {
            String number = r.p("cardid").replace(" ", "");
            String images = r.p("images");
            if (!number.matches("\\d{12,19}")) {
                return fail("请输入正确的银行卡号");
            }
            if (r.p("mastername").isEmpty() || r.p("bankname").isEmpty() || r.p("area").isEmpty() || r.p("branchbank").isEmpty()) {
                return fail("请填写完整的银行卡信息");
            }
            for (String id : images.replace("[", "").replace("]", "").split(",")) {
                Model.Upload up = m.uploads.get(id.trim());
                if (up == null || !up.userId.equals(u.id)) {
                    return fail("请上传身份证正反面照片");
                }
            }
            if (card(u, number) != null) {
                return fail("该银行卡已添加");
            }
            Model.Card c = new Model.Card();
            c.cardid = number;
            c.userId = u.id;
            c.mastername = r.p("mastername");
            c.bankname = r.p("bankname");
            c.area = r.p("area");
            c.branchbank = r.p("branchbank");
            c.images = images;
            m.cards.add(c);
            if (u.defaultCardId == null) {
                u.defaultCardId = c.cardid;
            }
            return ok("添加成功");
        }
        if (act.equals("withdrawsms")) {
            String code = m.newCode();
            m.smsCodes.put("wd:" + u.id, code);
            return Json.obj("success", true, "code", code, "message", "验证码已发送");
        }
        if (act.equals("setincomepwd")) {
            String pwd = r.p("incomepwd");
            if (r.has("code") && !r.p("code").equals(m.smsCodes.get("wd:" + u.id))) {
                return fail("验证码错误");
            }
            if (!pwd.matches("\\d{6}")) {
                return fail("提现密码须为6位数字");
            }
            u.incomepwd = pwd;
            m.smsCodes.remove("wd:" + u.id);
            return ok("提现密码设置成功");
        }
        if (act.equals("applywithdraw")) {
            return withdraw(r, u);
        }
        return null;
    }

    private Object withdraw(Req r, Model.User u) {
        if (r.has("code")) { // the SMS-code variant
            if (!r.p("code").equals(m.smsCodes.get("wd:" + u.id))) {
                return fail("验证码错误");
            }
        } else if (u.incomepwd == null) {
            return fail("请先设置提现密码");
        } else if (!u.incomepwd.equals(r.p("incomepwd"))) {
            return fail("提现密码错误");
        }
        Model.Card c = card(u, r.p("cardid"));
        if (c == null) {
            return fail("请选择银行卡");
        }
        double amount = number(r.p("sumofmoney"), 0);
        if (amount < 100) {
            return fail("提现的金额不能小于100元");
        }
        if (amount > u.withdrawable + 0.001) {
            return fail("可提现金额不足");
        }
        if (amount > 500000) {
            return fail("提现的金额不能大于50万");
        }
        m.smsCodes.remove("wd:" + u.id);
        Model.Withdrawal w = new Model.Withdrawal();
        w.tradeno = "TX" + Model.date(System.currentTimeMillis(), "yyyyMMdd") + m.newId();
        w.userId = u.id;
        w.cardid = c.cardid;
        w.amount = amount;
        w.fee = FEE;
        w.time = System.currentTimeMillis();
        m.withdrawals.add(0, w);
        u.withdrawable -= amount;
        u.frozen += amount;
        m.record(u.id, 1, 2, "提现到" + c.bankname, w.tradeno, 1, -amount, w.time);
        return Json.obj("success", true, "account", c.bankname + " " + info(c) + " " + c.mastername, "tradingamount",
                Model.money(amount), "time", Model.time(w.time), "tradeno", w.tradeno, "arrivalamount", Model.money(amount - FEE),
                "counterfee", Model.money(FEE), "bankname", c.bankname);
    }

    private Model.Card card(Model.User u, String cardid) {
        for (Model.Card c : m.cards) {
            if (c.userId.equals(u.id) && c.cardid.equals(cardid)) {
                return c;
            }
        }
        return null;
    }

    private static String info(Model.Card c) {
        return "尾号" + c.cardid.substring(c.cardid.length() - 4) + " 储蓄卡";
    }

    private String bankIcon(String bank) {
        return m.img("bank" + Math.abs(bank.hashCode() % 1000));
    }
}
