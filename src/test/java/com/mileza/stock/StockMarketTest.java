/*
 * Drives the stock market screen against the test server's model: restocking one goods item
 * through the quantity dialog, and unlocking premium goods with a goods code. Both tests start
 * from StockTestBase.stockMarket() and check the app's toasts, the activities it starts and the
 * model's records. The restock test expects a new stock order only for an accepted quantity. The
 * code test expects the owner's specialEnabled flag to change only for an accepted code, after
 * which the page restarts itself.
 */
package com.mileza.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.myviews.ProEditDialog;
import com.mileza.myviews.ProStockGoodsDialog;
import com.mileza.server.Model;
import com.mileza.ui.ProConfirmPurchaseActivity;
import com.mileza.ui.ProFancyGoodsActivity;
import com.mileza.ui.ProStockGoodsFirstPageActivity;

import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The stock market, goods codes, restocking and premium goods. */
public class StockMarketTest extends StockTestBase {

    @Test
    public void restockAsksTheQuantityAndCreatesAStockOrder() throws Exception {
        ProStockGoodsFirstPageActivity market = stockMarket();
        assertEquals(2, count(market, R.id.view_share_order_top_iv_share));
        // Row 0 is built from the adapter to reach its restock button.
        View row = rows(market, R.id.view_share_order_top_iv_share).getView(0, null, null);
        assertEquals("进口红酒 750ml", ((TextView) row.findViewById(R.id.view_item_order_manage_click)).getText().toString());
        row.findViewById(R.id.tv_item_order_manage_title).performClick(); // 补货
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProStockGoodsDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("商品：进口红酒 750ml", text(d, R.id.shareOrder_comment_tv_send));
        EditText count = (EditText) d.findViewById(R.id.view_share_order_top_fl_pic);
        View confirm = d.findViewById(R.id.view_share_order_top_iv_type);
        // A quantity of 0 is refused with a toast before any order is made.
        count.setText("0");
        confirm.performClick();
        toast("请填写正确的数量");
        // The order count is taken here, so the refused quantity of 500 can be checked to leave
        // the model unchanged.
        int orders = model.stockOrders.size();
        count.setText("500"); // more than the upline holds: the server refuses
        confirm.performClick();
        toast("上级库存不足");
        assertEquals(orders, model.stockOrders.size());
        // With 5 the order is created: it is read back as model.stockOrders.get(0), its id is
        // passed to the confirmation screen as orderid, and it holds goods 2001, count 5 and
        // status 0.
        count.setText("5");
        confirm.performClick();
        Intent next = started(ProConfirmPurchaseActivity.class);
        Model.StockOrder o = model.stockOrders.get(0);
        assertEquals(orders + 1, model.stockOrders.size());
        assertEquals(o.id, next.getStringExtra("orderid"));
        assertEquals("2001", o.goodsid);
        assertEquals(5, o.count);
        assertEquals(0, o.status);
    }

    @Test
    public void goodsCodeIsCheckedByTheServerAndOpensPremiumGoods() throws Exception {
        ProStockGoodsFirstPageActivity market = stockMarket();
        market.findViewById(R.id.view_share_order_top_iv_praise).performClick();
        waitUntil(() -> ProEditDialog.isDialogShowing());
        // With nothing typed, the dialog's one button reads 取消 and only dismisses the dialog.
        TextView button = ShadowDialog.getLatestDialog().findViewById(R.id.rl_fast_stock_good_wait);
        assertEquals("取消", button.getText().toString()); // before typing
        button.performClick();
        assertFalse(ProEditDialog.isDialogShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page slides back
        // Until a code is accepted, the premium button only shows a toast and starts nothing.
        market.findViewById(R.id.view_share_order_top_iv_comment).performClick(); // 尖货, not yet opened
        toast("请先输入进货码开通");
        assertNull(nextStarted());
        // A refused code leaves the page open and the owner's flag false.
        enterCode(market, "XY0000");
        toast("进货码无效或已被使用");
        assertFalse(market.isFinishing());
        assertFalse(owner().specialEnabled);
        // An accepted code finishes the page and starts a fresh copy of it. The test opens that
        // copy and waits for its list before the premium button opens the goods screen with three
        // rows.
        enterCode(market, "JH8888");
        Intent again = started(ProStockGoodsFirstPageActivity.class); // the page restarts
        toast("尖货进货已开通");
        assertTrue(market.isFinishing());
        assertTrue(owner().specialEnabled);
        final ProStockGoodsFirstPageActivity reloaded = open(ProStockGoodsFirstPageActivity.class, again);
        waitUntil(() -> count(reloaded, R.id.view_share_order_top_iv_share) > 0);
        reloaded.findViewById(R.id.view_share_order_top_iv_comment).performClick();
        final ProFancyGoodsActivity fancy = open(ProFancyGoodsActivity.class, started(ProFancyGoodsActivity.class));
        waitUntil(() -> count(fancy, R.id.tv_fenlei_cqgy) == 3);
    }

    /**
     * Reopens the code dialog on every call, so each code is entered from an empty state. Once
     * text is typed, the same button acts as 确定.
     */
    private void enterCode(ProStockGoodsFirstPageActivity market, String code) throws Exception {
        market.findViewById(R.id.view_share_order_top_iv_praise).performClick();
        waitUntil(() -> ProEditDialog.isDialogShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.fast_stock_good_titlebar)).setText(code);
        d.findViewById(R.id.rl_fast_stock_good_wait).performClick(); // 确定
    }
}
