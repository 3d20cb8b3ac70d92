package o;

import java.math.BigDecimal;

/** A price as shown: the number without trailing zeros, e.g. "12.50" as "12.5". */
public final class PriceFormatter {
    private PriceFormatter() {
    }

    public static String format(String price) {
        try {
            return new BigDecimal(price.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }
}
