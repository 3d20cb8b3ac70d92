package common;

import java.math.BigDecimal;

/**
 * Numbers as the promotion screens show them.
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
}
