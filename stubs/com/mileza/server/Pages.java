/*
 * Stand-in for the app's backend, which cannot be had here: the web pages the app loads in its
 * WebViews (small plain HTML from the model, talking back through alert("cmd|:...")), and the
 * images (seeded pictures and uploads).
 */
package com.mileza.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Builds HTML pages and image bytes from the shared Model. page picks a builder by request path,
 * and for some pages by host, returning null when nothing matches. The first matching test wins,
 * so the wapapp product_detail check must come before the general product_detail one. Pages answer
 * the app through alert strings, most of them a command and fields joined by "|:", and through
 * android.* calls. Some pages change the model: opening a message marks it read, checkout moves
 * the chosen cart lines into a new unpaid order, and the bank page with Model.bankPays set
 * completes a stock order or top-up and records it. image returns stored bytes for /upload/ paths;
 * for any other path it draws a 64×64 one-colour PNG whose hue comes from the name's hash. esc
 * escapes text for HTML, and jsq also doubles backslashes for quoted script strings.
 */
public class Pages {

    private final Model m;

    public Pages(Model model) {
        this.m = model;
    }

    /** A seeded picture (a small solid-colour PNG per name) or an uploaded image. */
    byte[] image(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        String id = dot < 0 ? name : name.substring(0, dot);
        if (path.startsWith("/upload/")) {
            Model.Upload up = m.uploads.get(id);
            return up == null ? null : up.data;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** An update package to download (its bytes only stand for one: 256 KB derived from its name). */
    byte[] download(String path) {
        byte[] data = new byte[256 * 1024];
        int seed = path.hashCode();
        for (int i = 0; i < data.length; i++) {
            seed = seed * 1103515245 + 12345;
            data[i] = (byte) (seed >>> 24);
        }
        return data;
    }

    /** The page for a request, or null when there is none. */
    String page(Req r) {
        String p = r.path;
        Model.User u = m.userByToken(r.first("token"));
        if (p.equals("/") && r.host.startsWith("market.")) {
            return market(u);
        }
        if (p.endsWith("/tmpl/team/whattheteam.html")) {
            return team(u);
        }
        if (p.endsWith("/tmpl/shop/shop.html") || p.endsWith("/tmpl/shop/shop_two.html")) {
            return shop(m.shops.get(r.p("shopid")));
        }
        if (p.equals("/wap/") || p.equals("/wap") || p.equals("/wap/index.html") || p.equals("/wap/index_country.html") || p.equals("/wap/index_new.html")) {
            return mallHome(p.endsWith("_new.html"));
        }
        if (p.endsWith("/wap/tmpl/product_list.html")) {
            return goodsList(r.p("gc_id"), r.p("keyword"));
        }
        if (p.endsWith("/wap/tmpl/product_detail.html") && r.host.startsWith("wapapp.")) {
            Model.Goods g = m.goods.get(r.p("goods_id"));
            return g == null ? null : html(g.name, "<img src='" + g.image + "' width='100%'><h3>" + esc(g.name) + "</h3><p>￥" + Model.money(g.price)
                    + " <s>￥" + Model.money(g.marketprice) + "</s></p><p>" + esc(m.categories.get(g.gcId)) + "</p>", "");
        }
        if (p.endsWith("/wap/tmpl/cart_list.html")) {
            return cart(u != null ? u.id : "app:" + r.p("appid"));
        }
        if (p.endsWith("/wap/tmpl/order/buy_step1.html")) {
            return checkout(u, r.p("cart_id"));
        }
        if (p.endsWith("/wap/tmpl/activity/area.html")) {
            StringBuilder b = new StringBuilder();
            for (Model.Promo promo : m.promos) {
                b.append("<h3>").append(esc(promo.title)).append("</h3><p>截止 ").append(Model.time(promo.endtime)).append("</p>").append(goodsLinks(promo.goods, MALL_GOODS));
            }
            return html("活动专区", b.toString(), "");
        }
        if (p.endsWith("/tmpl/product_detail.html")) {
            return goods(m.goods.get(r.p("goods_id")), u, r.p("shopid"));
        }
        if (p.endsWith("/tmpl/product_intro.html")) {
            Model.Goods g = m.goods.get(r.p("goods_id"));
            return g == null ? null : html(g.name, "<img src='" + g.image + "' width='100%'><p>" + esc(g.name) + "：精选好货，产地直供，品质保证。</p>", "");
        }
        if (p.endsWith("/tmpl/pay/pay.html") || p.endsWith("/tmpl/pay/bank.html")) {
            return pay(r, u, p.endsWith("/bank.html"));
        }
        if (p.endsWith("/tmpl/order/logistics.html") || p.endsWith("/tmpl/member/order_logistics.html")) {
            Model.ShopOrder o = m.shopOrder(r.p("orderno"));
            return o == null ? null : html("物流信息", "<p>订单号：" + o.orderno + "</p><p>快递：顺丰速运</p><p>运单号：SF" + o.orderno.substring(2)
                    + "</p><p>" + (o.state >= 3 ? "已签收" : "运输中") + "</p><p>收货地址：" + esc(o.address) + "</p>", "");
        }
        if (p.endsWith("/tmpl/member/voucher_list.html") && u != null) {
            StringBuilder b = new StringBuilder("<ul>");
            for (Model.Voucher v : m.vouchers) {
                if (v.userId.equals(u.id)) {
                    b.append("<li>").append(esc(v.name)).append(" ￥").append(Model.money(v.money)).append(" ").append(esc(v.condition))
                            .append(" ").append(new String[] { "未使用", "已使用", "已过期" }[Model.voucherState(v)]).append("</li>");
                }
            }
            return html("我的代金券", b.append("</ul>").toString(), "");
        }
        if (p.endsWith("/tmpl/message/detail.html")) {
            for (Model.Msg msg : m.messages) {
                if (msg.id.equals(r.p("id"))) {
                    msg.read = true;
                    return html(msg.title, "<p>" + Model.time(msg.time) + "</p><p>" + esc(msg.content) + "</p>"
                            + (msg.image.isEmpty() ? "" : "<img src='" + msg.image + "' width='100%'>") + "<p><a href='" + Model.WAP + "wap/'>去商城逛逛</a></p>", "");
                }
            }
            return null;
        }
        if (p.endsWith("/tmpl/member/forget_password.html")) {
            return html("忘记密码", "<p>请联系客服或通过短信验证重置密码。</p><p><a href='http://m.shop.example/tmpl/member/reset_password.html'>重置密码</a></p>"
                    + "<p><a href='http://m.shop.example/tmpl/member/login.html'>返回登录</a></p>", "");
        }
        if (p.endsWith("/tmpl/member/reset_password.html")) {
            return html("重置密码", "<p>输入手机号和短信验证码后设置新密码。</p><p><a href='http://m.shop.example/tmpl/member/login.html'>返回登录</a></p>", "");
        }
        if (p.endsWith("/tmpl/member/login.html")) {
            return html("登录", "<p>请在应用中登录。</p>", "");
        }
        if (p.endsWith("/tmpl/member/agreement.html")) {
            return html("注册条款", "<p>注册即表示同意本平台的用户协议与隐私政策。</p>", "");
        }
        if (p.contains("/tmpl/help/")) {
            return html("帮助", "<p>如有疑问请联系客服。</p>", "");
        }
        return null;
    }

    /** The buyer mall's home page: its categories (opened in place) and goods (opened in the goods screen). */
    private String mallHome(boolean newest) {
        StringBuilder b = new StringBuilder("<p>");
        for (Map.Entry<String, String> c : m.categories.entrySet()) {
            b.append("<a href='").append(Model.WAP).append("wap/tmpl/product_list.html?gc_id=").append(c.getKey()).append("'>").append(esc(c.getValue()))
                    .append("</a> ");
        }
        List<String> ids = new ArrayList<String>(m.goods.keySet());
        if (newest) {
            Collections.reverse(ids);
        }
        return html(newest ? "新品" : "享受生活", b.append("</p>").append(goodsLinks(ids, MALL_GOODS)).toString(), "");
    }

    /** A category (in the mall's tabs) or search results (in WebActivity, whose WebPage opens mileza.com links in ProWebActivity). */
    private String goodsList(String gc, String keyword) {
        List<String> ids = new ArrayList<String>();
        for (Model.Goods g : m.goods.values()) {
            if (gc.isEmpty() ? !keyword.isEmpty() && g.name.contains(keyword) : g.gcId.equals(gc)) {
                ids.add(g.id);
            }
        }
        return html(gc.isEmpty() ? keyword : m.categories.get(gc), ids.isEmpty() ? "<p>没有找到商品</p>"
                : goodsLinks(ids, gc.isEmpty() ? "http://www.mileza.com/tmpl/product_detail.html?goods_id=" : MALL_GOODS), "");
    }

    /** The mall's goods links, which its hosts open in the goods screen (GoodDetailActivity.goodDetailTemp). */
    private static final String MALL_GOODS = "http://wapapp.mall.example/wap/tmpl/product_detail.html?goods_id=";

    /** Goods rows linking to link + goods id. */
    private String goodsLinks(List<String> ids, String link) {
        StringBuilder b = new StringBuilder("<ul>");
        for (String id : ids) {
            Model.Goods g = m.goods.get(id);
            b.append("<li><a href='").append(link).append(g.id).append("'><img src='")
                    .append(g.image).append("' width='60'>").append(esc(g.name)).append("</a> ￥").append(Model.money(g.price)).append("</li>");
        }
        return b.append("</ul>").toString();
    }

    /**
     * The cart: the app asks the page for the chosen lines (getCartId(object, type)) and the page
     * answers through that object: setCartId("cartid|count,...", type); setPrice(total) on every choice.
     */
    private String cart(String owner) {
        StringBuilder b = new StringBuilder("<ul>");
        for (Model.CartLine l : m.cart) {
            if (l.owner.equals(owner)) {
                Model.Goods g = m.goods.get(l.goodsid);
                b.append("<li><input type='checkbox' class='c' value='").append(l.id).append('|').append(l.count).append("' data-price='")
                        .append(Model.money(g.price * l.count)).append("' onclick='total()'> <a href='http://wapapp.mall.example/wap/tmpl/product_detail.html?goods_id=")
                        .append(g.id).append("'>").append(esc(g.name)).append("</a> ￥").append(Model.money(g.price)).append(" × ").append(l.count).append("</li>");
            }
        }
        String body = b.length() == 4 ? "<p>购物车是空的，<a href='http://wapapp.shop.example/wap/'>去逛逛</a></p>" : b.append("</ul>").toString();
        String js = "function chosen(){return [].filter.call(document.querySelectorAll('.c'),function(c){return c.checked;});}"
                + "function total(){var t=0;chosen().forEach(function(c){t+=parseFloat(c.getAttribute('data-price'));});android.setPrice(t);}"
                + "function getCartId(o,type){window[o].setCartId(chosen().map(function(c){return c.value;}).join(','),type);}";
        return html("购物车", body, js);
    }

    /**
     * The checkout (buy_step1) of the buyer's chosen cart lines ("cartid|count,..."): it takes them out of the cart into an
     * unpaid order, which its button pays with WeChat (android.weixinPay); the app's back button calls checkReturn().
     */
    private String checkout(Model.User u, String cartIds) {
        StringBuilder b = new StringBuilder("<ul>");
        Model.ShopOrder o = null;
        double total = 0;
        for (String chosen : cartIds.split(",")) {
            for (Model.CartLine l : new ArrayList<Model.CartLine>(m.cart)) {
                if (u != null && l.owner.equals(u.id) && l.id.equals(chosen.split("\\|")[0])) {
                    Model.Goods g = m.goods.get(l.goodsid);
                    total += g.price * l.count;
                    if (o == null) {
                        o = m.shopOrder(l.shopid, System.currentTimeMillis()); // shop "0": the mall's own goods
                    }
                    Model.Line line = new Model.Line();
                    line.goodsid = g.id;
                    line.count = l.count;
                    line.price = g.price;
                    o.lines.add(line);
                    m.cart.remove(l);
                    b.append("<li><a href='http://wapapp.mall.example/wap/tmpl/product_detail.html?goods_id=").append(g.id).append("'>").append(esc(g.name))
                            .append("</a> ￥").append(Model.money(g.price)).append(" × ").append(l.count).append("</li>");
                }
            }
        }
        b.append("</ul><p>合计：￥").append(Model.money(total)).append("</p>");
        if (o != null) {
            o.buyerId = u.id;
            o.buyer = u.nickname;
            o.phone = u.mobile;
            o.income = Math.round(total * 10) / 100.0; // 10% commission
            b.append("<p>订单号：").append(o.orderno).append(" <button onclick=\"android.weixinPay('WxPay','").append(o.orderno).append("','NO')\">微信支付</button></p>");
        }
        b.append("<p><a href='http://wapapp.mall.example/wap/tmpl/member/order_list.html'>我的订单</a> ")
                .append("<a href='http://wapapp.mall.example/wap/'>继续购物</a></p>");
        return html("确认订单", b.toString(), "function checkReturn(){location.href='http://wapapp.mall.example/wap/index.html?return=mileza';}");
    }

    /** The web stock market: goods to put on my shelf free of charge, sharing, batch stocking. */
    private String market(Model.User u) {
        Model.Shop s = m.shopOf(u);
        StringBuilder b = new StringBuilder("<ul>");
        for (Model.Goods g : m.goods.values()) {
            if (!g.type.equals("0")) {
                continue;
            }
            boolean added = m.shelfItem(s, g.id) != null;
            b.append("<li id='g").append(g.id).append("'><a href='http://www.mileza.com/tmpl/product_detail.html?openmode=3&goods_id=").append(g.id)
                    .append("'><img src='").append(g.image).append("' width='60'>").append(esc(g.name)).append("</a> ￥")
                    .append(Model.money(g.price)).append(added ? " <b>已加入</b>" : " <button onclick=\"alert('addToShop|:" + g.id + "')\">加入店铺</button>")
                    .append(" <button onclick=\"alert('").append(shareGoods(g, s == null ? "0" : s.id)).append("')\">分享</button></li>");
        }
        b.append("</ul>");
        String js = "function addToShopSuccessCallback(id){var e=document.getElementById('g'+id);if(e){e.innerHTML+=' <b>已加入</b>';}}"
                + "window.onload=function(){alert('stockmessage|:0|:0|:0');};";
        return html("普通商品进货", b.toString(), js);
    }

    private String team(Model.User u) {
        if (u == null) {
            return html("我的团队", "<p>请先登录</p>", "function goback(){alert('close');}");
        }
        StringBuilder b = new StringBuilder();
        Model.User up = u.uplineId == null ? null : m.users.get(u.uplineId);
        b.append("<h3>我的上级</h3><p>").append(up == null ? "平台" : esc(up.nickname) + "（" + up.level + "）").append("</p><h3>我的下级</h3><ul>");
        for (Model.User d : m.users.values()) {
            if (u.id.equals(d.uplineId)) {
                b.append("<li>").append(esc(d.nickname)).append("（").append(d.level).append("）</li>");
            }
        }
        b.append("</ul>");
        return html("我的团队", b.toString(), "function goback(){alert('close');}");
    }

    private String shop(Model.Shop s) {
        if (s == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        b.append("<img src='").append(s.logo).append("' width='100%'><p><img src='").append(s.icon).append("' width='48'> <b>")
                .append(esc(s.name)).append("</b></p><p>").append(esc(s.description)).append("</p><p>公告：").append(esc(s.notice)).append("</p><ul>");
        for (Model.ShelfItem i : s.shelf) {
            if (!i.optype.equals("0")) {
                continue;
            }
            Model.Goods g = m.goods.get(i.goodsid);
            b.append("<li><a href='http://www.mileza.com/tmpl/product_detail.html?openmode=3&goods_id=").append(g.id).append("&shopid=").append(s.id)
                    .append("'><img src='").append(g.image).append("' width='60'>").append(esc(g.name)).append("</a> ￥").append(Model.money(i.price))
                    .append(" <button onclick=\"alert('").append(shareGoods(g, s.id)).append("')\">分享</button></li>");
        }
        b.append("</ul>");
        return html(s.name, b.toString(), "window.onload=function(){alert('shareshop');};");
    }

    /**
     * The goods page; it tells the goods screen whether the goods can be stocked free of charge
     * (0 hide, 1 cannot, 2 can): premium goods are stocked by restocking, not from this page.
     */
    private String goods(Model.Goods g, Model.User u, String shopid) {
        if (g == null) {
            return null;
        }
        Model.Shop s = m.shopOf(u);
        String state = s == null ? "0" : m.shelfItem(s, g.id) != null || !g.type.equals("0") ? "1" : "2";
        String body = "<img src='" + g.image + "' width='100%'><h3>" + esc(g.name) + "</h3><p>￥" + Model.money(g.price) + " <s>￥"
                + Model.money(g.marketprice) + "</s></p><p><a href='http://www.mileza.com/tmpl/product_intro.html?openmode=4&goods_id=" + g.id
                + "'>商品介绍</a></p>";
        String js = "function addToShopSuccessCallback(id){}window.onload=function(){alert('goodsdetails|:" + state + "|:" + g.id + "|:"
                + jsq(g.name) + "|:" + g.image + "|:" + g.type + "');};";
        return html(g.name, body, js);
    }

    /**
     * The pay page of a stock order (type 2) or a top-up (type 1), and the bank it sends the
     * payment to. The bank is a plain stand-in: it answers unpaid unless Model.bankPays is set.
     */
    private String pay(Req r, Model.User u, boolean bank) {
        String type = r.p("type");
        String id = r.p("orderid");
        Model.StockOrder so = null;
        Model.Recharge rc = null;
        if (type.equals("2")) {
            so = m.stockOrder(id);
        } else {
            for (Model.Recharge c : m.recharges) {
                if (c.id.equals(id)) {
                    rc = c;
                }
            }
        }
        if ((so == null && rc == null) || u == null) {
            return null;
        }
        boolean paid = so != null ? so.status == 1 || so.status == 3 : rc.paid;
        if (bank && !paid && m.bankPays) {
            if (so != null) {
                m.completeStockOrder(so, true);
                m.record(u.id, 1, 1, "进货（在线支付）", so.id, 1, -(so.amount - so.paidBalance), System.currentTimeMillis());
            } else {
                rc.paid = true;
                u.balance += rc.amount;
                m.record(u.id, 0, 1, "余额转入", rc.id, 1, rc.amount, System.currentTimeMillis());
            }
            paid = true;
        }
        String result = "paymessage|:" + (paid ? "1" : "0") + "|:" + id + "|:" + type;
        if (bank || paid) {
            return html("支付结果", "<p>" + (paid ? "支付成功" : "支付未完成") + "</p>", "window.onload=function(){alert('" + result + "');};");
        }
        double due = so != null ? so.amount - so.paidBalance : rc.amount;
        return html("支付", "<p>订单号：" + (so != null ? so.sn : rc.sn) + "</p><p>应付金额：￥" + Model.money(due) + "</p><p><a href='"
                + Model.WAP + "tmpl/pay/bank.html?type=" + type + "&orderid=" + id + "&token=" + r.p("token") + "'>去银行支付</a></p>", "");
    }

    private String shareGoods(Model.Goods g, String shopid) {
        String link = Model.WAP + "tmpl/product_detail.html?goods_id=" + g.id + (shopid.equals("0") ? "" : "&shopid=" + shopid);
        return "shareGoods|:" + g.id + "|:" + shopid + "|:" + jsq(g.name) + "|:" + g.image + "|:" + link + "|:" + g.type;
    }

    private static String html(String title, String body, String js) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title)
                + "</title>" + (js.isEmpty() ? "" : "<script>" + js + "</script>") + "</head><body>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static String jsq(String s) {
        return esc(s).replace("\\", "\\\\");
    }
}
