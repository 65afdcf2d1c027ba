/*
 * Registers a new account. From login's title bar, the register screen takes a phone number and
 * requests an SMS code. The server records the code in smsCodes, and the app starts
 * YanzhengActivity with it in the "code" extra. There a too-short password, mismatched passwords
 * and a wrong code are each rejected, and no user exists for the phone until the right code is
 * sent. Success finishes both screens and stores a token the server maps to the new user; passing
 * register's result back to login starts home.
 */
package com.mileza.account;

import com.mileza.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.ProIndexActivity;
import com.mileza.ui.RegisterActivity;
import com.mileza.ui.YanzhengActivity;
import com.mileza.utils.SharePerferenceHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register with a phone, the server's SMS code and a password; the new account is logged in. */
public class RegisterTest extends AppTestBase {

    private static final String PHONE = "13500135000";

    @Test
    public void registerWithTheSmsCodeLogsTheNewAccountIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, fromStart());
        ((NewTitleBar) login.findViewById(R.id.tv_shelf_nobanner_xiaoliang)).getRightView().performClick();
        Intent toRegister = nextStarted();
        RegisterActivity register = open(RegisterActivity.class, toRegister);
        ((EditText) register.findViewById(R.id.pull_to_refresh_image)).setText(PHONE);
        register.findViewById(R.id.pull_to_refresh_progress).performClick();
        Intent[] next = new Intent[1];
        // The next screen starts only after the server answers, so the wait polls nextStarted and
        // keeps the intent in a one-element array, since a lambda cannot assign a local variable.
        waitUntil(() -> (next[0] = nextStarted()) != null);
        String code = server.model().smsCodes.get(PHONE);
        assertEquals(code, next[0].getStringExtra("code"));

        YanzhengActivity check = open(YanzhengActivity.class, next[0]);
        EditText codeText = check.findViewById(R.id.iv_collect_good_four);
        EditText pwd = check.findViewById(R.id.tv_item_fast_stock_title);
        EditText pwd2 = check.findViewById(R.id.$_text);
        codeText.setText(code);
        // Four characters is below the 5-to-20 range, so the length toast comes first; after that
        // a six-character password that differs from the confirmation gives the mismatch toast.
        pwd.setText("1234");
        pwd2.setText("1234");
        check.findViewById(R.id.tv_item_fast_stock_price).performClick();
        assertEquals("请您输入的密码在5~20位之间", ShadowToast.getTextOfLatestToast());
        pwd.setText("ab#&cd");
        check.findViewById(R.id.tv_item_fast_stock_price).performClick();
        assertEquals("您两次输入的密码不一致，请检查！谢谢", ShadowToast.getTextOfLatestToast());

        pwd2.setText("ab#&cd"); // sent encoded in the form
        // Picks a code that cannot equal the real one: 111111 if the server's code is 000000,
        // otherwise 000000.
        codeText.setText("000000".equals(code) ? "111111" : "000000");
        check.findViewById(R.id.tv_item_fast_stock_price).performClick();
        waitUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.model().userByLogin(PHONE));

        codeText.setText(code);
        check.findViewById(R.id.tv_item_fast_stock_price).performClick();
        waitUntil(check::isFinishing);
        assertTrue(register.isFinishing());
        assertEquals(PHONE, server.model().userByToken(SharePerferenceHelper.getToken()).mobile);
        // Every request line the server received is checked: no URL may carry a pwd or password
        // query parameter.
        assertFalse(String.join(" ", server.requestLines).matches("(?s).*[?&](pwd|password)=.*")); // passwords go in the body, not the URL
        // Under Robolectric the result is not delivered automatically, so register's result code
        // and intent are handed to login by hand, and login then starts home.
        shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals(ProIndexActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
