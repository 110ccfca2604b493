/*
 * Gson model holding one string read from the object key, null when that key is missing.
 */
package com.alralor.sim.game.savecats.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ObjectResponse implements Serializable {

    @SerializedName("object")
    private String object;

    public String getObject() {
        return object;
    }
}
