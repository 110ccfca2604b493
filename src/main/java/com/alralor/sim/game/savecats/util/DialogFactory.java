/*
 * Builds a CommonDialog in one call by chaining its left button, right button, custom view and
 * blur radius setters, then returns the configured dialog; each int argument is passed through
 * unchanged.
 */
package com.alralor.sim.game.savecats.util;

import android.content.Context;
import android.view.View;

import com.alralor.sim.game.savecats.view.CommonDialog;

public class DialogFactory {

    public static CommonDialog buildDialog(Context context, View customView
            , int btnLeft, View.OnClickListener leftClickListener
            , int btnRight, View.OnClickListener rightClickListener
            , int blurRadius) {
        return new CommonDialog(context).setLeftButton(btnLeft, leftClickListener)
                .setRightButton(btnRight, rightClickListener)
                .setCustomView(customView).setBlurRadius(blurRadius);
    }

}
