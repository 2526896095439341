/*
 * Builds one horizontal row of the pitch for the players sharing a line number. It inflates a
 * layout matching the row size (one to five slots), sorts the players by their order value and
 * binds each to the slot at the same position. Taps are wired to the dialog's PlayerClick.
 */
package com.dralenix.livefootball.Navigation.Card.Team.playerlist;

import android.content.Context;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.CompositionPlayer;
import com.dralenix.livefootball.WebServices.Models.ShirtColor;

import java.util.Collections;
import java.util.List;

public class CompoFieldLine extends RelativeLayout {
	
	public CompoFieldLine(Context context, List<CompositionPlayer> playerList, ShirtColor color,
			final CompoDialog.PlayerClick listener){
		super(context);
		Tracker.log("CompoFieldLine");
		
		View v = null;
		
		// A null list, as for a line index with no players, leaves the row blank.
		if(playerList != null){
			
			try{
				
				int inflateNumber = playerList.size();
				// Sizes outside 1 to 5 inflate nothing, so v stays null and no player is bound.
				switch (inflateNumber){
					case 5 :
						v = inflate(context, R.layout.compo_field_players_5, this);
						break;
					case 4 :
						v = inflate(context, R.layout.compo_field_players_4, this);
						break;
					case 3 :
						v = inflate(context, R.layout.compo_field_players_3, this);
						break;
					case 2 :
						v = inflate(context, R.layout.compo_field_players_2, this);
						break;
					case 1 :
						v = inflate(context, R.layout.compo_field_players_1, this);
						break;
					default:
						break;
				}
				
			}catch (InflateException e) {
				// A failed inflate is reported to Crashlytics and logged; the row then stays
				// empty.
				FirebaseCrashlytics.getInstance().recordException(e);
				
				Log.e("ZALVOTIX", "", e);

			}
			
			// Sorts the caller's list in place, ascending by order; e.g. orders 3, 1, 2 become 1,
			// 2, 3 and fill slots 1 to 3.
			Collections.sort(playerList,
					(playerOne, playerTwo) -> playerOne.getOrder() - playerTwo.getOrder());
			
			if(v != null) {
				for( int index = 0; index < playerList.size(); index++) {
					switch( index ) {
						case 0:
							initCompoPlayer( v, R.id.event_detail_compo_field_player1, playerList.get( index ),
									color, listener );
							break;
						case 1:
							initCompoPlayer( v, R.id.event_detail_compo_field_player2, playerList.get( index ),
									color, listener );
							break;
						case 2:
							initCompoPlayer( v, R.id.event_detail_compo_field_player3, playerList.get( index ),
									color, listener );
							break;
						case 3:
							initCompoPlayer( v, R.id.event_detail_compo_field_player4, playerList.get( index ),
									color, listener );
							break;
						case 4:
							initCompoPlayer( v, R.id.event_detail_compo_field_player5, playerList.get( index ),
									color, listener );
							break;
					}
				}
			}
		}
		
	}
	
	/*
	UTILS
	 */
	
	private void initCompoPlayer(View v, int playerID, CompositionPlayer player, ShirtColor color,
			final CompoDialog.PlayerClick listener){
		
		// The slot id must exist in the layout inflated for this row size.
		CompoFieldPlayer compoFieldPlayer = v.findViewById(playerID);
		compoFieldPlayer.setPlayer(player,color);
		
		compoFieldPlayer.setOnClickListener(v1 -> {
			if(listener != null){
				// Only a player whose details flag is exactly 1 opens; a missing player, a null
				// flag or any other value calls onError.
				if (player != null && player.getPlayer() != null && player.getPlayer().getDetails() != null && player.getPlayer().getDetails() == 1){
					listener.onPlayerClick(player.getPlayer().getId());
				} else {
					listener.onError();
				}
			}
		});
	}
	
}
