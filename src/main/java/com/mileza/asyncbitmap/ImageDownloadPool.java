/*
 * Queues each ImageDownloadItem on a fixed pool of three threads, where load fetches and decodes
 * it. A bitmap from a successful load with isAddCache set goes into ImageCache, keyed by the MD5
 * of its URL. The result reaches the item's callback through a Handler on the main looper, and it
 * is null when the load failed. A caller still holding an instance after shutdown gets no work
 * done, because download returns at once on a shut-down executor.
 */
package com.mileza.asyncbitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.mileza.utils.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images on a few worker threads over HttpURLConnection and hands each result to its
 * item's callback on the main thread. Once shut down, a later getInstance makes a new pool.
 */
public class ImageDownloadPool {

    private static final int THREADS = 3;
    private static ImageDownloadPool instance;

    private ExecutorService executor;
    private Handler handler;

    private ImageDownloadPool() {
        executor = Executors.newFixedThreadPool(THREADS);
        // The handler is bound to the main looper, so callbacks run on the UI thread whichever
        // thread built the pool.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The method is synchronized so that two threads cannot both see null and build two pools.
     */
    public static synchronized ImageDownloadPool getInstance(Context context) {
        if (instance == null || instance.executor.isShutdown()) {
            instance = new ImageDownloadPool();
        }
        return instance;
    }

    /**
     * The listener is told by the item's callback, which the caller builds around it; the pool
     * only delivers the bitmap.
     */
    public void download(final ImageDownloadItem item, OnImageDownLoadListener listener) {
        if (executor.isShutdown()) {
            // Nothing is queued and no callback runs, so the item's callback never hears about
            // this request.
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(item);
                if (bitmap != null && item.isAddCache) {
                    ImageCache.addBitmapToMemoryCache(MD5Util.MD5(item.imageUrl), bitmap);
                }
                // The result is kept on the item as well as passed to the callback; it is null
                // when load failed.
                item.bitmap = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (item.mImageCallback != null) {
                            item.mImageCallback.update(bitmap, item.imageUrl);
                        }
                    }
                });
            }
        });
    }

    public void shutdownNow() {
        // This interrupts running loads and drops queued ones, whereas shutdown below lets queued
        // loads finish. After either call, getInstance returns a new pool.
        executor.shutdownNow();
    }

    public void shutdown() {
        executor.shutdown();
    }

    private static Bitmap load(ImageDownloadItem item) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(item.imageUrl).openConnection();
            // Allows 10 s to connect and 20 s between reads. A timeout throws, which the catch
            // below turns into null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any final status other than 200 gives a null bitmap without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // The whole body is read into memory because, when a size is given, the bytes are
            // decoded twice.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            byte[] data = out.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            if (item.width > 0 && item.height > 0) {
                // Decode at the largest power-of-two reduction that still covers the wanted size.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // Example for a 1000x800 image and a wanted 200x200: sample 2 gives 500x400 and
                // sample 4 gives 250x200. Sample 8 would give 125x100, which is too small, so
                // inSampleSize ends at 4.
                int sample = 1;
                while (options.outWidth / (sample * 2) >= item.width
                        && options.outHeight / (sample * 2) >= item.height) {
                    sample *= 2;
                }
                // A fresh Options drops inJustDecodeBounds, which would otherwise make the next
                // decode return no bitmap.
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            }
            // Without a wanted size, the default options decode at full size. Bytes that are not a
            // decodable image give null.
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            e.printStackTrace();
            // Any network or decoding exception becomes a null bitmap, which the callback receives
            // just as it would a non-200 status.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
