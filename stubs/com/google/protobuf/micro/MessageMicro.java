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

    public byte[] toByteArray() {
        byte[] result = new byte[getSerializedSize()];
        CodedOutputStreamMicro output = CodedOutputStreamMicro.newInstance(result);
        try {
            writeTo(output);
        } catch (IOException e) {
            throw new IllegalStateException("The message wrote more than its serialized size", e);
        }
        output.checkNoSpaceLeft();
        return result;
    }

    public MessageMicro mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        CodedInputStreamMicro input = CodedInputStreamMicro.newInstance(data);
        try {
            mergeFrom(input);
        } catch (InvalidProtocolBufferMicroException e) {
            throw e;
        } catch (IOException e) {
            throw new IllegalStateException("Reading from a byte array threw an IOException", e);
        }
        input.checkLastTagWas(0);
        return this;
    }

    /**
     * Skips the field whose tag was just read. Returns false when the tag ends a group, so the
     * message ends there.
     */
    protected boolean parseUnknownField(CodedInputStreamMicro input, int tag) throws IOException {
        return input.skipField(tag);
    }
}
