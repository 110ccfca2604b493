/*
 * Each time Firebase reports a refreshed instance ID token, the user token is uploaded through
 * ApiRequests with the flag true.
 */
package com.alralor.sim.game.savecats.service;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.alralor.sim.game.savecats.network.ApiRequests;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        ApiRequests.uploadUserToken(this, true);
    }

}
