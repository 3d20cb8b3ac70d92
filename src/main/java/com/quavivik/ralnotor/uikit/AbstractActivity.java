/*
 * Provides a base FragmentActivity whose onCreate, onResume and onKeyDown each build an AspectJ
 * join point and pack the instance, arguments and join point into a closure. The closure goes to
 * an advice object: AspectDispatcher for onCreate, and ActivityAspect for the other two. The
 * static *Advice methods take those same values, run the FragmentActivity method through a private
 * superOn* helper, and then add their own work. Creation applies status-bar, layout and bar modes,
 * resume and pause report use time through EventTracker2, and resume records the page in
 * PageStack. Subclasses tune this by overriding the boolean hook methods.
 */
package com.quavivik.ralnotor.uikit;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quavivik.ralnotor.aspect.ActivityAspect;

import java.util.HashMap;

import o.EventTracker2;
import o.Logger3;
import o.AspectDispatcher;
import common.OnCreateClosure;
import common.OnKeyDownClosure;
import common.OnResumeClosure;
import o.PageStack;
import o.StatusBarUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * activity的基类
 */
public abstract class AbstractActivity extends FragmentActivity {

    /**
     * Static parts are built once by the static initializer, so they are set before any instance
     * method passes them to Factory.makeJP.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    private static JoinPoint.StaticPart onKeyDownJoinPoint = null;

    private static JoinPoint.StaticPart onResumeJoinPoint = null;

    /**
     * Stays -1 until setLayoutMode runs, so onCreateAdvice reapplies -1 unless a subclass
     * overrides getLayoutMode.
     */
    private int layoutMode = -1;

    private int barMode = -1;

    private static final String USE_TIME_TAG = "use_time";

    static {
        initJoinPoints();
    }

    /**
     * Each static part records the method name, declaring type, parameter types and names, and
     * return type, as strings in the form the AspectJ Factory takes.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("AbstractActivity.java", AbstractActivity.class);
        onKeyDownJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onKeyDown", "com.quavivik.ralnotor.uikit.AbstractActivity",
                "int:android.view.KeyEvent", "keyCode:event", "", "boolean"), 43);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.uikit.AbstractActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 48);
        onResumeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.quavivik.ralnotor.uikit.AbstractActivity", "", "", "", "void"),
                75);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The join point is ignored; the result is whatever FragmentActivity.onKeyDown returns,
     * reached through superOnKeyDown because a static method cannot call super.
     */
    public static final boolean onKeyDownAdvice(AbstractActivity abstractActivity, int keyCode, KeyEvent event, JoinPoint joinPoint) {
        return abstractActivity.superOnKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Join point arguments are Objects, so keyCode is boxed here and again in the closure
            // arguments.
            JoinPoint joinPoint = Factory.makeJP(onKeyDownJoinPoint, this, this, Conversions.intObject(keyCode), event);
            ActivityAspect aspect = ActivityAspect.aspectOf();
            Object[] args = {this, Conversions.intObject(keyCode), event, joinPoint};
            // The advice returns an Object, which booleanValue unboxes into the key handling
            // result.
            return Conversions.booleanValue(aspect.adviceActivityOnKeyDown(new OnKeyDownClosure(args).linkClosureAndJoinPoint(69648)));
        } catch (Throwable throwable) {
            // sneakyThrow itself throws, so checked throwables leave unwrapped; the throw
            // statement only satisfies the return rule.
            throw sneakyThrow(throwable);
        }
    }

    public static final void onCreateAdvice(AbstractActivity abstractActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
    	// The super call runs before any StatusBarUtils call, so FragmentActivity's own creation
    	// is complete before status-bar changes.
    	abstractActivity.superOnCreate(savedInstanceState);
        // The whole status-bar block is skipped if StatusBarUtils is disabled or a subclass
        // returns false from isCreateHookEnabled; finishSetup then runs only after the optional
        // steps.
        if (StatusBarUtils.isEnabled() && abstractActivity.isCreateHookEnabled()) {
            StatusBarUtils.setupStatusBar(abstractActivity);
            StatusBarUtils.setTransparent(abstractActivity, true);
            if(abstractActivity.shouldSetStatusBar()){
                StatusBarUtils.setDarkMode(abstractActivity, true);
            }
            if (abstractActivity.shouldApplyLayoutMode()) {
                // Reapplies the currently stored mode through the setter, so the value comes from
                // getLayoutMode, which a subclass may override.
                abstractActivity.setLayoutMode(abstractActivity.getLayoutMode());
            }
            if (abstractActivity.isBarModeEnabled()) {
                abstractActivity.setBarMode(abstractActivity.getBarMode());
            }
            StatusBarUtils.finishSetup(abstractActivity);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            AspectDispatcher dispatcher = AspectDispatcher.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            dispatcher.adviceOnCreate(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final void onResumeAdvice(AbstractActivity abstractActivity, JoinPoint joinPoint) {
        abstractActivity.superOnResume();
        // Tracking happens after the super call, and the page name is set whether or not use time
        // is reported.
        if (abstractActivity.shouldReportUseTime()) {
            EventTracker2.getInstance().trackActivityResume(abstractActivity);
        }
        // With the default getPageName this stores "" as the current page.
        abstractActivity.setPageName(abstractActivity.getPageName());
    }

    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
            ActivityAspect aspect = ActivityAspect.aspectOf();
            Object[] args = {this, joinPoint};
            aspect.adviceActivityOnResume(new OnResumeClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    protected void setPageName(String pageName) {
        // The old current page moves to previous before the new name is set; setting the same name
        // twice leaves previous equal to current.
        PageStack.getInstance().setPreviousPage(PageStack.getInstance().getCurrentPage());
        PageStack.getInstance().setCurrentPage(pageName);
    }

    @Override
    public void onPause() {
        // Times super.onPause plus the tracking call in milliseconds and logs the difference under
        // the use_time tag.
        long startTime = System.currentTimeMillis();
        super.onPause();
        if (shouldReportUseTime()) {
            // A new map is built for each pause, so parameters added by addUseTimeParams do not
            // carry over between pauses.
            HashMap<String, String> map = new HashMap<String, String>();
            addUseTimeParams(map);
            EventTracker2.getInstance().trackActivityPause(this, map);
        }
        long endTime = System.currentTimeMillis();
        Logger3.d(USE_TIME_TAG, String.format("onResume() use time:[%d]", (endTime - startTime)));
    }

    /**
     * 设置页面布局的模式
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        // The mode is applied through getLayoutMode rather than the argument, so an overriding
        // getter decides the mode applied.
        StatusBarUtils.applyLayoutMode(this, getLayoutMode());
    }

    /**
     * 获取页面的布局的模式
     */
    protected int getLayoutMode() {
        return layoutMode;
    }

    /**
     * 设置页面底部系统Bar的模式
     */
    protected void setBarMode(int barMode) {
        this.barMode = barMode;
        // As with layout mode, an override of getBarMode decides the mode applied.
        StatusBarUtils.applyBarMode(this, getBarMode());
    }

    /**
     * 获取页面底部系统Bar的模式
     */
    protected int getBarMode() {
        return barMode;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1.0f) {
            // Called only for its side effect: getResources resets the font scale to 1 before the
            // configuration reaches super.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // For example, a system font scale of 1.3 is overwritten with 1 and pushed through
        // updateConfiguration, so text is sized as at scale 1; the check repeats on every call.
        if (res.getConfiguration().fontScale != 1) {
            res.getConfiguration().fontScale = 1;
            res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 子类可在这方法中添加需要上报的参数
     * @param params 需要上报的参数
     */
    public void addUseTimeParams(HashMap<String, String> params) {
        // add params in subclass
    }

    /**
     * 判断是否要上报使用时长, 默认是需要上报的，某个子类不需要上报的，重载此方法即可
     *
     * @return true - 需要上报
     */
    protected boolean shouldReportUseTime() {
        return true;
    }

    /**
     * 子类可根据情况重写此方法，返回false则不应用底部系统Bar的模式
     *
     * @return 默认返回true
     */
    protected boolean isBarModeEnabled() {
        return true;
    }

    protected String getPageName() {
    	return "";
    }

    /**
     * 是否应用沉浸式开始的设置的标志位
     * @return 默认返回true，如果指定false则代表页面不会应用默认的沉浸式设置，而是全
     * 由子类根据实际情况进行设置
     */
    protected boolean isCreateHookEnabled() {
        return true;
    }
    
    /**
     * 沉浸式模式是否应该使用黑字
     * @return 默认返回为true
     */
    protected boolean shouldSetStatusBar() {
        return true;
    }

    /**
     * 当前页面是否应用布局模式，默认应用
     * @return 返回true，应用
     */
    protected boolean shouldApplyLayoutMode() {
        return true;
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, and T is inferred at call sites, so any throwable leaves
        // without being declared or wrapped.
        throw (T) thrown;
    }

    /**
     * These private helpers give the static advice methods access to the FragmentActivity
     * implementations.
     */
    private boolean superOnKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void superOnResume() {
        super.onResume();
    }
}
