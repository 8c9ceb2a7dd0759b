package com.elnorix.FoodHDBackgroundsAG;

/** Features switched on or off for this build. */
public final class BuildFeatureFlags {

    public static boolean isWallpaperDisabled() {
        return false;
    }
}
