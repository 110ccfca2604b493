package com.fw.basemodules.codec;

import com.alralor.sim.game.savecats.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The stat payload's cipher: printable ASCII moves key places within 32..126, other chars stay. */
@RunWith(RobolectricTestRunner.class)
public class StringCipherTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void encryptAndUndo() {
        String text = "Hello, World~\né";
        String encrypted = StringCipher.encrypt(text, 7);
        assertEquals("Olssv3'^vysk&\né", encrypted);
        assertEquals(text, StringCipher.encrypt(encrypted, -7));
    }
}
