/*
 * Shows a watch screen that compares home and away statistics for one match. onCreate unpacks the
 * Event from the "bundle_stats" extra and takes the first stat category each team holds for that
 * event. It then walks both stat lists side by side, and createStatCell builds one row per listed
 * code, with a circle showing the split.
 */
package com.dralenix.livefootball.controller

import android.os.Bundle
import android.support.wearable.activity.WearableActivity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.CircleView
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.StatCats
import com.dralenix.livefootball.webServices.models.StatList

class StatActivity : WearableActivity() {

    /**
     * Set in onCreate before any row is built, because createStatCell dereferences it with !!.
     */
    private var mInflater: LayoutInflater? = null

    private val STAT_SCORE = "score"
    private val STAT_POSSESSION = "possession"
    private val STAT_TIRS = "tirs"
    private val STAT_TIRSC = "tirsc"
    private val STAT_CORNERS = "corners"
    private val STAT_CARTON_JAUNE = "cj"
    private val STAT_CARTON_ROUGE = "cr"

    /**
     * Only stats whose code appears here get a row.
     */
    private val STATS_TYPE = listOf(STAT_SCORE, STAT_POSSESSION, STAT_TIRS, STAT_TIRSC, STAT_CORNERS, STAT_CARTON_JAUNE, STAT_CARTON_ROUGE);

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stat)
        mInflater = LayoutInflater.from(this)

        val bundle = intent.getBundleExtra("bundle_stats")
        val event: Event? = bundle!!.getParcelable<Event>("event_key_bundle")

        // Team stats are keyed by the event id as a string, and only the first category in each
        // list is shown.
        val homeStats: List<StatCats>? = event?.homeTeam?.mapStatsForEvent?.get(event.id!!.toString())
        val statsHomeTeam = homeStats!!.get(0)

        val awayStats: List<StatCats>? = event?.awayTeam?.mapStatsForEvent?.get(event.id!!.toString())
        val statsAwayTeam = awayStats!!.get(0)

        val statContainer = findViewById<LinearLayout>(R.id.stat_container)

        // Stats are paired by index, so both lists must share an order and the away list must be
        // at least as long; the filter checks only the home code.
        for (i in statsHomeTeam.statList!!.indices) {
            val statHome: StatList = statsHomeTeam.statList!!.get(i)
            val statAway: StatList = statsAwayTeam.statList!!.get(i)

            if (STATS_TYPE.contains(statHome.code)) {
                statContainer.addView(createStatCell(statHome, statAway, statContainer))
            }
        }

    }

    private fun createStatCell(statHome: StatList, statAway: StatList, parentView: LinearLayout): LinearLayout {
        val layout = mInflater!!.inflate(R.layout.cell_stat, parentView, false) as LinearLayout
        val statTitle = layout.findViewById<TextView>(R.id.stat_title)
        val statCircleView = layout.findViewById<CircleView>(R.id.circle)
        val tv_away = layout.findViewById<TextView>(R.id.stat_home)
        val tv_home = layout.findViewById<TextView>(R.id.stat_away)

        statTitle.text = (statHome.name)

        if (statHome?.value != null && statAway?.value != null) {
            // Away team's share of the combined value, in percent
            val calculedIndicator =
                    100f / (statHome.value!!.toInt() + statAway!!.value!!.toInt()) * statAway.value!!.toInt()
            statCircleView.setPercentage(calculedIndicator)

            // The view found as stat_home shows the home value, and the one found as stat_away
            // shows the away value.
            tv_away.text = (statHome.value)
            tv_home.text = (statAway.value)
        }

        return layout
    }
}
