/*
 * Drives the owner's sell screen through its list actions. Each test checks what the list shows,
 * through ids(), and what the server model holds afterwards. Every test starts from sellScreen().
 * honeyOnShelf adds goods 1002 and fixes creation times, so the time sort has a known order. When
 * an action starts another screen, the test opens that screen from the intent it was started with.
 * Where the screen hands data back, its result intent is delivered to the sell screen, which then
 * reloads its list.
 */
package com.mileza.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mileza.R;
import com.mileza.server.Model;
import com.mileza.ui.ProCommodityGoddsActivity;
import com.mileza.ui.ProGoodDetailActivity;
import com.mileza.ui.ProSearchSellGoodsActivity;
import com.mileza.ui.ProSellBatchOprationActivity;
import com.mileza.ui.ProSellGoodsActivity;
import com.mileza.wheel.widget.WheelView;

import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The goods I sell: sorting, the type filter, price, taking off sale, batch, search, the rows' pages. */
public class SellGoodsTest extends SellTestBase {

    /**
     * Looks up shop 20001 in the model on every call, so goods that the server has removed are
     * seen when the test reads it again.
     */
    private Model.Shop shop() {
        return model.shops.get("20001");
    }

    /** A third goods on the shelf, so that each group has two rows to order. */
    private void honeyOnShelf() {
        // Owner 10001 shelves goods 1002 straight in the model, so the first load of the sell
        // screen already lists it.
        model.putOnShelf(model.users.get("10001"), model.goods.get("1002"));
        long now = System.currentTimeMillis();
        // Goods are listed oldest first. Entry i is created (10 - i) minutes ago: 2001 ten
        // minutes, 1001 nine, 2002 eight and 1002 seven. Newest first therefore gives 1002 1001 in
        // group 0 and 2002 2001 in group 1.
        String[] newestLast = { "2001", "1001", "2002", "1002" };
        for (int i = 0; i < newestLast.length; i++) {
            model.shelfItem(shop(), newestLast[i]).created = now - (10 - i) * 60000L;
        }
    }

    /**
     * Clicks a control on the sell screen, then settles for 300 so the list is in its new order
     * before the test reads it.
     */
    private static void tap(ProSellGoodsActivity sell, int id) throws Exception {
        sell.findViewById(id).performClick();
        settle(300);
    }

    @Test
    public void sortsAndFilters() throws Exception {
        honeyOnShelf();
        ProSellGoodsActivity sell = sellScreen();
        // first by sales, most first; a second tap flips the order
        assertEquals("[0] 1001 1002[1] 2001 2002", ids(list(sell)));
        // Only the order inside each group changes. Groups 0 and 1 keep their places.
        tap(sell, R.id.activity_trading_detail_tv_cardno);
        assertEquals("[0] 1002 1001[1] 2002 2001", ids(list(sell)));
        // Price order is told apart from flipped sales order by group 1 only: here it is 2001
        // 2002, there it was 2002 2001.
        tap(sell, R.id.activity_trading_detail_tv_arrivalamount); // price, highest first
        assertEquals("[0] 1002 1001[1] 2001 2002", ids(list(sell)));
        // A second tap on price reverses the order to lowest first.
        tap(sell, R.id.activity_trading_detail_tv_arrivalamount);
        assertEquals("[0] 1001 1002[1] 2002 2001", ids(list(sell)));
        // Newest first matches the creation times set in honeyOnShelf.
        tap(sell, R.id.activity_trading_detail_tv_state_text); // time, newest first
        assertEquals("[0] 1002 1001[1] 2002 2001", ids(list(sell)));

        // the type wheel: 精品商城 only, then all again
        sell.findViewById(R.id.activity_xun_xian_lv).performClick();
        // The type picker is the latest dialog. Its wheel is set directly to item 2, and then the
        // confirm button is tapped.
        Dialog types = ShadowDialog.getLatestDialog();
        ((WheelView) types.findViewById(R.id.personal_message_list_item_head)).setCurrentItem(2);
        types.findViewById(R.id.personalChat_tv_send).performClick();
        settle(300);
        // Wheel item 2 leaves only group 1, and the header label shows 精品商城.
        assertEquals("[1] 2002 2001", ids(list(sell)));
        assertEquals("精品商城", text(sell.findViewById(android.R.id.content), R.id.addbankcardTitle));
        sell.findViewById(R.id.activity_xun_xian_lv).performClick();
        ((WheelView) types.findViewById(R.id.personal_message_list_item_head)).setCurrentItem(0);
        types.findViewById(R.id.personalChat_tv_send).performClick();
        settle(300);
        // Wheel item 0 brings back both groups, still in the time order chosen before the filter.
        assertEquals("[0] 1002 1001[1] 2002 2001", ids(list(sell)));
    }

    @Test
    public void changesPriceNotUnderTheMinimum() throws Exception {
        ProSellGoodsActivity sell = sellScreen();
        // The row view is kept so its price label can be read again after the change.
        View rice = row(list(sell), "1001");
        rice.findViewById(R.id.activity_system_message_tv_title).performClick(); // 改价
        // Waits until the latest dialog is the price dialog, which is recognised by its input
        // field.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.findgood_comment_lv) != null);
        Dialog price = ShadowDialog.getLatestDialog();
        assertEquals("最低售价：￥49.00", text(price.getWindow().getDecorView(), R.id.findgood_comment_list_titlebar));
        EditText field = (EditText) price.findViewById(R.id.findgood_comment_lv);
        // 48.99 is one cent below the 49.00 minimum. The app answers with a toast, clears the
        // field and leaves the model's price at 59.
        field.setText("48.99");
        price.findViewById(R.id.findgood_comment_tv_empty).performClick();
        toast("售价不能低于进货价");
        assertEquals("", field.getText().toString());
        assertEquals(59, model.shelfItem(shop(), "1001").price, 0);

        // 66.5 is above the minimum. The model stores it, and the same row view shows it with two
        // decimals as 66.50.
        field.setText("66.5");
        price.findViewById(R.id.findgood_comment_tv_empty).performClick();
        toast("改价成功");
        assertEquals(66.5, model.shelfItem(shop(), "1001").price, 0);
        assertEquals("售价：￥66.50", text(rice, R.id.view_star_shop_tv_price_2));
    }

    @Test
    public void takesGoodsOffSaleOneOrMany() throws Exception {
        honeyOnShelf();
        // With 1003 also shelved, deleting 1003 must leave the same four goods that the sorting
        // test starts from.
        model.putOnShelf(model.users.get("10001"), model.goods.get("1003"));
        ProSellGoodsActivity sell = sellScreen();
        row(list(sell), "1003").findViewById(R.id.activity_system_message_tv_time).performClick(); // 删除
        // The tv_msd_apply_second button of the confirmation dialog confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_msd_apply_second).performClick();
        toast("删除成功");
        assertNull(model.shelfItem(shop(), "1003"));
        assertEquals("[0] 1001 1002[1] 2001 2002", ids(list(sell)));

        // 批量操作: the crazy-buy goods, both chosen, deleted together
        ListView l = list(sell);
        // Position 0 of the ListView's own adapter is its header view, not a goods row. The batch
        // control in that header opens the batch screen.
        l.getAdapter().getView(0, null, l).findViewById(R.id.view_scan_history_tv_time).performClick();
        // The started intent is kept so the batch screen's result can be delivered to the sell
        // screen against this same request.
        Intent toBatch = started(ProSellBatchOprationActivity.class);
        ProSellBatchOprationActivity batch = open(ProSellBatchOprationActivity.class, toBatch);
        ListView bl = (ListView) batch.findViewById(R.id.activity_system_message_list_tv_empty);
        // The batch list holds the two goods of group 0, 1001 and 1002, as the model checks below
        // confirm.
        assertEquals(2, bl.getAdapter().getCount());
        // Tapping delete with nothing chosen only shows a toast.
        batch.findViewById(R.id.activity_tag_titlebar).performClick();
        toast("请选择要删除的商品");
        // Positions 0 and 1 are each chosen by clicking the parent of the amount view in a freshly
        // made row view.
        for (int i = 0; i < 2; i++) {
            ((View) bl.getAdapter().getView(i, null, bl).findViewById(R.id.order_detail_refund_tv_amount).getParent()).performClick();
        }
        batch.findViewById(R.id.activity_tag_titlebar).performClick();
        // The batch list empties once the server has removed both goods.
        waitUntil(() -> bl.getAdapter().getCount() == 0);
        assertNull(model.shelfItem(shop(), "1001"));
        assertNull(model.shelfItem(shop(), "1002"));
        // The result set on back press is passed to the sell screen with RESULT_OK, and the sell
        // list then reloads to group 1 only.
        batch.onBackPressed();
        shadowOf(sell).receiveResult(toBatch, Activity.RESULT_OK, shadowOf(batch).getResultIntent());
        waitUntil(() -> ids(list(sell)).equals("[1] 2001 2002"));
    }

    @Test
    public void searchesByNameWithTheSameActions() throws Exception {
        honeyOnShelf();
        ProSellGoodsActivity sell = sellScreen();
        // The search dialog has one button. It reads 取消 while the field is empty, and after text
        // is typed it runs the search.
        sell.findViewById(R.id.activity_trading_detail_tv_amount).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog empty = ShadowDialog.getLatestDialog();
        Button button = empty.findViewById(R.id.rl_fast_stock_good_wait);
        assertEquals("取消", button.getText().toString()); // before typing
        button.performClick();
        assertFalse(empty.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page slides back
        sell.findViewById(R.id.activity_trading_detail_tv_amount).performClick();
        // Waits for a new dialog object, so the search runs in a fresh dialog and not in the
        // dismissed one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != empty);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.fast_stock_good_titlebar)).setText("米");
        search.findViewById(R.id.rl_fast_stock_good_wait).performClick(); // 搜索
        Intent toResult = started(ProSearchSellGoodsActivity.class);
        ProSearchSellGoodsActivity result = open(ProSearchSellGoodsActivity.class, toResult);
        ListView found = (ListView) result.findViewById(R.id.shop_setup_tv_notice_text);
        // 米 matches 1001 in group 0 and 2002 in group 1. The results keep the sell list's group
        // layout.
        assertEquals("[0] 1001[1] 2002", ids(found));

        // Deleting from the results removes 1001 from both the results and the model. Group 0, now
        // empty, drops out of the results.
        row(found, "1001").findViewById(R.id.activity_system_message_tv_time).performClick(); // 删除
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_msd_apply_second).performClick();
        toast("删除成功");
        assertEquals("[1] 2002", ids(found));
        assertNull(model.shelfItem(shop(), "1001"));
        // Handing the result back makes the sell screen reload, with only 1002 left in group 0.
        result.onBackPressed();
        shadowOf(sell).receiveResult(toResult, Activity.RESULT_OK, shadowOf(result).getResultIntent());
        waitUntil(() -> ids(list(sell)).equals("[0] 1002[1] 2001 2002"));
    }

    @Test
    public void rowsOpenTheGoodsPages() throws Exception {
        ProSellGoodsActivity sell = sellScreen();
        // A click on the whole row starts the goods page. It passes the goods id under
        // param_good_id and the shop id under the plain key shopid.
        row(list(sell), "1001").performClick();
        Intent detail = started(ProGoodDetailActivity.class);
        assertEquals("1001", detail.getStringExtra(ProGoodDetailActivity.param_good_id));
        assertEquals("20001", detail.getStringExtra("shopid"));

        View wine = row(list(sell), "2001");
        // Goods 2001's title button reads 推广素材. Clicking it starts the material screen, whose text
        // begins with the goods name in 【】.
        assertEquals("推广素材", text(wine, R.id.activity_system_message_tv_title));
        wine.findViewById(R.id.activity_system_message_tv_title).performClick();
        ProCommodityGoddsActivity material = open(ProCommodityGoddsActivity.class, started(ProCommodityGoddsActivity.class));
        GridView pictures = (GridView) material.findViewById(R.id.commodity_goods_images);
        waitUntil(() -> pictures.getAdapter().getCount() == 3);
        assertTrue(text(material.findViewById(android.R.id.content), R.id.commodity_goods_word).startsWith("【进口红酒 750ml】"));
    }
}
