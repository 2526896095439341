/*
 * Builds one menu row of odds categories, one cell per category, with the cell at indexSelected
 * drawn as selected. A cell click reports its position to the listener set through
 * setOnItemClickListener.
 */
package com.dralenix.livefootball.Navigation.Card.Event.odds;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.OddsCategory;

import java.util.List;

public class EventOddsMenu extends FrameLayout {
	private OnItemClickListener mOnItemClickListener;

	public EventOddsMenu(Context context, List<OddsCategory> oddsCategoryList, int indexSelected) {
		super(context);

		Tracker.log("EventOddsMenu");

		inflate(getContext(), R.layout.event_detail_odds_menu, this);

		final ViewGroup menuCellCont = findViewById(R.id.event_detail_odds_menu_cell_container);
		// Clears whatever the inflated layout places inside the container before the cells are
		// added.
		menuCellCont.removeAllViews();
		for (int i = 0; i < oddsCategoryList.size(); i++) {
			final int position = i;
			final OddsCategory oddsCategory = oddsCategoryList.get(i);
			final EventOddsMenuCell cell = new EventOddsMenuCell(context, oddsCategory, i == indexSelected);
			cell.setOnClickListener(v -> {
				// A click is ignored until a listener has been set.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(position);
				}
			});
			menuCellCont.addView(cell);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

}
