package com.mileza.account;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import com.mileza.AppTestBase;
import com.mileza.R;
import com.mileza.server.Model;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.SplashActivity;

/** The start and the login as the app does them, for the account jobs' tests. */
public abstract class AccountTestBase extends AppTestBase {

    /** Starts the app (first run: the guide), taps start on the guide's last page: the Intent it starts (login). */
    protected static Intent fromStart() throws Exception {
        SplashActivity splash = open(SplashActivity.class, new Intent());
        ((ViewPager) splash.findViewById(R.id.shareOrderSendComment_edt)).setCurrentItem(4);
        settle(50);
        splash.findViewById(99999).performClick();
        return nextStarted();
    }

    /** Logs the seeded owner in on the login screen the start opens: the Intent it starts (home). */
    protected static Intent logIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, fromStart());
        ((EditText) login.findViewById(R.id.iv_shelf_nobanner_xiaoliang_order)).setText(Model.OWNER_PHONE);
        ((EditText) login.findViewById(R.id.view_shelf_nobanner_xiaoliang)).setText(Model.OWNER_PASSWORD);
        login.findViewById(R.id.iv_shelf_nobanner_renqi).performClick();
        waitUntil(login::isFinishing);
        return nextStarted();
    }
}
