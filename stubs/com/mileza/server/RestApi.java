/*
 * Stand-in for the app's backend, which cannot be had here: the REST-style calls of the legacy
 * buyer mall and buyer account, http://<host>:8080/<name>/android/<versionCode>/<ts>/<segments> (a
 * GET, or a POST with a JSON body), answered in the envelope of the ajax calls. Routed by name,
 * whatever the host.
 */
package com.mileza.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RestApi {

    private static final int PAGE = 10;
    /** The calls whose first segment is the user's token. */
    private static final List<String> BY_TOKEN = Arrays.asList("isgoodsfaved", "addfavorites", "removefavgoods", "removefavshops",
            "addtomyshop", "myself", "logout", "uploadmyhead", "myinfo", "myorders", "myvouchers", "myfavgoods", "myfavshop", "myMessages",
            "myMessage", "mysignin", "signin");
    private final Model m;

    public RestApi(Model model) {
        this.m = model;
    }

    /** Whether the path is a REST call: /<name>/android/<versionCode>/<ts>/... */
    static boolean matches(String path) {
        return path.matches("/[A-Za-z0-9]+/android/\\d+/\\d+/.*");
    }

    byte[] answer(Req r, StandInServer server) {
        String[] parts = r.path.split("/", -1);
        String name = parts[1];
        String[] seg = Arrays.copyOfRange(parts, 5, parts.length);
        Model.User u = null;
        String owner = null;
        boolean cartCall = name.equals("removefrommycart") || name.equals("cartgoodscount");
        if (BY_TOKEN.contains(name) || cartCall && !seg[0].equals("null")) {
            u = m.userByToken(seg[0]);
            if (u == null) {
                return StandInServer.envelope(false, 3, Json.obj("message", "登录已失效，请重新登录"));
            }
            owner = u.id;
        } else if (cartCall) {
            owner = "app:" + seg[1];
        }
        Map<?, ?> body = null;
        if (name.equals("addtocart")) {
            body = (Map<?, ?>) Json.parse(r.body);
            String token = String.valueOf(body.get("usertoken"));
            u = m.userByToken(token);
            if (u == null && !token.isEmpty() && !token.equals("null")) {
                return StandInServer.envelope(false, 3, Json.obj("message", "登录已失效，请重新登录"));
            }
            owner = u != null ? u.id : "app:" + body.get("appid");
        }
        if (name.equals("updatemyinfo")) {
            body = (Map<?, ?>) Json.parse(r.body);
            u = m.userByToken(String.valueOf(body.get("token")));
            if (u == null) {
                return StandInServer.envelope(false, 3, Json.obj("message", "登录已失效，请重新登录"));
            }
        }
        Object[] c = server.takeControl();
        if (c != null) {
            return StandInServer.envelopeText(false, (Integer) c[0], (String) c[1]);
        }
        Object result = call(name, seg, u, owner, body);
        if (result == null && u != null) {
            result = account(name, seg, u, body, r);
        }
        if (result == null) {
            return StandInServer.envelope(false, 2, Json.obj("message", "未知接口 " + name));
        }
        return StandInServer.envelope(true, 0, result);
    }

    private Object call(String name, String[] seg, Model.User u, String owner, Map<?, ?> body) {
        if (name.equals("firstbanner")) {
            List<Object> l = Json.list();
            for (String gc : m.categories.keySet()) {
                l.add(Json.obj("type", 0, "img", m.img("banner" + gc), "href", "", "params", Json.write(Json.obj("gcid", gc))));
            }
            for (Model.Promo p : m.promos) {
                l.add(Json.obj("type", 1, "img", m.img("banner_" + p.type + p.id), "href", "", "params",
                        Json.write(Json.obj("id", p.id, "type", p.type))));
            }
            return l;
        }
        if (name.equals("shop")) {
            List<Object> l = Json.list();
            for (String gc : m.categories.keySet()) {
                l.add(Json.obj("type", 0, "img", m.img("mall" + gc), "params", Json.write(Json.obj("gcid", gc))));
            }
            for (Model.Promo p : m.promos) {
                l.add(Json.obj("type", 1, "img", m.img("mall_" + p.type + p.id), "params", Json.write(promoParams(p))));
            }
            return l;
        }
        if (name.equals("hots")) {
            List<Object> l = Json.list();
            String[] colors = { "FF6600", "E8412C", "4CAF50" };
            for (Map.Entry<String, String> e : m.categories.entrySet()) {
                List<Object> items = Json.list();
                for (Model.Goods g : inCategory(e.getKey())) {
                    Model.Promo p = promoOf(g.id);
                    items.add(Json.obj("id", Integer.parseInt(g.id), "title", g.name, "img", g.image, "endtime",
                            p == null ? "" : String.valueOf(p.endtime / 1000), "price", (int) g.price, "orgprice", (int) g.marketprice,
                            "stock", g.stock));
                }
                l.add(Json.obj("typeid", e.getKey(), "typename", e.getValue(), "color", colors[l.size() % colors.length], "items",
                        Json.write(items)));
            }
            return l;
        }
        if (name.equals("tmpltype")) {
            // a second-level page of one category: the category itself and the sales of its goods
            String gc = seg[0];
            List<Object> types = Json.list();
            if (m.categories.containsKey(gc)) {
                types.add(Json.obj("title", m.categories.get(gc), "items",
                        Json.write(Json.list(Json.obj("img", m.img("mall" + gc), "params", Json.write(Json.obj("gcid", gc)))))));
                for (Model.Promo p : m.promos) {
                    for (Model.Goods g : inCategory(gc)) {
                        if (p.goods.contains(g.id)) {
                            types.add(Json.obj("title", p.title, "items",
                                    Json.write(Json.list(Json.obj("img", m.img("mall_" + p.type + p.id), "params", Json.write(promoParams(p)))))));
                            break;
                        }
                    }
                }
            }
            return Json.obj("title", m.categories.containsKey(gc) ? m.categories.get(gc) : "", "types", Json.write(types), "banner", "[]");
        }
        if (name.equals("tmpl")) {
            String gc = seg[3];
            String info = m.categories.containsKey(gc) ? Json.write(Json.obj("gc_name", m.categories.get(gc))) : "";
            return shelf(inCategory(gc), seg, "", info);
        }
        if (name.equals("tmpl3")) {
            String keyword = seg[3].replace('+', ' ').trim();
            List<Model.Goods> found = new ArrayList<Model.Goods>();
            for (Model.Goods g : m.goods.values()) {
                if (!keyword.isEmpty() && g.name.contains(keyword)) {
                    found.add(g);
                }
            }
            return shelf(found, seg, "", "");
        }
        if (name.equals("tmpl2")) {
            // a sale ("xianshi"; brands are sent as xianshi too): one page of its goods under its banner
            for (Model.Promo p : m.promos) {
                if (p.id.equals(seg[1])) {
                    List<Model.Goods> goods = new ArrayList<Model.Goods>();
                    for (String id : p.goods) {
                        goods.add(m.goods.get(id));
                    }
                    return shelf(goods, new String[] { "4", "1", "1" }, Json.write(Json.obj("bl_wap_banner", p.banner, "bl_title", p.title)), "");
                }
            }
            return shelf(new ArrayList<Model.Goods>(), new String[] { "4", "1", "1" }, "", "");
        }
        if (name.equals("getgoodsname") || name.equals("getgoodsandshopname")) {
            Model.Goods g = m.goods.get(seg[0]);
            if (g == null) {
                return Json.obj("success", false, "message", "商品不存在");
            }
            Map<String, Object> o = Json.obj("goodsname", g.name, "isSellout", g.stock <= 0, "isDontSell", false, "goodsimg", g.image);
            if (name.equals("getgoodsandshopname")) {
                Model.Shop s = m.shops.get(seg[1]);
                Model.ShelfItem i = m.shelfItem(s, g.id);
                o.put("shopname", s == null ? "" : s.name);
                o.put("isDontSell", i == null || !i.optype.equals("0"));
            }
            return o;
        }
        if (name.equals("isgoodsfaved")) {
            return Json.obj("faved", m.fav(u, seg[1], "0") != null);
        }
        if (name.equals("addfavorites")) {
            Model.Fav f = new Model.Fav();
            f.userId = u.id;
            if (seg[2].equals("2")) {
                f.shopid = seg[1];
            } else if (seg[2].equals("1")) {
                f.shopid = seg[1].split("\\|")[0];
                f.goodsid = seg[1].split("\\|")[1];
            } else {
                f.shopid = "0";
                f.goodsid = seg[1];
            }
            if (f.goodsid != null && !m.goods.containsKey(f.goodsid) || !f.shopid.equals("0") && !m.shops.containsKey(f.shopid)) {
                return Json.obj("success", false, "message", "关注的商品或店铺不存在");
            }
            if (m.fav(u, f.goodsid, f.shopid) != null) {
                return Json.obj("success", false, "message", "已经关注过了");
            }
            m.favs.add(f);
            return Json.obj("success", true, "message", "关注成功");
        }
        if (name.equals("removefavgoods")) {
            boolean found = false;
            for (Iterator<Model.Fav> it = m.favs.iterator(); it.hasNext();) {
                Model.Fav f = it.next();
                if (f.userId.equals(u.id) && seg[1].equals(f.goodsid)) {
                    it.remove();
                    found = true;
                }
            }
            return Json.obj("success", found, "message", found ? "已取消关注" : "还没有关注该商品");
        }
        if (name.equals("removefavshops")) {
            List<String> ids = Arrays.asList(seg[1].split("\\|"));
            boolean found = false;
            for (Iterator<Model.Fav> it = m.favs.iterator(); it.hasNext();) {
                Model.Fav f = it.next();
                if (f.userId.equals(u.id) && f.goodsid == null && ids.contains(f.shopid)) {
                    it.remove();
                    found = true;
                }
            }
            return Json.obj("success", found, "message", found ? "已取消关注" : "还没有关注该店铺");
        }
        if (name.equals("addtomyshop")) {
            // the reason (seg 2) only goes to the review of the request; mall goods are put on the shelf at once
            Model.Shop s = m.shopOf(u);
            Model.Goods g = m.goods.get(seg[1]);
            String refused = s == null ? "您还没有开通店铺" : g == null ? "商品不存在" : !g.type.equals("0") ? "精品商品需要进货后才能出售"
                    : m.shelfItem(s, g.id) != null ? "该商品已在您的店铺中" : null;
            if (refused != null) {
                return Json.obj("success", false, "msg", refused);
            }
            m.putOnShelf(u, g);
            return Json.obj("success", true, "msg", "添加成功");
        }
        if (name.equals("addtocart")) {
            String goodsid = String.valueOf(((Number) body.get("goodid")).longValue());
            String shopid = String.valueOf(((Number) body.get("shopid")).longValue());
            int count = ((Number) body.get("count")).intValue();
            Model.Goods g = m.goods.get(goodsid);
            Model.Shop s = m.shops.get(shopid);
            String refused = g == null ? "商品不存在" : g.stock < count ? "该商品已售罄"
                    : !shopid.equals("0") && (s == null || m.shelfItem(s, goodsid) == null) ? "该店铺没有出售此商品" : null;
            if (refused != null) {
                return Json.obj("status", "fail", "message", refused);
            }
            for (Model.CartLine l : m.cart) {
                if (l.owner.equals(owner) && l.goodsid.equals(goodsid) && l.shopid.equals(shopid)) {
                    l.count += count;
                    return Json.obj("status", "success", "message", "已加入购物车", "cartid", l.id);
                }
            }
            Model.CartLine l = new Model.CartLine();
            l.id = m.newId();
            l.owner = owner;
            l.goodsid = goodsid;
            l.shopid = shopid;
            l.count = count;
            m.cart.add(l);
            return Json.obj("status", "success", "message", "已加入购物车", "cartid", l.id);
        }
        if (name.equals("removefrommycart")) {
            List<String> ids = Arrays.asList(seg[2].split(","));
            for (Iterator<Model.CartLine> it = m.cart.iterator(); it.hasNext();) {
                Model.CartLine l = it.next();
                if (l.owner.equals(owner) && ids.contains(l.id)) {
                    it.remove();
                }
            }
            return Json.obj("success", true, "message", "删除成功");
        }
        if (name.equals("cartgoodscount")) {
            // the pieces in the cart, as the add-to-cart callers count them
            int count = 0;
            for (Model.CartLine l : m.cart) {
                count += l.owner.equals(owner) ? l.count : 0;
            }
            return Json.obj("count", count);
        }
        if (name.equals("activity")) {
            return Json.obj("url", Model.WAP + "wap/tmpl/activity/area.html");
        }
        return null;
    }

    private List<Model.Goods> inCategory(String gc) {
        List<Model.Goods> l = new ArrayList<Model.Goods>();
        for (Model.Goods g : m.goods.values()) {
            if (g.gcId.equals(gc)) {
                l.add(g);
            }
        }
        return l;
    }

    private Model.Promo promoOf(String goodsid) {
        for (Model.Promo p : m.promos) {
            if (p.goods.contains(goodsid)) {
                return p;
            }
        }
        return null;
    }

    private Map<String, Object> promoParams(Model.Promo p) {
        double low = Double.MAX_VALUE;
        for (String id : p.goods) {
            low = Math.min(low, m.goods.get(id).price);
        }
        return Json.obj("id", p.id, "type", p.type, "price", Model.money(low), "endtime", Model.date(p.endtime, "yyyy-MM-dd HH:mm"));
    }

    /**
     * One page of a goods list (ShelfResult): sorted by key (1 sales, 2 popularity = favourites,
     * 3 price, 4 newest) in order (1 rising, 2 falling; newest always first).
     */
    private Object shelf(List<Model.Goods> goods, String[] seg, String activity, String info) {
        final int key = Integer.parseInt(seg[0]);
        List<Model.Goods> sorted = new ArrayList<Model.Goods>(goods);
        Collections.sort(sorted, new Comparator<Model.Goods>() {
            @Override
            public int compare(Model.Goods a, Model.Goods b) {
                switch (key) {
                case 1:
                    return m.sold(a.id) - m.sold(b.id);
                case 2:
                    return fans(a.id) - fans(b.id);
                case 3:
                    return Double.compare(a.price, b.price);
                default:
                    return Integer.parseInt(b.id) - Integer.parseInt(a.id);
                }
            }
        });
        if (key != 4 && seg[1].equals("2")) {
            Collections.reverse(sorted);
        }
        int page = Integer.parseInt(seg[2]);
        int total = (sorted.size() + PAGE - 1) / PAGE;
        List<Object> rows = Json.list();
        for (int i = (page - 1) * PAGE; i < Math.min(sorted.size(), page * PAGE); i++) {
            Model.Goods g = sorted.get(i);
            rows.add(Json.obj("goods_id", g.id, "goods_name", g.name, "goods_jingle", m.categories.get(g.gcId) + " 精选好货", "goods_price",
                    Model.money(g.price), "goods_marketprice", Model.money(g.marketprice), "goods_image_url", g.image, "goods_salenum",
                    String.valueOf(m.sold(g.id)), "goods_storage", String.valueOf(g.stock), "sold_out", g.stock <= 0 ? "1" : "0",
                    "goods_zhekou", (int) Math.round(g.price * 10 / g.marketprice)));
        }
        String datas = Json.write(Json.obj("goods_list", Json.write(rows), "activity", activity, "goods_class_info", info));
        return Json.obj("hasmore", page < total, "page_total", total, "datas", datas);
    }

    private int fans(String goodsid) {
        int n = 0;
        for (Model.Fav f : m.favs) {
            if (goodsid.equals(f.goodsid)) {
                n++;
            }
        }
        return n;
    }

    /** The buyer account's calls: my info, orders, vouchers, favourites, message box, sign-in. */
    private Object account(String name, String[] seg, Model.User u, Map<?, ?> body, Req r) {
        String arg = seg.length > 1 ? seg[1] : "";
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
            m.sessions.remove(seg[0]);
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
        if (name.equals("myfavgoods") || name.equals("myfavshop")) {
            List<Object> list = Json.list();
            for (Model.Fav f : m.favs) {
                if (!f.userId.equals(u.id) || (f.goodsid == null) == name.equals("myfavgoods")) {
                    continue;
                }
                if (f.goodsid != null) {
                    Model.Goods g = m.goods.get(f.goodsid);
                    list.add(Json.obj("goodsid", Long.parseLong(g.id), "goodsname", g.name, "goodsimg", g.image, "goodsprice", Model.money(g.price)));
                    continue;
                }
                Model.Shop s = m.shops.get(f.shopid);
                List<Object> goods = Json.list();
                for (Model.ShelfItem i : s.shelf) {
                    Model.Goods g = m.goods.get(i.goodsid);
                    goods.add(Json.obj("goodsid", g.id, "goodsname", g.name, "goodsimg", g.image, "goodsprice", Model.money(i.price)));
                }
                list.add(Json.obj("shopid", Integer.parseInt(s.id), "shopname", s.name, "shopimg", s.icon, "goods", Json.write(goods), "faved", true));
            }
            return list;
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
            return Json.obj("todaysingined", !u.signins.contains(today()), "continussingin", continuous(u), "totalsingin", u.signins.size(),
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
