package com.fw.basemodules.ad.filter;

/**
 * What the device holds of one package: state 1 when it is installed and enabled, else 0, and the
 * installed version code.
 */
public class PackageFilter {
    public final int state;
    public final int versionCode;

    PackageFilter(int state, int versionCode) {
        this.state = state;
        this.versionCode = versionCode;
    }
}
