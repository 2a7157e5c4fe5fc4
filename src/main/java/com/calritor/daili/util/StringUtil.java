package com.calritor.daili.util;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text that must survive the backend: encode turns the characters outside the Basic Multilingual
 * Plane (emoji) and '%' into URL-style %XX bytes (UTF-8) and leaves all other text as it is;
 * decode turns such %XX runs back.
 */
public class StringUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Pattern ENCODED = Pattern.compile("(%[0-9A-Fa-f]{2})+");

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            int n = Character.charCount(cp);
            if (n > 1 || cp == '%') {
                for (byte b : text.substring(i, i + n).getBytes(UTF8)) {
                    out.append(String.format("%%%02X", b & 0xff));
                }
            } else {
                out.append((char) cp);
            }
            i += n;
        }
        return out.toString();
    }

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = ENCODED.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String run = m.group();
            byte[] bytes = new byte[run.length() / 3];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(run.substring(i * 3 + 1, i * 3 + 3), 16);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(new String(bytes, UTF8)));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The text without leading and trailing white space (also the full-width space). */
    public static String trim(String text) {
        return text == null ? null : text.replaceAll("^[\\s\\u3000]+|[\\s\\u3000]+$", "");
    }
}
