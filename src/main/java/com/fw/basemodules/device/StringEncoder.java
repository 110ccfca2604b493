package com.fw.basemodules.device;

import android.util.Base64;

public class StringEncoder {

    /** Base64 of a request payload, on one line (no padding newlines), e.g. for a header. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The call the code makes on its own hidden strings. By project rule those stay hidden: the
     * text is handed on unchanged, and nothing here decodes it.
     */
    public static String decode(String text, String charset) {
        return text;
    }
}
