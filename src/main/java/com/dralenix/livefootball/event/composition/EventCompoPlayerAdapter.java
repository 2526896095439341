/*
 * Fills a list with one row per lineup player for either the home or the away team. getView builds
 * each row from a layout chosen by side, colors the number badge with goalkeeper or outfield shirt
 * colors, adds the name with a card icon on the side given by the team, shows the shirt number or
 * a dash, and sets an icon for a missing reason or a substitution. Rows forward taps to the
 * PlayerClick listener shared with the pitch view, either with the player's identifier or as an
 * error.
 */
package com.dralenix.livefootball.event.composition;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.data.ShirtColor;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.soccer.constants.Card;
import com.dralenix.livefootball.structure.soccer.data.composition.CompositionPlayerSoccer;
import com.dralenix.livefootball.utils.ColorUtils;

import java.util.List;

public class EventCompoPlayerAdapter extends ArrayAdapter<CompositionPlayerSoccer> {

    /**
     * Selects the row layout and the side on which the card icon and its spacing go.
     */
    public enum Type {
        HOME,
        AWAY
    }

    private Context context;
    private int resource;
    /**
     * The same list handed to the base adapter; getView reads players from it by position.
     */
    private List<CompositionPlayerSoccer> list;
    private Type type;
    private ShirtColor shirtColor;
    /**
     * Colors for the number badge of goalkeepers; shirtColor is used for every other player.
     */
    private ShirtColor shirtGoalColor;
    private EventCompoFragment.PlayerClick listener;

    public EventCompoPlayerAdapter(Context context, int resource, List<CompositionPlayerSoccer> list, Type type, ShirtColor shirtColor, ShirtColor shirtGoalColor, EventCompoFragment.PlayerClick listener) {
        super(context, resource, list);
        this.context = context;
        this.resource = resource;
        this.list = list;
        this.type = type;
        this.shirtColor = shirtColor;
        this.shirtGoalColor = shirtGoalColor;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        View rowView = null;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // type must not be null, since switching on a null enum throws; a new row is inflated on
        // each call, so every row starts from a clean layout.
        switch (type) {
            case HOME:
                rowView = inflater.inflate(R.layout.event_detail_compo_cell_player_home, null);
                break;
            case AWAY:
                rowView = inflater.inflate(R.layout.event_detail_compo_cell_player_away, null);
                break;
        }

        ImageView icon = (ImageView) rowView.findViewById(R.id.event_detail_compo_cell_player_icon);
        TextView number = (TextView) rowView.findViewById(R.id.event_detail_compo_cell_player_number);
        TextView name = (TextView) rowView.findViewById(R.id.event_detail_compo_cell_player_name);
        TextView movementMinute = (TextView) rowView.findViewById(R.id.event_detail_compo_cell_player_movement_minute);

        CompositionPlayerSoccer player = list.get(position);

        // A minute of 67 is shown as 67'; without a minute the text is left as inflated.
        if (player.getMovementMinute() != null) {
            movementMinute.setText(player.getMovementMinute() + "'");
        }

        // density converts one dp to pixels for the badge stroke: at a density of 2.0 the stroke
        // is 2 px, at 1.5 it is truncated to 1 px.
        float density = context.getResources().getDisplayMetrics().density;
        // The background is mutated once up front so the color changes below, which fetch it
        // again, stay on this row and do not spread to other rows sharing the drawable.
        number.getBackground().mutate();

        try {

            // Goalkeepers are recognised by comparing the role with the GOALKEEPER string resource
            // and use shirtGoalColor; in both branches a color set missing either value falls back
            // to white text on a gray shape with a white stroke.
            if (player.getRole() != null && player.getRole().equals(context.getResources().getString(R.string.GOALKEEPER))) {
                if (shirtGoalColor != null && shirtGoalColor.getNumberColor() != null && shirtGoalColor.getShirtColor() != null) {
                    number.setTextColor(ColorUtils.parseColor(shirtGoalColor.getNumberColor()));
                    LayerDrawable layerDrawable = (LayerDrawable) number.getBackground();
                    GradientDrawable drawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.compo_field_player_background);
                    drawable.setColor(ColorUtils.parseColor(shirtGoalColor.getShirtColor()));
                    drawable.setStroke((int) density, ColorUtils.parseColor(shirtGoalColor.getNumberColor()));
                } else {
                    number.setTextColor(Color.WHITE);
                    LayerDrawable layerDrawable = (LayerDrawable) number.getBackground();
                    GradientDrawable drawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.compo_field_player_background);
                    drawable.setColor(Color.GRAY);
                    drawable.setStroke((int) density, ColorUtils.parseColor(Color.WHITE));
                }
            } else {
                if (shirtColor != null && shirtColor.getNumberColor() != null && shirtColor.getShirtColor() != null) {
                    number.setTextColor(ColorUtils.parseColor(shirtColor.getNumberColor()));
                    LayerDrawable layerDrawable = (LayerDrawable) number.getBackground();
                    GradientDrawable drawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.compo_field_player_background);
                    drawable.setColor(ColorUtils.parseColor(shirtColor.getShirtColor()));
                    drawable.setStroke((int) density, ColorUtils.parseColor(shirtColor.getNumberColor()));
                } else {
                    number.setTextColor(Color.WHITE);
                    LayerDrawable layerDrawable = (LayerDrawable) number.getBackground();
                    GradientDrawable drawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.compo_field_player_background);
                    drawable.setColor(Color.GRAY);
                    drawable.setStroke((int) density, ColorUtils.parseColor(Color.WHITE));
                }
            }

        } catch (Exception e) {
            // Any exception while parsing colors or casting the background drawables is logged
            // together with the player's role, and the badge falls back to the same white-on-gray
            // style.
            Crashlytics.log("role : " + player.getRole());
            Crashlytics.logException(e);

            number.setTextColor(Color.WHITE);
            LayerDrawable layerDrawable = (LayerDrawable) number.getBackground();
            GradientDrawable drawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.compo_field_player_background);
            drawable.setColor(Color.GRAY);
            drawable.setStroke((int) density, ColorUtils.parseColor(Color.WHITE));

        }

        // The click handler captures this row's people object; only a detail flag of 1 opens the
        // player by identifier, any other case reports onError, and nothing happens without a
        // listener.
        final People people = player.getPeople();
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (people != null && people.getDetail() != null && people.getDetail() == 1) {
                        listener.onPlayerClick(people.getIdentifier());
                    } else {
                        listener.onError();
                    }
                }
            }
        });

        // Two spaces are added on the side where the card icon sits, so with a card a home name
        // Name becomes "  Name" and an away name "Name  ".
        String playerName = people != null ? people.getName() : "";
        if (player.getCard() != Card.NONE) {
            if (type == Type.HOME) {
                playerName = "  " + playerName;
            } else {
                playerName += "  ";
            }
        }

        if (player.getCard() != Card.NONE) {
            Drawable dCard;
            // Only YELLOW gets the yellow icon; any other card besides NONE gets the red one.
            if (player.getCard() == Card.YELLOW) {
                dCard = ContextCompat.getDrawable(getContext(), R.drawable.compo_icon_yellow_card);
            } else {
                dCard = ContextCompat.getDrawable(getContext(), R.drawable.compo_icon_red_card);
            }

            // setCompoundDrawables needs explicit bounds, taken here from the card dimension
            // resources; home rows put the icon before the name and away rows after it.
            dCard.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.compo_card_width), context.getResources().getDimensionPixelSize(R.dimen.compo_card_height));
            if (type == Type.HOME) {
                name.setCompoundDrawables(dCard, null, null, null);
            } else {
                name.setCompoundDrawables(null, null, dCard, null);
            }
        }

        name.setText(playerName);

        // A null number, or one equal to Integer.MAX_VALUE, is shown as a dash.
        if (player.getNumber() != null && player.getNumber() != 0x7FFFFFFF) {
            number.setText(String.valueOf(player.getNumber()));
        } else {
            number.setText("-");
        }

        // A missing reason takes precedence over movement: reasons 1 and 2 show the injured icon,
        // 11 to 13 the suspended icon, and any other value hides the icon while keeping its space.
        // The content description is set with each image so accessibility services can announce
        // it.
        if (player.getMissingReason() != null) {
            switch (player.getMissingReason()) {
                case 1:
                case 2:
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.compo_icon_injured);
                    icon.setContentDescription(context.getResources().getString(R.string.EVENT_DETAIL_COMPO_LEGEND_PLAYER_INJURED));
                    break;

                case 11:
                case 12:
                case 13:
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.compo_icon_suspended);
                    icon.setContentDescription(context.getResources().getString(R.string.EVENT_DETAIL_COMPO_LEGEND_PLAYER_SUSPENDED));
                    break;
                default:
                    icon.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            // Only consulted when there is no missing reason; NONE hides the icon but keeps its
            // space, while OUT and IN show the out and in icons.
            switch (player.getMovement()) {
                case NONE:
                    icon.setVisibility(View.INVISIBLE);
                    break;
                case OUT:
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.compo_icon_player_out_rotate);
                    icon.setContentDescription(context.getResources().getString(R.string.EVENT_DETAIL_COMPO_LEGEND_PLAYER_OUT));
                    break;
                case IN:
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.compo_icon_player_in_rotate);
                    icon.setContentDescription(context.getResources().getString(R.string.EVENT_DETAIL_COMPO_LEGEND_PLAYER_IN));
                    break;
            }
        }

        return rowView;
    }

}
