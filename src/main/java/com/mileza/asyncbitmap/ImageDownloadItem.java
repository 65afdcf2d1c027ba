package com.mileza.asyncbitmap;

import android.graphics.Bitmap;

/**
 * One image to load: its URL, the size to decode it at (0 keeps the full size), whether the
 * result goes into ImageCache, and the callback that gets it.
 */
public class ImageDownloadItem {
    public String imageUrl;
    public int width;
    public int height;
    public int type;
    public boolean isAddCache;
    public Bitmap bitmap;
    public ImageCallback mImageCallback;
}
