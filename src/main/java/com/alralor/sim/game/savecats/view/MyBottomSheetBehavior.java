package com.alralor.sim.game.savecats.view;

import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

/**
 * The state of the level sheet: BottomSheetBehavior.STATE_EXPANDED or STATE_COLLAPSED. A sheet starts collapsed; the
 * activity shows and hides the sheet's view itself.
 */
public class MyBottomSheetBehavior {

    private int state = BottomSheetBehavior.STATE_COLLAPSED;

    public static MyBottomSheetBehavior from(View sheet) {
        return new MyBottomSheetBehavior();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
