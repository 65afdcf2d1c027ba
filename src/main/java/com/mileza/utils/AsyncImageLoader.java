/*
 * Downloads and saves a share image off the main thread. doInBackground takes the URL from the
 * first execute argument, decodes the stream into a bitmap, shrinks it when isScale is set, and
 * writes it as a JPEG at quality 90. onPostExecute then runs on the main thread and passes that
 * outcome to the listener. Set the scale flag and the listener before calling execute, so that
 * both steps see them.
 */
package com.mileza.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image for sharing and saves it in /sdcard/mileza/: scaled down to a thumbnail as
 * share.jpg (the default), or at full size as sinaShare.jpg after setIsScale(false). The listener
 * then learns whether the file was written.
 */
public class AsyncImageLoader extends AsyncTask<String, Void, Boolean> {

    private static final String DIR = "/sdcard/mileza/";
    private static final int THUMB_SIZE = 120;

    private boolean isScale = true;
    private OnCompleteListener onCompleteListener;

    public void setIsScale(boolean isScale) {
        this.isScale = isScale;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            conn.disconnect();
            if (bitmap == null) {
                return false;
            }
            if (isScale) {
                // Keeps the aspect ratio at 120 px wide. A 600x400 image gives 120*400/600 = 80,
                // so the thumbnail is 120x80. Integer division gives 0 for very wide images
                // (1000x5 gives 0), so the next line raises the height to at least 1.
                int height = THUMB_SIZE * bitmap.getHeight() / bitmap.getWidth();
                bitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, Math.max(height, 1), true);
            }
            File dir = new File(DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name depends on isScale, so a thumbnail and a full-size image never overwrite
            // each other. A later download of the same kind replaces the earlier file.
            FileOutputStream out = new FileOutputStream(new File(dir, isScale ? "share.jpg" : "sinaShare.jpg"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            // Failures in the connection, the decode, the directory or the file write all reach
            // the listener as false, never as an exception.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // With no listener set, the result is simply dropped.
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(result);
        }
    }

    public interface OnCompleteListener {
        void onComplete(boolean isSuccess);
    }
}
