/*
 * Checks phone-and-password login with the seeded owner. Success stores the user id, a token the
 * server maps back to the user, and the push alias. An empty field or a wrong password keeps the
 * login screen open with nothing stored.
 */
package com.mileza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import cn.jpush.android.api.JPushInterface;
import com.mileza.server.Model;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.ProIndexActivity;
import com.mileza.utils.SharePerferenceHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone and password. */
public class LoginTest extends AppTestBase {

    @Test
    public void logInSavesTheSessionSetsTheAliasAndOpensHome() throws Exception {
        // Clearing the alias first shows that the login itself sets it.
        JPushInterface.alias = null;
        Intent next = logInOwner();
        assertEquals(ProIndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", SharePerferenceHelper.getUserId());
        assertEquals("10001", server.model().userByToken(SharePerferenceHelper.getToken()).id);
        assertEquals("10001", JPushInterface.alias);
        assertEquals("10001", SharePerferenceHelper.getAlias());
    }

    @Test
    public void emptyFieldOrWrongPasswordStaysOnLogin() throws Exception {
        LoginActivity login = open(LoginActivity.class, fromStart());
        EditText user = login.findViewById(R.id.iv_shelf_nobanner_xiaoliang_order);
        EditText pwd = login.findViewById(R.id.view_shelf_nobanner_xiaoliang);
        user.setText(Model.OWNER_PHONE);
        login.findViewById(R.id.iv_shelf_nobanner_renqi).performClick();
        // The empty password is caught before any request, so the toast is checked without
        // waiting.
        assertEquals("输入不能为空!", ShadowToast.getTextOfLatestToast());

        pwd.setText("654321");
        login.findViewById(R.id.iv_shelf_nobanner_renqi).performClick();
        // A wrong password is rejected by the server, so its toast is waited for.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The button must be clickable again after the failure, so the user can retry.
        assertTrue(login.findViewById(R.id.iv_shelf_nobanner_renqi).isClickable());
        assertNull(nextStarted());
        assertEquals("", SharePerferenceHelper.getToken());
    }
}
