/*
 * Shows the standings of the team's championship in an expandable list, fetched from the web
 * service after the view is built. newInstance puts the team sheet and sport id into the
 * arguments, and onCreate reads them back. onCreateView creates an empty adapter and starts a
 * ControllerAsyncTask with this fragment as its Controller. callWebService and callbackToView
 * share only listeClassement, so callbackToView must run after callWebService, and a null there
 * means there is nothing to show.
 */
package com.dralenix.livefootball.views;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dralenix.livefootball.Controller;
import com.dralenix.livefootball.ControllerAsyncTask;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.adapter.ListeFicheEquipeClassementAdapter;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.FicheEquipe;
import com.dralenix.livefootball.exceptions.WebServiceFailureException;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.services.WebServices;

import java.util.ArrayList;

public class FicheEquipeClassementFragment extends Fragment implements Controller {

	/**
	 * Argument keys; newInstance and onCreate must use the same strings.
	 */
	private static final String FICHE_EQUIPE = "ficheEquipe";
	private static final String ID_SPORT = "idSport";
	
	private FicheEquipe ficheEquipe;
	private int idSport;

	private ExpandableListView classement;
	private ListeFicheEquipeClassementAdapter classementAdapter;
	private ArrayList<Equipe> listeClassement;
	
	/**
	 * Passing values through the arguments Bundle rather than fields lets Android restore them
	 * when it recreates the fragment.
	 */
	public static FicheEquipeClassementFragment newInstance(FicheEquipe ficheEquipe, int idSport) {
		FicheEquipeClassementFragment fragment = new FicheEquipeClassementFragment();
		Bundle args = new Bundle();
		args.putSerializable(FICHE_EQUIPE, ficheEquipe);
		args.putInt(ID_SPORT, idSport);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() is null unless the fragment was built through newInstance, so the reads
		// below would then throw.
		Bundle args = getArguments();
		ficheEquipe = (FicheEquipe) args.get(FICHE_EQUIPE);
		idSport = args.getInt(ID_SPORT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fiche_equipe_top_stats, null);
		classement = (ExpandableListView) v.findViewById(R.id.top_stats_list);
		// A null indicator removes the default expand/collapse arrow from each group.
		classement.setGroupIndicator(null);
		// The adapter starts empty; callbackToView fills it once the standings arrive.
		classementAdapter = new ListeFicheEquipeClassementAdapter(getActivity(), ficheEquipe.getEquipe().getNom(), true);
		classement.setAdapter(classementAdapter);
		
		// The view is returned at once with an empty list; the rows appear when callbackToView
		// runs.
		new ControllerAsyncTask(this).execute();
		
		return v;
	}

	@Override
	public void callWebService() {
		Context activity = getActivity();
		// The fragment is detached, so there is no context for the call; a null result matches the
		// failure case and makes callbackToView do nothing.
		if (activity == null) {
			listeClassement = null;
			return;
		}
		Context appContext = activity.getApplicationContext();
		try {
			// Language id comes from the Cache singleton, while country and championship ids come
			// from the team sheet's championship.
			listeClassement = WebServices.getFicheEquipeClassement(appContext, 
					(Cache.getInstance(appContext)).idLangue, ficheEquipe.getChampionnat().getIdPays() ,
					idSport, ficheEquipe.getChampionnat().getIdChamp());
		} catch (WebServiceFailureException e) {
			e.printStackTrace();
			listeClassement = null;
		}
	}

	@Override
	public void preExecute() { }

	@Override
	public void callbackToView() {
		
		// The web service call failed
		if (listeClassement == null) {
			return;
		}
		
		for(Equipe equipe: listeClassement) {
			classementAdapter.addItem(equipe);
		}
		classementAdapter.notifyDataSetChanged();
		// Opens the first group so the standings show without a tap.
		classement.expandGroup(0);
		
		// Runs last, after the rows are added and the group is expanded.
		DimensionHelper.getListViewSize(classement);
	}

}
