/*
 * Drives the app's web screens by replaying what the served pages would do: alerts carrying
 * commands with fields split by "|:" or "|", and link clicks whose openmode parameter picks the
 * handling. Tests start either from the stock market's 普通商品 button or directly with market(). They
 * check toasts, started activities, URLs loaded back into the page and the model's shelf and
 * orders. Shares are checked through Tencent.SHARED, a list of bundles that grows with each share.
 */
package com.mileza.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.ui.GoodIntroductionActivity;
import com.mileza.ui.ProBatchPurchaseActivity;
import com.mileza.ui.ProGoodDetailActivity;
import com.mileza.ui.ProStockGoodsFirstPageActivity;
import com.mileza.ui.ProWebActivity;
import com.mileza.utils.SharePerferenceHelper;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The web market pages, the goods detail and the commands they send. */
public class WebMarketTest extends StockTestBase {

    /**
     * The web market's base URL; the page's actual url adds an appversion query to it.
     */
    private static final String MARKET = "http://market.example/";

    /** The web market as the stock market's 普通商品 button opens it after the first visit. */
    private ProWebActivity market() {
        // show is "no" here, while the first visit from the stock market passes "yes" for the
        // guide.
        return open(ProWebActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProWebActivity.class)
                .putExtra("url", MARKET).putExtra("show", "no").putExtra("title", "普通商品进货"));
    }

    private static NewTitleBar bar(Activity a) {
        return (NewTitleBar) a.findViewById(R.id.ib_shangjia);
    }

    /**
     * Records the list size, clicks the share option in the latest dialog, waits for the list to
     * grow and returns the newest bundle.
     */
    private static Bundle sharedToQQ() throws Exception {
        int before = Tencent.SHARED.size();
        ShadowDialog.getLatestDialog().findViewById(R.id.detail_titlebar).performClick(); // QQ
        waitUntil(() -> Tencent.SHARED.size() > before);
        return Tencent.SHARED.get(Tencent.SHARED.size() - 1);
    }

    @Test
    public void marketPagePutsGoodsOnTheShelfAndStocksInBatches() throws Exception {
        ProStockGoodsFirstPageActivity stock = stockMarket();
        stock.findViewById(R.id.share_order_top_commentBlock).performClick(); // 普通商品
        Intent i = started(ProWebActivity.class);
        assertEquals("yes", i.getStringExtra("show")); // the guide, on the first visit
        ProWebActivity web = open(ProWebActivity.class, i);
        String url = page(web).url;
        assertTrue(url.startsWith(MARKET + "?appversion="));
        // The served page's addToShop alert puts goods 1002 on the shelf, and the app answers the
        // page by loading a javascript: URL with the id.
        alert(web, alertIn(url, "addToShop"));
        toast("添加成功");
        assertNotNull(model.shelfItem(model.shopOf(owner()), "1002"));
        assertEquals("javascript:addToShopSuccessCallback('1002')", shadowOf(page(web)).getLastLoadedUrl());
        // Goods 1001 is already on the shelf, so the same command gives a different toast.
        alert(web, "addToShop|:1001");
        toast("该商品已在您的店铺中");
        // With flag 0, the title bar's right button is shown and opens the batch screen.
        alert(web, alertIn(url, "stockmessage")); // flag 0: the batch screen
        assertEquals(View.VISIBLE, web.findViewById(R.id.new_messagecenter_shopImg).getVisibility());
        bar(web).getRightView().performClick(); // 批量进货
        final ProBatchPurchaseActivity batch = open(ProBatchPurchaseActivity.class, started(ProBatchPurchaseActivity.class));
        waitUntil(() -> count(batch, R.id.webview_activity_area) == 3);
        int orders = model.stockOrders.size();
        // One click stocks every row: three rows give three new orders. The batch screen finishes
        // and the market page reloads once.
        batch.findViewById(R.id.bind_phone_titlebar).performClick();
        toast("进货成功");
        assertTrue(batch.isFinishing());
        assertEquals(orders + 3, model.stockOrders.size());
        assertEquals(1, shadowOf(page(web)).getReloadInvocations());
    }

    @Test
    public void pageCommandsDriveTheWebScreen() throws Exception {
        ProWebActivity web = market();
        // With flag 1, the same right button opens a window instead. Its confirm button creates
        // one order of 10 and reloads the page.
        alert(web, "stockmessage|:1|:20|:1"); // flag 1: the batch window
        bar(web).getRightView().performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_fast_stock_change) != null);
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(text(window, R.id.gv_fast_stock_good).startsWith("进口红酒 750ml\n本次代批 10 件"));
        window.findViewById(R.id.btn_fast_stock_change).performClick();
        toast("进货成功");
        assertEquals(10, model.stockOrders.get(0).count);
        assertEquals(1, shadowOf(page(web)).getReloadInvocations());

        web = market();
        // The relative page path in the command is joined to the wap host in the shared targetUrl.
        alert(web, "shareGoods|:1002|:0|:野生蜂蜜 500g|:http://img.shop.example/img/goods1002.png|:tmpl/product_detail.html?goods_id=1002|:0");
        Bundle goods = sharedToQQ();
        assertEquals("【野生蜂蜜 500g】抢购加急令！", goods.getString("title"));
        assertEquals("http://wap.example/tmpl/product_detail.html?goods_id=1002", goods.getString("targetUrl"));
        // The shop id and name are saved first; the shared title and link are built from these
        // values.
        SharePerferenceHelper.saveShopId("20001");
        SharePerferenceHelper.saveShopName("乐享小店");
        alert(web, "shareshop");
        bar(web).getRightView().performClick();
        Bundle shop = sharedToQQ();
        assertEquals("【乐享小店】大千世界，值此一点！", shop.getString("title"));
        // The link ends with the saved shop id and carries no token.
        String link = shop.getString("targetUrl"); // the shop page without the session token
        assertTrue(link.startsWith("http://wap.shop.example/tmpl/shop/shop.html?") && link.endsWith("&shopid=20001"));
        assertFalse(link.contains("token"));
        // A message command shows its text as a toast.
        alert(web, "message|已收藏|2");
        toast("已收藏");
        alert(web, "close");
        assertTrue(web.isFinishing());

        web = market();
        // With showexit false, the right button leaves the screen open; with true, it is labelled
        // 关闭 and finishes the screen.
        alert(web, "showexit|false");
        bar(web).getRightView().performClick();
        assertFalse(web.isFinishing());
        alert(web, "showexit|true");
        assertEquals("关闭", text(web, R.id.new_messagecenter_shopImg));
        bar(web).getRightView().performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void linksAreHandledByOpenmode() throws Exception {
        ProWebActivity web = market();
        // On the pages' host, openmode=0, like a link without openmode, opens a new web screen
        // with the URL unchanged. The same mode on another host starts nothing.
        link(web, "http://www.mileza.com/tmpl/team.html?openmode=0&a=1");
        assertEquals("http://www.mileza.com/tmpl/team.html?openmode=0&a=1", started(ProWebActivity.class).getStringExtra("url"));
        link(web, "http://www.mileza.com/tmpl/help.html");
        started(ProWebActivity.class);
        link(web, "http://other.example/x.html?openmode=0");
        settle(50);
        assertNull(nextStarted());
        // openmode=1 loads in the same page, with the appversion query appended.
        link(web, "http://www.mileza.com/tmpl/list.html?openmode=1");
        assertTrue(shadowOf(page(web)).getLastLoadedUrl().startsWith("http://www.mileza.com/tmpl/list.html?openmode=1&appversion="));
        // openmode=3 opens the goods detail with the goods id and shop id "0".
        link(web, "http://www.mileza.com/tmpl/product_detail.html?openmode=3&goods_id=1002");
        Intent detail = started(ProGoodDetailActivity.class);
        assertEquals("1002", detail.getStringExtra(ProGoodDetailActivity.param_good_id));
        assertEquals("0", detail.getStringExtra("shopid"));
        // openmode=2 closes the web screen.
        link(web, "http://www.mileza.com/tmpl/back.html?openmode=2");
        assertTrue(web.isFinishing());
    }

    @Test
    public void goodsDetailStocksTheGoodsAndTellsTheMarket() throws Exception {
        ProWebActivity web = market();
        link(web, "http://www.mileza.com/tmpl/product_detail.html?openmode=3&goods_id=1002");
        Intent di = started(ProGoodDetailActivity.class);
        ProGoodDetailActivity detail = open(ProGoodDetailActivity.class, di);
        // The goods page's goodsdetails alert makes the detail screen offer 免费进货.
        alert(detail, alertIn(page(detail).url, "goodsdetails")); // the goods page: can be stocked
        Button stock = (Button) detail.findViewById(R.id.tv4_shelf_manage);
        assertEquals("免费进货", stock.getText().toString());
        // openmode=4 opens the introduction screen with ispurchase "0".
        link(detail, "http://www.mileza.com/tmpl/product_intro.html?openmode=4&goods_id=1002");
        Intent ii = started(GoodIntroductionActivity.class);
        assertEquals("0", ii.getStringExtra("ispurchase"));
        GoodIntroductionActivity intro = open(GoodIntroductionActivity.class, ii);
        final Button introStock = (Button) intro.findViewById(R.id.tv4_shelf_manage);
        introStock.performClick(); // 免费进货
        // Stocking from the introduction screen turns its button to 已进货 and puts 1002 on the
        // shelf.
        waitUntil(() -> "已进货".equals(introStock.getText().toString()));
        assertNotNull(model.shelfItem(model.shopOf(owner()), "1002"));
        intro.onBackPressed();
        // Results are handed up by hand: the introduction's result updates the detail button, and
        // the detail's result makes the market call addToShopSuccessCallback.
        shadowOf(detail).receiveResult(ii, Activity.RESULT_OK, shadowOf(intro).getResultIntent());
        assertEquals("已进货", stock.getText().toString());
        detail.onBackPressed();
        shadowOf(web).receiveResult(di, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals("javascript:addToShopSuccessCallback('1002')", shadowOf(page(web)).getLastLoadedUrl());
    }
}
