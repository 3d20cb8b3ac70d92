package common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The server's times ("2026-01-05 10:30:00") as the day they fall on ("2026年01月05日"); a time
 * that isn't in that form shows as it is.
 */
public final class DateFormatter {
    private DateFormatter() {
    }

    public static String formatDate(String time) {
        try {
            return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
