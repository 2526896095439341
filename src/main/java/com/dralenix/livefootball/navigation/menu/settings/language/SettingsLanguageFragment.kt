/*
 * Provides a settings screen where the user picks the app's display language and a whole-hour GMT
 * offset from two spinners. onCreateView binds the views, and onViewCreated fills both adapters,
 * preselects entries from the stored language code and the stored time zone, and then attaches the
 * listeners. Picking a language stores its code, rebuilds ServiceConfig.countryCode and pushes a
 * new locale into the resources configuration. It then refreshes this screen's texts, the
 * MainActivity navigation view and any registered ChangeLanguageListener. getLanguage and
 * getLanguageCode map between codes and names by comparing against strings in the current locale.
 */
package com.dralenix.livefootball.navigation.menu.settings.language

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.dralenix.livefootball.MainActivity
import com.dralenix.livefootball.R
import com.dralenix.livefootball.navigation.menu.settings.ChangeLanguageListener
import com.dralenix.livefootball.utils.Configs
import com.dralenix.livefootball.utils.EditableTitleDelegate
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.models.Parameters

import java.util.ArrayList
import java.util.Locale

class SettingsLanguageFragment : Fragment() {

    private var mLanguageSpinner: Spinner? = null
    private var mRegionSpinner: Spinner? = null
    private var mLanguageTV: TextView? = null
    private var mTimeZoneTV: TextView? = null
    /**
     * Kept as a field because updateText refills this same adapter with the new language names
     * after a locale change.
     */
    private var mAdapterLanguage: ArrayAdapter<String>? = null
    /**
     * Optional callback set through setChangeLanguageListener and notified after every language
     * selection, once this screen's texts are updated.
     */
    private var listener: ChangeLanguageListener? = null

    init {
        Tracker.log(TAG)
    }

    override fun onResume() {
        super.onResume()
        if (activity != null) {
            // The cast requires the host activity to implement EditableTitleDelegate, or it throws
            // ClassCastException.
            val activity = activity as EditableTitleDelegate
            activity.setTitle(getString(R.string.PARAMETERS_LANGUAGE))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v: View = inflater.inflate(R.layout.settings_language_fragment, container, false)
        mLanguageSpinner = v.findViewById(R.id.settings_language_fragment_language_spinner)
        mRegionSpinner = v.findViewById(R.id.settings_language_fragment_region_spinner)
        mLanguageTV = v.findViewById(R.id.settings_language_fragment_language)
        mTimeZoneTV = v.findViewById(R.id.settings_language_fragment_time_zone)
        // Needed so onPrepareOptionsMenu runs for this fragment and can hide the search item.
        setHasOptionsMenu(true)
        return v
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val menuItem = menu.findItem(R.id.menu_search)
        // The ?. skips the call when the menu holds no search item.
        menuItem?.setVisible(false)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val languagesTab = arrayOf(
            getString(R.string.PARAMETERS_LANGUAGE_ENGLISH),
            getString(R.string.PARAMETERS_LANGUAGE_FRENCH),
            getString(R.string.PARAMETERS_LANGUAGE_DEUTSCH),
            getString(R.string.PARAMETERS_LANGUAGE_SPANISH),
            getString(R.string.PARAMETERS_LANGUAGE_ITALIAN),
            getString(R.string.PARAMETERS_LANGUAGE_DUTCH),
            getString(R.string.PARAMETERS_LANGUAGE_PORTUGUESE))

        // Copied into an ArrayList because the list from listOf over an array cannot be resized,
        // and updateText later calls clear and insert on the adapter backed by it.
        val list = ArrayList<String>(listOf(*languagesTab))

        context?.let {
            mAdapterLanguage = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_dropdown_item,
                list
            )

            mAdapterLanguage!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            mLanguageSpinner!!.adapter = mAdapterLanguage
            // getLanguage falls back to the English name for unknown codes, so the lookup finds
            // one of the seven entries. The !! throws if no language code is stored.
            mLanguageSpinner!!.setSelection(mAdapterLanguage!!.getPosition(getLanguage(Parameters.getLanguageCode(requireContext())!!)))
            mLanguageSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // A Spinner usually reports its initial selection once after layout, so this can
                // run without user input and re-apply the current language.
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    val language = adapterView?.getItemAtPosition(i) as String
                    val languageCode = getLanguageCode(language)
                    Parameters.setLanguageCode(requireContext(), languageCode)
                    // For example, language "fr" and stored country "BE" give "fr_BE".
                    val lang = "$languageCode" + "_" + Parameters.getCountryCode(requireContext())
                    ServiceConfig.countryCode = lang

                    Log.i("ResultCountryLoader", "onItemSelected: before :${Locale.getDefault().country}")
                    val config: Configuration = resources.configuration
                    // Below API 24 the older locale field is set, and from N on setLocale is used.
                    // Either way only the language changes, and the country of the current default
                    // locale is kept.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                        val dm: DisplayMetrics = resources.displayMetrics
                        config.locale = Locale(languageCode, Locale.getDefault().country)
                        resources.updateConfiguration(config, dm)
                    }else{
                        val dm: DisplayMetrics = resources.displayMetrics
                        config.setLocale(Locale(languageCode, Locale.getDefault().country))
                        resources.updateConfiguration(config, dm)
                        requireContext().applicationContext.createConfigurationContext(config)
                    }

                    // Runs after the resources update so that getString here returns texts in the
                    // newly chosen language.
                    updateText()
                    if (activity != null) {
                        val activity = activity as MainActivity
                        activity.updateNavigationView()
                    }
                    if (listener != null) {
                        listener!!.updateText()
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                    // Empty
                }
            }

            val listClock = ArrayList<String>()

            // Produces 26 labels: "GMT -11" through "GMT 0", then "GMT +1" through "GMT +14". Only
            // positive values get an explicit "+", because negatives already carry "-" from
            // toString.
            for (i in -11..14) {
                if (i > 0) {
                    listClock.add(TIME_ZONE_GMT + "+" + i)
                } else {
                    listClock.add(TIME_ZONE_GMT + i.toString())
                }
            }

            val adapterRegion = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_dropdown_item,
                listClock
            )

            adapterRegion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            mRegionSpinner!!.adapter = adapterRegion
            // The stored value is divided by 3600 with integer division, so 19800 gives 5 and
            // selects "GMT +5". A partial-hour value is truncated toward zero.
            val currentTimeZone = Configs.getTimeZone(requireContext()) / 3600
            var posTab = 0
            if (currentTimeZone > 0) {
                posTab = adapterRegion.getPosition(TIME_ZONE_GMT + "+" + currentTimeZone)
            } else {
                posTab = adapterRegion.getPosition(TIME_ZONE_GMT + currentTimeZone)
            }
            mRegionSpinner!!.setSelection(posTab)
            mRegionSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    val region = adapterView?.getItemAtPosition(i) as String
                    val horaire: String =
                        region.replace("+", "").replace(TIME_ZONE_GMT, "")
                    Configs.setTimeZone(requireContext(), horaire.toInt())
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                    // Empty
                }
            }
        }
    }

    fun setChangeLanguageListener(listener: ChangeLanguageListener?) {
        this.listener = listener
    }

    private fun updateText() {
        val languagesTab = arrayOf(
            getString(R.string.PARAMETERS_LANGUAGE_ENGLISH),
            getString(R.string.PARAMETERS_LANGUAGE_FRENCH),
            getString(R.string.PARAMETERS_LANGUAGE_DEUTSCH),
            getString(R.string.PARAMETERS_LANGUAGE_SPANISH),
            getString(R.string.PARAMETERS_LANGUAGE_ITALIAN),
            getString(R.string.PARAMETERS_LANGUAGE_DUTCH),
            getString(R.string.PARAMETERS_LANGUAGE_PORTUGUESE))

        // The adapter is refilled in place and in the same order as in onViewCreated, so the
        // selected position now shows the same language under its new-locale name.
        mAdapterLanguage!!.clear()
        for (i in languagesTab.indices) {
            mAdapterLanguage!!.insert(languagesTab[i], mAdapterLanguage!!.count)
        }
        mAdapterLanguage!!.notifyDataSetChanged()
        // Resets the toolbar title as onResume does, now in the new language.
        if (activity != null) {
            val activity = activity as EditableTitleDelegate
            activity.setTitle(getString(R.string.PARAMETERS_LANGUAGE))
        }
        mLanguageTV!!.text = getString(R.string.PARAMETERS_LANGUAGE_DETAIL)
        mTimeZoneTV!!.text = getString(R.string.PARAMETERS_TIMEZONE)
    }

    /**
     * Inverse of getLanguageCode. Any code other than the seven listed falls back to the English
     * name.
     */
    private fun getLanguage(languageCode: String): String {
        when (languageCode) {
            "fr" -> return getString(R.string.PARAMETERS_LANGUAGE_FRENCH)
            "en" -> return getString(R.string.PARAMETERS_LANGUAGE_ENGLISH)
            "de" -> return getString(R.string.PARAMETERS_LANGUAGE_DEUTSCH)
            "es" -> return getString(R.string.PARAMETERS_LANGUAGE_SPANISH)
            "it" -> return getString(R.string.PARAMETERS_LANGUAGE_ITALIAN)
            "nl" -> return getString(R.string.PARAMETERS_LANGUAGE_DUTCH)
            "pt" -> return getString(R.string.PARAMETERS_LANGUAGE_PORTUGUESE)
        }
        return getString(R.string.PARAMETERS_LANGUAGE_ENGLISH)
    }

    /**
     * Matches against names in the current locale. The listener passes items from the adapter,
     * which updateText rebuilds in that same locale, and any name that matches none returns "en".
     */
    private fun getLanguageCode(language: String): String {
        if (language == getString(R.string.PARAMETERS_LANGUAGE_FRENCH)) {
            return "fr"
        } else if (language == getString(R.string.PARAMETERS_LANGUAGE_ENGLISH)) {
            return "en"
        } else if (language == getString(R.string.PARAMETERS_LANGUAGE_DEUTSCH)) {
            return "de"
        } else if (language == getString(R.string.PARAMETERS_LANGUAGE_SPANISH)) {
            return "es"
        } else if (language == getString(R.string.PARAMETERS_LANGUAGE_ITALIAN)) {
            return "it"
        } else if (language == getString(R.string.PARAMETERS_LANGUAGE_DUTCH)) {
            return "nl"
        } else if (language == getString(R.string.PARAMETERS_LANGUAGE_PORTUGUESE)) {
            return "pt"
        }
        return "en"
    }

    companion object {
        /**
         * Passed to Tracker.log each time an instance is constructed.
         */
        val TAG: String = "SettingsLanguageFragment"

        /**
         * The trailing space is part of the prefix, so labels read "GMT +3", and parsing strips
         * "GMT " including the space.
         */
        private const val TIME_ZONE_GMT = "GMT "
    }
}
