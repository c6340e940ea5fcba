package com.prinotia.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtil {

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Glide.with ties the request to the context's lifecycle. With an activity context, the
        // load stops when that activity is destroyed.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * A round avatar: GlideTransform's CIRCLE, which takes no radius.
     */
    public static void loadImageCycle(Context context, String url, ImageView imageView, int radius) {
        Glide.with(context).load(url).transform(new GlideTransform(context, GlideTransform.CIRCLE)).into(imageView);
    }

    /**
     * A rounded square avatar: GlideTransform's ROUND with the radius in dp.
     */
    public static void loadImageCycleTwitter(Context context, String url, ImageView imageView, int radius) {
        Glide.with(context).load(url).transform(new GlideTransform(context, GlideTransform.ROUND, radius)).into(imageView);
    }

    /**
     * Clears the memory cache at once and the disk cache on a background thread, as Glide requires.
     */
    public static void clearCache(final Context context) {
        Glide.get(context).clearMemory();
        // A plain thread that nothing cancels; it keeps the context referenced until the disk
        // clear finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }
}
