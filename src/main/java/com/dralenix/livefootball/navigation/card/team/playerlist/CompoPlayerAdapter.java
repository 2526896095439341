/*
 * Feeds the dialog's list mode: one row per lineup entry with shirt number, photo and name, and
 * each row taps through to the shared PlayerClick.
 */
package com.dralenix.livefootball.Navigation.Card.Team.playerlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ImageHelper;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.CompositionPlayer;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CompoPlayerAdapter extends ArrayAdapter<CompositionPlayer> {

	/**
	 * Kept alongside ArrayAdapter's own storage and indexed directly in getView.
	 */
	private final List<CompositionPlayer> list;
	private final CompoDialog.PlayerClick mListener;
	
	public CompoPlayerAdapter(Context context, int textViewResourceId, List<CompositionPlayer> playerList, CompoDialog.PlayerClick playerClick){
		super(context, textViewResourceId, playerList);
		Tracker.log("CompoPlayerAdapter");
		list = playerList;
		this.mListener = playerClick;
	}
	
	@NonNull
	@Override
	public View getView( int position, @Nullable View convertView, @NonNull ViewGroup parent ) {
    	// Inflated with a null parent, so each position gets a freshly built row.
    	View view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.compo_player_list_cell, null);
    	TextView numberTextView = (TextView) view.findViewById(R.id.compo_player_list_cell_number);
		ImageView playerImageView = (ImageView) view.findViewById(R.id.compo_player_list_cell_IV);
		TextView nameTV = (TextView) view.findViewById(R.id.compo_player_list_cell_player_name);
    	
    	CompositionPlayer player = list.get(position);
    	
    	numberTextView.setText(String.valueOf(player.getNumber()));
		
		// Picasso loads the photo from the URL built by ImageHelper when an image name exists; a
		// missing player or image name falls back to the default player drawable.
		if(player.getPlayer() != null) {
			if(player.getPlayer().getImageName() != null) {
				Picasso.get().load(ImageHelper.createPlayerImage(player.getPlayer().getImageName())).into(playerImageView);
			} else {
				playerImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_default_player));
			}
		} else {
			playerImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_default_player));
		}
		
		// Without a nested player the name text stays as the layout defines it.
		if(player.getPlayer() != null) {
			nameTV.setText(player.getPlayer().getName());
		}
		
		// Any row with a nested player opens it by id, with no details check; only a missing
		// player reaches onError.
		view.setOnClickListener(v -> {
			if(player != null && player.getPlayer() != null){
				mListener.onPlayerClick(player.getPlayer().getId());
			} else {
				mListener.onError();
			}
		} );
    	
		return view;
	}
	
}
