package com.mileza.asyncbitmap;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

public class ImageCache {

	/**
	 * 4 * 1024 * 1024 = 4,194,304 bytes, because sizeOf counts bytes; a 512x512 ARGB_8888 bitmap
	 * is 1 MiB, so four fit.
	 */
	public static int cacheSize = 4 * 1024 * 1024;

	private static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
		@SuppressLint("NewApi")
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {

			return bitmap.getByteCount();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {

			// Runs on eviction, remove and same-key put; an evicted bitmap may still be on screen, so
			// only a removed or replaced bitmap is recycled and must not be drawn afterwards.
			if (!evicted && oldValue != null) {
				oldValue.recycle();
			}

		}
	};

	public static Bitmap getBitmapFromMemCache(String key) {

		if(TextUtils.isEmpty(key)){
			return null;
		}else{
			return bitmapCache.get(key);
		}
	}

	public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {

		if(!TextUtils.isEmpty(key) && bitmap!=null){
			bitmapCache.put(key, bitmap);
		}
	}

	public static void removeBitmapFromMemoryCache(String key) {
		
		if(!TextUtils.isEmpty(key)){
			bitmapCache.remove(key);
		}
	}

}
