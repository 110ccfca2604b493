package com.alralor.sim.game.savecats.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A dialog with a content area for a custom view and a row of two buttons below it. A button is
 * shown only when it is given a string resource; a click runs its listener and dismisses the
 * dialog.
 */
public class CommonDialog extends Dialog {

    private final FrameLayout contentArea;
    private final Button leftButton;
    private final Button rightButton;

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        contentArea = new FrameLayout(context);
        root.addView(contentArea, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = new Button(context);
        rightButton = new Button(context);
        buttonRow.addView(leftButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonRow.addView(rightButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttonRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);

        setContentView(root);
    }

    public CommonDialog setLeftButton(int textRes, View.OnClickListener listener) {
        bindButton(leftButton, textRes, listener);
        return this;
    }

    public CommonDialog setRightButton(int textRes, View.OnClickListener listener) {
        bindButton(rightButton, textRes, listener);
        return this;
    }

    private void bindButton(Button button, int textRes, final View.OnClickListener listener) {
        // Resource ids are positive; any other value (such as -1) leaves the button hidden.
        if (textRes <= 0) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public CommonDialog setCustomView(View view) {
        contentArea.removeAllViews();
        if (view != null) {
            contentArea.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    /**
     * Blurs what lies behind the dialog by radius pixels, where the platform supports it
     * (Android 12 and later); 0 turns the blur off.
     */
    public CommonDialog setBlurRadius(int radius) {
        Window window = getWindow();
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            window.setBackgroundBlurRadius(Math.max(0, radius));
        }
        return this;
    }
}
