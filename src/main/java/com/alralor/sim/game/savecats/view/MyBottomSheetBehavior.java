package com.alralor.sim.game.savecats.view;

import android.view.View;

/**
 * Shows and hides a bottom sheet view by state: 3 (expanded) shows it, 4 (collapsed) hides it.
 * A sheet starts collapsed, so it is hidden until it is expanded.
 */
public class MyBottomSheetBehavior {

    private static final int STATE_EXPANDED = 3;
    private static final int STATE_COLLAPSED = 4;

    private final View sheet;
    private int state;

    private MyBottomSheetBehavior(View sheet) {
        this.sheet = sheet;
    }

    public static MyBottomSheetBehavior from(View sheet) {
        MyBottomSheetBehavior behavior = new MyBottomSheetBehavior(sheet);
        behavior.setState(STATE_COLLAPSED);
        return behavior;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        sheet.setVisibility(state == STATE_EXPANDED ? View.VISIBLE : View.GONE);
    }
}
