package com.mileza;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import com.mileza.server.Model;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.MainActivity;
import com.mileza.ui.NewOpenShopActivity;
import com.mileza.ui.ProIndexActivity;
import com.mileza.utils.SharePerferenceHelper;
import org.junit.Before;

/** The older micro shop, reached through the bottom banner's 卖手店 tab. */
public abstract class MicroShopTestBase extends AppTestBase {

    /** The seeded newcomer, who has no shop yet. */
    static final String NEWCOMER = "13300133000";

    protected Model model;

    @Before
    public void model() {
        model = server.model();
    }

    /**
     * Logged in from the start with this phone (password 123456), the home screen, then the 卖手店 tab of the bottom banner
     * (on MainActivity, which a wap-home link opens): the Intent the shop status reply starts.
     */
    static Intent shopTab(final String phone) throws Exception {
        LoginActivity login = open(LoginActivity.class, fromStart());
        ((EditText) login.findViewById(R.id.iv_shelf_nobanner_xiaoliang_order)).setText(phone);
        ((EditText) login.findViewById(R.id.view_shelf_nobanner_xiaoliang)).setText("123456");
        login.findViewById(R.id.iv_shelf_nobanner_renqi).performClick();
        waitUntil(login::isFinishing);
        open(ProIndexActivity.class, nextStarted()); // its firstpage reply saves the shop id
        waitUntil(() -> phone.equals(NEWCOMER) || !SharePerferenceHelper.getShopId().isEmpty());
        open(MainActivity.class, new Intent()).findViewById(R.id.yiShouHuoDingDanBtm).performClick();
        return started(null);
    }

    /** The owner's shop home, once its summary is in. */
    static NewOpenShopActivity shopHome() throws Exception {
        NewOpenShopActivity home = open(NewOpenShopActivity.class, shopTab(Model.OWNER_PHONE));
        waitUntil(() -> text(home.getWindow().getDecorView(), R.id.new_open_shop_iv_gonglve_banner).length() > 0);
        return home;
    }

    /** Taps the grid entry of the shop home's first page: the Intent it starts. */
    static Intent grid(NewOpenShopActivity home, int position) {
        ((GridView) home.findViewById(R.id.new_unopen_shop_ll_2).findViewById(R.id.tv_title_right)).performItemClick(null, position, 0);
        return nextStarted();
    }


    static String text(android.view.View in, int id) {
        return StockRequestsTest.text(in, id);
    }
}
