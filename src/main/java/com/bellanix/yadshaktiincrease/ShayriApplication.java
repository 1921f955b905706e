/*
 * Keeps a static handle to the running Application so code without a Context can reach one. The
 * handle is set in the constructor and again in onCreate, and the getters construct a plain
 * instance only while it is still null.
 */
package com.bellanix.yadshaktiincrease;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class ShayriApplication extends Application {
	public static ShayriApplication instance;

	public ShayriApplication() {
		instance = this;
	}

	public static synchronized ShayriApplication getInstance() {
		return instance;
	}

	public static ShayriApplication getOrCreateInstance() {
		if (instance == null) {
			instance = new ShayriApplication();
		}
		return instance;
	}

	public static Context getAppContext() {
		if (instance == null) {
			instance = new ShayriApplication();
		}
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed here, before onCreate runs, so classes from secondary dex files
		// can load.
		MultiDex.install(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
