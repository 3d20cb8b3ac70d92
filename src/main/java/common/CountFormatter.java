package common;

import java.math.BigDecimal;

/** A number as shown: without trailing zeros, e.g. 12.50 as "12.5". */
public final class CountFormatter {
    private CountFormatter() {
    }

    public static String format(double value) {
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }
}
