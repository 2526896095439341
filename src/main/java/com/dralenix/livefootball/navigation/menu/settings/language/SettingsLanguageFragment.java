/*
 * Lets the user pick the app's display language and a whole-hour GMT offset from two spinners, and
 * saves both through Parameters. Views are looked up in onCreateView and filled in onViewCreated,
 * where each spinner gets its list, then its saved selection, then its listener. Choosing a
 * language stores its code, rebuilds the service country code and switches the resources' locale.
 * It then re-reads the localized strings shown here, in the navigation view and in the registered
 * listener. Choosing a time zone parses the label back to a signed integer and stores it.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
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

import androidx.fragment.app.Fragment;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Navigation.Menu.Settings.ChangeLanguageListener;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.EditableTitleDelegate;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.ServiceConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * ******************************************************************************
 * The fragment responsible for settings language.
 * ******************************************************************************
 */
public class SettingsLanguageFragment extends Fragment {

    public static final String TAG = "SettingsLanguageFragment";
    /**
     * Shared prefix, trailing space included, used both to build the time zone labels and to strip
     * them back to a number, so both sides must keep the same text.
     */
    private static final String TIME_ZONE_GMT = "GMT ";

    private Spinner mLanguageSpinner;
    private Spinner mRegionSpinner;
    private TextView mLanguageTV;
    private TextView mTimeZoneTV;

    /**
     * Kept as a field so updateText can refill the language names after the locale changes.
     */
    private ArrayAdapter<String> mAdapterLanguage;

    /**
     * Listener of the language text changing and calling the navigaton view & fragment to update their UI.
     */
    private ChangeLanguageListener listener;

    /**
     * Class constructor.
     */
    public SettingsLanguageFragment() {
        Tracker.log(TAG);

    }

    // ------------------------------------------------------------------------------
    // Lifecycle callback
    // ------------------------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();
        // The hosting activity must implement EditableTitleDelegate, or this cast throws.
        if (getActivity() != null) {
            ((EditableTitleDelegate) getActivity()).setTitle(getString(R.string.PARAMETERS_LANGUAGE));
        }
    }

    /**
     * Called when the fragment is first initialized.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_language_fragment, container, false);

        mLanguageSpinner = view.findViewById(R.id.settings_language_fragment_language_spinner);
        mRegionSpinner = view.findViewById(R.id.settings_language_fragment_region_spinner);

        mLanguageTV = view.findViewById(R.id.settings_language_fragment_language);
        mTimeZoneTV = view.findViewById(R.id.settings_language_fragment_time_zone);

        // Without this call, onPrepareOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Hide the search item of the menu.
     *
     * @param menu The options menu in which items are placed.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_search);
        // The null check covers menus that have no search item.
        if (item != null) {
            item.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Called when the view is created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order here fixes the spinner positions; updateText rebuilds the same names in the
        // same order, so a selected position still points at the same language after a refill.
        String[] arrayLanguage = {
                getString(R.string.PARAMETERS_LANGUAGE_ENGLISH),
                getString(R.string.PARAMETERS_LANGUAGE_FRENCH),
                getString(R.string.PARAMETERS_LANGUAGE_DEUTSCH),
                getString(R.string.PARAMETERS_LANGUAGE_SPANISH),
                getString(R.string.PARAMETERS_LANGUAGE_ITALIAN),
                getString(R.string.PARAMETERS_LANGUAGE_DUTCH),
                getString(R.string.PARAMETERS_LANGUAGE_PORTUGUESE),
        };

        ArrayList<String> listLanguage = new ArrayList<>(Arrays.asList(arrayLanguage));

        // Adapter
        if (getContext() != null) {
            mAdapterLanguage = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, listLanguage);
            mAdapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mLanguageSpinner.setAdapter(mAdapterLanguage);

            // getLanguage falls back to English for any unknown code, so the name is always one of
            // the adapter's entries and getPosition finds it.
            String languagePreference  = getLanguage(Parameters.getLanguageCode(getContext()));

            int positionLanguage = mAdapterLanguage.getPosition(languagePreference);

            mLanguageSpinner.setSelection(positionLanguage);

            mLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    String language = (String) parent.getItemAtPosition(position);
                    // This must run before the locale changes below, because getLanguageCode
                    // compares against strings from the current locale; for example, the French
                    // name picked while the UI is in English maps to "fr".
                    language = getLanguageCode(language);
                    Parameters.setLanguageCode(getContext(), language);
                    // language is a String, so '_' is appended as a character rather than added as
                    // a number; with code "fr" and a stored country "FR" the result is "fr_FR".
                    ServiceConfig.countryCode = language + '_' + Parameters.getCountryCode(getContext());
                    Log.i("ResultCountryLoader", "onItemSelected: before :" + Locale.getDefault().getCountry());

                    // Change language
                    Resources res = getResources();
                    // Change locale settings in the app.
                    DisplayMetrics dm = res.getDisplayMetrics();
                    // The new Locale pairs the chosen language with the default locale's country,
                    // not with the stored country code. updateConfiguration changes this Resources
                    // in place, so later getString calls return the new language.
                    Configuration conf = res.getConfiguration(); //set language
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        conf.locale = new Locale(language, Locale.getDefault().getCountry());
                        res.updateConfiguration(conf, dm);
                    } else {
                        conf.setLocale(new Locale(language, Locale.getDefault().getCountry()));
                        res.updateConfiguration(conf, dm);
                        Context context = getContext().getApplicationContext();
                        context.createConfigurationContext(conf);
                    }

                    // Runs after the locale switch so every getString inside it returns text in
                    // the newly chosen language.
                    updateText();

                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).updateNavigationView();
                    }

                    if(listener != null)
                        listener.updateText();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Time Zone spinner
            List<String> listTimeZone = new ArrayList<>();

            // Builds 26 entries from "GMT -11" to "GMT +14". Only positive offsets get "+", so
            // zero shows as "GMT 0", and each entry's index equals gmt + 11.
            for (int gmt = -11; gmt <= 14; gmt++) {
                if (gmt > 0) {
                    listTimeZone.add(TIME_ZONE_GMT + "+" + gmt);
                } else {
                    listTimeZone.add(TIME_ZONE_GMT + "" + gmt);
                }

            }

            // Adapter
            ArrayAdapter<String> adapterTimeZone = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, listTimeZone);
            adapterTimeZone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mRegionSpinner.setAdapter(adapterTimeZone);

            // Integer division by 3600 truncates toward zero: 19800 gives 5 and -12600 gives -3.
            // The label below uses the same sign rule as the list, so getPosition matches it. An
            // hour outside -11..14 matches no entry, and getPosition returns -1.
            int timeZoneHours = Parameters.getTimeZone(getContext()) / 3600;

            int positionTimeZone;
            if (timeZoneHours > 0) {
                positionTimeZone = adapterTimeZone.getPosition(TIME_ZONE_GMT + "+" + timeZoneHours);
            } else {
                positionTimeZone = adapterTimeZone.getPosition(TIME_ZONE_GMT + "" + timeZoneHours);
            }


            mRegionSpinner.setSelection(positionTimeZone);

            mRegionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String timezone = (String) parent.getItemAtPosition(position);
                    // Strips the label back to a signed whole hour: "GMT +5" becomes "GMT 5" and
                    // then "5", and "GMT -3" becomes "-3". Integer.valueOf parses either form.
                    timezone = timezone.replace("+", "");
                    timezone = timezone.replace(TIME_ZONE_GMT, "");
                    Parameters.setTimeZone(getContext(), Integer.valueOf(timezone));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Optional; while it is null, a language change refreshes only this fragment and the
     * navigation view.
     */
    public void setChangeLanguageListener(ChangeLanguageListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the adapter and re-appends the language names from the current locale, since
     * inserting at getCount adds to the end. It then notifies the spinner and resets the title and
     * both labels.
     */
    private void updateText() {
        String[] arrayLanguage = {
                getString(R.string.PARAMETERS_LANGUAGE_ENGLISH),
                getString(R.string.PARAMETERS_LANGUAGE_FRENCH),
                getString(R.string.PARAMETERS_LANGUAGE_DEUTSCH),
                getString(R.string.PARAMETERS_LANGUAGE_SPANISH),
                getString(R.string.PARAMETERS_LANGUAGE_ITALIAN),
                getString(R.string.PARAMETERS_LANGUAGE_DUTCH),
                getString(R.string.PARAMETERS_LANGUAGE_PORTUGUESE),
        };

        mAdapterLanguage.clear();
        for (String language : arrayLanguage) {
            mAdapterLanguage.insert(language, mAdapterLanguage.getCount());
        }
        mAdapterLanguage.notifyDataSetChanged();


        if (getActivity() != null) {
            ((EditableTitleDelegate) getActivity()).setTitle(getString(R.string.PARAMETERS_LANGUAGE));
        }

        mLanguageTV.setText(getString(R.string.PARAMETERS_LANGUAGE_DETAIL));
        mTimeZoneTV.setText(getString(R.string.PARAMETERS_TIMEZONE));
    }

    /**
     * Maps a stored language code to its display name in the current locale; any unrecognized code
     * yields the English name.
     */
    private String getLanguage(String countryCode) {

        switch (countryCode) {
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
     * Inverse of getLanguage. It matches only names from the current locale, and any name it does
     * not match becomes "en".
     */
    private String getLanguageCode(String languageName) {

        if (languageName.equals(getString(R.string.PARAMETERS_LANGUAGE_FRENCH))) {
            return "fr";
        } else if (languageName.equals(getString(R.string.PARAMETERS_LANGUAGE_ENGLISH))) {
            return "en";
        } else if (languageName.equals(getString(R.string.PARAMETERS_LANGUAGE_DEUTSCH))) {
            return "de";
        } else if (languageName.equals(getString(R.string.PARAMETERS_LANGUAGE_SPANISH))) {
            return "es";
        } else if (languageName.equals(getString(R.string.PARAMETERS_LANGUAGE_ITALIAN))) {
            return "it";
        } else if (languageName.equals(getString(R.string.PARAMETERS_LANGUAGE_DUTCH))) {
            return "nl";
        } else if (languageName.equals(getString(R.string.PARAMETERS_LANGUAGE_PORTUGUESE))) {
            return "pt";
        } else {
            return "en";
        }
    }


}
