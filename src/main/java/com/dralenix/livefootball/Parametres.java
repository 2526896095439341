/*
 * Settings screen built from R.xml.preferences. Each custom toggle starts from the value stored
 * under its key in the parameters_dralenix_livefootball preferences, defaulting to on. Pressing
 * Back sends the settings to the server with the stored registration id on a worker thread, under
 * a progress dialog the user cannot dismiss. A Handler created on the UI thread then closes the
 * dialog and finishes the activity. Each resume also adds one to the usage counter in the AVIS
 * preferences.
 */
package com.dralenix.livefootball;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.views.TogglePreferenceST;
import com.dralenix.livefootball.views.ToggleSubtitlePreferenceST;

@SuppressWarnings("deprecation")
public class Parametres extends PreferenceActivity{


private TogglePreferenceST vibration;
private TogglePreferenceST alertes;
private TogglePreferenceST notification;
private ToggleSubtitlePreferenceST video;
private TogglePreferenceST fin_de_match;
private TogglePreferenceST scorePeriode;
private TogglePreferenceST score;
private TogglePreferenceST debut_match;
public static TogglePreferenceST cartonRouge;

private SharedPreferences preferences;


/**
 * Created as the activity is constructed on the main thread, so the Runnables it posts run on the
 * UI thread.
 */
private Handler uiThreadCallback = new Handler();
private ProgressDialog myProgressDialog;


@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    
    addPreferencesFromResource(R.xml.preferences);
    
    // The toggles read their state from this file rather than from the activity's default
    // preferences.
    preferences = getSharedPreferences("parameters_dralenix_livefootball", MODE_APPEND);
    
    vibration = (TogglePreferenceST)findPreference("vibration");
    vibration.setImageView(R.drawable.vibration);
    vibration.getToggleButton().setChecked(preferences.getBoolean(vibration.getKey(), true));
    
    
    
    alertes = (TogglePreferenceST)findPreference("alertesSons");
    alertes.setImageView(R.drawable.son);
    alertes.getToggleButton().setChecked(preferences.getBoolean(alertes.getKey(), true));
    
    
    
    notification = (TogglePreferenceST)findPreference("notification");
    notification.setImageView(R.drawable.notification_push);
    notification.getToggleButton().setChecked(preferences.getBoolean(notification.getKey(), true));
    
    
    
    video = (ToggleSubtitlePreferenceST) findPreference("videos");
    video.setImageView(R.drawable.icone_video_pref);
    video.setSubtitle(R.string.param_videos_sous_titre);
    video.getToggleButton().setChecked(preferences.getBoolean(video.getKey(), true));
    
    
    fin_de_match = (TogglePreferenceST)findPreference("fin_de_match");
    fin_de_match.getToggleButton().setChecked(preferences.getBoolean(fin_de_match.getKey(), true));
    
    
    scorePeriode = (TogglePreferenceST) findPreference("score_periode");
    scorePeriode.getToggleButton().setChecked(preferences.getBoolean(scorePeriode.getKey(), true));
    
    
    score = (TogglePreferenceST)findPreference("score");
    score.getToggleButton().setChecked(preferences.getBoolean(score.getKey(), true));
   
    
    debut_match = (TogglePreferenceST) findPreference("debut_match");
    debut_match.getToggleButton().setChecked(preferences.getBoolean(debut_match.getKey(), true));

    cartonRouge = (TogglePreferenceST) findPreference("carton_rouge");
    cartonRouge.getToggleButton().setChecked(preferences.getBoolean(cartonRouge.getKey(), true));


    debut_match.setImageView(R.drawable.resultats);
    scorePeriode.setImageView(R.drawable.resultats);
    score.setImageView(R.drawable.but_set);
    fin_de_match.setImageView(R.drawable.resultats);

    cartonRouge.setImageView(R.drawable.carton_rouge) ;

}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back is always reported as handled, so the default finish does not run. The screen closes
	// only after saveParametres completes.
	boolean isHandled = true;
	
	switch (keyCode) {
	case KeyEvent.KEYCODE_BACK:
		saveParametres();
		break;
	default:
		isHandled = super.onKeyDown(keyCode, event);
		break;
	}
	return isHandled;
}

public void saveParametres(){
	// Indeterminate and not cancelable, so the user cannot leave while the server update runs.
	myProgressDialog = ProgressDialog.show(this, "", getString(R.string.chargement), true, false);
	myProgressDialog.show(); 

	final Runnable runInUIThread = new Runnable(){
		public void run() {
			// Process results and update UI
			myProgressDialog.dismiss();
			finish();
		}
	};

	// The network update runs off the main thread. The dialog is dismissed and the activity
	// finished only after the update call returns.
	new Thread() {
		public void run() {
			GCMIntentService.udpateParametres(Parametres.this, Cache.getRegistrationID(getApplicationContext()));
			uiThreadCallback.post(runInUIThread);
		}
	}.start();
}

protected void onResume() {
	super.onResume();
	
	FlurryAgent.logEvent("PageView");// mesure_audience
	//Avis
	SharedPreferences prefAvis = getSharedPreferences("AVIS", MODE_PRIVATE);
	SharedPreferences.Editor editor = prefAvis.edit();
	editor.putInt("AVIS_NBRE_UTILISATION", prefAvis.getInt("AVIS_NBRE_UTILISATION", 0)+1);
	editor.commit();
}

@Override
protected void onStop() {
	super.onStop();
}

}
