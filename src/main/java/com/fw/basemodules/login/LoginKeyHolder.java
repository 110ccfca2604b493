package com.fw.basemodules.login;

/** The login key given through LoginManager.setLoginKey; LoginActivity offers it as the verify code. */
public class LoginKeyHolder {

    public static String loginKey;
}
