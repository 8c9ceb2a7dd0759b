package com.elnorix.FoodHDBackgroundsAG;

import android.app.Activity;
import android.content.Intent;

/**
 * How this build sets a wallpaper when the "set as" chooser is not used or finds no app. It has
 * no chooser preference of its own and no fallback screen, so a chooser that nothing takes leads
 * to the direct write.
 */
public final class WallpaperFallback {

    public static boolean prefersChooser() {
        return false;
    }

    public static boolean isAvailable() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
