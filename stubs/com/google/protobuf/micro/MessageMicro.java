/*
 * Stand-in for protobuf micro's message base (com.google.protobuf.micro.MessageMicro), which no
 * registry serves: a message writes its fields to and merges them from the protocol buffer wire
 * format; its bytes are exactly getSerializedSize() long.
 */
package com.google.protobuf.micro;

import java.io.IOException;

public abstract class MessageMicro {

    /**
     * The size last computed by getSerializedSize.
     */
    public abstract int getCachedSize();

    public abstract int getSerializedSize();

    public abstract void writeTo(CodedOutputStreamMicro output) throws IOException;

    public abstract MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException;

    /**
     * Skips the field whose tag was just read. Returns false when the tag ends a group, so the
     * message ends there.
     */
    protected boolean parseUnknownField(CodedInputStreamMicro input, int tag) throws IOException {
        return input.skipField(tag);
    }
}
