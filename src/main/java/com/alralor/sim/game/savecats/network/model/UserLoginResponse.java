/*
 * Login reply whose data object carries the user id as a UserIdResponse.
 */
package com.alralor.sim.game.savecats.network.model;

import com.google.gson.annotations.SerializedName;

public class UserLoginResponse {

    @SerializedName("data")
    private UserIdResponse data;

    public UserIdResponse getData() {
        return data;
    }
}
