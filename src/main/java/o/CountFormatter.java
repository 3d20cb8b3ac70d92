package o;

import android.content.Context;

import com.quavivik.ralnotor.R;

/**
 * A count as the page shows it: as it is below ten thousand, else in 万 with one decimal.
 */
public final class CountFormatter {
    private CountFormatter() {
    }

    public static String format(Context context, long count) {
        return formatCount(context, count);
    }

    public static String formatCount(Context context, long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return context.getString(R.string.cc_content_count_wan, count / 10000f);
    }
}
