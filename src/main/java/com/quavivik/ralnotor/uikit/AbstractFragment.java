/*
 * Provides a base Fragment that tracks whether its page is active and records its page name in
 * PageStack on each change from inactive to active. onResume and onPause also report to
 * EventTracker2 under the class's simple name. The page becomes active on resume and, while
 * visible, on a hidden-state change. It becomes inactive on pause, stop, destroy and detach, and
 * on a hidden-state change while not visible. Helpers also expose activity state and the
 * application context from AppContextHolder.
 */
package com.quavivik.ralnotor.uikit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.lang.reflect.Field;

import common.AppContextHolder;
import o.EventTracker2;
import o.PageStack;

/**
 * Fragment的基类
 */
public abstract class AbstractFragment extends Fragment {

    /**
     * Changed only through setPageActive, so PageStack is updated once per transition.
     */
    private boolean pageActive = false;

    /**
     * Lets the first onResume mark the page active even when isPageVisible is false; later resumes
     * need visibility.
     */
    private boolean firstResume = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        setPageActive(false);
        super.onDetach();
        try {
            // After detaching, the Fragment class's private mChildFragmentManager field is set to
            // null by reflection; a missing field or denied access is rethrown as a
            // RuntimeException from onDetach.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

	public boolean isPageVisible() {
    	// For a nested fragment, both parent and self must be visible, and isResumed is not
    	// checked; a top-level fragment must be both resumed and visible.
    	Fragment fragment = getParentFragment();
    	if(fragment != null){
    		return fragment.isVisible() && isVisible();
    	}else if(isResumed() && isVisible()){
    		return true;
    	}
    	return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker2.getInstance().trackPageResume(getActivity(), this.getClass().getSimpleName());
        if (isPageVisible() || firstResume) {
            firstResume = false;
            setPageActive(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isPageVisible()) {
            setPageActive(true);
        } else {
            setPageActive(false);
        }
    }

    @Override
    public void onPause() {
        setPageActive(false);
        super.onPause();
        EventTracker2.getInstance().trackPagePause(getActivity(), this.getClass().getSimpleName(), null);
    }

    @Override
    public void onStop() {
        setPageActive(false);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        setPageActive(false);
        super.onDestroy();
    }

    private void setPageActive(boolean pageActive) {
        // Repeated calls with the same value do nothing; only the false to true change records the
        // page name, and becoming inactive leaves PageStack unchanged.
        if (this.pageActive != pageActive) {
            this.pageActive = pageActive;
            if (this.pageActive) {
                setPageName(getPageName());
            }
        }
    }

    protected void setPageName(String pageName) {
        PageStack.getInstance().setPreviousPage(PageStack.getInstance().getCurrentPage());
        PageStack.getInstance().setCurrentPage(pageName);
    }
    
    /** Keeps the page's path as the one the next page was opened from. */
    protected void recordPagePath(String path) {
        // Only the previous page is set; the current page is left as it was.
        PageStack.getInstance().setPreviousPage(path);
    }

    protected String getPageName() {
    	return "";
    }
    
    /**
     * 若fragment已经与activity分离
     * 此时再获取对应的context，将获取不到。
     * 可以使用此方法进行类似判断
     * @return 若activity为空或者finishing，认为activity已经被销毁
     */
    public boolean isActivityFinished() {
    	Activity activity = getActivity();
    	// && binds tighter than ||, so isDestroyed is consulted only on API 17 and above; older
    	// devices check only null and finishing.
    	return (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }
    
    public Context getAppContext() {
        return AppContextHolder.getInstance().getAppContext();
    }

    public Application getApplicationInstance() {
        return AppContextHolder.getInstance().getApplicationInstance();
    }
}
