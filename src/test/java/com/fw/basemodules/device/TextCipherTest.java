package com.fw.basemodules.device;

import com.alralor.sim.game.savecats.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The wire format's text shift: +15 out, -15 back, every char, modulo 65536. */
@RunWith(RobolectricTestRunner.class)
public class TextCipherTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void shiftRoundTrip() {
        assertEquals("pqr/\u008a\u0004", TextCipher.shift("abc {\ufff5", 15));
        String text = "{\"cdkey\":\"关卡-7\",\"v\":\"\ufff9\u0000\"}";
        assertEquals(text, TextCipher.shift(TextCipher.shift(text, 15), -15));
    }
}
