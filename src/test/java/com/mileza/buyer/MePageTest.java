/*
 * Checks the me page for a logged-in owner: it shows the account's counts and links, and the
 * profile screen changes the nickname, sex and head picture and logs out. The second test starts
 * logged out and checks that a tapped entry first leads through login and then opens. Screens pass
 * results back only when the test relays them with receiveResult, so each screen is finished or
 * backed out before its result intent is handed to the screen that started it. The assertions
 * compare what is shown with the server model's User fields and its session table.
 */
package com.mileza.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.fragment.MyFilterEditText;
import com.mileza.server.Model;
import com.mileza.ui.*;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The me page: the account's counts, the profile (head picture, nickname, sex), version and address. */
public class MePageTest extends BuyerTestBase {

    @Test
    public void mePageShowsTheAccountAndTheProfileChangesIt() throws Exception {
        NewWodeActivity me = openMePage();
        Model.User owner = server.model().users.get("10001");
        // The nickname arrives with the account load, so the test waits for it before reading the
        // badges.
        waitUntil(() -> text(me, R.id.activity_new_wode_rl_feedback).equals("乐享店主"));
        // The badges come from BadgeView siblings and read "" when hidden, so "2" and "1" also
        // prove the badges are visible.
        assertEquals("2", badge(me.findViewById(R.id.view_master_say_item_iv_photo))); // unused vouchers
        assertEquals("1", badge(me.findViewById(R.id.activity_new_wode_iv_version_arrow))); // unpaid orders
        // The unread count is computed from the model rather than hard-coded, so it follows
        // whatever messages are seeded.
        waitUntil(() -> badge(((NewTitleBar) me.findViewById(R.id.activity_order_detail_tv_paytype)).getRightView())
                .equals(String.valueOf(server.model().unreadMessages(owner))));

        me.findViewById(R.id.activity_new_wode_iv_contact_arrow).performClick();
        Intent toInfo = started(NewMyInfoActivity.class);
        NewMyInfoActivity info = open(NewMyInfoActivity.class, toInfo);
        // The bound phone number appears only after the profile loads from the server.
        waitUntil(() -> text(info, R.id.activity_new_myinfo_tv_bind_phone).equals(Model.OWNER_PHONE));
        assertEquals("修改手机号", text(info, R.id.new_open_shop_ll_1));

        // nickname: an empty one is refused by the app, a new one is stored and shown
        info.findViewById(R.id.myInfo_LineId).performClick();
        Intent toNickname = started(ModifyNicknameActivity.class);
        // The current nickname is passed to the editor as an extra, so the editor starts from the
        // stored value.
        assertEquals("乐享店主", toNickname.getStringExtra("nickname"));
        ModifyNicknameActivity nick = open(ModifyNicknameActivity.class, toNickname);
        MyFilterEditText field = (MyFilterEditText) nick.findViewById(R.id.modify_password_submit);
        NewTitleBar bar = (NewTitleBar) nick.findViewById(R.id.showNewId);
        // A single space counts as empty: the save is refused with a toast and the model is not
        // changed.
        field.setText(" ");
        bar.getRightView().performClick();
        assertEquals("请输入店铺名称！", ShadowToast.getTextOfLatestToast());
        field.setText("乐享买家");
        bar.getRightView().performClick();
        waitUntil(nick::isFinishing);
        assertEquals("乐享买家", owner.nickname);
        // Robolectric does not deliver results between activities by itself, so the editor's
        // result intent is passed to the profile screen by hand.
        shadowOf(info).receiveResult(toNickname, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        assertEquals("乐享买家", text(info, R.id.activity_new_myinfo_rl_modify_password));

        // sex through the dialog from below
        info.findViewById(R.id.activity_new_myinfo_btn_login_out).performClick();
        // Choosing the tv_msd_apply_seven item in the bottom dialog sets 女 on screen and stores
        // "female" in the model.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_msd_apply_seven).performClick();
        waitUntil(() -> text(info, R.id.new_open_shop).equals("女"));
        assertEquals("female", owner.sexy);

        // head picture: chosen through SelectActivity, uploaded, handed back to the me page
        File photo = File.createTempFile("head", ".jpg");
        // A real 8×8 JPEG is written so that the upload has a file it can decode and send.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        info.findViewById(R.id.activity_new_myinfo_tv_sex).performClick();
        // Stands in for SelectActivity returning the chosen file, whose path travels under
        // "outfilepath".
        shadowOf(info).receiveResult(started(SelectActivity.class), Activity.RESULT_OK, new Intent().putExtra("outfilepath", photo.getPath()));
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored head image is a URL under Model.UPLOAD, which shows the file went through the
        // server's upload.
        assertTrue(owner.headimage.startsWith(Model.UPLOAD));
        info.onBackPressed();
        // Pressing back on the profile sets a result carrying the new head URL under "headUrl",
        // and the test relays it to the me page.
        Intent back = shadowOf(info).getResultIntent();
        assertEquals(owner.headimage, back.getStringExtra("headUrl"));
        shadowOf(me).receiveResult(toInfo, shadowOf(info).getResultCode(), back);

        me.findViewById(R.id.activity_new_wode_iv_address).performClick();
        VersionPageActivity version = open(VersionPageActivity.class, started(VersionPageActivity.class));
        // The version label is "版本" followed by the app's own version name, whatever that
        // currently is.
        assertEquals("版本" + Tools.getVersionName(version), text(version, R.id.shouZhiTypeId));
        me.findViewById(R.id.view_master_say_item_tv_title).performClick();
        open(AddressActivity.class, started(AddressActivity.class));
        me.findViewById(R.id.view_master_say_item_iv_photo).performClick();
        // Unlike the other entries, vouchers open a web page, identified by the voucher_list.html
        // part of the URL.
        assertTrue(started(StaticWebpageActivity.class).getStringExtra("url").contains("voucher_list.html"));
        me.findViewById(R.id.view_mastersay_item_iv_pic).performClick(); // 我的喜欢: the favourite goods
        started(MyAttentionActivity.class);
        me.findViewById(R.id.view_mastersay_item_ll_price).performClick(); // 我的收藏: the favourite shops
        started(CollectShopActivity.class);

        // 退出登录 on the profile ends the session and opens the login screen
        String token = SharePerferenceHelper.getToken();
        // The token is read before logout because logout clears it to "" and removes its session
        // on the server.
        info.findViewById(R.id.new_open_shop_ll_ratio).performClick();
        started(LoginActivity.class);
        assertFalse(server.model().sessions.containsKey(token));
        assertEquals("", SharePerferenceHelper.getToken());
    }

    @Test
    public void aLoggedOutMePageLogsInAndOpensTheTappedEntry() throws Exception {
        // No logInOwner here, so the me page opens with no session.
        fromStart();
        NewWodeActivity me = open(NewWodeActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewWodeActivity.class));
        // While logged out, the nick-name view is visible and the contact view is hidden. The two
        // views swap once login completes.
        assertEquals(View.VISIBLE, me.findViewById(R.id.activity_new_wode_tv_nick_name).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.activity_new_wode_iv_contact).getVisibility());
        me.findViewById(R.id.view_master_say_item_tv_title).performClick(); // 收货地址 needs a login
        // The login screen is started in place of AddressActivity; the address screen is only
        // started after the login result comes back.
        Intent toLogin = started(LoginActivity.class);
        LoginActivity login = open(LoginActivity.class, toLogin);
        ((EditText) login.findViewById(R.id.iv_shelf_nobanner_xiaoliang_order)).setText(Model.OWNER_PHONE);
        ((EditText) login.findViewById(R.id.view_shelf_nobanner_xiaoliang)).setText(Model.OWNER_PASSWORD);
        login.findViewById(R.id.iv_shelf_nobanner_renqi).performClick();
        waitUntil(login::isFinishing);
        // Relaying the login result makes the me page switch to its logged-in views and then open
        // the entry that was first tapped.
        shadowOf(me).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(View.VISIBLE, me.findViewById(R.id.activity_new_wode_iv_contact).getVisibility());
        started(AddressActivity.class);
        waitUntil(() -> text(me, R.id.activity_new_wode_rl_feedback).equals("乐享店主"));
    }
}
