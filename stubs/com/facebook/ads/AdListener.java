/*
 * Stand-in for the Facebook Audience Network SDK's ad listener (com.facebook.ads.AdListener), with
 * the callback the stand-in NativeAd reports.
 */
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);
}
