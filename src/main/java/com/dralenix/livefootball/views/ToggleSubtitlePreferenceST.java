/*
 * A settings row like a plain toggle preference, but with an extra subtitle line from its own
 * layout. The layout is inflated once at construction. onCreateView opens the shared-preferences
 * file, attaches the change listener and fills in the title and icon, so toggle changes reach
 * updatePreference only after it has run. Each change is committed as a boolean under the
 * preference's key; for notification or alertesSons it is first logged to Flurry with an on or off
 * parameter.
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

public class ToggleSubtitlePreferenceST extends Preference implements CompoundButton.OnCheckedChangeListener{

	private ToggleButton box; //TogglePreference
	private SharedPreferences preferences;
	private Context mContext;
	protected View view;
	private TextView title;
	private ImageView imageView;
	private TextView subtitle;
	private int drawable;
	
	public ToggleSubtitlePreferenceST(Context context) {
	  super(context);
	  mContext = context;
	  init();
	}
	
	/**
	 * Called from every constructor after super, so box, title, imageView and subtitle are set
	 * before any setter or onCreateView uses them.
	 */
	protected void init(){
		view = LayoutInflater.from(getContext()).inflate(R.layout.toggle_subtitle_preference, null);
		box = (ToggleButton) view.findViewById(R.id.toggleButton1);
		title = (TextView)view.findViewById(R.id.titreTopStats);
		imageView = (ImageView) view.findViewById(R.id.imageView1);
		subtitle = (TextView) view.findViewById(R.id.statCleValeur);
	}
	
	public ToggleSubtitlePreferenceST(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  mContext = context;
	  init();
	}

	public ToggleSubtitlePreferenceST(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		// Assigned here rather than at construction; the listener is attached on the next line, so
		// no change can reach updatePreference with preferences still null.
		preferences = mContext.getSharedPreferences("parameters_dralenix_livefootball", Context.MODE_APPEND);
		box.setOnCheckedChangeListener(this);
		title.setText(getTitle());
		imageView.setBackgroundResource(drawable);
		return view;
	}
	
	public void setImageView(int drawable) {		
		this.drawable = drawable;
	}	
	
	/**
	 * Needs a non-null key, since equals is called on it. Keys other than the two tracked ones are
	 * stored without a Flurry event.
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
		editor.commit();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		updatePreference(isChecked);
	}

	public ToggleButton getToggleButton() {
		return box;
	}
	/**
	 * Takes a string resource id, not text. It can be called before onCreateView because the
	 * subtitle view exists from construction.
	 */
	public void setSubtitle(int rId) {		
		subtitle.setText(rId);
	}
}
