/*
 * A custom view that shows one player's shirt number, name, substitution arrow and card marker on
 * the pitch view. Every constructor inflates the same layout into itself and then lets RoboGuice
 * fill the annotated fields, so setPlayer relies on construction having run outside edit mode.
 * setPlayer resets the markers, shows those that apply, and colors the number badge from the shirt
 * colors or with a white-on-gray fallback.
 */
package com.dralenix.livefootball.event.composition;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.data.ShirtColor;
import com.dralenix.livefootball.structure.data.composition.CompositionPlayer;
import com.dralenix.livefootball.structure.soccer.data.composition.CompositionPlayerSoccer;
import com.dralenix.livefootball.utils.ColorUtils;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class EventCompoFieldPlayer extends LinearLayout {

    /**
     * These fields are filled by RoboGuice view injection from the inflated layout; they stay null
     * in the layout editor, where injection is skipped.
     */
    @InjectView(R.id.event_detail_compo_field_player_number)
    private TextView mNumberTV;

    @InjectView(R.id.event_detail_compo_field_player_name)
    private TextView mNameTV;

    @InjectView(R.id.event_detail_compo_field_player_in)
    private View mPlayerInV;

    @InjectView(R.id.event_detail_compo_field_player_out)
    private View mPlayerOutV;

    @InjectView(R.id.event_detail_compo_field_player_yellow_card)
    private View mYellowCard;

    @InjectView(R.id.event_detail_compo_field_player_red_card)
    private View mRedCard;

    @InjectView(R.id.event_detail_compo_field_player_double_yellow_card)
    private View mDoubleYellowCard;

    public EventCompoFieldPlayer(Context context) {
        super(context);
        init(context);
    }

    public EventCompoFieldPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EventCompoFieldPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public EventCompoFieldPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflates first so the ids named by the field annotations exist as children when the view
        // members are injected.
        inflate(context, R.layout.event_detail_compo_field_player, this);

        // isInEditMode is true in the layout editor preview, so the preview renders the inflated
        // layout without any injection.
        if (!isInEditMode()) {
            RoboGuice.getInjector(context).injectMembers(this);
            RoboGuice.getInjector(context).injectViewMembers(this);
        }
    }

    public void setPlayer(CompositionPlayerSoccer p, ShirtColor shirtColor) {

        // All markers are hidden first so a view bound a second time does not keep markers from
        // the previous player.
        mPlayerInV.setVisibility(GONE);
        mPlayerOutV.setVisibility(GONE);
        mYellowCard.setVisibility(GONE);
        mRedCard.setVisibility(GONE);
        mDoubleYellowCard.setVisibility(GONE);

        // Name and number are only written when present, so a missing value leaves whatever text
        // the view already held.
        if (p != null) {
            if (p.getPeople() != null && p.getPeople().getName() != null) {
                String name = p.getPeople().getName();
                mNameTV.setText(name);
            }
            if (p.getNumber() != null) {
                mNumberTV.setText(String.valueOf(p.getNumber()));
            }
            // IN and OUT are exclusive; any other movement leaves both arrows hidden.
            if (p.getMovement() == CompositionPlayer.Movement.IN) {
                mPlayerInV.setVisibility(VISIBLE);
            } else if (p.getMovement() == CompositionPlayer.Movement.OUT) {
                mPlayerOutV.setVisibility(VISIBLE);
            }
            if (p.getCard() != null) {
                // At most one card marker is shown; a card value outside these three cases leaves
                // all of them hidden.
                switch (p.getCard()) {
                    case YELLOW:
                        mYellowCard.setVisibility(VISIBLE);
                        break;
                    case RED:
                        mRedCard.setVisibility(VISIBLE);
                        break;
                    case DOUBLE_YELLOW:
                        mDoubleYellowCard.setVisibility(VISIBLE);
                        break;
                }
            }
        }

        if (shirtColor != null && shirtColor.getNumberColor() != null && shirtColor.getShirtColor() != null) {
            mNumberTV.setTextColor(ColorUtils.parseColor(shirtColor.getNumberColor()));
            // mutate gives this badge its own drawable state so recoloring it does not change
            // other badges that share the same background resource; the layer with the background
            // id is the shape that takes the shirt color.
            LayerDrawable layerDrawable = (LayerDrawable) mNumberTV.getBackground().mutate();
            GradientDrawable drawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.compo_field_player_background);
            drawable.setColor(ColorUtils.parseColor(shirtColor.getShirtColor()));
        } else {
            // Without both a number color and a shirt color, the badge falls back to white text on
            // a gray shape.
            mNumberTV.setTextColor(Color.WHITE);
            LayerDrawable layerDrawable = (LayerDrawable) mNumberTV.getBackground().mutate();
            GradientDrawable drawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.compo_field_player_background);
            drawable.setColor(Color.GRAY);
        }
    }

}
