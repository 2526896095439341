/*
 * Compound view for one player token on the pitch: a number in a coloured circle, a name, and
 * substitution-in and -out markers. Every constructor inflates the same layout and caches its four
 * child views. setPlayer then fills them from a lineup entry and its shirt colours.
 */
package com.dralenix.livefootball.Navigation.Card.Team.playerlist;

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

public class CompoFieldPlayer extends LinearLayout {
	
	private TextView mNumberTV;
	private TextView mNameTV;
	private View mPlayerInV;
	private View mPlayerOutV;
	
	public CompoFieldPlayer(Context context){
		super(context);
		Tracker.log("CompoFieldPlayer");
		init(context);
	}
	
	public CompoFieldPlayer(Context context, AttributeSet attrs){
		super(context, attrs);
		Tracker.log("CompoFieldPlayer");
		init(context);
	}
	
	public CompoFieldPlayer(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		Tracker.log("CompoFieldPlayer");
		init(context);
	}
	
	public CompoFieldPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRES){
		super(context, attrs, defStyleAttr, defStyleRES);
		Tracker.log("CompoFieldPlayer");
		
		init(context);
	}
	
	private void init(Context context){
		// inflate attaches the layout to this view, so the lookups below search its children.
		inflate(context, R.layout.event_detail_compo_field_player, this);
		mNumberTV = this.findViewById(R.id.event_detail_compo_field_player_number);
		mNameTV = this.findViewById(R.id.event_detail_compo_field_player_name);
		mPlayerInV = this.findViewById(R.id.event_detail_compo_field_player_in);
		mPlayerOutV = this.findViewById(R.id.event_detail_compo_field_player_out);
	}
	
	/**
	 * Permet de d'initialiser le joueur avec ses valeurs
	 * @param player, player
	 * @param color, couleur du maillot du joueur
	 */
	public void setPlayer(CompositionPlayer player, ShirtColor color){
		
		// Both substitution markers are hidden on every call; nothing here shows them.
		mPlayerInV.setVisibility(GONE);
		mPlayerOutV.setVisibility(GONE);
		
		// A null player, name or number leaves the matching text as the layout or a previous call
		// set it.
		if(player != null) {
			if(player.getPlayer() != null && player.getPlayer().getName() != null) {
				String name = player.getPlayer().getName();
				mNameTV.setText(name);
			}
			
			if(player.getNumber() != null) {
				mNumberTV.setText(String.valueOf(player.getNumber()));
			}
		}
		
		// Custom colours apply only when both the number and shirt colours are present; otherwise
		// the number is white on grey.
		if(color != null && color.getNumberColor() != null && color.getShirtColor() != null) {
			mNumberTV.setTextColor(ColorUtils.parseColor(color.getNumberColor().intValue()));
			// mutate gives this view its own drawable state, so recolouring the circle leaves
			// other views built from the same background resource unchanged. The background must
			// be a LayerDrawable holding a GradientDrawable under compo_field_player_background,
			// or the casts fail.
			LayerDrawable numberTextViewBackground = (LayerDrawable) mNumberTV.getBackground().mutate();
			GradientDrawable circle = (GradientDrawable) numberTextViewBackground.findDrawableByLayerId(R.id.compo_field_player_background);
			circle.setColor(ColorUtils.parseColor(color.getShirtColor().intValue()));
		} else {
			mNumberTV.setTextColor(Color.WHITE);
			LayerDrawable numberTextViewBackground = (LayerDrawable) mNumberTV.getBackground().mutate();
			GradientDrawable circle = (GradientDrawable) numberTextViewBackground.findDrawableByLayerId(R.id.compo_field_player_background);
			circle.setColor(Color.GRAY);
		}

		
	}
	
}
