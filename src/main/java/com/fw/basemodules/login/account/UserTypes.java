/*
 * Gender names spelled in lowercase so that Gender.valueOf matches Facebook's gender strings
 * exactly.
 */
package com.fw.basemodules.login.account;

public class UserTypes {

    public enum Gender {

        male,
        female

    }
}
