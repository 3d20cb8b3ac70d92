/*
 * Stand-in for the sign-in SDK's full login callback (see AccountSdk.login): the login page
 * starting, the app's chance to hold it back (proceed goes on), and its outcome.
 */
package o;

public interface LoginCallback {
    void onCancel();

    void onStart();

    void onIntercept(Handler handler);

    void onLoginSuccess();

    void onLoginFailed(int code, String message);

    interface Handler {
        void proceed();
    }
}
