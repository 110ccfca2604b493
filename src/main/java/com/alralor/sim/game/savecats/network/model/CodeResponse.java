/*
 * Gson model reading only the integer code of a reply; it stays 0 when the key is absent.
 */
package com.alralor.sim.game.savecats.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CodeResponse implements Serializable {

    @SerializedName("code")
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }
}
