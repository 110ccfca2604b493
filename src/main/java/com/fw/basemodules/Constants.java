package com.fw.basemodules;

public class Constants {

    /** The kind of server a request goes to; the SDK's base interface is the only one. */
    public enum ApiType {
        BASE_IF
    }
}
