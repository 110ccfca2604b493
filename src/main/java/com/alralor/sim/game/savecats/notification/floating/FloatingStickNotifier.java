/*
 * Shows a stickman promotion as an overlay window over other apps, with a close button and a
 * tappable body that opens the game. It follows the same flow as FloatingDialogNotifier but has no
 * countdown and no score text. The constructor inflates and configures the view once. show adds
 * the view and arms a 15-second auto-dismiss on the handler, and dismiss removes the view and
 * cancels pending timeouts. Closing, timing out or failing to add the window hands off to
 * StickmanNotifier.show, while a tap on the body starts UnityPlayerActivity with code 1012.
 */
package com.alralor.sim.game.savecats.notification.floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.alralor.sim.game.savecats.R;
import com.alralor.sim.game.savecats.UnityPlayerActivity;
import com.alralor.sim.game.savecats.analytics.AnalyticsHelper;
import com.alralor.sim.game.savecats.notification.StickmanNotifier;
import com.alralor.sim.game.savecats.util.PreferenceHelper;

public class FloatingStickNotifier {

    private Context context;

    private WindowManager windowManager;

    private View view;
    private WindowManager.LayoutParams layoutParams;

    /**
     * In this class only message 1 is ever posted, by scheduleAutoDismiss. A timeout removes the
     * window and falls back to the regular stickman notification.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 关闭
                    dismiss();
                    break;

                case 1: // 超时自动关闭
                    dismiss();
                    StickmanNotifier.show(context);
                    AnalyticsHelper.getInstance(context).sendEvent("floating_stick", "autodismiss", "");
                    break;
            }
            return false;
        }
    });

    private boolean shown;

    public FloatingStickNotifier(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        setUpView();
    }

    private void setUpView() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.windowAnimations = R.style.FloatNotificationAnim;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height reuses the floating dialog dimension, so both overlays take up the same strip
        // at the top.
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.floating_dialog_notify_height);

        view = LayoutInflater.from(context).inflate(R.layout.notify_layout_floating_stickman, null, false);
        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs first and clears the pending timeout, so the fallback is shown once
                // here and not again at 15 seconds.
                dismiss();
                AnalyticsHelper.getInstance(context).sendEvent("floating_stick", "close", "");
                StickmanNotifier.show(context);
            }
        });

        view.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = UnityPlayerActivity.createIntentFromNtf(context, 1012);
                context.startActivity(intent);
                AnalyticsHelper.getInstance(context).sendEvent("floating_stick", "play", "");
            }
        });
    }

    public void show() {
        try {
            // Without this guard, a second addView of the same view would throw and trigger the
            // fallback.
            if (!shown) {
                windowManager.addView(view, layoutParams);
                shown = true;
                PreferenceHelper.putLong(context, "last_notify_show_time", System.currentTimeMillis());
                AnalyticsHelper.getInstance(context).sendEvent("floating_stick", "show", "");
                scheduleAutoDismiss();
            }
        } catch (Exception e) {
            // Any failure to add the window, for example a missing overlay permission, still gets
            // the user the stickman notification.
            e.getMessage();
            StickmanNotifier.show(context);
        }
    }

    public void dismiss() {
        try {
            if (shown) {
                handler.removeMessages(0);
                handler.removeMessages(1);
                windowManager.removeView(view);
                // shown is cleared only after removeView succeeds. If removeView throws, the
                // exception is swallowed and the flag stays true.
                shown = false;
            }
        } catch (Exception e) {

        }
    }

    private void scheduleAutoDismiss() {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 15000);
    }
}
