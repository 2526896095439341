/*
 * Asks AdActivity to create a calendar event from a JSON description and relays the activity's
 * broadcasts to an AdCreativeView.Listener. createCalendarEvent registers the receiver, then
 * starts AdActivity with the JSON and this object's hashCode as a communication token. The
 * receiver acts only on broadcasts carrying that same token, so several creators can run at once
 * without reacting to each other's events. The receiver unregisters itself when the dismissed
 * broadcast arrives.
 */
package com.alviro.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AdCreativeViewCalendarEventCreator {
	private AdCreativeView adCreativeView;
	/**
	 * May be null; every callback below checks it before use.
	 */
	private AdCreativeView.Listener listener;
	private BroadcastReceiver broadcastReceiver;
	private IntentFilter broadcastReceiverIntentFilter;
	
	public AdCreativeViewCalendarEventCreator(AdCreativeView adCreativeView) {	
		this.adCreativeView = adCreativeView;
		this.broadcastReceiver = createBroadcastReceiver();
		this.broadcastReceiverIntentFilter = createBroadcastReceiverIntentFilter();
	}

	public void createCalendarEvent(String calendarEventJSON) {
		Context context = adCreativeView.getContext();
		// Registered before startActivity so the receiver is in place before the activity can send
		// its first broadcast.
		context.registerReceiver(broadcastReceiver, broadcastReceiverIntentFilter);
		
		Intent intent = new Intent(context, AdActivity.class);
		intent.putExtra("CommandId", 2);	
		intent.putExtra("CommunicationToken", hashCode());
		intent.putExtra("CalendarEventJSON", calendarEventJSON);		
		context.startActivity(intent);
	}
	
		private BroadcastReceiver createBroadcastReceiver() {
			return new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					// A broadcast without a token reads as -1 and is ignored, unless hashCode
					// happens to equal -1.
					int communicationToken = intent.getIntExtra("CommunicationToken", -1);
					if (communicationToken == AdCreativeViewCalendarEventCreator.this.hashCode()) {
						String action = intent.getAction();						
						if (action.equals(AdActivity.ACTION_AD_PRESENTED)) {
							if (listener != null) {
								// The open-URL callbacks tell the listener when the calendar
								// activity starts and ends.
								listener.onAdCreativeViewStartOpenUrl(adCreativeView);
							}
						}
						else if (action.equals(AdActivity.ACTION_AD_DISMISSED)) {
							// Dismissal ends the exchange, so the receiver is removed here; later
							// broadcasts are not seen until createCalendarEvent registers it
							// again.
							context.unregisterReceiver(broadcastReceiver);
							if (listener != null) {
								listener.onAdCreativeViewFinishOpenUrl(adCreativeView);
							}
						}
						else if (action.equals(AdActivity.ACTION_LEAVE_APPLICATION)) {
							if (listener != null) {
								listener.onAdCreativeViewLeaveApplication(adCreativeView);
							}
						}					
					}
				}
			};			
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
