/*
 * Builds a centred header bar around one TextView, styled either as a match-sheet title or as a
 * sort-menu strip with a background and padding scaled by screen density. The Activity constructor
 * also adds the Calendrier's button and progress bar after the text and starts with the button
 * hidden. Clicks anywhere on the bar go to the Calendrier only while its button is shown.
 * showBoutonCalendrier, hideBoutonCalendrier and onClick need the Calendrier, which only the
 * Activity constructor creates.
 */
package com.dralenix.livefootball.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.RefreshManager;
import com.dralenix.livefootball.entities.Sport;

public class NavigationView extends LinearLayout implements View.OnClickListener {

	/**
	 * Read by init to build the TextView, so each constructor assigns it before calling init.
	 */
	private Context context;
	private int onglet;
	private RefreshManager refreshManager;

	private TextView text;
	private boolean calendrierVisible;
	private Calendrier calendrier;
	private boolean isFicheMatch;

	public Calendrier getCalendrier() {
		return calendrier;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public RefreshManager getRefreshManager() {
		return refreshManager;
	}

	public TextView getText() {
		return text;
	}

	public void setText(CharSequence text) {
		this.text.setText(text);
	}

	public NavigationView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public NavigationView(Context context, boolean isFicheMatch) {
		super(context);
		this.context = context;
		// Must be set before init, which reads it to choose between the title style and the menu
		// style.
		this.isFicheMatch = isFicheMatch;
		init();
	}

	public void init() {
		setGravity(Gravity.CENTER);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 2, 5, 2);

		// The match-sheet style only styles the text; the bar keeps its default background,
		// padding and layout params.
		if (isFicheMatch) {
			text.setTextAppearance(context, R.style.titreEnteteMatch);
		} else {
			setBackgroundResource(R.drawable.fond_menu_tri);

			float scale = getResources().getDisplayMetrics().density;
			// Converts 5 dp to pixels, rounding to nearest; at density 1.5 this gives (int) (7.5 +
			// 0.5) = 8 px on every side.
			int margin = (int) (5 * scale + 0.5f);
			setPadding(margin, margin, margin, margin);
			
			text.setTextAppearance(context, R.style.calendrierText);

			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(1, 1, 1, 1);
			setLayoutParams(params);
		}
		addView(text);
	}

	public NavigationView(Activity activity, Sport sport,
			RefreshManager refreshManager, int onglet) {
		super(activity);
		// isFicheMatch stays false on this path, so init applies the menu styling.
		context = activity.getApplicationContext();

		// Runs before the calendar views are added, so the TextView is the first child, followed
		// by the button and then the progress bar.
		init();

		this.onglet = onglet;
		this.refreshManager = refreshManager;

		calendrier = new Calendrier(activity, this, sport);
		addView(calendrier.getBoutonCalendar());
		addView(calendrier.getProgressBar());

		// Keeps calendrierVisible false, so clicks on the bar are ignored until
		// showBoutonCalendrier is called.
		hideBoutonCalendrier();

		setOnClickListener(this);
	}

	public void setRefreshManager(RefreshManager refreshManager) {
		this.refreshManager = refreshManager;
	}

	public void showBoutonCalendrier() {
		calendrierVisible = true;
		calendrier.getBoutonCalendar().setVisibility(VISIBLE);
	}

	public void hideBoutonCalendrier() {
		calendrierVisible = false;
		calendrier.getBoutonCalendar().setVisibility(GONE);
	}

	public int getOnglet() {
		return onglet;
	}

	public void setOnglet(int onglet) {
		this.onglet = onglet;
	}

	@Override
	public void onClick(View v) {
		// The same listener covers the whole bar, so a click only reaches the calendar while its
		// button is visible.
		if (calendrierVisible) {
			calendrier.onClick(v);
		}
	}
}
