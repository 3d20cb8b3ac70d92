package o;

/**
 * Whether the live may play over mobile data.
 */
public class NetworkTipHelper {
    private boolean allowMobile;

    /** The user agreed to play over mobile data. */
    public void setAllowMobile(boolean allowMobile) {
        this.allowMobile = allowMobile;
        CallStateChecker.getInstance().setMobileNetworkTipEnabled(!allowMobile);
    }

    public boolean isAllowMobile() {
        return allowMobile;
    }
}
