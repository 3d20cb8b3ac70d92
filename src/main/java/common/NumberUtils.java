package common;

import java.math.BigDecimal;

/**
 * Numbers as the promotion and group space screens show them.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /** A ratio as a percentage without trailing zeros: 0.15 is "15", 0.125 is "12.5". */
    public static String formatRatio(double ratio) {
        return new BigDecimal(String.valueOf(ratio)).movePointRight(2).stripTrailingZeros().toPlainString();
    }

    /** The value with scale decimals, rounded by the BigDecimal rounding mode (1 rounds down). */
    public static BigDecimal scale(double value, int scale, int roundingMode) {
        return new BigDecimal(String.valueOf(value)).setScale(scale, roundingMode);
    }

    /** A time (ms) as its date and minute, "2026-12-16 13:20". */
    public static String formatTime(long timeMillis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(timeMillis));
    }

    /** How many have read it, "12人已读". */
    public static String formatReadCount(android.content.Context context, int count) {
        return context.getString(com.quavivik.ralnotor.group.space.R.string.cc_group_space_notice_read_count, count);
    }

    /** Whether the text is a positive whole number id. */
    public static boolean isValidId(String id) {
        return id != null && id.matches("[0-9]{1,18}") && Long.parseLong(id) > 0;
    }

    /** Now as the server writes times, "2026-12-16 13:20". */
    public static String getCurrentTime() {
        return formatTime(System.currentTimeMillis());
    }

    /** Whether the text, trimmed, is a whole number. */
    public static boolean isNumeric(String text) {
        return text != null && text.trim().matches("-?[0-9]{1,18}");
    }

    /** A count as shown: up to 9999 as it is, then in 万 with one decimal, "1.2万". */
    public static boolean isNumber(String text) {
        return isNumeric(text);
    }

    public static String formatCount(android.content.Context context, long count) {
        return count < 10000 ? String.valueOf(count)
                : CountFormatter.format(scale(count / 10000.0, 1, BigDecimal.ROUND_DOWN).doubleValue()) + "万";
    }
}
