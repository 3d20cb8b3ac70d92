/*
 * Stand-in for the widget framework's promise (the framework of web widgets isn't served): the
 * answer to one call of a widget's script, which settles the script's promise of that call.
 */
package com.quavivik.widget;

import com.quavivik.widget.browser.WidgetView;

public class WidgetJSPromise {
    private final WidgetView view;
    private final String callId;

    public WidgetJSPromise(WidgetView view, String callId) {
        this.view = view;
        this.callId = callId;
    }

    public void onSuccess(String result) {
        view.settle(callId, true, result);
    }

    public void onFailure(String reason) {
        view.settle(callId, false, reason);
    }
}
