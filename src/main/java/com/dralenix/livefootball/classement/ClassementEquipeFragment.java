/*
 * Shows a team standings table for one competition in an expandable list, and uses the tab id to
 * choose which data to fetch and how to sort it. The tab id, country id, competition id and
 * display strings come from saved state or from the arguments; onCreateView builds the adapter and
 * the list. executeTask starts a ControllerAsyncTask on this fragment. Its callbacks show the
 * spinner, fetch into liste or listeForme, and then sort and load the adapter. After each fetch,
 * the flags on the first team are compared with the stored tab flags, and the activity is told
 * when they change; expanded group positions are kept in listeGroupe and saved with the state.
 */
package com.dralenix.livefootball.classement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dralenix.livefootball.Controller;
import com.dralenix.livefootball.ControllerAsyncTask;
import com.dralenix.livefootball.FicheEquipeActivity;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.adapter.ListeClassementFootAdapter;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.comparator.ComparatorEquipeByHomeRules;
import com.dralenix.livefootball.comparator.ComparatorEquipeByPlace;
import com.dralenix.livefootball.comparator.ComparatorEquipeByVisitorRules;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.exceptions.WebServiceFailureException;
import com.dralenix.livefootball.services.ProxyServices;
import com.dralenix.livefootball.services.WebServices;
import com.dralenix.livefootball.views.Vue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment de classement
 */
public class ClassementEquipeFragment extends CustomFragment implements Controller {
	private RelativeLayout content;
	private ProgressBar chargement;
	private ExpandableListView listView;
	private ListeClassementFootAdapter adapterClassement;
	/**
	 * Teams for tabs 1000, 1010, 1020 and 1060, filled by callWebService and sorted in place each
	 * time the table is drawn.
	 */
	private ArrayList<Equipe> liste;
	/**
	 * Teams for the form tab 1030, fetched with the value 1 instead of 0 as the fifth argument to
	 * ProxyServices.
	 */
	private ArrayList<Equipe> listeForme;
	private Sport sport;
	private Activity mActivity;
	private LiveFootball application;
	private long idPays;
	/**
	 * Set to DONNEES_CLASSEMENT in preExecute and used as the key into sport.timeCacheByView when
	 * fetching.
	 */
	private Vue.TypeVue vue;
	private String libellePays;
	private String imgPays;
	/**
	 * Positions of the groups that are currently expanded, kept by the listeners in
	 * generateExpandableListView and saved under groupeOuvert.
	 */
	private ArrayList<Integer> listeGroupe;
	private OnChangementOngletListener mListenerOnglet;

	private long idCompetition;
	/* Booleen de contrôle des onglets */
	private boolean touteRonde, forme, tempsReel, buteurs, passeurs;
	/**
	 * Set by executeTask before the task runs; a refresh keeps the spinner hidden in preExecute
	 * and is passed on to ProxyServices.
	 */
	boolean isRefresh = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate; idPays is stored under
		// categorieId, the same key the pager adapter uses in its arguments.
		outState.putInt("idTab", idTab);
		outState.putLong("categorieId", idPays);
		outState.putLong("idCompetition", idCompetition);
		outState.putString("imgPays", imgPays);
		outState.putString("libellePays", libellePays);
		outState.putIntegerArrayList("groupeOuvert", listeGroupe);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restored state takes priority over the arguments, so a recreated fragment keeps its tab
		// and its open groups.
		if (savedInstanceState != null) {
			idTab = savedInstanceState.getInt("idTab");
			idPays = savedInstanceState.getLong("categorieId");
			idCompetition = savedInstanceState.getLong("idCompetition");
			imgPays = savedInstanceState.getString("imgPays");
			libellePays = savedInstanceState.getString("libellePays");
			listeGroupe = savedInstanceState.getIntegerArrayList("groupeOuvert");
		} else {
			// Each argument is read only when it is present, and missing ones leave the field
			// default of 0 or null; getArguments must be non-null on this path.
			if (getArguments().containsKey("idTab")) {
				idTab = getArguments().getInt("idTab");
			}

			if (getArguments().containsKey("categorieId")) {
				idPays = getArguments().getLong("categorieId");
			}

			if (getArguments().containsKey("idCompetition")) {
				idCompetition = getArguments().getLong("idCompetition");
			}

			if (getArguments().containsKey("imgPays")) {
				imgPays = getArguments().getString("imgPays");
			}

			if (getArguments().containsKey("libellePays")) {
				libellePays = getArguments().getString("libellePays");
			}
			listeGroupe = new ArrayList<Integer>();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_classement,

		container, false);
		content = (RelativeLayout) rootView.findViewById(R.id.Content);
		chargement = (ProgressBar) rootView.findViewById(R.id.ProgressBar);

		// onAttach runs before onCreateView, so mActivity is already set when the cache and
		// adapter are created here.
		sport = Cache.getInstance(mActivity).football;

		adapterClassement = new ListeClassementFootAdapter(mActivity, imgPays, libellePays, idPays, idTab);

		listView = generateExpandableListView(adapterClassement);

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				// Only teams flagged isFicheEquipe open the team sheet; the method returns true
				// either way, so every child click counts as handled.
				if (((Equipe) adapterClassement.getChild(groupPosition, childPosition)).isFicheEquipe()) {

					Intent intent = new Intent(mActivity, FicheEquipeActivity.class);
					intent.putExtra("idEquipe", ((Equipe) adapterClassement.getChild(groupPosition, childPosition)).getIdCotes());
					intent.putExtra("idChamp", ((Equipe) adapterClassement.getChild(groupPosition, childPosition)).getIdCoteChampionnat());
					intent.putExtra("from", 1);
					mActivity.startActivity(intent);

				}

				return true;
			}
		});

		content.addView(listView);
		return rootView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		application = (LiveFootball) mActivity.getApplication();
		// The hosting activity must implement OnChangementOngletListener, or this cast throws
		// ClassCastException.
		mListenerOnglet = (OnChangementOngletListener) mActivity;
	}

	private ExpandableListView generateExpandableListView(ExpandableListAdapter adapter) {
		ExpandableListView view = new ExpandableListView(mActivity);
		view.setAdapter(adapter);
		view.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
		view.setChildDivider(getResources().getDrawable(R.drawable.divider));
		view.setCacheColorHint(Color.TRANSPARENT);
		view.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {

				if (groupPosition >= 0) {
					// Wrapping the position in an Integer makes remove match by value, because
					// remove(int) would remove by index; for example, collapsing group 3 in the
					// list [0, 3] would go out of bounds.
					if (listeGroupe.contains(groupPosition))
						listeGroupe.remove(new Integer(groupPosition));
				}

			}
		});

		view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {

				// The contains check keeps each position in the list only once.
				if (!listeGroupe.contains(groupPosition))
					listeGroupe.add(new Integer(groupPosition));

			}
		});
		return view;
	}

	@Override
	public void executeTask(boolean isRefresh) {
		// Stored in the field because preExecute and callWebService take no arguments.
		this.isRefresh = isRefresh;
		new ControllerAsyncTask(this).execute();
	}

	private void verifierListeOnglet(ArrayList<Equipe> listeTmp) {
		// A null or empty list leaves the flags and the tabs unchanged.
		if (listeTmp != null && listeTmp.size() > 0) {

			Equipe premiereEquipe = listeTmp.get(0);
			boolean testTouteRondeTmp = premiereEquipe.isToutesRondes();
			boolean testFormeTmp = premiereEquipe.isForme();
			boolean testTempsReelTmp = premiereEquipe.isDirect();
			boolean testButeursTmp = premiereEquipe.isClassementJoueurs();
			boolean testPasseursTmp = premiereEquipe.isClassementPasseurs();

			// The listener is called only when at least one flag differs from the last result, and
			// its fourth argument is always passed as true.
			if (touteRonde != testTouteRondeTmp || forme != testFormeTmp || tempsReel != testTempsReelTmp || buteurs != testButeursTmp || passeurs != testPasseursTmp)
				mListenerOnglet.onListeOngletComplete(testTouteRondeTmp, testFormeTmp, testTempsReelTmp, true,

				testButeursTmp, testPasseursTmp);

			touteRonde = testTouteRondeTmp;
			forme = testFormeTmp;
			tempsReel = testTempsReelTmp;
			buteurs = testButeursTmp;
			passeurs = testPasseursTmp;

		}
	}

	@Override
	public void callWebService() {

		// Tabs 1000, 1010 and 1020 fetch the same standings with type 0, tab 1030 fetches form
		// data with type 1, and tab 1060 reads live standings from WebServices without cache
		// settings; any other id fetches nothing.
		switch (idTab) {
		case 1000:
		case 1010:
		case 1020:
			getAutresClassementProcess(isRefresh);
			break;

		case 1030:
			getFormeClassementProcess(isRefresh);
			break;
		case 1060:
			getTempsReelClassementProcess();
			break;
		}

	}
	
	public void startRefresh(){
		FlurryAgent.logEvent("PageView");
	}

	private void notifyRefreshError() {
		// runOnUiThread lets the toast be shown even when the failed fetch ran off the UI thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Toast.makeText(application, application.getString(R.string.erreur_actualisation), Toast.LENGTH_LONG).show();

			}
		});

	}

	private void getFormeClassementProcess(boolean isRefresh) {
		try {
			// If the fetch fails, listeForme keeps its previous value, so the old table is drawn
			// again after the error toast.
			listeForme = ProxyServices.getListeDonneesClassement(application, Cache.getInstance(getActivity().getApplicationContext()).idLangue, idPays, sport.id, 1, Cache
					.getInstance(getActivity().getApplicationContext()).interval, sport.timeCacheByView.get(vue), isRefresh);
		} catch (WebServiceFailureException e) {
			notifyRefreshError();
			e.printStackTrace();
		}
	}

	private void getAutresClassementProcess(boolean isRefresh) {
		try {
			// As with the form fetch, a failure leaves liste unchanged for the redraw.
			liste = ProxyServices.getListeDonneesClassement(application, Cache.getInstance(getActivity().getApplicationContext()).idLangue, idPays, sport.id, 0, Cache
					.getInstance(getActivity().getApplicationContext()).interval, sport.timeCacheByView.get(vue), isRefresh);
		} catch (WebServiceFailureException e) {
			notifyRefreshError();
			e.printStackTrace();
		}
	}

	private void getTempsReelClassementProcess() {
		try {
			// Live standings skip ProxyServices, so no refresh flag or cache time is passed.
			liste = WebServices.getListeDonneesLiveClassement(application, Cache.getInstance(getActivity().getApplicationContext()).idLangue, idPays, sport.id, 0);
		} catch (WebServiceFailureException e) {
			notifyRefreshError();
			e.printStackTrace();
		}
	}

	@Override
	public void callbackToView() {
		// The form tab checks listeForme and every other listed tab checks liste, matching where
		// callWebService stored its result.
		switch (idTab) {
		case 1000:
		case 1010:
		case 1020:
		case 1060:
			verifierListeOnglet(liste);
			break;
		case 1030:
			verifierListeOnglet(listeForme);
			break;
		}

		chargement.setVisibility(View.GONE);
		dessinerTableau();
	}

	private void udpateStateFavorites(Equipe mEquipe) {
		synchronized (sport.listeFavoris) {
			// A team counts as a favourite when containsEquipeFavoris returns a non-null value.
			mEquipe.setFavorites(Cache.getInstance(mActivity).containsEquipeFavoris(mEquipe.getIdCotes(), sport.listeFavoris) != null);
			mEquipe.setFavoritesChampionnat(Cache.getInstance(mActivity).containsChampionnatFavoris(mEquipe.getIdCoteChampionnat(), sport.listeFavoris));
		}
	}

	public void dessinerTableau() {
		// Favourites are loaded first, so udpateStateFavorites marks each team against up-to-date
		// data.
		Cache.getInstance(mActivity).loadMyFavorites(application, sport);
		startDrawClassementView();
	}

	/**
	 * Redessine la vue expandable (places et forme)
	 */
	private void startDrawClassementView() {
		Comparator<Equipe> comparateur = null;
		List<Equipe> collection = null;
		adapterClassement.setTypeClassement(idTab);
		// Tabs 1010 and 1020 reuse liste but sort it with their own comparators, while 1000, 1030
		// and 1060 sort by place; for any other id the collection stays null.
		switch (idTab) {
		case 1000:
			comparateur = new ComparatorEquipeByPlace();
			collection = liste;
			break;
		case 1010:
			comparateur = new ComparatorEquipeByHomeRules();
			collection = liste;
			break;

		case 1020:
			comparateur = new ComparatorEquipeByVisitorRules();
			collection = liste;
			break;
		case 1030:
			comparateur = new ComparatorEquipeByPlace();
			collection = listeForme;
			break;

		case 1060:
			comparateur = new ComparatorEquipeByPlace();
			collection = liste;
			
			break;
		}

		// When no data is available, the adapter keeps its previous rows and is only notified.
		if (collection != null) {

			Collections.sort(collection, comparateur);
			adapterClassement.clear();
			for (final Equipe equipe : collection) {
					udpateStateFavorites(equipe);
					adapterClassement.addItem(equipe);
			}
			
		}
		
		// Every group is expanded after each draw, whatever listeGroupe contains.
		for (int i = 0; i < adapterClassement.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
		adapterClassement.notifyDataSetChanged();

	}

	@Override
	public void preExecute() {
		// The spinner is shown only on a first load, not on a refresh.
		vue = Vue.TypeVue.DONNEES_CLASSEMENT;
		if (!isRefresh)
			chargement.setVisibility(View.VISIBLE);
	}

}
