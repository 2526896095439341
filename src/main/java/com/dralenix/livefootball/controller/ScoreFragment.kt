/*
 * Shows a single football match as a score card: the logos, the team names, a time or status line
 * and a score. onCreate reads the Event from the fragment arguments. onCreateView inflates the
 * layout and caches its six views. onStart fills them, with stateOfMatch choosing the time and
 * score text from the match state and period. The views must exist before onStart or
 * updateFragment touches them. updateFragment is called from outside to switch between ambient
 * (white-on-dark) colours and normal (black) colours.
 */
package com.dralenix.livefootball.controller

import android.app.Fragment
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dralenix.livefootball.R
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.IScores
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ScoreFragment : Fragment() {

    /**
     * The view references stay null until onCreateView runs; onStart and updateFragment
     * dereference them.
     */
    private var mHomeLogo: ImageView? = null
    private var mAwayLogo: ImageView? = null
    private var mHomeName: TextView? = null
    private var mAwayName: TextView? = null
    private var mScore: TextView? = null
    private var mTime: TextView? = null
    /**
     * Null when the arguments lack an Event under the expected key; onStart then leaves every view
     * unfilled.
     */
    private var mEvent : Event? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one used when the arguments Bundle is built; a missing key yields
        // null here.
        mEvent = arguments.getParcelable("event_key_bundle")
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view: View? = inflater?.inflate(R.layout.fragment_score, container, false)
        mHomeLogo = view?.findViewById<View>(R.id.home_logo) as ImageView?
        mAwayLogo = view?.findViewById<View>(R.id.away_logo) as ImageView?
        mHomeName = view?.findViewById<View>(R.id.home_name) as TextView?
        mAwayName = view?.findViewById<View>(R.id.away_name) as TextView?
        mScore = view?.findViewById<View>(R.id.score) as TextView?
        mTime = view?.findViewById<View>(R.id.time) as TextView?

        return view
    }

    override fun onStart() {
        super.onStart()
        if (mEvent != null) {
            // Picasso loads the logo asynchronously, so the name may appear before the image; a
            // failed load shows the default team icon, which updateFragment later detects.
            Picasso.get()
                .load("http://www.logos.example/meas/logos/foot/fiches/" + mEvent!!.homeTeam?.imageURL + "@2x.png")
                .error(R.drawable.icon_team_default)
                .into(mHomeLogo)
            mHomeName!!.setText(mEvent!!.homeTeam?.name)
            Picasso.get()
                .load("http://www.logos.example/meas/logos/foot/fiches/" + mEvent!!.awayTeam?.imageURL + "@2x.png")
                .error(R.drawable.icon_team_default)
                .into(mAwayLogo)
            mAwayName!!.setText(mEvent!!.awayTeam?.name)
            // period_2 is the period value passed on to drive the RUNNING branch.
            stateOfMatch(mEvent!!.state, mEvent!!.date, mEvent!!.datePeriod, mEvent!!.period_2, mEvent!!.scores)
        }
    }

    private fun stateOfMatch(state: Event.State?, date: Long?, datePeriod: Long?, period: Event.Period?, scores: IScores.Scores?) {
        val calendar: Calendar = Calendar.getInstance()
        // event dates are given in seconds
        calendar.timeInMillis = (date!!*1000)
        when (state) {
            Event.State.INCOMMING -> {
                // Before kickoff the time field shows the date and the score field shows the
                // kickoff time: a kickoff of 14 Aug at 20:45 local time gives "14/08" and "20:45".
                val dayFormat = SimpleDateFormat("dd/MM", Locale("en"))
                val timeFormat = SimpleDateFormat("HH':'mm",Locale("en"))
                val day = dayFormat.format(calendar.time)
                val time = timeFormat.format(calendar.time)
                mTime!!.text = day
                mScore!!.text = time
            }
            Event.State.RUNNING -> {
                // elapsed minutes are counted from the start of the current period
                when (period) {
                    Event.Period.FIRST_HALF_TIME -> {
                        // The minute count comes from wall-clock millis minus the period start in
                        // seconds times 1000, then divided down to whole minutes and truncated. A
                        // period that started 1,230 s ago gives 20 and shows "20'"; with no start
                        // time the count is 0.
                        val timePeriod = if (datePeriod != null) ((Calendar.getInstance().time.time - datePeriod*1000)/1000/60).toInt() else 0
                        mTime!!.text = timePeriod.toString()+"'"
                        mScore!!.text = scores?.firstTime?.home.toString() + "-" + scores?.firstTime?.away.toString()
                    }
                    // At half time the half-time score is used when present, and otherwise the
                    // first-half score.
                    Event.Period.HALF_TIME -> {
                        mTime!!.text = resources.getText(R.string.EVENT_TIME_HALF_TIME)
                        if (scores?.halfTime != null)
                            mScore!!.text = scores?.halfTime!!.home.toString() + "-" + scores.halfTime!!.away.toString()
                        else
                            mScore!!.text = scores?.firstTime?.home.toString() + "-" + scores?.firstTime?.away.toString()
                    }
                    Event.Period.SECOND_HALF_TIME -> {
                        val timePeriod = if (datePeriod != null) ((Calendar.getInstance().time.time - datePeriod*1000)/1000/60).toInt() else 0
                        // The second half counts on from 45, so 20 minutes into it shows "65'".
                        mTime!!.text = (timePeriod + 45).toString()+"'"
                        mScore!!.text = scores?.secondHalfTime?.home.toString() + "-" + scores?.secondHalfTime?.away.toString()
                    }
                    Event.Period.EXTRA_TIME -> {
                        val timePeriod = if (datePeriod != null) ((Calendar.getInstance().time.time - datePeriod*1000)/1000/60).toInt() else 0
                        // Extra time counts on from 90, so 10 minutes in shows "100'".
                        mTime!!.text = (timePeriod + 90).toString()+"'"
                        mScore!!.text = scores?.extraTime?.home.toString() + "-" + scores?.extraTime?.away.toString()
                    }
                    Event.Period.PENALTY -> {
                        val timePeriod = if (datePeriod != null) ((Calendar.getInstance().time.time - datePeriod*1000)/1000/60).toInt() else 0
                        // Penalties use the same +90 minute offset as extra time but show the
                        // penalty score.
                        mTime!!.text = (timePeriod + 90).toString()+"'"
                        mScore!!.text = scores?.penalty?.home.toString() + "-" + scores?.penalty?.away.toString()
                    }
                    Event.Period.END -> {
                        mTime!!.text = resources.getText(R.string.EVENT_TIME_END)
                        mScore!!.text = scores?.finalScore?.home.toString() + "-" + scores?.finalScore?.away.toString()
                    }
                    else -> {}
                }
            }
            // A finished match shows the same end label and final score as the END period.
            Event.State.FINISHED -> {
                mTime!!.text = resources.getText(R.string.EVENT_TIME_END)
                mScore!!.text = scores?.finalScore?.home.toString() + "-" + scores?.finalScore?.away.toString()
            }
            // States without a meaningful score show only a status label and clear the score text.
            Event.State.DELAYED -> {
                mTime!!.text = resources.getText(R.string.EVENT_TIME_DELAYED)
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

    /**
     * The outer guard skips all work until the views exist and the fragment is attached, since
     * both activity and the cached views are needed.
     */
    fun updateFragment(isAmbient:Boolean){
        if (mHomeLogo != null && activity != null) if (isAmbient){
            // The drawables are matched through constantState against a freshly loaded default
            // icon, so only a logo that fell back to that icon gets tinted white. A downloaded
            // logo keeps its own colours. Failures are logged, and the text colours below are
            // still applied.
            try {
                // only the default team icon gets tinted white in ambient mode
                if (mHomeLogo!!.drawable.constantState != null &&
                    mHomeLogo!!.drawable.constantState == ContextCompat.getDrawable(activity!!, R.drawable.icon_team_default)!!.constantState)
                    mHomeLogo!!.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                if (mAwayLogo!!.drawable.constantState != null &&
                    mAwayLogo!!.drawable.constantState == ContextCompat.getDrawable(activity!!, R.drawable.icon_team_default)!!.constantState)
                    mAwayLogo!!.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            } catch (e : Exception){
                Log.e("ZALVOTIX","",e)
            }
            mHomeName!!.setTextColor(Color.WHITE)
            mAwayName!!.setTextColor(Color.WHITE)
            mScore!!.setTextColor(Color.WHITE)
        } else {
            // Leaving ambient mode removes any tint, whether or not one was set, and restores
            // black text on the names and the score.
            mHomeLogo!!.clearColorFilter()
            mAwayLogo!!.clearColorFilter()
            mHomeName!!.setTextColor(Color.BLACK)
            mAwayName!!.setTextColor(Color.BLACK)
            mScore!!.setTextColor(Color.BLACK)
        }
    }
}
