/*
 * Supplies the rows of a home-screen widget's collection view, one per match held in
 * FEDWidgetProvider.mTeams. When the data changes, the system calls onDataSetChanged, which points
 * the local list at that shared static list. It then calls getCount and getViewAt, which build
 * each row from the widget_list_item layout. getViewAt downloads both team logos synchronously and
 * sets the team names. It hands the date, clock and score text to stateOfMatch, which switches on
 * the match state code and, for live matches, on the period code. Each row carries a fill-in
 * intent with the match id, so a tap is routed through the pending intent template set on the
 * collection.
 */
package com.dralenix.livefootball.Widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.Widget.model.IScores;
import com.dralenix.livefootball.Widget.model.ModelWidget;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Provides RemoteViews for the collection items
 */
class AppWidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context = null;
    /**
     * After onDataSetChanged this holds the same list object as FEDWidgetProvider, not a copy, so
     * rows show whatever that static list contains when they are built.
     */
    private List<ModelWidget> mTeams = new ArrayList<>();

    /**
     * Match state codes that stateOfMatch switches on. 1 is a scheduled match shown with its date,
     * 2 a live match, 3 a finished match, and the others map to a status label with an empty
     * score.
     */
    private static final int INCOMMING = 1;
    private static final int RUNNING = 2;
    private static final int FINISHED = 3;
    private static final int DELAYED = 4;
    private static final int ABORT_1 = 5;
    private static final int ABORT_2 = 6;
    private static final int INTERUPT = 7;
    private static final int ABORT = 8;
    private static final int CANCELED = 9;
    private static final int WITHDRAW_1 = 10;
    private static final int WITHDRAW_2 = 11;
    /**
     * Period codes, read only when the state is RUNNING. They reuse the values 1 to 6
     * independently of the state codes above.
     */
    private static final int PERIOD_FIRST_HALF_TIME = 1;
    private static final int PERIOD_HALF_TIME = 2;
    private static final int PERIOD_SECOND_HALF_TIME = 3;
    private static final int PERIOD_EXTRA_TIME = 4;
    private static final int PERIOD_PENALTY = 5;
    private static final int PERIOD_END = 6;

    /**
     * Keeps the context for building RemoteViews and for reading string and color resources.
     */
    public AppWidgetViewsFactory(Context context, Intent intent) {
        Tracker.log("AppWidgetViewsFactory");
        this.context = context;

        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

    }

    // Initialize the data set.
    public void onCreate() {
        // Until onDataSetChanged runs, getCount reports 0 and no rows are built.
        if (mTeams.size() > 0) {
            mTeams.clear();
        }

    }

    @Override
    public void onDataSetChanged() {
        // The system calls this before it queries getCount and getViewAt again, so this is where
        // the latest matches become visible. The reference is shared, not copied.
        mTeams = FEDWidgetProvider.mTeams;
    }

    public void onDestroy() {
        mTeams = null;
    }

    public int getCount() {
        return mTeams.size();
    }

    public RemoteViews getViewAt(int position) {
        // Out-of-range positions get the loading row instead of throwing. This covers the list
        // shrinking between getCount and this call: if getCount returned 5 and the list now holds
        // 3, position 4 gets the loading view.
        if (position == AdapterView.INVALID_POSITION || mTeams.size() == 0 || position >= mTeams.size()) {
            return getLoadingView();
        }

        // We construct a remote views item based on our widget item xml file, and set the
        // text based on the position.
        ModelWidget data = mTeams.get(position);

        // Each call builds a fresh RemoteViews, so the widget_list_item layout must contain every
        // view id set below.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
        // An empty or null image name skips the download and shows the bundled default logo.
        if (!TextUtils.isEmpty(data.getAwayTeam().getImageURL())) {
            try {
                String url = "http://www.team-logos.example/meas/logos/foot/fiches/" + data.getAwayTeam().getImageURL() + "@2x.png";
                // Opens the connection wrapped by Firebase Performance for network monitoring and
                // decodes the stream into a bitmap in one step, blocking this thread until the
                // download finishes.
                rv.setImageViewBitmap(R.id.away_team_image, BitmapFactory.decodeStream(((URLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection())).getInputStream()));
            } catch (IOException e) {
                // An IOException is reported to Crashlytics and replaced by the default logo, so
                // one unreachable logo does not abort the row.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                rv.setImageViewResource(R.id.away_team_image, R.drawable.icon_team_default_widget);
            }
        } else {
            rv.setImageViewResource(R.id.away_team_image, R.drawable.icon_team_default_widget);
        }

        // Same download and fallback as the away logo, for the home side.
        if (!TextUtils.isEmpty(data.getHomeTeam().getImageURL())) {
            try {
                 String url = "http://www.team-logos.example/meas/logos/foot/fiches/" + data.getHomeTeam().getImageURL() + "@2x.png";
                rv.setImageViewBitmap(R.id.home_team_image, BitmapFactory.decodeStream(((URLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection())).getInputStream()));
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
                rv.setImageViewResource(R.id.home_team_image, R.drawable.icon_team_default_widget);
            }
        } else {
            rv.setImageViewResource(R.id.home_team_image, R.drawable.icon_team_default_widget);
        }
        // Names are set before stateOfMatch runs because the FINISHED branch may overwrite one of
        // them with a bold version of the winner's name.
        rv.setTextViewText(R.id.widget_home_name, data.getHomeTeam().getName());
        rv.setTextViewText(R.id.widget_away_name, data.getAwayTeam().getName());
        stateOfMatch(data.getState(), data.getDate(), rv, data.getDatePeriod(), data.getPeriod(), data.getScores(), data.getHomeTeam().getName(), data.getAwayTeam().getName());

        // Next, we set a fill-intent which will be used to fill-in the pending intent template
        // which is set on the collection view.
        Intent fillInIntent = new Intent();
        // These extras are merged into the collection's pending intent template, so the match id
        // under the key match_click reaches whatever handles the tap.
        Bundle extras = new Bundle();
        extras.putInt("match_click", data.getId());
        fillInIntent.putExtras(extras);
        // Make it possible to distinguish the individual on-click
        // action of a given item
        rv.setOnClickFillInIntent(R.id.widget_wrapper, fillInIntent);

        // Return the remote views object.
        return rv;
    }

    /**
     * Used for invalid positions and for rows not yet built. The progress bar is indeterminate, so
     * its max and progress values of 0 are ignored.
     */
    public RemoteViews getLoadingView() {
        // Custom loading view with a progress bar.
        RemoteViews loadingView = new RemoteViews(context.getPackageName(), R.layout.appwidget_loading_item);
        loadingView.setProgressBar(R.id.appwidget_loading_item, 0, 0, true);
        return loadingView;
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The id is the row index: position 3 has id 3, whichever match currently sits there.
     */
    public long getItemId(int position) {
        return position;
    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * Fills the date-or-clock view and the score view of one row from the match state. date and
     * datePeriod are in seconds and are scaled to milliseconds, and period only matters when state
     * is RUNNING. A state code matching no case leaves both views as they are.
     */
    private void stateOfMatch(int state, long date, RemoteViews views, long datePeriod, int period, IScores.Scores scores, String homeName, String awayName) {
        Calendar calendar = Calendar.getInstance();
        // date is in seconds, so it is multiplied by 1000 for Calendar; 90 becomes 90000 ms.
        calendar.setTimeInMillis(date * 1000L);
        switch (state) {
            case INCOMMING:
                // A scheduled match shows its kick-off day in one view and its time in the other,
                // both in the device's default time zone. k is the 1-24 hour field, so a midnight
                // kick-off prints as 24:00.
                SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyy", new Locale("en"));
                SimpleDateFormat sdfTime = new SimpleDateFormat("k:mm", new Locale("en"));
                String currentDate = sdfDate.format(calendar.getTime());
                String currentTime = sdfTime.format(calendar.getTime());
                views.setTextViewText(R.id.widget_match_date, currentDate);
                views.setTextViewText(R.id.time_match_widget, currentTime);
                views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER));

                break;
            case RUNNING:
                // Live rows first take the live color; the branches below may switch it to the
                // extra-time color.
                int time = 0;
                views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.colorLive));
                switch (period) {
                    case PERIOD_FIRST_HALF_TIME:
                        Calendar cal = Calendar.getInstance();
                        // Whole minutes since the current period began: now minus the period start
                        // in ms, divided by 1000 and then by 60, truncated. 2,730 seconds after
                        // the start gives 45, which already reaches the 45+ cap.
                        time = (int) (((cal.getTime().getTime() - datePeriod * 1000L) / 1000) / 60);
                        // From 45 minutes on, the clock stops at 45'+ in the extra-time color
                        // instead of counting up.
                        if (time >= 45) {
                            views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.extraTime));
                            views.setTextViewText(R.id.widget_match_date, String.valueOf(45).concat("'").concat("+"));
                        } else {
                            views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.colorLive));
                            views.setTextViewText(R.id.widget_match_date, String.valueOf(time).concat("'"));
                        }
                        // The home value is dereferenced with toString, so scores.getFirstTime and
                        // its home value must be present here.
                        views.setTextViewText(R.id.time_match_widget, scores.getFirstTime().getHome().toString().concat("-").concat(String.valueOf(scores.getFirstTime().getAway())));

                        break;
                    case PERIOD_HALF_TIME:
                        views.setTextViewText(R.id.widget_match_date, context.getResources().getText(R.string.EVENT_TIME_HALF_TIME));
                        // Uses the half-time score when present, otherwise the first-half score.
                        if (scores.getHalfTime() != null) {
                            views.setTextViewText(R.id.time_match_widget, scores.getHalfTime().getHome().toString().concat("-").concat(String.valueOf(scores.getHalfTime().getAway())));
                        } else {
                            views.setTextViewText(R.id.time_match_widget, scores.getFirstTime().getHome().toString().concat("-").concat(String.valueOf(scores.getFirstTime().getAway())));
                        }
                        break;
                    case PERIOD_SECOND_HALF_TIME:
                        Calendar cal1 = Calendar.getInstance();
                        // The second half adds 45 to the minutes since its start: 20 minutes in
                        // shows 65', and 45 or more shows 90'+.
                        time = (int) (((cal1.getTime().getTime() - datePeriod * 1000L) / 1000) / 60);
                        if (time >= 45) {
                            views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.extraTime));
                            views.setTextViewText(R.id.widget_match_date, String.valueOf(90).concat("'").concat("+"));
                        } else {
                            views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.colorLive));
                            views.setTextViewText(R.id.widget_match_date, String.valueOf(45 + time).concat("'"));
                        }
                        // Reads the final score rather than a per-half value, so getFinalScore and
                        // its home value must be present.
                        views.setTextViewText(R.id.time_match_widget, scores.getFinalScore().getHome().toString().concat("-").concat(String.valueOf(scores.getFinalScore().getAway())));

                        break;
                    case PERIOD_EXTRA_TIME:
                        Calendar cal2 = Calendar.getInstance();
                        // Extra time caps at 30 minutes, so the clock runs from 90' to 119' and
                        // then shows 120'+; 12 minutes in shows 102'.
                        time = (int) (((cal2.getTime().getTime() - datePeriod * 1000L) / 1000) / 60);
                        if (time >= 30) {
                            views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.extraTime));
                            views.setTextViewText(R.id.widget_match_date, String.valueOf(120).concat("'").concat("+"));
                        } else {
                            views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.colorLive));
                            views.setTextViewText(R.id.widget_match_date, String.valueOf(90 + time).concat("'"));
                        }
                        // The score is the sum of first-half, second-half and extra-time goals for
                        // each side. Home 1+0+1 and away 0+1+0 shows 2-1. Without extra-time data
                        // the score view is left unchanged.
                        if (scores.getExtraTime() != null) {
                            views.setTextViewText(R.id.time_match_widget, String.valueOf(scores.getFirstTime().getHome() + scores.getSecondHalfTime().getHome() + scores.getExtraTime().getHome()).concat("-")
                                    .concat(String.valueOf(scores.getFirstTime().getAway() + scores.getSecondHalfTime().getAway() + scores.getExtraTime().getAway())));
                        }

                        break;
                    case PERIOD_PENALTY:
                        views.setTextViewText(R.id.widget_match_date, context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                        // Shows the shoot-out tally only when penalty data exists; otherwise the
                        // score view keeps its earlier content.
                        if (scores.getPenalty() != null) {
                            views.setTextViewText(R.id.time_match_widget, scores.getPenalty().getHome().toString().concat("-").concat(String.valueOf(scores.getPenalty().getAway())));
                        }
                        break;
                    case PERIOD_END:
                        // A live match in its closing period shows the end label and the final
                        // score.
                        views.setTextViewText(R.id.widget_match_date, context.getResources().getString(R.string.EVENT_TIME_END));
                        views.setTextViewText(R.id.time_match_widget, scores.getFinalScore().getHome().toString().concat("-").concat(String.valueOf(scores.getFinalScore().getAway())));
                        break;
                }

                break;
            case FINISHED:
                // The shoot-out counts as played only when both penalty counts are above zero. 5-4
                // shows the penalty label and bolds the home name, while 3-0 falls to the
                // regular-time branch.
                if (scores.getPenalty() != null && scores.getPenalty().getHome() > 0 && scores.getPenalty().getAway() > 0) {
                    // EVENT_TIME_PENALTY is a format string that takes the home and away penalty
                    // counts in that order.
                    views.setTextViewText(R.id.widget_match_date, String.format(context.getResources().getString(R.string.EVENT_TIME_PENALTY), scores.getPenalty().getHome(), scores.getPenalty().getAway()));
                    // Any penalty result other than a higher home count bolds the away name.
                    if (scores.getPenalty().getHome() > (scores.getPenalty().getAway())) {
                        views.setTextViewText(R.id.widget_home_name, Html.fromHtml("<strong>" + homeName + "<strong>"));
                    } else {
                        views.setTextViewText(R.id.widget_away_name, Html.fromHtml("<strong>" + awayName + "<strong>"));
                    }
                } else {
                    views.setTextViewText(R.id.widget_match_date, context.getResources().getText(R.string.EVENT_TIME_END));
                    // A regular finish bolds the side with more goals and bolds neither on a draw.
                    if (scores.getFinalScore().getHome() > (scores.getFinalScore().getAway())) {
                        views.setTextViewText(R.id.widget_home_name, Html.fromHtml("<strong>" + homeName + "<strong>"));
                    } else if (scores.getFinalScore().getHome() < (scores.getFinalScore().getAway())) {
                        views.setTextViewText(R.id.widget_away_name, Html.fromHtml("<strong>" + awayName + "<strong>"));
                    }
                }
                // Finished rows show the final score in the score view even after a shoot-out; the
                // penalty tally appears only in the label above.
                views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER));

                views.setTextViewText(R.id.time_match_widget, scores.getFinalScore().getHome().toString().concat("-").concat(String.valueOf(scores.getFinalScore().getAway())));

                break;
            // The remaining states show only a status label in the neutral color and blank the
            // score view; a state of 9 shows the canceled text.
            case DELAYED:
                views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER));
                views.setTextViewText(R.id.widget_match_date, context.getResources().getText(R.string.EVENT_TIME_DELAYED));
                views.setTextViewText(R.id.time_match_widget, "");
                break;
            case WITHDRAW_1:
                views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER));
                views.setTextViewText(R.id.widget_match_date, context.getResources().getText(R.string.EVENT_TIME_WITHDRAW1));
                views.setTextViewText(R.id.time_match_widget, "");
                break;
            case WITHDRAW_2:
                views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER));
                views.setTextViewText(R.id.widget_match_date, context.getResources().getText(R.string.EVENT_TIME_WITHDRAW2));
                views.setTextViewText(R.id.time_match_widget, "");
                break;
            case ABORT_1:
                views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER));
                views.setTextViewText(R.id.widget_match_date, context.getResources().getText(R.string.EVENT_TIME_ABORT1));
                views.setTextViewText(R.id.time_match_widget, "");
                break;
            case ABORT_2:
                views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER));
                views.setTextViewText(R.id.widget_match_date, context.getResources().getText(R.string.EVENT_TIME_ABORT2));
                views.setTextViewText(R.id.time_match_widget, "");
                break;
            // ABORT (8) has its own label, separate from ABORT_1 and ABORT_2.
            case ABORT:
                views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER));
                views.setTextViewText(R.id.widget_match_date, context.getResources().getText(R.string.EVENT_TIME_ABORT));
                views.setTextViewText(R.id.time_match_widget, "");
                break;
            case CANCELED:
                views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER));
                views.setTextViewText(R.id.widget_match_date, context.getResources().getText(R.string.EVENT_TIME_CANCELED));
                views.setTextViewText(R.id.time_match_widget, "");
                break;
            // INTERUPT comes last in the switch but has code 7. Case order does not affect which
            // case matches.
            case INTERUPT:
                views.setTextColor(R.id.widget_match_date, ContextCompat.getColor(context, R.color.EVENT_DETAIL_COMPO_PLAYER_NUMBER));
                views.setTextViewText(R.id.widget_match_date, context.getResources().getText(R.string.EVENT_TIME_INTERUPT));
                views.setTextViewText(R.id.time_match_widget, "");
                break;
        }
    }
}
