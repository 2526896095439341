/*
 * Feeds a RecyclerView with one clock header row followed by one row per football event from the
 * list given to setMatchList. getItemViewType marks position 0 as TYPE_TOP and every other
 * position as TYPE_EVENT. onCreateViewHolder inflates the matching layout, and ViewHolder looks up
 * only that layout's views. onBindViewHolder writes the current time into the header. For event
 * rows it reads the Event at position minus one and fills team names with red-card icons, scores,
 * Picasso logos and a status label chosen by Event.State and period. Tapping an event row opens
 * EventActivity with the event in a nested Bundle.
 */
package com.dralenix.livefootball.controller

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.wear.widget.CurvedTextView
import com.zalvotix.skorescoreandroid.utils.Configs
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Event
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.IScores
import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.ImageHelper
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The list is stored by reference, not copied. After changing its contents, callers must call
 * setMatchList again so notifyDataSetChanged runs.
 */
class EventListAdapter : RecyclerView.Adapter<EventListAdapter.ViewHolder>() {
    /**
     * Null means no data. getItemCount then returns 0, so not even the header row appears, while
     * an empty list shows only the header.
     */
    private var mMatchList: List<Event>? = null

    /**
     * Each holder is built for one view type, and only that type's fields are looked up; the rest
     * stay null. The event bind dereferences event fields with !!, so it must only receive a
     * TYPE_EVENT holder, which getItemViewType gives for every position above zero.
     */
    class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        /**
         * Event-row views; each stays null in a header holder.
         */
        var indicatorLive: ImageView? = null
        var eventTime: TextView? = null
        var eventTeamNameContainer: View? = null
        var eventHomeName: TextView? = null
        var eventHomeScore: TextView? = null
        var eventAwayScore: TextView? = null
        var eventAwayName: TextView? = null
        var eventHomeLogo: ImageView? = null
        var eventAwayLogo: ImageView? = null
        var eventTimeHolder: RelativeLayout? = null
        var postponedMatch: ImageView? = null
        /**
         * The only field set for a header holder.
         */
        var hourText: CurvedTextView? = null
        init {
            when(viewType){
                TYPE_TOP ->{
                    hourText = itemView.findViewById(R.id.hour_text)
                }
                TYPE_EVENT ->{
                    indicatorLive = itemView.findViewById(R.id.event_list_event_cell_indicator)
                    eventTime = itemView.findViewById(R.id.event_list_event_cell_time)
                    eventTeamNameContainer = itemView.findViewById(R.id.event_list_event_cell_team_name_container)
                    eventHomeName = itemView.findViewById(R.id.event_list_event_cell_home_name)
                    eventHomeScore = itemView.findViewById(R.id.event_list_event_cell_home_score)
                    eventAwayScore = itemView.findViewById(R.id.event_list_event_cell_away_score)
                    eventAwayName = itemView.findViewById(R.id.event_list_event_cell_away_name)
                    eventHomeLogo = itemView.findViewById(R.id.event_list_event_cell_home_logo)
                    eventAwayLogo = itemView.findViewById(R.id.event_list_event_cell_away_logo)
                    eventTimeHolder = itemView.findViewById(R.id.event_time_holder)
                    postponedMatch = itemView.findViewById(R.id.postponed_match_logo)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = when(viewType){
            TYPE_TOP ->{
                // attachToRoot is false because RecyclerView attaches the row itself.
                LayoutInflater.from(parent.context).inflate(R.layout.hour_cell, parent, false)
            }
            TYPE_EVENT ->{
                LayoutInflater.from(parent.context).inflate(R.layout.event_list_event_cell, parent, false)
            }else -> null
        }
        // Any viewType other than TYPE_TOP or TYPE_EVENT leaves view null, and the !! then throws
        // a NullPointerException.
        return view?.let { ViewHolder(it, viewType) }!!
    }

    /**
     * DefaultLocale is suppressed for the String.format calls below, which format the minute
     * numbers in the device's default locale.
     */
    @SuppressLint("DefaultLocale")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(position == 0){
            // The header shows the time at bind, as two-digit 24-hour HH:mm. It changes only when
            // this row is bound again, for example after setMatchList.
            val dateFormatHour = SimpleDateFormat("HH':'mm", Locale("en"))
            val currentHour = dateFormatHour.format(Calendar.getInstance().time)
            holder.hourText?.let {
                it.text = currentHour
            }
        }
        else{
            // With text scaled above 1.06, for example a font scale of 1.15, the team-name
            // container is hidden. Both branches set visibility because a recycled holder may come
            // from a row bound under the other case.
            if(holder.itemView.context.resources.configuration.fontScale > 1.06f){
                holder.eventTeamNameContainer!!.visibility = View.GONE
            }
            else{
                holder.eventTeamNameContainer!!.visibility = View.VISIBLE
            }
            // Row 0 is the clock header, so events are shifted by one
            val event = mMatchList?.get(position - 1)
            if (event != null) {
                val context = holder.itemView.context
                // Regular is set on both names on every bind. The FINISHED branch may switch the
                // winner to bold, so without this reset a recycled holder would keep an earlier
                // row's bold name.
                holder.eventHomeName!!.typeface = Typeface.createFromAsset(context.assets, "Roboto-Regular.ttf")
                holder.eventAwayName!!.typeface = Typeface.createFromAsset(context.assets, "Roboto-Regular.ttf")
                val redCardDrawable = ContextCompat.getDrawable(context, R.drawable.event_list_red_card)!!
                // ImageSpan draws the drawable within its bounds, so width and height from the
                // dimens must be set before the spans are made.
                redCardDrawable.setBounds(0, 0, context.resources.getDimensionPixelSize(R.dimen.event_list_card_width), context.resources.getDimensionPixelSize(R.dimen.event_list_card_height))
                if (event.homeTeam != null) {
                    val homeTeam = event.homeTeam
                    // posContent gets one trailing space per red card plus one more, and the card
                    // spaces are later covered by icon spans. Example: a name of four letters with
                    // 2 cards becomes length 7.
                    var posContent = homeTeam!!.name
                    // A null count is treated as zero cards, so the name gets no added spaces and
                    // no spans.
                    val nbRedCards = if (event.nbHomeRedCards == null) 0 else event.nbHomeRedCards!!
                    for (i in 0 until nbRedCards) {
                        posContent += " "
                    }
                    if (nbRedCards > 0) {
                        posContent += " "
                    }
                    // When this team's id equals aggregatedWinner, one more space is appended; the
                    // span offsets below are counted back from the final length.
                    if (event.aggregatedWinner != null) {
                        if (event.homeTeam!!.id.equals(event.aggregatedWinner)) {
                            posContent += " "
                        }
                    }
                    if (posContent != null) {
                        val spannableString = SpannableString(posContent)
                        // Each span covers one character, counting back from the second-to-last.
                        // In the length-7 example, i=0 covers index 5 and i=1 covers index 4,
                        // leaving the final space plain.
                        for (i in 0 until nbRedCards) {
                            spannableString.setSpan(ImageSpan(redCardDrawable, ImageSpan.ALIGN_BASELINE), posContent.length - i - 2, posContent.length - i - 1, 0)
                        }
                        holder.eventHomeName!!.text = spannableString
                    }
                }
                // Same construction as the home name, using the away red-card count and the away
                // name view.
                if (event.awayTeam != null) {
                    val awayTeam = event.awayTeam
                    var posContent = awayTeam!!.name
                    val nbRedCards = if (event.nbAwayRedCards == null) 0 else event.nbAwayRedCards!!
                    for (i in 0 until nbRedCards) {
                        posContent += " "
                    }
                    if (nbRedCards > 0) {
                        posContent += " "
                    }
                    if (event.aggregatedWinner != null) {
                        if (event.awayTeam!!.id.equals(event.aggregatedWinner)) {
                            posContent += " "
                        }
                    }
                    if (posContent != null) {
                        val spannableString = SpannableString(posContent)
                        for (i in 0 until nbRedCards) {
                            spannableString.setSpan(ImageSpan(redCardDrawable, ImageSpan.ALIGN_BASELINE), posContent.length - i - 2, posContent.length - i - 1, 0)
                        }
                        holder.eventAwayName!!.text = spannableString
                    }
                }
                // score lives outside this block because the FINISHED branch reads it to pick the
                // bold winner. It stays null when scores or the entry keyed 6 is missing.
                var score: IScores.Score? = null
                if (event.scores != null) {
                    score = event.scores?.getScore(6)
                    var homeScore = "-"
                    var awayScore = "-"
                    // A missing entry leaves both scores as a dash, the same as when the event has
                    // no scores at all.
                    if (score != null) {
                        homeScore = score.home.toString()
                        awayScore = score.away.toString()
                    }
                    holder.eventHomeScore!!.text = homeScore
                    holder.eventAwayScore!!.text = awayScore
                } else {
                    holder.eventHomeScore!!.text = "-"
                    holder.eventAwayScore!!.text = "-"
                }
                // These defaults are reset before the state switch. The FINISHED, DELAYED, abort,
                // cancel, withdraw, interrupt and Unknown branches change gravity to CENTER, and
                // DELAYED shows the postponed icon again.
                holder.eventTimeHolder!!.gravity = Gravity.TOP
                holder.postponedMatch!!.visibility = View.GONE
                // The null checks let the bind go on if a layout has no logo views, since
                // findViewById then returned null.
                if (holder.eventHomeLogo != null) {
                    // A logo URL from ImageHelper loads with the colour filter cleared; without a
                    // URL the default icon is tinted black. Both branches set the filter because a
                    // recycled ImageView keeps its last one.
                    if (event.homeTeam?.imageURL != null) {
                        Picasso.get().load(ImageHelper.getTeamImageURL(event.homeTeam?.imageURL)).into(holder.eventHomeLogo)
                        holder.eventHomeLogo!!.colorFilter = null
                    } else {
                        Picasso.get().load(R.drawable.icon_team_default).into(holder.eventHomeLogo)
                        holder.eventHomeLogo!!.setColorFilter(Color.BLACK)
                    }
                }
                if (holder.eventAwayLogo != null) {
                    if (event.awayTeam?.imageURL != null) {
                        Picasso.get().load(ImageHelper.getTeamImageURL(event.awayTeam?.imageURL)).into(holder.eventAwayLogo)
                        holder.eventAwayLogo!!.colorFilter = null
                    } else {
                        Picasso.get().load(R.drawable.icon_team_default).into(holder.eventAwayLogo)
                        holder.eventAwayLogo!!.setColorFilter(Color.BLACK)
                    }
                }
                // Without event.date the calendar keeps the current time, so an upcoming match
                // would show the time of binding.
                val cal = Calendar.getInstance()
                if (event.date != null) {
                    // event.date is multiplied by 1000, so it is read as seconds and turned into
                    // milliseconds for the Calendar.
                    cal.timeInMillis = event.date!! * 1000
                }
                // Every branch except DELAYED and Unknown sets the time label's visibility, text
                // colour and text. All branches set the live indicator.
                when (event.state) {
                    Event.State.INCOMMING -> {
                        holder.eventTime!!.visibility = View.VISIBLE
                        holder.postponedMatch!!.visibility = View.GONE
                        holder.indicatorLive!!.visibility = View.GONE
                        // Upcoming matches show dd/MM above HH:mm, taken from the Calendar in the
                        // device's default time zone.
                        val dateFormatDay = SimpleDateFormat("dd/MM", Locale("en"))
                        val dateFormatHour = SimpleDateFormat("HH':'mm", Locale("en"))
                        val day = dateFormatDay.format(cal.time)
                        val hour = dateFormatHour.format(cal.time)
                        holder.eventTime!!.text = "$day\n$hour"
                        holder.eventTime!!.setTextColor(Color.WHITE)
                    }
                    Event.State.RUNNING -> {
                        holder.eventTime!!.visibility = View.VISIBLE
                        holder.postponedMatch!!.visibility = View.GONE
                        // The live indicator is shown here and hidden again only when a timed
                        // period reaches its cap.
                        holder.indicatorLive!!.visibility = View.VISIBLE
                        holder.eventTime!!.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorLive))
                        // Live minutes are counted only when both period and datePeriod are
                        // present. The elapsed time itself is measured from dateTimePeriod.
                        if (event.period != null && event.datePeriod != null) {
                            when (event.period) {
                                1 -> {
                                    val dateTimePeriod = event.dateTimePeriod
                                    // Elapsed seconds since dateTimePeriod, plus
                                    // Configs.offsetGMT, divided by 60 and truncated. Example:
                                    // 1530 seconds with an offset of 0 gives 25, shown through the
                                    // EVENT_LIST_EVENT_TIME format.
                                    val time = (Date().time - dateTimePeriod!!.toDateTime().millis) / 1000
                                    val timeMinutes = ((time + Configs.offsetGMT) / 60).toInt()
                                    // From 45 minutes on, the label freezes at 45 followed by a
                                    // plus sign, in the extraTime colour, and the live indicator
                                    // is hidden.
                                    if (timeMinutes >= 45) {
                                        holder.eventTime!!.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.extraTime))
                                        holder.eventTime!!.text = String.format(context.resources.getString(R.string.EVENT_LIST_EVENT_TIME), 45) + "+"
                                        holder.indicatorLive!!.visibility = View.GONE
                                    } else {
                                        holder.eventTime!!.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorLive))
                                        holder.eventTime!!.text = String.format(context.resources.getString(R.string.EVENT_LIST_EVENT_TIME), timeMinutes)
                                    }
                                }
                                // Period 2 has no running clock and shows the HALF_TIME string.
                                2 -> {
                                    holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME)
                                }
                                // Period 3 counts on from 45: 20 elapsed minutes show 65. At 45 or
                                // more minutes it shows 90 followed by a plus sign.
                                3 -> {
                                    val dateTimePeriod = event.dateTimePeriod
                                    val time = (Date().time - dateTimePeriod!!.toDateTime().millis) / 1000
                                    val timeMinutes = ((time + Configs.offsetGMT) / 60).toInt()
                                    if (timeMinutes >= 45) {
                                        holder.eventTime!!.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.extraTime))
                                        holder.eventTime!!.text = String.format(context.resources.getString(R.string.EVENT_LIST_EVENT_TIME), 90) + "+"
                                        holder.indicatorLive!!.visibility = View.GONE
                                    } else {
                                        holder.eventTime!!.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorLive))
                                        holder.eventTime!!.text = String.format(context.resources.getString(R.string.EVENT_LIST_EVENT_TIME), timeMinutes + 45)
                                    }
                                }
                                // Period 4 counts on from 90 with a 30-minute cap: 12 elapsed
                                // minutes show 102. At 30 or more it shows 120 followed by a plus
                                // sign.
                                4 -> {
                                    val dateTimePeriod = event.dateTimePeriod
                                    val time = (Date().time - dateTimePeriod!!.toDateTime().millis) / 1000
                                    val timeMinutes = ((time + Configs.offsetGMT) / 60).toInt()
                                    if (timeMinutes >= 30) {
                                        holder.eventTime!!.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.extraTime))
                                        holder.eventTime!!.text = String.format(context.resources.getString(R.string.EVENT_LIST_EVENT_TIME), 120) + "+"
                                        holder.indicatorLive!!.visibility = View.GONE
                                    } else {
                                        holder.eventTime!!.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorLive))
                                        holder.eventTime!!.text = String.format(context.resources.getString(R.string.EVENT_LIST_EVENT_TIME), timeMinutes + 90)
                                    }
                                }
                                // Period 5 shows the PENALTY string without a clock.
                                5 -> {
                                    holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY)
                                }
                                // The end label follows which score entries exist. An entry keyed
                                // 5 gives END_PENALTY, else an entry keyed 4 gives END_EXTRA, else
                                // the plain END text.
                                6 -> {
                                    if (event.scores?.getScore(5) != null) {
                                        holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY)
                                    } else if (event.scores?.getScore(4) != null) {
                                        holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA)

                                    } else {
                                        holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_END)
                                    }
                                }
                            }
                        } else if (event.period != null) {
                            // Without datePeriod no minutes can be counted, so periods 1, 3 and 4
                            // show the fixed values 45, 90 and 90. Periods 2, 5 and 6 match the
                            // timed branch above.
                            when (event.period) {
                                1 -> {
                                    holder.eventTime!!.text = String.format(context.resources.getString(R.string.EVENT_LIST_EVENT_TIME), 45)
                                }
                                2 -> {
                                    holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME)
                                }
                                3 -> {
                                    holder.eventTime!!.text = String.format(context.resources.getString(R.string.EVENT_LIST_EVENT_TIME), 90)
                                }
                                4 -> {
                                    holder.eventTime!!.text = String.format(context.resources.getString(R.string.EVENT_LIST_EVENT_TIME), 90)
                                }
                                5 -> {
                                    holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY)
                                }
                                6 -> {
                                    if (event.scores?.getScore(5) != null) {
                                        holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY)
                                    } else if (event.scores?.getScore(4) != null) {
                                        holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA)
                                    } else {
                                        holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_END)
                                    }
                                }
                            }
                        } else {
                            // A running event with no period at all shows 90.
                            holder.eventTime!!.text = String.format(context.resources.getString(R.string.EVENT_LIST_EVENT_TIME), 90)
                        }
                    }
                    Event.State.FINISHED -> {
                        holder.eventTime!!.visibility = View.VISIBLE
                        holder.postponedMatch!!.visibility = View.GONE
                        // Finished matches centre the label and pick the end text by the same
                        // score-entry test as period 6.
                        holder.eventTimeHolder!!.gravity = Gravity.CENTER
                        holder.indicatorLive!!.visibility = View.GONE
                        holder.eventTime!!.setTextColor(Color.WHITE)
                        if (event.scores?.getScore(5) != null) {
                            holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY)
                        } else if (event.scores?.getScore(4) != null) {
                            holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA)
                        } else {
                            holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_END)
                        }
                        // The name with the higher score keyed 6 turns bold. On a tie, the entry
                        // keyed 5 decides if present, and if that is level too, neither name is
                        // bold.
                        if (score != null) {
                            if (score.home > score.away) {
                                holder.eventHomeName!!.typeface = Typeface.createFromAsset(context.assets, "Roboto-Bold.ttf")
                            } else if (score.home < score.away) {
                                holder.eventAwayName!!.typeface = Typeface.createFromAsset(context.assets, "Roboto-Bold.ttf")
                            } else {
                                if (event.scores?.getScore(5) != null) {
                                    val penaltyScore = event.scores!!.getScore(5)!!
                                    if (penaltyScore.home > penaltyScore.away) {
                                        holder.eventHomeName!!.typeface = Typeface.createFromAsset(context.assets, "Roboto-Bold.ttf")
                                    } else if (penaltyScore.home < penaltyScore.away) {
                                        holder.eventAwayName!!.typeface = Typeface.createFromAsset(context.assets, "Roboto-Bold.ttf")
                                    }
                                }
                            }
                        }
                    }
                    // Delayed matches hide the time label and show only the postponed icon.
                    Event.State.DELAYED -> {
                        holder.postponedMatch!!.visibility = View.VISIBLE
                        holder.eventTimeHolder!!.gravity = Gravity.CENTER
                        holder.indicatorLive!!.visibility = View.GONE
                        holder.eventTime!!.visibility = View.GONE
                    }
                    // The abort, cancel and withdraw branches differ only in the string shown.
                    // Each centres a white label and hides the live indicator.
                    Event.State.ABORT_1 -> {
                        holder.eventTime!!.visibility = View.VISIBLE
                        holder.postponedMatch!!.visibility = View.GONE
                        holder.eventTimeHolder!!.gravity = Gravity.CENTER
                        holder.indicatorLive!!.visibility = View.GONE
                        holder.eventTime!!.setTextColor(Color.WHITE)
                        holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_ABORT1)
                    }
                    Event.State.ABORT_2 -> {
                        holder.eventTime!!.visibility = View.VISIBLE
                        holder.postponedMatch!!.visibility = View.GONE
                        holder.eventTimeHolder!!.gravity = Gravity.CENTER
                        holder.indicatorLive!!.visibility = View.GONE
                        holder.eventTime!!.setTextColor(Color.WHITE)
                        holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_ABORT2)
                    }
                    // The interrupt branch is the only stopped state that uses the colorLive text
                    // colour.
                    Event.State.INTERUPT -> {
                        holder.eventTime!!.visibility = View.VISIBLE
                        holder.postponedMatch!!.visibility = View.GONE
                        holder.eventTimeHolder!!.gravity = Gravity.CENTER
                        holder.indicatorLive!!.visibility = View.GONE
                        holder.eventTime!!.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorLive))
                        holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_INTERUPT)
                    }
                    Event.State.ABORT -> {
                        holder.eventTime!!.visibility = View.VISIBLE
                        holder.postponedMatch!!.visibility = View.GONE
                        holder.eventTimeHolder!!.gravity = Gravity.CENTER
                        holder.indicatorLive!!.visibility = View.GONE
                        holder.eventTime!!.setTextColor(Color.WHITE)
                        holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_ABORT)
                    }
                    Event.State.CANCELED -> {
                        holder.eventTime!!.visibility = View.VISIBLE
                        holder.postponedMatch!!.visibility = View.GONE
                        holder.eventTimeHolder!!.gravity = Gravity.CENTER
                        holder.indicatorLive!!.visibility = View.GONE
                        holder.eventTime!!.setTextColor(Color.WHITE)
                        holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_CANCELED)
                    }
                    Event.State.WITHDRAW_1 -> {
                        holder.eventTime!!.visibility = View.VISIBLE
                        holder.postponedMatch!!.visibility = View.GONE
                        holder.eventTimeHolder!!.gravity = Gravity.CENTER
                        holder.indicatorLive!!.visibility = View.GONE
                        holder.eventTime!!.setTextColor(Color.WHITE)
                        holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW1)
                    }
                    Event.State.WITHDRAW_2 -> {
                        holder.eventTime!!.visibility = View.VISIBLE
                        holder.postponedMatch!!.visibility = View.GONE
                        holder.eventTimeHolder!!.gravity = Gravity.CENTER
                        holder.indicatorLive!!.visibility = View.GONE
                        holder.eventTime!!.setTextColor(Color.WHITE)
                        holder.eventTime!!.text = context.resources.getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW2)
                    }
                    // This branch writes a dash and sets neither the label's colour nor its
                    // visibility.
                    Event.State.Unknown -> {
                        holder.postponedMatch!!.visibility = View.GONE
                        holder.eventTimeHolder!!.gravity = Gravity.CENTER
                        holder.indicatorLive!!.visibility = View.GONE
                        holder.eventTime!!.text = "-"
                    }
                }
                // Score text is set to white on every event bind, whatever the state.
                holder.eventHomeScore!!.setTextColor(Color.WHITE)
                holder.eventAwayScore!!.setTextColor(Color.WHITE)
                // The listener captures this bind's event and is replaced on each bind, so a
                // recycled row opens the event it currently shows.
                holder.itemView.setOnClickListener{
                    val intent = Intent(context, EventActivity::class.java)
                    val b = Bundle()
                    // EventActivity must read the bundle stored under bundle_event, then the event
                    // under key_event inside it.
                    b.putParcelable("key_event", event)
                    intent.putExtra("bundle_event", b)
                    context.startActivity(intent)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // One extra row holds the clock header. Example: 5 events give 6 rows, an empty list gives
        // 1 and a null list gives 0.
        return mMatchList?.size?.plus(1) ?: 0
    }

    /**
     * Replaces the reference and rebinds every row. This also refreshes the header clock, which
     * otherwise keeps its bound time.
     */
    fun setMatchList(matchList: List<Event>?) {
        mMatchList = matchList
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // getItemCount adds one row for this header, so the last position maps to the last list
        // element.
        return if (position == 0){
            TYPE_TOP
        }
        else{
            TYPE_EVENT
        }
    }

    /**
     * Only the values being distinct matters. They are compared in onCreateViewHolder and in the
     * ViewHolder init.
     */
    companion object{
        private const val TYPE_TOP = 1
        private const val TYPE_EVENT = 2
    }
}
