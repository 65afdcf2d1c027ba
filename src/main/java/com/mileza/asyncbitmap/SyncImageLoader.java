/*
 * Shows a remote image in an ImageView. It uses the bitmap that ImageCache holds under the MD5 of
 * the URL, or else hands an ImageDownloadItem to the shared ImageDownloadPool. The view's tag
 * records the last requested URL, so a late download is drawn only if it still matches. The
 * optional listener is told of success or failure, and the shutdown methods pass straight to the
 * pool.
 */
package com.mileza.asyncbitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mileza.utils.MD5Util;

public class SyncImageLoader {

	private ImageDownloadPool mImageDownloadPool;

	public SyncImageLoader(Context context) {

		mImageDownloadPool = ImageDownloadPool.getInstance(context);
	}

	/**
	 * 以默认加入到缓存
	 */
	public void loadImage(final ImageView imageView, final String imgUri, int type, final int newWidth, final int newHeight, final OnImageDownLoadListener mOnImageDownLoadListener) {
		// This overload always asks for the downloaded bitmap to be cached.
		loadImage(imageView, imgUri, type, newWidth, newHeight, true, mOnImageDownLoadListener);
	}

	public void loadImage(final ImageView imageView, final String imgUri, int type, final int newWidth, final int newHeight, final boolean isAddCache, final OnImageDownLoadListener mOnImageDownLoadListener) {

		// An empty or null URL does nothing at all, and no listener call is made.
		if (!TextUtils.isEmpty(imgUri)) {
			// The old tag is read before it is overwritten, so the bitmap on show can be checked
			// against the cache entry for the old URL.
			Object oldTag = imageView.getTag();
			imageView.setTag(imgUri);

			ImageDownloadItem item = new ImageDownloadItem();
			item.width = newWidth;
			item.height = newHeight;
			item.type = type;
			item.isAddCache = isAddCache;
			item.imageUrl = imgUri;
			item.bitmap = ImageCache.getBitmapFromMemCache(MD5Util.MD5(imgUri));

			if (item.bitmap == null) {// 进行异步下载
				item.mImageCallback = new ImageCallback() {

					@Override
					public void update(final Bitmap bitmap, final String imageUrl) {

						if (bitmap == null) {
							if(mOnImageDownLoadListener!=null){
								mOnImageDownLoadListener.onDownLoadFailedOnMainThread();
							}
						} else {
							// If the view was reused for another URL in the meantime, the bitmap
							// is not drawn, but the listener still hears of success.
							String tag = (String) imageView.getTag();
							if (!TextUtils.isEmpty(tag) && tag.equals(imageUrl)) {
								imageView.setImageBitmap(bitmap);
							}
							
							if(mOnImageDownLoadListener!=null){
								mOnImageDownLoadListener.onDownLoadSuccessedOnMainThread();
							}
							
						}

					}

				};

				// 回收原来显示的图片
				if (imageView.getDrawable() != null) {
					try{
						BitmapDrawable bitmapDrawable = (BitmapDrawable)imageView.getDrawable();
						// 回收原来显示的图片
						if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null
								&& !(oldTag instanceof String && bitmapDrawable.getBitmap() == ImageCache.getBitmapFromMemCache(MD5Util.MD5((String) oldTag)))) {
							bitmapDrawable.getBitmap().recycle();
						}
					}catch(ClassCastException e){
						
					}
					// The view is cleared so that it does not draw a recycled bitmap while the
					// download runs.
					imageView.setImageBitmap(null);
				}

				mImageDownloadPool.download(item, mOnImageDownLoadListener);
			} else {

				// On a cache hit, the bitmap is shown and success reported at once, with no
				// download.
				imageView.setImageBitmap(item.bitmap);
				
				if(mOnImageDownLoadListener!=null){
					mOnImageDownLoadListener.onDownLoadSuccessedOnMainThread();
				}
								
			}

		}

	}

	/**
	 * 立即退出图片异步池
	 */
	public void shutdownNow() {
		if (mImageDownloadPool != null) {
			mImageDownloadPool.shutdownNow();
		}
	}

	/**
	 * 退出图片异步池
	 */
	public void shutdown() {
		if (mImageDownloadPool != null) {
			mImageDownloadPool.shutdown();
		}
	}
	
}
