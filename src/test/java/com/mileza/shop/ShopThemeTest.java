/*
 * Walks the shop's cover-theme screen, reached through ShopTestBase.settings(), and checks the
 * chosen theme both on screen and in the server model. The private helpers build a row afresh from
 * the list adapter on every read, so each check sees the adapter's current data. The single test
 * switches the theme twice: once through the preview screen and once from the list. After each
 * switch it expects the 使用中 label to move to the new row and shop().decorateId to follow.
 */
package com.mileza.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import com.mileza.R;
import com.mileza.ui.PreViewActivity;
import com.mileza.ui.ShopFitmentActivity;

import org.junit.Test;

/** The cover themes, one previewed and used, the one in use marked. */
public class ShopThemeTest extends ShopTestBase {

    /**
     * Asks the adapter for a new view of row i with no recycled view and no parent, so the row is
     * built from the data as it stands now.
     */
    private static View row(ShopFitmentActivity fit, int i) {
        return rows(fit, R.id.view_share_order_botten_iv_pic).getView(i, null, null);
    }

    /**
     * The state button's label: 使用中 on the theme in use, 使用 on the others.
     */
    private static String state(ShopFitmentActivity fit, int i) {
        return ((Button) row(fit, i).findViewById(R.id.ib_second_clear)).getText().toString();
    }

    @Test
    public void aThemeIsPreviewedUsedAndMarked() throws Exception {
        settings().findViewById(R.id.authorizeTitle).performClick(); // 封面
        final ShopFitmentActivity fit = open(ShopFitmentActivity.class, started(ShopFitmentActivity.class));
        // The list fills asynchronously, so the test waits for all three themes before reading any
        // row.
        waitUntil(() -> count(fit, R.id.view_share_order_botten_iv_pic) == 3);
        assertEquals("清新绿", ((android.widget.TextView) row(fit, 0).findViewById(R.id.view_second_sina)).getText().toString());
        assertEquals("使用中", state(fit, 0));
        assertEquals("使用", state(fit, 1));

        row(fit, 1).findViewById(R.id.shelf_titlebar).performClick(); // 预览
        Intent request = started(PreViewActivity.class);
        assertEquals("2", request.getStringExtra("id"));
        // The default here is true, so a missing extra fails the assertion just as a true value
        // would.
        assertFalse(request.getBooleanExtra("isusing", true));
        final PreViewActivity preview = open(PreViewActivity.class, request);
        assertEquals("温暖明亮的橙色封面", text(preview, R.id.personalChatListView));
        preview.findViewById(R.id.personalChat_edit).performClick(); // 使用
        waitUntil(() -> text(preview, R.id.personalChat_edit).equals("使用中"));
        assertEquals("2", shop().decorateId);
        preview.onBackPressed();
        // Robolectric does not hand a finished activity's result to its parent, so back() delivers
        // it; the row states checked next depend on that.
        back(fit, request, preview);
        assertEquals("使用", state(fit, 0));
        assertEquals("使用中", state(fit, 1));

        // The state button in the list switches the theme without the preview; row 1 must then
        // drop back to 使用.
        row(fit, 2).findViewById(R.id.ib_second_clear).performClick(); // 使用 in the list
        waitUntil(() -> state(fit, 2).equals("使用中"));
        assertEquals("3", shop().decorateId);
        assertEquals("使用", state(fit, 1));
    }
}
