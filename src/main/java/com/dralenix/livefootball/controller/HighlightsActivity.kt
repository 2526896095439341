/*
 * Lists an event's highlights on a watch screen. onCreate unpacks the Event from the Bundle passed
 * in the intent, keeps only goals and card highlights, and appends one inflated row to the
 * container for each one it keeps. Each row shows an icon chosen by type, the minute with an
 * apostrophe after it, and the player name, followed by the team name when the team id matches the
 * home or away side. onCreate sets mInflater and mEvent before it builds any row, because
 * createHighlightsCell unwraps both with !!.
 */
package com.dralenix.livefootball.controller

import android.os.Bundle
import android.support.wearable.activity.WearableActivity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dralenix.livefootball.R
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.Highlight

class HighlightsActivity : WearableActivity() {

    private var mInflater: LayoutInflater? = null
    private var mEvent: Event? = null

    /**
     * These are the only highlight type codes that get a row. onCreate skips any other code, and
     * also a null one.
     */
    private val TYPE_GOAL = 1
    private val TYPE_YELLOW_CARD = 2
    private val TYPE_RED_CARD = 3
    private val TYPE_DOUBLE_YELLOW_CARD = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_highlights)

        mInflater = LayoutInflater.from(this)

        // The Event is nested one level down: the extra is a Bundle whose "event_key_bundle" entry
        // holds the parcelable.
        val bundleHighlights = intent.getBundleExtra("bundle_highlights")!!
        mEvent = bundleHighlights.getParcelable("event_key_bundle")

        val highlightArray = mEvent?.highlightList
        val container = this.findViewById<LinearLayout>(R.id.container)
        if (highlightArray != null) {
            for (i in 0 until highlightArray.size) {
                val t = highlightArray[i].type
                // This filter uses the same four codes that createHighlightsCell maps to icons, so
                // every row it adds gets an icon.
                if (t != null &&
                        (t == TYPE_GOAL || t == TYPE_YELLOW_CARD ||  t == TYPE_RED_CARD || t == TYPE_DOUBLE_YELLOW_CARD)) {
                    val highlight = highlightArray[i]
                    container.addView(createHighlightsCell(highlight, container))
                }
            }
        }
    }

    private fun createHighlightsCell(highlights: Highlight, parentView: LinearLayout): LinearLayout {
        val highlights_cell = mInflater!!.inflate(R.layout.cell_highlights, parentView, false) as LinearLayout

        // Icon Highlights
        val icon_highlights = highlights_cell.findViewById(R.id.highlights_icon) as ImageView
        // Time Highlights
        val time_highlights = highlights_cell.findViewById(R.id.highlights_time) as TextView
        // Player Highlights
        val player_highlights = highlights_cell.findViewById(R.id.highlights_player) as TextView

        val type = highlights.type
        if (type == TYPE_GOAL)
            icon_highlights.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_highlights_goals))
        else if (type == TYPE_RED_CARD)
            icon_highlights.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_highlights_rd))
        else if (type == TYPE_YELLOW_CARD || type == TYPE_DOUBLE_YELLOW_CARD)
            icon_highlights.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_highlights_yc))

        // For example, a value of 23 is shown as 23'.
        time_highlights.text = highlights.minutes.toString() + "'"
        // If player is null, the toString calls below turn it into the text "null".
        var playerAndTeamName = highlights.player?.name
        val idTeam = highlights.team
        // The home team id is checked first. If neither team id matches, the row shows only the
        // player name.
        if (idTeam == mEvent!!.homeTeam?.id) {
            playerAndTeamName = playerAndTeamName.toString() + " (" + mEvent!!.homeTeam?.name + ")"
        } else if (idTeam == mEvent!!.awayTeam?.id) {
            playerAndTeamName = playerAndTeamName.toString() + " (" + mEvent!!.awayTeam?.name + ")"
        }
        player_highlights.text = playerAndTeamName
        return highlights_cell
    }
}
