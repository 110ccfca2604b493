/*
 * Decides whether each kind of game notification may be posted now, reading play times, levels,
 * flags and decaying probabilities from preferences. Every gate returns on its first failed
 * condition, and most include isIntervalSatisfied. That check reads the last_notify_show_time each
 * notifier stamps, which keeps any two notifications over 30 minutes apart. When noWakeup is true,
 * a gate also needs AdChecker to approve a condition for a screen-on event. getRewardType returns
 * a reward type or -1 instead of a boolean.
 */
package com.alralor.sim.game.savecats.notification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fw.basemodules.ad.trigger.AdChecker;
import com.fw.basemodules.ad.trigger.ActionEvent;
import com.fw.basemodules.ad.trigger.condition.impl.HintCondition;
import com.fw.basemodules.ad.trigger.condition.impl.IdleCondition;
import com.fw.basemodules.ad.trigger.condition.impl.RewardCondition;
import com.fw.basemodules.ad.trigger.condition.impl.VideoCommentCondition;
import com.alralor.sim.game.savecats.MyApplication;
import com.alralor.sim.game.savecats.UnityPlayerActivity;
import com.alralor.sim.game.savecats.notification.reward.RewardTypeSelector;
import com.alralor.sim.game.savecats.util.PreferenceHelper;
import com.alralor.sim.game.savecats.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

public class UserNotificationManager {

    public static long LEVEL_UPDATE_COUNT_DOWN = 72000L;

    public static void init() {
        MyApplication.instance.getPlayerPrefs();
    }

    public static int getLevelUpdateCountDown(Context ctx) {
        return 0;
    }

    //	간격보장
    public static boolean isIntervalSatisfied(Context ctx) {
        long lastShowTime = PreferenceHelper.getLong(ctx, "last_notify_show_time");
        long curTime = System.currentTimeMillis();
        // 0.5f * 60 * 60 * 1000 is 1,800,000 ms (30 minutes), and the comparison runs in float. A
        // show 20 minutes ago gives 1,200,000, which is not greater, so the result is false.
        return curTime - lastShowTime > 0.5f * 60 * 60 * 1000;
    }

    public static boolean isNotificationOn(Context ctx) {
        return PreferenceHelper.getBoolean(ctx, "is_notification_on", true);
    }

    //	확률감소
    public static void reduceProbability(Context ctx, String pref) {
        float probability = PreferenceHelper.getFloat(ctx, pref, 1.0F);
        // Each call multiplies by 0.7, with a floor of 0.1: 1.0, 0.7, 0.49, 0.343, 0.24, 0.168,
        // 0.118. On the seventh call, 0.082 is raised to 0.1.
        probability = probability * 0.7f;
        if (probability < 0.1f)
            probability = 0.1f;
        PreferenceHelper.putFloat(ctx, pref, probability);
    }

    //	확률회복
    public static void restoreProbability(Context ctx, String pref) {
        // Sets the chance back to 1.0. Random.nextFloat is always below 1.0, so a gate comparing
        // against this value then always passes its roll.
        PreferenceHelper.putFloat(ctx, pref, 1f);
    }

    //	10~21시간대
    public static boolean isLevelUpdateTime() {
        // Formats the current hour in the default time zone as two 24-hour digits, so the list
        // accepts 10:00 through 21:59. At 09:30 the string is "09" and the result is false.
        String s = new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis()));
        if (Arrays.asList(new String[]{"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21"}).contains(s)) {
            return true;
        }
        return false;
    }

    public static boolean isLevelUpdate(Context ctx) {
        return PreferenceHelper.getBoolean(ctx, "is_level_update", false);
    }

    public static void setLevelUpdate(Context ctx, boolean isLevelUpdate) {
        PreferenceHelper.putBoolean(ctx, "is_level_update", isLevelUpdate);
    }

    //	퍼즐 알림타임 검사
    public static boolean shouldShowIdleOrPuzzleNotification(Context ctx, boolean noWakeup) {
        // With noWakeup set, AdChecker must approve an IdleCondition for a screen-on event before
        // the timing checks run.
        if (noWakeup && !AdChecker.getInstance(ctx).check(new IdleCondition(ctx), new ActionEvent(Intent.ACTION_SCREEN_ON))) {
            return false;
        }
        if (!isIntervalSatisfied(ctx)) {
            return false;
        }

        long lastPlayTime = PreferenceHelper.getLong(ctx, "last_play_time");
        long current = System.currentTimeMillis();
        // True only while the game activity is not running and Utility.isSameDay places the last
        // play on a different day from now.
        if (!UnityPlayerActivity.mIsRunning && !Utility.isSameDay(lastPlayTime, current)) {
            return true;
        }
        return false;
    }

    //	새로운 레벨관련 알림타임 검사
    public static boolean shouldShowHintVideoNotification(Context ctx, boolean noWakeup) {
        if (noWakeup && !AdChecker.getInstance(ctx).check(new HintCondition(ctx), new ActionEvent(Intent.ACTION_SCREEN_ON))) {
            return false;
        }
        if (!isIntervalSatisfied(ctx)) {
            return false;
        }

        int maxPassedLevel = Utility.getMaxPassedLevel(ctx);

        // HintVideoNotifier saves this level, so no hint notification is repeated while the max
        // passed level stays the same.
        if (maxPassedLevel == PreferenceHelper.getInt(ctx, "last_hint_notify_level", 0))
            return false;

        if (maxPassedLevel < 20)
            return false;

        long lastPlayTime = PreferenceHelper.getLong(ctx, "last_play_time");
        long lastHintNotifyShowTime = PreferenceHelper.getLong(ctx, "last_hint_notify_show_time");

        // Needs at least three failures on the current level, over 2 hours (7,200,000 ms) since
        // the last play, and over 24 hours (86,400,000 ms) since the last hint notification; both
        // products fit in an int.
        if (!UnityPlayerActivity.mIsRunning && Utility.getCurLevelFailureTimes(ctx) >= 3 && System.currentTimeMillis() - lastPlayTime > 2 * 60 * 60 * 1000 && System.currentTimeMillis() - lastHintNotifyShowTime > 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    //	챌린지알림 타임 검사
    public static boolean shouldShowChallengeNotification(Context ctx, boolean noWakeup) {
        if (UnityPlayerActivity.mIsRunning)
            return false;

        if (!isIntervalSatisfied(ctx))
            return false;

        int maxPassedLevel = Utility.getMaxPassedLevel(ctx);
        // Only players past level 40 qualify; level 40 itself is rejected.
        if (maxPassedLevel <= 40)
            return false;

        // The AdChecker call comes after the running, interval and level checks, so it is
        // consulted only when those pass.
        if (noWakeup && !AdChecker.getInstance(ctx).check(new IdleCondition(ctx), new ActionEvent(Intent.ACTION_SCREEN_ON))) {
            return false;
        }

        float prob = PreferenceHelper.getFloat(ctx, "notif_challenge_probability", 1.0F);
        // nextFloat lies in [0, 1), so a stored chance of 0.49 passes about 49 percent of the time
        // and 1.0 always passes.
        if (prob < new Random().nextFloat()) {
            return false;
        }

        boolean isCompletedChallenge = PreferenceHelper.getBoolean(ctx, "is_pass_all_challenge_level", false);
        if (isCompletedChallenge)
            return false;

        if (!PreferenceHelper.getBoolean(ctx, "is_open_challenge", false)) { // 챌린지가 열리지 않음.
            // ChallengeNotifier sets this flag; once it is set, a closed challenge is announced
            // again without the different-day check.
            boolean isShowChallengeNotify = PreferenceHelper.getBoolean(ctx, "is_show_challenge_notify", false);
            if (!isShowChallengeNotify) {
                long lastPlayTime = PreferenceHelper.getLong(ctx, "last_play_time");
                long current = System.currentTimeMillis();
                if (!Utility.isSameDay(lastPlayTime, current)) {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            long lastPlayChallengeTime = PreferenceHelper.getLong(ctx, "last_play_challenge_time");
            long current = System.currentTimeMillis();
            // When the challenge is open, it is announced once more than two days (172,800,000 ms,
            // still within int range) have passed since the last challenge play.
            if (current - lastPlayChallengeTime > 2 * 24 * 60 * 60 * 1000) {
                return true;
            }
        }

        return false;
    }

    //	슈퍼번들알림 타임 검사
    public static boolean shouldShowSuperBundleNotification(Context ctx, boolean noWakeup) {
        if (noWakeup && !AdChecker.getInstance(ctx).check(new HintCondition(ctx), new ActionEvent(Intent.ACTION_SCREEN_ON))) {
            return false;
        }
        if (!isIntervalSatisfied(ctx)) {
            return false;
        }

        // Either flag being true blocks the super-bundle notice.
        if (PreferenceHelper.getBoolean(ctx, "is_super_bundle_notify_show", false))
            return false;

        if (PreferenceHelper.getBoolean(ctx, "super_bundle_guide_show", false))
            return false;

        long lastPlayTime = PreferenceHelper.getLong(ctx, "last_play_time");
        // Needs the game not running and over 2 hours since the last play.
        if (!UnityPlayerActivity.mIsRunning && System.currentTimeMillis() - lastPlayTime > 2 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    //	login알림 타임 검사
    public static int getRewardType(Context ctx, boolean noWakeup) {
        // -1 means no reward notification; any other value is a type picked by RewardTypeSelector.
        if (noWakeup && !AdChecker.getInstance(ctx).check(new RewardCondition(ctx), new ActionEvent(Intent.ACTION_SCREEN_ON))) {
            return -1;
        }
        if (!UserNotificationManager.isIntervalSatisfied(ctx)) {
            return -1;
        }
        int count = PreferenceHelper.getInt(ctx, "show_reward_notification_count", 0);
        // The probability gate applies only once four reward notifications have been counted.
        if (count >= 4) {
            float prob = PreferenceHelper.getFloat(ctx, "notif_reward_probability", 1.0F);
            // With a count of 5 and a stored chance of 0.343, a draw of 0.6 exceeds the chance and
            // yields -1.
            if (prob < new Random().nextFloat()) return -1;
        }

        long lastPlayTime = PreferenceHelper.getLong(ctx, "last_play_time");
        long current = System.currentTimeMillis();
        // lastPlayTime > 0 requires a recorded play, and the last shown reward type is passed to
        // pickRewardType.
        if (!UnityPlayerActivity.mIsRunning && lastPlayTime > 0 && !Utility.isSameDay(lastPlayTime, current)) {
            int lastRewardType = PreferenceHelper.getInt(ctx, "last_reward_type", 0);
            return RewardTypeSelector.getInstance(ctx).pickRewardType(lastRewardType);
        }
        return -1;
    }

    //	동영상좋아요 타임 검사
    public static boolean shouldShowVideoLikeNotification(Context ctx, int commentCount, int favoriteCount, boolean noWakeup) {
        if (noWakeup && !AdChecker.getInstance(ctx).check(new VideoCommentCondition(ctx), new ActionEvent(Intent.ACTION_SCREEN_ON))) {
            return false;
        }
        // Needs at least one comment or favorite; if both are zero, there is nothing to report.
        if (!(commentCount != 0 || favoriteCount != 0)) {
            return false;
        }

        long lastShowTime = PreferenceHelper.getLong(ctx, "last_show_video_comment_notify_time");
        String videoName = PreferenceHelper.getString(ctx, "video_comment_notify_content");
        long current = System.currentTimeMillis();
        // This gate has no 30-minute interval check. Instead it requires the last video-comment
        // notice to fall on a different day from now, and a non-empty stored video name.
        if (!UnityPlayerActivity.mIsRunning && !Utility.isSameDay(lastShowTime, current) && !TextUtils.isEmpty(videoName)) {
            return true;
        }

        return false;
    }

    public static boolean shouldShowStickManNotify(Context ctx, boolean noWakeup) {
        if (UnityPlayerActivity.mIsRunning)
            return false;

        if (!isIntervalSatisfied(ctx))
            return false;

        int maxPassedLevel = Utility.getMaxPassedLevel(ctx);
        // Only players whose max passed level is 50 or below qualify.
        if (maxPassedLevel >= 51)
            return false;

        long lastPlayTime = PreferenceHelper.getLong(ctx, "last_play_time");
        long current = System.currentTimeMillis();
        if (Utility.isSameDay(lastPlayTime, current))
            return false;

        // AdChecker is asked last, only after every other condition has passed.
        if (noWakeup && !AdChecker.getInstance(ctx).check(new IdleCondition(ctx), new ActionEvent(Intent.ACTION_SCREEN_ON))) {
            return false;
        }

        return true;
    }
}
