/*
 * Stand-in for protobuf micro's input stream (com.google.protobuf.micro.CodedInputStreamMicro),
 * which no registry serves: reads fields in the protocol buffer wire format from a byte array,
 * and skips fields of every wire type (varint, 64-bit, length-delimited, group, 32-bit).
 */
package com.google.protobuf.micro;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Reads tags and strings from a byte array and skips any field by its wire type, passing through
 * nested groups up to their matching end-group tag. Unlike protobuf micro's stream, it reads no
 * numbers, bytes or nested messages.
 */
public final class CodedInputStreamMicro {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int WIRETYPE_VARINT = 0;
    private static final int WIRETYPE_FIXED64 = 1;
    private static final int WIRETYPE_LENGTH_DELIMITED = 2;
    private static final int WIRETYPE_START_GROUP = 3;
    private static final int WIRETYPE_END_GROUP = 4;
    private static final int WIRETYPE_FIXED32 = 5;
    private static final int TAG_TYPE_BITS = 3;

    private final byte[] buffer;
    private int position;
    private int lastTag;

    private CodedInputStreamMicro(byte[] buffer) {
        this.buffer = buffer;
    }

    public static CodedInputStreamMicro newInstance(byte[] buf) {
        return new CodedInputStreamMicro(buf);
    }

    /**
     * The next field's tag, or 0 at the end of the input.
     */
    public int readTag() throws IOException {
        if (position == buffer.length) {
            lastTag = 0;
            return 0;
        }
        lastTag = readRawVarint32();
        if ((lastTag >>> TAG_TYPE_BITS) == 0) {
            throw new InvalidProtocolBufferMicroException("Protocol message contained an invalid tag (zero).");
        }
        return lastTag;
    }

    public String readString() throws IOException {
        int size = readRawVarint32();
        int start = position;
        skipRawBytes(size);
        return new String(buffer, start, size, UTF_8);
    }

    /**
     * Skips the field of the tag just read. Returns false for an end-group tag.
     */
    public boolean skipField(int tag) throws IOException {
        switch (tag & ((1 << TAG_TYPE_BITS) - 1)) {
            case WIRETYPE_VARINT:
                readRawVarint64();
                return true;
            case WIRETYPE_FIXED64:
                skipRawBytes(8);
                return true;
            case WIRETYPE_LENGTH_DELIMITED:
                skipRawBytes(readRawVarint32());
                return true;
            case WIRETYPE_START_GROUP:
                skipMessage();
                checkLastTagWas(((tag >>> TAG_TYPE_BITS) << TAG_TYPE_BITS) | WIRETYPE_END_GROUP);
                return true;
            case WIRETYPE_END_GROUP:
                return false;
            case WIRETYPE_FIXED32:
                skipRawBytes(4);
                return true;
            default:
                throw new InvalidProtocolBufferMicroException("Protocol message tag had invalid wire type.");
        }
    }

    private void checkLastTagWas(int value) throws InvalidProtocolBufferMicroException {
        if (lastTag != value) {
            throw new InvalidProtocolBufferMicroException("Protocol message end-group tag did not match expected tag.");
        }
    }

    private void skipMessage() throws IOException {
        while (true) {
            int tag = readTag();
            if (tag == 0 || !skipField(tag)) {
                return;
            }
        }
    }

    /**
     * A varint of up to ten bytes (negative numbers take ten); only its low 32 bits are kept.
     */
    private int readRawVarint32() throws IOException {
        return (int) readRawVarint64();
    }

    private long readRawVarint64() throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new InvalidProtocolBufferMicroException("CodedInputStream encountered a malformed varint.");
    }

    private byte readRawByte() throws IOException {
        if (position == buffer.length) {
            throw truncated();
        }
        return buffer[position++];
    }

    private void skipRawBytes(int size) throws IOException {
        if (size < 0) {
            throw new InvalidProtocolBufferMicroException("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
        }
        if (size > buffer.length - position) {
            position = buffer.length;
            throw truncated();
        }
        position += size;
    }

    private static InvalidProtocolBufferMicroException truncated() {
        return new InvalidProtocolBufferMicroException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
    }
}
