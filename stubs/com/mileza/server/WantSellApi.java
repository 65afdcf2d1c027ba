/*
 * Stand-in for the app's backend, which cannot be had here: wantsell.php (the goods I sell,
 * prices, taking goods off sale, authorization certificates).
 */
package com.mileza.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class WantSellApi extends Module {

    public WantSellApi(Model model) {
        super(model);
    }

    @Override
    protected Object call(final String act, Req r, Model.User u) {
        Model.Shop s = m.shopOf(u);
        if (s == null) {
            return fail("您还没有开通店铺");
        }
        if (act.equals("firstbindnew")) {
            return first(r, u, s);
        }
        if (act.equals("crazydelete")) {
            List<String> ids = Arrays.asList(r.p("ids").split(","));
            int n = 0;
            for (String id : ids) {
                Model.ShelfItem i = m.shelfItem(s, id.trim());
                if (i != null) {
                    s.shelf.remove(i);
                    n++;
                }
            }
            return n == 0 ? fail("商品不存在") : ok("删除成功");
        }
        String goodid = act.equals("changemallgoodprice") ? r.p("goodsid") : r.p("goodid");
        Model.ShelfItem item = m.shelfItem(s, goodid);
        if (item == null) {
            return fail("您的店铺中没有该商品");
        }
        Model.Goods g = m.goods.get(goodid);
        if (act.equals("goodsmaterial")) {
            List<Object> little = Json.list();
            List<Object> big = Json.list();
            for (int n = 1; n <= 3; n++) {
                little.add(m.img("goods" + g.id + "_" + n + "_s"));
                big.add(m.img("goods" + g.id + "_" + n));
            }
            return Json.obj("goodword", "【" + g.name + "】店铺热卖中，只要￥" + Model.money(item.price) + "，市场价￥"
                    + Model.money(g.marketprice) + "，进店即可选购！", "littleimages", little, "bigimages", big);
        }
        if (act.equals("showmodifymallprice")) {
            return Json.obj("success", true, "minprice", g.minprice, "textblock",
                    Json.kv("最低售价：", "￥" + Model.money(g.minprice), ShopGoodApi.RED));
        }
        if (act.equals("changemallgoodprice")) {
            double price = number(r.p("price"), -1);
            if (price < g.minprice) {
                return fail("售价不能低于￥" + Model.money(g.minprice));
            }
            item.price = price;
            return Json.obj("success", true, "message", "改价成功", "values", values(u, item));
        }
        if (act.equals("authorizeinfo") || act.equals("createauthorize")) {
            if (!g.type.equals("1")) {
                return fail("只有精品商城的商品可以授权");
            }
            Model.Cert c = cert(u, goodid);
            if (act.equals("authorizeinfo")) {
                if (c != null) {
                    return Json.obj("showauthorize", true, "created", Json.obj("bgimg", m.img("certbg"), "mainimg", certImage(c.code),
                            "code", c.code, "qrimg", m.img("qr_" + c.code)));
                }
                return Json.obj("showauthorize", false, "nocreated", Json.obj("bgimg", m.img("certbg"), "mainimg", m.img("cert"),
                        "lable1", "被授权人姓名", "lable2", "被授权人微信号"));
            }
            String name = r.p("text1");
            String weixin = r.p("text2");
            if (name.isEmpty() || weixin.isEmpty()) {
                return fail("请填写姓名和微信号");
            }
            String code = "SQ" + s.id + goodid;
            if (r.p("type").equals("1")) {
                if (c == null) {
                    c = new Model.Cert();
                    c.userId = u.id;
                    c.goodid = goodid;
                    m.certs.add(c);
                }
                c.name = name;
                c.weixin = weixin;
                c.code = code;
                return Json.obj("mainimg", certImage(code), "code", code, "qrimg", m.img("qr_" + code));
            }
            return Json.obj("mainimg", certImage("preview_" + code), "code", code, "qrimg", m.img("qr_" + code));
        }
        return null;
    }

    private Object first(Req r, final Model.User u, Model.Shop s) {
        final int sortitem = r.i("sortitem", 1);
        final int dir = r.i("sorttype", 1) == 1 ? -1 : 1; // 1 descending, 0 ascending
        int goodstype = r.i("goodstype", 0);
        List<Model.ShelfItem> items = new ArrayList<Model.ShelfItem>(s.shelf);
        Collections.sort(items, new Comparator<Model.ShelfItem>() {
            @Override
            public int compare(Model.ShelfItem a, Model.ShelfItem b) {
                double x = sortitem == 0 ? a.created : sortitem == 1 ? a.selltimes : a.price;
                double y = sortitem == 0 ? b.created : sortitem == 1 ? b.selltimes : b.price;
                return dir * Double.compare(x, y);
            }
        });
        List<Object> mall = Json.list();
        List<Object> special = Json.list();
        for (Model.ShelfItem i : items) {
            Model.Goods g = m.goods.get(i.goodsid);
            Map<String, Object> row = Json.obj("id", g.id, "name", g.name, "image", g.image, "values", values(u, i));
            if (g.type.equals("0") && goodstype != 2) {
                mall.add(row);
            } else if (g.type.equals("1") && goodstype != 1) {
                special.add(row);
            }
        }
        List<Object> codes = Json.list();
        for (Map.Entry<String, String[]> e : m.goodsCodes.entrySet()) {
            if (e.getValue()[1].equals(u.id)) {
                codes.add(Json.obj("icon", m.img("code"), "shareurl", Model.WAP + "tmpl/shop/shop.html?shopid=" + s.id + "&code=" + e.getKey(),
                        "words", Json.list(Json.kv("进货码：", e.getKey(), ShopGoodApi.RED),
                                Json.kv("开通：", e.getValue()[0].equals("mall") ? "普通商品进货" : "尖货进货", null), Json.kv("状态：", "未使用", null))));
            }
        }
        return Json.obj("shopid", Integer.parseInt(s.id), "showshallcodebtn", !codes.isEmpty(),
                "code", Json.obj("title", "我的进货码", "titleicon", m.img("codetitle"), "data", codes),
                "goodstypes", Json.list(Json.obj("key", "全部", "value", "0"), Json.obj("key", "疯狂抢购", "value", "1"),
                        Json.obj("key", "精品商城", "value", "2")),
                "goods", Json.list(Json.obj("title", "疯狂抢购", "titleicon", m.img("mall"), "type", "0", "data", mall),
                        Json.obj("title", "精品商城", "titleicon", m.img("special"), "type", "1", "data", special)),
                "goodword", "推广素材",
                "mallgoodkeys", Json.list("售价：", "市场价：", "销量：", "最低价："), "mallgoodcolors", Json.list(ShopGoodApi.RED, "", "", ""),
                "specialgoodkeys", Json.list("售价：", "进货价：", "库存：", "销量："), "specialgoodcolors", Json.list(ShopGoodApi.RED, "", "", ""));
    }

    /** A shelf row's display values, in the order of its type's keys. */
    private List<Object> values(Model.User u, Model.ShelfItem i) {
        Model.Goods g = m.goods.get(i.goodsid);
        if (g.type.equals("0")) {
            return Json.list("￥" + Model.money(i.price), "￥" + Model.money(g.marketprice), i.selltimes + "件", "￥" + Model.money(g.minprice));
        }
        return Json.list("￥" + Model.money(i.price), "￥" + Model.money(g.stockprice), m.stockOf(u, g.id) + "件", i.selltimes + "件");
    }

    private Model.Cert cert(Model.User u, String goodid) {
        for (Model.Cert c : m.certs) {
            if (c.userId.equals(u.id) && c.goodid.equals(goodid)) {
                return c;
            }
        }
        return null;
    }

    private String certImage(String code) {
        return m.img("cert_" + code);
    }
}
