/*
 * Stand-in for the app's backend, which cannot be had here: common.php (clock, log in, log out,
 * add goods to my shop).
 */
package com.mileza.server;

public class CommonApi extends Module {

    public CommonApi(Model model) {
        super(model, "systime", "login");
    }

    @Override
    protected Object call(String act, Req r, Model.User u) {
        if (act.equals("systime")) {
            // type 0: requests are not signed
            return Json.obj("ts", System.currentTimeMillis(), "type", 0);
        }
        if (act.equals("login")) {
            Model.User found = m.userByLogin(r.p("username"));
            if (found == null || !found.password.equals(r.first("pwd"))) {
                return Json.obj("success", false, "msg", found == null ? "账号不存在" : "密码错误");
            }
            return Json.obj("success", true, "token", m.login(found), "userid", found.id);
        }
        if (act.equals("logout")) {
            m.sessions.remove(r.first("token"));
            return ok("已退出登录");
        }
        if (act.equals("addtomyshop")) {
            Model.Shop s = m.shopOf(u);
            Model.Goods g = m.goods.get(r.p("goodsid"));
            if (s == null) {
                return fail("您还没有开通店铺");
            }
            if (g == null) {
                return fail("商品不存在");
            }
            if (!g.type.equals("0")) {
                return fail("精品商品需要进货后才能出售");
            }
            if (m.shelfItem(s, g.id) != null) {
                return fail("该商品已在您的店铺中");
            }
            m.putOnShelf(u, g);
            return ok("添加成功");
        }
        return null;
    }
}
