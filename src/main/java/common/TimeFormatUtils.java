package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time spans as the promotion screens show them.
 */
public final class TimeFormatUtils {
    private TimeFormatUtils() {
    }

    /** From and to (ms) as "2026.01.05-2026.02.05"; an open end shows as "长期". */
    public static String formatPeriod(Long begin, Long end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        String from = begin == null || begin <= 0 ? "" : format.format(new Date(begin));
        String to = end == null || end <= 0 ? "长期" : format.format(new Date(end));
        return from + "-" + to;
    }
}
