/*
 * Shows a star-rating dialog. A five-star rating leads to a follow-up dialog that opens the app's
 * store page, and a lower rating leads to a feedback email. A counter and a flag in the private
 * "rate" preferences decide when the dialog is offered automatically: incrementRatingTriggerCount
 * arms the flag on the first two triggers, and showRatingDialogOnTrigger consumes it. Any user
 * rating sets the counter to 101, which stops further arming. Both dialogs are held in static
 * fields that the button listeners dismiss through.
 */
package com.alralor.sim.game.savecats.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fw.basemodules.device.DeviceUtils2;
import com.alralor.sim.game.savecats.R;
import com.alralor.sim.game.savecats.view.CommonDialog;

public class RatingDialogHelper {
    /**
     * Listeners dismiss through these fields rather than a captured reference, so they act on the
     * latest dialog of each kind.
     */
    static CommonDialog ratingDialog;
    static CommonDialog submitDialog;

    /**
     * Returns true once the dialog is shown and false only for a null context; inflation or font
     * errors propagate to the caller. dialogCancelable is passed to setCancelable.
     */
    public static boolean showRatingDialog(final Context context, boolean dialogCancelable) {
        if (context != null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(
                    R.layout.dialog_rating, null);
            final View operationLayout = dialogView
                    .findViewById(R.id.operation_layout);
            TextView titleTextView = dialogView.findViewById(R.id.title);
            View negativeButton = dialogView.findViewById(R.id.dialog_cancel);
            final RatingBar ratingBar = dialogView.findViewById(R.id.raingbar);
            final View okButton = dialogView.findViewById(R.id.dialog_ok);
            final RelativeLayout ratingGuideLayout = dialogView.findViewById(R.id.rating_guide_layout);
            // The font is loaded from assets on every call, and a missing asset throws.
            Typeface fromAsset = Typeface.createFromAsset(context.getAssets(),
                    "font/BRLNSDB.otf");
            titleTextView.setTypeface(fromAsset);
            // Posted so it runs after the dialog view has been laid out, because getHeight read
            // earlier would return 0. It stretches the guide layout to the dialog's height and
            // full width. The cast requires the guide layout's parent to be a RelativeLayout.
            dialogView.post(new Runnable() {

                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ratingGuideLayout
                            .getLayoutParams();
                    layoutParams.height = dialogView.getHeight();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    ratingGuideLayout.setLayoutParams(layoutParams);
                }
            });
            dialogView.findViewById(R.id.close).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ratingDialog.dismiss();
                        }
                    });
            ratingBar
                    .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar,
                                                    float rating, boolean fromUser) {
                            // Ratings set from code are ignored; only a user's touch changes the
                            // buttons or the counter.
                            if (fromUser) {
                                // Below five the feedback area is revealed. Nothing hides it
                                // again, even if the rating is raised later.
                                if (rating < 5) {
                                    operationLayout
                                            .setVisibility(View.VISIBLE);
                                }
                                // These equality tests only match whole values. A fractional
                                // rating such as 2.5 matches no branch and leaves the OK button's
                                // enabled state as it was.
                                if (rating == 0)
                                    okButton.setEnabled(false);
                                else if (rating == 1) {
                                    okButton.setEnabled(true);
                                } else if (rating == 2) {
                                    okButton.setEnabled(true);
                                } else if (rating == 3) {
                                    okButton.setEnabled(true);
                                } else if (rating == 4) {
                                    okButton.setEnabled(true);
                                } else if (rating == 5) {
                                    okButton.setEnabled(true);
                                    showRatingSubmitDialog(context);
                                    ratingDialog.dismiss();
                                }

                                // 101 is far above the cap of 3 checked in
                                // incrementRatingTriggerCount. After any user rating, the counter
                                // stops and the automatic prompt is never re-armed.
                                context.getSharedPreferences("rate", Context.MODE_PRIVATE)
                                        .edit()
                                        .putInt("trigger_event_times", 101)
                                        .apply();
                            }
                        }
                    });

            negativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ratingDialog.dismiss();
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then branches on the final rating. Below five, it builds a
                    // subject like "<subject>(BRAND MODEL_RELEASE_VERSIONNAME)" and sends a
                    // feedback email; at five it opens the submit dialog.
                    ratingDialog.dismiss();
                    if (ratingBar.getRating() < 5) {
                        String subject = context.getString(
                                R.string.feedback_email_subject, DeviceUtils2.getAppName(context));
                        subject += "(" + Build.BRAND + " " + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + Utility.getAppVersionName(context) + ")";
                        Utility.sendEmailToOffical(context, subject);
                    } else {
                        showRatingSubmitDialog(context);
                    }
                }
            });
            // The rating_guide_width dimension is converted to whole pixels by
            // getDimensionPixelOffset before being passed along with the two MATCH_PARENT sizes.
            ratingDialog = DialogFactory.buildDialog(context, dialogView,
                    ViewGroup.LayoutParams.MATCH_PARENT, null,
                    ViewGroup.LayoutParams.MATCH_PARENT, null, context
                            .getResources().getDimensionPixelOffset(
                            R.dimen.rating_guide_width));
            ratingDialog.setCancelable(dialogCancelable);
            ratingDialog.show();
            return true;
        }

        return false;
    }

    /**
     * Asks a five-star rater to open the store page; it is built with the same blur radius as the
     * rating dialog.
     */
    private static void showRatingSubmitDialog(final Context context) {
        if (context != null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View contentLayout = inflater.inflate(R.layout.dialog_rating_submit, null);

            TextView titleTextView = contentLayout.findViewById(R.id.title);
            TextView msg = contentLayout.findViewById(R.id.dialog_msg2);
            View negativeButton = contentLayout.findViewById(R.id.dialog_cancel);
            View okButton = contentLayout.findViewById(R.id.dialog_ok);

            Typeface fromAsset = Typeface.createFromAsset(context.getAssets(),
                    "font/BRLNSDB.otf");
            titleTextView.setTypeface(fromAsset);
            msg.setTypeface(fromAsset);


            contentLayout.findViewById(R.id.close).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            submitDialog.dismiss();
                        }
                    });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitDialog.dismiss();

                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMarketPage(context);
                    // The store is opened before dismissing. The dialog still closes if opening
                    // fails, because openMarketPage swallows the failure.
                    submitDialog.dismiss();
                }
            });

            // Built with the same arguments as the rating dialog, but without a setCancelable
            // call.
            submitDialog = DialogFactory.buildDialog(context, contentLayout,
                    ViewGroup.LayoutParams.MATCH_PARENT, null,
                    ViewGroup.LayoutParams.MATCH_PARENT, null, context
                            .getResources().getDimensionPixelOffset(
                            R.dimen.rating_guide_width));
            submitDialog.show();

        }

    }

    private static void openMarketPage(Context context) {
        if (context != null) {
            try {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent
                        .setClassName("com.android.vending",
                                "com.android.vending.AssetBrowserActivity");
                marketIntent.setData(Uri.parse("market://details?id="
                        + context.getPackageName()));
                context.startActivity(marketIntent);
            } catch (Exception e) {
            }
        }
    }

    // rate related method
    public static void incrementRatingTriggerCount(Context context) {
        if (context != null) {
            SharedPreferences ratingSP = context.getSharedPreferences("rate",
                    Context.MODE_PRIVATE);
            int previousCount = ratingSP.getInt("trigger_event_times", 0);
            int newCount = previousCount + 1;
            // Counts only while the count is below 3. 0→1 and 1→2 set the show flag, and 2→3
            // stores 3 without it. From 3 on, including the 101 written after a rating, nothing is
            // written.
            if (previousCount < 3) {
                SharedPreferences.Editor editor = ratingSP.edit();
                editor.putInt("trigger_event_times", newCount);
                if (newCount == 1 || newCount == 2) {
                    editor.putBoolean("show_rating_on_trigger", true);
                }
                editor.apply();
            }
        }
    }

    public static boolean showRatingDialogOnTrigger(Context context) {
        if (context != null) {
            boolean shown = false;
            SharedPreferences ratingSP = context.getSharedPreferences("rate",
                    Context.MODE_PRIVATE);
            boolean showRating = ratingSP.getBoolean(
                    "show_rating_on_trigger", false);
            // The flag is cleared only after showRatingDialog returns. If that call throws, the
            // flag stays set so the next call tries again, and false is returned.
            if (showRating) {
                try {
                    shown = showRatingDialog(context, true);
                    ratingSP.edit().putBoolean("show_rating_on_trigger", false).apply();
                    return shown;
                } catch (Exception e) {
                }
            }
        }
        return false;
    }
}
