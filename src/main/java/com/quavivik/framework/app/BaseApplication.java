/*
 * Stores the running application and its application context in static fields once onCreate has
 * run; both getters return null before that.
 */
package com.quavivik.framework.app;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
	private static BaseApplication instance;
	private static Context appContext;
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = instance.getApplicationContext();
	}
	
	public static BaseApplication getInstance() {
		return instance;
	}
	
	public static Context getAppContext() {
		return appContext;
	}
}
