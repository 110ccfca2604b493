package com.fw.basemodules.login;

/** Where a sign-in came from, as a LoginException records it. */
public interface LoginProvider {
}
