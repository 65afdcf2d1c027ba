/*
 * Drives the shop owner's income screens against the test model in one ordered test. It reads the
 * withdrawable balance and makes a withdrawal confirmed by SMS code. It then checks that this
 * withdrawal shows in the balance, in the 收支明细 ledger and its type filter, and in the older
 * income-detail list. Every later step depends on the withdrawal the model recorded, so the steps
 * cannot be reordered. The entry helper unwraps the pull-to-refresh list's header adapter to reach
 * the ledger entities.
 */
package com.mileza;

import static com.mileza.StockRequestsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.module.IncomeDetail;
import com.mileza.module.ShouZhiMingxiEntity;
import com.mileza.server.Model;
import com.mileza.ui.DrawcashDetailActivity;
import com.mileza.ui.IncomeDetailActivity;
import com.mileza.ui.MyIncomeActivity;
import com.mileza.ui.NewOpenShopActivity;
import com.mileza.ui.ShouZhiMingXiActivity;
import com.mileza.ui.SubmitDrawCashActivity;
import com.mileza.ui.TradingDetailActivity;
import com.mileza.ui.WithDrawCashActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My shop's income, its details, and the withdrawal with an SMS code. */
public class MicroShopIncomeTest extends MicroShopTestBase {

    @Test
    public void aWithdrawalWithTheSmsCodeShowsInTheIncomeAndItsDetails() throws Exception {
        NewOpenShopActivity home = shopHome();
        MyIncomeActivity income = open(MyIncomeActivity.class, grid(home, 5));
        View v = income.findViewById(android.R.id.content);
        // The balance arrives asynchronously, so the test polls until the label shows the model's
        // 568.50 before using the withdraw button.
        waitUntil(() -> text(v, R.id.tv_my_income_currentmoney).equals("568.50")); // withdrawable
        income.findViewById(R.id.btn_my_income).performClick();
        Intent toWithdraw = started(WithDrawCashActivity.class);
        // The balance is handed on as a string extra rather than a number.
        assertEquals("568.50", toWithdraw.getStringExtra("currentmoney"));
        // The default of true makes this pass only if the screen explicitly sends false.
        assertFalse(toWithdraw.getBooleanExtra("isIncomepwd", true));

        // nothing starts the SMS-code withdrawal: it opens with what the withdrawal screen knows
        SubmitDrawCashActivity sms = open(SubmitDrawCashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SubmitDrawCashActivity.class)
                .putExtra("bindMobile", Model.OWNER_PHONE).putExtra("withdrawcashMoney", "200").putExtra("cardid", "6222020200001234"));
        // Waiting for the countdown text means the request for a code has been answered, so
        // model.smsCodes holds a code to read below.
        waitUntil(() -> text(sms.findViewById(android.R.id.content), R.id.view_advance_xiuxian).endsWith("秒后重新发送")); // the code is in
        EditText code = sms.findViewById(R.id.tv_advance_xiuxian);
        // A wrong code goes first, to check that it is refused by a toast and starts nothing.
        code.setText("000000");
        sms.findViewById(R.id.click_advance_xiuxian).performClick();
        assertEquals("验证码填写错误", ShadowToast.getTextOfLatestToast());
        // The model keeps the issued code under the "wd:10001" key.
        code.setText(model.smsCodes.get("wd:10001"));
        sms.findViewById(R.id.click_advance_xiuxian).performClick();
        Intent done = started(DrawcashDetailActivity.class);
        // The amount of "200" comes back formatted to two decimals, with a 5.00 fee beside it.
        assertEquals("200.00", done.getStringExtra(DrawcashDetailActivity.Amount_Key));
        assertEquals("5.00", done.getStringExtra(DrawcashDetailActivity.Fee_Key));
        Model.Withdrawal w = model.withdrawals.get(0);
        // The detail screen gets the trade number of the first withdrawal the model stored.
        assertEquals(w.tradeno, done.getStringExtra(DrawcashDetailActivity.Deal_Code_Key));

        // A fresh income screen is opened so the balance loads again after the withdrawal.
        MyIncomeActivity after = open(MyIncomeActivity.class, grid(home, 5));
        View a = after.findViewById(android.R.id.content);
        waitUntil(() -> text(a, R.id.tv_my_income_withdrawing).equals("200.00")); // being withdrawn
        // 568.50 - 200.00 = 368.50 stays withdrawable, while the 200.00 shows as being withdrawn.
        assertEquals("368.50", text(a, R.id.tv_my_income_currentmoney));

        ((View) after.findViewById(R.id.centerShopMsg)).performClick(); // 收支明细
        ShouZhiMingXiActivity details = open(ShouZhiMingXiActivity.class, started(ShouZhiMingXiActivity.class));
        ListView list = ((PullToRefreshListView) details.findViewById(R.id.share_order_list_item_name)).getRefreshableView();
        // The withdrawal is the first of three ledger rows, shown as a negative amount.
        waitUntil(() -> rows(list) == 3);
        assertEquals("-200.00", entry(list, 0).getMoney());
        details.findViewById(R.id.view_share_order_list_ll).performClick(); // 分类
        // The category popup is read from a private field through reflection, because the test
        // cannot reach it through the view tree.
        PopupWindow popup = ReflectionHelpers.getField(details, "popupWindow");
        ViewGroup types = (ViewGroup) popup.getContentView();
        // Only children that are ViewGroups can be category rows; a row is matched by the text of
        // its first child.
        for (int i = 0; i < types.getChildCount(); i++) {
            View t = types.getChildAt(i);
            if (t instanceof ViewGroup && ((TextView) ((ViewGroup) t).getChildAt(0)).getText().toString().equals("订单佣金")) {
                t.performClick();
            }
        }
        // Filtering to 订单佣金 leaves two rows, and the first has typeid 1.
        waitUntil(() -> rows(list) == 2 && entry(list, 0).getTypeid() == 1);
        details.findViewById(R.id.view_share_order_botten_tv_praise).performClick(); // 全部
        waitUntil(() -> rows(list) == 3);
        // ListView positions count the header views, so the first data row sits at
        // getHeaderViewsCount().
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(w.tradeno, started(TradingDetailActivity.class).getStringExtra("trading_no"));

        // the oldest income details (nothing starts that screen)
        IncomeDetailActivity oldest = open(IncomeDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), IncomeDetailActivity.class));
        ListView all = oldest.findViewById(R.id.lv_income_detail);
        // The adapter is null until the first reply is bound, so it is checked before its count.
        waitUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() == 4);
        oldest.findViewById(R.id.click_income_detail_out).performClick();
        // The out filter leaves only the 200.00 withdrawal, which has income type 1.
        waitUntil(() -> all.getAdapter().getCount() == 1);
        IncomeDetail out = (IncomeDetail) all.getAdapter().getItem(0);
        assertEquals("200.00", out.getMoney());
        assertEquals(1, out.getIncomeType());
    }

    /**
     * The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the wrapped
     * adapter is indexed from 0 without the header offset.
     */
    private static ShouZhiMingxiEntity entry(ListView list, int i) {
        return (ShouZhiMingxiEntity) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
    }
}
