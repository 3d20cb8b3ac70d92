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

    /** The visibility setting screen's request and result extras (GroupSpaceConstants). */
    public static final class Companion {
        private Companion() {
        }

        public static int permissionsSettingRequestCode() {
            return GroupSpaceConstants.REQUEST_CODE_VIEW_STATUS_SETTING;
        }

        public static String viewStatusResultKey() {
            return GroupSpaceConstants.EXTRA_VIEW_STATUS;
        }

        public static String replyStatusResultKey() {
            return GroupSpaceConstants.EXTRA_REPLY_STATUS;
        }
    }
}
