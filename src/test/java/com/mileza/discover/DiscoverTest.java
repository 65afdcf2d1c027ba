/*
 * Tests the discover feed reached from the mall's bottom banner: opening a featured shop, a
 * master's article and a post, and liking, favouriting, adding to the cart and commenting from
 * them. Most tests go through feed(), which logs in, taps the tab and waits for the feed's four
 * seeded items. rows() reads a pull-to-refresh list through its wrapped adapter, so indices count
 * data rows only. Each action is checked against the server model's thumbs, favs, cart and
 * comments, or against the intent the tap started.
 */
package com.mileza.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.AppTestBase;
import com.mileza.R;
import com.mileza.server.Model;
import com.mileza.ui.FindGoodCommentListActivity;
import com.mileza.ui.GoodDetailActivity;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.MainActivity;
import com.mileza.ui.MasterSayActivity;
import com.mileza.ui.NewXunXianActivity;
import com.mileza.ui.ShareOrderPageActivity;
import com.mileza.ui.ShopPreviewActivity;
import com.mileza.ui.TagActivity;
import com.mileza.ui.XunXianActivity;
import com.mileza.utils.SharePerferenceHelper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The 寻鲜 tab's featured shops, masters' articles and posts, with likes, favourites and comments. */
public class DiscoverTest extends AppTestBase {

    private Model.User owner() {
        // The seeded owner account, 10001, which logInOwner signs in.
        return server.model().users.get("10001");
    }

    /** Logs in, then taps the bottom banner's 寻鲜 tab on the mall home: the feed, loaded. */
    private NewXunXianActivity feed() throws Exception {
        logInOwner();
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.daishouHuoDingDanBtm).performClick();
        NewXunXianActivity feed = open(NewXunXianActivity.class, started(NewXunXianActivity.class));
        // The feed holds four seeded items: a shop at index 0, a master article at 1, and posts
        // from index 3.
        rows(feed, R.id.activity_xun_xian_lv, 4);
        return feed;
    }

    /** The adapter of the screen's pull-to-refresh list, once it holds at least n rows. */
    private static Adapter rows(Activity a, int id, int n) throws Exception {
        PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(id);
        // A one-element array lets the lambda hand the adapter back out, since captured locals
        // must be effectively final.
        Adapter[] rows = new Adapter[1];
        // The list's adapter is a HeaderViewListAdapter; unwrapping it gives rows without the
        // header, so getView(0) is the first data row.
        waitUntil(() -> lv.getRefreshableView().getAdapter() != null
                && (rows[0] = ((HeaderViewListAdapter) lv.getRefreshableView().getAdapter()).getWrappedAdapter()).getCount() >= n);
        return rows[0];
    }


    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void featuredShopsAndGoods() throws Exception {
        NewXunXianActivity feed = feed();
        // The featured shop row starts the shop preview for shop 20001.
        rows(feed, R.id.activity_xun_xian_lv, 4).getView(0, null, null).performClick();
        assertEquals("20001", started(ShopPreviewActivity.class).getStringExtra("shopid"));

        // the star shops' list (nothing in the app starts it): a shop's first goods, its shop, favourite the shop, cart
        XunXianActivity shops = open(XunXianActivity.class, new Intent());
        // getView with a null convertView builds a fresh row each time, so the row is kept and
        // reused for its several buttons.
        View row = rows(shops, R.id.lv_xunxian_shops, 1).getView(0, null, null);
        row.findViewById(R.id.shop_image_info).performClick();
        Intent goods = started(GoodDetailActivity.class);
        // The shop's first goods, 1001, is opened together with its shop id.
        assertEquals("1001", goods.getStringExtra(GoodDetailActivity.param_good_id));
        assertEquals("20001", goods.getStringExtra("shopid"));
        row.findViewById(R.id.rl_xunxian_shop_enter).performClick();
        assertEquals("20001", started(ShopPreviewActivity.class).getStringExtra("shopid"));

        row.findViewById(R.id.xunxian_collect_click).performClick();
        // The favourite is checked in the model; faved() takes the owner, a kind number and the
        // id.
        waitUntil(() -> server.model().faved(owner(), 2, "20001"));
        // The label updates shortly after the reply, so the looper runs 100 ms before it is read.
        settle(100);
        assertEquals("已收藏", ((TextView) row.findViewById(R.id.tv_collect)).getText().toString());
        // A second tap removes the favourite and puts the label back to 收藏.
        row.findViewById(R.id.xunxian_collect_click).performClick();
        waitUntil(() -> ((TextView) row.findViewById(R.id.tv_collect)).getText().toString().equals("收藏"));
        assertTrue(server.model().favs.isEmpty());

        row.findViewById(R.id.tv_gouwuche).performClick();
        // The local cart counter and the server cart both show the added goods, which is stored
        // with the shop and the owner.
        waitUntil(() -> SharePerferenceHelper.getCartGoodsCount() == 1);
        Model.CartLine line = server.model().cart.get(0);
        assertEquals("1001", line.goodsid);
        assertEquals("20001", line.shopid);
        assertEquals(owner().id, line.owner);
    }

    @Test
    public void masterArticle() throws Exception {
        NewXunXianActivity feed = feed();
        // Row 1 of the feed is the master article with id 3001.
        rows(feed, R.id.activity_xun_xian_lv, 4).getView(1, null, null).performClick();
        MasterSayActivity master = open(MasterSayActivity.class, started(MasterSayActivity.class));
        waitUntil(() -> text(master, R.id.activity_mastersay_tv_title).equals("秋天吃什么米"));
        // The header's background appears once its image loads, which shows the article fully
        // rendered.
        waitUntil(() -> master.findViewById(R.id.activity_mastersay_cfl).getBackground() != null);

        master.findViewById(R.id.activity_mastersay_iv_praise).performClick();
        waitUntil(() -> text(master, R.id.activity_mastersay_tv_praise_num).equals("1"));
        // Thumbs are stored as "type:id:user" strings, so "2:3001:" is the master article liked by
        // the owner.
        assertTrue(server.model().thumbs.contains("2:3001:" + owner().id));
        master.findViewById(R.id.activity_mastersay_iv_praise).performClick();
        // A second like is refused on the client with a toast and adds no new thumb.
        assertEquals("您已点过赞", ShadowToast.getTextOfLatestToast());

        ((View) master.findViewById(R.id.view_mastersay_item_ib_fav).getParent()).performClick();
        // The article's goods, 1001, is favourited, and a second tap unfavourites it.
        waitUntil(() -> server.model().faved(owner(), 0, "1001"));
        settle(100);
        ((View) master.findViewById(R.id.view_mastersay_item_ib_fav).getParent()).performClick();
        waitUntil(() -> server.model().favs.isEmpty());
        ((View) master.findViewById(R.id.view_mastersay_item_ib_cart).getParent()).performClick();
        // The cart button adds goods 1001 once.
        waitUntil(() -> SharePerferenceHelper.getCartGoodsCount() == 1);
        assertEquals("1001", server.model().cart.get(0).goodsid);

        master.findViewById(R.id.activity_mastersay_iv_comment).performClick();
        Intent comments = started(FindGoodCommentListActivity.class);
        // The comment list is opened with type 2 and id 3001, the same pair used in the article's
        // thumb key.
        assertEquals(2, comments.getIntExtra("commenttype", 0));
        assertEquals(3001, comments.getIntExtra("commentid", 0));
    }

    @Test
    public void withoutLoginLikeAsksToLogIn() throws Exception {
        // No login here. Tapping like on the post at row 3 starts LoginActivity instead, and the
        // model stores no thumb.
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.daishouHuoDingDanBtm).performClick();
        NewXunXianActivity feed = open(NewXunXianActivity.class, started(NewXunXianActivity.class));
        rows(feed, R.id.activity_xun_xian_lv, 4).getView(3, null, null).findViewById(R.id.nc_bask_praise).performClick();
        started(LoginActivity.class);
        assertTrue(server.model().thumbs.isEmpty());
    }

    /** The feed's older post, opened from its picture: its page, loaded. */
    private ShareOrderPageActivity post() throws Exception {
        NewXunXianActivity feed = feed();
        // Tapping row 3's big picture opens that post's own page. Its author name, 小李, marks it
        // loaded.
        rows(feed, R.id.activity_xun_xian_lv, 4).getView(3, null, null).findViewById(R.id.nc_bask_big_pic).performClick();
        ShareOrderPageActivity page = open(ShareOrderPageActivity.class, started(ShareOrderPageActivity.class));
        waitUntil(() -> text(page, R.id.view_share_order_top_tv_name).equals("小李"));
        return page;
    }

    @Test
    public void postLikeRelatedAndTag() throws Exception {
        ShareOrderPageActivity page = post();
        ((View) page.findViewById(R.id.view_share_order_top_iv_praise).getParent()).performClick();
        waitUntil(() -> text(page, R.id.view_share_order_top_tv_praise_num).equals("1"));
        // The post is liked as "1:4001:" followed by the owner's id, so post likes use type 1.
        assertTrue(server.model().thumbs.contains("1:4001:" + owner().id));

        ((PullToRefreshGridView) page.findViewById(R.id.view_share_order_bottom_gridview)).getRefreshableView().performItemClick(null, 0, 0);
        assertEquals("4002", started(ShareOrderPageActivity.class).getStringExtra("basksingleid"));

        ((ViewGroup) page.findViewById(R.id.view_share_order_top_mvg_tag)).getChildAt(0).performClick();
        Intent tag = started(TagActivity.class);
        // The post's first tag, id 1, lists two posts.
        assertEquals(1, tag.getIntExtra("tagid", 0));
        TagActivity tagged = open(TagActivity.class, tag);
        assertEquals(2, rows(tagged, R.id.nc_tag_lv, 2).getCount());
    }

    @Test
    public void comments() throws Exception {
        ShareOrderPageActivity page = post();
        page.findViewById(R.id.share_order_list_showAllBtn).performClick();
        FindGoodCommentListActivity list = open(FindGoodCommentListActivity.class, started(FindGoodCommentListActivity.class));
        // The post has one seeded comment.
        assertEquals(1, rows(list, R.id.tv_item_msd_order_freight, 1).getCount());

        list.findViewById(R.id.iv_item_my_attention_goods).performClick();
        assertEquals("发送内容不可为空", ShadowToast.getTextOfLatestToast());
        // An empty comment is refused on the client with a toast and is never sent, so the model
        // still holds one comment.
        assertEquals(1, server.model().comments.size());

        ((EditText) list.findViewById(R.id.iv_item_my_attention_select)).setText("看起来不错");
        list.findViewById(R.id.iv_item_my_attention_goods).performClick();
        // Sending finishes the list, so a fresh one is opened from the started intent.
        waitUntil(list::isFinishing);
        FindGoodCommentListActivity again = open(FindGoodCommentListActivity.class, started(FindGoodCommentListActivity.class));
        Adapter rows = rows(again, R.id.tv_item_msd_order_freight, 2);
        View first = rows.getView(0, null, null);
        // The new comment comes first, under the owner's nickname, 乐享店主.
        assertEquals("看起来不错", ((TextView) first.findViewById(R.id.refoundReson5)).getText().toString());
        assertEquals("乐享店主", ((TextView) first.findViewById(R.id.refoundReson3)).getText().toString());
    }
}
