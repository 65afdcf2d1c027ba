/*
 * Exercises the shop's shelf screen: paging, sorting, filtering, each row's menu actions, picture
 * upload and deletion, batch removal, and quick stocking. shelf() opens the screen through the
 * shop home and waits for the first page of two rows. list, item and names read the goods through
 * the unwrapped header adapter, and menu and filter drive the row dialog and the title popup. Most
 * steps check the screen and also the shelf of shop "20001" in the test model, so each action is
 * confirmed on both sides. The tests assume the seeded shelf of three goods.
 */
package com.mileza;

import static com.mileza.StockRequestsTest.pullUp;
import static com.mileza.StockRequestsTest.row;
import static com.mileza.StockRequestsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.module.EditShelfManageGoodsInfo;
import com.mileza.module.ShelfManageGoodsList;
import com.mileza.ui.EditShellManageActivity;
import com.mileza.ui.FastStockActivity;
import com.mileza.ui.FastStockGoodActivity;
import com.mileza.ui.NewShelfManageActivity;
import com.mileza.ui.SelectActivity;
import com.mileza.ui.ShelfStockActivity;
import com.mileza.ui.UploadGoodsImageActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The goods on my shop's shelf. */
public class MicroShopShelfTest extends MicroShopTestBase {

    /**
     * Names of the three seeded shelf goods, used to compare row orders.
     */
    static final String RICE = "有机大米 5kg", WINE = "进口红酒 750ml", BOX = "五常香米礼盒";

    @Test
    public void theShelfPagesSortsAndFilters() throws Exception {
        NewShelfManageActivity shelf = shelf();
        ListView list = list(shelf);
        // The label counts all three goods, although the first page shows only two of them.
        assertEquals("已有商品：3件", text(shelf.findViewById(android.R.id.content), R.id.shelf_manage_fl_below));
        // Pulling up loads the next page, bringing the list to three rows; they are compared as a
        // set because paging does not fix their order.
        pullUp((PullToRefreshListView) shelf.findViewById(R.id.my_vouchers_used));
        waitUntil(() -> rows(list) == 3);
        assertEquals(new HashSet<String>(Arrays.asList(RICE, WINE, BOX)), new HashSet<String>(names(list)));

        // After a sort only the first page of two rows is listed, so each order check names two
        // goods.
        shelf.findViewById(R.id.setting_opinion_click).performClick(); // 销量, most first
        waitUntil(() -> names(list).equals(Arrays.asList(RICE, WINE)));
        shelf.findViewById(R.id.setting_opinion_click).performClick(); // again: fewest first
        // Tapping the same sort again reverses it, so the two goods with the lowest sales come
        // first.
        waitUntil(() -> names(list).equals(Arrays.asList(BOX, WINE)));
        shelf.findViewById(R.id.tv_my_vouchers_unused).performClick(); // 佣金, most first
        waitUntil(() -> names(list).equals(Arrays.asList(WINE, BOX)));

        filter(shelf, "已下架");
        // No goods are 已下架, so the test waits for the empty-page view instead of rows.
        waitUntil(() -> shelf.findViewById(R.id.click_my_vouchers_used).getVisibility() == View.VISIBLE); // the page without goods
        filter(shelf, "普通商品");
        waitUntil(() -> names(list).equals(Arrays.asList(RICE)));
        // The chosen filter's label is shown in the title.
        assertEquals("普通商品", text(shelf.findViewById(R.id.tv_open_shelf_level), R.id.new_messagecenter_personalImg));
    }

    @Test
    public void aShelfRowGoesOffAndOnThePinsGetsARecommendationIsCopiedAndRemoved() throws Exception {
        NewShelfManageActivity shelf = shelf();
        ListView list = list(shelf);
        shelf.findViewById(R.id.setting_opinion_click).performClick(); // 销量: 大米, 红酒
        waitUntil(() -> names(list).equals(Arrays.asList(RICE, WINE)));

        // Row 1 is the wine (id 2001), and taking it off the shelf sets its model optype to "1".
        menu(list, 1, R.id.edit_shelf_manage_batch_btn_up); // 下架
        waitUntil(() -> "商品已下架".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", model.shelfItem(model.shops.get("20001"), "2001").optype);
        // The refusal is immediate, so the toast is read without waiting.
        menu(list, 1, R.id.et_opinion); // 置顶 is refused off the shelf
        assertEquals("请先上架再置顶", ShadowToast.getTextOfLatestToast());
        // The same entry toggles the row back onto the shelf.
        menu(list, 1, R.id.edit_shelf_manage_batch_btn_up); // 上架
        waitUntil(() -> "上架完成".equals(ShadowToast.getTextOfLatestToast()));
        menu(list, 1, R.id.et_opinion);
        // Pinning moves the wine above the rice, although the rice sells more.
        waitUntil(() -> names(list).equals(Arrays.asList(WINE, RICE))); // pinned first
        assertTrue(model.shelfItem(model.shops.get("20001"), "2001").istop);

        menu(list, 0, R.id.order_into_webViewId); // 推荐理由
        EditText word = ShadowDialog.getLatestDialog().findViewById(R.id.tv_msd_apply_third);
        // Confirming with an empty word is refused by a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_msd_apply_five).performClick();
        assertEquals("请输入您的推荐理由哦~", ShadowToast.getTextOfLatestToast());
        // The ampersand checks that the word reaches the model unchanged.
        word.setText("口感醇厚 & 果香浓郁");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_msd_apply_five).performClick();
        waitUntil(() -> "推荐理由已更新".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("口感醇厚 & 果香浓郁", model.shelfItem(model.shops.get("20001"), "2001").word);

        menu(list, 0, R.id.order_manage_undone); // 复制链接
        ClipboardManager clip = (ClipboardManager) shelf.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the goods id and shop id of the pinned row.
        assertTrue(clip.getText().toString().endsWith("product_detail.html?goods_id=2001&shopid=20001"));

        menu(list, 0, R.id.order_manage_close); // 删除
        waitUntil(() -> "商品已删除".equals(ShadowToast.getTextOfLatestToast()));
        // Deletion removes the item from the model, from the list and from the count label.
        assertEquals(null, model.shelfItem(model.shops.get("20001"), "2001"));
        assertEquals(Arrays.asList(RICE), names(list));
        assertEquals("已有商品：2件", text(shelf.findViewById(android.R.id.content), R.id.shelf_manage_fl_below));
    }

    @Test
    public void aRowsPictureIsUploadedAndDeletedAndTheBatchScreenTakesGoodsOff() throws Exception {
        NewShelfManageActivity shelf = shelf();
        ListView list = list(shelf);
        shelf.findViewById(R.id.setting_opinion_click).performClick();
        waitUntil(() -> names(list).equals(Arrays.asList(RICE, WINE)));
        // Row 0 is now the rice (id 1001), which has no picture yet, so the extra says hasimage
        // false.
        menu(list, 0, R.id.order_manage_obligation); // 换商品图
        Intent toPicture = started(UploadGoodsImageActivity.class);
        assertFalse(toPicture.getBooleanExtra("hasimage", true));
        UploadGoodsImageActivity picture = open(UploadGoodsImageActivity.class, toPicture);
        // 上传 starts SelectActivity; the test answers it with the path of a real 8x8 JPEG written
        // to a temp file.
        picture.findViewById(R.id.shouZhiRunTitle).performClick(); // 上传
        File photo = File.createTempFile("goods", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(picture).receiveResult(started(SelectActivity.class), Activity.RESULT_OK, new Intent().putExtra("outfilepath", photo.getPath()));
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = model.shelfItem(model.shops.get("20001"), "1001").image;
        // The upload key is the URL's last segment minus its last four characters, so
        // ".../abc.jpg" must be stored under "abc".
        assertTrue(url, model.uploads.containsKey(url.substring(url.lastIndexOf('/') + 1, url.length() - 4)));
        picture.onBackPressed();
        // The picture screen's result is handed to the shelf by hand with receiveResult, and the
        // shelf's row then shows the new URL.
        shadowOf(shelf).receiveResult(toPicture, shadowOf(picture).getResultCode(), shadowOf(picture).getResultIntent());
        assertEquals(url, item(list, 0).getImage());

        menu(list, 0, R.id.order_manage_obligation);
        Intent again = started(UploadGoodsImageActivity.class);
        // With a picture present, the same button deletes it and the model's image becomes empty.
        assertTrue(again.getBooleanExtra("hasimage", false));
        UploadGoodsImageActivity delete = open(UploadGoodsImageActivity.class, again);
        delete.findViewById(R.id.shouZhiRunTitle).performClick(); // 删除
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", model.shelfItem(model.shops.get("20001"), "1001").image);

        ((View) shelf.findViewById(R.id.centerShopMsg)).performClick(); // 批量管理
        Intent toBatch = started(EditShellManageActivity.class);
        EditShellManageActivity batch = open(EditShellManageActivity.class, toBatch);
        ListView goods = batch.findViewById(R.id.nc_edit_shelf_lv);
        // The batch screen lists all three goods.
        waitUntil(() -> goods.getAdapter().getCount() == 3);
        // Taking goods off with nothing selected is refused by a toast.
        batch.findViewById(R.id.nc_edit_shelf_down).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        batch.findViewById(R.id.nc_edit_shelf_all).performClick();
        batch.findViewById(R.id.nc_edit_shelf_down).performClick(); // 下架
        // Each item taken off has optype 1, so a sum of 3 means all three answers arrived and the
        // list loaded again.
        waitUntil(() -> { // every answer in, the list loaded again
            int off = 0;
            for (int i = 0; i < goods.getAdapter().getCount(); i++) {
                off += ((EditShelfManageGoodsInfo) goods.getAdapter().getItem(i)).getOptype();
            }
            return off == 3;
        });
        for (String id : new String[] { "1001", "2001", "2002" }) {
            assertEquals("1", model.shelfItem(model.shops.get("20001"), id).optype);
        }
        batch.onBackPressed();
        shadowOf(shelf).receiveResult(toBatch, shadowOf(batch).getResultCode(), shadowOf(batch).getResultIntent());
        // Back on the shelf, the count label drops to 0 once the result is delivered.
        waitUntil(() -> text(shelf.findViewById(android.R.id.content), R.id.shelf_manage_fl_below).equals("已有商品：0件"));
    }

    @Test
    public void quickStockingPutsSuggestedGoodsOnTheShelfUnlessItIsFull() throws Exception {
        shopHome();
        Intent toStock = new Intent(RuntimeEnvironment.getApplication(), ShelfStockActivity.class); // nothing starts it
        // Without a freeShelf extra the screen treats the shelf as full, so the quick-stock button
        // is refused.
        ShelfStockActivity full = open(ShelfStockActivity.class, toStock);
        assertEquals(View.VISIBLE, full.findViewById(R.id.shelf_stock_titlebar).getVisibility()); // only its right button is hidden
        full.findViewById(R.id.view_shelf_stock_fast).performClick();
        assertEquals("买手店货架已满", ShadowToast.getTextOfLatestToast());
        // With 17 free places, the quick-stock button opens FastStockActivity.
        ShelfStockActivity stock = open(ShelfStockActivity.class, new Intent(toStock).putExtra("freeShelf", 17));
        stock.findViewById(R.id.view_shelf_stock_fast).performClick();
        FastStockActivity fast = open(FastStockActivity.class, started(FastStockActivity.class));
        // getGoodName is called directly with the 母婴 button, which picks the category sent as the
        // "muying" word.
        fast.getGoodName(fast.findViewById(R.id.ib_fast_stock_muying));
        fast.findViewById(R.id.btn_fast_stock).performClick();
        Intent toGoods = started(FastStockGoodActivity.class);
        assertEquals("muying", toGoods.getStringExtra("word"));
        FastStockGoodActivity goods = open(FastStockGoodActivity.class, toGoods);
        GridView suggested = goods.findViewById(R.id.gv_fast_stock_good);
        // Each poll advances the clock a second, because the suggestions are bound after a delay.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return suggested.getAdapter() != null;
        });
        // Only the two mall goods not yet on the shelf are suggested.
        assertEquals(2, suggested.getAdapter().getCount()); // the mall goods not on the shelf
        goods.findViewById(R.id.btn_fast_stock_submit).performClick();
        waitUntil(() -> "恭喜您，进货成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The three seeded goods plus the two suggested ones make 5, and the screen closes after
        // success.
        assertEquals(5, model.shops.get("20001").shelf.size());
        assertTrue(goods.isFinishing());
    }

    private static NewShelfManageActivity shelf() throws Exception {
        NewShelfManageActivity shelf = open(NewShelfManageActivity.class, grid(shopHome(), 1));
        // Opening waits for the first page of two rows, then lets one frame pass so row views
        // exist for menu().
        waitUntil(() -> rows(list(shelf)) == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a frame: the rows are laid out
        return shelf;
    }

    private static ListView list(NewShelfManageActivity shelf) {
        return ((PullToRefreshListView) shelf.findViewById(R.id.my_vouchers_used)).getRefreshableView();
    }

    private static ShelfManageGoodsList item(ListView list, int i) {
        return (ShelfManageGoodsList) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // Only the rows already loaded are read, so a paged list yields just its first page.
        for (int i = 0; i < rows(list); i++) {
            names.add(item(list, i).getGoods_name());
        }
        return names;
    }

    /** Opens a row's menu and taps one of its entries. */
    private static void menu(ListView list, int i, int entry) {
        // The row's second button opens a dialog whose entries are found by id.
        row(list, i).findViewById(R.id.tv_shelf_manage_item_two).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    /** Picks an entry of the title's filter menu. */
    private static void filter(NewShelfManageActivity shelf, String label) {
        shelf.findViewById(R.id.centerPersonalMsg).performClick();
        // The popup is not in the activity's view tree, so it is taken from the application's
        // latest popup window.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = menu.getContentView().findViewById(R.id.intoInViteInfoPageBtm);
        // Each popup row is matched by its label text, and a tap goes to its inner clickable view;
        // rows that do not match are skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.invite_mingxi_listId).equals(label)) {
                rows.getChildAt(i).findViewById(R.id.intoFanYongInfoPageBtm).performClick();
            }
        }
    }
}
