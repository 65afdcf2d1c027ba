/*
 * Checks the shop's QR screen, opened from the settings screen. The drawn bitmap is decoded with
 * ZXing and must give the shop link. Saving must write a file and broadcast a media scan for it.
 * Copying must put the same link on the clipboard. The link is built from the shop id.
 */
package com.mileza.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mileza.R;
import com.mileza.ui.QROfMyShopActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The shop's QR code, decoded back to the shop's link, saved to the gallery, the link copied. */
public class ShopQrTest extends ShopTestBase {

    @Test
    public void theQrCodeCarriesTheShopLink() throws Exception {
        settings().findViewById(R.id.authorize_copy_num).performClick(); // 二维码
        QROfMyShopActivity qr = open(QROfMyShopActivity.class, started(QROfMyShopActivity.class));
        String link = "http://wap.shop.example/tmpl/shop/shop.html?shopid=" + shop().id;

        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.activity_new_myinfo_tv_login_name)).getDrawable()).getBitmap();
        // Copies every pixel row by row, with a stride equal to the width, into the ARGB int array
        // that RGBLuminanceSource reads.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());

        File saved = new File("/sdcard/mileza/shop_qrcode_pic.jpg");
        // The file is deleted first, so a nonzero length afterwards shows that this save wrote it.
        saved.delete();
        qr.findViewById(R.id.activity_new_myinfo_rl_nickname).performClick(); // 保存二维码
        toast("二维码保存成功");
        assertTrue(saved.length() > 0);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked. It must ask the media scanner to scan the saved
        // file's path.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
        assertEquals(saved.getPath(), sent.get(sent.size() - 1).getData().getPath());

        qr.findViewById(R.id.activity_new_myinfo_tv_nickname).performClick(); // 复制链接
        toast("链接地址已复制到剪切板");
        ClipboardManager clip = (ClipboardManager) qr.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
