/*
 * A full-screen activity runs one ad action, chosen by an integer command id in its launching
 * intent, and reports its lifecycle through broadcasts. onCreate builds an empty full-screen
 * FrameLayout and broadcasts AD_PRESENTED. It then picks a Command and hands it the layout, intent
 * and communication token. If no command matches or initialize returns false, the activity
 * finishes and broadcasts AD_DISMISSED. Later lifecycle calls are passed to the command, and
 * onPause broadcasts AD_DISMISSED when the activity is finishing. A static block builds the
 * configChanges mask and the manifest text that assertManifestConfigurationIsValid compares
 * against the app's manifest.
 */
package com.alviro.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class AdActivity extends Activity {

	/**
	 * One kind of ad action run inside the activity; a false result from initialize makes the
	 * activity close itself.
	 */
	static interface Command {
		boolean initialize(AdActivity activity, FrameLayout layout, Intent intent, int communicationToken);
		void onResume();
		void onPause();
		void onBackPressed();
		void onConfigurationChanged(Configuration newConfig);
	};

	/**
	 * The same key carries the token in the launching intent and in the outgoing broadcasts.
	 */
	static final String INTENT_EXTRA_COMMUNICATION_TOKEN = "CommunicationToken";
	static final String ACTION_EXTRA_COMMUNICATION_TOKEN = "CommunicationToken";
	static final String INTENT_EXTRA_COMMAND_ID = "CommandId";
	/**
	 * Actions are prefixed with this package name, giving for example
	 * "com.alviro.sdk.AD_PRESENTED".
	 */
	static final String ACTION_AD_PRESENTED = AdActivity.class.getPackage().getName() + ".AD_PRESENTED";
	static final String ACTION_AD_DISMISSED = AdActivity.class.getPackage().getName() + ".AD_DISMISSED";
	static final String ACTION_LEAVE_APPLICATION = AdActivity.class.getPackage().getName() + ".LEAVE_APPLICATION";

	/**
	 * Values read from the CommandId extra; any other value, including the default -1 for a
	 * missing extra, reaches the default branch and closes the activity.
	 */
	static final int COMMAND_SHOW_AD_CREATIVE_VIEW = 0;
	static final int COMMAND_SHOW_OPEN_URL = 1;
	static final int COMMAND_CREATE_CALENDAR_EVENT = 2;
	static final int COMMAND_OPEN_WEBVIEW_WINDOW = 3;

	/**
	 * Used when the intent carries no token; notifyReceiver broadcasts nothing for this value.
	 */
	static final int COMMUNICATION_TOKEN_INVALID = -1;

	/**
	 * Built once in the static block: the string feeds the manifest snippet in error messages, and
	 * the mask feeds the check.
	 */
	private static String requiredConfigChangesString;
	private static int requiredConfigChanges;

	private Command command;

	private int communicationToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FrameLayout layout = new FrameLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		Intent intent = getIntent();
		int commandId = intent.getIntExtra(INTENT_EXTRA_COMMAND_ID, -1);
		communicationToken = intent.getIntExtra(
				INTENT_EXTRA_COMMUNICATION_TOKEN, COMMUNICATION_TOKEN_INVALID);
		// Sent before the command is chosen, so even an unknown command id produces a presented
		// broadcast followed by a dismissed one.
		notifyReceiver(communicationToken, ACTION_AD_PRESENTED);
		switch (commandId) {
		case COMMAND_SHOW_AD_CREATIVE_VIEW:
			command = new AdActivityShowAdCreativeView();
			break;
		case COMMAND_SHOW_OPEN_URL:
			command = new AdActivityOpenUrl();
			break;
		case COMMAND_CREATE_CALENDAR_EVENT:
			command = new AdActivityCreateCalendarEvent();
			break;
		case COMMAND_OPEN_WEBVIEW_WINDOW:
			command = new AdActivityOpenWebViewWindow();
			break;
		default:
			break;
		}
		if (command != null) {
			boolean ok = command.initialize(this, layout, getIntent(), communicationToken);
			if (!ok) {
				if (Logger.isLoggable(5)) {
					Logger.w(this, "Failed to initialize ad activity. commandId: "
							+ commandId);
				}
				finish();
				notifyReceiver(communicationToken, ACTION_AD_DISMISSED);
			}
		} else {
			if (Logger.isLoggable(7)) {
				Logger.wtf(this, "Invalid command. commandId: " + commandId);
			}
			finish();
			notifyReceiver(communicationToken, ACTION_AD_DISMISSED);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shown commands use their second resume, which is the return to this activity, as the
		// signal to close it.
		command.onResume();
	}

	@Override
	protected void onPause() {
		command.onPause();
		// Dismissal is reported only when the activity is going away, not on every pause.
		if (isFinishing()) {
			notifyReceiver(communicationToken, ACTION_AD_DISMISSED);
		}
		super.onPause();
	}

	/**
	 * The empty body replaces the default handling, so Back neither closes the activity nor
	 * reaches the command.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Because the manifest must declare these configChanges, Android delivers such changes
		// here instead of recreating the activity, and the command is told about each one.
		command.onConfigurationChanged(newConfig);
	}

	void notifyReceiver(int communicationToken, String action) {
		// The token travels as an extra, so a receiver can match the event to the launch that
		// supplied it.
		if (communicationToken != COMMUNICATION_TOKEN_INVALID) {
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra(ACTION_EXTRA_COMMUNICATION_TOKEN, communicationToken);
			sendBroadcast(intent);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private static void addHoneycombRequiredConfigChanges() {
		// The flags exist only from API 13, so the mask gains them only there; the manifest string
		// gets both names on every version.
		if (Build.VERSION.SDK_INT >= 13) {
			requiredConfigChanges |= ActivityInfo.CONFIG_SCREEN_SIZE;
			requiredConfigChanges |= ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE;
		}
		requiredConfigChangesString += "|screenSize";
		requiredConfigChangesString += "|smallestScreenSize";
	}

	static {
		requiredConfigChangesString = "";

		// Each mask bit is paired with its manifest name, so on API 13 or later the string reads
		// keyboard|keyboardHidden|orientation|uiMode|screenLayout|screenSize|smallestScreenSize.
		requiredConfigChanges |= ActivityInfo.CONFIG_KEYBOARD;
		requiredConfigChangesString += "keyboard";

        requiredConfigChanges |= ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
        requiredConfigChangesString += "|keyboardHidden";

        requiredConfigChanges |= ActivityInfo.CONFIG_ORIENTATION;
        requiredConfigChangesString += "|orientation";

        requiredConfigChanges |= ActivityInfo.CONFIG_UI_MODE;
        requiredConfigChangesString += "|uiMode";

        requiredConfigChanges |= ActivityInfo.CONFIG_SCREEN_LAYOUT;
        requiredConfigChangesString += "|screenLayout";

        addHoneycombRequiredConfigChanges();
	}

	/**
	 * Throws a RuntimeException if the AdActivity in the xml has wrong configuration.
	 * @param context the current app context
	 */
	public static void assertManifestConfigurationIsValid(Context context) {
		boolean requiredConfigChangesAreSet = true;
		String activityName = AdActivity.class.getCanonicalName();
		String packageName = context.getPackageName();
		PackageInfo packageInfo;
		try {
			// GET_ACTIVITIES fills packageInfo.activities, which findActivityInfo scans.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Failed to find package info. package: " + packageName, e);
		}
		ActivityInfo adActivityInfo = findActivityInfo(AdActivity.class.getCanonicalName(), packageInfo);
		if (adActivityInfo == null) {
			String msg = "AndroidManifest.xml is missing " + AdActivity.class.getCanonicalName() + " declaration\n" +
					"Please add below config to your AndroidManifest.xml:\n" + validManifestConfig();
			throw new RuntimeException(msg);
		}
		// Extra declared bits are allowed, but every required bit must be present; a manifest
		// declaring only orientation leaves out the keyboard bits, so the masked value differs and
		// an exception is thrown.
		requiredConfigChangesAreSet = (adActivityInfo.configChanges & requiredConfigChanges) == requiredConfigChanges;
		if (!requiredConfigChangesAreSet) {
			String msg = activityName + " is not properly configured in AndroidManifest.xml. Please add below config to your AndroidManifest.xml:\n" + validManifestConfig();
			throw new RuntimeException(msg);
		}
	}

	private static ActivityInfo findActivityInfo(String activityName, PackageInfo packageInfo) {
		ActivityInfo activityInfo = null;
		// Compares fully qualified class names and stops at the first match; with no match the
		// result stays null.
		for (ActivityInfo ai : packageInfo.activities) {
			if(ai.name.equals(activityName)) {
				activityInfo = ai;
				break;
			}
		}
		return activityInfo;
	}

	private static String validManifestConfig() {
		String className = AdActivity.class.getCanonicalName();
		String config = "<activity";
		config += "    android:name=\"" + className + "\"";
		// Produces one line of XML text with the class name and the pipe-joined change list, for
		// pasting into the manifest.
		config += "    android:configChanges=\"" + requiredConfigChangesString + "\" />";
		return config;
	}
}
