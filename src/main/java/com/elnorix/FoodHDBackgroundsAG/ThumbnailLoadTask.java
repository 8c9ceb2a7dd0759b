package com.elnorix.FoodHDBackgroundsAG;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a thumbnail from the assets off the main thread, to the width its view is given, and
 * puts it into the ThumbnailCache.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView view;
    private final String assetPath;
    private final int size;

    public ThumbnailLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        this.size = view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            Bitmap bitmap = decodeAsset(view.getContext().getAssets(), assetPath, size);
            return bitmap != null ? new BitmapDrawable(view.getResources(), bitmap) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) return;
        ThumbnailCache.getInstance(view.getContext()).put(assetPath, drawable);
        // A view that was bound to another file meanwhile is left alone.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }

    /** Decodes an asset, halved as often as both its sides stay at least size pixels. */
    static Bitmap decodeAsset(AssetManager assets, String path, int size) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream input = assets.open(path)) {
            BitmapFactory.decodeStream(input, null, options);
        }
        options.inSampleSize = 1;
        while (size > 0 && Math.min(options.outWidth, options.outHeight)
                / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream input = assets.open(path)) {
            return BitmapFactory.decodeStream(input, null, options);
        }
    }
}
