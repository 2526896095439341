/*
 * Decides, each time it is constructed, whether to show a rate-the-app dialog, using values kept
 * in the private "AVIS" shared preferences. The dialog appears only when the never-ask flag is
 * unset, at least NBRE_JOURS days have passed since the stored AVIS_DATE, and the stored usage
 * count has reached NBRE_UTILISATION. Its three buttons either open the store page and stop
 * asking, postpone by resetting the count and the date, or simply stop asking.
 */
package com.dralenix.livefootball.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.cache.Cache;

import java.util.Calendar;
import java.util.Date;

public class AvisPopup {
	/**
	 * Minimum stored usage count before the prompt can appear; the test uses >=, so a count of
	 * exactly 50 qualifies.
	 */
	private static final int NBRE_UTILISATION = 50;
	public static final String AVI_PREFERENCES = "AVIS";
	public static final String AVIS_DATE = "DATE";
	private static final String AVIS_NEVER_ASK = "AVIS_NEVER_ASK";
	public static final String AVIS_NBRE_UTILISATION = "AVIS_NBRE_UTILISATION";
	private SharedPreferences sharedPreferences;
	public static final int NBRE_JOURS = 3;
	private SharedPreferences.Editor editor;
	private String appName;
	
	public AvisPopup(Context context) {
		sharedPreferences = context.getSharedPreferences(AVI_PREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        appName = context.getString(R.string.app_name);
		if(!sharedPreferences.getBoolean(AVIS_NEVER_ASK, false)) {
			Calendar datePremiereOuverture = Calendar.getInstance(Cache.getInstance(context).helper.getLocale());
			Calendar dateCourante = Calendar.getInstance(Cache.getInstance(context).helper.getLocale());
			// When AVIS_DATE is absent the default is the current time, so the threshold lands
			// three days ahead and the dialog stays hidden.
			datePremiereOuverture.setTime(new Date(sharedPreferences.getLong(AVIS_DATE, datePremiereOuverture.getTimeInMillis())));
			datePremiereOuverture.setTime(new Date(datePremiereOuverture.getTimeInMillis() + getNombreJoursEnMillis(NBRE_JOURS)));
			// Ask for a review once enough days have passed and the app has been used often enough
			if(dateCourante.after(datePremiereOuverture) &&
					sharedPreferences.getInt(AVIS_NBRE_UTILISATION, 0) >= NBRE_UTILISATION) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.avis_title, appName));
				builder.setMessage(context.getString(R.string.avis_message, appName));
				builder.setPositiveButton(context.getString(R.string.avis_button1,appName), 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent lanceMarket = new Intent(Intent.ACTION_VIEW);
		                lanceMarket.setData(Uri.parse("http://market.android.com/details?id=" + context.getPackageName()));
		                context.startActivity(lanceMarket);
		                // Committing this flag makes every later construction skip the date and
		                // count checks entirely.
		                editor.putBoolean(AVIS_NEVER_ASK, true);
				    	editor.commit();
						dialog.dismiss();
					}
				});

				builder.setNeutralButton(context.getString(R.string.avis_button2, appName), 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Postponing restarts both conditions: the count goes back to 0 and the
						// date to now, so the prompt needs another 50 uses and 3 more days.
						editor.putInt(AVIS_NBRE_UTILISATION, 0);
				    	editor.commit();
				    	editor = sharedPreferences.edit();
						editor.putLong(AVIS_DATE, new Date().getTime());
						editor.commit();
						dialog.dismiss();
					}
				});
				
				builder.setNegativeButton(context.getString(R.string.avis_button3, appName), 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editor.putBoolean(AVIS_NEVER_ASK, true);
				    	editor.commit();
						dialog.dismiss();
					}
				});

				builder.show();
			}
		}
	}

	/**
	 * DAY_IN_MILLIS is a long, so the product is computed in long arithmetic: 3 days gives 3 ×
	 * 86,400,000 = 259,200,000 ms with no int overflow.
	 */
	public static long getNombreJoursEnMillis(int jours) {
		return DateUtils.DAY_IN_MILLIS * jours;
	}

}
