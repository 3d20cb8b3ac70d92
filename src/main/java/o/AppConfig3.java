package o;

import com.quavivik.ralnotor.product.ProductType;

/**
 * Flavor checks on the configured flavor.
 */
public final class AppConfig3 {
    public static final AppConfig3 INSTANCE = new AppConfig3();
    public static final AppConfig3 instance = INSTANCE;
    public static final AppConfig3 config = INSTANCE;

    /** Whether users' profiles stay closed to a tap on their names (the company product). */
    public static final FeatureFlags featureFlags = new FeatureFlags();

    private AppConfig3() {
    }

    public static final class FeatureFlags {
        public boolean isEnabled() {
            return INSTANCE.isFlagOn();
        }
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

    /** Company mode: the company product, whose users belong to an organization. */
    public boolean isCompanyEnabled() {
        return AppConfig.INSTANCE.getProductType() == ProductType.COMPANY;
    }

    /** In company mode the organization names its users, so they can't rename themselves. */
    public boolean isNickNameLocked() {
        return isCompanyEnabled();
    }

    /** The study record page shows one page without tabs (see AppConfig.isCombinedTabs). */
    public boolean isSingleTabMode() {
        return AppConfig.isCombinedTabs();
    }

    /** The RALNOTOR product (its downloads keep play records). */
    public boolean isRalnoTor() {
        return AppConfig.INSTANCE.getProductType() == ProductType.RALNOTOR;
    }

    /** The subscription page shows its tabs. */
    public boolean isTabStripEnabled() {
        return true;
    }

    public boolean isCompany() {
        return AppConfig.INSTANCE.getProductType() == ProductType.COMPANY;
    }

    /** The group notice's newcomer guide is of the RALNOTOR product. */
    public boolean isEnabled() {
        return AppConfig.INSTANCE.getProductType() == ProductType.RALNOTOR;
    }

    /** Course ratings exist in the RALNOTOR product only. */
    public boolean isEvaluateEnabled() {
        return AppConfig.INSTANCE.getProductType() == ProductType.RALNOTOR;
    }

    /** The school flavor keeps the chat logs of its programs like the RALNOTOR product does. */
    public boolean isChatCacheEnabled() {
        return isCcschool();
    }

    /** Whether groups have the newcomers' notice. */
    public static boolean isFeatureEnabled() {
        return true;
    }

    /** Whether a link from a notice is checked before it opens (only the app's own hosts when signed out). */
    public static boolean isUrlCheckEnabled() {
        return true;
    }

    /** Whether an admin mode limits the article menu to the owners; not in this product. */
    public boolean isAdminModeEnabled() {
        return false;
    }

    /** Whether comments and replies can be reported. */
    public boolean isReportEnabled() {
        return true;
    }

    /** The check-in (daka) entrance and its dialogs: off in the company product. */
    public boolean isDisabled() {
        return isCompany();
    }

    /** Company product: tapping one's own head in the live opens nothing. */
    public boolean isFlagOn() {
        return isCompany();
    }

    /** Whether the reward count is shown as followers (the oversea flavour). */
    public boolean isRewardFollow() {
        return isOverseaFlavor();
    }

    /** Whether the content page may explain its course view switch the first time. */
    public boolean isModeGuideEnabled() {
        return true;
    }
}
