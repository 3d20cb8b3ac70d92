package o;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * A price field's filter: digits with at most the given decimals, and not above the maximum price
 * (when one is set); a refused price is told to the listener.
 */
public class PriceInputFilter implements InputFilter {
    private final int decimals;
    private double maxPrice = -1;
    private PriceFilterListener listener;

    public PriceInputFilter(int integerDecimals, int decimals) {
        this.decimals = decimals;
    }

    public void setListener(PriceFilterListener listener) {
        this.listener = listener;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        int dot = result.indexOf('.');
        if (!result.matches("\\d*\\.?\\d*") || (dot >= 0 && result.length() - dot - 1 > decimals)) {
            return "";
        }
        if (maxPrice > 0 && !".".equals(result) && Double.parseDouble(result) > maxPrice) {
            if (listener != null) {
                listener.setAuditTips(result);
            }
            return "";
        }
        return null;
    }
}
