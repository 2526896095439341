/*
 * Opens a URL from the launching intent, reports leaving the application on success, and closes
 * the ad activity on the second resume.
 */
package com.alviro.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.FrameLayout;

class AdActivityOpenUrl implements AdActivity.Command {

	static final String INTENT_EXTRA_URL = "Url";

	private AdActivity activity;
	boolean initialized;

	@Override
	public boolean initialize(AdActivity activity, FrameLayout layout,
			Intent intent, int communicationToken) {
		this.activity = activity;
		String url = intent.getStringExtra(INTENT_EXTRA_URL);
		// A false result skips the broadcast and makes AdActivity finish.
		boolean ok = Utils.openUrl(activity, url);
		if (ok) {
			activity.notifyReceiver(communicationToken, AdActivity.ACTION_LEAVE_APPLICATION);
		}
		return ok;
	}

	@Override
	public void onResume() {
		if (!initialized) {
			initialized = true;
		} else {
			activity.finish();
		}
	}

	@Override
	public void onPause() {
		// noop
	}

	@Override
	public void onBackPressed() {
		// noop
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// noop
	}

}
