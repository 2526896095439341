/*
 * Callbacks for an ad's load, load failure, screen presentation, dismissal and leaving the
 * application.
 */
package com.alviro.sdk;

public interface AdListener {
	
	void onAdLoad(Ad ad);
	
	void onAdFailedToLoad(Ad ad);
	
	void onAdPresentScreen(Ad ad);
	
	void onAdDismissScreen(Ad ad);

	void onAdLeaveApplication(Ad ad);
}
