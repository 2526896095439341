/*
 * Runs an ad's expanded state in AdActivity and restores the ad afterward. expand either moves the
 * AdCreativeView itself into the activity, swapping a placeholder into its slot and parking the
 * view in the SDK depot under its hashCode, or, when a URL is given, leaves the view in place and
 * has the activity load that URL. A receiver keyed by the same hashCode tracks the activity's
 * broadcasts. Ending needs both the dismissed broadcast and a shrink call, in either order:
 * whichever comes second runs finishExpand, which unregisters the receiver, puts back a moved view
 * and clears the expanded state.
 */
package com.alviro.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;

class AdCreativeViewExpander {
	/**
	 * Non-null while an expand is in progress; its hashCode is the token shared with AdActivity.
	 */
	private AdCreativeView expandedAdCreativeView;
	
	/** Defines if expand operation should transfer ad creative view, or not. */
	private boolean transferAdCreativeView;
	
	/** Remembers if shrink has been called during the current expand. */
	private boolean shrinkCalled;
	
	/** Set once AdActivity has been dismissed during the current expand. */
	private boolean adActivityDismissed;
	
	private AdCreativeView.Listener listener;
	
	/** Serves as placeholder in view hierarchy when the adCreativeView is moved to AdActivity. */
	private AdCreativeViewPlaceholder placeholder;
	
	private Context context;	
	private BroadcastReceiver broadcastReceiver;
	private IntentFilter broadcastReceiverIntentFilter;
	
	
	public AdCreativeViewExpander(Context context) {
		this.context = context;
		this.placeholder = new AdCreativeViewPlaceholder(context);
		this.broadcastReceiver = createBroadcastReceiver();
		this.broadcastReceiverIntentFilter = createBroadcastReceiverIntentFilter();
	}
	
	public boolean isExpanded() {
		return expandedAdCreativeView != null;
	}
	
	public void expand(AdCreativeView adCreativeView, String url, int width, int height, boolean useCustomClose) {
		// A second expand during an active one is ignored.
		if (expandedAdCreativeView == null) {
			expandedAdCreativeView = adCreativeView;			
			// With no URL, the view itself is moved into the activity; with a URL, the activity
			// shows that URL instead.
			transferAdCreativeView = url == null;
			
			// Both flags are reset so state from an earlier expand cannot end this one early.
			adActivityDismissed = false;
			shrinkCalled = false;
			
			// Swap view with placeholder. This mechanism maintains view hierarchy.
			int adCreativeViewId = expandedAdCreativeView.hashCode();		
			if (transferAdCreativeView) {
				// Swapping first detaches the view from its parent before it is handed over
				// through the depot.
				swapAdCreativeViewWithPlaceholder();
				SDK.getInstance().pushAdCreativeViewToDepot(adCreativeViewId, expandedAdCreativeView);
			}
			
			// Create intent to start AdActivity with AdCreativeView.

			context.registerReceiver(broadcastReceiver, broadcastReceiverIntentFilter);
						
			Intent intent = new Intent(context, AdActivity.class);
			intent.putExtra("CommandId", 0);	
			
			if (transferAdCreativeView) {
				// The view itself is handed over through the SDK depot.
				intent.putExtra("AdCreativeViewDepotId", adCreativeViewId);
			}
			else {
				intent.putExtra("AdUrl", url);		
				// Passes the debug flag along so the activity's content matches this view's
				// setting.
				intent.putExtra("AdUrlDebug", expandedAdCreativeView.isDebug());
			}
			intent.putExtra("CommunicationToken", adCreativeViewId);			
			intent.putExtra("AdWidth", width);
			intent.putExtra("AdHeight", height);	
			
			// The current orientation is sent with the size and close-button choice.
			int orientation = context.getResources().getConfiguration().orientation;
			intent.putExtra("AdOrientation", orientation);
			intent.putExtra("AdUseCustomCloseButton", useCustomClose);
			
			context.startActivity(intent);
		}
	}
	
	public void shrink() {
		// Does nothing when not expanded, and repeat calls during one expand are ignored.
		if (expandedAdCreativeView != null && !shrinkCalled) {
			shrinkCalled = true;						
			
			// While the activity is still showing, it is asked to close; finishExpand then runs
			// when its dismissed broadcast arrives.
			if (!adActivityDismissed) {
				int adCreativeViewId = expandedAdCreativeView.hashCode();
								
				// Broadcast close message to AdActivity.
				Intent intent = new Intent();
				intent.setAction(AdActivityShowAdCreativeView.ACTION_CLOSE_AD);
				intent.putExtra("CommunicationToken", adCreativeViewId);
				context.sendBroadcast(intent);				
			}
			else {
				finishExpand();
			}
		}
	}

	
	private BroadcastReceiver createBroadcastReceiver() {
		return new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				int communicationToken = intent.getIntExtra("CommunicationToken", -1);
				// Only broadcasts carrying the expanded view's token are handled.
				if (communicationToken == expandedAdCreativeView.hashCode()) {
					String action = intent.getAction();						
					if (action.equals(AdActivity.ACTION_AD_PRESENTED)) {
						// Nothing to do when the ad is presented.
					}
					else if (action.equals(AdActivity.ACTION_AD_DISMISSED)) {
						// Recorded so a later shrink call knows it can finish the expand at once.
						adActivityDismissed = true;
						
						if (shrinkCalled) {
							// shrink already ran and asked the activity to close, so the dismissal
							// completes the expand.
							finishExpand();
						}
						else {
							// Dismissed before any shrink: the view is told to close, and
							// finishExpand waits for the shrink call.
							expandedAdCreativeView.close();
						}
					}
					else if (action.equals(AdActivity.ACTION_LEAVE_APPLICATION)) {
						expandedAdCreativeView.notifyLeaveApplication();
					}					
				}
			}
		};			
	}
	
	private void finishExpand() {
		context.unregisterReceiver(broadcastReceiver);
		
		if (transferAdCreativeView) {
			int adCreativeViewId = expandedAdCreativeView.hashCode();
			// Removes the view from the depot before putting it back into the layout.
			SDK.getInstance().popAdCreativeViewFromDepot(adCreativeViewId);
			swapPlaceholderWithAdCreativeView();				
		}
		
		// Clearing this lets the next expand run.
		expandedAdCreativeView = null;
	}
	
	private void swapAdCreativeViewWithPlaceholder()
	{
		// The placeholder takes the view's layout params so it occupies the same space.
		placeholder.setLayoutParams(expandedAdCreativeView.getLayoutParams());
		
		ViewGroup adCreativeViewParent = (ViewGroup)expandedAdCreativeView.getParent();
		// The index is kept so the placeholder sits at the same position among its siblings.
		int adCreativeViewIndex = adCreativeViewParent.indexOfChild(expandedAdCreativeView);				
		adCreativeViewParent.removeView(expandedAdCreativeView);
		adCreativeViewParent.addView(placeholder, adCreativeViewIndex);
		
		// Use the placeholder's default position while the adCreativeView is expanded.	
		expandedAdCreativeView.setDefaultPositionSource(placeholder.getDefaultPositionSource());		
	}

	private void swapPlaceholderWithAdCreativeView()
	{		
		// Drop the placeholder's default position source again.	
		expandedAdCreativeView.setDefaultPositionSource(null);
		
		ViewGroup placeholderParent = (ViewGroup)placeholder.getParent();
		int placeholderIndex = placeholderParent.indexOfChild(placeholder);				
		
		// Layout params and the index return to the view, so it reappears exactly where the
		// placeholder stood.
		expandedAdCreativeView.setLayoutParams(placeholder.getLayoutParams());
		placeholderParent.removeView(placeholder);
		placeholderParent.addView(expandedAdCreativeView, placeholderIndex);
	}	
	
	
	private IntentFilter createBroadcastReceiverIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AdActivity.ACTION_AD_PRESENTED);
		intentFilter.addAction(AdActivity.ACTION_AD_DISMISSED);
		intentFilter.addAction(AdActivity.ACTION_LEAVE_APPLICATION);
		return intentFilter;		
	}
	
	public AdCreativeView.Listener getListener() {
		return listener;
	}

	public void setListener(AdCreativeView.Listener listener) {
		this.listener = listener;
	}		
}
