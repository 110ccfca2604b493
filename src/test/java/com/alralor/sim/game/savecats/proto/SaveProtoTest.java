/*
 * Round-trips SaveProto.NameMessage through the protobuf micro coded streams. write sizes a byte
 * array from getSerializedSize and serializes into it, and read merges bytes into a new message.
 * The test checks the exact wire bytes for a set name, an empty name and an unset name, and checks
 * that an unknown field placed before the name is skipped when reading.
 */
package com.alralor.sim.game.savecats.proto;

import com.alralor.sim.game.savecats.TestSupport;
import com.alralor.sim.game.savecats.proto.SaveProto.NameMessage;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SaveProto.NameMessage on the protobuf wire: field 1, length-delimited, unknown fields skipped. */
@RunWith(RobolectricTestRunner.class)
public class SaveProtoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void nameMessageWireFormat() throws Exception {
        String name = "{\"result\":1,\"level\":\"关卡\"}";
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = write(new NameMessage().setName(name));
        // One tag byte and one length byte precede the UTF-8 text. The length fits a single varint
        // byte only because the text is under 128 bytes.
        assertEquals(2 + text.length, bytes.length);
        // 10 is (field 1 << 3) | wire type 2, the length-delimited type.
        assertEquals(10, bytes[0]);
        assertEquals(text.length, bytes[1]);
        NameMessage read = read(bytes);
        assertEquals(name, read.getName());
        assertTrue(read.isNameSet());

        // An unset name is not written; a set empty one is.
        assertEquals(0, write(new NameMessage()).length);
        assertArrayEquals(new byte[] {10, 0}, write(new NameMessage().setName("")));

        // Field 2 (a varint 150) is skipped before field 1.
        assertEquals("a", read(new byte[] {16, (byte) 0x96, 1, 10, 1, 'a'}).getName());
        // An empty buffer leaves the name unset, unlike a name explicitly set to the empty string.
        assertFalse(read(new byte[0]).isNameSet());
    }

    /** The message's bytes, in a buffer of the size it computes. */
    private static byte[] write(NameMessage message) throws Exception {
        // The array is sized from getSerializedSize, which lets the tests compare whole arrays
        // with no trailing zero bytes.
        byte[] bytes = new byte[message.getSerializedSize()];
        message.writeTo(CodedOutputStreamMicro.newInstance(bytes));
        return bytes;
    }

    private static NameMessage read(byte[] bytes) throws Exception {
        NameMessage message = new NameMessage();
        message.mergeFrom(CodedInputStreamMicro.newInstance(bytes));
        return message;
    }
}
