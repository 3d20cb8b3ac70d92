/*
 * Stand-in for the sign-in SDK's logout callback (see AccountSdk).
 */
package o;

public interface LogoutCallback {
    void onSuccess();
}
