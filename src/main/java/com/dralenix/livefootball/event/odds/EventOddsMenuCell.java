/*
 * Builds one cell of the odds category menu: it inflates its layout into itself and injects the
 * two title views. It then shows either the selected or the unselected title, filled with the
 * category's name, and hides the other.
 */
package com.dralenix.livefootball.event.odds;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.data.odds.OddsCategory;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class EventOddsMenuCell extends FrameLayout
{
    @InjectView(R.id.event_detail_odds_menu_cell_title_selected)
    private TextView mTitleSelectedTV;
    @InjectView(R.id.event_detail_odds_menu_cell_title_unselected)
    private TextView mTitleUnselectedTV;

    public EventOddsMenuCell(Context context, OddsCategory oddsCategory, boolean isSelected)
    {
        super(context);

        inflate(getContext(), R.layout.event_detail_odds_menu_cell, this);

        // Both injection calls run after inflate, because the @InjectView fields are found among
        // the children that inflate has just added; called earlier, they would find nothing and
        // the fields would stay null.
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);

        if (isSelected) {
            this.mTitleSelectedTV.setVisibility(VISIBLE);
            this.mTitleUnselectedTV.setVisibility(GONE);
            this.mTitleSelectedTV.setText(oddsCategory.getOddsName());
        } else {
            this.mTitleSelectedTV.setVisibility(GONE);
            this.mTitleUnselectedTV.setVisibility(VISIBLE);
            this.mTitleUnselectedTV.setText(oddsCategory.getOddsName());
        }
    }
}
