package com.elnorix.FoodHDBackgroundsAG;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: lays out the subclass's content view and gives it the action bar.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
    }

    /** Sets the screen's layout; called from onCreate, so views can be looked up right after. */
    protected abstract void setContentView();

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /** Hook for loading ads after the screen is shown. */
    public void onDelayedAdLoad() {
    }

    public static final class ParentNavHelper {

        /** True when the manifest gives the activity a parent that up navigation can reach. */
        public boolean isReachable(Activity activity, String navigationStyle) {
            return NavUtils.getParentActivityName(activity) != null;
        }
    }
}
