/*
 * Gson model holding the userId from a reply; a missing key leaves it 0.
 */
package com.alralor.sim.game.savecats.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserIdResponse implements Serializable {

    @SerializedName("userId")
    private int userId;

    public int getUserId() {
        return userId;
    }
}
