/*
 * Pays stock orders from the confirmation screen with the owner's balance, the web pay page, or
 * both, and checks the model's order status, balance and stock afterwards. Each test creates a
 * fresh order through confirm(count) and reads it back as model.stockOrders.get(0). StockTestBase
 * helpers play the web page's side: bankLink finds the bank link in the served pay page, link
 * follows it, and alert replays the page's paymessage alert. Status 0, 1 and 2 are the values seen
 * here after a failed payment, a completed payment and a submitted offline transfer.
 */
package com.mileza.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mileza.R;
import com.mileza.server.Model;
import com.mileza.ui.ProConfirmPurchaseActivity;
import com.mileza.ui.ProPayFaildActivity;
import com.mileza.ui.ProPaySuccessActivity;
import com.mileza.ui.ProWebActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Confirm and pay a stock order. */
public class StockPayTest extends StockTestBase {

    /** The confirmation ProStockGoodsDialog opens for a new stock order of the owner. */
    private ProConfirmPurchaseActivity confirm(int count) throws Exception {
        // Creates the order directly in the model for the owner, with user 10000 and goods 2001,
        // timestamped now, so no dialog is needed.
        final Model.StockOrder o = model.stockOrder(owner(), model.users.get("10000"), "2001", count, System.currentTimeMillis());
        final ProConfirmPurchaseActivity confirm = open(ProConfirmPurchaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProConfirmPurchaseActivity.class).putExtra("orderid", o.id));
        // The screen counts as loaded once it shows the order's sn.
        waitUntil(() -> text(confirm, R.id.activity_collect_shop_tv_empty).equals(o.sn));
        return confirm;
    }

    @Test
    public void balancePaysTheWholeOrder() throws Exception {
        ProConfirmPurchaseActivity confirm = confirm(5); // 600.00, balance 1000.00
        Model.StockOrder o = model.stockOrders.get(0);
        EditText amount = (EditText) confirm.findViewById(R.id.id_tab_line_iv);
        ((CheckBox) confirm.findViewById(R.id.id_tab_ll_2)).performClick(); // 使用余额
        // Checking 使用余额 fills in the smaller of total and balance: here min(600.00, 1000.00) gives
        // 600.
        assertEquals("600.0", amount.getText().toString());
        // 700 is more than the 600 total, so it is refused and the field is reset to 600.
        amount.setText("700");
        toast("不能超过总价");
        assertEquals("600.0", amount.getText().toString());
        confirm.findViewById(R.id.activity_mastersay_tv_subtitle).performClick(); // 在线支付
        Intent next = started(ProPaySuccessActivity.class);
        // When the balance covers the whole order, no web page opens: the success screen starts
        // directly with pay_type 2.
        assertEquals(2, next.getIntExtra("pay_type", 0));
        assertEquals(1, o.status);
        // 1000 − 600 = 400 is left, and the goods' stock reaches 25 after the 5 bought.
        assertEquals(400, owner().balance, 0.001);
        assertEquals(25, model.stockOf(owner(), "2001"));
        final ProPaySuccessActivity done = open(ProPaySuccessActivity.class, next);
        waitUntil(() -> text(done, R.id.setup_password_ok).equals("进货成功"));
    }

    @Test
    public void paidOnlinePaymentLeadsToSuccess() throws Exception {
        ProConfirmPurchaseActivity confirm = confirm(5);
        Model.StockOrder o = model.stockOrders.get(0);
        confirm.findViewById(R.id.activity_mastersay_tv_subtitle).performClick(); // no balance used
        ProWebActivity pay = open(ProWebActivity.class, started(ProWebActivity.class));
        // Set before the bank link is followed, so the bank's page reports the payment as made.
        model.bankPays = true; // this test's bank pays
        link(pay, bankLink(pay));
        alert(pay, alertIn(page(pay).url, "paymessage"));
        final ProPaySuccessActivity done = open(ProPaySuccessActivity.class, started(ProPaySuccessActivity.class));
        assertEquals(1, o.status);
        // No balance was chosen, so it stays at 1000.
        assertEquals(1000, owner().balance, 0.001);
        waitUntil(() -> text(done, R.id.setup_password_ok).equals("进货成功"));
    }

    @Test
    public void aClearedBalanceAmountUsesNoBalance() throws Exception {
        ProConfirmPurchaseActivity confirm = confirm(5);
        ((CheckBox) confirm.findViewById(R.id.id_tab_ll_2)).performClick(); // 使用余额
        ((EditText) confirm.findViewById(R.id.id_tab_line_iv)).setText("");
        confirm.findViewById(R.id.activity_mastersay_tv_subtitle).performClick(); // 在线支付
        started(ProWebActivity.class);
        assertEquals(1000, owner().balance, 0.001);
    }

    /** The pay page's link to the bank. */
    private static String bankLink(ProWebActivity pay) throws Exception {
        // Looks for a single-quoted href containing bank.html in the served pay page; the
        // assertion fails if there is none.
        Matcher bank = Pattern.compile("href='([^']*bank.html[^']*)'").matcher(fetch(page(pay).url));
        assertTrue(bank.find());
        return bank.group(1);
    }

    @Test
    public void unpaidOnlinePaymentLeadsToFailureAndOfflineTransfer() throws Exception {
        ProConfirmPurchaseActivity confirm = confirm(10); // 1200.00, balance 1000.00
        Model.StockOrder o = model.stockOrders.get(0);
        EditText amount = (EditText) confirm.findViewById(R.id.id_tab_line_iv);
        ((CheckBox) confirm.findViewById(R.id.id_tab_ll_2)).performClick();
        // Total 1200 is above the 1000 balance, so the box fills in 1000.
        assertEquals("1000.0", amount.getText().toString());
        amount.setText("1100");
        toast("不能超过余额");
        assertEquals("1000.0", amount.getText().toString());
        // 100.567 becomes 100.56 (truncated, not rounded to 100.57).
        amount.setText("100.567"); // cut to two decimals, and charged as cut
        assertEquals("100.56", amount.getText().toString());
        confirm.findViewById(R.id.activity_mastersay_tv_subtitle).performClick();
        Intent payIntent = started(ProWebActivity.class);
        assertTrue(payIntent.getBooleanExtra("ispayurl", false));
        // The balance part is taken when the web pay starts: 1000 − 100.56 = 899.44, which is
        // recorded on the order as paidBalance.
        assertEquals(899.44, owner().balance, 0.001);
        assertEquals(100.56, o.paidBalance, 0.001);
        ProWebActivity pay = open(ProWebActivity.class, payIntent);
        link(pay, "weixin://wap/pay?prepayid=1");
        toast("暂不支持微信支付");
        // the pay page sends the rest to the bank, a stand-in that leaves it unpaid
        String bank = bankLink(pay);
        link(pay, bank);
        // The page's url is now the bank link, so alertIn reads the bank's page.
        assertEquals(bank, page(pay).url);
        alert(pay, alertIn(page(pay).url, "paymessage"));
        Intent failed = started(ProPayFaildActivity.class);
        // The unpaid result finishes the pay page and leaves the order at status 0.
        assertTrue(pay.isFinishing());
        final ProPayFaildActivity f = open(ProPayFaildActivity.class, failed);
        waitUntil(() -> text(f, R.id.setup_password_ok).equals("支付未完成"));
        assertEquals(0, o.status);
        // Choosing offline transfer moves the order to status 2 and shows the success screen
        // titled 提交成功.
        f.findViewById(R.id.shop_name_setup_titlebar).performClick(); // 线下转账
        final ProPaySuccessActivity done = open(ProPaySuccessActivity.class, started(ProPaySuccessActivity.class));
        assertEquals(2, o.status);
        waitUntil(() -> text(done, R.id.setup_password_ok).equals("提交成功"));
    }
}
