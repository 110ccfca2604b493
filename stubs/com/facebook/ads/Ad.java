/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads.Ad): the ad that listeners are
 * told about.
 */
package com.facebook.ads;

public interface Ad {
}
