/*
 * Stand-in for Google Play services' API error (com.google.android.gms.common.api.ApiException),
 * carrying the status code of the failed call.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(int statusCode) {
        super(statusCode + ": the call failed");
    }
}
