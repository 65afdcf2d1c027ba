/*
 * Stand-in for the app's backend, which cannot be had here: the older micro shop's REST-style calls
 * `http://<host>:8080/<name>/android/<versionCode>/<ts>/<token>/...` of the micro shop (opening
 * codes, shop settings, shop orders, customers, income details, quick stocking, the shop picture),
 * answered in the same envelope as the ajax API.
 */
package com.mileza.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the REST-style micro-shop calls from the shared Model. answer decodes every path segment,
 * takes the call name from the segment before "android" and the token from the third segment after
 * it. It wraps the result in the StandInServer envelope, or returns the expired-login envelope
 * when the token has no session. The string-act call inherited from Module always returns null;
 * answer is the only caller of the private call, which reads its arguments from the segments after
 * the token. When that call returns null, as for an unknown name, answer returns null instead of
 * an envelope.
 */
public class MicroShopRestApi extends Module {

    static final List<String> NAMES = Arrays.asList("shopopencode", "applyopencode", "openshopwithcode", "myshopsetting", "setmyshop",
            "myshoporders", "mycustomers", "myincomedetail", "uploadshopimg", "addtomyshoprandom", "addtomyshopall");

    public MicroShopRestApi(Model model) {
        super(model);
    }

    /** The enveloped reply of one of the NAMES calls. */
    byte[] answer(Req r) {
        List<String> parts = new ArrayList<String>();
        for (String p : r.rawPath.split("/")) {
            parts.add(Req.decode(p, true)); // the app encodes segments with URLEncoder
        }
        int a = parts.indexOf("android");
        String name = parts.get(a - 1);
        List<String> segs = parts.subList(a + 3, parts.size());
        Model.User u = m.userByToken(segs.get(0));
        if (u == null) {
            return StandInServer.envelope(false, 3, Json.obj("message", "登录已失效，请重新登录"));
        }
        Object result = call(name, segs, r, u);
        return result == null ? null : StandInServer.envelope(true, 0, result);
    }

    @Override
    protected Object call(String act, Req r, Model.User u) {
        return null;
    }

    private Object call(String name, List<String> segs, Req r, Model.User u) {
        Model.Shop s = m.shopOf(u);
        String arg = segs.size() > 1 ? segs.get(1) : "";
        if (name.equals("shopopencode")) {
            int issued = 0;
            Model.OpenCode held = null;
            for (Model.OpenCode c : m.openCodes) {
                if (c.ownerId == null) {
                    issued++;
                    held = u.id.equals(c.holderId) && c.userId == null ? c : held;
                }
            }
            return Json.obj("status", held != null ? 1 : System.currentTimeMillis() < m.roundBegin ? 2 : 0, "canapply", s == null,
                    "begintime", m.roundBegin, "endtime", m.roundEnd, "canaplysecond", 0, "code", held == null ? "" : held.code,
                    "count", m.codeRound, "level", u.level, "rat", "80", "lost", m.codeRound - issued, "applycount", 0);
        }
        if (name.equals("applyopencode")) {
            int issued = 0;
            for (Model.OpenCode c : m.openCodes) {
                if (c.ownerId == null) {
                    issued++;
                    if (u.id.equals(c.holderId) && c.userId == null) {
                        return Json.obj("status", 1, "code", c.code);
                    }
                }
            }
            long now = System.currentTimeMillis();
            if (s != null || issued >= m.codeRound || now < m.roundBegin || now > m.roundEnd) {
                return Json.obj("status", 2, "code", "");
            }
            Model.OpenCode c = new Model.OpenCode();
            c.code = "KD" + m.newCode();
            c.holderId = u.id;
            m.openCodes.add(c);
            return Json.obj("status", 3, "code", c.code);
        }
        if (name.equals("openshopwithcode")) {
            if (m.openShop(u, arg) == null) {
                return fail(s != null ? "您已开通店铺" : "邀请码无效或已被使用");
            }
            return ok("开店成功");
        }
        if (s == null) {
            return fail("您还没有开通店铺");
        }
        if (name.equals("myshopsetting")) {
            return Json.obj("name", s.name, "description", s.description, "notice", s.notice);
        }
        if (name.equals("setmyshop")) {
            if (segs.size() < 4 || segs.get(1).isEmpty()) {
                return fail("店铺名称不能为空");
            }
            s.name = segs.get(1);
            s.description = segs.get(2);
            s.notice = segs.get(3);
            return ok("保存成功");
        }
        if (name.equals("myshoporders")) {
            List<Object> rows = Json.list();
            for (Model.ShopOrder o : MicroShopApi.newestFirst(m)) {
                int tab = o.state == 0 ? 0 : o.state == 3 ? 2 : 1;
                if (o.shopId.equals(s.id) && o.refundState.equals("0") && String.valueOf(tab).equals(arg)) {
                    Model.Line l = o.lines.get(0);
                    double total = 0;
                    int count = 0;
                    for (Model.Line x : o.lines) {
                        total += x.price * x.count;
                        count += x.count;
                    }
                    rows.add(Json.obj("orderno", o.orderno, "createtime", Model.time(o.created), "goodsname", m.goods.get(l.goodsid).name,
                            "goodsimg", m.goods.get(l.goodsid).image, "goodscount", count, "total", Model.money(total), "freight",
                            "0.00"));
                }
            }
            return rows;
        }
        if (name.equals("mycustomers")) {
            Map<String, double[]> buyers = new LinkedHashMap<String, double[]>();
            for (Model.ShopOrder o : m.shopOrders) {
                if (o.shopId.equals(s.id) && o.refundState.equals("0") && o.state >= 1) {
                    if (!buyers.containsKey(o.buyer)) {
                        buyers.put(o.buyer, new double[2]);
                    }
                    buyers.get(o.buyer)[0]++;
                    for (Model.Line l : o.lines) {
                        buyers.get(o.buyer)[1] += l.price * l.count;
                    }
                }
            }
            List<Object> rows = Json.list();
            for (Map.Entry<String, double[]> b : buyers.entrySet()) {
                rows.add(Json.obj("username", b.getKey(), "buytimes", (int) b.getValue()[0], "pay", Model.money(b.getValue()[1])));
            }
            return rows;
        }
        if (name.equals("myincomedetail")) {
            List<Object> in = Json.list();
            List<Object> out = Json.list();
            for (Model.Entry e : m.ledger) {
                if (e.userId.equals(u.id)) {
                    (e.maintype == 0 ? in : out).add(Json.obj("title", e.title, "money", Model.money(Math.abs(e.amount)), "time",
                            Model.time(e.time)));
                }
            }
            return Json.obj("in", Json.write(in), "out", Json.write(out));
        }
        if (name.equals("uploadshopimg")) {
            Model.Upload up = store(r, u);
            if (up == null) {
                return fail("请选择图片");
            }
            s.icon = url(up);
            return Json.obj("success", true, "image", s.icon, "message", "上传成功");
        }
        if (name.equals("addtomyshoprandom")) {
            List<Model.Goods> free = new ArrayList<Model.Goods>();
            for (Model.Goods g : m.goods.values()) {
                if (g.type.equals("0") && g.stock > 0 && m.shelfItem(s, g.id) == null) {
                    free.add(g);
                }
            }
            if (free.isEmpty() || s.shelf.size() >= MicroShopApi.SHELVES) {
                return Json.obj("success", false, "msg", free.isEmpty() ? "暂时没有可以上架的商品" : "买手店货架已满");
            }
            Collections.shuffle(free);
            List<Object> goods = Json.list();
            for (Model.Goods g : free.subList(0, Math.min(free.size(), MicroShopApi.SHELVES - s.shelf.size()))) {
                goods.add(Json.obj("goods_id", g.id, "goods_name", g.name, "goods_jingle", "", "goods_price", Model.money(g.price),
                        "goods_marketprice", Model.money(g.marketprice), "goods_image_url", g.image, "goods_salenum", "0",
                        "goods_storage", String.valueOf(g.stock), "sold_out", "0", "goods_zhekou", (int) Math.round(g.price * 10 / g.marketprice)));
            }
            return Json.obj("success", true, "goods", Json.write(goods));
        }
        if (name.equals("addtomyshopall")) {
            List<Model.Goods> chosen = new ArrayList<Model.Goods>();
            for (String id : arg.split("\\|")) {
                Model.Goods g = m.goods.get(id);
                if (g == null || !g.type.equals("0")) {
                    return Json.obj("success", false, "msg", "商品不存在");
                }
                chosen.add(g);
            }
            if (s.shelf.size() + chosen.size() > MicroShopApi.SHELVES) {
                return Json.obj("success", false, "msg", "买手店货架已满");
            }
            for (Model.Goods g : chosen) {
                m.putOnShelf(u, g);
            }
            return Json.obj("success", true, "msg", "");
        }
        return null;
    }
}
