/*
 * Stand-in for the app's backend, which cannot be had here: the REST-style calls of the legacy
 * buyer mall, http://<host>:8080/<name>/android/<versionCode>/<ts>/<segments> (a GET, or a POST
 * with a JSON body), answered in the envelope of the ajax calls. Routed by name, whatever the host.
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
        if (name.equals("isgoodsfaved") || name.equals("addfavorites") || name.equals("removefavgoods") || name.equals("removefavshops")
                || name.equals("addtomyshop")
                || name.equals("removefrommycart") && !seg[0].equals("null")) {
            u = m.userByToken(seg[0]);
            if (u == null) {
                return StandInServer.envelope(false, 3, Json.obj("message", "登录已失效，请重新登录"));
            }
            owner = u.id;
        } else if (name.equals("removefrommycart")) {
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
        Object[] c = server.takeControl();
        if (c != null) {
            return StandInServer.envelopeText(false, (Integer) c[0], (String) c[1]);
        }
        Object result = call(name, seg, u, owner, body);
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
}
