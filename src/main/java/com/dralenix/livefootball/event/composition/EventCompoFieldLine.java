/*
 * Builds one row of a team's formation on the pitch view from up to five players. The constructor
 * inflates a layout chosen by player count, sorts the players by their order value, reverses them
 * for the away team, and binds each one to the matching EventCompoFieldPlayer slot. Each slot
 * forwards taps to the shared PlayerClick listener, which receives either a player identifier or
 * an error call.
 */
package com.dralenix.livefootball.event.composition;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.common.collect.Lists;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.data.ShirtColor;
import com.dralenix.livefootball.structure.soccer.data.composition.CompositionPlayerSoccer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventCompoFieldLine extends RelativeLayout {

    public EventCompoFieldLine(Context context, EventCompoFragment.Team team, List<CompositionPlayerSoccer> compositionPlayers, ShirtColor shirtColor, EventCompoFragment.PlayerClick listener) {
        super(context);

        // A null list leaves this layout empty, with no child views at all.
        if (compositionPlayers != null) {

            View v = null;
            try {
                // The player count picks a layout with that many slots; for zero or more than five
                // players no case matches, v stays null and no player is bound.
                switch (compositionPlayers.size()) {
                    case 1:
                        v = inflate(context, R.layout.event_detail_compo_field_players_1, this);
                        break;

                    case 2:
                        v = inflate(context, R.layout.event_detail_compo_field_players_2, this);
                        break;

                    case 3:
                        v = inflate(context, R.layout.event_detail_compo_field_players_3, this);
                        break;

                    case 4:
                        v = inflate(context, R.layout.event_detail_compo_field_players_4, this);
                        break;

                    case 5:
                        v = inflate(context, R.layout.event_detail_compo_field_players_5, this);
                        break;
                }
            } catch (InflateException ex) {
                // A failed inflation is logged and leaves v null, so the binding loop below is
                // skipped and the row shows nothing instead of crashing.
                Crashlytics.logException(ex);
                Log.e("ZALVOTIX", "", ex);
            }

            // Sorts the caller's own list in place, ascending by order; orders 3, 1, 2 become 1,
            // 2, 3, which then fill slots 1, 2, 3.
            Collections.sort(compositionPlayers, new Comparator<CompositionPlayerSoccer>() {
                @Override
                public int compare(CompositionPlayerSoccer lhs, CompositionPlayerSoccer rhs) {
                    return lhs.getOrder() - rhs.getOrder();
                }
            });

            // Get away team order
            if (team == EventCompoFragment.Team.away) {
                // Guava returns a reversed view rather than a copy, so for the away team the
                // sorted orders 1, 2, 3 land in slots 1, 2, 3 as 3, 2, 1.
                compositionPlayers = Lists.reverse(compositionPlayers);
            }

            if (v != null) {
                // Index i fills the slot whose id ends in i + 1, so list position decides
                // on-screen position.
                for (int i = 0; i < compositionPlayers.size(); i++) {
                    switch (i) {
                        case 0:
                            initCompoPlayer(v, R.id.event_detail_compo_field_player1, compositionPlayers.get(i), shirtColor, listener);
                            break;

                        case 1:
                            initCompoPlayer(v, R.id.event_detail_compo_field_player2, compositionPlayers.get(i), shirtColor, listener);
                            break;

                        case 2:
                            initCompoPlayer(v, R.id.event_detail_compo_field_player3, compositionPlayers.get(i), shirtColor, listener);
                            break;

                        case 3:
                            initCompoPlayer(v, R.id.event_detail_compo_field_player4, compositionPlayers.get(i), shirtColor, listener);
                            break;

                        case 4:
                            initCompoPlayer(v, R.id.event_detail_compo_field_player5, compositionPlayers.get(i), shirtColor, listener);
                            break;
                    }
                }
            }
        }

    }

    /**
     * Binds one player to the slot with the given id inside the inflated layout; the found view
     * must be an EventCompoFieldPlayer or the cast throws.
     */
    private void initCompoPlayer(View v, @IdRes int idPlayer, final CompositionPlayerSoccer compositionPlayer, ShirtColor shirtColor, final EventCompoFragment.PlayerClick listener) {
        EventCompoFieldPlayer player1 = (EventCompoFieldPlayer) v.findViewById(idPlayer);
        player1.setPlayer(compositionPlayer, shirtColor);
        player1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing; otherwise only a player whose people detail
                // flag equals 1 is opened by identifier, and every other case, including missing
                // people data, reports onError.
                if (listener != null) {
                    if (compositionPlayer != null && compositionPlayer.getPeople() != null && compositionPlayer.getPeople().getDetail() != null && compositionPlayer.getPeople().getDetail() == 1) {
                        listener.onPlayerClick(compositionPlayer.getPeople().getIdentifier());
                    } else {
                        listener.onError();
                    }
                }
            }
        });
    }

}
