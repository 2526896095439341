/*
 * Draws a single menu cell showing a category's name. The inflated layout holds a selected and an
 * unselected title, and only the one matching isSelected is shown.
 */
package com.dralenix.livefootball.Navigation.Card.Event.odds;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.OddsCategory;

public class EventOddsMenuCell extends FrameLayout {

	public EventOddsMenuCell(Context context, OddsCategory oddsCategory, boolean isSelected) {
		super(context);

		Tracker.log("EventOddsMenuCell");

		inflate(getContext(), R.layout.event_detail_odds_menu_cell, this);
		final TextView titleViewUnselected = findViewById(R.id.event_detail_odds_menu_cell_title_unselected);
		final TextView titleViewSelected = findViewById(R.id.event_detail_odds_menu_cell_title_selected);

		// Only the visible title gets the text; the hidden one keeps whatever the layout gave it.
		if (isSelected) {
			titleViewSelected.setVisibility(VISIBLE);
			titleViewUnselected.setVisibility(GONE);
			titleViewSelected.setText(oddsCategory.getOddsName());
		} else {
			titleViewSelected.setVisibility(GONE);
			titleViewUnselected.setVisibility(VISIBLE);
			titleViewUnselected.setText(oddsCategory.getOddsName());
		}
	}

}
