/*
 * Counts below 10000 are shown as plain digits. Larger counts become tenths of ten thousand placed
 * into a string resource. Prices lose trailing zeros and keep at most two decimals. The int
 * overloads widen to the long version.
 */
package o;

import android.content.Context;

import com.quavivik.ralnotor.discover.R;

import java.text.DecimalFormat;

/**
 * Counts and prices as the lists show them: 12,345 as "1.2万", a price of 9.90 as "9.9".
 */
public final class NumberFormatter {
    private NumberFormatter() {
    }

    public static String formatCount(Context context, long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Example: 12345 / 10000.0 = 1.2345, which "0.#" rounds to "1.2" before it goes into the
        // resource.
        return context.getString(R.string.discover_count_ten_thousand, new DecimalFormat("0.#").format(count / 10000.0));
    }

    public static String format(Context context, int count) {
        return formatCount(context, count);
    }

    public static String formatCount(Context context, int count) {
        return formatCount(context, (long) count);
    }

    public static String formatPrice(double price) {
        // 9.90 gives "9.9", 10.0 gives "10", and 3.456 gives "3.46".
        return new DecimalFormat("0.##").format(price);
    }
}
