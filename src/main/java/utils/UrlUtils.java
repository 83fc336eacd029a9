/*
 * Percent-encodes a value with URLEncoder in the given charset. Null becomes an empty string, so
 * the result is never null.
 */
package utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {
    /**
     * URL-encodes value; an unknown charset returns it unchanged.
     */
    public static String encode(String value, String charset) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
