package com.mileza.asyncbitmap;

/**
 * Told on the main thread whether an image load ended with a picture or without one.
 */
public interface OnImageDownLoadListener {

    void onDownLoadSuccessedOnMainThread();

    void onDownLoadFailedOnMainThread();
}
