/*
 * Stand-in for the app's backend, which cannot be had here: the older REST-style calls on the
 * :8080 hosts, `/<name>/android/<versioncode>/<ts>/<path...>` (any host), in the same envelope:
 * favourites and the cart.
 */
package com.mileza.server;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RestApi {

    private final Model m;

    public RestApi(Model model) {
        this.m = model;
    }

    /** The reply to a REST call, or null when this stand-in has no such call. */
    byte[] answer(Req r, StandInServer server) {
        String[] parts = r.path.split("/", -1);
        if (parts.length < 5) {
            return null;
        }
        String name = parts[1];
        List<String> args = Arrays.asList(parts).subList(5, parts.length);
        Model.User u;
        Object result;
        if (name.equals("addtocart")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> body = (Map<String, Object>) Json.parse(r.body);
            u = m.userByToken(String.valueOf(body.get("usertoken")));
            if (u == null) {
                return expired();
            }
            result = addToCart(u, String.valueOf(body.get("goodid")), String.valueOf(body.get("shopid")), ((Number) body.get("count")).intValue());
        } else {
            u = m.userByToken(args.isEmpty() ? null : args.get(0));
            if (u == null) {
                return expired();
            }
            String arg = args.size() > 1 ? args.get(1) : "";
            if (name.equals("addfavorites")) {
                int kind = args.size() > 2 ? Integer.parseInt(args.get(2)) : 0;
                if (m.faved(u, kind, arg)) {
                    result = Module.fail("已经收藏过了");
                } else {
                    m.favorites.add(new String[] { u.id, String.valueOf(kind), arg });
                    result = Module.ok("收藏成功");
                }
            } else if (name.equals("removefavgoods")) {
                result = unfavourite(u, "0", Arrays.asList(arg)) ? Module.ok("已取消收藏") : Module.fail("没有收藏该商品");
            } else if (name.equals("removefavshops")) {
                result = unfavourite(u, "2", Arrays.asList(arg.split("\\|"))) ? Module.ok("已取消收藏") : Module.fail("没有收藏该店铺");
            } else if (name.equals("isgoodsfaved")) {
                boolean faved = m.faved(u, 0, arg);
                for (String[] f : m.favorites) {
                    faved |= f[0].equals(u.id) && f[1].equals("1") && f[2].endsWith("|" + arg);
                }
                result = Json.obj("faved", faved);
            } else {
                return null;
            }
        }
        Object[] c = server.takeControl();
        if (c != null) {
            return StandInServer.envelopeText(false, (Integer) c[0], (String) c[1]);
        }
        return StandInServer.envelope(true, 0, result);
    }

    private static byte[] expired() {
        return StandInServer.envelope(false, 3, Json.obj("message", "登录已失效，请重新登录"));
    }

    private Map<String, Object> addToCart(Model.User u, String goodsid, String shopid, int count) {
        if (!m.goods.containsKey(goodsid)) {
            return Json.obj("status", "fail", "message", "商品不存在");
        }
        for (Model.CartLine l : m.cart) {
            if (l.userId.equals(u.id) && l.goodsid.equals(goodsid) && l.shopid.equals(shopid)) {
                l.count += count;
                return Json.obj("status", "success", "message", "已加入购物车");
            }
        }
        Model.CartLine l = new Model.CartLine();
        l.id = m.newId();
        l.userId = u.id;
        l.goodsid = goodsid;
        l.shopid = shopid;
        l.count = count;
        m.cart.add(l);
        return Json.obj("status", "success", "message", "已加入购物车");
    }

    /** Removes the user's favourites of this kind with these ids; false when there was none. */
    private boolean unfavourite(Model.User u, String kind, List<String> ids) {
        boolean found = false;
        for (Iterator<String[]> it = m.favorites.iterator(); it.hasNext();) {
            String[] f = it.next();
            if (f[0].equals(u.id) && f[1].equals(kind) && ids.contains(f[2])) {
                it.remove();
                found = true;
            }
        }
        return found;
    }
}
