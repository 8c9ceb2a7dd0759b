// Stand-in for the ad network's banner loader, which is not rebuilt here: it loads no ad and
// leaves the banner slot empty.
package com.elnorix.FoodHDBackgroundsAG;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    public static void loadBanner(Activity activity, LinearLayout bannerSlot) {
    }
}
