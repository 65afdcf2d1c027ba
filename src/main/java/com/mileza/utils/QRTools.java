/*
 * createQRImage asks zxing's QRCodeWriter for a module matrix at the requested size, using UTF-8
 * text. It then copies that matrix pixel by pixel into an ARGB bitmap.
 */
package com.mileza.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR codes over zxing.
 */
public class QRTools {

    /**
     * @return a width x height black-on-white QR code of the text, or null if it cannot be encoded
     */
    public static Bitmap createQRImage(String text, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // Makes zxing encode the text as UTF-8 instead of its default character set.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: set modules become opaque black and all others opaque
                    // white.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            // Encoding errors and unusable sizes both end here and return null instead of
            // throwing.
            e.printStackTrace();
            return null;
        }
    }
}
