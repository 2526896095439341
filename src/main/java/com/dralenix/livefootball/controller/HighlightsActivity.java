/*
 * Lists a match's goals and cards on a watch screen. onCreate takes the match from the bundle that
 * HighlightFragment forwards, keeps only four event types and adds one inflated row for each kept
 * event, in list order. createHighlightsCell fills each row with an icon for the event type, the
 * minute, and the player's name followed by his team.
 */
package com.dralenix.livefootball.controller;

import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.model.Highlights;
import com.dralenix.livefootball.model.WSMatch;

import java.util.ArrayList;

public class HighlightsActivity extends WearableActivity {

    /**
     * Set in onCreate before any row is built, because createHighlightsCell reads the home and
     * away teams from it.
     */
    private WSMatch matchData;

    private LayoutInflater mInflater = null;

    /**
     * Event type codes as returned by Highlights.getType(). Only these four produce a row; any
     * other code is skipped.
     */
    private final int TYPE_GOAL             = 1;
    private final int TYPE_YELLOW_CARD      = 2;
    private final int TYPE_RED_CARD         = 3;
    private final int TYPE_DOUBLE_YELLOW_CARD = 5;


    private final int SUBTYPE_HEAD          = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highlights);

        mInflater = LayoutInflater.from(this);

        // The match sits one level down, because HighlightFragment puts its whole arguments bundle
        // under this key.
        Bundle bundle = this.getIntent().getBundleExtra("bundle_highlights");
        matchData = bundle.getParcelable("matchData");

        if(matchData != null) {
            ArrayList<Highlights> objetSitesJSONListe = matchData.getHighlights();

            LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.container);

            for (int i = 0; i< objetSitesJSONListe.size(); i++) {


                if(objetSitesJSONListe.get(i).getType() == TYPE_GOAL           ||
                        objetSitesJSONListe.get(i).getType() == TYPE_YELLOW_CARD     ||
                        objetSitesJSONListe.get(i).getType() == TYPE_RED_CARD        ||
                        objetSitesJSONListe.get(i).getType() == TYPE_DOUBLE_YELLOW_CARD) {
                        mLinearLayout.addView(createHighlightsCell(objetSitesJSONListe.get(i),  mLinearLayout));
                }
            }
        }
    }

    private LinearLayout createHighlightsCell(Highlights objetSite, LinearLayout mLinearLayout) {

        // The container is passed as parent only to get its layout params. attachToRoot is false
        // because onCreate adds the row itself.
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.cell_highlights, mLinearLayout, false);

        ImageView homeTeamLogo = layout.findViewById(R.id.highlights_icon);
        TextView minutes = layout.findViewById(R.id.highlights_time);
        TextView playerName = layout.findViewById(R.id.highlights_player);

        switch (objetSite.getType()){

            case TYPE_GOAL:

                homeTeamLogo.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_highlights_goals));
                break;

            case TYPE_YELLOW_CARD:

                homeTeamLogo.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_highlights_yc));
                break;

            case TYPE_RED_CARD:

                homeTeamLogo.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_highlights_rd));
                break;

            // A double yellow reuses the single yellow card icon.
            case TYPE_DOUBLE_YELLOW_CARD:

                homeTeamLogo.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_highlights_yc));
                break;

            default:
                break;
        }

        // The minute gets a trailing apostrophe, so 67 is shown as "67'".
        minutes.setText(String.valueOf(objetSite.getMinutes()).concat("'"));

        String name = objetSite.getPlayer().getName();
        // The event's team id decides which side's name is added in parentheses. If it matches
        // neither team, the player name is shown on its own.
        if(objetSite.getTeam() == matchData.getHomeTeam().getId()){
            name = name + " (" + matchData.getHomeTeam().getName() + ")";
        }else if(objetSite.getTeam() == matchData.getAwayTeam().getId()){
            name = name + " (" + matchData.getAwayTeam().getName() + ")";
        }

        playerName.setText(name);

        return layout;
    }
}
