/*
 * Searches football teams by name as the user types in the action bar search field, lists the
 * matches and opens a team sheet when one is tapped. Once the text reaches three characters,
 * initQuery is set to its first three characters and a ControllerAsyncTask is started with this
 * activity on each text change. callWebService fetches results for that prefix only while none are
 * stored, and callbackToView filters the stored listRetourWS by the full typed text. Shorter text
 * clears both the prefix and the stored results. isCanceled, set in onStop and onDestroy, turns
 * both callbacks into no-ops.
 */
package com.dralenix.livefootball;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SearchView;

import com.flurry.android.FlurryAgent;
import com.dralenix.livefootball.adapter.SearchResultAdpater;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.SearchResult;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.services.WebServices;

import java.util.HashMap;
import java.util.List;

public class SearchResultActivity extends ListActivity implements Controller, SearchView.OnQueryTextListener
{
	private SearchResultAdpater adapter;
	
	/**
	 * Full typed text used to filter the stored results; only assigned when the text has three or
	 * more characters.
	 */
	private String query;
	/**
	 * Three-character prefix sent to the web service, or null when the text is too short or after
	 * a reset.
	 */
	private String initQuery;
	/**
	 * Unfiltered results for initQuery; null means not fetched yet, which is what lets
	 * callWebService issue a request.
	 */
	private List<SearchResult> listRetourWS;
	
	private SearchView searchView;
	
	private AsyncTask<Void, Void, Void> mAsyncTask;
	
	/**
	 * Checked by both callbacks so a task that is still pending does nothing after the screen
	 * stops.
	 */
	private boolean isCanceled;
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_view);		
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		adapter = new SearchResultAdpater(getApplicationContext(), R.layout.list_search_result);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// With no prefix and no stored list, callWebService skips the request until three
		// characters are typed.
		listRetourWS = null;
		initQuery = null;
	}

	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		// A new search intent starts over with an empty adapter and drops the previous prefix and
		// results.
		adapter = new SearchResultAdpater(getApplicationContext(), R.layout.list_search_result);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		listRetourWS = null;
		initQuery = null;
	}
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		Intent intent = new Intent(this, FicheEquipeActivity.class);
		// Passes the tapped row's team id with from set to 2, then finishes so Back does not
		// return to these results.
		intent.putExtra("idEquipe", adapter.getItem(position).getIdEquipe());
		intent.putExtra("from", 2);
		
		startActivity(intent);
		finish();
	}
	
	
	@Override
	public void callWebService()
	{
		// Reads initQuery once so the request and the check after it use the same prefix; nothing
		// is fetched when canceled, already fetched or without a prefix.
		String prefix = initQuery;
		if (!isCanceled && (listRetourWS == null) && (prefix != null))
		{
			List<SearchResult> result = WebServices.getChercheEquipe(getApplicationContext(), Cache.getInstance(this).idLangue, Cache.getInstance(this).football.getId(), prefix);
			// initQuery may be reset or replaced by newer typing while the request runs; a result
			// for a stale prefix is dropped rather than stored under the new one.
			if (prefix.equals(initQuery))
			{
				listRetourWS = result;
			}
		}
	}


	@Override
	public void callbackToView()
	{
		if (!isCanceled)
		{
			// Rebuilds the list on each call, keeping every result whose team name, or second name
			// when present, contains query ignoring case; with prefix "mar" and query "mars", a
			// team named "Marseille" stays.
			adapter.clear();
			
			if (listRetourWS != null)
	        {
		        for (SearchResult searchResult : listRetourWS) 
		        {        	
			        if ((searchResult.getNomEquipe().toLowerCase().contains(query.toLowerCase())) || ((searchResult.getEquipeBis() != null) && searchResult.getEquipeBis().toLowerCase().contains(query.toLowerCase())))
			        {    		        	
			        	adapter.add(searchResult);
			        }
		        } 
	        }
			
			adapter.notifyDataSetChanged();
	        
	        // The warning appears only when a prefix is set and nothing matched, so text under
	        // three characters leaves an empty list with no warning.
	        if ((adapter.getCount() == 0) && (initQuery != null))
	        {        	
	        	findViewById(R.id.warning).setVisibility(View.VISIBLE);
	        }
	        else
	        {        	
	        	findViewById(R.id.warning).setVisibility(View.INVISIBLE);
	        }
		}
	}


	@Override
	public void preExecute()
	{
	}
	
	
	@Override
	public boolean onQueryTextChange(String newText)
	{	
		// Below three characters, callWebService finds no prefix and callbackToView finds no
		// stored list, so the list ends up empty.
		if (!(newText.length() >= 3))
		{
			initQuery  = null;
			listRetourWS = null;
		}
		else
		{
			// A new prefix is taken when none is set, or at exactly three characters when it is not
			// inside the current one. Typing "arse" keeps "ars" as initQuery and sets query to "arse".
			if ((initQuery == null) || ((newText.length() == 3) && !initQuery.contains(newText)))
			{
				initQuery = newText.substring(0, 3);
				// Clearing the stored results makes callWebService fetch again for the new prefix.
				listRetourWS = null;
			}
			query = new String(newText);
		}
		
		// Resets the flag so callbacks work again after a stop; mAsyncTask keeps only the most
		// recent task.
		isCanceled = false;
		mAsyncTask = new ControllerAsyncTask(this).execute();
		
		// False leaves the SearchView free to apply its default handling of the change.
		return false;
	}


	@Override
	public boolean onQueryTextSubmit(String query) 
	{
		// Submit only hides the keyboard because results already follow each change; returning
		// true marks the query as handled by this listener.
		View view = this.getCurrentFocus();
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		
        return true;
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_search, menu);
		
		SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView)menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(false);
        
        // Shows the keyboard 200 ms after the field gains focus.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() 
		{
		    @Override
		    public void onFocusChange(View view, boolean hasFocus) 
		    {
		        if(hasFocus)
		        {
		            view.postDelayed(new Runnable() 
		            {
		                public void run() 
		                {
		                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		                    imm.showSoftInput(view.findFocus(), 0);
		                }
		            }, 200);
		        }
		    }
		});

		// Focusing the field here fires the listener above, so the keyboard opens with the menu.
		searchView.requestFocus(); 
        
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    switch (item.getItemId()) 
	    {
	        case android.R.id.home:
	            finish();
            	return true;
	        	
            //Menu Favoris
            case R.id.modifier:
            	Intent gestion = new Intent(this, GestionFavoris.class);
				gestion.putExtra("sport", 1);
				startActivityForResult(gestion, 1000);
	            return true;
	            
            //Menu Préférences
            case R.id.parametres:
            	HashMap<String, String> parameterKey = new HashMap<String, String>();						
				parameterKey.put(Constants.Flurry.Sport, getString(R.string.football));
				FlurryAgent.logEvent(Constants.Flurry.PARAMETRES, parameterKey);
            	Intent intent = new Intent(this, Parametres.class);
            	intent.putExtra("sport", 1);
				startActivity(intent);
	            return true;
	            
            //Menu Inviter
            case R.id.inviter:
            	// Posting with no delay builds the share chooser on a later pass of the main
            	// thread, after this menu call has returned.
            	new Handler().postDelayed(new Runnable() 
	    		{
	    			public void run() {
	    	    		Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    	    		shareIntent.setType("text/plain");
	    	    		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_twitter));
	    	    		startActivity(Intent.createChooser(shareIntent, getString(R.string.menu_inviter)));
	    			}
	    		}, 0);
                return true;
                
            //Menu Commenter
            case R.id.commenter:
            	// Opens the store page for this app's own package name.
            	final String appPackageName = getApplicationContext().getPackageName();
    		    String url = "http://market.android.com/details?id=" + appPackageName;
    		    Intent commenter = new Intent(Intent.ACTION_VIEW);
    		    commenter.setData(Uri.parse(url));
                startActivity(commenter);
                return true;
                
              //Menu Signaler un bug
            case R.id.signalerBug:
            	HashMap<String, String> parametres = new HashMap<String, String>();
				parametres.put(Constants.Flurry.Action, Constants.Flurry.SIGNALER_UN_BUG);
           		FlurryAgent.logEvent(Constants.Flurry.OUVERTURE_D_UNE_OPTION_DE_PARTAGE_RAPPORT, parametres);
           		
           		// pinfo stays null if the lookup fails, and the version in the subject is then
           		// left empty.
           		PackageInfo pinfo = null;
	    		try
	    		{
	    			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				} 
	    		catch (PackageManager.NameNotFoundException e1)
	    		{
					e1.printStackTrace();
				}
	    		
	    		// The subject collects app version, device maker and model, Android release,
	    		// registration token and language id.
	    		String sujetMail = "[Version " + (pinfo!=null?(pinfo.versionName):"") + "]" + "[" + Build.MANUFACTURER + " " + Build.MODEL + "]" + "[Android " + Build.VERSION.RELEASE + "]" + "[Token " + Cache.getRegistrationID(getApplicationContext()) + "]" + "[Langue " + Cache.getInstance(getApplicationContext()).idLangue + "] ";
	            String[] mail = { new String("support@mail.example") };
	    		Intent Email = new Intent(Intent.ACTION_SEND);
	    		Email.setType("plain/text");
	    		Email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.sujet_email_bug) + " " + sujetMail);
	    		Email.putExtra(Intent.EXTRA_EMAIL, mail);
	    		startActivity(Email);

                return true;
                
            default:
                // Unknown items return false so other handlers can process them.
                return false;
	    }
	}
	
	
	@Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	
    	// Only a running task is cancelled; the flag is set first so its remaining callbacks do
    	// nothing.
    	if ((mAsyncTask != null) && (mAsyncTask.getStatus() == AsyncTask.Status.RUNNING))
        {
    		isCanceled = true;
    		mAsyncTask.cancel(true);
        }
    }
	
	
	@Override
    protected void onStop()
    {
    	super.onStop();
    	
    	// Same as onDestroy, so typing after a return resets the flag in onQueryTextChange.
    	if ((mAsyncTask != null) && (mAsyncTask.getStatus() == AsyncTask.Status.RUNNING))
        {
    		isCanceled = true;
    		mAsyncTask.cancel(true);
        }
    }
}
