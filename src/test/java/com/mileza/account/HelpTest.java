/*
 * From settings, submits feedback through FeedBackActivity and then checks each contact action on
 * ContractPageActivity. With empty content the app shows a toast and sends nothing. Once the
 * fields are filled, Model.feedback gains one entry with user id, content and contact, and the
 * screen finishes after three seconds of looper time. On the contact page, clicks copy a value and
 * start an email, dial or app intent, and a long click copies the phone number with a toast.
 */
package com.mileza.account;

import com.mileza.AppTestBase;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.mileza.R;
import com.mileza.ui.ContractPageActivity;
import com.mileza.ui.FeedBackActivity;
import com.mileza.ui.ProSetupActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback is stored by the server (empty text refused by the app); the contact page copies and opens. */
public class HelpTest extends AppTestBase {

    @Test
    public void feedbackIsStoredAndContactsAreCopiedAndOpened() throws Exception {
        // logInOwner stores the owner's session, so settings can be opened directly with an
        // explicit intent.
        logInOwner();
        ProSetupActivity setup = open(ProSetupActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProSetupActivity.class));
        setup.findViewById(R.id.bankaddressText).performClick();
        FeedBackActivity feedback = open(FeedBackActivity.class, nextStarted());
        feedback.findViewById(R.id.tv_item_message_title).performClick();
        // The content field is still empty here; the later check that feedback holds exactly one
        // entry shows this refusal sent nothing to the server.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.tv_income_detail_type)).setText("希望增加夜间模式");
        ((EditText) feedback.findViewById(R.id.cover_item_message)).setText("QQ 12345");
        feedback.findViewById(R.id.tv_item_message_title).performClick();
        waitUntil(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.model().feedback.size());
        String[] f = server.model().feedback.get(0);
        // Only the first three fields are compared: user id, content and contact, in that order.
        assertArrayEquals(new String[] { "10001", "希望增加夜间模式", "QQ 12345" }, new String[] { f[0], f[1], f[2] });
        // The screen closes on a delay after success, so the looper advances three seconds before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(feedback.isFinishing());

        setup.findViewById(R.id.addShareOrderTitle).performClick();
        ContractPageActivity contact = open(ContractPageActivity.class, nextStarted());
        ClipboardManager clip = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        // The email entry both copies the address to the clipboard and starts ACTION_SENDTO with a
        // mailto URI.
        contact.findViewById(R.id.ll_fast_stock).performClick();
        assertEquals("kf@shop.example", clip.getText().toString());
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:kf@shop.example", mail.getDataString());
        contact.findViewById(R.id.rl_fast_stock).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // These two entries start explicit components by class name; the second also copies a
        // number to the clipboard first.
        contact.findViewById(R.id.ib_fast_stock_xiuxian).performClick();
        assertEquals("com.tencent.mm.ui.LauncherUI", nextStarted().getComponent().getClassName());
        contact.findViewById(R.id.ib_fast_stock_baojian).performClick();
        assertEquals("1000000001", clip.getText().toString());
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", nextStarted().getComponent().getClassName());
        // A long click on the phone entry copies the number instead of dialing.
        contact.findViewById(R.id.rl_fast_stock).performLongClick();
        assertEquals("400-555-0123", clip.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
