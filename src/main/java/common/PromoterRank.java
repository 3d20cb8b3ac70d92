package common;

/**
 * The promoter levels (ranks) of a product's promotion.
 */
public final class PromoterRank {
    public static final int GOLDEN = 1;
    public static final int SILVER = 2;
    public static final int COPPER = 3;

    private PromoterRank() {
    }
}
