/*
 * Shows the scoreboard for one match: both team logos and names, a score line, and a time line
 * whose meaning depends on the match state. onCreate reads the match from the fragment arguments,
 * onCreateView looks up the six views, and onStart loads the logos through Picasso and fills the
 * texts, so the views must exist before onStart runs. stateOfMatch turns the state code, and while
 * the match is running the period code, into the two texts. updateFragment switches colours for
 * ambient mode and does nothing until the views exist and the fragment is attached.
 */
package com.dralenix.livefootball.controller;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.model.IScores;
import com.dralenix.livefootball.model.WSMatch;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScoreFragment extends Fragment {

    /**
     * View references set in onCreateView and used by onStart and updateFragment. They stay null
     * until onCreateView has run.
     */
    private TextView    mScore        ;
    private TextView    mTime         ;
    private ImageView   mHomeLogo     ;
    private ImageView   mAwayLogo     ;  
    private TextView    mHomeName     ;  
    private TextView    mAwayName     ;  
    /**
     * Read once in onCreate from the "matchData" argument; onStart draws everything from it.
     */
    private WSMatch mMatchData;
    /**
     * Match state codes checked by stateOfMatch, together with codes 4 to 11 below. The PERIOD_
     * codes are a separate numbering used only inside the RUNNING case, so equal numbers such as 4
     * do not clash.
     */
    private static final int INCOMMING = 1;
    private static final int RUNNING = 2;
    private static final int FINISHED = 3;
    private static final int PERIOD_FIRST_HALF_TIME = 1;
    private static final int PERIOD_HALF_TIME = 2;
    private static final int PERIOD_SECOND_HALF_TIME = 3;
    private static final int PERIOD_EXTRA_TIME = 4;
    private static final int PERIOD_PENALTY = 5;
    private static final int PERIOD_END = 6;
    private static final int DELAYED = 4;
    private static final int ABORT_1 = 5;
    private static final int ABORT_2 = 6;
    private static final int INTERUPT = 7;
    private static final int ABORT = 8;
    private static final int CANCELED = 9;
    private static final int WITHDRAW_1 = 10;
    private static final int WITHDRAW_2 = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments that hold a parcelable under "matchData", because getArguments() returns
        // null when none were set.
        mMatchData = getArguments().getParcelable("matchData");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_score, container, false);

        mHomeLogo = (ImageView) view.findViewById(R.id.home_logo);
        mAwayLogo = (ImageView) view.findViewById(R.id.away_logo);

        mHomeName = (TextView) view.findViewById(R.id.home_name);
        mAwayName = (TextView) view.findViewById(R.id.away_name);

        mScore    = (TextView) view.findViewById(R.id.score);
        mTime     = (TextView) view.findViewById(R.id.time);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The logo file name is the team's image name plus "@2x.png". If the load fails, Picasso
        // shows the default team icon, and updateFragment later recognises that icon by its
        // drawable state.
        Picasso.get().load("http://www.scores-images.example/meas/logos/foot/fiches/" + mMatchData.getHomeTeam().getImageURL()+"@2x.png").error(R.drawable.icon_team_default).into(mHomeLogo);
        this.mHomeName.setText(mMatchData.getHomeTeam().getName());

        Picasso.get().load("http://www.scores-images.example/meas/logos/foot/fiches/" + mMatchData.getAwayTeam().getImageURL()+"@2x.png").error(R.drawable.icon_team_default).into(mAwayLogo);
        this.mAwayName.setText(mMatchData.getAwayTeam().getName());

        // Because the texts are set here, the elapsed minute is worked out when the fragment
        // starts. Nothing in this class refreshes it afterwards.
        stateOfMatch(mMatchData.getState(),
                mMatchData.getDate(),
                mMatchData.getDatePeriod(),
                 mMatchData.getPeriod(),
                  mMatchData.getScores());
    }

    /**
     * datePeriod is when the current period began. scores holds one home/away pair per period, and
     * each running branch reads the pair for its own period.
     */
    private void stateOfMatch(int state, long date, long datePeriod, int period, IScores.Scores scores){

        Calendar mMatchDay = Calendar.getInstance();
        // date and datePeriod are in seconds. Multiplying by the long literal 1000L turns them
        // into milliseconds and keeps the arithmetic in long.
        mMatchDay.setTimeInMillis(date * 1000L);

        switch (state) {

            // Not started
            case INCOMMING:

                // Before kick-off, the time line shows day/month and the score line shows
                // hour:minute, both formatted in the device's default locale and time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
                SimpleDateFormat hourFormat = new SimpleDateFormat("HH':'mm", Locale.getDefault());

                String mMatchDateTime = dateFormat.format(mMatchDay.getTime());
                String mMatchTime     = hourFormat.format(mMatchDay.getTime());

                this.mTime.setText(mMatchDateTime);
                this.mScore.setText(mMatchTime);
                break;

            // Running
            case RUNNING:

                // A period code with no case here leaves both texts unchanged.
                switch(period){

                    case PERIOD_FIRST_HALF_TIME:

                        String mCurrentTimeString;
                        Date   mCurrentDate = Calendar.getInstance().getTime();
                        // Minutes since the period began: current time in ms minus period start in
                        // ms, truncated to whole minutes. For example, 600,000 ms after the period
                        // start gives 10, shown as "10'".
                        int    mCurrentTime = (int) ((mCurrentDate.getTime()-(datePeriod*1000L))/1000/60);
                        mCurrentTimeString  = String.valueOf(mCurrentTime).concat("'");

                        this.mTime.setText(mCurrentTimeString);
                        this.mScore.setText(scores.getFirstTime().getHome().toString().concat("-").concat(String.valueOf(scores.getFirstTime().getAway())));
                        break;

                    case PERIOD_HALF_TIME:
                        this.mTime.setText(getResources().getText(R.string.EVENT_TIME_HALF_TIME));

                        // At half time the half-time pair is used if present; otherwise the
                        // first-half pair is shown.
                        if(scores.getHalfTime() != null){
                            this.mScore.setText(scores.getHalfTime().getHome().toString().concat("-").concat(String.valueOf(scores.getHalfTime().getAway())));
                        }else{
                            this.mScore.setText(scores.getFirstTime().getHome().toString().concat("-").concat(String.valueOf(scores.getFirstTime().getAway())));
                        }
                        break;

                    case PERIOD_SECOND_HALF_TIME:

                        String mCurrentTimeStringS2;
                        Date   mCurrentDateS2 = Calendar.getInstance().getTime();
                        int    mCurrentTimeS2 = (int) ((mCurrentDateS2.getTime()-(datePeriod*1000L))/1000/60);
                        // Second-half minutes are offset by 45, so 10 minutes into the period
                        // shows "55'".
                        mCurrentTimeStringS2  = String.valueOf(mCurrentTimeS2+45).concat("'");
                        this.mTime.setText(mCurrentTimeStringS2);
                        this.mScore.setText(scores.getSecondHalfTime().getHome().toString().concat("-").concat(String.valueOf(scores.getSecondHalfTime().getAway())));
                        break;

                    case PERIOD_EXTRA_TIME:

                        String mCurrentTimeStringEx;
                        Date   mCurrentDateEx = Calendar.getInstance().getTime();
                        int    mCurrentTimeEx = (int) ((mCurrentDateEx.getTime()-(datePeriod*1000L))/1000/60);
                        // Extra time is offset by 90 from its own period start, so 5 minutes in
                        // shows "95'".
                        mCurrentTimeStringEx  = String.valueOf(mCurrentTimeEx+90).concat("'");
                        this.mTime.setText(mCurrentTimeStringEx);
                        this.mScore.setText(scores.getExtraTime().getHome().toString().concat("-").concat(String.valueOf(scores.getExtraTime().getAway())));
                        break;

                    case PERIOD_PENALTY:

                        String mCurrentTimeStringP;
                        Date   mCurrentDateP = Calendar.getInstance().getTime();
                        int    mCurrentTimeP = (int) ((mCurrentDateP.getTime()-(datePeriod*1000L))/1000/60);
                        // The penalty period uses the same +90 offset as extra time.
                        mCurrentTimeStringP  = String.valueOf(mCurrentTimeP+90).concat("'");
                        this.mTime.setText(mCurrentTimeStringP);
                        this.mScore.setText(scores.getPenalty().getHome().toString().concat("-").concat(String.valueOf(scores.getPenalty().getAway())));
                        break;

                    case PERIOD_END:

                        this.mTime.setText(getResources().getText(R.string.EVENT_TIME_END));
                        this.mScore.setText(scores.getFinalScore().getHome().toString().concat("-").concat(String.valueOf(scores.getFinalScore().getAway())));
                        break;
                }

                break;

            // Finished
            case FINISHED:

                this.mTime.setText(getResources().getText(R.string.EVENT_TIME_END));
                this.mScore.setText(scores.getFinalScore().getHome().toString().concat("-").concat(String.valueOf(scores.getFinalScore().getAway())));
                break;

            // States 4 to 11 show only a status text and empty the score line. A state matching no
            // case leaves both texts as they were.
            case DELAYED:

                this.mTime.setText(getResources().getText(R.string.EVENT_TIME_DELAYED));
                this.mScore.setText("");
                break;

            case ABORT_1:

                this.mTime.setText(getResources().getText(R.string.EVENT_TIME_ABORT1));
                this.mScore.setText("");
                break;

            case ABORT_2:

                this.mTime.setText(getResources().getText(R.string.EVENT_TIME_ABORT2));
                this.mScore.setText("");
                break;

            case INTERUPT:

                this.mTime.setText(getResources().getText(R.string.EVENT_TIME_INTERUPT));
                this.mScore.setText("");
                break;

            case ABORT:

                this.mTime.setText(getResources().getText(R.string.EVENT_TIME_ABORT));
                this.mScore.setText("");
                break;

            case CANCELED:

                this.mTime.setText(getResources().getText(R.string.EVENT_TIME_CANCELED));
                this.mScore.setText("");
                break;

            case WITHDRAW_1:

                this.mTime.setText(getResources().getText(R.string.EVENT_TIME_WITHDRAW1));
                this.mScore.setText("");
                break;

            case WITHDRAW_2:

                this.mTime.setText(getResources().getText(R.string.EVENT_TIME_WITHDRAW2));
                this.mScore.setText("");
                break;
        }
    }

    /**
     * Returns without effect until onCreateView has set the views, and while the fragment has no
     * activity, because getActivity() is needed to load the default icon for comparison.
     */
    public void updateFragment(boolean isAmbient) {

        if (mHomeLogo != null && getActivity() != null) {

            if (isAmbient) {

                try {

                    // Comparing constant states tells whether the logo is the default team icon.
                    // Only that icon is tinted white; a loaded logo keeps its colours.
                    if(mHomeLogo.getDrawable().getConstantState() != null && mHomeLogo.getDrawable().getConstantState().equals(ContextCompat.getDrawable(getActivity(), R.drawable.icon_team_default).getConstantState())) {

                        mHomeLogo.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }

                    if(mAwayLogo.getDrawable().getConstantState() != null && mAwayLogo.getDrawable().getConstantState().equals(ContextCompat.getDrawable(getActivity(), R.drawable.icon_team_default).getConstantState())) {

                        mAwayLogo.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                    }

                } catch (Exception e) {

                    // Any failure during the check, such as a logo with no drawable yet, is logged
                    // and passed over, so the text colours below are still applied.
                    Log.e("ZALVOTIX", "", e);
                }

                mHomeName.setTextColor(Color.WHITE);
                mAwayName.setTextColor(Color.WHITE);
                mScore.setTextColor   (Color.WHITE);

            } else {

                // Leaving ambient mode clears the filter on both logos, whether or not they were
                // tinted, and restores black text.
                mHomeLogo.clearColorFilter();
                mAwayLogo.clearColorFilter();

                mHomeName.setTextColor(Color.BLACK);
                mAwayName.setTextColor(Color.BLACK);
                mScore.setTextColor   (Color.BLACK);
            }
        }
    }
}
