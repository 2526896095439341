/*
 * Builds one row of a team's player list, showing the shirt number, name, country flag, injury
 * marker, an optional picture and one value picked by the active filter. The full constructor
 * inflates the layout, binds the views and fills them. The number and its shirt colouring are
 * always set; name, flag, picture, filter value and tap handling are set only when the TeamPlayer
 * carries a player. The filter name is compared with localized string resources to choose the
 * value. Stat values come from the player's stat map, keyed by the competition id as a string.
 */
package com.dralenix.livefootball.Navigation.Card.Team.playerlist;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ColorUtils;
import com.dralenix.livefootball.Utils.ImageHelper;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.ShirtColor;
import com.dralenix.livefootball.WebServices.Models.StatCats;
import com.dralenix.livefootball.WebServices.Models.StatList;
import com.dralenix.livefootball.WebServices.Models.TeamPlayer;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TeamPlayerListCell extends LinearLayout {

    private TextView mNumberTV;
    private TextView mNameTV;
    private TextView mCountryNameTV;
    private View mInjuredV;
    private ImageView mCountryFlagIV;
    private ImageView mPlayerPictureIV;
    private TextView mFilterValueTV;
    /**
     * Read only inside the click lambdas set by the full constructor.
     */
    private TeamPlayerListFragment.PlayerClick mListener;

    /**
     * The three standard view constructors only inflate the layout and leave every view field
     * null, so the private display methods must only run on cells built by the full constructor.
     */
    public TeamPlayerListCell(Context context) {
        super(context);
        Tracker.log("TeamPlayerListCell");
        inflate(context, R.layout.team_playerlist_cell, this);
    }

    public TeamPlayerListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        Tracker.log("TeamPlayerListCell");
        inflate(context, R.layout.team_playerlist_cell, this);
    }

    public TeamPlayerListCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Tracker.log("TeamPlayerListCell");
        inflate(context, R.layout.team_playerlist_cell, this);
    }

    public TeamPlayerListCell(Context context, TeamPlayer teamPlayer,
                              ShirtColor shirt, boolean displayGoalkeeper,
                              TeamPlayerListFragment.PlayerClick listener,
                              boolean displayPicture, String filterName,
                              int idCompetition) {
        super(context);
        Tracker.log("TeamPlayerListCell");

        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // findViewById calls below must come after it.
        inflate(context, R.layout.team_playerlist_cell, this);

        mNumberTV = (TextView) findViewById(R.id.team_playerlist_cell_number);
        mNameTV = (TextView) findViewById(R.id.team_playerlist_cell_name);
        mCountryNameTV = (TextView) findViewById(R.id.team_playerlist_cell_country_name);
        mInjuredV = (View) findViewById(R.id.team_playerlist_cell_injured);
        mCountryFlagIV = (ImageView) findViewById(R.id.team_playerlist_cell_country_flag);
        mPlayerPictureIV = findViewById(R.id.team_playerlist_cell_player_picture);
        mFilterValueTV = findViewById(R.id.team_playerlist_cell_filters_value);

        mListener = listener;

        // Runs before the player check, so teamPlayer itself must be non-null even when it has no
        // player.
        displayNumber(teamPlayer);

        if (teamPlayer.getPlayer() == null) {
            // prevent error
        } else {
            // Only a player whose getDetails() is 1 opens the player on tap. For any other value,
            // a tap calls the listener's onError instead, so listener must be non-null whenever a
            // player is present.
            if (teamPlayer.getPlayer().getDetails() == 1) {
                setOnClickListener((View v) -> mListener.onPlayerClick(teamPlayer.getPlayer().getId()));
            } else {
                setOnClickListener((View v) -> mListener.onError());
            }
            displayNameAndFlag(teamPlayer);
            displayPicture(teamPlayer, displayPicture);
            filters(filterName, teamPlayer, idCompetition);
        }
        // Runs whether or not a player is present, so rows without a player still get shirt
        // colours.
        colorNumber(shirt);
    }

    /**
     * A null shirt, or a null colour inside it, leaves the layout's default colours. The number's
     * background must be a LayerDrawable whose compo_field_player_background layer is a
     * GradientDrawable, or the casts fail.
     */
    private void colorNumber(ShirtColor shirt) {
        if (shirt != null) {
            if (shirt.getNumberColor() != null) {
                mNumberTV.setTextColor(ColorUtils.parseColor(shirt.getNumberColor()));
            }

            if (shirt.getShirtColor() != null) {
                GradientDrawable numberCircle = (GradientDrawable)
                        ((LayerDrawable) mNumberTV.getBackground())
                                .findDrawableByLayerId(R.id.compo_field_player_background);
                numberCircle.setColor(ColorUtils.parseColor(shirt.getShirtColor()));
            }
        }
    }

    private void displayNumber(TeamPlayer teamPlayer) {
        // A missing number shows "-", and number 7 shows "7".
        if (teamPlayer.getNumber() == null) {
            mNumberTV.setText("-");
        } else {
            mNumberTV.setText(String.valueOf(teamPlayer.getNumber()));
        }
    }

    private void displayNameAndFlag(TeamPlayer teamPlayer) {
        // Falls back to getName() when the full name is null or the empty string.
        if (teamPlayer.getPlayer().getNameFullName() == null || teamPlayer.getPlayer().getNameFullName().equals("")) {
            mNameTV.setText(teamPlayer.getPlayer().getName());
        } else {
            mNameTV.setText(teamPlayer.getPlayer().getNameFullName());
        }

        // The marker shows whenever getMissing() is non-null, whatever it contains.
        mInjuredV.setVisibility((teamPlayer.getPlayer().getMissing() != null) ? View.VISIBLE : View.GONE);
        // A null country leaves both the country name and the flag as the layout set them. A
        // failed flag load shows icon_country_default instead.
        if (teamPlayer.getPlayer().getCountry() != null) {
            mCountryNameTV.setText(teamPlayer.getPlayer().getCountry().getName());
            Picasso.get().load("http://cdn.example/meas/logos/pays_rectangle/" + teamPlayer.getPlayer().getCountry().getImageURL() + LiveFootball.DENSITY + ".png")
                    .error(R.drawable.icon_country_default).into(mCountryFlagIV);
        }

    }

    private void displayPicture(TeamPlayer teamPlayer, boolean displayPicture) {
        // When pictures are off, the view is removed from layout with GONE. When they are on but
        // no image name is known, the default player drawable is shown.
        if (displayPicture) {
            if (teamPlayer.getPlayer().getImageName() != null) {
                Picasso.get().load(ImageHelper.createPlayerImage(teamPlayer.getPlayer().getImageName())).into(mPlayerPictureIV);
            } else {
                mPlayerPictureIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_player));
            }
        } else {
            mPlayerPictureIV.setVisibility(GONE);
        }
    }


    /**
     * Each check is independent, and a filter name that matches none of the resource strings
     * leaves the filter value as the layout set it. The name filter overwrites the name written by
     * displayNameAndFlag, so this call must stay after it.
     */
    private void filters(String filterName, TeamPlayer teamPlayer, int idCompetition) {
        if (filterName != null) {
            if (filterName.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_AGE))) {
                mFilterValueTV.setText(teamPlayer.getPlayer().getAge() + " " + getResources().getString(R.string.PLAYER_AGE_INDIC));
            }
            if (filterName.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_ASSIST))) {
                displayNbAssists(teamPlayer, idCompetition);
            }
            if (filterName.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILER_GAMETIME))) {
                displayGameTime(teamPlayer, idCompetition);
            }
            if (filterName.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_GOALS))) {
                displayGoals(teamPlayer, idCompetition);
            }
            if (filterName.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_NAME))) {
                displayName(teamPlayer);
            }
        }
    }

    private void displayName(TeamPlayer teamPlayer) {
        mNameTV.setText(teamPlayer.getPlayer().getFirstName() + " " + teamPlayer.getPlayer().getLastName());
    }


    /**
     * Looks up the stat categories under String.valueOf(idCompetition), so competition 12 reads
     * key "12". A null map, missing key or empty list shows "0".
     */
    private void displayNbAssists(TeamPlayer teamPlayer, int idCompetition) {
        List<StatCats> statcats = null;

        if (teamPlayer.getPlayer().getMapStats() != null) {
            statcats = teamPlayer.getPlayer().getMapStats().get(String.valueOf(idCompetition));
        }

        if (statcats == null || statcats.isEmpty()) {
            mFilterValueTV.setText("0");
        } else {
            // Look through all stat_cats
            for (StatCats cats : statcats) {
                // Display assists
                if (cats.getCode().equals("buts")) {
                    for (StatList list : cats.getStatList()) {
                        if (list.getCode().equals("nb_passes")) {
                            // The value is parsed as a float and rounded to the nearest integer,
                            // so "3.6" shows "4". A non-numeric value throws NumberFormatException
                            // out of the constructor.
                            mFilterValueTV.setText(String.valueOf(Math.round(Float.valueOf(list.getValue()))));
                            return;
                        } else {
                            mFilterValueTV.setText("0");
                        }
                    }
                    return;
                } else {
                    mFilterValueTV.setText("0");
                }
            }
        }
    }

    /**
     * Same lookup and scan as displayNbAssists, but it reads "temps_jeu" from the first "matchs"
     * category.
     */
    private void displayGameTime(TeamPlayer teamPlayer, int idCompetition) {
        List<StatCats> statcats = null;

        if (teamPlayer.getPlayer().getMapStats() != null) {
            statcats = teamPlayer.getPlayer().getMapStats().get(String.valueOf(idCompetition));
        }

        if (statcats == null || statcats.isEmpty()) {
            // No stat categories for this competition
            mFilterValueTV.setText("0");
        } else {
            // Look through all stat_cats
            for (StatCats cats : statcats) {
                // Display time game
                if (cats.getCode().equals("matchs")) {
                    for (StatList list : cats.getStatList()) {
                        if (list.getCode().equals("temps_jeu")) {
                            mFilterValueTV.setText(String.valueOf(Math.round(Float.valueOf(list.getValue()))));
                            return;
                        } else {
                            mFilterValueTV.setText("0");
                        }
                    }
                    return;
                } else {
                    mFilterValueTV.setText("0");
                }
            }
        }
    }

    /**
     * Same lookup and scan as displayNbAssists, but it reads "nb_buts" from the first "buts"
     * category.
     */
    private void displayGoals(TeamPlayer teamPlayer, int idCompetition) {
        List<StatCats> statcats = null;

        if (teamPlayer.getPlayer().getMapStats() != null) {
            statcats = teamPlayer.getPlayer().getMapStats().get(String.valueOf(idCompetition));
        }

        if (statcats == null || statcats.isEmpty()) {
            // No stat categories for this competition
            mFilterValueTV.setText("0");
        } else {
            // Look through all stat_cats
            for (StatCats cats : statcats) {
                // Display goals
                if (cats.getCode().equals("buts")) {
                    for (StatList list : cats.getStatList()) {
                        if (list.getCode().equals("nb_buts")) {
                            mFilterValueTV.setText(String.valueOf(Math.round(Float.valueOf(list.getValue()))));
                            return;
                        } else {
                            mFilterValueTV.setText("0");
                        }
                    }
                    return;
                } else {
                    mFilterValueTV.setText("0");
                }
            }
        }
    }
}
