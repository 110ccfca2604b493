package com.alralor.sim.game.savecats.proto;

import com.alralor.sim.game.savecats.TestSupport;
import com.alralor.sim.game.savecats.proto.SaveProto.NameMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 24: SaveProto.NameMessage on the protobuf wire: field 1, length-delimited, unknown fields skipped. */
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
        byte[] bytes = new NameMessage().setName(name).toByteArray();
        assertEquals(2 + text.length, bytes.length);
        assertEquals(10, bytes[0]);
        assertEquals(text.length, bytes[1]);
        NameMessage read = new NameMessage();
        read.mergeFrom(bytes);
        assertEquals(name, read.getName());
        assertTrue(read.isNameSet());

        // An unset name is not written; a set empty one is.
        assertEquals(0, new NameMessage().toByteArray().length);
        assertArrayEquals(new byte[] {10, 0}, new NameMessage().setName("").toByteArray());

        // Field 2 (a varint 150) is skipped before field 1.
        NameMessage skipped = new NameMessage();
        skipped.mergeFrom(new byte[] {16, (byte) 0x96, 1, 10, 1, 'a'});
        assertEquals("a", skipped.getName());
        NameMessage empty = new NameMessage();
        empty.mergeFrom(new byte[0]);
        assertFalse(empty.isNameSet());
    }
}
