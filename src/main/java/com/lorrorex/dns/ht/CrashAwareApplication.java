package com.lorrorex.dns.ht;

import android.app.Application;
import android.content.Context;

/**
 * HtApplication's base: keeps the application context for code that has no Context at hand
 * (DeviceUtils.getUniqueId(HtApplication.getContext()) in LoginActivity and AboutActivity).
 */
public class CrashAwareApplication extends Application {
	static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
