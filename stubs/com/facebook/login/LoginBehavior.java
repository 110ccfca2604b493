/*
 * Stand-in for the Facebook SDK's login behaviour setting (com.facebook.login.LoginBehavior): how
 * the login screen is shown. Only the default is used.
 */
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
