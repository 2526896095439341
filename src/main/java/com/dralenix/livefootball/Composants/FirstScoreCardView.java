/*
 * Card that shows a title and a score line taken from the first of an event's previous events.
 */
package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.WebServices.Models.Event;

public class FirstScoreCardView extends CardView {

    private TextView tvTitle;
    private TextView tvScore;

    public FirstScoreCardView(@NonNull Context context) {
        super(context);
        init();
    }

    public FirstScoreCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FirstScoreCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All constructors inflate the same layout into this card and keep its two text views.
     */
    private void init() {
        inflate(getContext(), R.layout.first_score_view, this);
        tvTitle = findViewById(R.id.first_score_view_title_tv);
        tvScore = findViewById(R.id.first_score_view_first_score_tv);
    }

    /**
     * The previous events list must be non-empty, since get(0) is read directly. When that entry
     * has no scores, both text views keep their current text.
     */
    public void setData(Event event) {
        if(null != event.getPreviousEventsList().get(0).getScores()) {
            // Adds " : " after the localized first-score label.
            tvTitle.setText(getResources().getString(R.string.EVENT_FIRST_SCORE) + " : ");
            String homeTeam = event.getHomeTeam().getName();
            String awayTeam = event.getAwayTeam().getName();
            String homeGoal = String.valueOf(event.getPreviousEventsList().get(0).getScores().getFinalScore().getHome());
            String awayGoal = String.valueOf(event.getPreviousEventsList().get(0).getScores().getFinalScore().getAway());

            tvScore.setText(awayTeam + " " + homeGoal + "-" + awayGoal + " " + homeTeam);
        }
    }
}
