/*
 * Shows a ranking of goal scorers or, for the other tab, of assist providers in an expandable
 * list, choosing which by the tab id. The identifiers come from fragment arguments on first
 * creation and from saved state afterwards, and onSaveInstanceState writes them back under the
 * same keys. onAttach must run first, so the activity and application exist when onViewCreated
 * builds the adapter and list. executeTask hands this controller to ControllerAsyncTask.
 * callWebService fills listeButeurs, and callbackToView then rebuilds the adapter from that list.
 */
package com.dralenix.livefootball.classement;

import android.app.Activity;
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
import com.dralenix.livefootball.views.Vue;

import java.util.ArrayList;

public class ClassementButeurFragment extends CustomFragment implements
	Controller {
    
    private ListeClassementButeursAdapter adapterButeurs;
    private ExpandableListView listViewButeurs;
    private ArrayList<Buteur> listeButeurs;
    private long idChamp;
    private String libellePays;
    private String imgPays;
    private Activity mActivity;
    private Sport sport;
    /**
     * Saved under the key categorieId. The arguments hold it as a long, so on first creation it is
     * narrowed with a cast.
     */
    private int idPays;

    private LiveFootball application;
    private Vue.TypeVue vue;

    /**
     * Chooses in callbackToView between resetting the view type's cache time and removing the
     * loading view.
     */
    boolean isRefresh;
    private RelativeLayout content;
    private View chargement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (savedInstanceState != null) {
	    idTab = savedInstanceState.getInt("idTab");
	    idPays = savedInstanceState.getInt("categorieId");
	    idChamp = savedInstanceState.getLong("idChamp");
	    imgPays = savedInstanceState.getString("imgPays");
	    libellePays = savedInstanceState.getString("libellePays");
	} else {
	    // Each argument is read only when its key is present, so a missing key leaves that field
	    // unchanged.
	    if (getArguments().containsKey("idTab")) {
		idTab = getArguments().getInt("idTab");
	    }
	    if (getArguments().containsKey("categorieId")) {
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
	// 1050: scorers tab, 1070: assists tab
	switch (idTab) {
	case 1050:
	    vue = Vue.TypeVue.BUTEURS;
	    break;
	case 1070:
	    vue = Vue.TypeVue.PASSEURS;
	    break;
	// Any other tab id leaves vue null.
	default:
	    break;
	}

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View rootView = inflater.inflate(R.layout.view_classement, container,
		false);
	content = (RelativeLayout) rootView.findViewById(R.id.Content);
	// The loading view is inflated without a parent. After a load that is not a refresh,
	// callbackToView removes it from content.
	chargement = inflater.inflate(R.layout.chargement, null);
	return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putInt("idTab", idTab);
	outState.putInt("categorieId", idPays);
	outState.putString("imgPays", imgPays);
	outState.putString("libellePays", libellePays);
	outState.putLong("idChamp", idChamp);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	// Relies on onAttach having set mActivity. The cached football sport supplies the sport id
	// used by both web-service calls.
	sport = Cache.getInstance(mActivity).football;
	adapterButeurs = new ListeClassementButeursAdapter(mActivity,
		imgPays, idTab);
	listViewButeurs = generateExpandableListView(adapterButeurs);
	content.addView(listViewButeurs);
    }

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	mActivity = activity;
	application = (LiveFootball) mActivity.getApplication();
    }

    private ExpandableListView generateExpandableListView(
	    final ExpandableListAdapter adapter) {

	ExpandableListView listViewButeurs = new ExpandableListView(mActivity);
	listViewButeurs.setAdapter(adapter);
	listViewButeurs.setChildDivider(getResources().getDrawable(
		R.drawable.divider));
	listViewButeurs.setGroupIndicator(getResources().getDrawable(
		R.drawable.vide));
	// A zero cache colour hint is transparent, so the background stays visible while the list
	// scrolls.
	listViewButeurs.setCacheColorHint(0);
	return listViewButeurs;
    }

    @Override
    public void executeTask(boolean isRefresh) {
	new ControllerAsyncTask(this).execute();
    }

    private void getButeursProcess(boolean isRefresh) {
	listeButeurs = WebServices.getClassementButeurs(application,
		Cache.getInstance(mActivity).idLangue, idPays, sport.id);
    }

    private void getPasseursProcess(boolean isRefresh) {
	// Assist providers go into the same listeButeurs field, so one adapter and one drawing path
	// serve both tabs.
	listeButeurs = WebServices.getClassementPasseurs(application,
		Cache.getInstance(mActivity).idLangue, idPays, sport.id);
    }

    @Override
    public void callWebService() {
	// An unknown tab id fetches nothing and leaves listeButeurs as it was.
	switch (idTab) {
	case 1050:
	    getButeursProcess(isRefresh);
	    break;
	case 1070:
	    getPasseursProcess(isRefresh);
	    break;
	default:
	    break;
	}

    }

    @Override
    public void callbackToView() {
	// On a refresh, the cached time for this view type is reset. On a first load, the loading view
	// is taken off instead.
	if (isRefresh) {
	    sport.resetTimeCache(vue);
	}else{
		content.removeView(chargement);
	}
	dessinerTableau();

    }

    private void startDrawButeursView() {
	// A null result keeps the adapter's current rows, and the change notification below still
	// runs.
	if (listeButeurs != null) {
	    adapterButeurs.clear();
	    for (Buteur buteur : listeButeurs) {
		adapterButeurs.addItem(buteur);
	    }
	    // Every group is expanded, so all rows show without tapping a header.
	    for (int i = 0; i < adapterButeurs.getGroupCount(); i++) {
		listViewButeurs.expandGroup(i);
	    }
	}
	adapterButeurs.notifyDataSetChanged();
    }

    public void dessinerTableau() {
	// Favourites are loaded for the cached sport before the table is drawn.
	Cache.getInstance(mActivity).loadMyFavorites(application, sport);
	startDrawButeursView();
    }

    @Override
    public void preExecute() {

    }

}
