/*
 * A ViewPager whose user swiping can be switched off through setCanScroll, and whose one-argument
 * setCurrentItem always jumps without animation.
 */
package com.alralor.sim.game.savecats.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager{
    private boolean scrollEnabled = true;

    public CustomViewPager(Context context){
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setCanScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is disabled, this returns false without consulting super, so touches pass
        // to child views and drags never page. setCurrentItem calls from code still work.
        return this.scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Forces smoothScroll to false; the two-argument overload is needed to animate.
        super.setCurrentItem(item, false);
    }
}
