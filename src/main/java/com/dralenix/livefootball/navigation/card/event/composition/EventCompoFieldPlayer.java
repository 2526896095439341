/*
 * Shows a single player marker on the lineup pitch: the shirt number in a coloured badge, the
 * name, and optional icons for substitution in or out and for a yellow, red or double-yellow card.
 * Every constructor inflates the same layout and caches its child views, after which setPlayer can
 * be called repeatedly to rebind the marker. setPlayer first hides all icons, then shows only
 * those the player data calls for. Finally it colours the number badge from the team's shirt
 * colours, or gray when they are missing.
 */
package com.dralenix.livefootball.Navigation.Card.Event.composition;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ColorUtils;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.CompositionPlayer;
import com.dralenix.livefootball.WebServices.Models.ShirtColor;

public class EventCompoFieldPlayer extends LinearLayout {
    /**
     * Child views cached by init; setPlayer relies on them being non-null, so the inflated layout
     * must contain every id looked up there.
     */
    private View mPlayerInV;
    private View mPlayerOutV;
    private View mYellowCard;
    private View mRedCard;
    private View mDoubleYellowCard;
    private TextView mNumberTV;
    private TextView mNameTV;


    /**
     * All four constructors log and call init, so inflation happens whether the view is created in
     * code or from XML.
     */
    public EventCompoFieldPlayer(final Context context) {
        super(context);
        Tracker.log("EventCompoFieldPlayer");
        init(context);
    }

    public EventCompoFieldPlayer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        Tracker.log("EventCompoFieldPlayer");
        init(context);
    }

    public EventCompoFieldPlayer(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        Tracker.log("EventCompoFieldPlayer");
        init(context);
    }

    public EventCompoFieldPlayer(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Tracker.log("EventCompoFieldPlayer");
        init(context);
    }

    /**
     * Init
     * @param context context
     */
    private void init(final Context context) {
        // Je récupère le layout complet
        inflate(context, R.layout.event_detail_compo_field_player, this);
        // inflate attaches the layout to this view, so these lookups search the just-inflated
        // children.
        mNumberTV = findViewById(R.id.event_detail_compo_field_player_number);
        mNameTV = findViewById(R.id.event_detail_compo_field_player_name);
        mPlayerInV = findViewById(R.id.event_detail_compo_field_player_in);
        mPlayerOutV = findViewById(R.id.event_detail_compo_field_player_out);
        mYellowCard = findViewById(R.id.event_detail_compo_field_player_yellow_card);
        mRedCard = findViewById(R.id.event_detail_compo_field_player_red_card);
        mDoubleYellowCard = findViewById(R.id.event_detail_compo_field_player_double_yellow_card);
    }

    /**
     * Set player info
     * @param compositionPlayer compositionPlayer
     * @param shirtColor shirt color
     */
    public void setPlayer(final CompositionPlayer compositionPlayer, final ShirtColor shirtColor) {
        // All indicators are reset first, so a rebound marker never keeps icons from the previous
        // player.
        mPlayerInV.setVisibility(GONE);
        mPlayerOutV.setVisibility(GONE);
        mYellowCard.setVisibility(GONE);
        mRedCard.setVisibility(GONE);
        mDoubleYellowCard.setVisibility(GONE);

        // Je déclare le joueur dans la zone
        if (compositionPlayer != null) {
            // Je déclare le nom du joueur
            if (compositionPlayer.getPlayer() != null && compositionPlayer.getPlayer().getName() != null) {
                // Name and number are only written when present; when absent, the TextView keeps
                // whatever text it had before.
                final String playerName = compositionPlayer.getPlayer().getName();
                mNameTV.setText(playerName);
            }
            if (compositionPlayer.getNumber() != null) {
                mNumberTV.setText(String.valueOf(compositionPlayer.getNumber()));
            }

            // IN / OUT
            if (compositionPlayer.getMovement() == CompositionPlayer.Movement.IN) {
                // Movement shows at most one of the in or out icons; any other value leaves both
                // hidden.
                mPlayerInV.setVisibility(VISIBLE);
            }
            else if (compositionPlayer.getMovement() == CompositionPlayer.Movement.OUT) {
                mPlayerOutV.setVisibility(VISIBLE);
            }
            // CARD
            if (compositionPlayer.getCard() != null) {
                // At most one card icon is shown; a card value outside these three leaves all of
                // them hidden.
                switch (compositionPlayer.getCard()) {
                    case YELLOW:
                        mYellowCard.setVisibility(VISIBLE);
                        break;
                    case RED:
                        mRedCard.setVisibility(VISIBLE);
                        break;
                    case DOUBLE_YELLOW:
                        mDoubleYellowCard.setVisibility(VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
        // Couleur du joueur
        if (shirtColor != null && shirtColor.getNumberColor() != null && shirtColor.getShirtColor() != null) {
            // Custom colours apply only when both the number and shirt colours are present;
            // ColorUtils parses them.
            mNumberTV.setTextColor(ColorUtils.parseColor(shirtColor.getNumberColor()));

            // mutate gives this view its own drawable state, so recolouring does not spread to
            // other views sharing the background. The background must be a LayerDrawable holding a
            // GradientDrawable under compo_field_player_background, or the casts throw.
            final LayerDrawable layerDrawable = (LayerDrawable) mNumberTV.getBackground().mutate();
            final GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.compo_field_player_background);
            gradientDrawable.setColor(ColorUtils.parseColor(shirtColor.getShirtColor()));
        } else {
            // Fallback badge: white number on a gray fill.
            mNumberTV.setTextColor(Color.WHITE);

            final LayerDrawable layerDrawable = (LayerDrawable) mNumberTV.getBackground().mutate();
            final GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.compo_field_player_background);
            gradientDrawable.setColor(Color.GRAY);
        }
    }
}
