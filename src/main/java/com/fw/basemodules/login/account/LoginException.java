/*
 * Checked exception for a failed sign-in that also keeps the LoginProvider involved, with or
 * without an underlying cause.
 */
package com.fw.basemodules.login.account;

import com.fw.basemodules.login.LoginProvider;

public class LoginException extends Exception {

    private LoginProvider user;

    public LoginException(String message, LoginProvider user) {
        super(message);
        this.user = user;
    }

    public LoginException(String message, Throwable cause, LoginProvider user) {
        super(message, cause);
        this.user = user;
    }
}
