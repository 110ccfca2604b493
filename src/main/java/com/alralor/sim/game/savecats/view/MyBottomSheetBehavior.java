package com.alralor.sim.game.savecats.view;

import android.view.View;

/**
 * The state of the level sheet: 3 (expanded) or 4 (collapsed). A sheet starts collapsed; the
 * activity shows and hides the sheet's view itself.
 */
public class MyBottomSheetBehavior {

    private int state = 4;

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
