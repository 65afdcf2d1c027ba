/*
 * Stand-in for the app's backend, which cannot be had here: myrichscan.php (goods codes scanned
 * with the camera, and the scan history).
 *
 * act=scan (token, code = the decoded text) has no caller in the first commit: it is what the
 * scanner screen sends for a decoded code.
 */
package com.mileza.server;

import java.util.Iterator;
import java.util.List;

public class ScanApi extends Module {

    public ScanApi(Model model) {
        super(model);
    }

    @Override
    protected Object call(String act, Req r, Model.User u) {
        if (act.equals("scan")) {
            // the decoded text of the code: a goods link (…goods_id=N…) or a goods id
            String code = r.has("code") ? r.p("code") : r.p("goodsid");
            int at = code.indexOf("goods_id=");
            if (at >= 0) {
                code = code.substring(at + 9).split("&")[0];
            }
            Model.Goods g = m.goods.get(code.trim());
            if (g == null) {
                return fail("不是有效的商品码");
            }
            removeScan(u, g.id);
            m.scans.add(0, new String[] { u.id, g.id, String.valueOf(System.currentTimeMillis()) });
            Model.Shop s = m.shopOf(u);
            return Json.obj("success", true, "goodid", g.id, "shopid", s == null ? "0" : s.id, "goods_name", g.name);
        }
        if (act.equals("scanlist")) {
            List<Object> goods = Json.list();
            for (String[] scan : m.scans) {
                if (scan[0].equals(u.id)) {
                    Model.Goods g = m.goods.get(scan[1]);
                    goods.add(Json.obj("goodid", g.id, "goods_image", g.image, "goods_name", g.name, "goodsprice", Model.money(g.price),
                            "goodsmarketprice", Model.money(g.marketprice), "scanftime", Model.time(Long.parseLong(scan[2]))));
                }
            }
            return Json.obj("success", true, "goods", goods);
        }
        if (act.equals("removescanhistory")) {
            if (r.p("type").equals("0")) {
                removeScan(u, null);
                return ok("已清空");
            }
            return removeScan(u, r.p("goodsid")) ? ok("已删除") : fail("记录不存在");
        }
        return null;
    }

    /** Removes the user's scans of one goods item, or all of them when goodsid is null. */
    private boolean removeScan(Model.User u, String goodsid) {
        boolean found = false;
        for (Iterator<String[]> it = m.scans.iterator(); it.hasNext();) {
            String[] scan = it.next();
            if (scan[0].equals(u.id) && (goodsid == null || scan[1].equals(goodsid))) {
                it.remove();
                found = true;
            }
        }
        return found;
    }
}
