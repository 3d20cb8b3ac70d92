/*
 * Stand-in for the widget framework's view (the framework of web widgets isn't served): a web
 * widget on Android's WebView. Its page gets require(name), whose methods call the registered
 * module's @WidgetJSMethod method of that name with the argument as JSON and return a promise
 * that the method's WidgetJSPromise settles.
 */
package com.quavivik.widget.browser;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonPrimitive;
import com.quavivik.widget.WidgetJSPromise;
import com.quavivik.widget.annotation.WidgetJSMethod;
import com.quavivik.widget.module.BaseModule;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class WidgetView extends WebView {
    /** Defines require() and the settling of its calls' promises in the page. */
    static final String BRIDGE_SCRIPT = "(function(){if(window.require)return;var calls={},seq=0;"
            + "window.__widgetSettle=function(id,ok,r){var c=calls[id];delete calls[id];if(c)c[ok?0:1](r);};"
            + "window.require=function(m){return new Proxy({},{get:function(t,f){return function(a){"
            + "return new Promise(function(res,rej){var id=String(++seq);calls[id]=[res,rej];"
            + "WidgetBridge.call(m,f,typeof a==='string'?a:JSON.stringify(a||{}),id);});};}});};})();";

    private final Map<String, BaseModule> modules = new LinkedHashMap<>();

    public WidgetView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "WidgetBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(BRIDGE_SCRIPT, null);
            }
        });
    }

    public void registerModule(BaseModule module) {
        modules.put(module.getName(), module);
        module.initialize();
    }

    /** The page's call of a module's method; it runs on the main thread. */
    @JavascriptInterface
    public void call(final String module, final String method, final String json, final String callId) {
        post(new Runnable() {
            @Override
            public void run() {
                invoke(module, method, json, callId);
            }
        });
    }

    void invoke(String module, String method, String json, String callId) {
        BaseModule target = modules.get(module);
        WidgetJSPromise promise = new WidgetJSPromise(this, callId);
        if (target != null) {
            for (Method m : target.getClass().getMethods()) {
                WidgetJSMethod named = m.getAnnotation(WidgetJSMethod.class);
                if (named != null && named.name().equals(method)) {
                    try {
                        m.invoke(target, json, promise);
                    } catch (ReflectiveOperationException e) {
                        promise.onFailure(String.valueOf(e.getCause()));
                    }
                    return;
                }
            }
        }
        promise.onFailure("no method " + module + "." + method);
    }

    /** Settles the promise of the page's call. */
    public void settle(String callId, boolean ok, String result) {
        evaluateJavascript("window.__widgetSettle(" + new JsonPrimitive(callId) + "," + ok + ","
                + (result == null ? "null" : new JsonPrimitive(result).toString()) + ")", null);
    }

    @Override
    public void destroy() {
        for (BaseModule module : modules.values()) {
            module.destroy();
        }
        modules.clear();
        super.destroy();
    }
}
