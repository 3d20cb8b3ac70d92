/*
 * Stand-in for the Tencent X5 browser core's WebViewClient (tbssdk): Android's own
 * android.webkit.WebViewClient, which keeps the links a page opens in its web view.
 */
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {
}
