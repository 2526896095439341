/*
 * Holds the settings screens: a main menu child fragment plus one detail child fragment at a time.
 * onViewCreated detects a two-pane layout by the presence of a left container and puts the menu
 * there, or in the single container otherwise. Each show method replaces the detail in
 * settings_fragment_container; in single-pane mode the change goes on the back stack so Back
 * returns to the menu, and in two-pane mode the menu's selected item is updated instead. Language
 * changes come back through updateText and are passed to the menu.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Composants.MainFragment;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.NetworkErrorManager;
import com.dralenix.livefootball.Navigation.Card.Competition.AllRankingDialog;
import com.dralenix.livefootball.Navigation.Menu.Settings.bug.SettingsBugFragment;
import com.dralenix.livefootball.Navigation.Menu.Settings.country.SettingsMyCountryFragment;
import com.dralenix.livefootball.Navigation.Menu.Settings.fav.SettingsFavFragment;
import com.dralenix.livefootball.Navigation.Menu.Settings.frequency.SettingsFrequencyFragment;
import com.dralenix.livefootball.Navigation.Menu.Settings.language.SettingsLanguageFragment;
import com.dralenix.livefootball.Navigation.Menu.Settings.main.SettingsMainFragment;
import com.dralenix.livefootball.Navigation.Menu.Settings.notif.SettingsNotifFragment;
import com.dralenix.livefootball.Navigation.Menu.Settings.rate.SettingsRateFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.CountryMenuDelegate;
import com.dralenix.livefootball.Utils.Tracker;

public class SettingsFragment extends MainFragment implements ChangeLanguageListener
{
	public static final String 	TAG 			= "SettingsFragment";
	/**
	 * True when the layout has a left pane; set in onViewCreated and read by the show methods, so
	 * those give the right behaviour only once the view exists.
	 */
	private boolean 						mDualMode 			= false;
	/**
	 * Host activity, used here only to hide its country image on resume.
	 */
	private CountryMenuDelegate mCountryDelegate;

	public SettingsFragment()
	{
		Tracker.log("SettingsFragment");
	}

	// ----------------------------------------------------------------------------------------------------------------------------------
	// Fragment functions
	// ----------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Use this factory method to create a new instance of this fragment.
	 *
	 * @return A new instance of fragment SettingsFragment.
	 */
	public static SettingsFragment getInstance()
	{
		return new SettingsFragment();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		try
		{
			// The host must implement CountryMenuDelegate; otherwise attaching fails with a
			// ClassCastException naming the context.
			mCountryDelegate = (CountryMenuDelegate) context;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(context.toString() + " must implement EditableTitleDelegate");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// On API 24 and later the host is cast to MainActivity to reapply the app language before
		// the views are inflated, so this path requires a MainActivity host.
		if(getActivity() != null && android.os.Build.VERSION.SDK_INT >= 24)
		{
			((MainActivity)getActivity()).updateLanguage();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Declares that this fragment contributes items to the options menu.
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.settings_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Detect dual mode.
		mDualMode = view.findViewById(R.id.settings_fragment_container_left) != null;

		// Child fragment setup.
		if (savedInstanceState == null)
		{
			// Runs only on first creation, since after a restore the child manager brings its
			// fragments back itself. The "SettingsMainFragment" tag set here is how the show
			// methods and updateText find the menu later.
			if (mDualMode)
			{
				getChildFragmentManager().beginTransaction().replace(R.id.settings_fragment_container_left, SettingsMainFragment.getInstance(), "SettingsMainFragment").commit();
			}
			else
			{
				getChildFragmentManager().beginTransaction().replace(R.id.settings_fragment_container, SettingsMainFragment.getInstance(), "SettingsMainFragment").commit();
			}
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The context is cast to MainActivity to hide the header's back arrow while settings are
		// shown.
		if(getContext() != null)
		{
			((MainActivity) getContext()).getArrowBackHeader().setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so the host's country image is hidden whenever settings return to
		// the foreground, when the host provides one.
		if(mCountryDelegate != null && mCountryDelegate.getCountryImage() != null)
		{
			mCountryDelegate.getCountryImage().setVisibility(View.GONE);
		}
	}

	// ----------------------------------------------------------------------------------------------------------------------------------
	// Child Frag Interface
	// ----------------------------------------------------------------------------------------------------------------------------------
	public void showFrequency()
	{
		try
		{
			// In single-pane mode this replaces the menu itself, so the transaction goes on the
			// back stack and Back pops to the menu. In two-pane mode the menu sits in its own
			// container and stays visible, so no back stack entry is made.
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.settings_fragment_container, SettingsFrequencyFragment.getInstance(), "SettingsFrequencyFragment");
			if (!mDualMode)
			{
				ft.addToBackStack(null);
			}
			ft.commit();

			if (mDualMode)
			{
				// In two-pane mode the menu highlights the row for this screen; each show method
				// passes its own fixed index to setItemSelected, here 1.
				SettingsMainFragment settingsMainFragment = (SettingsMainFragment) getChildFragmentManager().findFragmentByTag("SettingsMainFragment");
				if(settingsMainFragment != null)
				{
					settingsMainFragment.setItemSelected(1);
				}
			}
		}
		catch (IllegalStateException exception)
		{
			// commit throws IllegalStateException when called after the host has saved its state;
			// the screen change is then dropped and only recorded and logged.
			FirebaseCrashlytics.getInstance().recordException(exception);
			Log.e("ZALVOTIX", "", exception);
		}
	}

	public void showNotification()
	{
		try
		{
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			// Same replace-and-highlight pattern as showFrequency, with menu index 2.
			ft.replace(R.id.settings_fragment_container, SettingsNotifFragment.getInstance(), "SettingsNotifFragment");
			if (!mDualMode)
			{
				ft.addToBackStack(null);
			}
			ft.commit();

			if (mDualMode)
			{
				SettingsMainFragment settingsMainFragment = (SettingsMainFragment) getChildFragmentManager().findFragmentByTag("SettingsMainFragment");
				if(settingsMainFragment != null)
				{
					settingsMainFragment.setItemSelected(2);
				}
			}
		}
		catch (IllegalStateException exception)
		{
			FirebaseCrashlytics.getInstance().recordException(exception);
			Log.e("ZALVOTIX", "", exception);
		}
	}

	public void showRate()
	{
		try
		{
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			// Same pattern for the rate screen, with menu index 3.
			ft.replace(R.id.settings_fragment_container, SettingsRateFragment.getInstance(), "SettingsRateFragment");
			if (!mDualMode)
			{
				ft.addToBackStack(null);
			}
			ft.commit();

			if (mDualMode)
			{
				SettingsMainFragment settingsMainFragment = (SettingsMainFragment) getChildFragmentManager().findFragmentByTag("SettingsMainFragment");
				if(settingsMainFragment != null)
				{
					settingsMainFragment.setItemSelected(3);
				}
			}
		}
		catch (IllegalStateException exception)
		{
			FirebaseCrashlytics.getInstance().recordException(exception);
			Log.e("ZALVOTIX", "", exception);
		}
	}

	public void showFav()
	{
		// The favourites screen opens only when a network is available. Otherwise a toast is
		// shown, and only while the fragment is attached, since getString needs a context.
		if (NetworkErrorManager.isNetworkAvailable(getContext()))
		{
			try
			{
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				ft.replace(R.id.settings_fragment_container, SettingsFavFragment.getInstance(), "SettingsFavFragment");
				if (!mDualMode)
				{
					ft.addToBackStack(null);
				}
				ft.commit();

				if (mDualMode)
				{
					SettingsMainFragment settingsMainFragment = (SettingsMainFragment) getChildFragmentManager().findFragmentByTag("SettingsMainFragment");
					if(settingsMainFragment != null)
					{
						settingsMainFragment.setItemSelected(4);
					}
				}
			}
			catch (IllegalStateException exception)
			{
				FirebaseCrashlytics.getInstance().recordException(exception);
				Log.e("ZALVOTIX", "", exception);
			}
		}
		else
		{
			if (isAdded())
			{
				Toast.makeText(getContext(), getString(R.string.NETWORK_ERROR_DEVICE), Toast.LENGTH_SHORT).show();
			}
		}

	}

	public void showLanguage()
	{
		try
		{
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			// Built directly so this fragment can register itself as the language screen's
			// ChangeLanguageListener before the commit.
			SettingsLanguageFragment settingsLanguageFragment = new SettingsLanguageFragment();
			settingsLanguageFragment.setChangeLanguageListener(this);
			ft.replace(R.id.settings_fragment_container, settingsLanguageFragment, SettingsLanguageFragment.TAG);
			if (!mDualMode)
			{
				ft.addToBackStack(null);
			}
			ft.commit();

			if (mDualMode)
			{
				SettingsMainFragment settingsMainFragment = (SettingsMainFragment) getChildFragmentManager().findFragmentByTag("SettingsMainFragment");
				if(settingsMainFragment != null)
				{
					settingsMainFragment.setItemSelected(5);
				}
			}
		}
		catch (IllegalStateException exception)
		{
			FirebaseCrashlytics.getInstance().recordException(exception);
			Log.e("ZALVOTIX", "", exception);
		}
	}

	public void showCountry()
	{
		// Opens the country picker as a dialog in the activity's fragment manager, not this child
		// manager, under AllRankingDialog's tag. When a fragment with that tag is already present
		// nothing opens, which blocks a second copy.
		if(getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag(AllRankingDialog.TAG) == null)
		{
			SettingsMyCountryFragment.getInstance().show(getActivity().getSupportFragmentManager(), AllRankingDialog.TAG);
		}
	}

	public void showBug()
	{
		try
		{
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			// Same pattern, registered under SettingsBugFragment.TAG, with menu index 7.
			ft.replace(R.id.settings_fragment_container, SettingsBugFragment.getInstance(), SettingsBugFragment.TAG);
			if (!mDualMode)
			{
				ft.addToBackStack(null);
			}
			ft.commit();

			if (mDualMode)
			{
				SettingsMainFragment settingsMainFragment = (SettingsMainFragment) getChildFragmentManager().findFragmentByTag("SettingsMainFragment");
				if(settingsMainFragment != null)
				{
					settingsMainFragment.setItemSelected(7);
				}
			}
		}
		catch (IllegalStateException exception)
		{
			FirebaseCrashlytics.getInstance().recordException(exception);
			Log.e("ZALVOTIX", "", exception);
		}
	}

	@Override
	public void updateText()
	{
		Log.i("ZALVOTIX","updateText");
		// Invoked by the language screen; the menu is found by the tag set in onViewCreated and
		// refreshes its own text. When the menu is absent nothing is refreshed.
		SettingsMainFragment settingsMainFragment = (SettingsMainFragment) getChildFragmentManager().findFragmentByTag("SettingsMainFragment");
		if(settingsMainFragment != null)
		{
			settingsMainFragment.updateText();
		}
	}
}
