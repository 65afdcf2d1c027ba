/*
 * Opens ForgetLoginActivity from login and checks that its WebView loads FORGET_PASSWORD with
 * appversion, apptype, appversioncode and token parameters. It then passes link URLs to the
 * WebViewClient as the WebView would. The help link is handled in place and the screen stays open.
 * The reset link finishes the screen and starts a new one with that URL in the "url" extra, and
 * the login link only finishes it.
 */
package com.mileza.account;

import com.mileza.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.mileza.R;
import com.mileza.ui.ForgetLoginActivity;
import com.mileza.ui.LoginActivity;
import com.mileza.utils.WebUtil;
import org.junit.Test;

/** The forgotten-password page opens with the app's parameters; its links close or reopen the screen. */
public class ForgetPasswordTest extends AppTestBase {

    private static final String M = "http://m.shop.example/tmpl/member/";

    @Test
    public void pageOpensWithTheAppsParametersAndItsLinksCloseOrReopen() throws Exception {
        LoginActivity login = open(LoginActivity.class, fromStart());
        login.findViewById(R.id.tv_shelf_nobanner_renqi).performClick();
        ForgetLoginActivity forget = open(ForgetLoginActivity.class, nextStarted());
        WebView web = forget.findViewById(R.id.tv_item_my_attention_price);
        // The shadow reports the last URL the activity passed to loadUrl.
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(WebUtil.FORGET_PASSWORD + "?appversion="));
        assertTrue(loaded, loaded.contains("&apptype=android&appversioncode=") && loaded.contains("&token="));

        // the page's own links (those of the stand-in's page), as the WebView hands them to the app
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, M + "help.html"));
        // shouldOverrideUrlLoading returned true, so the WebView does not load the help link
        // itself, and the screen stays open.
        assertFalse(forget.isFinishing());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, M + "reset_password.html");
        assertTrue(forget.isFinishing());
        Intent toReset = nextStarted();
        assertEquals(M + "reset_password.html", toReset.getStringExtra("url"));

        ForgetLoginActivity reset = open(ForgetLoginActivity.class, toReset);
        WebView web2 = reset.findViewById(R.id.tv_item_my_attention_price);
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, M + "login.html");
        assertTrue(reset.isFinishing());
        // No new screen follows the login link; the reopened screen just closes.
        assertNull(nextStarted());
    }
}
