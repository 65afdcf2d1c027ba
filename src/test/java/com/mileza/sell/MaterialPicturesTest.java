/*
 * Starts on the sell screen and opens the material screen of goods 2001, then waits for its grid
 * to hold three pictures. Tapping the second picture must start the big-picture screen at page
 * index 1 of 3, with the title 2/3. Tapping a loaded page must finish that screen.
 */
package com.mileza.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.mileza.R;
import com.mileza.ui.ProCommodityGoddsActivity;
import com.mileza.ui.ProImagePreActivity;

import org.junit.Test;

/** A picture of the goods material opens the big pictures (ProImagePreActivity) at its place. */
public class MaterialPicturesTest extends SellTestBase {

    @Test
    public void aPictureOpensTheBigPictures() throws Exception {
        // The title button comes from the view that the app's adapter makes for row 2001, so the
        // click runs the adapter's own listener.
        row(list(sellScreen()), "2001").findViewById(R.id.activity_system_message_tv_title).performClick(); // 推广素材
        ProCommodityGoddsActivity material = open(ProCommodityGoddsActivity.class, started(ProCommodityGoddsActivity.class));
        GridView pictures = (GridView) material.findViewById(R.id.commodity_goods_images);
        waitUntil(() -> pictures.getAdapter().getCount() == 3);
        // The click is at position 1 with id 1, so the pager must later open at item 1 and its
        // title must read 2/3.
        pictures.performItemClick(null, 1, 1);

        ProImagePreActivity big = open(ProImagePreActivity.class, started(ProImagePreActivity.class));
        ViewPager pager = (ViewPager) big.findViewById(R.id.withdrawcashViewPagerId);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(big.findViewById(R.id.withdrawcashImgPreTitle), R.id.new_messagecenter_personalImg));
        // The click waits until every one of the three page views has a drawable, which shows that
        // all the pictures have loaded.
        waitUntil(() -> pager.getChildCount() == 3 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null && ((ImageView) pager.getChildAt(2)).getDrawable() != null);
        pager.getChildAt(1).performClick();
        assertTrue(big.isFinishing());
    }
}
