package o;

import com.quavivik.ralnotor.product.ProductType;

/**
 * Build-wide configuration: which product and flavor this is, from the startup provider.
 */
public final class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();
    /** The same object under the names the Kotlin and Java callers use. */
    public static final AppConfig Companion = INSTANCE;
    public static final AppConfig instance = INSTANCE;

    private StartupConfigProvider configProvider;

    private AppConfig() {
    }

    public void setConfigProvider(StartupConfigProvider provider) {
        this.configProvider = provider;
    }

    private StartupConfigProvider provider() {
        if (configProvider == null) {
            configProvider = new StartupConfigProvider();
        }
        return configProvider;
    }

    public ProductType getProductType() {
        return provider().getProductType();
    }

    /** One study record page for courses and contents together: products that sell no courses. */
    public static boolean isCombinedTabs() {
        return INSTANCE.getProductType() != ProductType.RALNOTOR;
    }

    /** Courses and contents on tabs of their own. */
    public static boolean isMultiTab() {
        return !isCombinedTabs();
    }

    public String getFlavor() {
        return provider().getFlavor();
    }
}
