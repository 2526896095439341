/*
 * Shows one football event on a watch screen. It reads an Event parcel from the launching intent's
 * "bundle_event" bundle, fills in the team logos and names, and hands the event's state, times,
 * period and scores to stateOfMatch to set the time and score labels. The curved header shows the
 * device clock as it was when the screen was created. The highlights and stats entries appear only
 * when the event carries that data, and each passes the same event, wrapped the same way, to its
 * detail activity. All work runs once in onCreate, and the views are looked up before any are
 * written.
 */
package com.dralenix.livefootball.controller

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.wear.widget.CurvedTextView
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Event
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.IScores
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Team
import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.ImageHelper
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class EventActivity : ComponentActivity() {

    /**
     * These are filled in onCreate right after setContentView. Later code applies !! to mTime,
     * mScore, mHomeName and mAwayName, so those ids must exist in activity_event.
     */
    private var mHour: CurvedTextView? = null
    private var mHomeLogo: ImageView? = null
    private var mAwayLogo: ImageView? = null
    private var mHomeName: TextView? = null
    private var mAwayName: TextView? = null
    private var mScore: TextView? = null
    private var mTime: TextView? = null
    private var mHighlightsView: View? = null
    private var mStatsView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event)

        mHour = findViewById(R.id.event_hour)
        mHomeLogo = findViewById(R.id.home_logo)
        mAwayLogo = findViewById(R.id.away_logo)
        mHomeName = findViewById(R.id.home_name)
        mAwayName = findViewById(R.id.away_name)
        mScore = findViewById(R.id.score)
        mTime = findViewById(R.id.time)
        mHighlightsView = findViewById(R.id.event_highlights_view)
        mStatsView = findViewById(R.id.event_stats_view)

        // Formats the current local time once, for example 14:05. Nothing refreshes it later.
        val sdfHour = SimpleDateFormat("HH':'mm", Locale("en"))
        val calendar = Calendar.getInstance()

        mHour?.text = sdfHour.format(calendar.time)

        // If the bundle or its "key_event" entry is missing, event is null and every view keeps
        // its layout defaults.
        val bundleEvent: Bundle? = intent.getBundleExtra("bundle_event")

        val event: Event? = if (bundleEvent != null) {
            when {
                // From API 33 the typed getParcelable overload is used, while older versions fall
                // back to the deprecated untyped call.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    bundleEvent.getParcelable("key_event", Event::class.java)
                }
                else -> {
                    @Suppress("DEPRECATION") bundleEvent.getParcelable("key_event")
                }
            }
        } else null

        if (event != null) {
            // If loading the image fails, error() puts the default team drawable in its place.
            Picasso.get().load(ImageHelper.getTeamImageURL(event.homeTeam?.imageURL)).error(R.drawable.icon_team_default).into(mHomeLogo)
            mHomeName!!.text = event.homeTeam?.name
            Picasso.get().load(ImageHelper.getTeamImageURL(event.awayTeam?.imageURL)).error(R.drawable.icon_team_default).into(mAwayLogo)
            mAwayName!!.text = event.awayTeam?.name
            stateOfMatch(event.state, event.date, event.datePeriod, event.period, event.scores)

            // Only null hides the entry, so a list that is present but empty still shows it.
            if (event.highlightList != null) {
                mHighlightsView?.visibility = View.VISIBLE
                // The listener captures event and re-wraps it under the same two keys, so the next
                // activity can read it exactly as this one did.
                mHighlightsView?.setOnClickListener {
                    val intent = Intent(this, EventHighlightsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable("key_event", event)
                    intent.putExtra("bundle_event", bundle)
                    startActivity(intent)
                }
            } else mHighlightsView?.visibility = View.GONE

            // Stats are shown only when both teams have a non-empty stats map, and one missing
            // side hides the entry.
            if (event.homeTeam?.mapStatsForEvent.isNullOrEmpty() || event.awayTeam?.mapStatsForEvent.isNullOrEmpty()) {
                mStatsView?.visibility = View.GONE
            } else {
                mStatsView?.visibility = View.VISIBLE
                mStatsView?.setOnClickListener {
                    val intent = Intent(this, EventStatsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable("key_event", event)
                    intent.putExtra("bundle_event", bundle)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Takes date and datePeriod as epoch seconds. A RUNNING period picks both the clock offset and
     * the score slot: 1 counts from 0, 2 is half time, 3 adds 45, 4 and 5 add 90, and 6 is the
     * end.
     */
    private fun stateOfMatch(state: Event.State, date: Long?, datePeriod: Long?, period: Int?, scores: IScores.Scores?) {
        val sdfDate = SimpleDateFormat("dd/MM", Locale("en"))
        val sdfHour = SimpleDateFormat("HH':'mm", Locale("en"))
        // Stays 0 when datePeriod is null, so the label falls back to the period's base minute,
        // for example "45'" in period 3.
        var minutes = 0

        val calendar = Calendar.getInstance()
        // Converts seconds to milliseconds. When date is null the calendar keeps the current time,
        // so the current date and hour are shown instead.
        if (date != null) calendar.timeInMillis = date * 1000
        val formattedDate = sdfDate.format(calendar.time)
        val formattedHour = sdfHour.format(calendar.time)

        when (state) {
            // Before kick-off, the time label holds the day/month and the score label holds the
            // start hour.
            Event.State.INCOMMING -> {
                mTime!!.text = formattedDate
                mScore!!.text = formattedHour
            }
            Event.State.RUNNING -> {
                when (period) {
                    1 -> {
                        if (datePeriod != null) {
                            // Counts whole minutes since the period began. For example, a start
                            // 1,230 s ago gives 1,230,000 ms, divided by 1000 and then 60, which
                            // is 20 after truncation, so the label shows "20'".
                            minutes = ((Calendar.getInstance().time.time - (datePeriod * 1000)) / 1000 / 60).toInt()
                        }
                        mTime!!.text = "$minutes'"
                        // If scores or this period's entry is null, string interpolation produces
                        // "null-null".
                        mScore!!.text = "${scores?.getScore(1)?.home}-${scores?.getScore(1)?.away}"
                    }
                    2 -> {
                        mTime!!.text = resources.getText(R.string.EVENT_TIME_HALF_TIME)
                        // At half time the period-2 score is preferred, with the period-1 score as
                        // a fallback.
                        if (scores?.getScore(2) != null) {
                            mScore!!.text = "${scores.getScore(2)!!.home}-${scores.getScore(2)!!.away}"
                        } else mScore!!.text = "${scores?.getScore(1)?.home}-${scores?.getScore(1)?.away}"
                    }
                    3 -> {
                        if (datePeriod != null) {
                            minutes = ((Calendar.getInstance().time.time - (datePeriod * 1000)) / 1000 / 60).toInt()
                        }
                        // For example, 10 minutes into period 3 the label shows "55'".
                        mTime!!.text = "${45 + minutes}'"
                        mScore!!.text = "${scores?.getScore(3)?.home}-${scores?.getScore(3)?.away}"
                    }
                    4 -> {
                        if (datePeriod != null) {
                            minutes = ((Calendar.getInstance().time.time - (datePeriod * 1000)) / 1000 / 60).toInt()
                        }
                        // Periods 4 and 5 both count from 90, so extra time does not add a further
                        // offset.
                        mTime!!.text = "${90 + minutes}'"
                        mScore!!.text = "${scores?.getScore(4)?.home}-${scores?.getScore(4)?.away}"
                    }
                    5 -> {
                        if (datePeriod != null) {
                            minutes = ((Calendar.getInstance().time.time - (datePeriod * 1000)) / 1000 / 60).toInt()
                        }
                        mTime!!.text = "${90 + minutes}'"
                        mScore!!.text = "${scores?.getScore(5)?.home}-${scores?.getScore(5)?.away}"
                    }
                    6 -> {
                        mTime!!.text = resources.getText(R.string.EVENT_TIME_END)
                        mScore!!.text = "${scores?.getScore(6)?.home}-${scores?.getScore(6)?.away}"
                    }
                }
            }
            // A finished match reads its score from slot 6, the same slot as RUNNING period 6.
            Event.State.FINISHED -> {
                mTime!!.text = resources.getText(R.string.EVENT_TIME_END)
                mScore!!.text = "${scores?.getScore(6)?.home}-${scores?.getScore(6)?.away}"
            }
            Event.State.DELAYED -> {
                mTime!!.text = resources.getText(R.string.EVENT_TIME_DELAYED)
                // These interrupted and called-off states show only a status label and clear the
                // score.
                mScore!!.text = ""
            }
            Event.State.ABORT_1 -> {
                mTime!!.text = resources.getText(R.string.EVENT_TIME_ABORT1)
                mScore!!.text = ""
            }
            Event.State.ABORT_2 -> {
                mTime!!.text = resources.getText(R.string.EVENT_TIME_ABORT2)
                mScore!!.text = ""
            }
            Event.State.INTERUPT -> {
                mTime!!.text = resources.getText(R.string.EVENT_TIME_INTERUPT)
                mScore!!.text = ""
            }
            Event.State.ABORT -> {
                mTime!!.text = resources.getText(R.string.EVENT_TIME_ABORT)
                mScore!!.text = ""
            }
            Event.State.CANCELED -> {
                mTime!!.text = resources.getText(R.string.EVENT_TIME_CANCELED)
                mScore!!.text = ""
            }
            Event.State.WITHDRAW_1 -> {
                mTime!!.text = resources.getText(R.string.EVENT_TIME_WITHDRAW1)
                mScore!!.text = ""
            }
            Event.State.WITHDRAW_2 -> {
                mTime!!.text = resources.getText(R.string.EVENT_TIME_WITHDRAW2)
                mScore!!.text = ""
            }
            else -> {}
        }
    }
}
