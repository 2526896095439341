/*
 * Shows a team's last lineup in a dialog, either as rows of players on a pitch drawing or as a
 * scrollable list. A caller builds it with newInstance for the header texts and must hand over the
 * lineup with setPlayersList before the view is created. onViewCreated picks the pitch when every
 * player has a line number and the list otherwise. Both paths share one PlayerClick listener that
 * opens a player card or shows a toast.
 */
package com.dralenix.livefootball.Navigation.Card.Team.playerlist;

import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Navigation.Card.Player.PlayerFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.CompositionPlayer;
import com.dralenix.livefootball.WebServices.Models.LastComposition;
import com.dralenix.livefootball.WebServices.Models.ShirtColor;

import java.util.ArrayList;
import java.util.List;

public class CompoDialog extends DialogFragment {
	
	/**
	 * The framework recreates fragments through this public no-argument constructor, so all inputs
	 * travel in the arguments bundle set by newInstance.
	 */
	public CompoDialog(){
		super();
		Tracker.log(TAG);
	}
	
	public static final String 	TAG =  "CompoDialog";
	
	private static final String		TEAM_NAME_KEY = "teamName";
	private static final String		TEAM_FORMATION_KEY = "teamFormationKey";
	
	private String              	mTeamName;
	private String                  mTeamFormation;
	
	/**
	 * Set only by setPlayersList; while null, onViewCreated fills neither the pitch nor the list.
	 */
	private LastComposition         lastComposition;
	private TextView	            tvLastFormation;
	private TextView	            tvFormation;
	private ImageView               closeCrossButton;
	
	private ImageView	            mFieldIV;
	private LinearLayout            mFieldPlayerContainerLL;
	private View                    mFieldContainerV;
	private ListView	            mListPlayersLv;
	private View                    viewSeparator;
	
	/**
	 * Same list object as lastComposition.getPlayerList(), read by createField to group players
	 * into rows.
	 */
	private List<CompositionPlayer> playersList;
	
	/**
	 * One listener for the adapter rows and every pitch row: a player id opens that player's card,
	 * and onError shows a short toast.
	 */
	private final PlayerClick   	mListener = new PlayerClick() {
		@Override
		public void onPlayerClick( int playerId ) {
			
			// getFragmentManager returns null once the dialog is detached, so a late click does
			// nothing.
			if(getFragmentManager() != null) {
				PlayerFragment playerFragment = PlayerFragment.newInstance(playerId);
				RecordDialogFragment.showFragment(getFragmentManager(),playerFragment);
			}
			
		}
		
		@Override
		public void onError() {
			if(getContext() != null) {
				Toast.makeText(getContext(), getContext().getString(R.string.BIO_PLAYER_NO_INFO), Toast.LENGTH_SHORT)
						.show();
			}
			
		}
		
	};
	
	public static CompoDialog newInstance( String teamName, String formation ) {
		Bundle bundle = new Bundle();
		bundle.putString(TEAM_NAME_KEY, teamName);
		bundle.putString(TEAM_FORMATION_KEY, formation);
		CompoDialog compoDialog = new CompoDialog();
		compoDialog.setArguments(bundle);
		return compoDialog;
	}
	
	@Override
	public void onCreate( @Nullable Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		
		if(getArguments() != null) {
			mTeamName = getArguments().getString(TEAM_NAME_KEY);
			mTeamFormation = getArguments().getString(TEAM_FORMATION_KEY);
		}
	}
	
	@Override
	public void onResume(){
		// Sizes the window on each resume: 90% of screen width on phones, 65% otherwise, e.g. 1080
		// px gives 972 or 702 px, with height wrapping content.
		Window window = getDialog().getWindow();
		
		Point size = new Point();
		window.getWindowManager().getDefaultDisplay().getSize(size);
		
		if(getResources().getBoolean(R.bool.is_phone)) {
			window.setLayout((int) ((double) size.x * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			window.setLayout((int) ((double) size.x * 0.65), LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		window.setGravity(Gravity.CENTER);
		super.onResume();
	}
	
	@Nullable
	@Override
	public View onCreateView( @NonNull LayoutInflater inflater,
							  @Nullable ViewGroup container,
							  @Nullable Bundle savedInstanceState ) {
		View v = inflater.inflate(R.layout.compo_dialog, container, false);
		
		tvLastFormation = v.findViewById(R.id.compo_dialog_tv_team_name);
		closeCrossButton = v.findViewById(R.id.compo_dialog_close_cross_button);
		tvFormation = v.findViewById(R.id.compo_dialog_compo);
		mFieldPlayerContainerLL = v.findViewById(R.id.compo_dialog_compo_field_players_container);
		mFieldIV = v.findViewById(R.id.compo_dialog_compo_field);
		mFieldContainerV = v.findViewById(R.id.compo_dialog_field_container);
		mListPlayersLv = v.findViewById(R.id.compo_dialog_list_view);
		viewSeparator = v.findViewById(R.id.view_separator);
		
		tvLastFormation.setText(mTeamName);
		tvFormation.setText(mTeamFormation);
		
		return v;
	}
	
	@Override
	public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
		super.onViewCreated(view, savedInstanceState);
		
		closeCrossButton.setOnClickListener(view1 -> dismiss());
		
		// Pitch when checkLines passes, list otherwise; each branch hides the other view, and the
		// separator shows only with the list.
		if(lastComposition != null) {
			if(checkLines()) {
				mFieldContainerV.setVisibility(View.VISIBLE);
				mListPlayersLv.setVisibility(View.GONE);
				viewSeparator.setVisibility(View.GONE);
				showField();
			} else {
				mFieldContainerV.setVisibility(View.GONE);
				mListPlayersLv.setVisibility(View.VISIBLE);
				viewSeparator.setVisibility(View.VISIBLE);
				showPlayerList();
			}
		}
		
	}
	
	// PLAYERS LIST VIEW FUNCTION ==================================================================
	
	private void showPlayerList() {
		CompoPlayerAdapter compoPlayerAdapter = new CompoPlayerAdapter(getContext(), R.layout.compo_player_list_cell,
				lastComposition.getPlayerList(), mListener);
		mListPlayersLv.setAdapter(compoPlayerAdapter);
	}
	
	// PLAYERS FIELD FUNCTION ======================================================================
	
	private boolean checkLines() {
		
		// Le cas où la liste est vide ou nulle, on affichera le terrain
		if(lastComposition.getPlayerList() == null || lastComposition.getPlayerList().isEmpty()) {
			return true;
		}
		
		// A single player with no line number sends the whole lineup to the list view, since the
		// pitch could not place that player.
		for(CompositionPlayer player : lastComposition.getPlayerList()) {
			if(player.getLine() == null) {
				return false;
			}
		}
		return true;
	}
	
	private void createField() {
		
		int fieldHeight = mFieldIV.getHeight();
		SparseArray<List<CompositionPlayer>> lines = new SparseArray<>();
		
		int numberOfLines = 0;
		List<CompositionPlayer> players = (playersList != null) ? playersList : new ArrayList<>();
		for(CompositionPlayer player : players) {
			if(player.getLine() != null) {
				
				int value = player.getLine();
				if(lines.get(value) == null) {
					lines.put(value, new ArrayList<>());
				}
				
				if(value > numberOfLines) {
					numberOfLines = value;
				}
				
				lines.get(player.getLine()).add(player);
			}
		}
		
		// Integer split of 100 across the filled lines; 3 lines give 33 each.
		int weight =  (lines.size() != 0) ? 100 / lines.size() : 0;
		
		// Fixed pixel heights are used only before Lollipop, e.g. 600 px over 4 lines gives 150;
		// later versions pass 0 and rely on weight.
		int height = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && lines.size() != 0)
				? fieldHeight / lines.size() : 0;
		
		for(int index = 0; index <= numberOfLines; index++) {
			
			ShirtColor color = (index == 0) ? lastComposition.getGoalKeeperShirtColor() :
					lastComposition.getPlayerShirtColor();
			if(getContext() != null) {
				CompoFieldLine compoFieldLine = new CompoFieldLine(getContext(), lines.get(index), color,
						mListener);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						height, weight);
				compoFieldLine.setLayoutParams(params);
				mFieldPlayerContainerLL.addView(compoFieldLine);
			}
			
		}
	}
	
	/**
	 * Re-applies the header texts, then builds rows; before Lollipop the build is posted to the
	 * pitch image so it runs after layout, when getHeight is no longer 0.
	 */
	private void showField() {
		
		if(mFieldContainerV != null) {
			mFieldContainerV.setVisibility(View.VISIBLE);
			tvLastFormation.setText(mTeamName);
			tvFormation.setText(mTeamFormation);
			
			if(mFieldPlayerContainerLL != null) {
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					mFieldIV.post(this::createField);
				} else {
					createField();
				}
			}
		}
	}
	
	/**
	 * Must be called before the view is created, since onViewCreated is the only place that
	 * decides what to show.
	 */
	public void setPlayersList( LastComposition lastCompositionSetup ) {
		lastComposition = lastCompositionSetup;
		playersList = lastCompositionSetup.getPlayerList();
	}
	
	public interface PlayerClick {
		void onPlayerClick( int playerId );
		
		void onError();
	}
	
}
