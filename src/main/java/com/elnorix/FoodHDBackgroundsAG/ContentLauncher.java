/*
 * Starts the screen the given intent names from the given activity, and does nothing more.
 */
package com.elnorix.FoodHDBackgroundsAG;

import android.app.Activity;
import android.content.Intent;

public final class ContentLauncher {

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
