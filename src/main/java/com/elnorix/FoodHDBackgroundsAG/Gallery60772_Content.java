/*
 * Shows one photo full-screen: it reads the index_position extra, looks up that entry in the
 * photo_files array and decodes the asset to the screen's shorter side.
 */
package com.elnorix.FoodHDBackgroundsAG;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.IOException;

/** The gallery's photo screen: shows the photo at the "index_position" that the gallery hands on. */
public class Gallery60772_Content extends AndromoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class sets the photo_content layout here, so R.id.photo can be found below.
        super.onCreate(savedInstanceState);
        // A missing extra falls back to the first photo; the position must lie within photo_files,
        // else the lookup below throws.
        int position = getIntent().getIntExtra("index_position", 0);
        String file = getResources().getStringArray(R.array.Gallery60772_photo_files)[position];
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Sizing to the shorter side on a 320 by 480 screen turns a 1280 by 960 photo into 640 by
        // 480, since 960/2 stays at least 320 but 960/4 does not. A failed read leaves the view
        // empty.
        try {
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(ThumbnailLoadTask.decodeAsset(
                    getAssets(), "Gallery60772/gallery_0/" + file,
                    Math.min(metrics.widthPixels, metrics.heightPixels)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }
}
