/*
 * Changes the shop picture and then the cover from the settings screen. Each image is chosen in
 * SelectActivity through pick and returned through back. The picture is uploaded, stored as the
 * shop's icon and in SharePerferenceHelper, and drawn on the settings screen. The cover is
 * requested at a fixed crop size and uploaded as the shop's logo. A dialog then confirms it and
 * leads to the shop preview. Uploads are matched to the picked bytes through the model's uploads
 * map.
 */
package com.mileza.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mileza.R;
import com.mileza.server.Model;
import com.mileza.ui.SelectActivity;
import com.mileza.ui.ShopFitmentActivity;
import com.mileza.ui.ShopPreviewActivity;
import com.mileza.ui.ShopSetUpActivity;
import com.mileza.utils.SharePerferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A new shop picture and a new cover, picked, cropped, uploaded and shown. */
public class ShopPictureTest extends ShopTestBase {

    /**
     * Returns the width of the bitmap drawn in an ImageView, or 0 while it has none, so a wait can
     * tell when a new image appears.
     */
    private static int width(ShopSetUpActivity set, int id) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) set.findViewById(id)).getDrawable();
        return d == null ? 0 : d.getBitmap().getWidth();
    }

    @Test
    public void pictureAndCoverAreUploadedAndShown() throws Exception {
        final ShopSetUpActivity set = settings();
        String seeded = shop().icon;

        set.findViewById(R.id.authorize_add_text_content).performClick(); // 照片
        Intent request = started(SelectActivity.class);
        SelectActivity select = open(SelectActivity.class, request);
        byte[] photo = pick(select, false);
        back(set, request, select);
        toast("上传成功");
        // The first entry in uploads must hold exactly the bytes that were picked.
        Model.Upload up = model.uploads.values().iterator().next();
        assertArrayEquals(photo, up.data);
        waitUntil(() -> width(set, R.id.authorize_add_text_show_time) == 184);
        // The icon URL moves away from the seeded one and now ends with the upload's id plus .jpg.
        assertTrue(!shop().icon.equals(seeded) && shop().icon.endsWith(up.id + ".jpg"));
        assertEquals(shop().icon, SharePerferenceHelper.getShopIcon());

        set.findViewById(R.id.authorizeTitle).performClick(); // 封面
        Intent fitRequest = started(ShopFitmentActivity.class);
        ShopFitmentActivity fit = open(ShopFitmentActivity.class, fitRequest);
        fit.findViewById(R.id.share_order_botten_block4).performClick(); // 自定义封面
        request = started(SelectActivity.class);
        assertEquals(750, request.getIntExtra("outputX", 0));
        assertEquals(400, request.getIntExtra("outputY", 0));
        assertEquals(2, request.getIntExtra("aspectX", 0));
        select = open(SelectActivity.class, request);
        byte[] cover = pick(select, true);
        back(fit, request, select);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.activity_new_wode_iv_order_arrow) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("您的店铺封面已上传成功！", text(done, R.id.activity_new_wode_iv_order_arrow));
        // The upload id is cut from the logo URL: the word before .jpg after the last slash, so
        // …/abc.jpg gives abc. Its data must equal the picked cover.
        assertArrayEquals(cover, model.uploads.get(shop().logo.replaceAll(".*/(\\w+)\\.jpg", "$1")).data);
        done.findViewById(R.id.activity_new_wode_ll_pay).performClick(); // 现在去看看
        assertEquals(shop().id, started(ShopPreviewActivity.class).getStringExtra("shopid"));

        // Leaving the cover screen and delivering its result makes the settings screen draw the
        // cover, so that image's width becomes positive.
        fit.onBackPressed();
        back(set, fitRequest, fit);
        waitUntil(() -> width(set, R.id.authorizeImgId) > 0);
    }
}
