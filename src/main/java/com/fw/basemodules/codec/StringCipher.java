package com.fw.basemodules.codec;

/**
 * The key cipher of the stat payload: every printable ASCII char (32..126) moves key places
 * forward within that range of 95, wrapping around; other chars stay. encrypt(text, -key) undoes
 * it.
 */
public class StringCipher {

    public static String encrypt(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 32 && chars[i] <= 126) {
                chars[i] = (char) (32 + Math.floorMod(chars[i] - 32 + key, 95));
            }
        }
        return new String(chars);
    }
}
