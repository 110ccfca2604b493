package com.fw.basemodules.device;

/**
 * The text shift of the wire format: every char moves by the same number of code units (modulo
 * 65536). Request headers go out shifted by 15, response bodies come back shifted by 15 and are
 * read with shift(body, -15).
 */
public class TextCipher {

    public static String shift(String text, int offset) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] + offset);
        }
        return new String(chars);
    }
}
