package com.elnorix.FoodHDBackgroundsAG;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** Keeps the decoded thumbnails of the process by asset path, in an eighth of the app's memory. */
public final class ThumbnailCache {

    private static ThumbnailCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private ThumbnailCache(int maxBytes) {
        drawables = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null) {
            int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .getMemoryClass();
            instance = new ThumbnailCache(memoryClass * 1024 * 1024 / 8);
        }
        return instance;
    }

    /** The drawable held for that asset path; else null, and the task is started to load it. */
    public BitmapDrawable getDrawable(String assetPath, ThumbnailLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            task.execute();
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
