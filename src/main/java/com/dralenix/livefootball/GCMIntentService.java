/*
 * Receives GCM push messages and registration callbacks. Each pushed match event becomes a system
 * notification, and the device's notification profile and favourites are kept in step with the
 * server over plain GET requests. Registration goes from souscrireGCM or forceSouscrireGCM through
 * GCMRegistrar to onRegistered, which stores the token and starts AsyncRegisterTask to send it
 * with the bitmask of enabled alert kinds. Incoming messages go through handleMessage, which picks
 * the screen to open and builds title and text from the type extra, handing the less common types
 * to getTitreFromType and getMessageFromType. The notifAction overloads, udpateParametres and
 * clearNotif all build requests from the stored token and Constants.Notification.UDID, which
 * handleRegistration fills in. Two preference files are shared: one holds user settings and
 * errors, the other holds the token, its date and the first-run flag.
 */
package com.dralenix.livefootball;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.app.NotificationCompat;
import android.view.View;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Buteur;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.favoris.ActionFavoris;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.helper.Utils;
import com.dralenix.livefootball.services.WebServices;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class GCMIntentService extends GCMBaseIntentService{

	
	/**
	 * Error codes that onError and handleRegistration store under the key GCMIntentService in the
	 * parameters preferences; onError(Context, Intent) retries the subscription for any other code
	 * instead.
	 */
	public static final String PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";
	public static final String ACCOUNT_MISSING = "ACCOUNT_MISSING";
	public static final String AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";
	
    /**
     * Sender id given to the base class and to every GCMRegistrar.register call.
     */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    
	/**
	 * Passed to GCMRegistrar.setRegisterOnServerLifespan each time AsyncRegisterTask finishes.
	 */
	private static final int DELAI_EXPIRATION = -1702967296;
	
	/**
	 * Base of every server request: callers append an "a=<method>" part and "&"-joined parameters,
	 * so it must keep its trailing "?".
	 */
	public static final String URL = "http://www.livescores.example/favoris/favoris.php?";
	
	/**
	 * Codes carried in the "type" extra of a push. handleMessage handles g, gf, b, f, c and cf
	 * itself and hands every other code to getTitreFromType and getMessageFromType, which return
	 * an empty string for codes they don't know.
	 */
	private static final String TYPE_ACTION_GEN = "g";
	private static final String TYPE_ACTION_GEN_FAVORIS = "gf";
	private static final String TYPE_ACTION_BUT_SET = "b";
	private static final String TYPE_ACTION_BUT_PENALTY = "bp";
	private static final String TYPE_ACTION_BUT_CSC= "bc";
	private static final String TYPE_ACTION_BUT_ANNULE= "ba";
	private static final String TYPE_ACTION_CARTON_ROUGE= "cr";
	private static final String TYPE_ACTION_FIN_PERIODE_PROLONG= "mp";
	private static final String TYPE_ACTION_FIN_MATCH= "f";
	private static final String TYPE_ACTION_FIN_MATCH_PROLONGATION= "fp";
	private static final String TYPE_ACTION_FIN_MATCH_TIR_AU_BUT= "ft";
	private static final String TYPE_ACTION_FIN_MATCH_MI_TEMPS= "m";
	private static final String TYPE_ACTION_FIN_MATCH_DEBUT_MATCH= "d";
	private static final String TYPE_ACTION_VIDEO= "v";
	private static final String TYPE_ACTION_CONSEIL= "c";
	private static final String TYPE_ACTION_CONSEIL_FAVORIS= "cf";
	
	
	/**
	 * Sentinel used in place of a server response when the GET fails with a network exception.
	 */
	private static final String ERROR_WEBSERVICE = "ERROR_WEBSERVICE";

	/**
	 * Read again at the start of each handleMessage call; it holds the notification, vibration and
	 * sound switches.
	 */
	private SharedPreferences preferences;
	
	public GCMIntentService() {
		super(SENDER_ID);
	}

	@Override
	public void onRegistered(Context context, String registrationId) {
		handleRegistration(context, registrationId);
	}

	@Override
	public void onMessage(Context context, Intent intent) {
			handleMessage(context, intent);
	}

	/**
	 * Variant that takes the raw intent. The three known codes are recorded under this class's
	 * simple name, while any other value of the "error" extra starts a new subscription attempt
	 * instead of being stored.
	 */
	public void onError(Context context, Intent intent) {

		SharedPreferences params = context.getSharedPreferences("parameters_dralenix_livefootball", Context.MODE_APPEND);
		SharedPreferences.Editor edit = params.edit();

		if (intent.getStringExtra("error").equals(PHONE_REGISTRATION_ERROR)){
			
			edit.putString(GCMIntentService.class.getSimpleName(), PHONE_REGISTRATION_ERROR);
			edit.commit();
			
		}else if (intent.getStringExtra("error").equals(ACCOUNT_MISSING)){
			
			edit.putString(GCMIntentService.class.getSimpleName(), ACCOUNT_MISSING);
			edit.commit();
			
		}else if (intent.getStringExtra("error").equals(AUTHENTICATION_FAILED)){
			
			edit.putString(GCMIntentService.class.getSimpleName(), AUTHENTICATION_FAILED);
			edit.commit();
			
		}else{
			
			souscrireGCM(context);
			
		}
		
	}

	/**
	 * Records the error id under this class's simple name in the parameters preferences. Unlike
	 * the Intent variant, unknown ids are stored too, so the key always holds the latest error.
	 */
	@Override
	protected void onError(Context context, String errorId) {

		SharedPreferences params = context.getSharedPreferences("parameters_dralenix_livefootball", Context.MODE_APPEND);
		SharedPreferences.Editor edit = params.edit();

		
		
		if (errorId.equals(PHONE_REGISTRATION_ERROR)){
			
			edit.putString(GCMIntentService.class.getSimpleName(), PHONE_REGISTRATION_ERROR);
			edit.commit();
		
			
		}else if (errorId.equals(ACCOUNT_MISSING)){
			
			edit.putString(GCMIntentService.class.getSimpleName(), ACCOUNT_MISSING);
			edit.commit();
			
		}else if (errorId.equals(AUTHENTICATION_FAILED)){
			
			edit.putString(GCMIntentService.class.getSimpleName(), AUTHENTICATION_FAILED);
			edit.commit();
			
		}else{
			
			edit.putString(GCMIntentService.class.getSimpleName(), errorId);
			edit.commit();
			
		}
		
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {

	}
	
	
	/**
	 * Builds and posts one notification for a push, unless the user turned the "notification"
	 * setting off (it defaults to on). The steps run in order: choose the target Intent from type
	 * and action, build title and text, blank the target if the app is running, then wrap it in a
	 * PendingIntent and post it under idMatch.
	 */
	private void handleMessage(Context context, Intent intent){
		
		//récuperer sharedPrefs parameters
		preferences = context.getSharedPreferences("parameters_dralenix_livefootball", Context.MODE_APPEND);
		
		if (preferences.getBoolean("notification", true)){
			
			String titre;
			String type;
			String message;
			String equipe="";
			String temps="";
			String score="";
			String match = "";
			// Kept as a string because it is compared with "1" below and only parsed to int for
			// the match-sheet target.
			String sport = intent.getExtras().getString("sport");
			
			titre = intent.getExtras().getString("titre");
			type = intent.getExtras().getString("type");
			message = intent.getExtras().getString("message");
			match = intent.getExtras().getString("match");
			// Without a matchid extra, the notification id is the current time in milliseconds
			// cast to int, which keeps only the low 32 bits, so unrelated pushes normally get
			// different ids and don't replace each other.
			Integer idMatch =  (int) Calendar.getInstance().getTimeInMillis();
			if (intent.getExtras().containsKey("matchid")){
				// With a matchid, every push about the same match shares this id, so notify
				// replaces the previous notification for that match instead of stacking. A
				// non-numeric matchid throws NumberFormatException here.
				idMatch = Integer.parseInt(intent.getExtras().getString("matchid"));
			}
			
			
			Intent appIntent = new Intent();
			// Set only for the two browser targets, which keep their Intent even when the app is
			// running.
			boolean isWeb = false;
			
			
			if (type.equals(TYPE_ACTION_GEN) || type.equals(TYPE_ACTION_GEN_FAVORIS) ){
				
				// For generic messages the "action" extra, parsed as an int, picks the target;
				// values other than 1, 2, 3 and 5 leave the empty Intent created above.
				switch(Integer.parseInt(intent.getExtras().getString("action"))){
					
				// OUVRE LA FICHE DE L'APPLICATION SUR LE STORE
				case 1:
					appIntent = new Intent(Intent.ACTION_VIEW);
					appIntent.setData(Uri.parse("http://market.android.com/details?id="+getApplicationContext().getPackageName()));
					isWeb = true;
					break;
				
				// OUVRE LE LIEN FOURNI DANS LA NOTIFICATION
				case 2:
					// The pushed "lien" extra is parsed as a URI and opened as is.
					appIntent = new Intent(Intent.ACTION_VIEW);
					appIntent.setData(Uri.parse(intent.getExtras().getString("lien")));
					isWeb = true;
					break;
					
					
				// OUVRE L'APPLICATION SUR L'ONGLET 4
				case 3:
					// Opens FootManager on tab index 4 and asks it to clear notifications.
					appIntent = new Intent(context.getApplicationContext(), FootManager.class);
					appIntent.putExtra("currentItem", 4);
					appIntent.putExtra("clearNotifs", true);
					appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					break;
				
					
					
				// OUVRE LA FICHE DU MATCH, SINON L'APPLICATION SUR LE PREMIER ONGLET
				case 5:
					// Opens the match sheet for idMatch with the sport parsed from the "sport"
					// extra; without a pushed match id it falls back to tab 0 of FootManager.
					if (intent.getExtras().containsKey("matchid")){
						appIntent = new Intent(context.getApplicationContext(), FicheMatchActivity.class);
						appIntent.putExtra("matchId", idMatch);
						appIntent.putExtra("sport", Integer.parseInt(sport));
						appIntent.putExtra("isNotif", true);
						
						
						appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						
					}else{
						appIntent = new Intent(context.getApplicationContext(), FootManager.class);
						appIntent.putExtra("currentItem", 0);
						appIntent.putExtra("clearNotifs", true);
				
						
					}
					break;
				
				}
				
				
			}
			else{
				
				// Every non-generic type (goals, cards, match phases, tips, videos) opens
				// FootManager on tab index 4.
				appIntent = new Intent(context.getApplicationContext(), FootManager.class);
				appIntent.putExtra("currentItem", 4);
				appIntent.putExtra("clearNotifs", true);
				appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			
			
			}
			
			// Plain goals get a localized title and text only when sport is "1"; for any other
			// sport the pushed titre and message are shown unchanged.
			if (type!= null && type.equals(TYPE_ACTION_BUT_SET))
			{
				if (sport != null && sport.equals("1"))
				{
					titre = String.format(context.getString(R.string.titre_but), intent.getExtras().getString("equipe"));
					
					// score, tempsDeJeu and equipe stay empty strings when missing or blank, so
					// the formats below never receive null for them.
					if (intent.getExtras().getString("score")!= null && !intent.getExtras().getString("score").trim().equals("")) score = intent.getExtras().getString("score");
					if (intent.getExtras().getString("tempsDeJeu")!= null && !intent.getExtras().getString("tempsDeJeu").trim().equals("")) temps = intent.getExtras().getString("tempsDeJeu");
					if (intent.getExtras().getString("equipe")!= null && !intent.getExtras().getString("equipe").trim().equals("")) equipe = intent.getExtras().getString("equipe");
					
					
					if (intent.getExtras().getString("nomJoueur")!= null && !intent.getExtras().getString("nomJoueur").trim().equals(""))
					{
						String buteur = intent.getExtras().getString("nomJoueur");
						
						// The scorer's name is used only when present; otherwise the shorter
						// but_de format leaves it out.
						message = String.format(context.getString(R.string.but_de_joueur), match,score,buteur,equipe );
						
					}
					else
					{
						message = String.format(context.getString(R.string.but_de), match,score,equipe);
						
						
					}
					// Appends the minute: tempsDeJeu "67" gives " (67') ", and a missing
					// tempsDeJeu gives " (') ".
					message+=" ("+temps+"') ";
				}
				
				
			}				
			else if (type!= null && type.equals(TYPE_ACTION_FIN_MATCH))
			{
				titre = String.format(context.getString(R.string.titre_fin_match), match);
				// A missing, blank or literal "null" winner is treated as a draw and shown as the
				// match, a colon, the match_nul text and the score.
				if (intent.getExtras().getString("gagnant")!= null && !intent.getExtras().getString("gagnant").trim().equals("") && !intent.getExtras().getString("gagnant").trim().equals("null"))
				{
					message = String.format(context.getString(R.string.fin_match), match,intent.getExtras().getString("gagnant"), intent.getExtras().getString("score"));
					
				}
				else
				{
					message = match + ":"+context.getString(R.string.match_nul)+" "+intent.getExtras().getString("score");
				}
				
				
			}
			else if (type.equals(TYPE_ACTION_CONSEIL) || type.equals(TYPE_ACTION_CONSEIL_FAVORIS) || type.equals(TYPE_ACTION_GEN) || type.equals(TYPE_ACTION_GEN_FAVORIS) )
			{
				// Tips and generic messages show the pushed titre and message as they are.
				titre = intent.getExtras().getString("titre");
				message =intent.getExtras().getString("message");
			}
			else
			{
				// All remaining types get both strings from the per-type builders; an unknown type
				// ends up with an empty title and text.
				titre = getTitreFromType(context,type,intent.getExtras());
				message = getMessageFromType(context,type,intent.getExtras());
				
			}
			
			// While the app is running, non-web targets are replaced by an empty Intent, so the
			// notification carries no screen to open; browser links keep their target.
			if (DataHelper.isAppRunning(context) && !isWeb){
				appIntent = new Intent();
			}
			
			// NEW_TASK is required to start an activity from a service context, and CLEAR_TASK
			// makes the opened screen start in a fresh task.
			if (appIntent != null)
				appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			
			// The request code is always 0 with FLAG_UPDATE_CURRENT. When a later notification's
			// Intent matches an earlier one (same action, data and component; extras don't count),
			// the earlier PendingIntent is reused and its extras are replaced by the newest ones.
			PendingIntent pendingintent = PendingIntent.getActivity(context.getApplicationContext(), 0,
					appIntent, PendingIntent.FLAG_UPDATE_CURRENT);


			// The light uses the CouleurNotif colour, on for 100 ms and off for 25 ms; auto-cancel
			// removes the notification once it is tapped.
			NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.icon)
			.setContentTitle(titre)
			.setContentText(message)
			.setLights(this.getResources().getColor(R.color.CouleurNotif), 100, 25)
			.setAutoCancel(true)
			.setContentIntent(pendingintent);
			
			
			// Vibration and sound are each added only when their setting is on, and both default
			// to on when never set.
			if (preferences.getBoolean("vibration", true)){
				// Pattern: wait 0 ms, vibrate 100, pause 25, vibrate 100.
				mBuilder.setVibrate(new long[] { 0, 100,25,100 });
			}
			
			if(preferences.getBoolean("alertesSons", true)){
				// The sound is the bundled raw resource eq_notif, reached through an
				// android.resource URI built from the package name and the resource id.
				Uri sonNotification = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/"+R.raw.eq_notif);
				mBuilder.setSound(sonNotification);
			}
			
			
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        
			// The big-text style shows the whole message when expanded; the collapsed view shows
			// only one line of it.
			NotificationCompat.BigTextStyle bigNotifStyle = new NotificationCompat.BigTextStyle(mBuilder);
	    	bigNotifStyle.bigText(message);
	    	Notification notifBig = bigNotifStyle.build();

			mNotificationManager.notify(idMatch,
					notifBig);
		
			
		}
		
	}
	
	/**
	 * Maps the less common event types to a localized title. The three goal variants share
	 * titre_but with the team name, the extra-time and shoot-out ends share titre_fin_match, and
	 * unknown types return an empty string.
	 */
	private String getTitreFromType(Context context,String type,Bundle bundle)
	{
		String retour="";
		
		if (type.equals(TYPE_ACTION_BUT_ANNULE))
		{

			retour = String.format(context.getString(R.string.titre_but), bundle.getString("equipe"));
		}
		else if (type.equals(TYPE_ACTION_BUT_CSC))
		{

			retour = String.format(context.getString(R.string.titre_but), bundle.getString("equipe"));
		}
		else if (type.equals(TYPE_ACTION_BUT_PENALTY))
		{

			retour = String.format(context.getString(R.string.titre_but), bundle.getString("equipe"));
		}
		
		
		else if (type.equals(TYPE_ACTION_FIN_MATCH_PROLONGATION))
		{
			
			retour = String.format(context.getString(R.string.titre_fin_match), bundle.getString("match"));
			
		}
		else if (type.equals(TYPE_ACTION_FIN_MATCH_TIR_AU_BUT))
		{
			

			
			retour = String.format(context.getString(R.string.titre_fin_match), bundle.getString("match"));
			
			
			
		}
		else if (type.equals(TYPE_ACTION_CARTON_ROUGE))
		{
			

			
			// The red-card title passes the match and then the player name as format arguments, in
			// that order.
			retour = String.format(context.getString(R.string.titre_carton_rouge),bundle.getString("match"),bundle.getString("nomJoueur"));
			
			
			
		}
		else if (type.equals(TYPE_ACTION_FIN_MATCH_DEBUT_MATCH))
		{
			

			retour = String.format(context.getString(R.string.titre_debut_match), bundle.getString("match"));
			
			
			
		}
		else if (type.equals(TYPE_ACTION_FIN_MATCH_MI_TEMPS))
		{

			retour = String.format(context.getString(R.string.titre_fin_mt), bundle.getString("match"));
			
		
			
		
		}
		else if (type.equals(TYPE_ACTION_FIN_PERIODE_PROLONG))
		{

			
			// Format arguments are the match, then numPeriode, both taken from the push as
			// strings.
			retour= String.format(context.getString(R.string.titre_fin_periode_prolong), bundle.getString("match"),bundle.getString("numPeriode"));
			
		
			
		}
		else if (type.equals(TYPE_ACTION_VIDEO))
		{
			retour= String.format(context.getString(R.string.titre_video_action),bundle.getString("match"));


		}
		
		
		
		return retour;
	}
	
	/**
	 * Builds the body text for the same types as getTitreFromType. Each branch passes bundle
	 * values as format arguments in a fixed order that the matching string resource must follow,
	 * and a missing extra reaches String.format as null, which %s prints as "null".
	 */
	private String getMessageFromType(Context context,String type,Bundle bundle)
	{
		String retour="";
		
		
		if (type.equals(TYPE_ACTION_BUT_ANNULE))
		{

			retour = String.format(context.getString(R.string.but_annule), bundle.getString("match"),bundle.getString("score"),bundle.getString("equipe"));
		}
		else if (type.equals(TYPE_ACTION_BUT_CSC))
		{

			retour = String.format(context.getString(R.string.but_csc), bundle.getString("match"),bundle.getString("score"),bundle.getString("nomJoueur"),bundle.getString("equipe"),bundle.getString("tempsDeJeu"));
		}
		else if (type.equals(TYPE_ACTION_BUT_PENALTY))
		{
			// Penalties and red cards use the format with the player's name only when nomJoueur is
			// present and not blank.
			if (bundle.getString("nomJoueur")!= null && !bundle.getString("nomJoueur").trim().equals(""))
			{
				retour = String.format(context.getString(R.string.but_penalty_joueur), bundle.getString("match"),bundle.getString("score"), bundle.getString("nomJoueur"),bundle.getString("equipe"),bundle.getString("tempsDeJeu"));
			}
			else
			{
				retour = String.format(context.getString(R.string.but_penalty), bundle.getString("match"),bundle.getString("score"),bundle.getString("equipe"),bundle.getString("tempsDeJeu") );
			}
		}
		else if (type.equals(TYPE_ACTION_FIN_MATCH_PROLONGATION))
		{
			
			retour = String.format(context.getString(R.string.fin_match_prolongation), bundle.getString("match"),bundle.getString("gagnant"),bundle.getString("score"));
			
		}
		else if (type.equals(TYPE_ACTION_FIN_MATCH_TIR_AU_BUT))
		{
			
			// The shoot-out text takes match, score, winner and then the tab value, an order
			// different from fin_match_prolongation.
			retour = String.format(context.getString(R.string.fin_match_tir_au_but), bundle.getString("match"),bundle.getString("score"),bundle.getString("gagnant"),bundle.getString("tab"));
			
			
			
		}
		else if (type.equals(TYPE_ACTION_CARTON_ROUGE))
		{
			
			
			if (bundle.getString("nomJoueur")!= null && !bundle.getString("nomJoueur").trim().equals("")){
				retour = String.format(context.getString(R.string.carton_rouge_joueur), bundle.getString("match"),bundle.getString("nomJoueur"),bundle.getString("equipe"),bundle.getString("tempsDeJeu"));
			}else{
				retour = String.format(context.getString(R.string.carton_rouge), bundle.getString("match"),bundle.getString("equipe"),bundle.getString("tempsDeJeu"));
			}
			
			
			
		}
		else if (type.equals(TYPE_ACTION_FIN_MATCH_DEBUT_MATCH))
		{
			
			
			retour = String.format(context.getString(R.string.debut_match), bundle.getString("match"));
			
			
			
		}
		else if (type.equals(TYPE_ACTION_FIN_MATCH_MI_TEMPS))
		{
			
			retour= String.format(context.getString(R.string.fin_mt), bundle.getString("match"),bundle.getString("score"));
			
		
			
		}
		else if (type.equals(TYPE_ACTION_FIN_PERIODE_PROLONG))
		{
			
			retour= String.format(context.getString(R.string.fin_periode_prolong), bundle.getString("match"),bundle.getString("numPeriode"),bundle.getString("score"));
			
		
			
		}
		else if (type.equals(TYPE_ACTION_VIDEO))
		{
			// Video messages reuse the title format, so the title and body read the same.
			retour= String.format(context.getString(R.string.titre_video_action),bundle.getString("match"));
			
			
		}
		
		
		
		return retour;
	}

	/**
	 * Lets GCMRegistrar release what it holds for the application context before the service
	 * itself is destroyed.
	 */
	@Override
	public void onDestroy() {
		
		GCMRegistrar.onDestroy(getApplicationContext());
		super.onDestroy();
		
	}
	
	/**
	 * Runs when GCM hands back a token. The device id goes into Constants.Notification.UDID first,
	 * because every server request built afterwards sends it as "u".
	 */
	private void handleRegistration(Context context, String registrationId) {
		
		Constants.Notification.UDID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		// A non-empty token is saved with the current date in the football preferences and then
		// sent to the server on a background task; an empty or null token is recorded as
		// AUTHENTICATION_FAILED instead.
		if (registrationId != null && !registrationId.equals("")){
			
			SharedPreferences prefs = context.getSharedPreferences("com.dralenix.football_preferences", Context.MODE_APPEND);
			SharedPreferences.Editor edit = prefs.edit();
			
			
			//Création de la date
			edit.putString("REGISTRATION", registrationId);
			// The date string uses DataHelper.getDateFormat, so readers of "date" must parse it
			// with the same format.
			edit.putString("date", DataHelper.getDateFormat().format(new Date()));
			edit.commit();
			
			
			AsyncTask<Context, Context, Context> registerTask = new AsyncRegisterTask();
			/**
			 * On lance la tache asynch register task
			 * */
			if (Build.VERSION.SDK_INT >= 11) 
			{
				// From API 11, plain execute runs tasks one at a time on a shared serial executor,
				// so the thread pool executor keeps this request from waiting behind other tasks.
				registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,context);
			}
			else 
			{
				registerTask.execute(context);
			}
			
			
		}
		else{
			
			SharedPreferences params = context.getSharedPreferences("parameters_dralenix_livefootball", Context.MODE_APPEND);
			SharedPreferences.Editor edit = params.edit();
			edit.putString(GCMIntentService.class.getSimpleName(), AUTHENTICATION_FAILED);
			edit.commit();
		}
		
		
	}
	
	/**
	 * Sends the token registration ("a=st") with the token, device id, language, alert bitmask,
	 * country code, time offset, sport 1 and app version, and returns the raw response. It blocks
	 * on the network, which is why only AsyncRegisterTask.doInBackground calls it.
	 */
	private static String enregistrerToken(Context context) {	
		
		
		String methode =  "a=st";
		String parametres =		"&d=a"
			  + "&tid=" + Cache.getRegistrationID(context) 
			  + "&u=" + Constants.Notification.UDID
			  + "&cl=" + Cache.getInstance(context).idLangue
			   ;
		
		
		HashMap<Integer, Boolean> parametresNotifs = loadParametres(context);
		
		int value = 0; 
		
		// Each enabled alert kind adds 2 to the power of its key: with only fin_de_match (0) and
		// score (1) on, value is 1 + 2 = 3, and with all seven on it is 127.
		for (Map.Entry<Integer, Boolean> entry : parametresNotifs.entrySet())
		{
			if (entry.getValue())
			{
				value += (int) Math.pow(2, entry.getKey());
			}
		}
		
		parametres += "&bt=" + value;
		
		//Fuseau horaire
		parametres +="&codePays=" + DataHelper.getCodePays(context);
		parametres +="&decalHoraire=" + DataHelper.getOffset();

		//Sport
		parametres +="&idSport=1";
		
		//Version
		PackageInfo pinfo;
		try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The version parameter is left out when the package lookup fails; the request is
			// still sent.
			parametres +="&version=" + pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		// A network exception leaves the ERROR_WEBSERVICE sentinel as the result instead of
		// passing the exception on.
		String callBack = ERROR_WEBSERVICE;
		try {
			callBack = WebServices.performGet(URL + methode + parametres);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		
		return callBack;
	}
	
	
	// Souscription 
	public static void souscrireGCM(Context context){
			
				
		// The device and manifest checks run first. An UnsupportedOperationException from them
		// ends the call silently, with no registration and no retry.
		try{
			
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			/**
			 * On récupère le idRegistration
			 */
			String idRegistration = GCMRegistrar.getRegistrationId(context);
			
			// When a token is already held locally, only the server side is redone, and only if
			// GCMRegistrar no longer counts the device as registered on the server; the token and
			// date are saved again either way.
			if (GCMRegistrar.isRegistered(context) && idRegistration != null && !idRegistration.equals(""))
			{
				
				if (!GCMRegistrar.isRegisteredOnServer(context))             	
				{
					AsyncTask<Context, Context, Context> registerTask = new AsyncRegisterTask();
					/**
					 * On lance la tache asynch register task
					 * */
					if (Build.VERSION.SDK_INT >= 11) 
					{
						registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,context);
					}
					else 
					{
						registerTask.execute(context);
					}
				}
				
				SharedPreferences prefs = context.getSharedPreferences("com.dralenix.football_preferences",Context.MODE_APPEND);
				SharedPreferences.Editor edit = prefs.edit();
				
				//Création de la date
				edit.putString("REGISTRATION", idRegistration);
				edit.putString("date", DataHelper.getDateFormat().format(new Date()));
				edit.commit();
		
			}else
			{			
				// Without a local token a new registration is requested, and the token arrives
				// later through onRegistered.
				GCMRegistrar.register(context, SENDER_ID);
				
			}
			
		}catch (UnsupportedOperationException uoe){
	
		}
		
	}
	
	//force le register
	public static void forceSouscrireGCM(Context context){
		
		
		// Always asks for a new token and clears the registered-on-server flag, so a later
		// souscrireGCM call also sends the token to the server again.
		try{
			
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			GCMRegistrar.register(context, SENDER_ID);
			GCMRegistrar.setRegisteredOnServer(context, false);
			 
		}catch (UnsupportedOperationException uoe){
	
		}
		
		
		
	}
	
	// met à jour le profil de notification sur le serveur (langue, fuseau, version)
	public static  void updateNotifProfil(Context context){
		
		
		// Sends the language, time zone data and app version again for the token saved as
		// REGISTRATION by handleRegistration or souscrireGCM.
		SharedPreferences prefs = context.getSharedPreferences("com.dralenix.football_preferences", Context.MODE_APPEND);
		
		String methode =  "a=st";
		String parametres =		"&d=a"
			 
			  + "&tid=" + prefs.getString("REGISTRATION", null) 
			  + "&u=" + Constants.Notification.UDID
			  + "&cl=" + Cache.getInstance(context).idLangue
			   ;
		
		//Version
		PackageInfo pinfo;
		try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			parametres +="&version=" + pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		//Fuseau horaire
		parametres +="&codePays=" + DataHelper.getCodePays(context);
		parametres +="&decalHoraire=" + DataHelper.getOffset();
		//Sport
		parametres += "&idSport=" + 1;
		
		// noCheck must be set because this task gets no Activity, favourite action or View, and
		// with checking on, onPostExecute would use those unset fields.
		AsyncTask<String, Void, Void> registerTask = new AsyncHttpTask<Buteur>();
		((AsyncHttpTask<Buteur>) registerTask).noCheck = true;
		/**
		 * On lance la tache asynch register task
		 * */
		if (Build.VERSION.SDK_INT >= 11) 
		{
			registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,URL + methode + parametres);
		}
		else 
		{
			registerTask.execute(URL + methode + parametres);
		}
		
		
		
	}
	

	/**
	 * Sends one favourite action for a match. notif.action becomes the method and notif.type names
	 * the parameter carrying id, which is left out when id is null. Without a stored token nothing
	 * is sent and a subscription is started instead.
	 */
	public static void notifAction(Activity context,ActionFavoris<Match> notif,int idSport,Match match,String id,View v){
		
		if (Cache.getRegistrationID(context.getApplicationContext()) != null)
		{

			String methode = "a=" + notif.action;
			String parametres = "&i="+idSport+
				  			    "&d=a"+
								"&tid=" + Cache.getRegistrationID(context.getApplicationContext()) +
								"&u=" + Constants.Notification.UDID+
								//Langue
								"&cl=" + Cache.getInstance(context).idLangue;
			
			if (id!= null){
				parametres += "&" + notif.type + "=" + id;
			}				        
			
			// The task keeps the Activity, View, action and item so that onPostExecute can report
			// errors or run notif.callActionRunnable on the UI thread.
			AsyncHttpTask<Match> httpTask = new AsyncHttpTask<Match>();
			httpTask.v = v;
			httpTask.notif = notif;
			httpTask.sportID = idSport;
			httpTask.context = context;
			httpTask.item = match;
			
			if (Build.VERSION.SDK_INT >= 11) 
			{
	        	httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,URL + methode + parametres);
	        }
			else 
			{
				httpTask.execute(URL + methode + parametres);
	        }
			
		}
		else
		{
			souscrireGCM(context);
		}
		
	}
	
	/**
	 * Same request for a category; the parameter value is always categorie.getIdCote(), so this
	 * overload takes no id argument.
	 */
	public static void notifAction(Activity context,ActionFavoris<Categorie> notif,int idSport,Categorie categorie,View v){
		
		if (Cache.getRegistrationID(context.getApplicationContext()) != null)
		{

			String methode = "a=" + notif.action;
			String parametres = "&i="+idSport+
				  			    "&d=a"+
								"&tid=" + Cache.getRegistrationID(context.getApplicationContext()) +
								"&u=" + Constants.Notification.UDID+
								//Langue
								"&cl=" + Cache.getInstance(context).idLangue;
			
			parametres += "&" + notif.type + "=" + Long.toString(categorie.getIdCote());
			
			AsyncHttpTask<Categorie> httpTask = new AsyncHttpTask<Categorie>();
			httpTask.v = v;
			httpTask.notif = notif;
			httpTask.sportID = idSport;
			httpTask.context = context;
			httpTask.item = categorie;
			
			if (Build.VERSION.SDK_INT >= 11) 
			{
	        	httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,URL + methode + parametres);
	        }
			else 
			{
				httpTask.execute(URL + methode + parametres);
	        }
			
		}
		else
		{
			souscrireGCM(context);
		}
		
	}
	
	/**
	 * Same request for a team; the team id is sent under notif.type only when id is not null.
	 */
	public static void notifAction(Activity context,ActionFavoris<Equipe> notif,int idSport,Equipe equipe,String id,View v){
		
		if (Cache.getRegistrationID(context.getApplicationContext()) != null)
		{

			String methode = "a=" + notif.action;
			String parametres = "&i="+idSport+
				  			    "&d=a"+
								"&tid=" + Cache.getRegistrationID(context.getApplicationContext()) +
								"&u=" + Constants.Notification.UDID
								//Langue
								+"&cl=" + Cache.getInstance(context).idLangue
							    ;
			
			if (id!= null){
				parametres += "&" + notif.type + "=" + id;
			}				        
			
			AsyncHttpTask<Equipe> httpTask = new AsyncHttpTask<Equipe>();
			httpTask.v = v;
			httpTask.notif = notif;
			httpTask.sportID = idSport;
			httpTask.context = context;
			httpTask.item = equipe;
			
			if (Build.VERSION.SDK_INT >= 11) 
			{
	        	httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,URL + methode + parametres);
	        }
			else 
			{
				httpTask.execute(URL + methode + parametres);
	        }
			
		}
		else
		{
			souscrireGCM(context);
		}
		
	}
	
	/**
	 * Same request for a scorer; the scorer id is sent under notif.type only when id is not null.
	 */
	public static void notifAction(Activity context,ActionFavoris<Buteur> notif,int idSport,Buteur buteur,String id,View v){
		
		if (Cache.getRegistrationID(context.getApplicationContext()) != null)
		{

			String methode = "a=" + notif.action;
			String parametres = "&i="+idSport+
				  			    "&d=a"+
								"&tid=" + Cache.getRegistrationID(context.getApplicationContext()) +
								"&u=" + Constants.Notification.UDID
								//Langue
								+"&cl=" + Cache.getInstance(context).idLangue
							    ;
			
			if (id!= null){
				parametres += "&" + notif.type + "=" + id;
			}				        
			
			AsyncHttpTask<Buteur> httpTask = new AsyncHttpTask<Buteur>();
			httpTask.v = v;
			httpTask.notif = notif;
			httpTask.sportID = idSport;
			httpTask.context = context;
			httpTask.item = buteur;
			
			if (Build.VERSION.SDK_INT >= 11) 
			{
	        	httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,URL + methode + parametres);
	        }
			else 
			{
				httpTask.execute(URL + methode + parametres);
	        }
			
		}
		else
		{
			souscrireGCM(context);
		}
		
	}
	
	
	
	
	/**
	 * Sends the alert bitmask only when it differs from the value stored as "binValue". With
	 * nothing stored, the comparison is against 0, so the first call sends unless every kind is
	 * off. The GET runs on the calling thread.
	 */
	public static void udpateParametres(Context context,String token){
		
		
		SharedPreferences preferences = context.getSharedPreferences("parameters_dralenix_livefootball", Context.MODE_APPEND);
		
		HashMap<Integer, Boolean> parametresNotifs = loadParametres(context);

		int value = 0; 

		for (Map.Entry<Integer, Boolean> entry : parametresNotifs.entrySet())
		{
			if (entry.getValue())
			{
				value += (int) Math.pow(2, entry.getKey());
			}
		}

		if (value != preferences.getInt("binValue", 0)){
			
			
			String methode = "a=lt";
			String parametres = "&tid="+ token +
								"&bt="+value+
								"&u=" + Constants.Notification.UDID
								+"&d=a"; 
			
			//Fuseau horaire
			parametres +="&codePays=" + DataHelper.getCodePays(context);
			parametres +="&decalHoraire=" + DataHelper.getOffset();
			//Langue
			parametres += "&cl=" + Cache.getInstance(context).idLangue;
			
			//Sport
			parametres += "&idSport=1";
			
			//Version
			PackageInfo pinfo;
			try {
				pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				parametres +="&version=" + pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			
			String callBack = null;
			try {
				
				callBack = WebServices.performGet(URL + methode + parametres);
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
			
			// A "-15" response starts a fresh registration through forceSouscrireGCM.
			if (callBack!= null && callBack.equals("-15")){
				forceSouscrireGCM(context);
			}
			
			
			// Any non-null response, "-15" included, stores the new value, so the same bitmask is
			// not sent again; a network failure leaves binValue unchanged, so the next call tries
			// again.
			if (callBack != null){
				SharedPreferences.Editor edit = preferences.edit();
				edit.putInt("binValue", value);
				edit.commit();
			}
		}
		
		
		
		
	}
	
	
	/**
	 * Reads the seven alert switches, each defaulting to on, keyed by the bit position used in the
	 * "bt" bitmask; changing a key changes the bit the server receives for that kind.
	 */
	private static HashMap<Integer,Boolean> loadParametres(Context context)
	{
		HashMap<Integer,Boolean> parametresNotifs = new HashMap<Integer,Boolean>();


		SharedPreferences params = context.getSharedPreferences("parameters_dralenix_livefootball", Context.MODE_APPEND);

		/**
		 * 0 =  Fin de matchs
		 * 1 =  Score
		 * 2 =  Debut de match
		 * 3 =  Carton rouge
		 * 4 =  Conseil pronostics
		 * 5 =  Score des périodes supplémentaires
		 * 6 =  Vidéos d'actions
		 * 
		 * */
		
		parametresNotifs.put(0, params.getBoolean("fin_de_match", true));
		parametresNotifs.put(1, params.getBoolean("score", true));
		parametresNotifs.put(2, params.getBoolean("debut_match", true));
		parametresNotifs.put(3, params.getBoolean("carton_rouge", true));
		parametresNotifs.put(4, params.getBoolean("pronostics", true));
		parametresNotifs.put(5, params.getBoolean("score_periode", true));
		parametresNotifs.put(6, params.getBoolean("videos", true));

		return parametresNotifs;


	}
	
	
	// Nettoie les notifications côté serveur
	public static void clearNotif(Context context){
		// Asks the server ("a=ua") to clear notifications for this token and device. The GET
		// blocks the calling thread, and both the response and any failure are ignored.
		String methode =  "a=ua";
		String parametres =		"&d=a"
				+ "&tid=" + Cache.getRegistrationID(context) 
				+ "&u=" + Constants.Notification.UDID;


		try {
			
			WebServices.performGet(URL + methode + parametres);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		
		
		
	}
	
	/**
	 * Removes several favourites in one request. Keys 1100, 1101 and 1102 select the action ue, um
	 * or uc and the parameter eid, mid or cid; ids and actions are each joined with Utils.PIPE.
	 * For example, {1101: [5, 7]} gives method "a=um" and "&mid=5", PIPE, "7". Returns true unless
	 * no action was built, the server answers "-1" or the request fails; without a token it starts
	 * a subscription and returns false.
	 */
	public static boolean notifAction(Context context,int idSport,HashMap<Integer, List<Long>> favorisASupprimer){
		
		if (Cache.getRegistrationID(context.getApplicationContext()) != null)
		{

			String methode = "";
			
			String action = "";
			String valeurs = "";
			
			String parametres = "";
			
			String cle = null;
			
			
			for (Map.Entry<Integer, List<Long>> entry : favorisASupprimer.entrySet()) {
				

				for (Long id : entry.getValue())
				{
					valeurs += Long.toString(id) + Utils.PIPE;
				}
				
				
				switch (entry.getKey()) {
					case 1100:
						action += "ue" + Utils.PIPE;
						cle = "eid";
						break;
					case 1101:
						action += "um" + Utils.PIPE;
						cle = "mid";
						break;
					case 1102:
						action += "uc" + Utils.PIPE;
						cle = "cid";
						break;
	
					default:
			
						break;
				}
				
				
					// lastIndexOf drops the separator added after the last id.
					parametres += "&" + cle + "=" + valeurs.substring(0, valeurs.lastIndexOf(Utils.PIPE));	
				
				
				// Reset before the next entry so that its ids don't join this one's.
				cle = null;
				valeurs = "";
				
			}
			
			if (action.length()>0){
				
				try {
					
					

					// The same trim on the action list; the length check above keeps lastIndexOf
					// from returning -1 here.
					methode = "a=" + action.substring(0, action.lastIndexOf(Utils.PIPE));
					
					parametres +=	"&i="+idSport+
									"&d=a"+
									"&tid=" + Cache.getRegistrationID(context.getApplicationContext()) +
									"&u=" + Constants.Notification.UDID
									//Langue
									+"&cl=" + Cache.getInstance(context).idLangue
								    ;
				
					String callBack = WebServices.performGet(URL + methode + parametres);
					
					if (callBack!= null && callBack.equals("-1")){	
						return false;
					}
					
					
					
					return true;
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
			}
			
			return false;
		}
		else{
			souscrireGCM(context);
			return false;
		}
		
		
		
		
	}
	
	
	
	
	/**
	 * Runs one GET off the UI thread and, unless noCheck is set, reacts on the UI thread: an empty
	 * or null response counts as success and runs notif.callActionRunnable, and any other response
	 * is treated as an error.
	 */
	private static class AsyncHttpTask <T>extends AsyncTask<String, Void, Void> {
		
		public boolean noCheck = false;
		
		public String retour;
		
		public ActionFavoris<T> notif;
		
		public Activity context;
		
		public int sportID;
		
		public T item;
		
		
		
		public View v;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {

			try {
				// Network exceptions become ERROR_WEBSERVICE, which is non-empty and so takes the
				// error path in onPostExecute.
				retour = WebServices.performGet(params[0]);
			} catch (ClientProtocolException e) {
				retour = ERROR_WEBSERVICE;
			} catch (IOException e) {
				retour = ERROR_WEBSERVICE;
			}

			return null;
		}	

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (!noCheck){
				
				// Any non-empty response shows the erreur_actualisation toast and re-enables v.
				// "-12" and "-13" first force a new registration and show erreur_favoris, while
				// "-1" and "-11" add nothing extra.
				if (retour != null && retour.length()> 0){
					
					
					if (retour.equals("-1")){	
					}
					else if (retour.equals("-11")){
					}
					else if (retour.equals("-12") || retour.equals("-13")){
						forceSouscrireGCM(context);
						Toast.makeText(context, context.getString(R.string.erreur_favoris), Toast.LENGTH_SHORT).show();
					}
					
					
					Toast.makeText(context, context.getString(R.string.erreur_actualisation), Toast.LENGTH_SHORT).show();
					v.setEnabled(true);
				}
				else{
					notif.callActionRunnable(context, item, sportID, v);
				}
			}
			

		}
		
	}
	
	/**
	 * Sends the token to the server in the background, clears server notifications once on the
	 * first run, then updates GCMRegistrar's server state on the UI thread.
	 */
	private static class AsyncRegisterTask extends AsyncTask<Context, Context, Context> {
		
		String callback;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Context doInBackground(Context... params) {

			callback = enregistrerToken(params[0]);
			
			SharedPreferences pref = params[0].getSharedPreferences("com.dralenix.football_preferences", Context.MODE_APPEND);

		
			// "isFirst" is only written after clearNotif has run with a token, so without a token
			// the clear is tried again on the next run.
			if (!pref.contains("isFirst")){
				
				if (Cache.getRegistrationID(params[0]) != null){
					clearNotif(params[0]);
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("isFirst", true);
					edit.commit();
				}
				
				
			}
			
			
			// Returns its own Context so that onPostExecute can use it.
			return params[0];
		
		}


		@Override
		protected void onPostExecute(Context result) {
			super.onPostExecute(result);
			
			// The registered-on-server flag and its lifespan are set after every attempt, and
			// souscrireGCM reads that flag to decide whether to send the token again.
			GCMRegistrar.setRegisteredOnServer(result, (callback == null || callback != ERROR_WEBSERVICE ? true : false));
			GCMRegistrar.setRegisterOnServerLifespan(result, DELAI_EXPIRATION);
			
		}
		
	}
	
	
	
	
	

}
