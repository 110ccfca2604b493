/*
 * Stand-in for protobuf micro's output stream (com.google.protobuf.micro.CodedOutputStreamMicro),
 * which no registry serves: writes fields in the protocol buffer wire format (varint tags, and
 * strings as UTF-8 bytes after their varint length) into a byte array.
 */
package com.google.protobuf.micro;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Writes string fields into a fixed byte array as a varint tag, a varint length and UTF-8 bytes,
 * and computeStringSize predicts how many bytes such a field takes.
 */
public final class CodedOutputStreamMicro {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int WIRETYPE_LENGTH_DELIMITED = 2;
    private static final int TAG_TYPE_BITS = 3;

    private final byte[] buffer;
    private int position;

    private CodedOutputStreamMicro(byte[] buffer) {
        this.buffer = buffer;
    }

    public static CodedOutputStreamMicro newInstance(byte[] flatArray) {
        return new CodedOutputStreamMicro(flatArray);
    }

    public void writeString(int fieldNumber, String value) throws IOException {
        writeRawVarint32((fieldNumber << TAG_TYPE_BITS) | WIRETYPE_LENGTH_DELIMITED);
        byte[] bytes = value.getBytes(UTF_8);
        writeRawVarint32(bytes.length);
        for (byte b : bytes) {
            writeRawByte(b);
        }
    }

    public static int computeStringSize(int fieldNumber, String value) {
        int length = value.getBytes(UTF_8).length;
        return computeRawVarint32Size(fieldNumber << TAG_TYPE_BITS) + computeRawVarint32Size(length) + length;
    }

    private void writeRawVarint32(int value) throws IOException {
        while ((value & ~0x7F) != 0) {
            writeRawByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeRawByte(value);
    }

    private void writeRawByte(int value) throws IOException {
        if (position == buffer.length) {
            // Running out of room throws a plain IOException in this stub, unlike protobuf micro,
            // which throws its OutOfSpaceException.
            throw new IOException("CodedOutputStream was writing to a flat byte array and ran out of space.");
        }
        buffer[position++] = (byte) value;
    }

    private static int computeRawVarint32Size(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }
}
