package com.mileza.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

public class ImageTools {

    /** The folder images are saved to (the app's folder on the sd card). */
    private static final String SAVE_DIR = "/sdcard/mileza/";

    /**
     * @return a copy of background with foreground drawn on it at (left, top)
     */
    public static Bitmap compositeBitmap(Bitmap background, Bitmap foreground, int left, int top) {
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(foreground, left, top, null);
        return result;
    }

    /**
     * @return background with foreground laid over it, inset by left and top
     */
    public static Drawable compositeDrawable(Drawable background, Drawable foreground, int left, int top) {
        LayerDrawable drawable = new LayerDrawable(new Drawable[] { background, foreground });
        drawable.setLayerInset(1, left, top, 0, 0);
        return drawable;
    }

    /**
     * Saves the bitmap as SAVE_DIR/fileName.jpg and adds it to the gallery.
     */
    public static void saveImageToGallery(Activity activity, Bitmap bitmap, String fileName) {
        File dir = new File(SAVE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
