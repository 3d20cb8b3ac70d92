package o;

/**
 * Flavor checks on the configured flavor.
 */
public final class AppConfig3 {
    public static final AppConfig3 INSTANCE = new AppConfig3();

    private AppConfig3() {
    }

    public boolean isPrivateFlavor() {
        return "private".equals(AppConfig.INSTANCE.getFlavor());
    }

    public boolean isOverseaFlavor() {
        return "oversea".equals(AppConfig.INSTANCE.getFlavor());
    }

    public boolean isCcschool() {
        return "ccschool".equals(AppConfig.INSTANCE.getFlavor());
    }
}
