/*
 * Supplies the rows of the app widget's match list, one row per Event, through Android's
 * RemoteViewsService factory callbacks. onDataSetChanged points the factory at the event list held
 * by FEDWidgetProvider, and getCount and getViewAt then read that list. For each position,
 * getViewAt downloads both team logos, sets the team names and adds a click fill-in intent
 * carrying the match id. It hands the date, minute and score text to stateOfMatch, which picks the
 * text and colour from the event's state and period. getLoadingView provides the placeholder row
 * that getViewAt also returns for positions it cannot serve.
 */
package com.dralenix.livefootball.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.widget.AdapterView
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import androidx.core.content.ContextCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.IScores

import java.io.IOException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Builds the rows of the match list shown in the app widget.
 */
class AppWidgetViewsFactory(private val context: Context, intent: Intent) : RemoteViewsService.RemoteViewsFactory {
    /**
     * Events shown by the widget; starts as an empty list, is replaced by the provider's list on
     * every data change and is set to null in onDestroy, while getCount dereferences it with !!.
     */
    private var mEvents: MutableList<Event>? = ArrayList<Event>()

    init {
        Tracker.log("AppWidgetViewsFactory")
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    }

    /**
     * Empties the initial list so the widget shows no rows until onDataSetChanged supplies data.
     */
    override fun onCreate() {
        if (mEvents!!.size > 0) {
            mEvents!!.clear()
        }
    }

    /**
     * Assigns the provider's list reference rather than copying it, so later changes to
     * FEDWidgetProvider.mEvents are seen by getCount and getViewAt.
     */
    override fun onDataSetChanged() {
        mEvents = FEDWidgetProvider.mEvents
    }

    override fun onDestroy() {
        mEvents = null
    }

    /**
     * The host asks for rows at positions 0 up to this count minus one.
     */
    override fun getCount(): Int {
        return mEvents!!.size
    }

    override fun getViewAt(position: Int): RemoteViews? {

        // Returns the loading row for an invalid position, an empty list, or a position past the
        // end, which can happen if the list shrank after getCount was read; for example, with 3
        // events, position 3 gets the loading row.
        if (position == AdapterView.INVALID_POSITION
                || mEvents != null && mEvents!!.size == 0
                || mEvents != null && position >= mEvents!!.size) {
            return loadingView
        }

        // Each row is a fresh RemoteViews built from widget_list_item, so no values carry over
        // between rows.
        val remoteView = RemoteViews(context.packageName, R.layout.widget_list_item)

        if (mEvents != null) {
            val event = mEvents!![position]

            val awayTeam = event.awayTeam
            // A non-empty logo path is turned into a full URL by ImageHelper, fetched and decoded
            // into a bitmap; an IOException is recorded in Crashlytics and the default team icon
            // is used instead, and an empty path goes straight to the default icon.
            if (!TextUtils.isEmpty(awayTeam?.imageURL)) {
                try {
                    val imageURL = ImageHelper.getTeamImageURL(awayTeam!!.imageURL)
                    val url = URL(imageURL)
                    val connexion = url.openConnection()
                    val bufferedReader = connexion.getInputStream()
                    val bitmap = BitmapFactory.decodeStream(bufferedReader)
                    remoteView.setImageViewBitmap(R.id.away_team_image, bitmap)
                } catch (e: IOException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                    remoteView.setImageViewResource(R.id.away_team_image, R.drawable.icon_team_default_widget)
                }

            } else {
                remoteView.setImageViewResource(R.id.away_team_image, R.drawable.icon_team_default_widget)
            }
            // The home logo follows the same fetch, decode and fallback steps as the away logo.
            val homeTeam = event.homeTeam
            if (!TextUtils.isEmpty(homeTeam?.imageURL)) {
                try {
                    val imageURL = ImageHelper.getTeamImageURL(homeTeam!!.imageURL)
                    val url = URL(imageURL)
                    val connexion = url.openConnection()
                    val bufferedReader = connexion.getInputStream()
                    val bitmap = BitmapFactory.decodeStream(bufferedReader)
                    remoteView.setImageViewBitmap(R.id.home_team_image, bitmap)
                } catch (e: IOException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                    remoteView.setImageViewResource(R.id.home_team_image, R.drawable.icon_team_default_widget)
                }

            } else {
                remoteView.setImageViewResource(R.id.home_team_image, R.drawable.icon_team_default_widget)
            }
            // Names are set before stateOfMatch because the FINISHED branch may overwrite one of
            // them with a bold version.
            remoteView.setTextViewText(R.id.widget_home_name, homeTeam?.name)
            remoteView.setTextViewText(R.id.widget_away_name, awayTeam?.name)
            // The state must be present; stateOfMatch branches entirely on it.
            val state = event.state!!
            val date = event.date
            val datePeriod = event.datePeriod
            val period = event.period_2
            val scores = event.scores
            stateOfMatch(state, date, remoteView, datePeriod, period, scores, homeTeam?.name, awayTeam?.name)

            // setOnClickFillInIntent merges these extras into the pending intent template of the
            // collection, so a tap on widget_wrapper delivers the event id under "match_click";
            // the id must be non-null.
            val fillInIntent = Intent()
            val extras = Bundle()
            val id = event.id
            extras.putInt("match_click", id!!)
            fillInIntent.putExtras(extras)
            remoteView.setOnClickFillInIntent(R.id.widget_wrapper, fillInIntent)
        }

        return remoteView
    }

    /**
     * Shows an indeterminate progress bar, since the max and progress values are ignored when
     * indeterminate is true.
     */
    override fun getLoadingView(): RemoteViews? {
        val remoteView = RemoteViews(context.packageName, R.layout.appwidget_loading_item)
        remoteView.setProgressBar(R.id.appwidget_loading_item, 0, 0, true)
        return remoteView
    }

    /**
     * Two layouts can appear in the list, the match row and the loading row.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }

    /**
     * The position is used as the id, and hasStableIds reports those ids as stable.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * Fills widget_match_date and time_match_widget, and may bold a team name, for one event; it
     * is chosen by state and, for RUNNING, by period, and any state or period without a branch
     * leaves those views as the layout set them.
     */
    private fun stateOfMatch(state: Event.State,
                             dateInSecond: Long?,
                             row: RemoteViews,
                             datePeriod: Long?,
                             period: Event.Period?,
                             scores: IScores.Scores?,
                             homeName: String?,
                             awayName: String?) {

        // rightNow stays at the current time unless a kickoff time is given, in which case seconds
        // become milliseconds, for example 3600 s becomes 3,600,000 ms.
        val rightNow = Calendar.getInstance()

        val dateInMillis: Long
        if (dateInSecond != null) {
            dateInMillis = dateInSecond * 1000
            rightNow.timeInMillis = dateInMillis
        }
        when (state) {
            Event.State.INCOMMING -> {
                // Upcoming matches show the kickoff day and a clock time; the "k" pattern runs
                // hours from 1 to 24, so 21:05 prints as "21:05".
                val sdf = SimpleDateFormat("dd/MM/yyy", Locale("en"))
                val sdf1 = SimpleDateFormat("k:mm", Locale("en"))
                val currentDateTime = sdf.format(rightNow.time)
                val currentTime = sdf1.format(rightNow.time)

                row.setTextViewText(R.id.widget_match_date, currentDateTime)
                row.setTextViewText(R.id.time_match_widget, currentTime)
                row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER))
            }
            // Live matches start with the live colour on the minute view; the branches below may
            // switch it to the extraTime colour.
            Event.State.RUNNING -> {
                row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.colorLive))
                when (period) {
                    // Elapsed minutes are now minus the period start (seconds times 1000), floored
                    // to whole minutes; a start 10 minutes and 40 seconds ago gives "10'", and 45
                    // or more gives "45'+". A null period start counts as 0, which yields a very
                    // large elapsed value and so "45'+".
                    Event.Period.FIRST_HALF_TIME -> {
                        val now = Calendar.getInstance().time
                        val nowMillis = now.time
                        val datePeriodMillis = (datePeriod ?: 0L) * 1000
                        val timeInMin = ((nowMillis - datePeriodMillis) / 1000 / 60).toInt()

                        if (timeInMin >= 45) {
                            row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.extraTime))
                            row.setTextViewText(R.id.widget_match_date, "45'+")
                        } else {
                            row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.colorLive))
                            row.setTextViewText(R.id.widget_match_date, "$timeInMin'")
                        }

                        // The first-half score is printed as home-away; a missing score prints
                        // "null".
                        row.setTextViewText(R.id.time_match_widget, "${scores?.firstTime?.home}-${scores?.firstTime?.away}")
                    }
                    // The half-time score is preferred, with the first-half score as fallback.
                    Event.Period.HALF_TIME -> {
                        row.setTextViewText(R.id.widget_match_date, context.resources.getText(R.string.EVENT_TIME_HALF_TIME))

                        if (scores?.halfTime != null) {
                            row.setTextViewText(R.id.time_match_widget, "${scores.halfTime!!.home}-${scores.halfTime!!.away}")
                        } else {
                            row.setTextViewText(R.id.time_match_widget, "${scores?.firstTime?.home}-${scores?.firstTime?.away}")
                        }
                    }
                    // The minute is offset by 45, so 20 elapsed minutes show "65'"; from 45
                    // elapsed it shows "90'+" (85 + 5), and the score comes from finalScore.
                    Event.Period.SECOND_HALF_TIME -> {
                        val now = Calendar.getInstance().time
                        val nowMillis = now.time
                        val datePeriodMillis = (datePeriod ?: 0L) * 1000
                        val timeInMin = ((nowMillis - datePeriodMillis) / 1000 / 60).toInt()

                        if (timeInMin >= 45) {
                            row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.extraTime))
                            row.setTextViewText(R.id.widget_match_date, "${85 + 5}'+")
                        } else {
                            row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.colorLive))
                            row.setTextViewText(R.id.widget_match_date, "${45 + timeInMin}'")
                        }

                        row.setTextViewText(R.id.time_match_widget, "${scores?.finalScore?.home}-${scores?.finalScore?.away}")
                    }
                    // The minute is offset by 90 with a 30-minute cap, so 12 elapsed shows "102'"
                    // and 30 or more shows "120'+".
                    Event.Period.EXTRA_TIME -> {
                        val now = Calendar.getInstance().time
                        val nowMillis = now.time
                        val datePeriodMillis = (datePeriod ?: 0L) * 1000
                        val timeInMin = ((nowMillis - datePeriodMillis) / 1000 / 60).toInt()

                        if (timeInMin >= 30) {
                            row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.extraTime))
                            row.setTextViewText(R.id.widget_match_date, "${90 + 30}'+")
                        } else {
                            row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.colorLive))
                            row.setTextViewText(R.id.widget_match_date, "${90 + timeInMin}'")
                        }

                        // Only when an extra-time score exists, the displayed goals sum the
                        // first-half, second-half and extra-time figures per side, e.g. home 1+1+1
                        // and away 0+2+0 give "3-2"; firstTime and secondHalfTime must be non-null
                        // here.
                        if (scores?.extraTime != null) {
                            row.setTextViewText(R.id.time_match_widget, "${scores.firstTime?.home!! + scores.secondHalfTime!!.home!! + scores.extraTime!!.home}-${scores.firstTime!!.away!! + scores.secondHalfTime!!.away!! + scores.extraTime!!.away}")
                        }
                    }
                    // The penalty label always shows, but the score is only updated when a penalty
                    // score exists.
                    Event.Period.PENALTY -> {
                        row.setTextViewText(R.id.widget_match_date, context.resources.getString(R.string.EVENT_LIST_EVENT_TIME_PENALTY))

                        if (scores?.penalty != null) {
                            row.setTextViewText(R.id.time_match_widget, "${scores.penalty!!.home}-${scores.penalty!!.away}")
                        }
                    }
                    // An ended period shows the end label with the final score.
                    Event.Period.END -> {
                        row.setTextViewText(R.id.widget_match_date, context.resources.getString(R.string.EVENT_TIME_END))
                        row.setTextViewText(R.id.time_match_widget, "${scores?.finalScore?.home}-${scores?.finalScore?.away}")
                    }
                    else -> {
                    }
                }
            }
            // The penalty branch needs both penalty counts above zero; the label is formatted with
            // home and away counts, and the name is bolded for the home side only when its count
            // is higher, otherwise for the away side.
            Event.State.FINISHED -> {
                if (scores?.penalty != null && scores.penalty!!.home > 0 && scores.penalty!!.away > 0) {
                    row.setTextViewText(R.id.widget_match_date, String.format(context.resources.getString(R.string.EVENT_TIME_PENALTY), scores.penalty!!.home, scores.penalty!!.away))
                    if (scores.penalty!!.home > scores.penalty!!.away) {
                        row.setTextViewText(R.id.widget_home_name, Html.fromHtml("<strong>$homeName<strong>"))
                    } else {
                        row.setTextViewText(R.id.widget_away_name, Html.fromHtml("<strong>$awayName<strong>"))
                    }
                } else {
                    // Without that penalty case the end label is shown and the winner by final
                    // score is bolded; a draw bolds neither name. finalScore must be non-null.
                    row.setTextViewText(R.id.widget_match_date, context.resources.getText(R.string.EVENT_TIME_END))

                    if (scores?.finalScore!!.home > scores?.finalScore!!.away) {
                        row.setTextViewText(R.id.widget_home_name, Html.fromHtml("<strong>$homeName<strong>"))
                    } else if (scores?.finalScore!!.home < scores?.finalScore!!.away) {
                        row.setTextViewText(R.id.widget_away_name, Html.fromHtml("<strong>$awayName<strong>"))
                    }
                }
                row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER))
                // Every finished match ends with the final score in the score view, whichever
                // branch ran above.
                row.setTextViewText(R.id.time_match_widget, "${scores?.finalScore!!.home}-${scores?.finalScore!!.away}")
            }
            // This and each following state branch share one pattern: the neutral colour, a
            // state-specific label from resources, and an empty score view.
            Event.State.DELAYED -> {
                row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER))
                row.setTextViewText(R.id.widget_match_date, context.resources.getText(R.string.EVENT_TIME_DELAYED))
                row.setTextViewText(R.id.time_match_widget, "")
            }
            Event.State.ABORT_1 -> {
                row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER))
                row.setTextViewText(R.id.widget_match_date, context.resources.getText(R.string.EVENT_TIME_ABORT1))
                row.setTextViewText(R.id.time_match_widget, "")
            }
            Event.State.ABORT_2 -> {
                row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER))
                row.setTextViewText(R.id.widget_match_date, context.resources.getText(R.string.EVENT_TIME_ABORT2))
                row.setTextViewText(R.id.time_match_widget, "")
            }
            Event.State.INTERUPT -> {
                row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER))
                row.setTextViewText(R.id.widget_match_date, context.resources.getText(R.string.EVENT_TIME_INTERUPT))
                row.setTextViewText(R.id.time_match_widget, "")
            }
            Event.State.ABORT -> {
                row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER))
                row.setTextViewText(R.id.widget_match_date, context.resources.getText(R.string.EVENT_TIME_ABORT))
                row.setTextViewText(R.id.time_match_widget, "")
            }
            Event.State.CANCELED -> {
                row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER))
                row.setTextViewText(R.id.widget_match_date, context.resources.getText(R.string.EVENT_TIME_CANCELED))
                row.setTextViewText(R.id.time_match_widget, "")
            }
            Event.State.WITHDRAW_1 -> {
                row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER))
                row.setTextViewText(R.id.widget_match_date, context.resources.getText(R.string.EVENT_TIME_WITHDRAW1))
                row.setTextViewText(R.id.time_match_widget, "")
            }
            Event.State.WITHDRAW_2 -> {
                row.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER))
                row.setTextViewText(R.id.widget_match_date, context.resources.getText(R.string.EVENT_TIME_WITHDRAW2))
                row.setTextViewText(R.id.time_match_widget, "")
            }
            else -> {
            }
        }
    }
}
