/*
 * Card view that shows one soccer event's first-score line. Each constructor inflates the layout
 * and binds its two text views. setData then fills the title from a string resource and builds the
 * score line from the event's first previous event.
 */
package com.dralenix.livefootball.utils;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.PreviousEvents;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;

public class FirstScoreCardView extends CardView {


    /**
     *
     * VIEW
     *
     */

    private TextView tvTitle;
    private TextView tvScore;

    /**
    *
     * DATA
    *
    */

    private EventSoccer mEvent;


    /**
     *
     * CONSTRUCTOR
     *
     */

    public FirstScoreCardView(Context context) {
        super(context);
        init();
    }

    public FirstScoreCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FirstScoreCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    /**
     * Inflates the layout into this card before looking up the two text views, because
     * findViewById finds them only once they are attached; setData relies on both fields being set
     * here.
     */
    private void init() {

        //inflate view
        inflate(getContext(), R.layout.first_score_view, this);

        //init views
        tvTitle = (TextView)findViewById(R.id.first_score_view_title_tv);
        tvScore = (TextView)findViewById(R.id.first_score_view_first_score_tv);

    }

    /*
    *
     * INSERT DATA
     */

    public void setData(EventSoccer event){
        // Needs both teams and at least one previous event; element 0 must be a PreviousEvents,
        // since it is cast without a check.
        mEvent = event;
        String title = getResources().getString(R.string.EVENT_FIRST_SCORE);
        tvTitle.setText(title + " : ");

        String scoreHome = "";
        String scoreAway = "";
        String name = "";
        String home = "";
        String away = "";

        name = mEvent.getHomeTeam().getName();

        home = name;


        name = mEvent.getAwayTeam().getName();

        away = name;


        // first leg score, as seen from that match's home team
        scoreHome = String.valueOf(((PreviousEvents) mEvent.getPreviousEvent().get(0)).getScoreFinal().getScoreHomeTeam());

        scoreAway = String.valueOf(((PreviousEvents) mEvent.getPreviousEvent().get(0)).getScoreFinal().getScoreAwayTeam());



        // The current away name goes beside scoreHome and the current home name beside scoreAway:
        // with home A, away B and stored scores 2 and 1, the text reads "B 2-1 A".
        tvScore.setText(away + " " +  scoreHome + "-" + scoreAway + " " + home);


    }


}
