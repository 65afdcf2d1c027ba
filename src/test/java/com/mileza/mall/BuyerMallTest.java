/*
 * Drives a buyer through the mall under Robolectric: from the logged-in owner's home, through a
 * system message's link into the mall's WebView, then to a category, a search, a goods detail,
 * favourites, the cart and checkout with WeChat pay. The helpers mall() and goods(id) move between
 * screens by clicking views and by handing URLs straight to each WebView's client through
 * shouldOverrideUrlLoading, as if a link had been tapped. Each step is checked on two sides: the
 * app's views, toasts and started intents, and the server model's favs, cart, shelf and orders.
 * The pages' JavaScript bridges are called directly, by cast or by reflection, to stand for what
 * the pages would call. The @After hook clears the pay answer so it cannot carry into the next
 * test.
 */
package com.mileza.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.AppTestBase;
import com.mileza.R;
import com.mileza.enjoylife.wxapi.WXPayEntryActivity;
import com.mileza.server.Model;
import com.mileza.ui.ConfirmPayActivity;
import com.mileza.ui.GoodDetailActivity;
import com.mileza.ui.GouwucheActivity;
import com.mileza.ui.MainActivity;
import com.mileza.ui.MallActivity;
import com.mileza.ui.MallSecondsActivity;
import com.mileza.ui.ProIndexActivity;
import com.mileza.ui.ProWebActivity;
import com.mileza.ui.ShelfActivity;
import com.mileza.ui.StaticWebpageActivity;
import com.mileza.ui.SystemMessageActivity;
import com.mileza.ui.WebActivity;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;
import com.mileza.module.Items_type0;
import com.mileza.webviewinterface.WXPayInterface;
import com.mileza.webviewinterface.WebInterface;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The buyer mall from the start: a system message's link to the mall, a category, a search, a goods item, favourites, the cart and checkout. */
public class BuyerMallTest extends AppTestBase {


    /**
     * Depth-first search that returns the first view of class cls, testing the root before its
     * children and the children in index order, or null when nothing matches; the unchecked cast
     * is sound because isInstance has just passed.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Finds the first WebView anywhere in the activity's window, so a test can reach the page an
     * activity hosts without knowing its layout ids.
     */
    static WebView web(Activity a) {
        return find(a.getWindow().getDecorView(), WebView.class);
    }

    /** Logs the owner in, opens 消息 and the picture message, and follows its link to the mall (the wap home). */
    private MainActivity mall() throws Exception {
        ProIndexActivity home = open(ProIndexActivity.class, logInOwner());
        // This side-nav click is what starts the message list; the next line opens the intent that
        // click started.
        home.findViewById(R.id.sidenav_muying).performClick();
        SystemMessageActivity msgs = open(SystemMessageActivity.class, started(SystemMessageActivity.class));
        ListView lv = ((PullToRefreshListView) msgs.findViewById(R.id.system_message_list)).getRefreshableView();
        // Counts only data rows, because the pull-to-refresh ListView puts header and footer views
        // into its adapter's count; an adapter count of 4 with one header and one footer gives the
        // 2 messages expected.
        waitUntil(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
        // The list is measured and laid out by hand at 480 by 2000 px so that it builds its row
        // views; getChildAt only returns rows that exist after layout.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 2000);
        // The first data row's child index is the header count minus the first visible position;
        // with one header and position 0 that is child 1, the first message.
        lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()).performClick();
        StaticWebpageActivity page = open(StaticWebpageActivity.class, started(StaticWebpageActivity.class));
        WebView web = web(page);
        // Hands the wap home URL to the message page's client as a tapped link would, which must
        // start MainActivity, opened on the next line.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Model.WAP + "wap/");
        return open(MainActivity.class, started(MainActivity.class));
    }

    /**
     * Goods 2001 is the default item the mall's category 20 leads to.
     */
    private GoodDetailActivity goods() throws Exception {
        return goods("2001");
    }

    /** The mall, a category in its first tab, and a goods item from there. */
    private GoodDetailActivity goods(String id) throws Exception {
        WebView tab = web(mall());
        // Category first, then the goods link built from goodDetailTemp plus the id, both through
        // the first tab's client, in the order a user would tap them.
        shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, Model.WAP + "wap/tmpl/product_list.html?gc_id=20");
        shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, GoodDetailActivity.goodDetailTemp + id);
        GoodDetailActivity detail = open(GoodDetailActivity.class, started(GoodDetailActivity.class));
        // The like button becoming clickable is taken as the sign that the goods detail has
        // loaded, so callers never click before the goods state is in.
        waitUntil(() -> detail.findViewById(R.id.ib_go_like).isClickable());
        return detail;
    }

    @After
    public void noMoreAnswers() {
        // Tests that set a pay answer leave it set, so it is cleared after every test.
        WXAPIFactory.payAnswer = null;
    }

    @Test
    public void messageLinkOpensTheMallWhoseTabsOpenACategoryAndAGoodsItem() throws Exception {
        MainActivity main = mall();
        WebView tab = web(main);
        // The mall tab loads the wap index with a query string, and that query must carry the
        // stored login token.
        assertTrue(shadowOf(tab).getLastLoadedUrl().startsWith("http://wap.shop.example/wap/index.html?"));
        assertTrue(shadowOf(tab).getLastLoadedUrl().contains("&token=" + SharePerferenceHelper.getToken()));
        BadgeView unread = find(main.findViewById(R.id.message_box_listViewId), BadgeView.class);
        // The expected badge text is computed from the model for user 10001 rather than written as
        // a constant, so it follows whatever messages the model holds.
        String count = String.valueOf(server.model().unreadMessages(server.model().users.get("10001")));
        waitUntil(() -> unread.isShown() && unread.getText().toString().equals(count));

        // A category link stays in the same tab: it is reloaded there with an appversion parameter
        // appended instead of starting another screen.
        shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, Model.WAP + "wap/tmpl/product_list.html?gc_id=20");
        assertTrue(shadowOf(tab).getLastLoadedUrl().startsWith(Model.WAP + "wap/tmpl/product_list.html?gc_id=20&appversion="));
        shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, GoodDetailActivity.goodDetailTemp + "2001");
        assertEquals("2001", started(GoodDetailActivity.class).getStringExtra(GoodDetailActivity.param_good_id));

        // An empty keyword is refused with a toast; a padded keyword is trimmed, so " 红酒 " becomes
        // "红酒" in both the title and the search URL.
        EditText search = (EditText) main.findViewById(R.id.shelf_manage_list_item_content);
        main.findViewById(R.id.shelf_manage_list_item_sellcount).performClick();
        assertEquals("关键词不能为空！", ShadowToast.getTextOfLatestToast());
        search.setText(" 红酒 ");
        main.findViewById(R.id.shelf_manage_list_item_sellcount).performClick();
        Intent found = started(WebActivity.class);
        assertEquals("红酒", found.getStringExtra("title"));
        assertEquals("http://wap.shop.example/wap/tmpl/product_list.html?keyword=红酒", found.getStringExtra("url"));
        WebView results = web(open(WebActivity.class, found));
        // the page's add-to-shop through mallInterface: a reason, then the goods is on the owner's shelf
        ((WebInterface) shadowOf(results).getJavascriptInterface("mallInterface")).addToShop("1002");
        // The pause lets the reason dialog appear before it is read as the latest dialog.
        settle(50);
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.tv_msd_apply_third)).setText("好卖");
        reason.findViewById(R.id.btn_msd_apply_five).performClick();
        waitUntil(() -> !reason.isShowing());
        Model.User owner = server.model().users.get("10001");
        assertNotNull(server.model().shelfItem(server.model().shopOf(owner), "1002"));
        settle(50); // WebPage takes links once laid out
        // The result page is fetched from the test server at its first-page URL, and the href of
        // the 2001 link is taken from it, so the URL handed to the client is one the page really
        // offers.
        Matcher item = Pattern.compile("href='([^']*goods_id=2001)'").matcher(fetch(WebUtil.toUrlForFirstPage(found.getStringExtra("url"))));
        assertTrue(item.find());
        shadowOf(results).getWebViewClient().shouldOverrideUrlLoading(results, item.group(1)); // a goods item of the results
        // The started ProWebActivity's url is fetched and must hold the "goodsdetails|:" marker,
        // showing it leads to a goods detail page.
        assertTrue(fetch(started(ProWebActivity.class).getStringExtra("url")).contains("goodsdetails|:"));

        main.findViewById(R.id.quanbuDingDanImgId).performClick(); // the bottom banner's 购物车
        // Only the start of the cart screen is checked here; the cart's own behaviour is covered
        // by a later test.
        started(GouwucheActivity.class);
    }

    /** MallActivity and MallSecondsActivity, which nothing in the first commit starts: their lists and what a tap opens. */
    @Test
    public void mallAndSecondLevelPagesListTheModelsCategoriesAndSales() throws Exception {
        // Both activities are opened with an empty intent, which is enough for them to load their
        // lists from the model.
        MallActivity mall = open(MallActivity.class, new Intent());
        ListView malls = (ListView) mall.findViewById(R.id.lv_mall);
        ListView hots = (ListView) mall.findViewById(R.id.lv_fenlei);
        waitUntil(() -> malls.getAdapter() != null && hots.getAdapter() != null);
        assertEquals(4, malls.getAdapter().getCount()); // three categories, one sale
        assertEquals(3, hots.getAdapter().getCount());
        // Row 1 of the hot list is category 20; tapping its label starts ShelfActivity with gc_id
        // 20.
        View hot = hots.getAdapter().getView(1, null, hots);
        assertEquals("酒水礼盒", ((TextView) hot.findViewById(R.id.tv_fenlei)).getText().toString());
        hot.findViewById(R.id.tv_fenlei).performClick();
        assertEquals("20", started(ShelfActivity.class).getStringExtra("gc_id"));
        // Row 3 of the mall list is the sale, so its tap starts ShelfActivity with type xianshi
        // and the sale's id 1 instead of a gc_id.
        malls.getAdapter().getView(3, null, malls).findViewById(R.id.iv_mall_type_1).performClick();
        Intent sale = started(ShelfActivity.class);
        assertEquals("xianshi", sale.getStringExtra("type"));
        assertEquals("1", sale.getStringExtra("id"));

        MallSecondsActivity second = open(MallSecondsActivity.class, new Intent().putExtra("type", "20"));
        ListView sections = (ListView) second.findViewById(R.id.lv_second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // it asks after a second
        waitUntil(() -> sections.getAdapter() != null);
        assertEquals(2, sections.getAdapter().getCount()); // the category, and the sale holding 2001
        // Each section row holds a nested ListView; its first item's tap must lead to the same
        // category 20 shelf.
        ListView items = (ListView) sections.getAdapter().getView(0, null, sections).findViewById(R.id.nc_item_second_lv);
        items.getAdapter().getView(0, null, items).findViewById(R.id.iv_shop_type_0).performClick();
        assertEquals("20", started(ShelfActivity.class).getStringExtra("gc_id"));
    }

    @Test
    public void aHotRowShowsEitherTheCountdownOrTheLongTermLabel() throws Exception {
        MallActivity mall = open(MallActivity.class, new Intent());
        ListView hots = (ListView) mall.findViewById(R.id.lv_fenlei);
        waitUntil(() -> hots.getAdapter() != null);
        // Rows are bound through the adapter's getView and fed the previous row back as
        // convertView, so each rebind must reset what the earlier bind showed or hid.
        ListView goods = (ListView) hots.getAdapter().getView(1, null, hots).findViewById(R.id.lv_icon_fenlei);
        View row = goods.getAdapter().getView(0, null, goods); // 2001, on sale
        assertEquals(View.GONE, row.findViewById(R.id.lv_fenlei).getVisibility());
        row = goods.getAdapter().getView(1, row, goods); // 2002, the same row again
        assertEquals(View.GONE, row.findViewById(R.id.tv_msjx).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.lv_fenlei).getVisibility());

        // the row counts down to the sale's end; bound again, it counts only the new item's time
        ((Items_type0) goods.getAdapter().getItem(1)).setEndtime(String.valueOf(System.currentTimeMillis() / 1000 + 3));
        row = goods.getAdapter().getView(1, row, goods); // 2002, ending in 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        row = goods.getAdapter().getView(0, row, goods); // 2001, ending in 3 days
        // Forty steps of 100 ms run 4 s of simulated time; if the 3 s countdown from the earlier
        // bind still wrote to this row, the text would no longer match the 3-day pattern.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String left = ((TextView) row.findViewById(R.id.tv_bkfq)).getText().toString();
            assertTrue(left, left.matches("3天00:00:00|2天23:5.*")); // up to 4 s short of the 3 days
        }
    }

    @Test
    public void aSaleRowBoundAgainCountsDownOnlyItsNewSale() throws Exception {
        // A second sale, id 2, is added before the activity opens so that it appears after the
        // first one.
        Model.Promo daily = new Model.Promo();
        daily.id = "2";
        daily.type = "xianshi";
        // The model keeps this endtime in milliseconds; 24 h ahead makes a countdown clearly
        // distinct from the first sale's 3 days.
        daily.endtime = System.currentTimeMillis() + 24 * 3600 * 1000L;
        daily.goods.add("2001");
        server.model().promos.add(daily);
        MallActivity mall = open(MallActivity.class, new Intent());
        ListView malls = (ListView) mall.findViewById(R.id.lv_mall);
        waitUntil(() -> malls.getAdapter() != null);
        // Index 4 is the new sale: three categories, the first sale at 3, then this one.
        View row = malls.getAdapter().getView(4, null, malls); // the sale ending in a day
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        row = malls.getAdapter().getView(3, row, malls); // the same row again: the sale ending in 3 days
        // Two seconds of simulated time; any text from the one-day countdown would fail the 3-day
        // pattern.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String left = ((TextView) row.findViewById(R.id.tv_shop_endTime)).getText().toString();
            assertTrue(left, left.matches("3天00:00:00|2天23:5.*"));
        }
    }

    @Test
    public void aSaleWithoutATypeOpensItsShelf() throws Exception {
        // The first sale loses its type, so its tap has only the id to go on.
        server.model().promos.get(0).type = null;
        MallSecondsActivity second = open(MallSecondsActivity.class, new Intent().putExtra("type", "20"));
        ListView sections = (ListView) second.findViewById(R.id.lv_second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(() -> sections.getAdapter() != null);
        // Section 1 is the sale; its first item's tap must start ShelfActivity with the sale's id
        // 1.
        ListView items = (ListView) sections.getAdapter().getView(1, null, sections).findViewById(R.id.nc_item_second_lv);
        items.getAdapter().getView(0, null, items).findViewById(R.id.iv_shop_type_0).performClick();
        assertEquals("1", started(ShelfActivity.class).getStringExtra("id"));
    }

    @Test
    public void goodsStateComesFromTheModel() throws Exception {
        Model model = server.model();
        // Stock 0 and an existing favourite for user 10001 are set in the model before the detail
        // opens, so both states must come from the server's answer.
        model.goods.get("2001").stock = 0;
        Model.Fav fav = new Model.Fav();
        fav.userId = "10001";
        fav.goodsid = "2001";
        fav.shopid = "0";
        model.favs.add(fav);
        GoodDetailActivity detail = goods();
        TextView buy = (TextView) detail.findViewById(R.id.join_buy);
        // A sold-out item disables the buy button and labels it 已售罄.
        waitUntil(() -> !buy.isEnabled());
        assertEquals("已售罄", buy.getText().toString());
        assertEquals("已添加", ((TextView) detail.findViewById(R.id.stock)).getText().toString()); // on the owner's shelf
        detail.findViewById(R.id.ib_go_like).performClick(); // faved already: this takes it back
        waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(model.favs.isEmpty());
    }

    @Test
    public void ownerPutsAMallGoodsItemOnTheShelf() throws Exception {
        // Goods 1002 shows the 上架 button to the owner; after the reason dialog it must read 已添加
        // and stay disabled so it cannot be added twice.
        Button stock = (Button) goods("1002").findViewById(R.id.stock);
        stock.performClick(); // 上架, shown to a shop owner
        Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.dialog_button_reason).performClick();
        waitUntil(() -> !reason.isShowing());
        assertEquals("已添加", stock.getText().toString());
        assertFalse(stock.isEnabled());
    }

    @Test
    public void theFirstGoodsItemPutOnTheShelfIsSavedWhenNoIdsAreStored() throws Exception {
        GoodDetailActivity detail = goods("1002");
        waitUntil(() -> !SharePerferenceHelper.sp.getString("goodsids", "").isEmpty()); // the shop status is in
        // Removing the stored ids makes the add path start from nothing; the single id must then
        // be saved as a JSON array holding only "1002".
        SharePerferenceHelper.sp.edit().remove("goodsids").commit();
        detail.findViewById(R.id.stock).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.dialog_button_reason).performClick();
        waitUntil(() -> !reason.isShowing());
        assertEquals("[\"1002\"]", SharePerferenceHelper.sp.getString("goodsids", ""));
    }

    @Test
    public void goodsItemIsFavouritedAndAddedToTheCart() throws Exception {
        GoodDetailActivity detail = goods();
        Model model = server.model();
        // The like button toggles: the first tap adds a favourite for 2001, the second removes it,
        // each confirmed by its toast and by the model.
        detail.findViewById(R.id.ib_go_like).performClick();
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2001", model.favs.get(0).goodsid);
        detail.findViewById(R.id.ib_go_like).performClick();
        waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(model.favs.isEmpty());

        // Adding to the cart creates one server cart line owned by 10001 and raises the locally
        // stored piece count to 1 before the confirm dialog shows.
        detail.findViewById(R.id.join_buy).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(1, model.cart.size());
        assertEquals("2001", model.cart.get(0).goodsid);
        assertEquals("10001", model.cart.get(0).owner);
        assertEquals(1, SharePerferenceHelper.getCartGoodsCount());
        // The dialog's OK button leads to the cart screen.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_button_ok).performClick();
        started(GouwucheActivity.class);
    }

    @Test
    public void cartShowsTheTotalRemovesAndSettlesTheChosenLines() throws Exception {
        GoodDetailActivity detail = goods();
        Model model = server.model();
        detail.findViewById(R.id.join_buy).performClick();
        waitUntil(() -> model.cart.size() == 1);
        detail.findViewById(R.id.ib_go_buy).performClick();
        GouwucheActivity cart = open(GouwucheActivity.class, started(GouwucheActivity.class));
        WebView page = web(cart);
        // The cart page is loaded from cartUrlTemp with a query that carries the login token.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(GoodDetailActivity.cartUrlTemp + "?"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("&token=" + SharePerferenceHelper.getToken()));

        // the page's side: the chosen lines' total, then its answers to the bar's buttons
        Object js = shadowOf(page).getJavascriptInterface("android");
        // The bridge's class is not named here, so its methods are found by reflection;
        // setAccessible lets invoke work even if that class is not public.
        Method setPrice = js.getClass().getMethod("setPrice", float.class);
        Method setCartId = js.getClass().getMethod("setCartId", String.class, int.class);
        setPrice.setAccessible(true);
        setCartId.setAccessible(true);
        BadgeView badge = find((View) cart.findViewById(R.id.quanbuDingDanImgId).getParent(), BadgeView.class);
        // The model's count is raised to 3 before setPrice, and the badge must then show 3, so the
        // badge follows the cart's pieces, not the price.
        model.cart.get(0).count = 3;
        setPrice.invoke(js, 198f);
        waitUntil(() -> badge.isShown() && badge.getText().toString().equals("3")); // the cart's pieces
        assertEquals(View.VISIBLE, cart.findViewById(R.id.gouwuche_price_bar).getVisibility());
        // A float total of 198 is shown as "198.0".
        assertEquals("198.0", ((TextView) cart.findViewById(R.id.gouwuche_price)).getText().toString());

        // The page's answer lists chosen lines as the cart id, a bar, then a count of 1.
        String line = model.cart.get(0).id + "|1";
        // Settle and delete both ask the page for the chosen lines with getCartId; the second
        // argument is 1 for settle and 0 for delete, and the page answers through setCartId with
        // that same flag.
        cart.findViewById(R.id.gouwuche_settle).performClick();
        assertEquals("javascript:getCartId('android',1)", shadowOf(page).getLastLoadedUrl());
        // An empty answer is refused with a toast, and nothing is started.
        setCartId.invoke(js, "", 1);
        waitUntil(() -> "没有选择的商品".equals(ShadowToast.getTextOfLatestToast()));
        setCartId.invoke(js, line, 1);
        // A real answer starts checkout at orderUrlTemp with ifcart=1 and the lines as cart_id.
        assertTrue(started(ConfirmPayActivity.class).getStringExtra("url").startsWith(GoodDetailActivity.orderUrlTemp + "?ifcart=1&cart_id=" + line + "&"));

        cart.findViewById(R.id.gouwuche_delete).performClick();
        assertEquals("javascript:getCartId('android',0)", shadowOf(page).getLastLoadedUrl());
        // The delete answer removes the line on the server and hides the badge once the cart is
        // empty.
        setCartId.invoke(js, line, 0);
        waitUntil(() -> model.cart.isEmpty() && !badge.isShown());
        // A zero total hides the price bar; the pause lets the bar update before it is checked.
        setPrice.invoke(js, 0f);
        settle(200);
        assertEquals(View.GONE, cart.findViewById(R.id.gouwuche_price_bar).getVisibility());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://wapapp.shop.example/wap/"); // the empty cart's 去逛逛
        started(MainActivity.class);
        // The banner button starts MainActivity again; its singleTask launch mode, read from the
        // package manager, makes that reach the running mall rather than a new one.
        cart.findViewById(R.id.tv_dialog_signin_experience).performClick(); // the bottom banner's 享受生活
        Intent again = started(MainActivity.class); // the running mall gets it in onNewIntent
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, cart.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
    }

    @Test
    public void checkoutOpensFromTheSettleGoesBackAndPaysItsOrderWithWeChat() throws Exception {
        GoodDetailActivity detail = goods();
        Model model = server.model();
        detail.findViewById(R.id.join_buy).performClick();
        waitUntil(() -> model.cart.size() == 1);
        detail.findViewById(R.id.ib_go_buy).performClick();
        // The cart is opened with one line in it, only to reach its bridge.
        WebView cart = web(open(GouwucheActivity.class, started(GouwucheActivity.class)));
        Object js = shadowOf(cart).getJavascriptInterface("android");
        Method setCartId = js.getClass().getMethod("setCartId", String.class, int.class);
        setCartId.setAccessible(true);
        setCartId.invoke(js, model.cart.get(0).id + "|1", 1); // the cart page's answer to 结算
        Intent toPay = started(ConfirmPayActivity.class);
        ConfirmPayActivity pay = open(ConfirmPayActivity.class, toPay);
        WebView page = web(pay);
        // Checkout loads exactly the URL the settle answer passed in.
        assertEquals(toPay.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());

        pay.findViewById(R.id.lv_my_vouchers).performClick(); // back, on the checkout page: the page decides
        // On the checkout page, back asks the page through checkReturn and leaves the activity
        // open; the page answers with a link to the wap home, which starts MainActivity and
        // finishes checkout.
        assertEquals("javascript:checkReturn()", shadowOf(page).getLastLoadedUrl());
        assertTrue(!pay.isFinishing());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://wapapp.mall.example/wap/");
        started(MainActivity.class);
        assertTrue(pay.isFinishing());

        // Any URL other than the checkout page makes back close the activity at once.
        ConfirmPayActivity other = open(ConfirmPayActivity.class, new Intent().putExtra("url", Model.WAP + "wap/tmpl/member/address.html"));
        other.findViewById(R.id.lv_my_vouchers).performClick(); // back, on any other page: closes
        assertTrue(other.isFinishing());

        // the page takes the lines into an unpaid order and pays it with WeChat
        pay = open(ConfirmPayActivity.class, toPay);
        // The fetched checkout page holds an android.weixinPay call with three word arguments; the
        // second is used as the key to look the new order up in the model.
        Matcher call = Pattern.compile("android.weixinPay\\('(\\w+)','(\\w+)','(\\w+)'\\)").matcher(fetch(toPay.getStringExtra("url")));
        assertTrue(call.find());
        Model.ShopOrder order = model.shopOrder(call.group(2));
        // Fetching the checkout page has moved the lines into an order, emptying the cart and
        // leaving the order unpaid in state 0.
        assertTrue(model.cart.isEmpty());
        assertEquals(0, order.state);
        // The model is set to take the payment and the pay SDK to answer ERR_OK, so the whole pay
        // path ends in success.
        model.bankPays = true;
        WXAPIFactory.payAnswer = BaseResp.ErrCode.ERR_OK;
        ((WXPayInterface) shadowOf(web(pay)).getJavascriptInterface("android")).weixinPay(call.group(1), call.group(2), call.group(3));
        open(WXPayEntryActivity.class, started(WXPayEntryActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // it asks the server a second later
        // After the server check the app returns to the mall, closes checkout, and the order moves
        // to state 1.
        started(MainActivity.class);
        assertTrue(pay.isFinishing());
        assertEquals(1, order.state);
        // The buyer's order list of type 2, fetched with the token, must now include the paid
        // order's number.
        assertTrue(fetch(WebUtil.toUrl("orders", WebUtil.MESSAGE_BOX_MODULE, null) + "&type=2&token=" + SharePerferenceHelper.getToken())
                .contains(order.orderno)); // the buyer's orders to receive
    }
}
