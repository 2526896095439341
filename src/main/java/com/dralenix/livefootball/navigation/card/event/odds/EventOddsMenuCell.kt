/*
 * Builds one odds menu entry from a layout with two title views, showing the category name in the
 * selected or the unselected title.
 */
package com.dralenix.livefootball.navigation.card.event.odds

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.OddsCategory

class EventOddsMenuCell(context: Context?, oddsCategory: OddsCategory, isSelected: Boolean) : FrameLayout(context!!) {
    init {
        Tracker.log("EventOddsMenuCell")
        inflate(getContext(), R.layout.event_detail_odds_menu_cell, this)

        val title1 = findViewById<TextView>(R.id.event_detail_odds_menu_cell_title_unselected)
        val title2 = findViewById<TextView>(R.id.event_detail_odds_menu_cell_title_selected)

        // Exactly one of the two titles is visible, so the layout's styling of each title marks
        // the selected entry.
        if (isSelected) {
            title2.visibility = View.VISIBLE
            title1.visibility = View.GONE
            title2.text = oddsCategory.oddsName
        } else {
            title2.visibility = View.GONE
            title1.visibility = View.VISIBLE
            title1.text = oddsCategory.oddsName
        }
    }
}
