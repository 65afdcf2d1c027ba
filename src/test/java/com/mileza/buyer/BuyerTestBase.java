package com.mileza.buyer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.AppTestBase;
import com.mileza.ui.NewWodeActivity;
import com.readystatesoftware.viewbadger.BadgeView;
import org.robolectric.RuntimeEnvironment;

/** The buyer account screens, reached through the bottom banner's 我的 after the app's own login. */
public abstract class BuyerTestBase extends AppTestBase {

    /** Logs the seeded owner in from the start, then opens the me page as the banner's 我的 tab does. */
    protected static NewWodeActivity openMePage() throws Exception {
        logInOwner();
        return open(NewWodeActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewWodeActivity.class));
    }


    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The badge a BadgeView put over this view ("" when hidden). */
    protected static String badge(View target) {
        BadgeView b = (BadgeView) ((ViewGroup) target.getParent()).getChildAt(1);
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
    }

    /** The rows of a pull-to-refresh list, without its header and footer. */
    protected static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Row i as the list builds it. */
    protected static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }
}
