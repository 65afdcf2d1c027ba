/*
 * Stand-in for the app's backend, which cannot be had here: the REST-style `:8080` calls of the
 * older screens, `/<name>/android/<versioncode>/<ts>/<arg>/...` on any host, answered in the same
 * envelope as the ajax API (my account, orders, vouchers, favourites, messages, sign-in).
 */
package com.mileza.server;

import java.util.List;
import java.util.Map;

public class RestApi {

    private final Model m;

    public RestApi(Model model) {
        this.m = model;
    }

    /** The envelope for one call; args are the path segments after the timestamp. */
    byte[] answer(String name, List<String> args, Req r) {
        Model.User u = m.userByToken(args.isEmpty() ? null : args.get(0));
        Map<String, Object> body = null;
        if (name.equals("updatemyinfo") && r.body.trim().startsWith("{")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> json = (Map<String, Object>) Json.parse(r.body);
            body = json;
            u = m.userByToken(String.valueOf(json.get("token")));
        }
        if (u == null) {
            return StandInServer.envelope(false, 3, Json.obj("message", "登录已失效，请重新登录"));
        }
        Object result = call(name, args, u, body, r);
        if (result == null) {
            return StandInServer.envelope(false, 2, Json.obj("message", "未知接口 " + name));
        }
        return StandInServer.envelope(true, 0, result);
    }

    private Object call(String name, List<String> args, Model.User u, Map<String, Object> body, Req r) {
        String arg = args.size() > 1 ? args.get(1) : "";
        if (name.equals("myself")) {
            int orders = 0;
            for (Model.ShopOrder o : m.shopOrders) {
                if (u.id.equals(o.buyerId)) {
                    orders++;
                }
            }
            return Json.obj("name", u.nickname, "myhead", u.headimage, "location", u.location, "ordercount", orders, "vouchercount",
                    m.unusedVouchers(u));
        }
        if (name.equals("logout")) {
            m.sessions.remove(args.get(0));
            return Json.obj("success", true, "message", "已退出登录");
        }
        if (name.equals("uploadmyhead")) {
            if (r.file == null || r.file.length == 0) {
                return Json.obj("success", false, "message", "请选择图片");
            }
            Model.Upload up = new Model.Upload();
            up.id = m.newId();
            up.userId = u.id;
            up.data = r.file;
            m.uploads.put(up.id, up);
            u.headimage = Model.UPLOAD + up.id + ".jpg";
            return Json.obj("success", true, "image", u.headimage, "message", "上传成功");
        }
        if (name.equals("myinfo")) {
            return Json.obj("loginname", u.loginname, "username", u.nickname, "sexy", u.sexy.equals("male") ? "男" : u.sexy.equals("female") ? "女" : "",
                    "birthday", u.birthday, "location", u.location, "identity", u.identity, "mobile", u.mobile == null ? "" : u.mobile,
                    "truename", u.truename);
        }
        if (name.equals("updatemyinfo")) {
            String nickname = String.valueOf(body.get("nickname")).trim();
            if (nickname.isEmpty()) {
                return Json.obj("success", false, "message", "昵称不能为空");
            }
            u.nickname = nickname;
            u.sexy = "1".equals(String.valueOf(body.get("sexy"))) ? "female" : "male";
            u.birthday = String.valueOf(body.get("birthday"));
            u.location = String.valueOf(body.get("location"));
            u.truename = String.valueOf(body.get("truename"));
            u.identity = String.valueOf(body.get("identity"));
            return Json.obj("success", true, "message", "保存成功");
        }
        if (name.equals("myorders")) {
            // 0 unpaid, 1 on the way, 2 done
            List<Object> list = Json.list();
            for (Model.ShopOrder o : m.shopOrders) {
                int tab = o.state == 0 ? 0 : o.state == 3 || o.refundState.equals("1") ? 2 : 1;
                if (u.id.equals(o.buyerId) && String.valueOf(tab).equals(arg)) {
                    Model.Line l = o.lines.get(0);
                    Model.Goods g = m.goods.get(l.goodsid);
                    list.add(Json.obj("orderno", o.orderno, "createtime", Model.time(o.created), "goodsname", g.name, "goodsimg", g.image,
                            "goodscount", l.count, "total", Model.money(l.price * l.count), "freight", "0.00"));
                }
            }
            return list;
        }
        if (name.equals("myvouchers")) {
            List<Object> list = Json.list();
            for (Model.Voucher v : m.vouchers) {
                if (v.userId.equals(u.id) && String.valueOf(Model.voucherState(v)).equals(arg)) {
                    list.add(Json.obj("money", Model.money(v.money), "name", v.name, "condition", v.condition, "enddate",
                            Model.date(v.end, "yyyy-MM-dd")));
                }
            }
            return list;
        }
        if (name.equals("myfavgoods")) {
            List<Object> list = Json.list();
            for (String id : u.favGoods) {
                Model.Goods g = m.goods.get(id);
                list.add(Json.obj("goodsid", Long.parseLong(g.id), "goodsname", g.name, "goodsimg", g.image, "goodsprice", Model.money(g.price)));
            }
            return list;
        }
        if (name.equals("removefavgoods")) {
            return u.favGoods.removeAll(java.util.Arrays.asList(arg.split("\\|"))) ? Json.obj("success", true, "message", "已取消收藏")
                    : Json.obj("success", false, "message", "没有收藏该商品");
        }
        if (name.equals("myfavshop")) {
            List<Object> list = Json.list();
            for (String id : u.favShops) {
                Model.Shop s = m.shops.get(id);
                List<Object> goods = Json.list();
                for (Model.ShelfItem i : s.shelf) {
                    Model.Goods g = m.goods.get(i.goodsid);
                    goods.add(Json.obj("goodsid", g.id, "goodsname", g.name, "goodsimg", g.image, "goodsprice", Model.money(i.price)));
                }
                list.add(Json.obj("shopid", Integer.parseInt(s.id), "shopname", s.name, "shopimg", s.icon, "goods", Json.write(goods), "faved",
                        true));
            }
            return list;
        }
        if (name.equals("removefavshops")) {
            return u.favShops.removeAll(java.util.Arrays.asList(arg.split("\\|"))) ? Json.obj("success", true, "message", "已取消收藏")
                    : Json.obj("success", false, "message", "没有收藏该店铺");
        }
        if (name.equals("myMessages")) {
            // the message box's conversations: system, promotion and shop messages by type
            List<Object> list = Json.list();
            String[] names = { "系统消息", "优惠促销", "店铺消息" };
            for (int type = 0; type < 3; type++) {
                for (Model.Msg msg : m.messages) {
                    if (msg.userId.equals(u.id) && msg.type == type) {
                        list.add(Json.obj("image", m.img("msg" + type), "name", names[type], "lastmessage", msg.title, "lastdate",
                                Model.date(msg.time, "MM-dd"), "type", String.valueOf(type)));
                        break;
                    }
                }
            }
            return list;
        }
        if (name.equals("myMessage")) {
            List<Object> list = Json.list();
            for (Model.Msg msg : m.messages) {
                if (msg.userId.equals(u.id) && String.valueOf(msg.type).equals(arg)) {
                    msg.read = true;
                    list.add(Json.obj("time", String.valueOf(msg.time), "contect", msg.content));
                }
            }
            return list;
        }
        if (name.equals("mysignin")) {
            return Json.obj("todaysingined", u.signins.contains(today()), "continussingin", continuous(u), "totalsingin", u.signins.size(),
                    "singinexperience", u.experience);
        }
        if (name.equals("signin")) {
            if (u.signins.contains(today())) {
                return Json.obj("message", "今天已经签到过了", "experience", 0, "bean", 0);
            }
            u.signins.add(today());
            int experience = 5 + Math.min(continuous(u), 7);
            u.experience += experience;
            return Json.obj("message", "签到成功，已连续签到" + continuous(u) + "天", "experience", experience, "bean", 1);
        }
        return null;
    }

    private static String today() {
        return Model.date(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /** Days signed in a row up to today or yesterday. */
    private static int continuous(Model.User u) {
        long day = 24L * 3600 * 1000;
        long t = System.currentTimeMillis();
        if (!u.signins.contains(today())) {
            t -= day;
        }
        int n = 0;
        while (u.signins.contains(Model.date(t, "yyyy-MM-dd"))) {
            n++;
            t -= day;
        }
        return n;
    }
}
