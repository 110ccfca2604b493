/*
 * Drives the dialog that UnityPlayerActivity.rateUs shows. It takes the dialog from Robolectric's
 * ShadowDialog and sets its RatingBar with key presses through rate. The first test checks that a
 * rating under five reveals the button row, and that OK dismisses the dialog and starts a mailto
 * intent whose subject names the app and the device build. The second checks that five stars swap
 * the rating dialog for a second dialog whose OK starts the store intent. It also checks that
 * cancel or close on either dialog only dismisses it.
 */
package com.alralor.sim.game.savecats;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;

import com.alralor.sim.game.savecats.view.CommonDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unity's rateUs and the rating dialog's branches (RatingDialogHelper, CommonDialog): fewer
 * than five stars lead to a feedback e-mail, five to the store.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    /**
     * TestSupport.server starts the shared server once and sets the property holding its address,
     * which the app reads once, so this has to run before the first app start in the process.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void lowRatingOffersAFeedbackEmail() {
        UnityPlayerActivity activity = TestSupport.startApp();
        UnityPlayerActivity.rateUs();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog);
        assertTrue(dialog.isShowing());
        // Before any star is set, the button row is hidden and OK is disabled, so the dialog
        // cannot be confirmed untouched.
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.operation_layout).getVisibility());
        assertFalse(dialog.findViewById(R.id.dialog_ok).isEnabled());

        rate(dialog, 3);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.operation_layout).getVisibility());
        assertTrue(dialog.findViewById(R.id.dialog_ok).isEnabled());
        // The dialog keeps a counter under trigger_event_times in the "rate" preferences; after a
        // three-star rating it must read 101.
        assertEquals(101, activity.getSharedPreferences("rate", 0).getInt("trigger_event_times", 0));
        // Choosing stars alone starts nothing; the mail intent only comes from OK.
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        // The expected subject is built as "Feedback on <label> (<brand>
        // <model>_<release>_1.1.3)", so any change to its format must change here too.
        assertEquals("Feedback on " + activity.getApplicationInfo().loadLabel(activity.getPackageManager())
                        + " (" + Build.BRAND + " " + Build.MODEL + "_" + Build.VERSION.RELEASE + "_1.1.3)",
                email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void fiveStarsOpenTheStorePageAndOtherButtonsOnlyClose() {
        UnityPlayerActivity activity = TestSupport.startApp();
        UnityPlayerActivity.rateUs();
        Dialog rating = ShadowDialog.getLatestDialog();
        // At five stars the rating dialog closes on the rating change itself, without OK, and the
        // submit dialog becomes the latest one.
        rate(rating, 5);
        assertFalse(rating.isShowing());
        Dialog submit = ShadowDialog.getLatestDialog();
        assertTrue(submit.isShowing());
        submit.findViewById(R.id.dialog_ok).performClick();
        assertFalse(submit.isShowing());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.alralor.sim.game.savecats", market.getDataString());
        // The market intent is bound to the store app's package instead of being left open to any
        // handler.
        assertEquals("com.android.vending", market.getComponent().getPackageName());

        // Cancel and close dismiss without starting anything.
        UnityPlayerActivity.rateUs();
        Dialog low = ShadowDialog.getLatestDialog();
        rate(low, 2);
        low.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(low.isShowing());
        UnityPlayerActivity.rateUs();
        Dialog untouched = ShadowDialog.getLatestDialog();
        // Close dismisses even when no star was ever set.
        untouched.findViewById(R.id.close).performClick();
        assertFalse(untouched.isShowing());
        UnityPlayerActivity.rateUs();
        rate(ShadowDialog.getLatestDialog(), 5);
        submit = ShadowDialog.getLatestDialog();
        submit.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(submit.isShowing());
        // getNextStartedActivity pops the queue, and the market intent was already taken, so one
        // null here proves that none of the three dismissals above started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Moves the stars right one at a time, as a key press of the user does. */
    private static void rate(Dialog dialog, int stars) {
        RatingBar bar = dialog.findViewById(R.id.raingbar);
        for (int i = 0; i < stars; i++) {
            // Each DPAD_RIGHT press moves the bar up by one step; the assert below checks that a
            // step is one star and the start is zero.
            bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        // A delta of 0 demands an exact match, which holds because whole stars are exact floats.
        assertEquals(stars, bar.getRating(), 0);
    }
}
