/*
 * A settings row that shows a title, an icon and a toggle button, and saves the toggle's state as
 * a boolean under the preference's key in a named shared-preferences file. The layout is inflated
 * once at construction. onCreateView then opens the preferences, attaches the change listener and
 * fills in the title and icon, so toggle changes reach updatePreference only after it has run. For
 * the keys notification and alertesSons, each change is also logged to Flurry before the write.
 */
package com.dralenix.livefootball.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.helper.Constants;

import java.util.HashMap;

/** Preference personnalisée pour gérer l'activation et le désactivation de l'envoi des notifications */
public class TogglePreferenceST extends Preference implements CompoundButton.OnCheckedChangeListener{

	private ToggleButton box;
	private SharedPreferences preferences;
	private Context mContext;
	private int position;
	private View view;
	private TextView title;
	private ImageView imageView;
	/**
	 * Resource id for the icon; it stays 0 unless setImageView is called before onCreateView,
	 * since it is only read there.
	 */
	private int drawable;
	
	public TogglePreferenceST(Context context) {
	  super(context);
	  mContext = context;
	  init();
	}
	
	private void init(){
		// Inflated once with no parent, so every onCreateView call returns this same view
		// instance.
		view = LayoutInflater.from(getContext()).inflate(R.layout.toggle_preference, null);
		box = (ToggleButton) view.findViewById(R.id.toggleButton1);
		title = (TextView)view.findViewById(R.id.titreTopStats);
		imageView = (ImageView) view.findViewById(R.id.imageView1);
	}
	
	public TogglePreferenceST(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  mContext = context;
	  init();
	}

	public TogglePreferenceST(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		preferences = mContext.getSharedPreferences("parameters_dralenix_livefootball", Context.MODE_APPEND);
		box.setOnCheckedChangeListener(this);
		title.setText(getTitle());
		imageView.setBackgroundResource(drawable);
		return view;
	}
	
	public void setImageView(int drawable) {		
		this.drawable = drawable;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}	
	
	public int getPosition() {		
		return position;
	}	
	
	/**
	 * Requires a non-null key, since equals is called on it. Any key other than the two tracked
	 * ones skips the Flurry event but is still stored. For example, turning notification off logs
	 * the notification event with Activer mapped to Desactiver, then commits false.
	 */
	private void updatePreference(boolean newValue) {
		if(this.getKey().equals("notification")){
			HashMap<String, String>parameterKey = new HashMap<String, String>();
			parameterKey.put(Constants.Flurry.Activer, newValue?Constants.Flurry.Activer:Constants.Flurry.Desactiver);
			FlurryAgent.logEvent(Constants.Flurry.ACTIVER_DESACTIVER_NOTIFICATION, parameterKey);
		} else if(this.getKey().equals("alertesSons")){
			HashMap<String, String>parameterKey = new HashMap<String, String>();
			parameterKey.put(Constants.Flurry.Activer, newValue?Constants.Flurry.Activer:Constants.Flurry.Desactiver);
			FlurryAgent.logEvent(Constants.Flurry.ALERTES_SON, parameterKey);
		} 
			
		SharedPreferences.Editor editor = preferences.edit(); 
		editor.putBoolean(this.getKey(), newValue);
		// commit writes synchronously, so the value is on disk before the listener callback
		// returns.
		editor.commit();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		updatePreference(isChecked);
	}

	public ToggleButton getToggleButton() {
		return box;
	}
}
