/*
 * Stand-in for the sign-in SDK's login options (see AccountSdk), which can't be had here; the
 * app only hands it on.
 */
package o;

public class LoginParam {
}
