/*
 * Receives Firebase data messages and copies only the "notify", "message" and "config" entries
 * into a Bundle. It then schedules MyJobService with that Bundle through FirebaseJobDispatcher, so
 * the work runs in the job rather than in the receive callback.
 */
package com.alralor.sim.game.savecats.service;

import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData() != null) {
            Map<String, String> map = remoteMessage.getData();
            Bundle bundle = new Bundle();
            // An absent key is left out of the Bundle rather than stored as null, which matches
            // MyJobService's containsKey checks.
            if (map.containsKey("notify")) {
                bundle.putString("notify", map.get("notify"));
            }
            if (map.containsKey("message")) {
                bundle.putString("message", map.get("message"));
            }
            if (map.containsKey("config")) {
                bundle.putString("config", map.get("config"));
            }

            scheduleMessageJob(bundle);
        }
    }

    private void scheduleMessageJob(Bundle bundle) {
        // Each job uses the fixed tag "message-job-tag". mustSchedule throws if scheduling fails.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(MyJobService.class)
                .setTag("message-job-tag").setExtras(bundle).build());
    }

}
