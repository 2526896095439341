/*
 * Models one tab: its title, id, position, view, adapter and match, plus three plug-in callbacks
 * for loading data, calling web services and refreshing the view. executeTask records whether the
 * run is a refresh and hands the tab, as a Controller, to a ControllerAsyncTask. callWebService
 * skips the web-service call on refresh runs, and callbackToView clears that flag and asks the
 * ViewController to redraw. The web-service and view callbacks must be set before callWS,
 * refreshView or an executed task reaches them, because they are called without a null check.
 */
package com.dralenix.livefootball.views;

import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.dralenix.livefootball.Controller;
import com.dralenix.livefootball.ControllerAsyncTask;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.adapter.MyListAdapter;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.helper.Constants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Onglet implements Serializable, Controller {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts true for a new tab; only setInit changes it.
	 */
	private boolean init = true;
	private View view;
	private String title;
	private int id;
	private int position;
	private int timeRefresh;
	private Match match;
	private String flurryEvent;

	private ViewController viewController;
	private WebServicesLoader wsLoader;
	private ViewLoader loader;

	private boolean isRefresh;
	@SuppressWarnings("rawtypes")
	private MyListAdapter adapter;

	public interface ViewController {
		void refreshView(Onglet onglet, boolean refreshed);
	}

	public interface ViewLoader {
		public void loadData(Onglet onglet);
	}

	public interface WebServicesLoader {
		public void callWS(Onglet onglet);
	}

	public ViewLoader getLoader() {
		return loader;
	}

	public void setLoader(ViewLoader loader) {
		this.loader = loader;
	}

	public Onglet(int id, String title, int position) {
		super();
		this.title = title;
		this.id = id;
		this.position = position;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setView(View view) {
		this.view = view;
		// The view must not be null; it is always stretched to fill its parent in both directions.
		this.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public View getView() {
		return view;
	}

	public void loadData() {
		// The data loader is optional, unlike wsLoader and viewController.
		if (loader != null) {
			loader.loadData(this);
		}
	}

	public void callWS() {
		wsLoader.callWS(this);
	}

	public void refreshView(boolean refreshed) {
		viewController.refreshView(this, refreshed);
	}

	public void setWsLoader(WebServicesLoader wsLoader) {
		this.wsLoader = wsLoader;
	}

	public WebServicesLoader getWsLoader() {
		return wsLoader;
	}

	public void setMatch(Match match) {
		this.match = match;
	}

	public Match getMatch() {
		return match;
	}

	public void setFlurryEvent(String flurryEvent) {
		this.flurryEvent = flurryEvent;
	}

	/**
	 * Logs nothing unless a sort-mode event was set; otherwise sends the ranking event with the
	 * sort mode under the Mode_de_tri key.
	 */
	public void putFlurryEvent(int sport) {
		if (flurryEvent != null) {
			Map<String, String> parameterKey = new HashMap<String, String>();
			parameterKey.put(Constants.Flurry.Mode_de_tri, flurryEvent);

			FlurryAgent.logEvent(Constants.Flurry.AFFICHAGE_DE_CLASSEMENT + " "
					+ "("
					+ R.string.football + ")", parameterKey);
		}
	}

	public MyListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(MyListAdapter adapter) {
		this.adapter = adapter;
	}

	public boolean isInit() {
		return init;
	}

	public void setInit(boolean init) {
		this.init = init;
	}

	/**
	 * Drops only the adapter and view; callbacks, match, title and the init flag are kept.
	 */
	public void initialize() {
		adapter = null;
		view = null;
	}

	public int getTimeRefresh() {
		return timeRefresh;
	}

	public void setTimeRefresh(int timeRefresh) {
		this.timeRefresh = timeRefresh;
	}

	public ViewController getViewController() {
		return viewController;
	}

	public void setViewController(ViewController viewController) {
		this.viewController = viewController;
	}

	/* Controller interface implementation */
	@Override
	public void preExecute() {
		// no default actions
	}

	@Override
	public void callWebService() {
		// A refresh run skips the web-service call and leaves existing data as it is.
		if (!isRefresh) {
			wsLoader.callWS(this);
		}
	}

	@Override
	public void callbackToView() {
		// Clears the refresh flag before notifying, and the view is always told refreshed=false on
		// this path.
		isRefresh = false;
		viewController.refreshView(this, false);
	}

	public void executeTask(boolean isRefresh) {
		this.isRefresh = isRefresh;
		ControllerAsyncTask task = new ControllerAsyncTask(this);
		task.execute();
	}
}
