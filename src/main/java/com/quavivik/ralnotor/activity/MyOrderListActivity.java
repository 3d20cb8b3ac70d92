/*
 * Activity whose own code adds nothing beyond AbstractActivity's onCreate. That onCreate is routed
 * through an AspectJ around advice: a static description of the onCreate execution is built once
 * at class init. Each call then passes a closure with the activity, bundle and join point to
 * AspectDispatcher, whose advice runs onCreateBody.
 */
package com.quavivik.ralnotor.activity;

import android.os.Bundle;

import com.quavivik.ralnotor.uikit.AbstractActivity;

import o.AspectDispatcher;
import o.MyOrderListOnCreateClosure;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MyOrderListActivity extends AbstractActivity {

    /**
     * Set by the static initializer before any onCreate call uses it.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory;
        onCreateStaticPart = (factory = new Factory("MyOrderListActivity.java", MyOrderListActivity.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.activity.MyOrderListActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 21);
    }

    // Body of onCreate, run by the aspect's around advice
    public static final void onCreateBody(MyOrderListActivity activity, Bundle bundle, JoinPoint point) {
        // The whole body only forwards to the superclass onCreate through the private bridge.
        activity.super$onCreate(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] args = {this, savedInstanceState, point};
            dispatcher.aroundOnCreate(new MyOrderListOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Rethrows any Throwable from the advice unchanged, although onCreate declares no
            // checked exceptions.
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Bridge that lets the static onCreateBody call the superclass onCreate.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
