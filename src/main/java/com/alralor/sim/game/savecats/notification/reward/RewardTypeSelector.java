/*
 * Picks which kind of reward to offer next, as an int code, using saved coin and ball flags and
 * how many reward notifications have been shown. One lazily created instance holds the application
 * context and the five base codes. pickRewardType avoids the type it is given, except in the
 * first-time coin flip, and rewardTypeName maps a code to a name.
 */
package com.alralor.sim.game.savecats.notification.reward;

import android.content.Context;

import com.alralor.sim.game.savecats.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 出奖类型管理
 */

public class RewardTypeSelector {

    private Context context;

    private List<Integer> rewardTypes = new ArrayList<>();

    private static RewardTypeSelector instance;

    public static RewardTypeSelector getInstance(Context context) {
        if(instance == null) {
            instance = new RewardTypeSelector();
            // Storing the application context keeps the singleton from holding on to an activity.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    private RewardTypeSelector() {
        rewardTypes.add(3); // ball
        rewardTypes.add(5); // chest
        rewardTypes.add(4); // spin
        rewardTypes.add(1); // coin
        rewardTypes.add(2); // scratcherCard
    }

    /**
     * 随机选择本次发奖类型
     */
    public int pickRewardType(int type) {
        int finalType = 0;
        int lastCoinVolume = PreferenceHelper.getInt(context, "last_coin_volume", 0);
        int notifyTimes = PreferenceHelper.getInt(context, "show_reward_notification_count", 0);
        // On the first pick the rules are tried in order. For example, type 3 with 1200 coins
        // returns 2. With 500 coins and no ball flag, the pick falls to a coin flip between 4 and
        // 5, which may return the type passed in.
        if(notifyTimes < 1) { // 第一次出奖
            if(type != 1 && lastCoinVolume < 300
                    && PreferenceHelper.getBoolean(context, "is_cost_coin", false)) {
                finalType = 1;
            } else if(type != 2 && lastCoinVolume >= 1000) {
                finalType = 2;
            } else if(type != 3
                    && PreferenceHelper.getBoolean(context, "is_new_use_ball", false)){
                finalType = 3;
            } else {
                int number = new Random().nextInt(2);
                if(number == 1) {
                    finalType = 4;
                } else {
                    finalType = 5;
                }
            }
        } else {
            // The list is copied on every call, so the removals and additions below never change
            // the base list.
            List<Integer> rewardList = new ArrayList<>(rewardTypes);
            if(rewardList == null || rewardList.size() == 0) {
                return finalType;
            }
            if(rewardList.contains(type)) {
                // The Object cast makes remove work by value; remove(type) with an int would
                // remove by index.
                rewardList.remove((Object) type);
            }
            // 金币不足300时加入金币任务
            if(type != 1 && lastCoinVolume < 300
                    && PreferenceHelper.getBoolean(context, "is_cost_coin", false)) {
                // Code 1 is still in the copy unless it was the type removed, so this adds a
                // second entry and doubles its odds. For example, type 3 with 200 coins and coins
                // spent gives [5, 4, 1, 2, 1], so coin has a 2 in 5 chance.
                rewardList.add(1);
            }
            // 金币超过1000时加入刮刮卡任务
            if(type != 2
                    && lastCoinVolume > 1000) {
                rewardList.add(2);
            }
            int index = new Random().nextInt(rewardList.size());
            finalType = rewardList.get(index);
        }
        return finalType;
    }

    public static String rewardTypeName(int rewardType) {
        // Codes outside 1 to 5, including the 0 that pickRewardType starts from, return an empty
        // name.
        String typeName = "";
        switch (rewardType) {
            case 3: // 免费领小球
                typeName = "ball";
                break;
            case 5: // 免费开宝箱
                typeName = "chest";
                break;
            case 4: // spin
                typeName = "spin";
                break;
            case 2: // 刮刮卡
                typeName = "scratcherCard";
                break;
            case 1: // 金币任务
                typeName = "coin";
                break;
        }
        return typeName;
    }
}
