package com.fw.basemodules.ad.transferflows.data;

/**
 * A transfer-flow (cross-promotion) ad the user went to install: the ad's channel, offer id and
 * type, and the open to schedule once installed (target package, seconds after install, name and
 * extra data for the app).
 */
public class InstallRecord {
    public String id;
    public String pkg;
    public String channel;
    public String offerId;
    public int type;
    public String openTime;
    public String target;
    public String name;
    public String extra;
}
