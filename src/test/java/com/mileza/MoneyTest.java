/*
 * Drives the owner's money screens end to end against the test server's model. Each test starts
 * from login through openAssets or openWithdraw, taps views by id and waits for replies with
 * waitUntil. It then checks both what the screens show and what the server recorded: stock orders,
 * recharges, withdrawals, cards and uploads. Every screen is opened from the Intent the previous
 * tap started, and results between screens are handed back with receiveResult, so each step
 * depends on the one before. The private helpers count and build list rows through the adapter,
 * click a view by its text, and read a TextView's text from an activity, dialog or view.
 */
package com.mileza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.myviews.ProStockGoodsDialog;
import com.mileza.server.Model;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.ui.*;
import com.mileza.webviewinterface.BaseWebPage;
import com.mileza.webviewinterface.WebPage;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My assets and inventory, top-up, income and expense details, withdrawal to bank cards. */
public class MoneyTest extends AppTestBase {

    /**
     * Restocking from the inventory list creates a stock order on the server and opens the
     * purchase confirmation for that order's id.
     */
    @Test
    public void myAssetsAndRestockFromInventory() throws Exception {
        ProMyAssetActivity asset = openAssets();
        // balance 1000 + withdrawable 568.50 + inventory 20 x 120 + 5 x 80
        assertEquals("4368.50", text(asset, R.id.msd_client_manage_click));
        assertEquals("1000.00", text(asset, R.id.iv_msd_un_back));
        // The info tap shows a dialog saying the transferred-in amount can be used for restocking.
        asset.findViewById(R.id.tv_msd_open_discount).performClick();
        assertEquals("转入的金额，可用于进货", text(ShadowDialog.getLatestDialog(), R.id.tv_fast_stock_good));

        asset.findViewById(R.id.msd_my_earning_click).performClick();
        ProKucunGoodsActivity stock = open(ProKucunGoodsActivity.class, started(ProKucunGoodsActivity.class));
        PullToRefreshListView list = (PullToRefreshListView) stock.findViewById(R.id.tv_fenlei_cqgy);
        // Two inventory rows are expected: the 20 and 5 pieces counted in the total above.
        waitUntil(() -> rows(list) == 2);
        View row = row(list, 0);
        assertEquals("库存：20件", text(row, R.id.btn_open_shelf_soldout));
        row.findViewById(R.id.btn_open_shelf_reason).performClick();
        // The quantity dialog appears only after a reply, so the wait is on the dialog's class
        // rather than on any dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProStockGoodsDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.view_share_order_top_fl_pic)).setText("3");
        dialog.findViewById(R.id.view_share_order_top_iv_type).performClick();
        // The dialog closes once the order is placed, and the model's first stock order must be
        // for goods 2001 with the 3 typed.
        waitUntil(() -> !dialog.isShowing());
        Model.StockOrder order = server.model().stockOrders.get(0);
        assertEquals("2001", order.goodsid);
        assertEquals(3, order.count);
        assertEquals(order.id, started(ProConfirmPurchaseActivity.class).getStringExtra("orderid"));
    }

    @Test
    public void topUpGoesToThePayPageWhichAnswersUnpaid() throws Exception {
        ProMyAssetActivity asset = openAssets();
        // Top-up starts the transfer-in screen, which is built by hand so that focus can be set
        // between create and start.
        asset.findViewById(R.id.tv_msd_open_number).performClick();
        // the amount box takes focus before the amounts arrive
        ActivityController<ProChangeIntoActivity> created = Robolectric.buildActivity(ProChangeIntoActivity.class, started(ProChangeIntoActivity.class)).create();
        created.get().findViewById(R.id.dingDanFangshiId).requestFocus();
        ProChangeIntoActivity into = created.start().resume().visible().get();
        waitUntil(() -> text(into, R.id.dingdan_item_title2).equals("200元"));
        // After the 200 amount, two more taps lead to the submission; the screen finishes once the
        // recharge is recorded.
        into.findViewById(R.id.dingdan_item_title2).performClick();
        into.findViewById(R.id.notification_txt_cancel).performClick();
        into.findViewById(R.id.drapdown_view_item_tv).performClick();
        waitUntil(into::isFinishing);
        Model.Recharge recharge = server.model().recharges.get(0);
        // A delta of 0 means the amount must be exactly 200.
        assertEquals(200, recharge.amount, 0);
        assertEquals("2", recharge.paytype);

        Intent pay = started(ProWebActivity.class);
        assertTrue(pay.getBooleanExtra("ispayurl", false));
        // The pay page is loaded with the recharge's order id in its URL.
        assertTrue(pay.getStringExtra("url").contains("orderid=" + recharge.id));
        ProWebActivity web = open(ProWebActivity.class, pay);
        // the bank behind the pay page is a stand-in that answers unpaid
        alert(web, "paymessage|:0|:" + recharge.id + "|:1");
        // The pay page finishes on that alert and the failure screen is started.
        assertTrue(web.isFinishing());
        ProPayFaildActivity failed = open(ProPayFaildActivity.class, started(ProPayFaildActivity.class));
        waitUntil(() -> text(failed, R.id.setup_password_ok).equals("转入未完成"));
        // The retry button opens a pay page again, while the recharge stays unpaid and the balance
        // stays at the seeded 1000.
        failed.findViewById(R.id.shop_introduction_setup_tv_count).performClick();
        assertTrue(started(ProWebActivity.class).getBooleanExtra("ispayurl", false));
        assertFalse(recharge.paid);
        assertEquals(1000, server.model().users.get("10001").balance, 0);
    }

    @Test
    public void incomeAndExpenseDetailsFilteredAndPaged() throws Exception {
        Model m = server.model();
        // Twenty-four purchase records are timestamped one second apart so their order is fixed,
        // and one withdrawal record with trade number TX2001 is added for the filter below.
        for (int i = 0; i < 24; i++) {
            m.record("10001", 1, 1, "进货", "", 2, -10, System.currentTimeMillis() - 1000 * i);
        }
        m.record("10001", 1, 2, "提现到工商银行", "TX2001", 1, -100, System.currentTimeMillis());
        ProMyAssetActivity asset = openAssets();
        asset.findViewById(R.id.my_fav_goods_titlebar).performClick();
        ProIncomeDetailActivity detail = open(ProIncomeDetailActivity.class, started(ProIncomeDetailActivity.class));
        PullToRefreshListView list = (PullToRefreshListView) detail.findViewById(R.id.tv_share);
        // Before this tap, three rows show, the third being a balance transfer-in.
        waitUntil(() -> rows(list) == 3);
        assertEquals("余额转入", text(row(list, 2), R.id.tv_xunxian_shop_name));

        // After this tap the list fills a first page of 20 rows; the pull-up below adds the
        // remaining 5, for 25.
        detail.findViewById(R.id.yuan_shop_price).performClick();
        waitUntil(() -> rows(list) == 20);
        // a pull-up released at the end of the list
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(list, "mOnRefreshListener").onRefresh(list);
        waitUntil(() -> rows(list) == 25);

        detail.findViewById(R.id.yuan_shop_price).performClick();
        // The same control then shows a popup, read by reflection, whose 提现 entry narrows the list
        // to the one withdrawal.
        PopupWindow popup = ReflectionHelpers.getField(detail, "popupWindow");
        clickText((ViewGroup) popup.getContentView(), "提现");
        waitUntil(() -> rows(list) == 1);
        View row = row(list, 0);
        // The -100 shows with two decimals, and the row's button starts the trading detail with
        // TX2001 as trading_no.
        assertEquals("-100.00", text(row, R.id.xunxian_collect_click));
        row.findViewById(R.id.button_theme_state2).performClick();
        assertEquals("TX2001", started(TradingDetailActivity.class).getStringExtra("trading_no"));
    }

    @Test
    public void addBankCardWithIdentityPicturesChooseDefaultAndDelete() throws Exception {
        WithDrawCashActivity withdraw = openWithdraw();
        // The withdraw screen's add-bank button opens the card chooser, which holds the one seeded
        // card.
        withdraw.findViewById(R.id.withdrawcashAddBankBtn).performClick();
        ChooseBankcardPageActivity choose = open(ChooseBankcardPageActivity.class, started(ChooseBankcardPageActivity.class));
        ListView cards = (ListView) choose.findViewById(R.id.send_finish);
        waitUntil(() -> cards.getCount() == 1);
        choose.findViewById(R.id.edit_shelf_manage_list_item_state_delete).performClick();
        // addIntent is kept so that the chooser can be handed its result at the end.
        Intent addIntent = started(AddBankCardActivity.class);
        AddBankCardActivity add = open(AddBankCardActivity.class, addIntent);

        // A picture put in the first slot and tapped again opens its preview, with the uploaded
        // ids in imgIdArr.
        pickPicture(add, R.id.bind_getCheckNumBtn);
        add.findViewById(R.id.bind_getCheckNumBtn).performClick();
        Intent preview = started(WithDrawcashImgPreActivity.class);
        String first = preview.getStringArrayExtra("imgIdArr")[0];
        WithDrawcashImgPreActivity pre = open(WithDrawcashImgPreActivity.class, preview);
        ((com.mileza.fragment.NewTitleBar) pre.findViewById(R.id.withdrawcashImgPreTitle)).getRightView().performClick();
        waitUntil(pre::isFinishing);
        // The preview's title-bar right button removes the picture, so once the preview finishes,
        // that upload id is gone from the server's uploads.
        assertFalse(server.model().uploads.containsKey(first));
        // The preview's result is handed back with receiveResult, since these activities are
        // driven separately here.
        shadowOf(add).receiveResult(preview, Activity.RESULT_OK, shadowOf(pre).getResultIntent());
        pickPicture(add, R.id.bind_editCheckNum); // the second slot alone: the preview's first page
        add.findViewById(R.id.bind_editCheckNum).performClick();
        Intent preview2 = started(WithDrawcashImgPreActivity.class);
        // With only the second slot filled, its id is read at index 1 of imgIdArr.
        String second = preview2.getStringArrayExtra("imgIdArr")[1];
        WithDrawcashImgPreActivity pre2 = open(WithDrawcashImgPreActivity.class, preview2);
        ((com.mileza.fragment.NewTitleBar) pre2.findViewById(R.id.withdrawcashImgPreTitle)).getRightView().performClick();
        waitUntil(pre2::isFinishing);
        assertFalse(server.model().uploads.containsKey(second));
        shadowOf(add).receiveResult(preview2, Activity.RESULT_OK, shadowOf(pre2).getResultIntent());
        // Both slots are filled again before the form is submitted.
        pickPicture(add, R.id.bind_getCheckNumBtn);
        pickPicture(add, R.id.bind_editCheckNum);

        ((EditText) add.findViewById(R.id.bindCheckSubmitBtn)).setText("王小乐");
        ((EditText) add.findViewById(R.id.chartTimeId)).setText("6228480012345678");
        add.findViewById(R.id.tv_chathead).performClick();
        // The bank picker is a dialog, and the wait lasts until it shows its list.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.drawcash_detail_fee) != null);
        ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.drawcash_detail_fee);
        // Position 2 in the bank list is the 农业银行 asserted below.
        banks.performItemClick(null, 2, 2);
        add.findViewById(R.id.tv_chatcontent).performClick();
        // The area dialog is confirmed through its 确定 text, which gives the 北京市 area.
        clickText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        add.findViewById(R.id.id_city).performClick();
        Intent branchIntent = started(AddBankMsgActivity.class);
        AddBankMsgActivity branch = open(AddBankMsgActivity.class, branchIntent);
        ((EditText) branch.findViewById(R.id.collect_shop_titlebar)).setText("北京海淀支行");
        branch.findViewById(R.id.lv_collect_shop).performClick();
        // The branch is typed on its own screen and its result is handed back the same way.
        shadowOf(add).receiveResult(branchIntent, Activity.RESULT_OK, shadowOf(branch).getResultIntent());
        add.findViewById(R.id.chooseBankList).performClick();
        // Submitting asks for confirmation in a dialog; the screen finishes once the card is saved
        // as the model's second card.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_pay_titlebar).performClick();
        waitUntil(add::isFinishing);
        Model.Card card = server.model().cards.get(1);
        assertEquals("6228480012345678", card.cardid);
        // Bank, area, branch and holder are joined with spaces in one assertion, so a mismatch
        // shows all four.
        assertEquals("农业银行 北京市 北京海淀支行 王小乐", card.bankname + " " + card.area + " " + card.branchbank + " " + card.mastername);

        // Even with null result data, the chooser reloads and now lists two cards.
        shadowOf(choose).receiveResult(addIntent, Activity.RESULT_OK, null);
        waitUntil(() -> cards.getCount() == 2);
        // Tapping the new card at position 1 makes it the default and closes the chooser.
        cards.performItemClick(null, 1, 1);
        waitUntil(choose::isFinishing);
        assertEquals("6228480012345678", server.model().users.get("10001").defaultCardId);

        withdraw.findViewById(R.id.withdrawcashAddBankBtn).performClick();
        ChooseBankcardPageActivity again = open(ChooseBankcardPageActivity.class, started(ChooseBankcardPageActivity.class));
        ListView list = (ListView) again.findViewById(R.id.send_finish);
        waitUntil(() -> list.getCount() == 2);
        // A long press on the first card and the dialog's confirm button delete it, leaving one
        // card on screen and one in the model.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_msd_apply_second).performClick();
        waitUntil(() -> list.getCount() == 1);
        assertEquals(1, server.model().cards.size());
    }

    @Test
    public void withdrawWithPasswordRefusingTooMuchAndWrongPassword() throws Exception {
        WithDrawCashActivity withdraw = openWithdraw();
        EditText amount = (EditText) withdraw.findViewById(R.id.lv_xunxian_shops);
        amount.setText("."); // a decimal point typed first
        amount.setText("600");
        // 600 exceeds the 568.50 that can be withdrawn, so submitting gives a toast and a message
        // naming 568.5.
        withdraw.findViewById(R.id.withdrawcashSubmitBtn).performClick();
        assertEquals("请填入合适的金额", ShadowToast.getTextOfLatestToast());
        assertEquals("提现的金额不能大于568.5元", text(withdraw, R.id.buy_webview1));

        amount.setText("200");
        // A valid 200, with no withdraw password set yet, leads to the password setup screen,
        // whose result is handed back before the next submission.
        withdraw.findViewById(R.id.withdrawcashSubmitBtn).performClick();
        Intent setupIntent = started(SetUpWithDrawPasswordActivity.class);
        SetUpWithDrawPasswordActivity setup = open(SetUpWithDrawPasswordActivity.class, setupIntent);
        ((EditText) setup.findViewById(R.id.setup_withdraw_psd_first)).setText("135790");
        ((EditText) setup.findViewById(R.id.setup_withdraw_psd_again)).setText("135790");
        setup.findViewById(R.id.setup_withdraw_psd_ok).performClick();
        waitUntil(setup::isFinishing);
        shadowOf(withdraw).receiveResult(setupIntent, Activity.RESULT_OK, shadowOf(setup).getResultIntent());

        // A wrong password is refused with a toast, and no withdrawal is recorded.
        submitWithPassword(withdraw, "111111");
        waitUntil(() -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.model().withdrawals.isEmpty());

        submitWithPassword(withdraw, "135790");
        // With the right password the withdrawal is recorded and its detail is started.
        Intent done = started(DrawcashDetailActivity.class);
        Model.Withdrawal w = server.model().withdrawals.get(0);
        DrawcashDetailActivity detail = open(DrawcashDetailActivity.class, done);
        assertEquals(w.tradeno, text(detail, R.id.tv_collect_shop_name));
        assertEquals("200.00", text(detail, R.id.iv_item_collect_shop_selected));
        // The detail shows the 200.00 asked and 195.00, which is 5.00 less.
        assertEquals("195.00", text(detail, R.id.tv_collect_shop_good));
        detail.onBackPressed();
        // Going back from the detail opens the assets screen, which shows 568.50 - 200 = 368.50
        // left, alongside the 200.00 withdrawn.
        ProMyAssetActivity asset = open(ProMyAssetActivity.class, started(ProMyAssetActivity.class));
        waitUntil(() -> text(asset, R.id.tv_my_attention_nothing).equals("￥368.50"));
        assertEquals("200.00", text(asset, R.id.msd_invite));
    }

    /**
     * Submits, then types the password into the dialog that the submit shows; it waits for
     * nothing, so each caller waits for the outcome.
     */
    private void submitWithPassword(WithDrawCashActivity withdraw, String password) {
        withdraw.findViewById(R.id.withdrawcashSubmitBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.feed_back_submitBtn)).setText(password);
        dialog.findViewById(R.id.findgood_comment_item_head).performClick();
    }

    /** From the start: log in, then the home screen's assets tile. */
    private ProMyAssetActivity openAssets() throws Exception {
        ProIndexActivity home = open(ProIndexActivity.class, logInOwner());
        // Waiting for the shop name makes sure the home screen's replies are in before its tile is
        // tapped.
        waitUntil(() -> "乐享小店".equals(SharePerferenceHelper.getShopName()));
        home.findViewById(R.id.sidenav_baojian).performClick();
        ProMyAssetActivity asset = open(ProMyAssetActivity.class, started(ProMyAssetActivity.class));
        // The assets screen counts as ready once it shows the seeded 568.50.
        waitUntil(() -> text(asset, R.id.tv_my_attention_nothing).equals("￥568.50"));
        return asset;
    }

    private WithDrawCashActivity openWithdraw() throws Exception {
        openAssets().findViewById(R.id.my_attention_titlebar).performClick();
        Intent intent = started(WithDrawCashActivity.class);
        // The withdraw screen gets the withdrawable amount as a string extra, and it is ready once
        // it shows the default card's bank.
        assertEquals("568.50", intent.getStringExtra("currentmoney"));
        WithDrawCashActivity withdraw = open(WithDrawCashActivity.class, intent);
        waitUntil(() -> text(withdraw, R.id.edit_sshelf_manage_list_item_pic_layer).equals("工商银行"));
        return withdraw;
    }

    /** Taps a picture slot and answers the picture chooser with a photo; waits for its upload. */
    private void pickPicture(AddBankCardActivity add, int slot) throws Exception {
        // An 8 by 8 JPEG in a temporary file is the photo handed back as outfilepath.
        File photo = File.createTempFile("idcard", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ImageView view = (ImageView) add.findViewById(slot);
        Object before = view.getDrawable();
        view.performClick();
        Intent select = started(SelectActivity.class);
        shadowOf(add).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("outfilepath", photo.getPath()));
        // The comparison is by identity: the slot is done once the upload's reply puts a new
        // drawable object in place of the old one.
        waitUntil(() -> view.getDrawable() != before);
    }

    /** A web page's alert("...") as the page's WebView hands it to the app. */
    private static void alert(ProWebActivity web, String message) {
        WebPage page = (WebPage) web.findViewById(R.id.rl_wode);
        // The page's alert listener is a private field, so it is read by reflection and called
        // with an empty URL.
        BaseWebPage.OnJsAlertListener listener = ReflectionHelpers.getField(page, "mOnJsAlertListener");
        listener.shouldJsAlertLoading(page, "", message);
    }



    private static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // The count is 0 while no adapter is set, so waits can poll before the first reply; header
        // and footer views are not counted.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Row i as the list builds it. */
    private static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // The adapter builds the row fresh, with no view to reuse, at the position shifted past
        // the headers; clicks on it reach whatever listeners the adapter sets.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static boolean clickText(ViewGroup group, String text) {
        // Searches depth first and clicks the first TextView with exactly this text, or its parent
        // when the text is not clickable itself; it returns false when nothing matches.
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return ((View) (v.isClickable() ? v : v.getParent())).performClick();
            }
            if (v instanceof ViewGroup && clickText((ViewGroup) v, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each text helper casts the found view to TextView, so an id of another kind fails with a
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
