/*
 * Stand-in for the Facebook SDK's audience setting (com.facebook.login.DefaultAudience): who sees
 * what the app posts. Only the default is used.
 */
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
