/*
 * Shows the list of available countries, with a floating button that slides out "check all" and
 * "uncheck all" buttons. The country data comes from a cached JSON string held by
 * RankingCountryListLoader when one exists, and otherwise from an asynchronous load that answers
 * through onSuccess. Either path ends in useDataWS, which compares the received ids with those
 * saved in Parameters and updates the saved lists. It then feeds the adapter and reports the new
 * ids to an optional LoaderWSCountryListener. The list, the buttons and the root view start
 * hidden, and the root view is shown only through show().
 */
package com.dralenix.livefootball.navigation.menu.settings.country

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.EditableTitleDelegate
import com.dralenix.livefootball.webServices.loaders.RankingCountryListLoader
import com.dralenix.livefootball.webServices.models.Country
import com.dralenix.livefootball.webServices.models.Parameters

import java.util.Arrays

import org.json.JSONArray
import org.json.JSONException

class SettingsCountryListFragment : Fragment(), RankingCountryListLoader.Listener {

    companion object {
        private const val COUNTRY_LOADER_ID = 1
        private const val TAG = "SettingsCountryListFragment"

        /**
         * Each access builds a new SettingsMyCountryFragment.
         */
        val instance: SettingsMyCountryFragment
            get() = SettingsMyCountryFragment()
    }

    var settingsCountryListAdapter: SettingsCountryListAdapter? = null
        private set

    private var mCountryListRV: RecyclerView? = null
    private var mView: View? = null
    private var mFloatingButton: FloatingActionButton? = null
    private var mFloatingButtonUnCheckAll: FloatingActionButton? = null
    private var mFloatingButtonCheckAll: FloatingActionButton? = null

    /**
     * Tracks whether the check-all and uncheck-all buttons are slid out, so the main button knows
     * whether to open or close them.
     */
    var isFABOpen: Boolean = false
        private set
    /**
     * Only notified if it is set before useDataWS runs.
     */
    private var mWSCountryListener: LoaderWSCountryListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Calls setHasOptionsMenu(true) so the host includes this fragment when building its
        // options menu.
        setHasOptionsMenu(true)

        mView = inflater.inflate(R.layout.settings_country_list_fragment, container, false)

        mCountryListRV = mView?.findViewById(R.id.settings_country_list_fragment_list)
        mFloatingButton = mView?.findViewById(R.id.settings_country_list_floating)
        mFloatingButtonCheckAll = mView?.findViewById(R.id.settings_country_list_floating_check_all)
        mFloatingButtonUnCheckAll = mView?.findViewById(R.id.settings_country_list_floating_uncheck_all)


        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Everything stays hidden until useDataWS has data, so no empty list or unusable buttons
        // flash on screen.
        mCountryListRV!!.setVisibility(View.GONE)
        mFloatingButton!!.setVisibility(View.GONE)
        mFloatingButtonCheckAll!!.setVisibility(View.GONE)
        mFloatingButtonUnCheckAll!!.setVisibility(View.GONE)
        // useDataWS does not reveal the root view; only show(true) does.
        mView!!.setVisibility(View.GONE)

        settingsCountryListAdapter = SettingsCountryListAdapter(activity)
        mCountryListRV!!.layoutManager = LinearLayoutManager(context)
        mCountryListRV!!.adapter = settingsCountryListAdapter

        mFloatingButton!!.setImageDrawable(
            ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.ic_checkbox_marked
            )
        )
        mFloatingButton!!.setOnClickListener {
            if (!isFABOpen) {
                showFABMenu()
            } else {
                closeFABMenu()
            }
        }

        mFloatingButtonCheckAll!!.setOnClickListener {
            settingsCountryListAdapter!!.checkAll()

        }

        mFloatingButtonUnCheckAll!!.setOnClickListener {
            settingsCountryListAdapter!!.unCheckAll()

        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A cached response is parsed on the spot, with no new request; otherwise the loader calls
        // onSuccess later.
        if (RankingCountryListLoader.mDataWSTournamentsList != null) {
            try {
                val response = JSONArray(RankingCountryListLoader.mDataWSTournamentsList)
                val countryList = parse(response)
                useDataWS(countryList)
            } catch (e: JSONException) {
                // On a parse failure the error is logged and reported, and the list and buttons
                // stay hidden.
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e("ZALVOTIX", "", e)
            }

        } else {
            RankingCountryListLoader.getData(context, COUNTRY_LOADER_ID, this)
        }
    }


    /**
     * Converts the JSONArray back to text so Gson can map it to Country objects.
     */
    private fun parse(response: JSONArray): List<Country> {
        val countrys =
            Gson().fromJson(response.toString(), Array<Country>::class.java)
        // Arrays.asList gives a fixed-size list backed by the array.
        return Arrays.asList(*countrys)
    }

    /**
     * Returns the view kept from onCreateView.
     */
    override fun getView(): View? {
        return mView
    }

    fun show(show: Boolean) {
        if (show) {
            mView!!.visibility = View.VISIBLE
        } else {
            mView!!.visibility = View.GONE
        }
    }

    /**
     * Requires the host activity to implement EditableTitleDelegate; otherwise the cast throws.
     */
    fun update() {
        (activity as EditableTitleDelegate?)!!.setTitle(getString(R.string.COUNTRY_TITLE_COUNTRY_AVAILABLE))
        // Clears the adapter's uncheck-all progress state, then rebinds every row.
        settingsCountryListAdapter?.setUnCheckAllProgress(false)
        settingsCountryListAdapter?.notifyDataSetChanged()
    }

    override fun onSuccess(id: Int, data: List<Country>) {
        useDataWS(data)
    }

    /**
     * Example: the saved list is [1,2], a custom list exists, and my list is [1]. Data with ids 1,
     * 2 and 3, where 3 has a non-zero order, gives listNewCountry [3] and my list [1,3], with a
     * toast. It saves [1,2,3] and then appends listNewCountry. Ids are only flagged as new when a
     * custom list exists and my list is non-empty.
     */
    private fun useDataWS(data: List<Country>) {
        mCountryListRV!!.visibility = View.VISIBLE
        mFloatingButton!!.visibility = View.VISIBLE
        mFloatingButtonCheckAll!!.visibility = View.VISIBLE
        mFloatingButtonUnCheckAll!!.visibility = View.VISIBLE
        val currentList = Parameters.getCountryList(requireActivity())
        val myCurrentList = Parameters.getMyCountryList(requireActivity())
        val listNewCountry = ArrayList<String>()
        val listNewImportantCountry = ArrayList<String>()
        val listOfIdCountry = ArrayList<String>()

        for (country in data) {
            val id = country.id.toString()
            // Unknown countries with an order are added to the user's custom list right away
            if (!currentList.contains(id)) {
                if (Parameters.hasCustomCountryList(requireActivity())) {
                    // With an empty personal list nothing is flagged as new, because further down
                    // every received id becomes the personal list.
                    if (myCurrentList.size != 0) {
                        listNewCountry.add(id)
                        if (country.order != 0) {
                            myCurrentList.add(id)
                            // Saved again for each such country, so the stored list keeps up with
                            // each addition.
                            Parameters.setMyCountryList(activity, myCurrentList)
                            Toast.makeText(
                                activity,
                                requireActivity().getString(R.string.NEW_IMPORTANT_COUNTRY_ADDED_NOTIF_TITLE) + " " + country.name,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // Ids with order 0 are not added to the user's list; they are gathered
                            // and passed to the listener's finish.
                            listNewImportantCountry.add(id)
                        }
                    }
                }
            }
            listOfIdCountry.add(id)
        }

        // First use, or an emptied personal list: every received country is selected.
        if (myCurrentList.size == 0) {
            Parameters.setMyCountryList(activity, listOfIdCountry)
        }

        listOfIdCountry.addAll(listNewCountry)

        // Saved so that the next call compares against this data.
        Parameters.setCountryList(requireActivity(), listOfIdCountry)

        // The adapter gets the new ids before the country list, so they are known when rows are
        // bound.
        settingsCountryListAdapter?.let {
            it.setNewCountryList(listNewCountry)
            it.setCountryList(data)
        }


        if (mWSCountryListener != null) {
            mWSCountryListener!!.finish(listNewImportantCountry)
        }
    }

    fun setWSCountryListener(mWSCountryListener: LoaderWSCountryListener?) {
        this.mWSCountryListener = mWSCountryListener
    }

    private fun showFABMenu() {
        isFABOpen = true
        // A negative translationY moves the two buttons up above the main button, each by a
        // different distance so they do not overlap.
        mFloatingButtonCheckAll!!.animate().translationY(-resources.getDimension(R.dimen.standard_55))
        mFloatingButtonUnCheckAll!!.animate().translationY(-resources.getDimension(R.dimen.standard_105))

        // The main button shows a close icon while the menu is open.
        mFloatingButton!!.setImageDrawable(
            ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.ic_close_cross
            )
        )
    }

    /**
     * Puts both buttons back under the main button and restores the checkbox icon; it is public,
     * so a caller can also close the menu.
     */
    fun closeFABMenu() {
        isFABOpen = false
        mFloatingButtonCheckAll!!.animate().translationY(0f)
        mFloatingButtonUnCheckAll!!.animate().translationY(0f)

        mFloatingButton!!.setImageDrawable(
            ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.ic_checkbox_marked
            )
        )
    }
}
