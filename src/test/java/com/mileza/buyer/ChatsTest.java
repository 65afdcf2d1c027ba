/*
 * Covers the message flow from the me page: the title bar's right button opens the message centre,
 * which links to system messages and to the chat list, and a chat's conversation is opened,
 * written to and reloaded. Each screen is reached by reading the intent the previous screen
 * started and opening it, and every check waits on the test server's model or on what the lists
 * render. Sending a message and deleting a chat each finish their screen, so the test opens a
 * fresh instance from the started intent to see the result.
 */
package com.mileza.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.server.Model;
import com.mileza.ui.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages: the message centre, my chats, a message sent and shown, a chat deleted. */
public class ChatsTest extends BuyerTestBase {

    @Test
    public void aMessageSentIsStoredAndShownAndAChatCanBeDeleted() throws Exception {
        NewWodeActivity me = openMePage();
        ((NewTitleBar) me.findViewById(R.id.activity_order_detail_tv_paytype)).getRightView().performClick();
        // The centre loads asynchronously, so the test waits for the latest question before
        // reading the badge and the title next to it.
        NewMessageCenterActivity centre = open(NewMessageCenterActivity.class, started(NewMessageCenterActivity.class));
        waitUntil(() -> text(centre, R.id.my_order_item_btn).equals("请问怎么开通精品进货？"));
        assertEquals("2", badge(centre.findViewById(R.id.my_order_item_num)));
        assertEquals("新品上架", text(centre, R.id.myOrderPageTitleId));
        centre.findViewById(R.id.my_order_item_fangshi).performClick();
        // The "message_type" extra is passed as the string "1", not as an int.
        assertEquals("1", started(SystemMessageActivity.class).getStringExtra("message_type"));

        centre.findViewById(R.id.myOrder_item_title1).performClick();
        PersonalMessageListPageActivity chats = open(PersonalMessageListPageActivity.class, started(PersonalMessageListPageActivity.class));
        PullToRefreshListView list = (PullToRefreshListView) chats.findViewById(R.id.shelf_manager_belowbanner_btn_addgoods);
        // Two chats are seeded for the owner; rows() excludes the list's header and footer, so 2
        // means exactly those two.
        waitUntil(() -> rows(list) == 2);
        assertEquals("小李", text(row(list, 0), R.id.drawcash_detail_account));
        assertEquals("好的，我明天来进货", text(row(list, 1), R.id.drawcash_detail_amount));
        ListView lv = list.getRefreshableView();
        // Position 2 for row index 1 matches row() adding the header count, that is, one header
        // ahead of the rows.
        lv.performItemClick(row(list, 1), 2, 2);
        Intent toChat = started(PersonalChatActivity.class);
        // The tapped row is the chat with user 10000, which is the one that still remains after
        // the deletion below.
        assertEquals("10000", toChat.getStringExtra("chartid"));

        PersonalChatActivity chat = open(PersonalChatActivity.class, toChat);
        PullToRefreshListView messages = (PullToRefreshListView) chat.findViewById(R.id.new_titlebar_right_ib);
        // Three messages are seeded in this chat, and the newest is the last row (index 2).
        waitUntil(() -> rows(messages) == 3);
        assertEquals("好的，我明天来进货", text(row(messages, 2), R.id.drawcash_detail_amount));
        EditText input = (EditText) chat.findViewById(R.id.titlebar_banner_line);
        // Whitespace-only input is refused on the client with a toast, before anything reaches the
        // server.
        input.setText("  ");
        chat.findViewById(R.id.noUseMaText).performClick();
        assertEquals("不能发送空白内容", ShadowToast.getTextOfLatestToast());
        input.setText("明天见");
        chat.findViewById(R.id.noUseMaText).performClick();
        // A successful send finishes the chat screen, so the new message is checked in the model
        // and then in a reopened screen.
        waitUntil(chat::isFinishing);
        // The newest stored message is the last element of the chats list; 10001 is the logged-in
        // owner.
        Model.ChatMsg sent = server.model().chats.get(server.model().chats.size() - 1);
        assertEquals("10001", sent.fromId);
        assertEquals("明天见", sent.body);
        PersonalChatActivity again = open(PersonalChatActivity.class, started(PersonalChatActivity.class));
        PullToRefreshListView shown = (PullToRefreshListView) again.findViewById(R.id.new_titlebar_right_ib);
        // The reopened chat holds the 3 seeded messages plus the one just sent, and the sent one
        // is the last row (index 3).
        waitUntil(() -> rows(shown) == 4);
        assertEquals("明天见", text(row(shown, 3), R.id.drawcash_detail_amount));

        // The long click uses position 1 for row 0 (again one header). Row 0 is the chat with 小李,
        // which the model files under user 10002.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, 0), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_msd_apply_second).performClick();
        // Deleting the chat finishes the chat list, which is why it is reopened from the started
        // intent further down.
        waitUntil(chats::isFinishing);
        assertTrue(server.model().chat(server.model().users.get("10001"), "10002").isEmpty());
        PersonalMessageListPageActivity left = open(PersonalMessageListPageActivity.class, started(PersonalMessageListPageActivity.class));
        PullToRefreshListView remaining = (PullToRefreshListView) left.findViewById(R.id.shelf_manager_belowbanner_btn_addgoods);
        waitUntil(() -> rows(remaining) == 1);
        assertEquals("上级店主", text(row(remaining, 0), R.id.drawcash_detail_account));
    }
}
