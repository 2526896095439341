/*
 * Provides a calendar button that, when tapped, loads the match dates for the navigation view's
 * current tab on a background thread and then shows them on a scrolling wheel in a dialog.
 * Confirming the dialog turns the chosen date into the navigation label, stores it on the Sport
 * for that tab and restarts the refresh manager. The active flag blocks new loads until a dialog
 * button is pressed, and valeurCalendrier keeps the wheel position between openings.
 */
package com.dralenix.livefootball.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dralenix.livefootball.ListeMatchsActivity;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.RefreshManager;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.DateCalendrier;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.services.ProxyServices;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class Calendrier implements View.OnClickListener{

	private ImageView boutonCalendar;
	public ArrayList<DateCalendrier> listeDates;
	private Sport sport;
	private Activity activity;
	private static final int DIALOG_WHEEL_CALENDAR = 10;
	private NavigationView navigation;
	/**
	 * Set on click and cleared by either dialog button; while true, further taps on the button are
	 * ignored.
	 */
	private boolean active;
	private AsyncTask<Void, Void, Void> task;
	private ProgressBar progressBar;

	/**
	 * The calendar widget
	 */
	private WheelView calendar;

	/**
	 * Wheel index of the selection, where -1 means nothing has been picked yet; it survives
	 * between openings, so the wheel reopens on the last choice while that index is still in
	 * range.
	 */
	protected int valeurCalendrier = -1;
	private DateCalendrier dateCalendrierSelectionnee;
	
	public ImageView getBoutonCalendar() {
		return boutonCalendar;
	}

	public void setBoutonCalendar(ImageView boutonCalendar) {
		this.boutonCalendar = boutonCalendar;
	}
	public Calendrier(Activity activity, NavigationView navigation, Sport sport) {
		boutonCalendar = new ImageView(activity);
		boutonCalendar.setImageResource(R.drawable.calendrier);
		boutonCalendar.setId(1600);
		boutonCalendar.setOnClickListener(this);
		listeDates = new ArrayList<DateCalendrier>();
		this.sport = sport;
		this.activity = activity;
		this.navigation = navigation;
		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if(!active) {
			active = true;
			task = new AsyncTask<Void, Void, Void> () {
				protected void onPreExecute() {
					super.onPreExecute();
					progressBar.setVisibility(View.VISIBLE);
				}
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					progressBar.setVisibility(View.GONE);
					showDialog(DIALOG_WHEEL_CALENDAR);
				}
				@Override
				protected Void doInBackground(Void... params) {
					ArrayList<DateCalendrier> list = null;
					// Tab 0 loads result dates, tab 2 prediction dates and tab 4 favourite dates;
					// the first two also pass the cache interval and the per-view cache time. Any
					// other tab leaves list null.
					switch (navigation.getOnglet()) {
					case 0:
						list = ProxyServices.getDateMatchs(
								(LiveFootball) activity.getApplication(), 
								sport.id, 
								Cache.getInstance(activity).idLangue, 
								sport.idPaysSelectionne,
								Cache.getInstance(activity).interval,
								sport.timeCacheByView.get(Vue.TypeVue.DATES_MATCHS_RESULTAT));
						break;

					case 2:
						list = ProxyServices.getDateMatchsPronostics(
								(LiveFootball) activity.getApplication(), 
								sport.id, 
								Cache.getInstance(activity).idLangue, 
								sport.idPaysSelectionne,
								Cache.getInstance(activity).interval,
								sport.timeCacheByView.get(Vue.TypeVue.DATES_MATCHS_PRONOSTICS));
						break;

					case 4:
						list = ProxyServices.getDateMatchsFavoris(
								(LiveFootball) activity.getApplication(), 
								sport.id, 
								Cache.getInstance(activity).idLangue, 
								sport.idPaysSelectionne);
						break;
					default:
						break;
					}

					// A null result keeps the previous listeDates, so the dialog then shows the
					// last list fetched, or the initial empty one.
					if(list!= null)
						listeDates = new ArrayList<DateCalendrier>(list);

					return null;
				}

			};
			// From API 11 the default execute runs tasks one at a time, so the thread pool is used
			// to avoid waiting behind other queued tasks.
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
				task.execute(new Void[0]);
			}
		}
	}

	protected void showDialog(int id) {
		AlertDialog alertDialog = null;
		switch (id) {
		case DIALOG_WHEEL_CALENDAR:
			if (listeDates != null) {
				LayoutInflater factory = LayoutInflater.from(activity);
				final View textEntryView = factory.inflate(R.layout.wheeldialog, null);
				calendar = (WheelView) textEntryView.findViewById(R.id.calendar);
				DateCalendrier[] strArray = new DateCalendrier[listeDates.size()];
				listeDates.toArray(strArray);
				ArrayWheelAdapter<DateCalendrier> adapter = new ArrayWheelAdapter<DateCalendrier>(activity, strArray);
				adapter.setTextSize(DimensionHelper.getWheelTextSize(activity));
				calendar.setViewAdapter(adapter);
				calendar.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						valeurCalendrier = newValue;
						dateCalendrierSelectionnee = ((ArrayWheelAdapter<DateCalendrier>) calendar.getViewAdapter()).getItem(newValue);
					}
				});

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				
				
				builder.setView(textEntryView)
				.setCancelable(false)
				.setPositiveButton(activity.getString(R.string.valider),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						reloadSectionCalendar();
						dialog.cancel();
						active = false;
					}
				})
				.setNegativeButton(activity.getString(R.string.fermer),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						active = false;
					}
				});

				// Predictions start on the first entry; on other tabs, or when a stored index is
				// past the end of a shorter new list, the wheel falls back to today's entry or the
				// next future one. For example, a stored 7 against a list of 5 goes to
				// findToday().
				if(valeurCalendrier == -1 && navigation.getOnglet() == 2)
					valeurCalendrier = 0;
				else if(valeurCalendrier == -1 || valeurCalendrier>=listeDates.size())
					valeurCalendrier = findToday();

				//fixe la date selectionnée
				calendar.setCurrentItem(valeurCalendrier);
				// With an empty list the index resolves to 0, which cannot be read, so the
				// selected date keeps its previous value.
				if (listeDates.size()>0) {
					dateCalendrierSelectionnee = listeDates.get(valeurCalendrier);
				}
				alertDialog = builder.create();
				if(navigation.getOnglet() == 4)
					alertDialog.setTitle(activity.getString(R.string.date_matchs_favoris));
			} 
			break;
		}
		if(alertDialog != null) {
			try {
				alertDialog.show();
			} catch (Exception e) {
			}
		} else {
			Toast toast = Toast.makeText(activity, activity.getString(R.string.calendrier_indisponible), Toast.LENGTH_SHORT);
			toast.show();
		}
	}



	/**
	 * Returns the index of the entry whose label equals the localized today string; when several
	 * match, the last one wins. A result of 0, from either no match or a match at position 0,
	 * falls through to findNextDay.
	 */
	private int findToday() {
		int index = 0;
		for (DateCalendrier ITDate : listeDates) {
			if(ITDate.getString().equals(activity.getString(R.string.aujourdhui))) {
				index = listeDates.indexOf(ITDate);
			}

		}
		//SINON ON CHERCHE LA PROCHAIN DATE
		if(index == 0) {

			index = findNextDay();

		}
		return index;
	}

	private int findNextDay() {
		int index = 0;
		try {
			// Formatting and then parsing the current time drops whatever the shared date format
			// does not keep, so the comparison below works at the same precision as the entries.
			String dateCouranteFormat = DataHelper.getDateFormat().format(new Date());
			Date date = DataHelper.getDateFormat().parse(dateCouranteFormat);
			long dateCourante = date.getTime();
			for (DateCalendrier ITDate : listeDates) {
				Date dateSelectionne = DataHelper.getDateFormat().parse(ITDate.getDate());

				// Long division truncates to whole days before the double conversion, so an entry
				// 36 hours ahead gives 1 and is chosen, while one 20 hours ahead gives 0 and is
				// skipped. Returns 0 when no entry qualifies or any parse fails.
				double days = ((dateSelectionne.getTime()-dateCourante)/(1000*60*60*24));
				if((int)days>0) {
					index = listeDates.indexOf(ITDate);
					break;
				}
			}
		} catch (Exception e) {
		}
		return index;
	}
	

	protected void reloadSectionCalendar() {
		DateFormatSymbols symbols = new DateFormatSymbols(Cache.getInstance(activity).helper.getLocale());
		Calendar c = Calendar.getInstance(Cache.getInstance(activity).helper.getLocale());
		if(dateCalendrierSelectionnee != null && !dateCalendrierSelectionnee.isNoDateAssigne()) {
			try {
				Date pickDate = DataHelper.getDateFormat().parse(dateCalendrierSelectionnee.getDate());
				Calendar calende = Calendar.getInstance(Cache.getInstance(activity).helper.getLocale());
				calende.setTime(new Date());
				// Below, fields 7, 5, 2 and 1 are Calendar's DAY_OF_WEEK, DAY_OF_MONTH, MONTH and
				// YEAR.
				c.setTime(pickDate);

				// Set day of the week
				int wday = c.get(7);

				int date = c.get(5);

				int month = c.get(2);

				int year = c.get(1);
				// Only the same day, month and year as the current date shows the today label;
				// otherwise the label is the weekday with its first letter upper-cased, then the
				// day number, the month name and the year.
				if ((c.get(5) == calende.get(5)) && (month == calende.get(2))
						&& (year == calende.get(1))) {
					navigation.setText(activity.getString(R.string.aujourdhui));
				} else {
					// getWeekdays is indexed by DAY_OF_WEEK, which starts at 1, and getMonths by
					// the zero-based MONTH, so both values index the arrays directly.
					char[] char_table = symbols.getWeekdays()[wday]
							.toCharArray();
					char_table[0] = Character.toUpperCase(char_table[0]);
					navigation.setText(new StringBuilder()
					.append(new String(char_table)).append(" ")
					.append(date).append(" ").append(symbols.getMonths()[month])
					.append(" ").append(year).toString());

				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		// Only the field for the current tab is updated. On tab 2, when there is no choice or it
		// has no assigned date, the date is cleared and the all-predictions label is shown; tabs 0
		// and 4 keep their previous date in that case.
		switch (navigation.getOnglet()) {
		case 0:
			if(dateCalendrierSelectionnee !=null && !dateCalendrierSelectionnee.isNoDateAssigne())
			{
				sport.dateResultatCourante = new String(dateCalendrierSelectionnee.getDate());
				sport.todayResultat = DataHelper.isToday(sport.dateResultatCourante);
			}
			break;
		case 4:
			if(dateCalendrierSelectionnee !=null && !dateCalendrierSelectionnee.isNoDateAssigne())
			{
				sport.dateFavorisCourante = new String(dateCalendrierSelectionnee.getDate());
				sport.todayFavoris = DataHelper.isToday(sport.dateFavorisCourante);
			}
			break;
		case 2:
			if(dateCalendrierSelectionnee !=null && !dateCalendrierSelectionnee.isNoDateAssigne())
			{
				sport.datePronosticCourante = new String(dateCalendrierSelectionnee.getDate());
			}
			else
			{
				sport.datePronosticCourante = null; 
				navigation.setText(activity.getString(R.string.tous_les_pronos));
			}
			break;
		default:
			break;
		}
		
		// The refresh manager is created lazily, and only when the host activity is a
		// ListeMatchsActivity that can supply its thread objects.
		if(navigation != null && navigation.getRefreshManager() == null && activity instanceof ListeMatchsActivity)
			navigation.setRefreshManager(new RefreshManager(((ListeMatchsActivity)activity).getRefreshThreadManager(), ((ListeMatchsActivity)activity).getRefreshThreadCarrying()));
		if(navigation != null && navigation.getRefreshManager() != null && dateCalendrierSelectionnee !=null) {
			// The refresh mode follows whether the chosen date is today; the manager is then shown
			// and its thread started.
			navigation.getRefreshManager().changeStatus(DataHelper.isToday(dateCalendrierSelectionnee.getDate()));
			navigation.getRefreshManager().setVisible(true);
			navigation.getRefreshManager().startThreadExecutant();
		}
	}
	
	public ProgressBar getProgressBar() {
		return progressBar;
	}

}
