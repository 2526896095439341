/*
 * Shows a scorers or assists ranking for one competition in an expandable list. The tab id,
 * country id, competition id and display strings come from the arguments or from saved state.
 * onCreateView adds a loading view to the content container, and onViewCreated adds the list and
 * its adapter to the same container. executeTask starts a ControllerAsyncTask on this fragment:
 * callWebService loads scorers for tab 1050 or assists for tab 1070 into listeButeurs, and
 * callbackToView hides the loading view unless refreshing and fills the adapter.
 */
package com.dralenix.livefootball.classement;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.dralenix.livefootball.Controller;
import com.dralenix.livefootball.ControllerAsyncTask;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.adapter.ListeClassementButeursAdapter;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Buteur;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.services.WebServices;

import java.util.ArrayList;

/**
 * Fragment de classement
 */
public class ClassementJoueurFragment extends CustomFragment implements Controller {
	private RelativeLayout content;
	private View chargement;
	private ExpandableListView listViewButeurs;
	private ListeClassementButeursAdapter adapterButeurs;
	private ArrayList<Buteur> listeButeurs;
	private Sport sport;
	private Activity mActivity;
	private LiveFootball application;
	/**
	 * Held as an int: the long categorieId argument is narrowed when read, and it is saved back
	 * with putInt.
	 */
	private int idPays;
	private long idChamp;
	private String libellePays;
	private String imgPays;
	boolean isRefresh = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			idTab = savedInstanceState.getInt("idTab");
			// Saved state stores categorieId with putInt, so getInt is used here, while the
			// arguments carry a long.
			idPays = savedInstanceState.getInt("categorieId");
			imgPays = savedInstanceState.getString("imgPays");
			libellePays = savedInstanceState.getString("libellePays");
			idChamp = savedInstanceState.getLong("idChamp");
		} else {
			if (getArguments().containsKey("idTab")) {
				idTab = getArguments().getInt("idTab");
			}

			if (getArguments().containsKey("categorieId")) {
				// The cast keeps only the low 32 bits, so an id above Integer.MAX_VALUE would wrap
				// to a different value.
				idPays = (int) getArguments().getLong("categorieId");
			}

			if (getArguments().containsKey("imgPays")) {
				imgPays = getArguments().getString("imgPays");
			}

			if (getArguments().containsKey("libellePays")) {
				libellePays = getArguments().getString("libellePays");
			}
			
			if (getArguments().containsKey("idChamp")) {
				idChamp = getArguments().getLong("idChamp");
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_classement,

		container, false);
		content = (RelativeLayout) rootView.findViewById(R.id.Content);
		// Inflated against content to get its layout parameters, then attached with an explicit
		// addView because attachToRoot is false.
		chargement = inflater.inflate(R.layout.chargement, content, false);
		content.addView(chargement);
		return rootView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("idTab", idTab);
		outState.putInt("categorieId", idPays);
		outState.putLong("idChamp", idChamp);
		outState.putString("imgPays", imgPays);
		outState.putString("libellePays", libellePays);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Done in onViewCreated, after onCreateView has set content, so the list can be added to
		// it.
		sport = Cache.getInstance(mActivity).football;

		adapterButeurs = new ListeClassementButeursAdapter(mActivity, imgPays, idTab);

		listViewButeurs = generateExpandableListView(adapterButeurs);

		content.addView(listViewButeurs);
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
	}

	private ExpandableListView generateExpandableListView(ExpandableListAdapter adapter) {
		ExpandableListView view = new ExpandableListView(mActivity);
		view.setAdapter(adapter);
		view.setChildDivider(getResources().getDrawable(R.drawable.divider));
		view.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
		view.setCacheColorHint(Color.TRANSPARENT);
		return view;
	}

	@Override
	public void executeTask(boolean isRefresh) {
		new ControllerAsyncTask(this).execute();
	}

	private void getButeursProcess(boolean isRefresh) {
		// Scorers and assists are both stored in listeButeurs, so one adapter and one drawing path
		// serve both tabs.
		listeButeurs = WebServices.getClassementButeurs(application, Cache.getInstance(mActivity).idLangue, idPays, sport.id);
	}

	private void getPasseursProcess(boolean isRefresh) {
		listeButeurs = WebServices.getClassementPasseurs(application, Cache.getInstance(mActivity).idLangue, idPays, sport.id);
	}

	@Override
	public void callWebService() {
		// Any other tab id fetches nothing, and the previous list is drawn again.
		switch (idTab) {
		case 1050:
			getButeursProcess(isRefresh);
			break;
		case 1070:
			getPasseursProcess(isRefresh);
			break;
		}
	}

	@Override
	public void callbackToView() {
		if (!isRefresh)
			chargement.setVisibility(View.GONE);
		dessinerTableau();
	}

	private void startDrawButeursView() {
		// When the list is null, the adapter keeps its rows and only notifyDataSetChanged runs.
		if (listeButeurs != null) {
			adapterButeurs.clear();
			for (final Buteur buteur : listeButeurs) {
				adapterButeurs.addItem(buteur);
			}

			// Every group is expanded after each load.
			for (int i = 0; i < adapterButeurs.getGroupCount(); i++) {
				listViewButeurs.expandGroup(i);
			}

		}


		adapterButeurs.notifyDataSetChanged();
	}

	public void dessinerTableau() {
		Cache.getInstance(mActivity).loadMyFavorites(application, sport);
		startDrawButeursView();
	}

	@Override
	public void preExecute() {
		if (!isRefresh)
			chargement.setVisibility(View.VISIBLE);

	}
}
