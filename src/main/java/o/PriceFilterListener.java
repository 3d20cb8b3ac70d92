package o;

/** Hears of a price the filter refused: empty, or out of the allowed range. */
public interface PriceFilterListener {
    void setAuditTips(String value);
}
