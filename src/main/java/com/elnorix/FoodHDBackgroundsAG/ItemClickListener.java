/*
 * A cell reports a tap on the photo at that position through this.
 */
package com.elnorix.FoodHDBackgroundsAG;

public interface ItemClickListener {

    void openContentAt(int position);
}
