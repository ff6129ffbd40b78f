/*
 * Lazy URL image loader of the shop's lists, pager and fragments. A bitmap is fetched off the UI
 * thread through GDCUtil.loadBitmap, which keeps a copy in the images folder under the MD5 of the
 * URL, and is then kept in memory. Each ImageView remembers the last URL asked for it, so a
 * recycled list row never shows a late image meant for its earlier item.
 */
package com.solsatra.android.gdc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Map<ImageView, String> requestedUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * The context is not kept: bitmaps go to GDCUtil's images folder.
     */
    public ImageLoader(Context context) {
    }

    /**
     * Shows loadingView (may be null) until the image is in place, then hides it; a failed load
     * shows errorResId.
     */
    public void displayImage(String url, ImageView view, View loadingView, int errorResId) {
        load(url, view, loadingView, false, errorResId);
    }

    /**
     * Loads a banner into view and shows it together with its container once it is there; a
     * failed load shows errorResId.
     */
    public void loadImage(String url, ImageView view, View container, int errorResId) {
        load(url, view, container, true, errorResId);
    }

    private void load(final String url, final ImageView view, final View other, final boolean showOther, final int errorResId) {
        requestedUrls.put(view, url == null ? "" : url);
        Bitmap cached = url == null ? null : memoryCache.get(url);
        if (cached != null || url == null || url.length() == 0) {
            show(view, other, showOther, cached, errorResId);
            return;
        }
        if (!showOther && other != null) {
            other.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = GDCUtil.loadBitmap(url, "img_" + Md5Hasher.hash(url));
                if (bitmap != null)
                    memoryCache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(requestedUrls.get(view)))
                            show(view, other, showOther, bitmap, errorResId);
                    }
                });
            }
        });
    }

    private static void show(ImageView view, View other, boolean showOther, Bitmap bitmap, int errorResId) {
        if (bitmap != null)
            view.setImageBitmap(bitmap);
        else
            view.setImageResource(errorResId);
        view.setVisibility(View.VISIBLE);
        if (other != null)
            other.setVisibility(showOther ? View.VISIBLE : View.GONE);
    }
}
