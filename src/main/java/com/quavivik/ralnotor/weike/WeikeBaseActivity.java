/*
 * Provides an Activity base that repeats AbstractActivity's create pattern with its own join point
 * and WeikeOnCreateClosure, passed to AspectDispatcher. Its onCreateAdvice runs
 * AbstractActivity.onCreate, including the status-bar setup, and then creates pagePresenter
 * through ApiFactory. onDestroy releases lifecycleHelper before the superclass teardown.
 */
package com.quavivik.ralnotor.weike;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quavivik.ralnotor.uikit.AbstractActivity;

import o.ApiFactory;
import o.AspectDispatcher;
import common.PagePresenter;
import common.ResourceReleaser;
import common.WeikeOnCreateClosure;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 微课业务的Activity基类
 */
public class WeikeBaseActivity extends AbstractActivity {

    /**
     * Separate from AbstractActivity's private field of the same name; it describes this class's
     * onCreate.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    /**
     * Null until onCreateAdvice assigns it, so it cannot be used before onCreate.
     */
    protected PagePresenter pagePresenter;

    protected ResourceReleaser lifecycleHelper = new ResourceReleaser();

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory;
        onCreateJoinPoint = (factory = new Factory("WeikeBaseActivity.java", WeikeBaseActivity.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.weike.WeikeBaseActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 22);
    }
    
    public static final void onCreateAdvice(WeikeBaseActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // This reaches AbstractActivity.onCreate, which builds its own join point and closure, so
        // pagePresenter is assigned only after that whole path returns.
        activity.superOnCreate(savedInstanceState);
        activity.pagePresenter = ApiFactory.create(PagePresenter.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            AspectDispatcher dispatcher = AspectDispatcher.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            dispatcher.adviceOnCreate(new WeikeOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onDestroy() {
        // Resources are released before super.onDestroy runs.
        lifecycleHelper.release();
        super.onDestroy();
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same unchecked rethrow as in AbstractActivity; the private copy there is not visible
        // here.
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
