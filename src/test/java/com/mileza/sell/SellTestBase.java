package com.mileza.sell;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mileza.AppTestBase;
import com.mileza.R;
import com.mileza.module.ProSellOfGoodsInfo;
import com.mileza.server.Model;
import com.mileza.ui.ProIndexActivity;
import com.mileza.ui.ProSellGoodsActivity;
import com.mileza.utils.SharePerferenceHelper;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/** The sell screen reached from the start as the seeded shop owner; helpers to read its lists. */
public abstract class SellTestBase extends AppTestBase {

    protected Model model;

    @Before
    public void model() {
        model = server.model();
    }

    /** From the start, logged in: the home screen once its firstpage reply is in, its 出售 tile, and the sell screen once its list is in. */
    protected ProSellGoodsActivity sellScreen() throws Exception {
        ProIndexActivity home = open(ProIndexActivity.class, logInOwner());
        waitUntil(() -> !SharePerferenceHelper.getShopId().isEmpty());
        home.findViewById(R.id.menu_left_frag).performClick();
        ProSellGoodsActivity sell = open(ProSellGoodsActivity.class, started(ProSellGoodsActivity.class));
        waitUntil(() -> rows(sell) != null && rows(sell).getCount() > 0);
        return sell;
    }


    /** The goods list of the sell screen (its header is position 0 of the ListView, not of the app's adapter). */
    protected static ListView list(ProSellGoodsActivity sell) {
        return (ListView) sell.findViewById(R.id.activity_trading_detail_tv_type);
    }

    /** The app's own adapter of a list. */
    protected static ListAdapter rows(ListView list) {
        ListAdapter ad = list.getAdapter();
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    protected static ListAdapter rows(ProSellGoodsActivity sell) {
        return rows(list(sell));
    }

    /** The rows as the list shows them: a group's type in brackets, then its goods ids. */
    protected static String ids(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows(list).getCount(); i++) {
            ProSellOfGoodsInfo g = (ProSellOfGoodsInfo) rows(list).getItem(i);
            b.append(g.isGroup() ? "[" + g.getType() + "]" : " " + g.getId());
        }
        return b.toString();
    }

    /** The row view the app's adapter makes for the goods. */
    protected static View row(ListView list, String goodsid) {
        for (int i = 0; i < rows(list).getCount(); i++) {
            ProSellOfGoodsInfo g = (ProSellOfGoodsInfo) rows(list).getItem(i);
            if (!g.isGroup() && g.getId().equals(goodsid)) {
                return rows(list).getView(i, null, list);
            }
        }
        throw new AssertionError(goodsid + " not listed");
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static void toast(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
