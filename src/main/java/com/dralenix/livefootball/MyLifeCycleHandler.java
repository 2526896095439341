/*
 * State is static, so every instance and every caller share one count and one answer.
 */
package com.dralenix.livefootball;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the app has just come back from the background: true when an activity starts
 * after all of the app's activities had stopped. Answers false while it is not registered with the application.
 */
public class MyLifeCycleHandler implements Application.ActivityLifecycleCallbacks {
	/**
	 * Activities started and not yet stopped. Moving between two activities keeps this above zero,
	 * since the new one starts before the old one stops.
	 */
	private static int started;
	private static boolean inBackground, fromBackground;

	public static boolean isFromBackground() {
		return fromBackground;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// True only for the start that lifts the count from zero after a stop had brought it to
		// zero; the next start sets it back to false.
		fromBackground = started++ == 0 && inBackground;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		inBackground = --started == 0;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
