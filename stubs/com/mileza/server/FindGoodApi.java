/*
 * Stand-in for the app's backend, which cannot be had here: findgood.php (discovery: featured
 * shops and their goods, masters' articles, users' posts with tags, likes and comments).
 */
package com.mileza.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FindGoodApi extends Module {

    public FindGoodApi(Model model) {
        super(model, "goodshops", "newgoodshops", "mastersay", "basksingledetails", "commentlist", "taglist");
    }

    @Override
    protected Object call(String act, Req r, Model.User u) {
        if (act.equals("goodshops")) {
            List<Object> shops = Json.list();
            for (Model.Shop s : featuredShops()) {
                List<Object> goods = Json.list();
                for (Model.ShelfItem i : s.shelf) {
                    if (i.optype.equals("0")) {
                        Model.Goods g = m.goods.get(i.goodsid);
                        goods.add(Json.obj("goodsid", g.id, "goodsname", g.name, "goodsimg", g.image, "goodsprice", Model.money(i.price),
                                "goodsmarketprice", Model.money(g.marketprice), "selltimes", String.valueOf(i.selltimes), "word", ""));
                    }
                }
                shops.add(Json.obj("shopid", Integer.parseInt(s.id), "shopname", s.name, "shopimg", s.icon, "faved", m.faved(u, 2, s.id),
                        "goods", goods));
            }
            return page(r, shops, "shops");
        }
        if (act.equals("newgoodshops")) {
            List<Object> datas = Json.list();
            for (Model.Shop s : featuredShops()) {
                datas.add(Json.obj("type", 0, "shopinfo", Json.obj("shopid", Integer.parseInt(s.id), "shopname", s.name, "shopimg", s.icon,
                        "description", s.description)));
            }
            for (Model.Master ms : m.masters.values()) {
                datas.add(Json.obj("type", 1, "masterinfo", Json.obj("masterid", Integer.parseInt(ms.id), "title", ms.title, "subtitle",
                        ms.subtitle, "mastername", ms.name, "mastericon", m.img("master" + ms.id), "bgurl", m.img("masterbg" + ms.id))));
            }
            for (Model.Post p : newestPosts(null)) {
                datas.add(Json.obj("type", 2, "basksingleinfo", post(p, u)));
            }
            Map<String, Object> reply = page(r, datas, "datas");
            reply.put("success", true);
            return reply;
        }
        if (act.equals("mastersay")) {
            Model.Master ms = m.masters.get(r.p("masterid"));
            if (ms == null) {
                return fail("该文章不存在");
            }
            List<Object> goods = Json.list();
            for (String id : ms.goodsIds) {
                Model.Goods g = m.goods.get(id);
                goods.add(Json.obj("goodsid", g.id, "goodsimage", g.image, "goodsname", g.name, "goodsprice", Model.money(g.price),
                        "goodsmarketprice", Model.money(g.marketprice), "goodsintroduce", g.name + "，" + ms.name + "推荐", "isfav",
                        m.faved(u, 0, g.id)));
            }
            return Json.obj("success", true, "title", ms.title, "subtitle", ms.subtitle, "mastericon", m.img("master" + ms.id), "bgurl",
                    m.img("masterbg" + ms.id), "mastername", ms.name, "agreepoint", String.valueOf(likes("2", ms.id)), "commentpoint",
                    String.valueOf(comments("2", ms.id).size()), "ispraise", liked(u, "2", ms.id), "mastermessage", ms.text, "shareurl",
                    Model.WAP + "tmpl/find/master.html?masterid=" + ms.id, "goods", goods);
        }
        if (act.equals("thumbsup")) {
            String type = r.p("type");
            String id = r.p("thumbid");
            if (!exists(type, id)) {
                return fail("内容不存在");
            }
            if (!m.thumbs.add(type + ":" + id + ":" + u.id)) {
                return fail("您已点过赞");
            }
            return ok("点赞成功");
        }
        if (act.equals("basksingledetails")) {
            Model.Post p = m.posts.get(r.p("basksingleid"));
            if (p == null) {
                return fail("该晒单不存在");
            }
            List<Object> list = Json.list();
            List<Model.Comment> all = comments("1", p.id);
            for (int i = 0; i < all.size() && i < 3; i++) {
                list.add(comment(all.get(i)));
            }
            List<Object> related = Json.list();
            for (Model.Post o : newestPosts(null)) {
                if (o != p && shareTag(o, p)) {
                    related.add(post(o, u));
                }
            }
            return Json.obj("success", true, "basksingleinfo", post(p, u), "listcount", String.valueOf(all.size()), "list", list,
                    "relateddatas", related);
        }
        if (act.equals("commentsubmit")) {
            String type = r.p("commenttype");
            String id = r.p("commentid");
            if (!exists(type, id)) {
                return fail("内容不存在");
            }
            if (r.p("comment").isEmpty()) {
                return fail("评论内容不能为空");
            }
            Model.Comment c = new Model.Comment();
            c.type = type;
            c.targetId = id;
            c.userId = u.id;
            c.text = r.p("comment");
            c.time = System.currentTimeMillis();
            m.comments.add(c);
            return ok("评论成功");
        }
        if (act.equals("commentlist")) {
            List<Model.Comment> all = comments(r.p("commenttype"), r.p("commentid"));
            int from = (Math.max(1, r.i("listpage", 1)) - 1) * 10;
            List<Object> list = Json.list();
            for (int i = from; i < all.size() && i < from + 10; i++) {
                list.add(comment(all.get(i)));
            }
            return Json.obj("hasmore", all.size() > from + 10, "list", list);
        }
        if (act.equals("taglist")) {
            List<Object> datas = Json.list();
            for (Model.Post p : newestPosts(r.p("tagid"))) {
                datas.add(post(p, u));
            }
            Map<String, Object> reply = page(r, datas, "datas");
            reply.put("success", true);
            return reply;
        }
        return null;
    }

    /** One page (pagesize, 0-based pageindex) of the items under the given name, with hasmore. */
    private static Map<String, Object> page(Req r, List<Object> items, String name) {
        int size = Math.max(1, r.i("pagesize", 10));
        int from = Math.max(0, r.i("pageindex", 0)) * size;
        List<Object> part = new ArrayList<Object>(items.subList(Math.min(from, items.size()), Math.min(from + size, items.size())));
        return Json.obj("hasmore", items.size() > from + size, name, part);
    }

    /** The shops with goods on sale. */
    private List<Model.Shop> featuredShops() {
        List<Model.Shop> list = new ArrayList<Model.Shop>();
        for (Model.Shop s : m.shops.values()) {
            for (Model.ShelfItem i : s.shelf) {
                if (i.optype.equals("0")) {
                    list.add(s);
                    break;
                }
            }
        }
        return list;
    }

    /** The posts, newest first; only those with this tag unless it is null. */
    private List<Model.Post> newestPosts(String tagId) {
        List<Model.Post> list = new ArrayList<Model.Post>();
        for (Model.Post p : m.posts.values()) {
            if (tagId == null || p.tagIds.contains(tagId)) {
                int at = 0;
                while (at < list.size() && list.get(at).time > p.time) {
                    at++;
                }
                list.add(at, p);
            }
        }
        return list;
    }

    private static boolean shareTag(Model.Post a, Model.Post b) {
        for (String t : a.tagIds) {
            if (b.tagIds.contains(t)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> post(Model.Post p, Model.User viewer) {
        Model.User author = m.users.get(p.userId);
        List<Object> images = Json.list();
        for (String id : p.goodsIds) {
            Model.Goods g = m.goods.get(id);
            images.add(Json.obj("goodsimg", g.image, "goodsfullimg", g.image));
        }
        List<Object> tags = Json.list();
        for (String id : p.tagIds) {
            tags.add(Json.obj("tagid", Integer.parseInt(id), "tagtitle", m.tags.get(id)));
        }
        return Json.obj("basksingleid", Integer.parseInt(p.id), "basksinglecontent", p.text, "goodsImags", images, "tags", tags, "praise",
                likes("1", p.id), "ispraise", liked(viewer, "1", p.id), "message", comments("1", p.id).size(), "shareurl", p.shareurl,
                "userimg", author.headimage, "basksinglename", author.nickname, "basksingletime", Model.date(p.time, "yyyy-MM-dd HH:mm"));
    }

    private Map<String, Object> comment(Model.Comment c) {
        Model.User author = m.users.get(c.userId);
        return Json.obj("authorname", author.nickname, "connectTime", Model.date(c.time, "yyyy-MM-dd HH:mm"), "comment", c.text,
                "headerimage", author.headimage);
    }

    /** The comments on a post (type 1) or a master's article (type 2), newest first. */
    private List<Model.Comment> comments(String type, String id) {
        List<Model.Comment> list = new ArrayList<Model.Comment>();
        for (Model.Comment c : m.comments) {
            if (c.type.equals(type) && c.targetId.equals(id)) {
                list.add(0, c);
            }
        }
        return list;
    }

    private boolean exists(String type, String id) {
        return type.equals("1") ? m.posts.containsKey(id) : type.equals("2") && m.masters.containsKey(id);
    }

    private int likes(String type, String id) {
        int n = 0;
        for (String t : m.thumbs) {
            if (t.startsWith(type + ":" + id + ":")) {
                n++;
            }
        }
        return n;
    }

    private boolean liked(Model.User u, String type, String id) {
        return u != null && m.thumbs.contains(type + ":" + id + ":" + u.id);
    }
}
