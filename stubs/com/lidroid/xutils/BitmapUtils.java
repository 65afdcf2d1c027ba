/* Stand-in for xUtils 2 BitmapUtils (not served by any registry here): fetches an image URL over HttpURLConnection on a worker thread, decodes it no larger than the screen and shows it on the main thread, with a small memory cache. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, HttpUtils.DAEMON);
    /** The uri each view is waiting for (main thread only), so a recycled view keeps only its latest image. */
    private static final Map<View, String> WAITING = new WeakHashMap<View, String>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object pauseLock = new Object();
    private boolean paused;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /** The disk cache path is not used: images are only kept in memory. */
    public BitmapUtils(Context context, String diskCachePath) {
        this(context);
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null, null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig) {
        display(container, uri, displayConfig, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, null, callBack);
    }

    public void pauseTasks() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void resumeTasks() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    private <T extends View> void display(final T container, final String uri,
            final BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
        final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultCallBack<T>();
        WAITING.remove(container);
        if (TextUtils.isEmpty(uri)) {
            cb.onLoadFailed(container, uri, null);
            return;
        }
        Bitmap cached = CACHE.get(uri);
        if (cached != null) {
            cb.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        WAITING.put(container, uri);
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(WAITING.get(container))) {
                            return;
                        }
                        WAITING.remove(container);
                        if (bitmap == null) {
                            cb.onLoadFailed(container, uri, null);
                        } else {
                            CACHE.put(uri, bitmap);
                            cb.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String uri) {
        try {
            synchronized (pauseLock) {
                while (paused) {
                    pauseLock.wait();
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            byte[] data = HttpUtils.readAll(conn.getInputStream());
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int max = Math.max(dm.widthPixels, dm.heightPixels);
            opts.inSampleSize = 1;
            while (max > 0 && Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= max) {
                opts.inSampleSize *= 2;
            }
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception e) {
            return null;
        }
    }

    /** Shows the bitmap as the image of an ImageView, or as the background of any other view. */
    private class DefaultCallBack<T extends View> extends BitmapLoadCallBack<T> {

        @Override
        public void onLoadCompleted(T container, String uri, Bitmap bitmap,
                BitmapDisplayConfig config, BitmapLoadFrom from) {
            if (container instanceof ImageView) {
                ((ImageView) container).setImageBitmap(bitmap);
            } else {
                container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
            }
            Animation animation = config == null ? null : config.getAnimation();
            if (animation != null) {
                container.startAnimation(animation);
            }
        }

        @Override
        public void onLoadFailed(T container, String uri, Drawable drawable) {
        }
    }
}
