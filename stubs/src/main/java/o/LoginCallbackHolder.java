/*
 * Stand-in for the sign-in SDK's login callback types (see AccountSdk).
 */
package o;

public final class LoginCallbackHolder {
    private LoginCallbackHolder() {
    }

    public static class LoginResult {
        private final boolean success;
        private boolean completed;

        public LoginResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }

        /** Closes the login page. */
        public void complete() {
            completed = true;
        }

        public boolean isCompleted() {
            return completed;
        }
    }

    public abstract static class LoginCallback {
        public void onResult(LoginResult result) {
        }
    }
}
