/*
 * Stand-in for the Facebook SDK's login manager (com.facebook.login.LoginManager): the app's
 * login settings, and logging the app out. The sign-in service stand-in asks for no settings and
 * keeps no login of the app's, so there is nothing to store or clear.
 */
package com.facebook.login;

public class LoginManager {

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        return this;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        return this;
    }

    /**
     * Logs the app out.
     */
    public void logOut() {
    }
}
