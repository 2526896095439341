/*
 * Adapts a list of lineup entries into rows for one team's player list, home or away. Each row
 * shows a shirt number badge, the name with an optional card icon, a substitute name, the movement
 * minute and a status icon. getView reads the entry at the requested position from the list passed
 * in and inflates the side-specific row. It colours the badge with goalkeeper or outfield shirt
 * colours, using gray if colours are missing or fail, and routes clicks to the shared PlayerClick
 * listener. Type decides both the row layout and which side of the name holds the card icon and
 * its padding.
 */
package com.dralenix.livefootball.Navigation.Card.Event.composition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ColorUtils;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.CompositionPlayer;
import com.dralenix.livefootball.WebServices.Models.Player;
import com.dralenix.livefootball.WebServices.Models.ShirtColor;

import java.util.List;

/**
 * InflateParams is suppressed because getView inflates rows with a null parent.
 */
@SuppressLint("InflateParams")
public class EventCompoPlayerAdapter extends ArrayAdapter<CompositionPlayer> {
    /**
     * shirtColor styles outfield players and shirtGoalColor the goalkeeper; either may be null,
     * which selects the gray fallback.
     */
    private final ShirtColor shirtColor;
    private final ShirtColor shirtGoalColor;
    private final EventCompoFragment.PlayerClick listener;
    /**
     * The same list handed to ArrayAdapter; getView indexes it directly by position.
     */
    private final List<CompositionPlayer> list;
    private final Context context;
    private final Type type;

    /**
     * Constructor
     * @param context context
     * @param resource int resource
     * @param objects list objects
     * @param type type
     * @param shirtColor shirt color
     * @param shirtGoalColor shirt color
     * @param listener listener
     */
    public EventCompoPlayerAdapter(final Context context, final int resource, final List<CompositionPlayer> objects, final Type type, final ShirtColor shirtColor, final ShirtColor shirtGoalColor, final EventCompoFragment.PlayerClick listener) {
        super(context, resource, objects);
        Tracker.log("EventCompoPlayerAdapter");
        this.context = context;
        this.list = objects;
        this.type = type;
        this.shirtColor = shirtColor;
        this.shirtGoalColor = shirtGoalColor;
        this.listener = listener;
    }


    /**
     * Get View
     * @param position position
     * @param convertView convert view
     * @param parent parent
     * @return view
     */
    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Without an inflater, the given convertView is returned untouched, and it may be null.
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            return convertView;
        }
        // A fresh row is inflated on every call, replacing the recycled convertView, so no text,
        // icon or colour from an earlier position carries over.
        switch (type) {
            case HOME:
                convertView = layoutInflater.inflate(R.layout.event_detail_compo_cell_player_home, null);
                break;
            case AWAY:
                convertView = layoutInflater.inflate(R.layout.event_detail_compo_cell_player_away, null);
                break;
            default:
                break;
        }

        final ImageView mPlayerIconIV = convertView.findViewById(R.id.event_detail_compo_cell_player_icon);
        final TextView mPlayerNumberTV = convertView.findViewById(R.id.event_detail_compo_cell_player_number);
        final TextView mPlayerNameTV = convertView.findViewById(R.id.event_detail_compo_cell_player_name);
        final TextView mMinuteMovementTV = convertView.findViewById(R.id.event_detail_compo_cell_player_movement_minute);
        final TextView mSubstitutePlayerNameTV = convertView.findViewById(R.id.event_detail_compo_cell_substitute_player_name);
        final View mSubstitutePlayerIconV = convertView.findViewById(R.id.event_detail_compo_cell_substitute_player_icon);

        final CompositionPlayer compositionPlayer = list.get(position);

        // movement
        if (compositionPlayer.getMovementMinute() != null) {
            // The minute gets a trailing apostrophe, so 67 shows as 67'; with no minute, the
            // layout's own text stays.
            mMinuteMovementTV.setText(compositionPlayer.getMovementMinute() + "'");
        }
        // Density converts one dp to pixels for the badge stroke; the int cast truncates, so
        // density 2.75 gives a 2 px stroke and any density below 1 gives 0.
        final float scale = context.getResources().getDisplayMetrics().density;



        // Any exception while colouring, such as a failed colour parse or an unexpected background
        // type, falls through to the gray fallback in the catch block.
        try {
            // Couleur
            if (compositionPlayer.getRole() != null && compositionPlayer.getRole().equals(context.getResources().getString(R.string.GOALKEEPER))) {
                // A player is a goalkeeper when its role equals the GOALKEEPER string resource;
                // goalkeeper colours are used only when both the number and shirt colours are set.
                if (shirtGoalColor != null && shirtGoalColor.getNumberColor() != null && shirtGoalColor.getShirtColor() != null) {
                    mPlayerNumberTV.setTextColor(ColorUtils.parseColor(shirtGoalColor.getNumberColor()));

                    // mutate keeps this row's recolouring out of the drawable state shared with
                    // other rows; the stroke below outlines the badge in the number colour.
                    final LayerDrawable layerDrawable = (LayerDrawable) mPlayerNumberTV.getBackground().mutate();
                    final GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.compo_field_player_background);
                    gradientDrawable.setColor(ColorUtils.parseColor(shirtGoalColor.getShirtColor()));

                    //Taille du rond
                    gradientDrawable.setStroke((int) scale, ColorUtils.parseColor(shirtGoalColor.getNumberColor()));
                } else {
                    mPlayerNumberTV.setTextColor(Color.WHITE);

                    final LayerDrawable layerDrawable = (LayerDrawable) mPlayerNumberTV.getBackground().mutate();
                    final GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.compo_field_player_background);
                    gradientDrawable.setColor(Color.GRAY);

                    //Taille du rond
                    gradientDrawable.setStroke((int) scale, ColorUtils.parseColor(Color.WHITE));
                }

            }
            else {
                // Outfield players use the team shirt colours under the same rule that both
                // colours must be present.
                if (shirtColor != null && shirtColor.getNumberColor() != null && shirtColor.getShirtColor() != null) {
                    mPlayerNumberTV.setTextColor(ColorUtils.parseColor(shirtColor.getNumberColor()));

                    final LayerDrawable layerDrawable = (LayerDrawable) mPlayerNumberTV.getBackground().mutate();
                    final GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.compo_field_player_background);
                    gradientDrawable.setColor(ColorUtils.parseColor(shirtColor.getShirtColor()));

                    //Taille du rond
                    gradientDrawable.setStroke((int) scale, ColorUtils.parseColor(shirtColor.getNumberColor()));
                } else {
                    mPlayerNumberTV.setTextColor(Color.WHITE);

                    final LayerDrawable layerDrawable = (LayerDrawable) mPlayerNumberTV.getBackground().mutate();
                    final GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.compo_field_player_background);
                    gradientDrawable.setColor(Color.GRAY);

                    //Taille du rond
                    gradientDrawable.setStroke((int) scale, ColorUtils.parseColor(Color.WHITE));
                }
            }


        }
        catch (Exception e) {
            // log
            FirebaseCrashlytics.getInstance().log("role : " + compositionPlayer.getRole());
            // The role is logged before the exception, so the report shows which entry failed.
            FirebaseCrashlytics.getInstance().recordException(e);
            // Same gray badge as the no-colour branches: white number, gray fill, one-dp white
            // outline.
            mPlayerNumberTV.setTextColor(Color.WHITE);

            final LayerDrawable layerDrawable = (LayerDrawable) mPlayerNumberTV.getBackground().mutate();
            final GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.compo_field_player_background);
            gradientDrawable.setColor(Color.GRAY);

            //Taille du rond
            gradientDrawable.setStroke((int) scale, ColorUtils.parseColor(Color.WHITE));
        }

        // Click
        final Player player = compositionPlayer.getPlayer();
        // Unlike the pitch markers, any entry with a player triggers onPlayerClick without
        // checking a details flag. An entry without a player reports onError, and a null listener
        // ignores clicks.
        convertView.setOnClickListener(view -> {
            if (listener != null) {
                if (player != null) {
                    listener.onPlayerClick(player.getId());
                } else {
                    listener.onError();
                }
            }
        });

        // Je déclare le nom du joueur
        String playerName = player != null ? player.getName() : "";
        // Two spaces pad the name on the side where the card icon will sit, left for home and
        // right for away, separating the text from the icon.
        if (compositionPlayer.getCard() != null && compositionPlayer.getCard() != CompositionPlayer.Card.NONE) {
            if (type == Type.HOME) {
                playerName = "  " + playerName;
            } else {
                playerName = playerName + "  ";
            }
        }

        // Remplaçant
        final Player subPlayer = compositionPlayer.getSubPlayer();
        // The substitute name and icon are shown together or hidden together.
        if (subPlayer != null) {
            mSubstitutePlayerNameTV.setText(subPlayer.getName());
            mSubstitutePlayerNameTV.setVisibility(View.VISIBLE);
            mSubstitutePlayerIconV.setVisibility(View.VISIBLE);
        } else {
            mSubstitutePlayerNameTV.setVisibility(View.GONE);
            mSubstitutePlayerIconV.setVisibility(View.GONE);
        }

        if (compositionPlayer.getCard() != null && compositionPlayer.getCard() != CompositionPlayer.Card.NONE) {
            Drawable drawableCard;
            // Only YELLOW gets the yellow icon; every other card except NONE, including
            // DOUBLE_YELLOW, shows the red icon.
            if (compositionPlayer.getCard() == CompositionPlayer.Card.YELLOW) {
                drawableCard = ContextCompat.getDrawable(getContext(), R.drawable.compo_icon_yellow_card);
            } else {
                drawableCard = ContextCompat.getDrawable(getContext(), R.drawable.compo_icon_red_card);
            }
            if (drawableCard != null) {
                // setCompoundDrawables draws a drawable within its existing bounds, so they are
                // first set from the card dimension resources; a drawable without bounds would not
                // appear.
                final int sizeWidth = context.getResources().getDimensionPixelSize(R.dimen.compo_card_width);
                final int sizeHeight = context.getResources().getDimensionPixelSize(R.dimen.compo_card_height);
                drawableCard.setBounds(0,0,sizeWidth, sizeHeight);
            }
            // Home rows put the icon left of the name and away rows put it right, matching the
            // padding added above.
            if (type == Type.HOME) {
                mPlayerNameTV.setCompoundDrawables(drawableCard, null, null, null);
            } else {
                mPlayerNameTV.setCompoundDrawables(null, null, drawableCard, null);
            }
        }
        mPlayerNameTV.setText(playerName);

        final Integer playerNumber = compositionPlayer.getNumber();
        // Integer.MAX_VALUE is handled like a missing number and shown as a dash.
        if (playerNumber != null && playerNumber != Integer.MAX_VALUE) {
            mPlayerNumberTV.setText(String.valueOf(compositionPlayer.getNumber()));
        }
        else {
            mPlayerNumberTV.setText("-");
        }


        // A missing reason takes precedence over movement: codes 1 and 2 show the injured icon, 11
        // to 13 show the suspended icon, and any other code hides the icon.
        if (compositionPlayer.getMissingReason() != null) {
            switch (compositionPlayer.getMissingReason()) {
                case 1:
                case 2:
                    mPlayerIconIV.setVisibility(View.VISIBLE);
                    mPlayerIconIV.setImageResource(R.drawable.compo_icon_injured);
                    mPlayerIconIV.setContentDescription(context.getResources().getString(R.string.EVENT_DETAIL_COMPO_LEGEND_PLAYER_INJURED));
                    break;
                case 11:
                case 12:
                case 13:
                    mPlayerIconIV.setVisibility(View.VISIBLE);
                    mPlayerIconIV.setImageResource(R.drawable.compo_icon_suspended);
                    mPlayerIconIV.setContentDescription(context.getResources().getString(R.string.EVENT_DETAIL_COMPO_LEGEND_PLAYER_SUSPENDED));
                    break;
                default:
                    mPlayerIconIV.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            // Without a missing reason, the icon follows movement; getMovement must be non-null
            // here because switching on a null enum throws.
            switch (compositionPlayer.getMovement()) {
                case NONE:
                    // INVISIBLE rather than GONE keeps the icon's space in the row.
                    mPlayerIconIV.setVisibility(View.INVISIBLE);
                    break;
                case IN:
                    mPlayerIconIV.setVisibility(View.VISIBLE);
                    mPlayerIconIV.setImageResource(R.drawable.compo_icon_player_in_rotate);
                    mPlayerIconIV.setContentDescription(context.getResources().getString(R.string.EVENT_DETAIL_COMPO_LEGEND_PLAYER_IN));
                    break;
                case OUT:
                    mPlayerIconIV.setVisibility(View.VISIBLE);
                    mPlayerIconIV.setImageResource(R.drawable.compo_icon_player_out_rotate);
                    mPlayerIconIV.setContentDescription(context.getResources().getString(R.string.EVENT_DETAIL_COMPO_LEGEND_PLAYER_OUT));
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    /*************************************************************************************/
    // Enum
    /*************************************************************************************/
    public enum Type {
        /**
         * The team side of the list; it picks the row layout and the side for the card icon and
         * name padding.
         */
        HOME, AWAY
    }
}
