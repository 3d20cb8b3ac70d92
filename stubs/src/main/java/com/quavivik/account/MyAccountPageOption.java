/*
 * Stand-in for the sign-in SDK's options of its account page (see HJAccountSDK): which parts the
 * page shows.
 */
package com.quavivik.account;

public final class MyAccountPageOption {
    private final boolean[] visible;

    private MyAccountPageOption(boolean[] visible) {
        this.visible = visible;
    }

    public static final class MyAccountOptionBuilder {
        private final boolean[] visible = {true, true, true, true, true, true, true};

        private MyAccountOptionBuilder set(int part, boolean show) {
            visible[part] = show;
            return this;
        }

        public MyAccountOptionBuilder setAvatarVisible(boolean show) {
            return set(0, show);
        }

        public MyAccountOptionBuilder setUsernameVisible(boolean show) {
            return set(1, show);
        }

        public MyAccountOptionBuilder setSecureSettingVisible(boolean show) {
            return set(2, show);
        }

        public MyAccountOptionBuilder setLogoutVisible(boolean show) {
            return set(3, show);
        }

        public MyAccountOptionBuilder setPayPasswordVisible(boolean show) {
            return set(4, show);
        }

        public MyAccountOptionBuilder setRealNameVisible(boolean show) {
            return set(5, show);
        }

        public MyAccountOptionBuilder setNickNameVisible(boolean show) {
            return set(6, show);
        }

        public MyAccountPageOption build() {
            return new MyAccountPageOption(visible.clone());
        }
    }
}
