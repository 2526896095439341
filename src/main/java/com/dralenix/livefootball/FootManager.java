/*
 * Hosts the football screen as a five-page ViewPager with a sliding tab strip, whose pages are
 * CustomActivity fragments, plus an options menu, exit confirmation and interstitial ads. On
 * creation it makes sure Cache is loaded, takes the football Sport from it and reuses any restored
 * page fragments. The page change listener stops the refresh of the previous page and starts the
 * new one, storing the index in precedentOnglet and sport.currentTab. onStart turns an optional
 * "currentItem" extra into sport.currentTab, or -1 when absent, and onResume then selects and
 * starts that page. onComplete, received through CustomActivity.OnCompleteListener, selects a page
 * only once after each creation or restart.
 */
package com.dralenix.livefootball;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dralenix.livefootball.ads.InterstitielAnnonceurManager;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.helper.Utils;
import com.dralenix.livefootball.services.CacheServices;
import com.dralenix.livefootball.views.SlidingTabLayout;

import java.util.HashMap;

public class FootManager extends FragmentActivity implements TabHost.OnTabChangeListener, CustomActivity.OnCompleteListener
{
	/**
	 * Tab identifiers that onTabChanged matches to choose the tab index and the analytics label.
	 */
	private static final String TAG_RESULTAT = "resultat";
	private static final String TAG_DIRECT = "direct";
	private static final String TAG_CLASSEMENT = "classement";
	private static final String TAG_PRONOSTIC = "prono";
	private static final String TAG_FAVORIS = "favoris";
	
	/**
	 * Football Sport taken from Cache; its currentTab is shared by onStart, onResume and the page
	 * change listener as the page to show, with -1 meaning no page was requested.
	 */
	private Sport sport;
	/**
	 * One instance per page, created lazily by the adapter's getItem and then kept, so each
	 * position always yields the same fragment.
	 */
	private CustomActivity resultat, direct, classement, pronostics, favoris;
	private AppSectionsPagerAdapter mAppSectionsPagerAdapter;
	private ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;
	
	/**
	 * Index of the page whose refresh is running, or -1 before any page was selected; the listener
	 * uses it to stop that page when another is chosen.
	 */
	private int precedentOnglet;
	/**
	 * True after onCreate and onRestart until the next onComplete, so only that first completion
	 * selects a page.
	 */
	private boolean premierChargement;
	
	private InterstitielAnnonceurManager interstitielManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager);
	
		// Page fragments restored by the fragment manager are kept in the fields, so the
		// adapter reuses the shown instances instead of creating new ones.
		if(savedInstanceState != null)
		{
			for(Fragment f : getSupportFragmentManager().getFragments())
			{
				if(f instanceof ResultatActivity) resultat = (ResultatActivity)f;
				else if(f instanceof DirectActivity) direct = (DirectActivity)f;
				else if(f instanceof ClassementActivity) classement = (ClassementActivity)f;
				else if(f instanceof PronosticActivity) pronostics = (PronosticActivity)f;
				else if(f instanceof FavorisActivity) favoris = (FavorisActivity)f;
			}
		}
	
		// Cache is created and favorites are loaded only when the application has not loaded them
		// yet.
		if(!Cache.isApplicationLoaded())
		{
			Cache.newInstance(getApplicationContext());
			Cache.loadAllFavorites(getApplicationContext(), (LiveFootball)getApplication());
		}
        // The sport must be set before pages are built, because getItem puts sport.getId() into
        // each page's arguments.
        sport = Cache.getInstance(getApplicationContext()).football;
	
		mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());
  
        precedentOnglet = -1;
		mViewPager = (ViewPager)findViewById(R.id.viewPager);
		mViewPager.setAdapter(mAppSectionsPagerAdapter);
		
		mSlidingTabLayout = (SlidingTabLayout)findViewById(R.id.slidingTabs);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setOnPageChangeListener(pageChangeListener);

		//Gestion des messages d'erreurs Google
		if(getSharedPreferences("parameters_dralenix_livefootball", MODE_APPEND).getString("GCMIntentService", "").equals("ACCOUNT_MISSING") 
			|| getSharedPreferences("parameters_dralenix_livefootball", MODE_APPEND).getString("GCMIntentService", "").equals("AUTHENTICATION_FAILED"))
			askUserCreateGoogleAccount();
		
		// The manager receives the root view of the inflated layout and its ad and advertiser
		// stack from Cache; onResume drives it through process().
		interstitielManager = new InterstitielAnnonceurManager(this, ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0));
		interstitielManager.setPublicite(Cache.getInstance(getApplicationContext()).publiciteInterstitiel);
		interstitielManager.setPileAnnonceurs(Cache.getInstance(getApplicationContext()).pileAnnonceurInterstitiel);
		
		premierChargement = true;
	}
	
	private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener()
	{
	    @Override
	    public void onPageSelected(int position)
	    {
	        // On the first selection there is no previous page to stop. Example: moving from
	        // position 1 to 3 stops the live page, starts the predictions page and stores 3 in
	        // both fields.
	        if(precedentOnglet != -1)
               ((CustomActivity)(mAppSectionsPagerAdapter.getItem(precedentOnglet))).stopRefresh();
	        
	        ((CustomActivity)(mAppSectionsPagerAdapter.getItem(position))).startRefresh();
            precedentOnglet = position;
		    sport.currentTab = position;
		    // Lets this method also move the pager when onComplete calls it directly rather than
		    // through a swipe.
		    mViewPager.setCurrentItem(position);
	    }
	};
	
	@Override
	public void onTabChanged(String tabId)
	{
		// Holds one analytics parameter naming the tab; an unknown tabId leaves the map empty and
		// currentTab unchanged, and the event is still logged.
		HashMap<String, String> parameterKey = new HashMap<String, String>();
		
		if(tabId.equals(TAG_RESULTAT))
		{
			sport.currentTab = 0;
			parameterKey.put(Constants.Flurry.Onglet, Constants.Flurry.ONGLET_RESULTATS);
		}
		else if(tabId.equals(TAG_DIRECT))
		{
			sport.currentTab = 1;
			parameterKey.put(Constants.Flurry.Onglet, Constants.Flurry.ONGLET_DIRECT);
		}
		else if(tabId.equals(TAG_CLASSEMENT))
		{
			sport.currentTab = 3;
			parameterKey.put(Constants.Flurry.Onglet, Constants.Flurry.ONGLET_CLASSEMENT);
		}
		else if(tabId.equals(TAG_PRONOSTIC))
		{
			sport.currentTab = 2;
			parameterKey.put(Constants.Flurry.Onglet, Constants.Flurry.ONGLET_PRONOSTICS);
		}
		else if(tabId.equals(TAG_FAVORIS))
		{
			sport.currentTab = 4;
			parameterKey.put(Constants.Flurry.Onglet, Constants.Flurry.ONGLET_FAVORIS);
		}

		// The event name gets the localized sport name appended in parentheses.
		FlurryAgent.logEvent(Constants.Flurry.SELECTION_D_UN_ONGLET + " " + "(" + getString(R.string.football) + ")" , parameterKey);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// The extra is removed after reading so a later onStart with the same intent does not
		// force that page again; without it, -1 tells onResume to leave the pager alone.
		if(getIntent().hasExtra("currentItem"))
		{
			sport.currentTab = getIntent().getIntExtra("currentItem", 0);
			getIntent().removeExtra("currentItem");
		}
		else
			sport.currentTab = -1;
		
		// Same read-once pattern: the app's notifications are cancelled only for an intent
		// carrying clearNotifs.
		if(getIntent().hasExtra("clearNotifs"))
		{
			NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancelAll();//Suppression des notifications
			getIntent().removeExtra("clearNotifs");
		}
		
		FlurryAgent.onStartSession(getApplicationContext());
	}
	
	@Override
	protected void onRestart() 
	{
        super.onRestart();
        // Makes the next onComplete count as a first load again, so the remembered page is
        // reselected after the activity comes back from stopped.
        premierChargement = true;
    }
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The range check rejects the -1 set by onStart and any extra outside the five pages, e.g.
		// currentItem 7 leaves the pager unchanged.
		if(sport.currentTab > -1 && sport.currentTab < mAppSectionsPagerAdapter.getCount())
		{
			// getItem returns the kept instance, so the refresh starts on the page actually shown.
			CustomActivity mActivity = (CustomActivity)(mAppSectionsPagerAdapter.getItem(sport.currentTab));
			mActivity.startRefresh();
			precedentOnglet = sport.currentTab;
			mViewPager.setCurrentItem(sport.currentTab);
		}
		
		interstitielManager.process(MyLifeCycleHandler.isFromBackground());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_commun, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returns true only for the five handled menu items; any other item gives false.
		boolean consumed = false;
    	HashMap<String, String> parameterKey = new HashMap<String, String>();
		switch(item.getItemId())
		{
			case R.id.modifier:
				// Request code 1000 is matched in onActivityResult, which shows a toast when the
				// result is RESULT_OK.
				Intent gestion = new Intent(FootManager.this, GestionFavoris.class);
				gestion.putExtra("sport", 1);
				startActivityForResult(gestion, 1000);
				consumed = true;
				break;
				
			case R.id.parametres:
				parameterKey.put(Constants.Flurry.Sport, getString(R.string.football));
				FlurryAgent.logEvent(Constants.Flurry.PARAMETRES, parameterKey);
				Intent intent = new Intent(FootManager.this, Parametres.class);
				intent.putExtra("sport", 1);
				startActivity(intent);
				consumed = true;
				break;
			
				
			case R.id.inviter:
				// Posting with zero delay runs the share chooser on a later pass of the main
				// message loop, after this menu callback has returned.
				new Handler().postDelayed(new Runnable()
				{
				    @Override
				    public void run()
				    {
				        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				        shareIntent.setType("text/plain");
				        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.text_twitter));
				        startActivity(Intent.createChooser(shareIntent, getString(R.string.menu_inviter)));
				    }
				}, 0L);
				consumed = true;
				break;
				
			case R.id.commenter:
				Intent i = new Intent(Intent.ACTION_VIEW);
				// Opens the store listing for this app's own package name.
				i.setData(Uri.parse("http://market.android.com/details?id=" + getApplicationContext().getPackageName()));
				startActivity(i);
				consumed = true;
				break;

			case R.id.signalerBug:
				parameterKey.put(Constants.Flurry.Action, Constants.Flurry.SIGNALER_UN_BUG);
				FlurryAgent.logEvent(Constants.Flurry.OUVERTURE_D_UNE_OPTION_DE_PARTAGE_RAPPORT, parameterKey);

				// When the package lookup fails, the version field of the subject is left empty
				// instead of abandoning the report.
				PackageInfo pinfo = null;
				try
				{
					pinfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
				}
				catch(PackageManager.NameNotFoundException e1)
				{
					e1.printStackTrace();
				}
				
				// Subject fields in brackets, e.g. "[Version 2.1][Maker Model][Android 9][Token
				// ...][Langue 1] ", appended after the localized bug subject.
				String sujetMail = "[Version " + (pinfo != null ? pinfo.versionName : "") + "]" + "[" + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + "]" + "[Android " + Build.VERSION.RELEASE + "]" + "[Token " + Cache.getRegistrationID(getApplicationContext()) + "]" + "[Langue " + Cache.getInstance(getApplicationContext()).idLangue + "] ";
				
				String [] mail = new String[]{new String("bugs@mail.example")};
				Intent Email = new Intent(android.content.Intent.ACTION_SEND);
				Email.setType("plain/text");
				Email.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.sujet_email_bug) + " " + sujetMail);
				Email.putExtra(android.content.Intent.EXTRA_EMAIL, mail);
				startActivity(Email);
				consumed = true;
				break;
		}
		
		return consumed;
	}
	
	/**
	 * Error dialog whose Yes button opens an app's store page; No and cancel only dismiss it.
	 */
	public void downloadTwitterPopup()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.erreur)
			.setMessage(getString(R.string.erreur_twitter))
			.setPositiveButton(R.string.oui, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					Intent i = new Intent(Intent.ACTION_VIEW);
					String url = "https://play.google.com/store/apps/details?id=com.twitter.android";
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			});
		
		builder.setNegativeButton(R.string.non, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				dialog.dismiss();
				
			}
		});
		
		builder.show();
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
	    super.onNewIntent(intent);
	    // Replaces the stored intent so onStart reads currentItem and clearNotifs from the newest
	    // launch, not the first one.
	    setIntent(intent);
	}
	
	private void askUserCreateGoogleAccount()
	{
		// The stored error is removed before the dialog shows, so the prompt appears once per
		// stored error.
		SharedPreferences.Editor editor = getSharedPreferences("parameters_dralenix_livefootball", MODE_APPEND).edit();
		editor.remove("GCMIntentService");
		editor.commit();

		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.erreur)
		.setMessage(R.string.erreur_gmail)
		.setPositiveButton(R.string.oui, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Opens the system screen for adding an account.
				Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT);
				startActivity(gpsOptionsIntent);
				dialog.cancel();
			}
		})
        .setNegativeButton(R.string.non, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		}).show();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean consumed = false;
        // Back is always consumed and becomes a confirmation dialog instead of closing the
        // activity directly.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            exitByBackKey();
            consumed = true;
        }
        else
            consumed = super.onKeyDown(keyCode, event);
        
        return consumed;
    }
    
    public void exitByBackKey()
   	{
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.quitter_titre)
		.setMessage(R.string.quitter_message)
		.setPositiveButton(R.string.oui, new DialogInterface.OnClickListener()
		{
			// Yes ends the analytics session, empties the cache and resets the advertiser-location
			// flag before finishing; No only closes the dialog.
			public void onClick(DialogInterface dialog, int which)
			{
				FlurryAgent.onEndSession(getApplicationContext());
				CacheServices.viderCache((LiveFootball)getApplication());
				Utils.setLocalisationAnnonceurEnvoye(FootManager.this, false);
				finish();
			}
        })
        .setNegativeButton(R.string.non, null)
        .show();
	}

	/**
	 * Fixed five-page adapter: positions 0 to 4 are results, live, standings, predictions and
	 * favorites, with matching titles in getPageTitle.
	 */
	public class AppSectionsPagerAdapter extends FragmentPagerAdapter
	{
		public AppSectionsPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position)
		{
			// A new Bundle with the sport id is attached only when a page is first created; kept
			// instances keep their original arguments.
			CustomActivity frag = null;
			
			Bundle bundle = new Bundle();
			bundle.putInt("sport", sport.getId());
			
			switch(position)
			{
				case 0:
					if(resultat == null)
					{
						resultat = new ResultatActivity();
						resultat.setArguments(bundle);
					}
					frag = resultat;
					break;
					
				case 1:
					if(direct == null)
					{
						direct = new DirectActivity();
						direct.setArguments(bundle);
					}
					frag = direct;
					break;
					
				case 2:
					if(classement == null)
					{
						classement = new ClassementActivity();
						classement.setArguments(bundle);
					}
					frag = classement;
					break;
					
				case 3:
					if(pronostics == null)
					{
						pronostics = new PronosticActivity();
						pronostics.setArguments(bundle);
					}
					frag = pronostics;
					break;
					
				case 4:
					if(favoris == null)
					{
						favoris = new FavorisActivity();
						favoris.setArguments(bundle);
					}
					frag = favoris;
					break;
			}

			// Any position outside 0 to 4 returns null.
			return frag;
		}
		
		@Override
		public int getCount()
		{
			return 5;
		}
		
		@Override
		public CharSequence getPageTitle(int position)
		{
			// Positions outside 0 to 4 give an empty title.
			String string = "";
			
			switch(position)
			{
				case 0: string = getString(R.string.resultats); break;
				case 1: string = getString(R.string.direct); break;
				case 2: string = getString(R.string.classement); break;
				case 3: string = getString(R.string.previsions); break;
				case 4: string = getString(R.string.favoris); break;
				
			}
			
			return string;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == 1000 && resultCode == RESULT_OK)
				Toast.makeText(this, R.string.erreur_actualisation, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the interstitial manager created in onCreate.
		interstitielManager.destroy();
	}

	@Override
	public void onComplete()
	{
		// Selects the remembered page, or page 0 when none was selected yet; the flag is cleared
		// on every call, so later completions are ignored.
		if(premierChargement)
            pageChangeListener.onPageSelected(precedentOnglet == -1 ? 0 : precedentOnglet);
		premierChargement = false;
	}
	
}
