/*
 * Shows the championship statistics held in the team sheet passed at creation, with no network
 * call. onCreate reads the sheet from the arguments, and onCreateView copies each stat into the
 * adapter, attaches it to the list and opens every group.
 */
package com.dralenix.livefootball.views;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.adapter.ListeFicheEquipeTopStatsAdapter;
import com.dralenix.livefootball.entities.FicheEquipe;
import com.dralenix.livefootball.entities.Stat;

public class FicheEquipeTopStatsFragment extends Fragment {

	/**
	 * Must match the key that newInstance writes and onCreate reads.
	 */
	private static final String FICHE_EQUIPE = "ficheEquipe";
	
	private FicheEquipe ficheEquipe;

	private ExpandableListView listeTopStats;
	private ListeFicheEquipeTopStatsAdapter listeTopStatsAdapter;
	
	public static FicheEquipeTopStatsFragment newInstance(FicheEquipe ficheEquipe) {
		FicheEquipeTopStatsFragment fragment = new FicheEquipeTopStatsFragment();
		Bundle args = new Bundle();
		args.putSerializable(FICHE_EQUIPE, ficheEquipe);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		ficheEquipe = (FicheEquipe) args.get(FICHE_EQUIPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		// Uses the same layout and list id as the standings fragment.
		View v = inflater.inflate(R.layout.fiche_equipe_top_stats, null);
		listeTopStats = (ExpandableListView) v.findViewById(R.id.top_stats_list);
		listeTopStats.setGroupIndicator(null);
		// getActivity() must be non-null here, which holds while the fragment is creating its
		// view.
		listeTopStatsAdapter = new ListeFicheEquipeTopStatsAdapter(getActivity().getApplicationContext());
		
		// Every element of getStats() must be a Stat; any other type throws
		// ClassCastException.
		for(int i = 0; i < this.ficheEquipe.getChampionnat().getStats().size(); i++) {
			listeTopStatsAdapter.addItem(this.ficheEquipe.getChampionnat().getStats().get(i));
		}
		
		listeTopStatsAdapter.notifyDataSetChanged();
		
		// All items are added before the adapter is attached, so the list first draws its full
		// contents.
		listeTopStats.setAdapter(listeTopStatsAdapter);
		// Groups are expanded after setAdapter, because the list can only expand groups of an
		// attached adapter.
		for(int i = 0; i < listeTopStatsAdapter.getGroupCount(); i++) {
			listeTopStats.expandGroup(i);
		}
		return v;
	}

}
