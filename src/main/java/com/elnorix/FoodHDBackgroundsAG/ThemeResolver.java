/*
 * Picks the theme resource for a context: an activity's theme comes from the manifest, and any
 * other context gets the application's theme.
 */
package com.elnorix.FoodHDBackgroundsAG;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ThemeResolver {

    /** The activity's theme from the manifest, else the application's. */
    public static int resolveThemeId(Context context) {
        if (context instanceof Activity) {
            try {
                // If the package manager does not know the component, control falls through to the
                // application's theme below.
                return context.getPackageManager()
                        .getActivityInfo(((Activity) context).getComponentName(), 0)
                        .getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return context.getApplicationInfo().theme;
    }
}
