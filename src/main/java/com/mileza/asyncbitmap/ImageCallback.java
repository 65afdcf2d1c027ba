package com.mileza.asyncbitmap;

import android.graphics.Bitmap;

/**
 * Told on the main thread when a download of ImageDownloadPool ends: the bitmap, or null when it
 * failed, and the URL it was for.
 */
public abstract class ImageCallback {

    public abstract void update(Bitmap bitmap, String imageUrl);
}
