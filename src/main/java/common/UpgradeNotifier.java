package common;

/**
 * The state of the running upgrade, for the code that started it.
 */
public final class UpgradeNotifier {
    private static final UpgradeNotifier INSTANCE = new UpgradeNotifier();
    private volatile int state;

    private UpgradeNotifier() {
    }

    public static UpgradeNotifier getInstance() {
        return INSTANCE;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
