/*
 * Stand-in for protobuf micro's parse error (com.google.protobuf.micro.
 * InvalidProtocolBufferMicroException), which no registry serves: the input is not a valid
 * protocol buffer.
 */
package com.google.protobuf.micro;

import java.io.IOException;

public class InvalidProtocolBufferMicroException extends IOException {

    public InvalidProtocolBufferMicroException(String message) {
        super(message);
    }
}
