/*
 * Opens a new web view window by starting AdActivity with command id 3, then passes that
 * activity's broadcasts to the owning ad creative view's listener. The window's Message does not
 * go into the intent. It is stored in the SDK's message depot under its hashCode, and only that
 * key travels as the MessageDepotId extra. The receiver accepts only broadcasts whose
 * communication token equals this opener's hashCode. It maps the presented, dismissed and
 * leave-application actions to the listener's start, finish and leave callbacks, and unregisters
 * itself on dismissal.
 */
package com.alviro.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

public class AdCreativeViewWebViewWindowOpener {
	private AdCreativeView mAdCreativeView;
	private BroadcastReceiver mBroadcastReceiver;
	private IntentFilter mBroadcastReceiverIntentFilter;
	/**
	 * When null, all three callbacks are skipped.
	 */
	private AdCreativeView.Listener mListener;
	
	public AdCreativeViewWebViewWindowOpener(AdCreativeView adCreativeView) {
		mAdCreativeView = adCreativeView; 
		
		mBroadcastReceiver = createBroadcastReceiver();
		mBroadcastReceiverIntentFilter = createBroadcastReceiverIntentFilter();
	}
	
	/**
	 * The message goes into the depot before startActivity is called, so the entry already exists
	 * when AdActivity is launched with its key.
	 */
	public void openWebViewWindow(final Message msg) {
		Context context = mAdCreativeView.getContext();
		
		// Register intent receiver for the request specific local intents.
		context.registerReceiver(mBroadcastReceiver, mBroadcastReceiverIntentFilter);
		
		// Create ad activity intent.
		Intent adActivityIntent = new Intent(context, AdActivity.class);
		// Append activity command id (open web view window).
		adActivityIntent.putExtra("CommandId", 3);
		// Append communication token.
		adActivityIntent.putExtra("CommunicationToken", hashCode());
		// Append ad activity options.
		adActivityIntent.putExtra("MessageDepotId", msg.hashCode());
		// Push message to message depot.
		SDK.getInstance().pushMessageDepotToDepot(msg.hashCode(), msg);
		
		// Start ad activity.
		context.startActivity(adActivityIntent);
	}
	
	/**
	 * Reuses the open-URL listener callbacks; an intent with no CommunicationToken extra reads as
	 * -1.
	 */
	private BroadcastReceiver createBroadcastReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Get communication token.
				int eventCommunicationToken = intent.getIntExtra("CommunicationToken", -1);
				
				// Validate communication token.
				if (eventCommunicationToken == AdCreativeViewWebViewWindowOpener.this.hashCode()) {
					// Get intent action.
					String action  = intent.getAction();
					
					if (action.equals(AdActivity.ACTION_AD_PRESENTED)) {
						if (mListener != null) {
							mListener.onAdCreativeViewStartOpenUrl(mAdCreativeView);
						}
					} else if (action.equals(AdActivity.ACTION_AD_DISMISSED)) {
						// Unregister ad related broadcast receiver.
						context.unregisterReceiver(mBroadcastReceiver);
						
						if (mListener != null) {
							mListener.onAdCreativeViewFinishOpenUrl(mAdCreativeView);
						}
					} else if (action.equals(AdActivity.ACTION_LEAVE_APPLICATION)) {
						if (mListener != null) {
							mListener.onAdCreativeViewLeaveApplication(mAdCreativeView);
						}
					}
				}
			}
		};
	}
	
	/**
	 * The filter lists exactly the three actions that the receiver branches on.
	 */
	private IntentFilter createBroadcastReceiverIntentFilter() {
		IntentFilter broadcastReceiverIntentFilter = new IntentFilter();
		
		// Add intent actions.
		broadcastReceiverIntentFilter.addAction(AdActivity.ACTION_AD_PRESENTED);
		broadcastReceiverIntentFilter.addAction(AdActivity.ACTION_AD_DISMISSED);
		broadcastReceiverIntentFilter.addAction(AdActivity.ACTION_LEAVE_APPLICATION);
		
		return broadcastReceiverIntentFilter;
	}
	
	public AdCreativeView.Listener getListener() {
    	return mListener;
    }
    
    public void setListener(AdCreativeView.Listener listener) {
    	mListener = listener;
    }
}
