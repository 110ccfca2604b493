/*
 * Measures the soft keyboard height with an invisible popup: a zero-width, full-height PopupWindow
 * set to resize with the input method is shown over the activity's content view, and every global
 * layout of its content triggers reportKeyboardHeight. The height is the screen height minus the
 * bottom of the visible display frame, and it is reported per orientation to the
 * KeyboardHeightListener. show only works once the activity window is attached, and release drops
 * the listener before dismissing.
 */
package com.alralor.sim.game.savecats.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alralor.sim.game.savecats.R;

/**
 * Keyboard Height Provider class
 * {@link PopupWindow} subclass that can be used to compute
 * the keyboard height.
 */
public class KeyboardHeightPopup extends PopupWindow {

    // reference to the Activity it was created from
    private Activity activity;
    // the root view of the given layout
    private View contentView;
    // Keyboard listener
    private KeyboardHeightListener listener;
    // last computed keyboard height for each orientation
    private int portraitHeight, landscapeHeight;
    /**
     * The activity's android.R.id.content view serves as the popup's anchor and as the source of
     * the window token that show checks.
     */
    private View parentView;

    public KeyboardHeightPopup(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.contentView = inflater.inflate(R.layout.keyboardheight_popupwindow, null, false);
        setContentView(contentView);
        // SOFT_INPUT_ADJUST_RESIZE lets the popup window shrink when the keyboard appears, which
        // changes the visible frame the layout listener measures; INPUT_METHOD_NEEDED makes the
        // popup interact with the input method whether or not it is focusable.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        parentView = activity.findViewById(android.R.id.content);
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (contentView != null) {
                    reportKeyboardHeight();
                }
            }
        });
    }

    public void show() {
        if (!isShowing()) {
            // Without a window token the activity window is not attached yet, and show silently
            // does nothing, so a later call is needed.
            if (parentView.getWindowToken() != null) {
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            }
        }
    }

    public void release() {
        // The listener is cleared before dismiss so that no layout pass during teardown reaches
        // it.
        listener = null;
        dismiss();
    }

    public void setKeyboardListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void reportKeyboardHeight() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect keyboardRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(keyboardRect);
        int navigationBarHeight = Utility.getNavigationBarHeight(activity);
        int orientationMode = getOrientation();
        // E.g. a 2000-pixel-tall screen whose visible frame ends at 1200 gives 800; 0 means the
        // keyboard is hidden.
        int keyboardHeight = screenSize.y - keyboardRect.bottom;
        if (keyboardHeight == 0) {
            notifyKeyboardHeight(0, orientationMode);
        } else if (orientationMode == Configuration.ORIENTATION_PORTRAIT) {
            // When no navigation bar is reported, the margin_36 dimension is subtracted; e.g. 800
            // with a 108-pixel margin reports 692.
            portraitHeight = navigationBarHeight == 0 ? keyboardHeight - activity.getResources().getDimensionPixelSize(R.dimen.margin_36) : keyboardHeight;
            notifyKeyboardHeight(portraitHeight, orientationMode);
        } else {
            landscapeHeight = navigationBarHeight == 0 ? keyboardHeight - activity.getResources().getDimensionPixelSize(R.dimen.margin_36) : keyboardHeight;
            notifyKeyboardHeight(landscapeHeight, orientationMode);
        }
    }

    private void notifyKeyboardHeight(int keyboardHeight, int orientationMode) {
        if (listener != null) {
            listener.onKeyboardHeightChanged(keyboardHeight, orientationMode);
        }
    }

}
