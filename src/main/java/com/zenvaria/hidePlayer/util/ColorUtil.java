package com.zenvaria.hidePlayer.util;

/**
 * Turns '&' colour and format codes into the '§' codes that the client shows.
 */
public final class ColorUtil {

    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

    private ColorUtil() {
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }

    /**
     * Replaces each '&' that stands before a colour or format code with '§'; other '&'s stay. A
     * null text gives null.
     */
    public static String colorize(String text) {
        if (text == null) {
            return null;
        }

        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == '&' && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = '\u00a7';
            }
        }
        return new String(chars);
    }
}
