/*
 * Stand-in for the app's backend, which cannot be had here: the one in-memory model behind every
 * call of the server stand-in (accounts, sessions, shops, goods, stock orders, shop orders, money,
 * bank cards, messages...), seeded with a little data.
 */
package com.mileza.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Model {

    /** The seeded shop owner (see the README). */
    public static final String OWNER_PHONE = "13800138000";
    public static final String OWNER_PASSWORD = "123456";

    public static final String IMG = "http://img.shop.example/img/";
    public static final String UPLOAD = "http://img.shop.example/upload/";
    public static final String WAP = "http://wap.shop.example/";

    public static class User {
        public String id, loginname, mobile, password, nickname, sexy = "secret", headimage, incomepwd, openid;
        public String uplineId, shopId, level = "店主", defaultCardId;
        /** The older profile screen's fields. */
        public String birthday = "", location = "", truename = "", identity = "";
        /** Days signed in ("yyyy-MM-dd"), oldest first, and the experience earned by signing in. */
        public List<String> signins = new ArrayList<String>();
        public long experience;
        public double balance, withdrawable, frozen;
        public boolean mallEnabled, specialEnabled;
        /** Inventory: goods id to pieces. */
        public Map<String, Integer> stock = new LinkedHashMap<String, Integer>();
    }

    public static class Shop {
        public String id, ownerId, name, description, notice, icon, logo, decorateId = "1";
        /** Brand certificate: 0 none, 1 may create one, 2 created (image, code). */
        public int authorize;
        public String authorizeImage = "", authorizeCode = "", authorizeDate = "", authorizeLevel = "";
        public long opened;
        public List<ShelfItem> shelf = new ArrayList<ShelfItem>();
    }

    public static class Goods {
        public String id, name, image, type, gcId, tagId;
        public double price, marketprice, stockprice, minprice;
        public int stock;
    }

    public static class ShelfItem {
        public String goodsid, type, optype = "0", word = "", image = "";
        public double price;
        public int selltimes;
        public boolean istop;
        public long created;
    }

    /** Stock order: 0 unpaid, 1 paid, 2 offline pending review, 3 approved, 4 refused. */
    public static class StockOrder {
        public String id, sn, buyerId, supplierId, goodsid, paytype = "";
        public int count, status;
        public double unitprice, amount, paidBalance;
        public long created;
    }

    public static class Recharge {
        public String id, sn, userId, goodsid, paytype;
        public double amount;
        public boolean paid;
        public long created;
    }

    /** Ledger line; kind 0 links a shop order, 1 a trade (stock order, recharge, withdrawal), 2 nothing. */
    public static class Entry {
        public String id, userId, title, orderid;
        public int maintype, subtype, kind;
        public double amount;
        public long time;
    }

    public static class Card {
        public String cardid, userId, mastername, bankname, area, branchbank, images;
    }

    public static class Withdrawal {
        public String tradeno, userId, cardid;
        public double amount, fee;
        public long time;
    }

    /**
     * Shop order state: 0 unpaid, 1 paid (to ship), 2 shipped, 3 received; refund "1" = a refund order, whose state
     * is the refund's step (0 applied, 1 approved, 2 returned goods received, 3 refunded) and refundtype 0 a refund
     * only, 1 goods returned (with the return's logistics). buyerId is the buying account, where it has one.
     */
    public static class ShopOrder {
        public String orderno, shopId, buyer, buyerId, phone, address, paytype = "在线支付", refundState = "0";
        public String logisticscompany = "", logisticsorder = "";
        public int state, refundtype;
        public double income, refundamount;
        public long created;
        public List<Line> lines = new ArrayList<Line>();
    }

    public static class Line {
        public String goodsid;
        public int count, refundcount;
        public double price;
    }

    /** Message type 0 system, 1 promotion, 2 shop; style 0 text, 1 picture. */
    public static class Msg {
        public String id, userId, title, content, image = "", detailspage = "";
        public int type, style;
        public long time;
        public boolean read;
    }

    /** A private message; a user's chat with a partner is their messages both ways (chat id = the partner's user id). */
    public static class ChatMsg {
        public int id;
        public String fromId, toId, body;
        public long time;
        public boolean read;
        /** Users who deleted this chat on their side. */
        public List<String> deletedBy = new ArrayList<String>();
    }

    /** A voucher; used, or expired once its end has passed. */
    public static class Voucher {
        public String id, userId, name, condition;
        public double money;
        public long end;
        public boolean used;
    }

    public static class Cert {
        public String userId, goodid, name, weixin, code;
    }

    /** A master's article (达人说) recommending goods. */
    public static class Master {
        public String id, name, title, subtitle, text;
        public List<String> goodsIds = new ArrayList<String>();
    }

    /** A user's post (晒单): its pictures are of goods, its tags are tag ids. */
    public static class Post {
        public String id, userId, text, shareurl = "";
        public List<String> goodsIds = new ArrayList<String>();
        public List<String> tagIds = new ArrayList<String>();
        public long time;
    }

    /** A comment on a post (type 1) or a master's article (type 2). */
    public static class Comment {
        public String type, targetId, userId, text;
        public long time;
    }

    /**
     * A shop-opening code: handed out by a shop owner (ownerId), or by the platform (ownerId null) to
     * the applicant holderId; userId opened a shop with it.
     */
    public static class OpenCode {
        public String code, ownerId, holderId, userId;
        public long used;
    }

    public static class Upload {
        public String id, userId;
        public byte[] data;
    }

    /** A line of a buyer's cart; the owner is a user id, or "app:" + appid for a buyer not logged in. */
    public static class CartLine {
        public String id, owner, goodsid, shopid;
        public int count;
    }

    /** A buyer's favourite: a goods item (shopid "0" when not of a shop), or a shop (goodsid null). */
    public static class Fav {
        public String userId, goodsid, shopid;
    }

    /** A time-limited sale of the buyer mall: its goods until it ends. */
    public static class Promo {
        public String id, type, title, banner;
        public long endtime;
        public List<String> goods = new ArrayList<String>();
    }

    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, String> sessions = new LinkedHashMap<String, String>();
    public final Map<String, Shop> shops = new LinkedHashMap<String, Shop>();
    public final Map<String, Goods> goods = new LinkedHashMap<String, Goods>();
    /** Goods code to {what it enables ("mall" or "special"), the id of the user who hands it out}; used codes are removed. */
    public final Map<String, String[]> goodsCodes = new LinkedHashMap<String, String[]>();
    public final List<StockOrder> stockOrders = new ArrayList<StockOrder>();
    public final List<Recharge> recharges = new ArrayList<Recharge>();
    public final List<Entry> ledger = new ArrayList<Entry>();
    public final List<Card> cards = new ArrayList<Card>();
    public final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
    public final List<ShopOrder> shopOrders = new ArrayList<ShopOrder>();
    public final List<Msg> messages = new ArrayList<Msg>();
    public final List<Cert> certs = new ArrayList<Cert>();
    public final List<OpenCode> openCodes = new ArrayList<OpenCode>();
    /** The platform's current round of opening codes: how many, and from when to when they are handed out. */
    public int codeRound = 50;
    public long roundBegin, roundEnd;
    public final List<ChatMsg> chats = new ArrayList<ChatMsg>();
    public final List<Voucher> vouchers = new ArrayList<Voucher>();
    public final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
    public final List<CartLine> cart = new ArrayList<CartLine>();
    public final List<Fav> favs = new ArrayList<Fav>();
    public final List<Promo> promos = new ArrayList<Promo>();
    /** Goods categories of the buyer mall: gc id to name. */
    public final Map<String, String> categories = new LinkedHashMap<String, String>();
    /** Mobile number (or "wd:" + user id for withdrawal codes) to the last SMS code sent. */
    public final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    public final List<String[]> feedback = new ArrayList<String[]>();
    /** WeChat's side of sign-in: accounts (openid to {nickname, headimgurl}), issued codes (to openid), access tokens (to openid). */
    public final Map<String, String[]> wxAccounts = new LinkedHashMap<String, String[]>();
    public final Map<String, String> wxCodes = new LinkedHashMap<String, String>();
    public final Map<String, String> wxTokens = new LinkedHashMap<String, String>();
    /** Scan history rows {userId, goodsid, time}. */
    public final List<String[]> scans = new ArrayList<String[]>();
    public final Map<String, Master> masters = new LinkedHashMap<String, Master>();
    public final Map<String, Post> posts = new LinkedHashMap<String, Post>();
    /** Tag id to its title. */
    public final Map<String, String> tags = new LinkedHashMap<String, String>();
    public final List<Comment> comments = new ArrayList<Comment>();
    /** Likes, each "type:id:userId" (type 1 post, 2 master's article). */
    public final Set<String> thumbs = new HashSet<String>();
    public final String[] banks = { "工商银行", "建设银行", "农业银行", "招商银行" };
    /** Cover themes {id, title, description}. */
    public final String[][] decorates = { { "1", "清新绿", "绿色清新风格的店铺封面" }, { "2", "暖阳橙", "温暖明亮的橙色封面" },
            { "3", "简约灰", "简洁大方的灰色封面" } };
    /** Top-up products {goodsid, label, amount}; the last one takes a typed amount. */
    public final String[][] rechargeProducts = { { "r100", "100元", "100" }, { "r200", "200元", "200" },
            { "r500", "500元", "500" }, { "r0", "其他金额", "0" } };
    /**
     * What the bank (a plain stand-in) answers when a pay page sends a payment to it: unpaid,
     * unless a test says otherwise.
     */
    public boolean bankPays;

    private final Random random = new Random();
    private int nextId = 100;

    public Model() {
        seed();
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    public String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    public String newCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    public static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    public static String date(long t, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(t));
    }

    public static String time(long t) {
        return date(t, "yyyy-MM-dd HH:mm:ss");
    }

    public User userByToken(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    public User userByLogin(String name) {
        for (User u : users.values()) {
            if (name.equals(u.loginname) || name.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public User userByOpenid(String openid) {
        for (User u : users.values()) {
            if (openid != null && openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    /** WeChat issues a sign-in code for this WeChat account (made if new), as when its user agrees to sign in. */
    public String wxAuthorize(String openid, String nickname) {
        if (!wxAccounts.containsKey(openid)) {
            wxAccounts.put(openid, new String[] { nickname, img("wx_" + openid) });
        }
        String code = newToken();
        wxCodes.put(code, openid);
        return code;
    }

    public String login(User u) {
        String token = newToken();
        sessions.put(token, u.id);
        return token;
    }

    public Shop shopOf(User u) {
        return u == null || u.shopId == null ? null : shops.get(u.shopId);
    }

    public ShelfItem shelfItem(Shop s, String goodsid) {
        if (s != null) {
            for (ShelfItem i : s.shelf) {
                if (i.goodsid.equals(goodsid)) {
                    return i;
                }
            }
        }
        return null;
    }

    public StockOrder stockOrder(String id) {
        for (StockOrder o : stockOrders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    public ShopOrder shopOrder(String orderno) {
        for (ShopOrder o : shopOrders) {
            if (o.orderno.equals(orderno)) {
                return o;
            }
        }
        return null;
    }

    public int stockOf(User u, String goodsid) {
        Integer n = u.stock.get(goodsid);
        return n == null ? 0 : n;
    }

    public void addStock(User u, String goodsid, int count) {
        u.stock.put(goodsid, stockOf(u, goodsid) + count);
    }

    public double inventoryValue(User u) {
        double v = 0;
        for (Map.Entry<String, Integer> e : u.stock.entrySet()) {
            v += goods.get(e.getKey()).stockprice * e.getValue();
        }
        return v;
    }

    /** Puts goods on the user's shelf at its retail price unless it is already there. */
    public ShelfItem putOnShelf(User u, Goods g) {
        Shop s = shopOf(u);
        ShelfItem i = shelfItem(s, g.id);
        if (s != null && i == null) {
            i = new ShelfItem();
            i.goodsid = g.id;
            i.type = g.type;
            i.price = g.price;
            i.created = System.currentTimeMillis();
            s.shelf.add(i);
        }
        return i;
    }

    public Entry record(String userId, int maintype, int subtype, String title, String orderid, int kind, double amount, long time) {
        Entry e = new Entry();
        e.id = newId();
        e.userId = userId;
        e.maintype = maintype;
        e.subtype = subtype;
        e.title = title;
        e.orderid = orderid;
        e.kind = kind;
        e.amount = amount;
        e.time = time;
        ledger.add(0, e);
        return e;
    }

    /** Marks a stock order paid: stock moves from the supplier to the buyer, an online payment reaches the supplier. */
    public void completeStockOrder(StockOrder o, boolean paidOnline) {
        User buyer = users.get(o.buyerId);
        User supplier = o.supplierId == null ? null : users.get(o.supplierId);
        Goods g = goods.get(o.goodsid);
        o.status = paidOnline ? 1 : 3;
        addStock(buyer, o.goodsid, o.count);
        if (supplier != null) {
            addStock(supplier, o.goodsid, -o.count);
            if (paidOnline) {
                supplier.withdrawable += o.amount;
                record(supplier.id, 0, 2, "下级进货 " + g.name, o.id, 1, o.amount, System.currentTimeMillis());
            }
        } else {
            g.stock -= o.count;
        }
        putOnShelf(buyer, g);
    }

    public Fav fav(User u, String goodsid, String shopid) {
        for (Fav f : favs) {
            if (f.userId.equals(u.id) && String.valueOf(f.goodsid).equals(String.valueOf(goodsid)) && f.shopid.equals(shopid)) {
                return f;
            }
        }
        return null;
    }

    /** Pieces of the goods sold so far, in all shops. */
    public int sold(String goodsid) {
        int n = 0;
        for (Shop s : shops.values()) {
            ShelfItem i = shelfItem(s, goodsid);
            n += i == null ? 0 : i.selltimes;
        }
        return n;
    }

    public int unreadMessages(User u) {
        int n = 0;
        for (Msg m : messages) {
            if (m.userId.equals(u.id) && !m.read) {
                n++;
            }
        }
        for (ChatMsg c : chats) {
            if (c.toId.equals(u.id) && !c.read && !c.deletedBy.contains(u.id)) {
                n++;
            }
        }
        return n;
    }

    /** The user's side of a chat: its messages with the partner, oldest first. */
    public List<ChatMsg> chat(User u, String partnerId) {
        List<ChatMsg> l = new ArrayList<ChatMsg>();
        for (ChatMsg c : chats) {
            if (!c.deletedBy.contains(u.id) && (c.fromId.equals(u.id) && c.toId.equals(partnerId) || c.toId.equals(u.id) && c.fromId.equals(partnerId))) {
                l.add(c);
            }
        }
        return l;
    }

    public ChatMsg sendChat(String fromId, String toId, String body, long time) {
        ChatMsg c = new ChatMsg();
        c.id = chats.size() + 1;
        c.fromId = fromId;
        c.toId = toId;
        c.body = body;
        c.time = time;
        chats.add(c);
        return c;
    }

    /** 0 unused, 1 used, 2 expired. */
    public static int voucherState(Voucher v) {
        return v.used ? 1 : v.end < System.currentTimeMillis() ? 2 : 0;
    }

    public int unusedVouchers(User u) {
        int n = 0;
        for (Voucher v : vouchers) {
            if (v.userId.equals(u.id) && voucherState(v) == 0) {
                n++;
            }
        }
        return n;
    }

    public String img(String name) {
        return IMG + name + ".png";
    }

    // ------------------------------------------------------------------ seed

    private void seed() {
        long now = System.currentTimeMillis();
        long day = 24L * 3600 * 1000;

        User upline = user("10000", "13900139000", "123456", "上级店主");
        upline.level = "区域代理";
        User owner = user("10001", OWNER_PHONE, OWNER_PASSWORD, "乐享店主");
        owner.uplineId = upline.id;
        owner.balance = 1000;
        owner.mallEnabled = true;
        User downline = user("10002", "13700137000", "123456", "小李");
        downline.uplineId = owner.id;
        downline.level = "新手店主";

        Shop uplineShop = shop("20000", upline, "上级的店");
        Shop s = shop("20001", owner, "乐享小店");
        s.description = "好货不贵，天天乐享";
        s.notice = "全场包邮，欢迎选购";
        shop("20002", downline, "小李的店");

        goods("1001", "有机大米 5kg", "0", 59, 79, 0, 49, "10", "1");
        goods("1002", "野生蜂蜜 500g", "0", 88, 118, 0, 78, "10", "2");
        goods("1003", "高山绿茶 250g", "0", 66, 99, 0, 56, "10", "3");
        goods("2001", "进口红酒 750ml", "1", 198, 268, 120, 168, "20", "1");
        goods("2002", "五常香米礼盒", "1", 128, 158, 80, 108, "20", "2");
        goods("2003", "东北黑木耳 500g", "1", 76, 96, 45, 66, "21", "1");

        goodsCodes.put("JH8888", new String[] { "special", upline.id });
        goodsCodes.put("PT6666", new String[] { "mall", upline.id });
        goodsCodes.put("PT1001", new String[] { "mall", owner.id });
        goodsCodes.put("JH1001", new String[] { "special", owner.id });

        upline.stock.put("2001", 200);
        upline.stock.put("2002", 200);
        upline.stock.put("2003", 200);
        owner.stock.put("2001", 20);
        owner.stock.put("2002", 5);
        putOnShelf(owner, goods.get("1001"));
        putOnShelf(owner, goods.get("2001")).selltimes = 12;
        putOnShelf(owner, goods.get("2002")).selltimes = 3;
        shelfItem(s, "1001").selltimes = 30;

        // the owner's own approved stock order, and a downline's request waiting for the owner
        StockOrder mine = stockOrder(owner, upline, "2002", 5, now - 6 * day);
        mine.status = 3;
        mine.paytype = "线下转账";
        StockOrder request = stockOrder(downline, owner, "2001", 5, now - day);
        request.status = 2;
        request.paytype = "线下转账";

        // shop orders of the owner's shop, one per state
        shopOrder(s, "0", 0, now - 3600 * 1000L, "1001", 1, 0);
        shopOrder(s, "0", 1, now - day, "2001", 2, 0);
        shopOrder(s, "0", 2, now - 2 * day, "2002", 1, 0);
        ShopOrder received = shopOrder(s, "0", 3, now - 5 * day, "2001", 1, 0);
        ShopOrder refund = shopOrder(s, "1", 1, now - 4 * day, "1001", 2, 1);
        refund.refundamount = 59;

        // money so far: a top-up, commissions, a withdrawal
        Recharge r = new Recharge();
        r.id = newId();
        r.sn = "CZ" + r.id;
        r.userId = owner.id;
        r.goodsid = "r500";
        r.paytype = "1";
        r.amount = 1000;
        r.paid = true;
        r.created = now - 10 * day;
        recharges.add(r);
        record(owner.id, 0, 1, "余额转入", r.id, 1, 1000, r.created);
        owner.withdrawable = 568.5;
        record(owner.id, 0, 2, "销售佣金", received.orderno, 0, received.income, now - 5 * day);
        record(owner.id, 0, 2, "销售佣金", "", 2, 568.5 - received.income, now - 8 * day);

        Card c = new Card();
        c.cardid = "6222020200001234";
        c.userId = owner.id;
        c.mastername = "张乐";
        c.bankname = "工商银行";
        c.area = "北京";
        c.branchbank = "北京朝阳支行";
        c.images = "[]";
        cards.add(c);
        owner.defaultCardId = c.cardid;

        message(owner, 0, 0, "欢迎开店", "欢迎使用乐享店铺，祝您生意兴隆！", now - 2 * day);
        Msg pic = message(owner, 0, 1, "新品上架", "进口红酒新品上架，快去进货吧", now - day);
        pic.image = img("news");
        pic.detailspage = WAP + "tmpl/message/detail.html?id=" + pic.id;
        message(owner, 1, 0, "限时优惠", "本周精品进货九折", now - 3 * day);

        scans.add(new String[] { owner.id, "1002", String.valueOf(now - day) });

        categories.put("10", "粮油副食");
        categories.put("20", "酒水礼盒");
        categories.put("21", "南北干货");
        Promo p = new Promo();
        p.id = "1";
        p.type = "xianshi";
        p.title = "周末限时购";
        p.banner = "xianshi1.jpg";
        p.endtime = now + 3 * day;
        p.goods.add("2001");
        p.goods.add("1002");
        promos.add(p);

        // the owner also buys: an unpaid order in the upline's shop
        ShopOrder bought = shopOrder(uplineShop, "0", 0, now - 2 * 3600 * 1000L, "1002", 1, 0);
        bought.buyerId = owner.id;
        bought.buyer = owner.nickname;

        // discovery content: a master's article, posts with tags, a comment
        Master master = new Master();
        master.id = "3001";
        master.name = "米其林王师傅";
        master.title = "秋天吃什么米";
        master.subtitle = "三款好米的吃法";
        master.text = "新米上市，煮饭前泡半小时，米香更足。配一勺野生蜂蜜的甜品，秋天正好。";
        master.goodsIds.add("1001");
        master.goodsIds.add("1002");
        masters.put(master.id, master);
        tags.put("1", "好米");
        tags.put("2", "甜蜜生活");
        Post p1 = post("4001", downline, "收到的有机大米很香，煮粥特别好喝", now - 2 * day, "1001", "1");
        p1.shareurl = WAP + "tmpl/find/basksingle.html?id=" + p1.id;
        post("4002", upline, "蜂蜜配绿茶，下午茶刚刚好", now - day, "1002,1003", "2,1");
        Comment c1 = new Comment();
        c1.type = "1";
        c1.targetId = p1.id;
        c1.userId = upline.id;
        c1.text = "看着就好吃";
        c1.time = now - day;
        comments.add(c1);

        // more of the owner's purchases in the upline's shop: shipped, received, a return under way
        boughtBy(owner, shopOrder(uplineShop, "0", 2, now - 2 * day, "2003", 2, 0));
        boughtBy(owner, shopOrder(uplineShop, "0", 3, now - 6 * day, "1003", 1, 0));
        ShopOrder back = boughtBy(owner, shopOrder(uplineShop, "1", 1, now - 7 * day, "1001", 1, 1));
        back.refundtype = 1;
        back.refundamount = 59;

        sendChat(upline.id, owner.id, "你好，新到的红酒还有货吗？", now - 3 * 3600 * 1000L).read = true;
        sendChat(owner.id, upline.id, "有的，欢迎进货", now - 2 * 3600 * 1000L).read = true;
        sendChat(upline.id, owner.id, "好的，我明天来进货", now - 3600 * 1000L);
        sendChat(downline.id, owner.id, "请问怎么开通精品进货？", now - 1800 * 1000L);

        voucher(owner, "满减券", 10, "满100元可用", now + 30 * day, false);
        voucher(owner, "新人券", 5, "无门槛", now + 10 * day, false);
        voucher(owner, "满减券", 20, "满200元可用", now + 20 * day, true);
        voucher(owner, "节日券", 15, "满150元可用", now - day, false);
        owner.location = "北京";

        // the old micro shop: opening codes (the downline opened its shop with one of the owner's),
        // a newcomer without a shop, the platform's round of codes, a certificate the owner may make
        user("10003", "13300133000", "123456", "新朋友");
        for (int i = 1; i <= 5; i++) {
            OpenCode code = new OpenCode();
            code.code = "YQ100" + i;
            code.ownerId = owner.id;
            openCodes.add(code);
        }
        openCodes.get(0).userId = downline.id;
        openCodes.get(0).used = now - 20 * day;
        shops.get(downline.shopId).opened = now - 20 * day;
        s.opened = now - 60 * day;
        shopOrder(shops.get(downline.shopId), "0", 3, now - 3 * day, "1002", 2, 0);
        roundBegin = now - day;
        roundEnd = now + day;
        s.authorize = 1;
        s.authorizeDate = date(now, "yyyy年MM月dd日") + "至" + date(now + 365 * day, "yyyy年MM月dd日");
        s.authorizeLevel = "金牌经销商";
    }

    public OpenCode openCode(String code) {
        for (OpenCode c : openCodes) {
            if (c.code.equals(code)) {
                return c;
            }
        }
        return null;
    }

    /** Opens a shop for the user with an unused opening code: the code's owner becomes the upline. Null when it cannot. */
    public Shop openShop(User u, String code) {
        OpenCode c = openCode(code);
        if (shopOf(u) != null || c == null || c.userId != null || (c.holderId != null && !c.holderId.equals(u.id))) {
            return null;
        }
        c.userId = u.id;
        c.used = System.currentTimeMillis();
        if (c.ownerId != null) {
            u.uplineId = c.ownerId;
        }
        Shop s = shop(String.valueOf(20000 + shops.size()), u, u.nickname + "的小店");
        s.opened = c.used;
        return s;
    }

    /** A post with the pictures of these goods and these tags (ids separated by commas). */
    private Post post(String id, User u, String text, long time, String goodsIds, String tagIds) {
        Post p = new Post();
        p.id = id;
        p.userId = u.id;
        p.text = text;
        p.time = time;
        p.goodsIds.addAll(Arrays.asList(goodsIds.split(",")));
        p.tagIds.addAll(Arrays.asList(tagIds.split(",")));
        posts.put(id, p);
        return p;
    }

    /** Whether the user holds this favourite: kind 0 goods, 1 "shopid|goodsid" goods of a shop, 2 shop. */
    public boolean faved(User u, int kind, String id) {
        String[] ids = kind == 1 ? id.split("\\|") : new String[] { "0", id };
        return u != null && (kind == 2 ? fav(u, null, id) : fav(u, ids[1], ids[0])) != null;
    }

    private User user(String id, String mobile, String password, String nickname) {
        User u = new User();
        u.id = id;
        u.loginname = mobile;
        u.mobile = mobile;
        u.password = password;
        u.nickname = nickname;
        u.headimage = img("head");
        users.put(id, u);
        return u;
    }

    private Shop shop(String id, User owner, String name) {
        Shop s = new Shop();
        s.id = id;
        s.ownerId = owner.id;
        s.name = name;
        s.description = "";
        s.notice = "";
        s.icon = img("shop");
        s.logo = img("cover");
        owner.shopId = id;
        shops.put(id, s);
        return s;
    }

    private void goods(String id, String name, String type, double price, double market, double stockprice, double min,
            String gc, String tag) {
        Goods g = new Goods();
        g.id = id;
        g.name = name;
        g.image = img("goods" + id);
        g.type = type;
        g.price = price;
        g.marketprice = market;
        g.stockprice = stockprice;
        g.minprice = min;
        g.gcId = gc;
        g.tagId = tag;
        g.stock = 1000;
        goods.put(id, g);
    }

    public StockOrder stockOrder(User buyer, User supplier, String goodsid, int count, long time) {
        StockOrder o = new StockOrder();
        o.id = newId();
        o.sn = "JH" + date(time, "yyyyMMdd") + o.id;
        o.buyerId = buyer.id;
        o.supplierId = supplier == null ? null : supplier.id;
        o.goodsid = goodsid;
        o.count = count;
        o.unitprice = goods.get(goodsid).stockprice;
        o.amount = o.unitprice * count;
        o.created = time;
        stockOrders.add(0, o);
        return o;
    }

    /** A new order of the shop (an unpaid one: state 0), first in the orders. */
    public ShopOrder shopOrder(String shopId, long time) {
        ShopOrder o = new ShopOrder();
        o.orderno = "DD" + date(time, "yyyyMMdd") + newId();
        o.shopId = shopId;
        o.created = time;
        shopOrders.add(0, o);
        return o;
    }

    public ShopOrder shopOrder(Shop s, String refund, int state, long time, String goodsid, int count, int refundcount) {
        ShopOrder o = shopOrder(s.id, time);
        o.buyer = "买家" + o.orderno.substring(o.orderno.length() - 3);
        o.phone = "13600000" + o.orderno.substring(o.orderno.length() - 3);
        o.address = "北京市朝阳区建国路 " + o.orderno.substring(o.orderno.length() - 2) + " 号";
        o.refundState = refund;
        o.state = state;
        Line l = new Line();
        l.goodsid = goodsid;
        l.count = count;
        l.refundcount = refundcount;
        l.price = goods.get(goodsid).price;
        o.lines.add(l);
        o.income = Math.round(l.price * count * 10) / 100.0; // 10% commission
        return o;
    }

    private ShopOrder boughtBy(User buyer, ShopOrder o) {
        shopOrders.remove(o);
        shopOrders.add(o); // after the owner's shop orders seeded before
        o.buyerId = buyer.id;
        o.buyer = buyer.nickname;
        o.phone = buyer.mobile;
        return o;
    }

    private void voucher(User u, String name, double money, String condition, long end, boolean used) {
        Voucher v = new Voucher();
        v.id = newId();
        v.userId = u.id;
        v.name = name;
        v.money = money;
        v.condition = condition;
        v.end = end;
        v.used = used;
        vouchers.add(v);
    }

    public Msg message(User u, int type, int style, String title, String content, long time) {
        Msg m = new Msg();
        m.id = newId();
        m.userId = u.id;
        m.type = type;
        m.style = style;
        m.title = title;
        m.content = content;
        m.time = time;
        messages.add(0, m);
        return m;
    }
}
