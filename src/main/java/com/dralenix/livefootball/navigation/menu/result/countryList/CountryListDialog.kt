/*
 * Shows a dialog that lists countries with their event counts for one day and lets the user pick
 * one to filter the results. The country containers come in as fragment arguments from
 * newInstance. onActivityCreated then builds a display list: a leading "top" section, followed by
 * every country sorted alphabetically. display() switches the loading and empty views and passes
 * that list to the adapter. When the adapter reports a selection, it goes to the host's Listener,
 * updates the shared navigation state and the picker logo, closes any open calendar, and dismisses
 * the dialog.
 */
package com.dralenix.livefootball.navigation.menu.result.countryList

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.MainActivity
import com.dralenix.livefootball.R
import com.dralenix.livefootball.managers.NavigationManager
import com.dralenix.livefootball.navigation.card.competition.AllRankingDialog
import com.dralenix.livefootball.navigation.menu.result.MatchListFragmentHolder
import com.dralenix.livefootball.navigation.menu.settings.country.SettingsMyCountryFragment
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Country
import com.dralenix.livefootball.webServices.models.Parameters
import java.text.Collator
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.LocalDate

class CountryListDialog : DialogFragment(), ResultCountryListAdapter.Listener {
    private var mRecyclerView: RecyclerView? = null
    private var mLoadingContainer: View? = null
    private var mCustomizeView: View? = null
    private var mResultCountryListAdapter: ResultCountryListAdapter? = null
    /**
     * Null means the list has not been built yet and shows the loading view. An empty list means
     * there are no countries to show.
     */
    private var mCountryContainers: ArrayList<CountryContainer>? = null
    /**
     * Defaults to today in onCreate. display() formats it into the no-event message.
     */
    private var mDate: LocalDate? = null
    private var mNoneContainer: View? = null
    private var mNoEventTV: TextView? = null
    private var mListener: Listener? = null
    private var mSimpleDateFormat: SimpleDateFormat? = null

    interface Listener {
        fun resultCountryListFragmentSelectOtherDay()

        fun resultCountryListFragmentCountrySelected(country: Country?)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The hosting context must implement Listener. Otherwise the cast fails, is recorded,
            // and is rethrown with a clearer message, so attaching stops.
            mListener = context as Listener?
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw ClassCastException("$context must implement ResultCountryListFragment" + ".Listener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the style and theme to apply.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_Country)
        if (mDate == null) {
            mDate = LocalDate.now()
        }
        mResultCountryListAdapter = ResultCountryListAdapter(activity)
        mResultCountryListAdapter!!.setListener(this)
        // The formatter exists only if an activity was present here. display() dereferences it
        // whenever a context and the no-event view exist.
        if (activity != null) {
            mSimpleDateFormat =
                SimpleDateFormat(
                    "dd/MM",
                    Locale(Parameters.getLanguageCodeForDate(activity))
                )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.result_country_list_dialog, container, false)
        // DialogFragment creates its dialog before onCreateView, so the non-null assertion holds
        // at this point.
        dialog!!.setCanceledOnTouchOutside(true)
        initViews(rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView!!.setLayoutManager(LinearLayoutManager(context))
        mRecyclerView!!.setAdapter(mResultCountryListAdapter)
        // Customize opens the country settings dialog on the activity's manager, then closes this
        // list.
        mCustomizeView!!.setOnClickListener(View.OnClickListener {
            val newFragment = SettingsMyCountryFragment.instance
            newFragment.show(
                requireActivity().supportFragmentManager,
                AllRankingDialog.TAG
            )
            dismiss()
        })
        // On this first pass the list is still null, so the loading view is shown and the adapter
        // receives null. onActivityCreated calls display() again once the list is filled.
        display()
    }

    private fun display() {
        if (mLoadingContainer != null) {
            // For example, a null list shows both the loading and empty views. An empty list hides
            // loading and shows only the empty view.
            mLoadingContainer!!.setVisibility(if (mCountryContainers == null) View.VISIBLE else View.GONE)
        }
        if (mNoneContainer != null) {
            mNoneContainer!!.setVisibility(
                if (mCountryContainers == null || mCountryContainers!!.size == 0) View.VISIBLE else View.GONE
            )
        }
        if (context != null && mNoEventTV != null) {
            // With the "dd/MM" pattern, the message shows the day as, for example, 07/03.
            mNoEventTV!!.setText(
                getString(
                    R.string.EVENT_LIST_NONE_NO_EVENT_ALL,
                    mSimpleDateFormat!!.format(mDate!!.toDate())
                )
            )
        }
        mResultCountryListAdapter!!.setCountryList(mCountryContainers)
    }

    override fun onResume() {
        val window: Window = dialog!!.getWindow()!!
        val size = Point()
        val display: Display = window.getWindowManager().getDefaultDisplay()
        display.getSize(size)
        // On a 1080x2000 display this gives 1069x1700, since 1069.2 and 1700.0 are truncated by
        // toInt. It runs on every resume, so the size follows the current display.
        window.setLayout((size.x * 0.99).toInt(), (size.y * 0.85).toInt())
        window.setGravity(Gravity.CENTER)
        super.onResume()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts empty. It becomes whatever the arguments hold under the key, which can be null if
        // nothing was stored.
        var countryContainers: ArrayList<CountryContainer>? = ArrayList()
        if (arguments != null) {
            countryContainers =
                requireArguments().getParcelableArrayList<CountryContainer>(CONTAINER_LIST_KEY)
        }
        // Sorting the full list first keeps the appended section alphabetical. The custom branch
        // keeps the user's saved order instead.
        sortAlpha(countryContainers)
        mCountryContainers = ArrayList()
        // The custom top section is used only when the saved country list is non-empty and the
        // custom flag is set. Otherwise countries with a non-zero order form the top section.
        if (activity != null
            && !Parameters.getMyCountryList(requireActivity()).isEmpty()
            && Parameters.hasCustomCountryList(requireActivity())
        ) {
            val countryList: List<String?> =
                Parameters.getMyCountryList(requireActivity())
            val topCountryContainers = ArrayList<CountryContainer>()
            for (countryIdStr in countryList) {
                // Each saved id is parsed as an int and looked up in the incoming data. Ids with
                // no matching country add nothing.
                val countryId = Integer.valueOf(countryIdStr ?: "")
                val country = getCountryFromData(countryContainers, countryId)
                if (country != null) {
                    // A new container wraps the found country and copies its event and live counts
                    // onto it.
                    val countryContainer = CountryContainer(country)
                    countryContainer.setNbEvents(country.nbEvents)
                    countryContainer.setNbLives(country.nbLiveEvents)
                    topCountryContainers.add(countryContainer)
                }
            }
            // The adapter receives the number of leading rows that make up the top section.
            mResultCountryListAdapter!!.setTopCountry(topCountryContainers.size)
            mCountryContainers!!.addAll(topCountryContainers)
        } else {
            val topCountryContainers = ArrayList<CountryContainer>()
            if (countryContainers != null) {
                for (countryContainer in countryContainers) {
                    if (countryContainer.getCountry() != null && countryContainer.getCountry()?.order != 0) {
                        topCountryContainers.add(countryContainer)
                    }
                }
            }
            // The candidates come from an already sorted list, so this keeps them in alphabetical
            // order.
            sortAlpha(topCountryContainers)
            mResultCountryListAdapter!!.setTopCountry(topCountryContainers.size)
            mCountryContainers!!.addAll(topCountryContainers)
        }
        if (countryContainers != null) {
            // The full list is appended after the top section, so top countries appear twice. For
            // example, top [France] plus all [Brazil, France] gives [France, Brazil, France].
            mCountryContainers!!.addAll(countryContainers)
        }
        display()
    }

    private fun sortAlpha(aList: ArrayList<CountryContainer>?) {
        if (context != null && aList != null) {
            // The collator is rebuilt for each comparison from the saved language code. Of the two
            // strengths, TERTIARY is the one in effect, so case and accent differences affect the
            // order. A missing country or name sorts as an empty string. Nothing is sorted without
            // a context.
            aList.sortWith(Comparator { object1: CountryContainer?, object2: CountryContainer? ->
                val localeLanguageGroup: String = Parameters.getLanguageCode(requireContext())
                val collator: Collator = Collator.getInstance(Locale(localeLanguageGroup))
                collator.setStrength(Collator.SECONDARY)
                collator.setStrength(Collator.TERTIARY)
                val name1 = if (object1?.getCountry() != null) object1.getCountry()!!.name ?: "" else ""
                val name2 = if (object2?.getCountry() != null) object2.getCountry()!!.name ?: "" else ""
                collator.compare(name1, name2)
            })
        }
    }

    /**
     * Linear scan that returns the first country whose id matches, or null when there is no match
     * or no list.
     */
    private fun getCountryFromData(aCountryContainers: ArrayList<CountryContainer>?, aCountryId: Int): Country? {
        if (aCountryContainers != null) {
            for (countryContainer in aCountryContainers) {
                if (countryContainer.getCountry() != null && countryContainer.getCountry()?.id == aCountryId) {
                    return countryContainer.getCountry()
                }
            }
        }
        return null
    }

    private fun initViews(aRootView: View) {
        mRecyclerView = aRootView.findViewById(R.id.result_country_list_recycler_view)
        mCustomizeView = aRootView.findViewById(R.id.result_country_list_customize)
        mLoadingContainer = aRootView.findViewById(R.id.result_country_list_fragment_loading_container)
        mNoneContainer = aRootView.findViewById(R.id.result_country_list_none_container)
        mNoEventTV = aRootView.findViewById(R.id.result_country_list_none_no_event)
        val backButton = aRootView.findViewById<View>(R.id.result_country_list_none_button)
        // Clicking does nothing without a listener. Otherwise it closes the dialog and asks the
        // host to choose another day.
        backButton.setOnClickListener {
            if (mListener != null) {
                dismiss()
                mListener!!.resultCountryListFragmentSelectOtherDay()
            }
        }
    }

    override fun resultCountryListAdapterOnCountrySelected(aCountry: Country?) {
        if (mListener != null) {
            // The selection is stored in NavigationManager before the host is notified.
            NavigationManager.getInstance()!!.resultCountry = aCountry
            mListener!!.resultCountryListFragmentCountrySelected(aCountry)
            val activity = getActivity() as MainActivity?
            if (activity != null) {
                if (aCountry != null) {
                    // A null selection resets the logo with id 0 and no image.
                    activity.setCountryPickerLogo(aCountry.id, aCountry.imageURL)
                } else {
                    activity.setCountryPickerLogo(0, null)
                }
                val matchListFragmentTag = activity.supportFragmentManager
                    .findFragmentByTag("matchListFragment") as MatchListFragmentHolder?
                if (matchListFragmentTag != null) {
                    // The calendar closes only if the match list holder is present and its child
                    // manager holds the fragment tagged "cal_tag_frag".
                    if (matchListFragmentTag.childFragmentManager
                            .findFragmentByTag("cal_tag_frag") != null
                    ) {
                        matchListFragmentTag.closeCalendarWithAnimation()
                    }
                }
            }
        }
        // The dialog is dismissed even when no listener is attached.
        dismiss()
    }

    companion object {
        const val ALL_COUNTRIES_SELECTED = 0
        private const val CONTAINER_LIST_KEY = "containerList"
        /**
         * Stores the list under CONTAINER_LIST_KEY, which onActivityCreated reads back. A null
         * list is stored as null, and the dialog then starts from a null list.
         */
        fun newInstance(containerList: ArrayList<CountryContainer?>?): CountryListDialog {
            val args = Bundle()
            args.putParcelableArrayList(CONTAINER_LIST_KEY, containerList)
            val fragment = CountryListDialog()
            fragment.setArguments(args)
            return fragment
        }
    }

    init {
        // Runs on every construction, including when the system recreates the fragment.
        Tracker.log("CountryListDialog")
    }
}
