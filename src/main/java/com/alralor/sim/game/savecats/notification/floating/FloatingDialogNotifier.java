/*
 * Shows a challenge promotion as an overlay window on top of other apps, with a close button, a
 * tappable body that opens the game, and a seconds countdown. The constructor inflates and
 * configures the view once. show adds the view to the WindowManager, writes preferences, logs,
 * arms a 15-second auto-dismiss on the handler and starts a delayed countdown. Closing, timing out
 * or failing to add the overlay all fall back to ChallengeNotifier.show, while a tap on the body
 * launches UnityPlayerActivity instead. The shown flag stops show and dismiss from adding or
 * removing the view twice.
 */
package com.alralor.sim.game.savecats.notification.floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alralor.sim.game.savecats.R;
import com.alralor.sim.game.savecats.UnityPlayerActivity;
import com.alralor.sim.game.savecats.analytics.AnalyticsHelper;
import com.alralor.sim.game.savecats.notification.ChallengeNotifier;
import com.alralor.sim.game.savecats.util.PreferenceHelper;

import java.util.Random;

public class FloatingDialogNotifier {

    private Context context;

    private WindowManager windowManager;
    DismissCountdownTimer countdownTimer;

    private View view;
    private WindowManager.LayoutParams layoutParams;
    private TextView timeText;

    /**
     * Message 0 only dismisses. Message 1 is the one scheduleAutoDismiss posts, so a timeout also
     * hands off to the regular challenge notification.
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
                    ChallengeNotifier.show(context);
                    AnalyticsHelper.getInstance(context).sendEvent("floating_dlg", "autodismiss", "");
                    break;
            }
            return false;
        }
    });

    private boolean shown;

    public FloatingDialogNotifier(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        setUpView();
    }

    private void setUpView() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL lets touches outside this strip reach the windows below it.
        // LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // A system alert window needs overlay permission. If addView throws for any reason, show
        // catches the exception and falls back to the regular notification.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.windowAnimations = R.style.FloatNotificationAnim;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.floating_dialog_notify_height);

        view = LayoutInflater.from(context).inflate(R.layout.notify_layout_floating_dialog, null, false);
        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AnalyticsHelper.getInstance(context).sendEvent("floating_dlg", "close", "");
                ChallengeNotifier.show(context);
            }
        });

        TextView msg1 = (TextView) view.findViewById(R.id.msg1);
        // nextInt(4000) returns 0 to 3999, so the score shown runs from 4000 to 7999. It is drawn
        // once per notifier instance, not once per show.
        int score = new Random().nextInt(4000) + 4000;
        msg1.setText(Html.fromHtml(context.getString(R.string.nt_challenge_msg1, score)));

        view.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = UnityPlayerActivity.createIntentFromNtf(context, 1009);
                context.startActivity(intent);
                AnalyticsHelper.getInstance(context).sendEvent("floating_dlg", "play", "");
            }
        });

        timeText = (TextView) view.findViewById(R.id.time);
    }

    public void show() {
        try {
            // A second call while the view is shown does nothing, so timers and show events are
            // never duplicated.
            if (!shown) {
                windowManager.addView(view, layoutParams);
                shown = true;
                PreferenceHelper.putBoolean(context, "is_show_challenge_notify", true);
                PreferenceHelper.putLong(context, "last_notify_show_time", System.currentTimeMillis());
                AnalyticsHelper.getInstance(context).sendEvent("floating_dlg", "show", "");
                scheduleAutoDismiss();
                startCountdown();
            }
        } catch (Exception e) {
            e.getMessage();
            ChallengeNotifier.show(context);
        }
    }

    public void dismiss() {
        try {
            if (shown) {
                // Clearing both message codes first keeps a pending timeout from firing after a
                // manual close and showing the fallback a second time.
                handler.removeMessages(0);
                handler.removeMessages(1);
                windowManager.removeView(view);
                shown = false;
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
            }
        } catch (Exception e) {

        }
    }

    private void startCountdown() {
        // The countdown starts 800 ms after the window is added, while the 15000 ms auto-dismiss
        // is timed from show itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownTimer = new DismissCountdownTimer(timeText, 15000, 1000);
                countdownTimer.start();
            }
        }, 800);
    }

    private void scheduleAutoDismiss() {
        handler.removeMessages(1);
        // Removing any earlier timeout first keeps at most one pending.
        handler.sendEmptyMessageDelayed(1, 15000);
    }

    private class DismissCountdownTimer extends CountDownTimer {

        TextView timeText;

        public DismissCountdownTimer(TextView timeText, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.timeText = timeText;
        }

        @Override
        public void onFinish() {
            timeText.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 14600 ms left shows as 14.
            timeText.setText("" + (millisUntilFinished / 1000));
        }
    }
}
