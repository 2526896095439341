/*
 * Builds one horizontal line of the lineup pitch for a single team. It inflates a layout with as
 * many player slots as there are players (one to five), sorts the players by their order value,
 * and mirrors that order for the away side. It then fills each slot's EventCompoFieldPlayer with a
 * player, the shirt colours and a click handler. The whole row is built in the constructor, so a
 * new instance is needed whenever the line's players change.
 */
package com.dralenix.livefootball.Navigation.Card.Event.composition;

import android.content.Context;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.common.collect.Lists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.CompositionPlayer;
import com.dralenix.livefootball.WebServices.Models.ShirtColor;

import java.util.Collections;
import java.util.List;

public class EventCompoFieldLine extends RelativeLayout{
    public EventCompoFieldLine(final Context context, final EventCompoFragment.Team team, final List<CompositionPlayer> compositionPlayers, final ShirtColor shirtColor, final EventCompoFragment.PlayerClick clickListener) {
        super(context);
        Tracker.log("EventCompoFieldLine");
        View mFieldLineV = null;
        if (compositionPlayers != null) {
            try {
                // The layout is chosen by player count; an empty list or more than five players
                // matches no case, leaves mFieldLineV null, and the row stays blank.
                switch (compositionPlayers.size()) {
                    case 1:
                        mFieldLineV = inflate(context, R.layout.event_detail_compo_field_players_1, this);
                        break;
                    case 2:
                        mFieldLineV = inflate(context, R.layout.event_detail_compo_field_players_2, this);
                        break;
                    case 3:
                        mFieldLineV = inflate(context, R.layout.event_detail_compo_field_players_3, this);
                        break;
                    case 4:
                        mFieldLineV = inflate(context, R.layout.event_detail_compo_field_players_4, this);
                        break;
                    case 5:
                        mFieldLineV = inflate(context, R.layout.event_detail_compo_field_players_5, this);
                        break;
                    default:
                        break;
                }
            } catch (InflateException e) {
                // An inflation failure is recorded and logged rather than thrown, so the
                // constructor still returns, with an empty row.
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("ZALVOTIX", "", e);
            }
            // Sorts the caller's list in place, ascending by order: orders 3, 1, 2 become 1, 2, 3.
            Collections.sort(compositionPlayers, (lhs, rhs) -> lhs.getOrder() - rhs.getOrder());
            List<CompositionPlayer> compositionPlayersTmp = compositionPlayers;

            if (team == EventCompoFragment.Team.away) {
                // Lists.reverse gives a reversed view of the sorted list, so for the away team
                // slot 1 receives the highest order; with orders 1, 2, 3 the slots hold 3, 2, 1.
                compositionPlayersTmp = Lists.reverse(compositionPlayers);
            }

            if (mFieldLineV != null) {
                // Index i feeds slot player(i+1); the switch stops at index 4, matching the
                // five-slot maximum layout.
                for (int i = 0; i < compositionPlayersTmp.size(); i++) {
                    switch (i) {
                        case 0:
                            initCompoPlayer(mFieldLineV, R.id.event_detail_compo_field_player1, compositionPlayersTmp.get(i), shirtColor, clickListener);
                            break;
                        case 1:
                            initCompoPlayer(mFieldLineV, R.id.event_detail_compo_field_player2, compositionPlayersTmp.get(i), shirtColor, clickListener);
                            break;
                        case 2:
                            initCompoPlayer(mFieldLineV, R.id.event_detail_compo_field_player3, compositionPlayersTmp.get(i), shirtColor, clickListener);
                            break;
                        case 3:
                            initCompoPlayer(mFieldLineV, R.id.event_detail_compo_field_player4, compositionPlayersTmp.get(i), shirtColor, clickListener);
                            break;
                        case 4:
                            initCompoPlayer(mFieldLineV, R.id.event_detail_compo_field_player5, compositionPlayersTmp.get(i), shirtColor, clickListener);
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    }

    /**
     * Init compo player
     * @param v view
     * @param id id
     * @param player player
     * @param shirtColor shirt color
     * @param clickListener listener
     */
    private void initCompoPlayer(View v, int id, final CompositionPlayer player, final ShirtColor shirtColor, final EventCompoFragment.PlayerClick clickListener) {
        // The slot id must exist in the inflated layout and be an EventCompoFieldPlayer, otherwise
        // the cast or the setPlayer call fails.
        final EventCompoFieldPlayer compoFieldPlayer = v.findViewById(id);
        compoFieldPlayer.setPlayer(player, shirtColor);
        compoFieldPlayer.setOnClickListener(view -> {
            // With no listener, clicks do nothing; a player is opened only when its details flag
            // equals 1, and every other case, including missing player data, reports onError.
            if (clickListener != null) {
                if (player != null && player.getPlayer() != null && player.getPlayer().getDetails() != null && player.getPlayer().getDetails() == 1) {
                    clickListener.onPlayerClick(player.getPlayer().getId());
                } else {
                    clickListener.onError();
                }
            }
        });
    }
}
