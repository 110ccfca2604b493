package com.fw.basemodules.config.model;

/**
 * One ad network placement that can fill an ad id, with the price it is valued at.
 */
public class AdSource {

    private String placementId;
    private float price;

    public String getPlacementId() {
        return placementId;
    }

    public float getPrice() {
        return price;
    }
}
