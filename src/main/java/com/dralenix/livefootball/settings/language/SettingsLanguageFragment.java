/*
 * Shows two spinners, one for the app language among seven choices and one for a whole-hour GMT
 * offset from -11 to +14, and saves each choice through Parameter. Choosing a language stores its
 * code, rebuilds ServicesConfig.countryCode and swaps the language in the resource configuration.
 * It then relabels this screen through updateText, refreshes the navigation view of the host
 * MainActivity and notifies an optional ChangeLanguageListener. getLanguage and getLanguageCode
 * translate between two-letter codes and localized labels, so they match only labels built from
 * the current resources. The time zone is read from Parameter divided by 3600 and written back as
 * the plain hour number.
 */
package com.dralenix.livefootball.settings.language;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.settings.ChangeLanguageListener;
import com.dralenix.livefootball.utils.EditableTitleDelegate;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.webservices.services.ServicesConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsLanguageFragment extends RoboFragment
{
	public static final String TAG = SettingsLanguageFragment.class.getSimpleName();

	/* ************************************************************************************************************** */

	// **************************************************
	// Constants
	// **************************************************

	private static final String TIME_ZONE_GMT = "GMT ";

	/* ************************************************************************************************************** */

	// **************************************************
	// Attributes
	// **************************************************

	@InjectView(R.id.settings_language_fragment_language_spinner)
	private Spinner mLanguageSpinner;

	@InjectView(R.id.settings_language_fragment_region_spinner)
	private Spinner mRegionSpinner;

	@InjectView(R.id.settings_language_fragment_language)
	private TextView mLanguageTV;

	@InjectView(R.id.settings_language_fragment_time_zone)
	private TextView mTimeZoneTV;

	/**
	 * Kept as fields so updateText can refill the language adapter after the locale changes.
	 */
	private ArrayAdapter<String> mAdapterLanguage, mAdapterTimeZone;

	/**
	 * Optional; set through setChangeLanguageListener and null-checked before each use.
	 */
	private ChangeLanguageListener listener;

	/* ************************************************************************************************************** */

	// **************************************************
	// Override Methods
	// **************************************************

	@Override
	public void onResume()
	{
		super.onResume();
		((EditableTitleDelegate)getActivity()).setTitle(getString(R.string.PARAMETERS_LANGUAGE));
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.settings_language_fragment, container, false);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		MenuItem item = menu.findItem(R.id.menu_search);
		if (item != null)
			item.setVisible(false);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Create the spinner of languages
		final String[] languages = {
				getString(R.string.PARAMETERS_LANGUAGE_ENGLISH),
				getString(R.string.PARAMETERS_LANGUAGE_FRENCH),
				getString(R.string.PARAMETERS_LANGUAGE_DEUTSCH),
				getString(R.string.PARAMETERS_LANGUAGE_SPANISH),
				getString(R.string.PARAMETERS_LANGUAGE_ITALIAN),
				getString(R.string.PARAMETERS_LANGUAGE_DUTCH),
				getString(R.string.PARAMETERS_LANGUAGE_PORTUGUESE)
		};

		// Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
		// updateText later clears and inserts through the adapter, which would throw on that list.
		List<String> list = new ArrayList<>(Arrays.asList(languages));

		mAdapterLanguage = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, list);
		mAdapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLanguageSpinner.setAdapter(mAdapterLanguage);

		// Turns the stored code into its label in the current locale and finds that label's index;
		// an unknown code falls back to the English label.
		int position = mAdapterLanguage.getPosition(getLanguage(Parameter.getLanguageCode(getActivity())));
		mLanguageSpinner.setSelection(position);
		mLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String item = (String) parent.getItemAtPosition(position);

				// The label is compared with current string resources, so this works only while
				// the adapter holds labels of the active locale, which updateText keeps true after
				// each change.
				final String code = getLanguageCode(item);
				Parameter.setLanguageCode(getActivity(), code);
				// Joins language and stored country with an underscore, e.g. "fr" and "BE" give
				// "fr_BE".
				ServicesConfig.countryCode = code + "_" + Parameter.getCountryCode(getActivity());

				Log.i("ResultCountryLoader", "onItemSelected: before :" + Locale.getDefault().getCountry());

				final Resources resources = getResources();
				final Configuration configuration = resources.getConfiguration();
				// Before API 24 the locale field is assigned directly, and from 24 setLocale is
				// used; both branches keep the default locale's country and change only the
				// language.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					DisplayMetrics dm = resources.getDisplayMetrics();
					Locale locale = Locale.getDefault();
					configuration.locale = new Locale(code, locale.getCountry());
					resources.updateConfiguration(configuration, dm);
				} else {
					DisplayMetrics dm = resources.getDisplayMetrics();
					Locale locale = Locale.getDefault();
					configuration.setLocale(new Locale(code, locale.getCountry()));
					resources.updateConfiguration(configuration, dm);
					getContext().getApplicationContext().createConfigurationContext(configuration);
				}

				// Must follow the configuration update so that getString returns text in the newly
				// chosen language.
				updateText();

				((MainActivity) getActivity()).updateNavigationView();

				// Notified last, after this screen and the navigation view have been relabelled.
				if (listener != null) {
					listener.updateText();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


		{
			List<String> list1 = new ArrayList<>();
			// Builds 26 labels, "GMT -11" to "GMT +14"; only positive offsets get an explicit plus
			// sign, so zero appears as "GMT 0".
			for (int index = -11; index <= 14; ++index)
			{
				if (index > 0) {
					list1.add(TIME_ZONE_GMT + "+" + index);
				} else {
					list1.add(TIME_ZONE_GMT + index);
				}
			}

			mAdapterTimeZone = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, list1);
			mAdapterTimeZone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mRegionSpinner.setAdapter(mAdapterTimeZone);

			int globalValue = Parameter.getTimeZone(getActivity());
			// Division truncates toward zero, so 7200 becomes 2, 5400 becomes 1 and -9000 becomes
			// -2.
			globalValue = globalValue / 3600;
			int dayLightSavingsValue = globalValue;
			int selectionIndex = -1;
			// Rebuilds the label in the same format as the list so getPosition can find it; an
			// offset outside -11 to +14 is not found and gives -1.
			if (dayLightSavingsValue > 0) {
				selectionIndex = mAdapterTimeZone.getPosition(TIME_ZONE_GMT + "+" + dayLightSavingsValue);
			} else {
				selectionIndex = mAdapterTimeZone.getPosition(TIME_ZONE_GMT + dayLightSavingsValue);
			}
			mRegionSpinner.setSelection(selectionIndex);
			mRegionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					final String item = (String)parent.getItemAtPosition(position);
					// Removing the plus sign and the prefix turns "GMT +5" into "5" and "GMT -3"
					// into "-3", both of which Integer.valueOf parses.
					final String offset1 = item.replace("+", "").replace(TIME_ZONE_GMT, "");
					Parameter.setTimeZone(getActivity(), Integer.valueOf(offset1));
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
	}

	/**
	 * A null listener simply turns the language-change callback off.
	 */
	public void setChangeLanguageListener(ChangeLanguageListener listener) {
		this.listener = listener;
	}

	private void updateText() {
		// Refresh the language labels in the current locale
		final String[] languages = {
				getString(R.string.PARAMETERS_LANGUAGE_ENGLISH),
				getString(R.string.PARAMETERS_LANGUAGE_FRENCH),
				getString(R.string.PARAMETERS_LANGUAGE_DEUTSCH),
				getString(R.string.PARAMETERS_LANGUAGE_SPANISH),
				getString(R.string.PARAMETERS_LANGUAGE_ITALIAN),
				getString(R.string.PARAMETERS_LANGUAGE_DUTCH),
				getString(R.string.PARAMETERS_LANGUAGE_PORTUGUESE)
		};

		// Refills the existing adapter in the same order as onViewCreated, so each position still
		// maps to the same language while the labels switch to the new locale.
		mAdapterLanguage.clear();
		for (String s : languages) {
			// Inserting at getCount() appends, keeping the array order.
			mAdapterLanguage.insert(s, mAdapterLanguage.getCount());
		}

		mAdapterLanguage.notifyDataSetChanged();

		((EditableTitleDelegate)getActivity()).setTitle(getString(R.string.PARAMETERS_LANGUAGE));
		// The static labels are set again here because they were inflated with the previous
		// locale's strings.
		mLanguageTV.setText(getString(R.string.PARAMETERS_LANGUAGE_DETAIL));
		mTimeZoneTV.setText(getString(R.string.PARAMETERS_TIMEZONE));
	}

	/* ************************************************************************************************************** */

	// **************************************************
	// Private Methods
	// **************************************************

	private String getLanguage(String languageCode)
	{
		// Switching on a null String throws NullPointerException, so the caller must pass a
		// non-null code; any code other than the seven listed maps to English.
		switch (languageCode) {
			case "fr":
				return getString(R.string.PARAMETERS_LANGUAGE_FRENCH);
			case "en":
				return getString(R.string.PARAMETERS_LANGUAGE_ENGLISH);
			case "de":
				return getString(R.string.PARAMETERS_LANGUAGE_DEUTSCH);
			case "es":
				return getString(R.string.PARAMETERS_LANGUAGE_SPANISH);
			case "it":
				return getString(R.string.PARAMETERS_LANGUAGE_ITALIAN);
			case "nl":
				return getString(R.string.PARAMETERS_LANGUAGE_DUTCH);
			case "pt":
				return getString(R.string.PARAMETERS_LANGUAGE_PORTUGUESE);
			default:
				return getString(R.string.PARAMETERS_LANGUAGE_ENGLISH);
		}
	}

	/**
	 * Inverse of getLanguage, checked against labels in the current locale; a label that matches
	 * none of the seven returns "en".
	 */
	private String getLanguageCode(String str)
	{
		if (str.equals(getString(R.string.PARAMETERS_LANGUAGE_FRENCH)))
			return "fr";

		if (str.equals(getString(R.string.PARAMETERS_LANGUAGE_ENGLISH)))
			return "en";

		if (str.equals(getString(R.string.PARAMETERS_LANGUAGE_DEUTSCH)))
			return "de";

		if (str.equals(getString(R.string.PARAMETERS_LANGUAGE_SPANISH)))
			return "es";

		if (str.equals(getString(R.string.PARAMETERS_LANGUAGE_ITALIAN)))
			return "it";

		if (str.equals(getString(R.string.PARAMETERS_LANGUAGE_DUTCH))) {
			return "nl";
		}

		if (str.equals(getString(R.string.PARAMETERS_LANGUAGE_PORTUGUESE))) {
			return "pt";
		}

		return "en";
	}

}
