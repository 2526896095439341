/*
 * Completes a WebView request for a new window: it takes a stored Message by id, attaches a new
 * WebView, and reports leaving the application. It closes the ad activity on the second resume.
 */
package com.alviro.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.webkit.WebView;
import android.widget.FrameLayout;

class AdActivityOpenWebViewWindow implements AdActivity.Command {

	static final String INTENT_EXTRA_MESSAGE_DEPOT_ID = "MessageDepotId";

	private AdActivity activity;
	boolean initialized;

	@Override
	public boolean initialize(AdActivity activity, FrameLayout layout,
			Intent intent, int communicationToken) {
		this.activity = activity;
		int id = intent.getIntExtra(INTENT_EXTRA_MESSAGE_DEPOT_ID, -1);
		// A missing id keeps the default -1, so no WebView is created and the activity closes.
		boolean success = id != -1;
		if (success) {
			Message resultMsg = SDK.getInstance().popMessageFromDepot(id);
			WebView newWebView = new WebView(activity);
			// Following the Android window-creation pattern, the new WebView is placed in the
			// message's WebViewTransport and the message is sent back to its target.
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(newWebView);
			resultMsg.sendToTarget();
			activity.notifyReceiver(communicationToken, AdActivity.ACTION_LEAVE_APPLICATION);
		}
		return success;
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
