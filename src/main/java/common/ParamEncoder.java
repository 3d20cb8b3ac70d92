/*
 * URL-encodes one parameter value as UTF-8; a null value becomes the empty string.
 */
package common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes a request parameter in UTF-8; null becomes empty.
 */
public final class ParamEncoder {
    private ParamEncoder() {
    }

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Gives back the raw value if the charset is refused.
            return value;
        }
    }
}
