/*
 * Builds the horizontal page set for one event, and every page shares one argument bundle that
 * carries the event under KEY_BUNDLE.
 */
package com.dralenix.livefootball

import android.app.Fragment
import android.os.Bundle
import com.dralenix.livefootball.controller.HighlightFragment
import com.dralenix.livefootball.controller.ScoreFragment
import com.dralenix.livefootball.controller.StatFragment
import com.dralenix.livefootball.webServices.models.Event

class EventFragmentsData(event: Event) {
    val fragments = ArrayList<Fragment>()

    init {
        val bundle = Bundle()
        bundle.putParcelable(KEY_BUNDLE, event)

        val f1 = ScoreFragment()
        f1.arguments = bundle
        fragments.add(f1)

        // A row has one to three columns: score always, highlights only when a list exists, and
        // stats only when both teams have stat maps. For example, highlights with no away stats
        // gives two pages.
        if (event.highlightList != null) {
            val f2 = HighlightFragment()
            f2.arguments = bundle
            fragments.add(f2)
        }

        if (event.homeTeam?.mapStatsForEvent != null && event.awayTeam?.mapStatsForEvent != null) {
            val f3 = StatFragment()
            f3.arguments = bundle
            fragments.add(f3)
        }
    }

    companion object {
        const val KEY_BUNDLE = "event_key_bundle"
    }
}
