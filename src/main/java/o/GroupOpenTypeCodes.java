package o;

/**
 * The open type codes the post editor takes: a free, a paid and a private group.
 */
public final class GroupOpenTypeCodes {
    public static final GroupOpenTypeCodes INSTANCE = new GroupOpenTypeCodes();

    private GroupOpenTypeCodes() {
    }

    public int getFreeMode() {
        return 0;
    }

    public int getChargeMode() {
        return 1;
    }

    public int getPrivateMode() {
        return 2;
    }
}
