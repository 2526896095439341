/*
 * Shows a football match calendar grouped in an expandable list, and lets the user switch one
 * championship group to another round or date through a wheel dialog. The Controller callbacks
 * load the main list through ProxyServices into listeCalendrier, and callbackToView rebuilds the
 * adapter from it, marking favourites first. Tapping a group's calendar control calls
 * loadCalendar, which runs AsyncCalendarTask to build the wheel entries and then opens
 * showWheelCalendar. Validating the wheel starts reloadSectionCalendar, which stores that
 * championship's new matches in mapSectionCalendrier. Later full loads keep those stored sections
 * in place of the matches the service returns for the same championship.
 */
package com.dralenix.livefootball.classement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dralenix.livefootball.Controller;
import com.dralenix.livefootball.ControllerAsyncTask;
import com.dralenix.livefootball.FicheMatchActivity;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.adapter.ListeCalendrierFootAdapter;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.DateCalendrier;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.exceptions.WebServiceFailureException;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.services.ProxyServices;
import com.dralenix.livefootball.services.WebServices;
import com.dralenix.livefootball.views.Vue;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ClassementCalendrierFragment extends CustomFragment implements
		Controller, CalendrierListener {

	/**
	 * Flat, sorted list of every match shown; the adapter is rebuilt from it on each redraw.
	 */
	private ArrayList<Match>					listeCalendrier;
	private ListeCalendrierFootAdapter					adapterCalendrier;
	private RelativeLayout						content;
	private ProgressBar							chargement;
	private ExpandableListView					listView;
	private RelativeLayout.LayoutParams			params;
	private ViewGroup							root;
	private AsyncCalendarTask					task;
	private LinearLayout						banniere;

	/**
	 * Set in onAttach, which runs before onCreate and onCreateView, so both can use it for Cache
	 * lookups and view creation.
	 */
	private Activity							mActivity;
	private LiveFootball 						application;

	private long			idPays;

	private Vue.TypeVue		vue;
	private int				groupeId;

	private long			idCompetition;

	private Sport							sport;
	private int								valeurCalendrier;
	private Match							match;

	/**
	 * Matches fetched for a chosen round or date, keyed by championship id; an entry here replaces
	 * the service's default matches for that championship on every later load.
	 */
	protected HashMap<Long,List<Match>>					mapSectionCalendrier;
	
	protected boolean						isNBA;
	private boolean							incomplet;

	// Parametrage couche métier;
	
	private WheelView							calendar;
	private ArrayList<DateCalendrier>			listeDatesCalendrier;
	
	/**
	 * One-based round number sent to the web service for non-NBA championships, kept in step with
	 * the wheel position.
	 */
	private int								journeeSelectionne;
	/**
	 * Date string sent to the web service for NBA-style championships, taken from the selected
	 * wheel entry.
	 */
	protected String					    datesNBA;
	protected boolean						scrolling;
	boolean									isRefresh;

	/**
	 * Assigned an empty string here and not read anywhere in this class.
	 */
	private String							dateSelectionne;
	
	private Handler							uiThreadCallback;
	
	private String							imgPays;
	
	/**
	 * Set when a wheel flow starts and cleared when the dialog closes or no dates are found, so
	 * only one calendar load or dialog runs at a time.
	 */
	private boolean							active;
	private String							libellePays;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// On sauvegarde les valeurs couche métier et CIU
		super.onSaveInstanceState(outState);
		// The key "categorieId" carries idPays; onCreate must read it back under the same key.
		outState.putInt("idTab", idTab);
		outState.putLong("categorieId", idPays);
		outState.putLong("idCompetition", idCompetition);
		outState.putString("imgPays", imgPays);
		outState.putString("libellePays", libellePays);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vue = Vue.TypeVue.CALENDRIER;
		uiThreadCallback = new Handler();

		if (savedInstanceState != null) {
			idTab = savedInstanceState.getInt("idTab");
			idPays = savedInstanceState.getLong("categorieId");
			idCompetition = savedInstanceState.getLong("idCompetition");
			imgPays = savedInstanceState.getString("imgPays");
			libellePays = savedInstanceState.getString("libellePays");
		} else {// premiere creation
			// On first creation each value comes from the arguments only if present, so a missing
			// key leaves idPays or idCompetition at 0 and imgPays or libellePays at null.
			if (getArguments().containsKey("idTab"))
				idTab = getArguments().getInt("idTab");
			if (getArguments().containsKey("categorieId"))
				idPays = getArguments().getLong("categorieId");
			if (getArguments().containsKey("idCompetition"))
				idCompetition = getArguments().getLong("idCompetition");
			if (getArguments().containsKey("imgPays"))
				imgPays = getArguments().getString("imgPays");
			if (getArguments().containsKey("libellePays"))
				libellePays = getArguments().getString("libellePays");			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_classement, container,
				false);
		content = (RelativeLayout) rootView.findViewById(R.id.Content);
		chargement = (ProgressBar) rootView.findViewById(R.id.ProgressBar);
		banniere = (LinearLayout) rootView.findViewById(R.id.bandeaupub);
		root = (ViewGroup) rootView.findViewById(R.id.layout_root);

		// The sport comes from the shared cache, so its favourites list and cache durations are
		// shared with other screens using that cache.
		sport = Cache.getInstance(mActivity).football;
		listeCalendrier = new ArrayList<Match>();
		mapSectionCalendrier = new HashMap<Long, List<Match>>();
		
		dateSelectionne = new String();

		// imgPays must already be restored by onCreate, because the adapter receives it at
		// construction.
		adapterCalendrier = new ListeCalendrierFootAdapter(mActivity,this,imgPays);
		
		listView = generateExpandableListView(adapterCalendrier);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The tapped child is the Match passed to the detail screen together with the
				// sport id; returning true marks the click as handled.
				Intent intent = new Intent(mActivity,
						FicheMatchActivity.class);
				intent.putExtra("sport", sport.id);
				intent.putExtra("match",
						adapterCalendrier.getChild(groupPosition, childPosition));
				startActivity(intent);
				return true;
			}
		});

		content.addView(listView);
		
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		this.application = (LiveFootball)mActivity.getApplication(); 
		
	}

	private ExpandableListView generateExpandableListView(
			ExpandableListAdapter adapter) {
		ExpandableListView view = new ExpandableListView(mActivity);
		view.setAdapter(adapter);
		// The group indicator is replaced by the "vide" drawable, and a cache colour hint of 0
		// keeps the list background transparent while scrolling.
		view.setChildDivider(getResources().getDrawable(R.drawable.divider));
		view.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
		view.setCacheColorHint(0);

		return view;
	}

	@Override
	public void executeTask(boolean isRefresh) {
		// The isRefresh argument is not passed on; callWebService reads the isRefresh field
		// instead, which stays false unless set elsewhere.
		new ControllerAsyncTask(this).execute();
	}

	@Override
	public void preExecute() {
	}

	@Override
	public void callWebService() {
		getCalendrierProcess(isRefresh);
	}

	// ///////////////////////////////
	//
	// partie controller...
	//
	// //////////////////////////////

	private void getCalendrierProcess(boolean isRefresh) {
		List<Match> liste = new ArrayList<Match>();
		try {
			// When the proxy returns null, listeCalendrier keeps its previous contents and
			// incomplet is left unchanged.
			if ((liste = ProxyServices.getCalendrier(application, sport.id,
					Cache.getInstance(mActivity).idLangue,
					idPays, -1, "", "", false,Cache.getInstance(mActivity).interval, sport.timeCacheByView.get(vue),isRefresh)) != null){
				listeCalendrier.clear();
				for (Match matchWS : liste) {
					// Matches of a championship that already has a reloaded section are dropped,
					// so the section's own matches added below replace them rather than appearing
					// twice.
					if(!mapSectionCalendrier.containsKey(matchWS.getIdChampionnat()))
						listeCalendrier.add(matchWS);
				}
				for (Map.Entry<Long, List<Match>> entry : mapSectionCalendrier.entrySet()) {
					if (entry.getValue() != null) {
						for (Match matchAutreDate : entry.getValue()) {
							listeCalendrier.add(matchAutreDate);
						}
					}
				}
				// Sorting by country, then championship, then match keeps each championship's
				// matches together, in the order the adapter needs to build its groups.
				Collections.sort(listeCalendrier, Match.Order.getComparator(
						Match.Order.ByPays, Match.Order.ByChamp, Match.Order.ByMatch));
				incomplet = false;
			}
			
		} catch (WebServiceFailureException e) {
			// A failed call keeps the old list and only shows a toast; the runnable is posted to
			// the UI thread because this method runs off it.
			notifyRefreshError();
			e.printStackTrace();
		}

	}
	
	private void notifyRefreshError(){
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(application, getString(R.string.erreur_actualisation), Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void callbackToView() {
		// The progress bar exists only for the first load, so it is removed only when this is not
		// a refresh.
		if(!isRefresh)
			content.removeView(chargement);
		dessinerTableau();
	}

	// ///////////////////////////////
	//
	// partie vue..
	//
	// //////////////////////////////

	public void dessinerTableau() {
		// Favourites are reloaded before drawing, so the flags set in udpateStateFavorites reflect
		// the latest stored favourites.
		Cache.getInstance(mActivity).loadMyFavorites(application, sport);
		startDrawCalendrierView();
	}

	private void startDrawCalendrierView() {
		if (listeCalendrier != null) {
			// The adapter is cleared and refilled from listeCalendrier, skipping null entries, so
			// its groups always match the current list.
			adapterCalendrier.clear();

			for (Iterator<Match> it = listeCalendrier.iterator(); it
					.hasNext();) {
				Match matchRafraichi = it.next();
				if (matchRafraichi != null) {
					udpateStateFavorites(matchRafraichi);
					adapterCalendrier.addItem(matchRafraichi);
				}
			}
		}
		// Every group is expanded after filling, so all matches are visible without tapping group
		// headers.
		for(int i = 0 ; i < adapterCalendrier.getGroupCount() ; i++){
			listView.expandGroup(i);
		}
		adapterCalendrier.notifyDataSetChanged();
	}
	
	private void udpateStateFavorites(Match matchATester) {
		// All four lookups run while holding the lock on sport.listeFavoris, so the match, its
		// championship and both teams are checked against one consistent state of that list.
		synchronized (sport.listeFavoris) {
			matchATester.setFavoritesChampionnat(Cache
					.getInstance(mActivity)
					.containsChampionnatFavoris(
							matchATester.getIdCoteChampionnat(),
							sport.listeFavoris));
			// A team counts as favourite when the lookup returns any non-null result.
			matchATester.getEquipe1().setFavorites(
					Cache.getInstance(mActivity)
							.containsEquipeFavoris(
									matchATester.getEquipe1().getIdCotes(),
									sport.listeFavoris) != null);
			matchATester.getEquipe2().setFavorites(
					Cache.getInstance(mActivity)
							.containsEquipeFavoris(
									matchATester.getEquipe2().getIdCotes(),
									sport.listeFavoris) != null);
			matchATester
					.setFavorites(Cache
							.getInstance(mActivity)
							.containsMatchFavoris(matchATester.getId(),
									matchATester.getDate(),
									sport.listeFavoris));
		}
	}
	
	
	private void showWheelCalendar(){
		final SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		final DateFormatSymbols symbols = new DateFormatSymbols(Cache.getInstance(mActivity).helper.getLocale());
		final Calendar c = Calendar.getInstance();
		Date today = new Date();
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.wheeldialog, null);
		
		if(isNBA){
			
			// -1 marks "no entry found yet"; it is replaced below either by an exact day match or
			// by findNextDay.
			valeurCalendrier = -1;
			final int numberItems = listeDatesCalendrier.size();
			for(int index = 0 ; index < numberItems ; index++){
				
				try {
					DateCalendrier calendrier = listeDatesCalendrier.get(index);
					Date dateCategorie = match.getDebut();

					String date = calendrier.getDate();
					Date pickerDate = ft.parse(date);
					c.setTime(pickerDate);
					int day = c.get(Calendar.DAY_OF_WEEK);
					int month = c.get(Calendar.MONTH);
					int numDay = c.get(Calendar.DAY_OF_MONTH);
					int year = c.get(Calendar.YEAR);
					String item;
					
					// Entries for the current day are labelled with the "today" string; other
					// entries get the capitalised weekday cut to three letters, a dot, the day
					// number, the lower-case month name and the year, e.g. weekday "lundi" gives
					// "Lun. " followed by the rest.
					if( pickerDate.getDate() == today.getDate() && pickerDate.getMonth() == today.getMonth() && pickerDate.getYear() == today.getYear())
					{
						item = getString(R.string.aujourdhui);
					}
					else
					{
						char[] char_table = symbols.getWeekdays()[day].toCharArray();
						char_table[0] = Character.toUpperCase(char_table[0]);
						item = new String(char_table).substring(0,3) + ". " + numDay + " " + symbols.getMonths()[month].toLowerCase() + " " + year;
					}
					
					// The wheel opens on the entry whose calendar day equals the match start day;
					// if several match, the last one wins.
					if( pickerDate.getDate() == dateCategorie.getDate() && pickerDate.getMonth() == dateCategorie.getMonth() && pickerDate.getYear() == dateCategorie.getYear()){
						valeurCalendrier = index;
					}
					calendrier.setString(item);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if(valeurCalendrier == -1)
				valeurCalendrier = findNextDay(match.getDebut().getTime()); // Assouplir la clause où, si le jour n'est pas précis, on va prendre le premier jour > date match 
			else if(valeurCalendrier >= listeDatesCalendrier.size())
				valeurCalendrier = 0;
			// datesNBA is set to the entry the wheel opens on, so validating without scrolling
			// reloads that date.
			datesNBA = listeDatesCalendrier.get(valeurCalendrier).getDate();
		}
		
		DateCalendrier[] dateArray = new DateCalendrier[listeDatesCalendrier.size()];
		listeDatesCalendrier.toArray(dateArray);
		calendar = (WheelView)layout.findViewById(R.id.calendar);
		ArrayWheelAdapter<DateCalendrier> adapter = new ArrayWheelAdapter<DateCalendrier>(mActivity,dateArray);
		adapter.setTextSize(DimensionHelper.getWheelTextSize(mActivity));
		// The wheel shows four rows and starts at valeurCalendrier, the index chosen by
		// AsyncCalendarTask or by the NBA block above.
		calendar.setVisibleItems(4);
		calendar.setViewAdapter(adapter);
		calendar.setCurrentItem(valeurCalendrier);
		
		calendar.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each position change updates the request value: the entry's round for league
				// championships, or its date string for NBA-style ones.
				valeurCalendrier = newValue;
				if(!isNBA)
					journeeSelectionne = ((DateCalendrier)((ArrayWheelAdapter<DateCalendrier>)calendar.getViewAdapter()).getItem(newValue)).getJournee();
				else 
					datesNBA = ((DateCalendrier)((ArrayWheelAdapter<DateCalendrier>)calendar.getViewAdapter()).getItem(newValue)).getDate();
			}
		});
		
		calendar.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				// The scrolling flag is set and cleared here and not read elsewhere in this class.
				scrolling = true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
			}
		});
		
		// The dialog cannot be cancelled with the back key, so active is cleared only by the two
		// buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setView(layout)
				.setCancelable(false)
		       .setPositiveButton(getString(R.string.valider), new DialogInterface.OnClickListener() {
		           @Override
				public void onClick(DialogInterface dialog, int id) {
		                // Envoyer la requete pour rafraichir le championnat
		        	   reloadSectionCalendar();
		        	   dialog.cancel();
		        	   active = false;
		           }
		       })
		       .setNegativeButton(getString(R.string.fermer), new DialogInterface.OnClickListener() {
		           @Override
				public void onClick(DialogInterface dialog, int id) {
		        	   dialog.cancel();
		        	   active = false;
		           }
		       });
		
		 AlertDialog dialog = builder.create();
		 try{
			 dialog.show();
		 }catch(Exception e){};
	}
	
	private int findNextDay(long dateChampionnat) {
		try {
			for (DateCalendrier date : listeDatesCalendrier) {
				long millisOfDay = DataHelper.getDateFormat().parse(date.getDate()).getTime();
				// Integer division by the number of milliseconds in a day truncates, so a date
				// counts only if it lies at least a full day after the match start: 4 hours later
				// gives 0 and is skipped, 28 hours later gives 1 and is chosen.
				int diff = (int) ((millisOfDay - dateChampionnat) / 86400000);
				
				if(diff > 0){
					return listeDatesCalendrier.indexOf(date);
				}
			}
		} catch (Exception e) {
		}
		// Returns index 0 when no later date exists or a date fails to parse.
		return 0;
	}
	
	@Override
	public void loadCalendar(View progressBar, int groupeId, Match match) {
		// Calls made while a wheel flow is active are ignored; groupeId and match are stored for
		// reloadSectionCalendar, which runs after the dialog is validated.
		if(!active){
			active = true;
			this.groupeId = groupeId;
			this.match = match;
			task = new AsyncCalendarTask(progressBar);
			// The thread pool executor lets this task run alongside the controller task instead of
			// queuing behind it on the serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
		}
	}
	
	private void reloadSectionCalendar(){
		new Thread(){
			// Runs on the UI thread through uiThreadCallback, a Handler created in onCreate on the
			// main thread, because it changes the adapter and listeCalendrier.
			final Runnable runInUIThread = new Runnable() {
				
				@Override
				public void run(){
					// An empty or missing result leaves the group and listeCalendrier untouched.
					if(mapSectionCalendrier.get(match.getIdChampionnat()) != null && mapSectionCalendrier.get(match.getIdChampionnat()).size() > 0) {
						adapterCalendrier.replaceChildrenForGroup(groupeId, mapSectionCalendrier.get(match.getIdChampionnat()));
						adapterCalendrier.notifyDataSetChanged();
						// listeCalendrier is rebuilt without the old matches of this championship,
						// then with the new ones, then sorted again, so a later redraw shows the
						// same data as the replaced group.
						ArrayList<Match> tampon = new ArrayList<Match>();
						
						for(Match matchCalendrier :listeCalendrier ){
							if(matchCalendrier.getIdChampionnat() != match.getIdChampionnat())
								tampon.add(matchCalendrier);
						}
						listeCalendrier.clear();
						listeCalendrier.addAll(tampon);
						listeCalendrier.addAll(mapSectionCalendrier.get(match.getIdChampionnat()));
						Collections.sort(listeCalendrier, Match.Order.getComparator(
								Match.Order.ByPays, Match.Order.ByChamp, Match.Order.ByMatch));
						tampon.clear();
					}
				}
			};
			
			@Override
			public void run() {
				Cache.getInstance(mActivity).loadMyFavorites(application,
						sport);
				try {
					// Stores the new section before posting to the UI, so a later full load in
					// getCalendrierProcess also keeps it; journeeSelectionne and datesNBA hold the
					// wheel's last selection.
					mapSectionCalendrier.put(match.getIdChampionnat(),
							WebServices.getCalendrier(application, sport.id,
									Cache.getInstance(mActivity).idLangue,
									idPays,  match.getIdChampionnat(), Integer.toString(journeeSelectionne), datesNBA, match.isNBA()));
					uiThreadCallback.post(runInUIThread);
				} catch (WebServiceFailureException e) {
					notifyRefreshError();
					e.printStackTrace();
				}
			}
		}.start();
	}
	

	/**
	 * Builds the wheel entries in the background and opens the dialog when done; it reads the
	 * match stored by loadCalendar.
	 */
	public class AsyncCalendarTask extends AsyncTask<Void, Void, Void> {

		View progressView;
		
		public AsyncCalendarTask(View view){
			progressView = view;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(progressView != null)
				progressView.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (listeDatesCalendrier == null) {
				listeDatesCalendrier = new ArrayList<DateCalendrier>();
			}
			// A new list is built for every opening, so entries from a previous championship never
			// remain.
			listeDatesCalendrier = new ArrayList<DateCalendrier>();
			valeurCalendrier = 0;
			String journeeString = "";
			isNBA = match.isNBA();
			if (!isNBA) {
				// A championship whose maximum round is not 2 gets one entry per round, numbered
				// from 1; e.g. journeeMax 38 and current round 5 give 38 entries, wheel index 4
				// and journeeSelectionne 5. A current round outside 1 to max leaves index 0 and
				// round 1.
				if (match.getJourneeMax() != 2) {
					journeeString += getString(R.string.journee);

					for (int i = 1; i <= match.getJourneeMax(); i++) {
						DateCalendrier calendrier = new DateCalendrier(i + "",
								"", i);
						calendrier.setString(journeeString + ' ' + i);
						if (match.getJournee() == i) {
							valeurCalendrier = match.getJournee() - 1;
						}
						listeDatesCalendrier.add(calendrier);
					}
					journeeSelectionne = valeurCalendrier + 1;
				} else {
					// Two rounds are treated as first and second leg; a current round of 1 opens
					// on the first leg, any other value on the second.
					DateCalendrier calendrier = new DateCalendrier(null, "", 1);
					calendrier.setString(getString(R.string.match_aller));
					listeDatesCalendrier.add(calendrier);

					calendrier = new DateCalendrier(null, "", 2);
					calendrier.setString(getString(R.string.match_retour));
					listeDatesCalendrier.add(calendrier);
					valeurCalendrier = (match.getJournee() == 1) ? 0 : 1;
					journeeSelectionne = valeurCalendrier + 1;
				}
			} else {
				// NBA-style championships get their selectable dates from the proxy, using the
				// cache duration for the match-dates view.
				listeDatesCalendrier = ProxyServices.getDateMatchsUSA(mActivity.getApplicationContext(),application,
						sport.id,
						Cache.getInstance(mActivity).idLangue,
						match.getNBAParams(), Cache.getInstance(mActivity).interval, sport.timeCacheByView.get(Vue.TypeVue.DATES_MATCHS_CLASSEMENT));
				// Default date, replaced in showWheelCalendar by the date the wheel opens on.
				if (!listeDatesCalendrier.isEmpty())
					datesNBA = listeDatesCalendrier.get(0).getDate();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A cancelled task shows nothing and leaves active unchanged.
			if(!isCancelled()){
				if(progressView != null)
					progressView.setVisibility(View.GONE);
				if (listeDatesCalendrier.size() > 0)
					showWheelCalendar();
				else {
					Toast.makeText(mActivity, "Aucune date pour ce championnat.", Toast.LENGTH_SHORT).show();
					active = false;
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
