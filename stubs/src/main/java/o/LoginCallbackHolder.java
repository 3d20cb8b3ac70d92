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

    /** The result as callers that continue the login flow see it: proceed closes the login page. */
    public static class Result {
        private final LoginResult result;

        Result(LoginResult result) {
            this.result = result;
        }

        public void proceed() {
            result.complete();
        }
    }

    /** A login callback told of a successful login, and then of the result either way. */
    public abstract static class Callback extends LoginCallback {
        public void onLoginSuccess() {
        }

        public void onLoginResult(Result result) {
        }

        /** The user left the login page without signing in. */
        public void onLoginCanceled(Controller controller) {
        }

        @Override
        public void onResult(LoginResult result) {
            if (result.isSuccess()) {
                onLoginSuccess();
            } else {
                onLoginCanceled(new Controller(result));
            }
            onLoginResult(new Result(result));
        }
    }

    /** Closes the login page when the login was cancelled. */
    public interface Finisher {
        void finish();
    }

    /** Closes the login page after a cancel. */
    public static class Controller implements Finisher {
        private final LoginResult result;

        Controller(LoginResult result) {
            this.result = result;
        }

        public void dismiss() {
            result.complete();
        }

        @Override
        public void finish() {
            dismiss();
        }
    }

    /** A login callback told of a success, or of a cancel with the page's finisher. */
    public abstract static class LoginListener extends Callback {
        public abstract void onLoginCancel(Finisher finisher);

        @Override
        public abstract void onLoginSuccess();

        @Override
        public void onLoginCanceled(Controller controller) {
            onLoginCancel(controller);
        }
    }
}
