package com.fw.basemodules.log.event;

/**
 * One ad log record that the SDK hands to the app's log listener: the placement, the ad type, the
 * call to action, how the cache was used, and the SDK ad id, header-bidding ad id and slot index
 * that make up the slot id. A negative slot index leaves it out of the slot id.
 */
public class AdLogEvent {
    public String placement;
    public int adType;
    public String callToAction;
    public String cacheUsage;
    public int sdkAdId;
    public int hbAdId;
    public int slotIndex = -1;
}
