/*
 * Shows a list of countries in a RecyclerView and opens FIFA or UEFA ranking screens from two
 * buttons. On activity creation it reuses the loader's cached JSON if there is any; otherwise it
 * starts a performance trace and waits for the country loader callback. Both paths go through
 * useDataWSTournamentsList, which orders the countries, gives them to the adapter and then asks
 * for favourites. The favourites callback links each favourite competition to the matching
 * competition details in that list. Two shared flags, one per callback, decide in display()
 * whether the shimmer placeholder stays up or the list is refreshed.
 */
package com.dralenix.livefootball.navigation.menu.ranking.countryList

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.google.gson.Gson
import com.dralenix.livefootball.R
import com.dralenix.livefootball.navigation.menu.ranking.countryList.fifa.RankingFifaListFragment
import com.dralenix.livefootball.navigation.menu.ranking.countryList.uefa.RankingUefaListFragment
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.FavLoader
import com.dralenix.livefootball.webServices.loaders.RankingCountryListLoader
import com.dralenix.livefootball.webServices.models.CompetitionDetail
import com.dralenix.livefootball.webServices.models.Country
import com.dralenix.livefootball.webServices.models.Parameters

import java.util.Collections
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException

class RankingCountryListFragment() : Fragment(), RankingCountryListAdapter.OnCountryClickListener, View.OnClickListener {
    companion object {
        const val TAG = "RankingCountryListFragment"
        private const val TRACE_LOAD_WS = "loading_ranking_list"
        private const val KEY_COUNTRY_SELECTED_ID = "countrySelectedId"
        /**
         * Loader IDs passed to RankingCountryListLoader and FavLoader so each request can be
         * identified in its callback.
         */
        private const val COUNTRY_LOADER_ID = 1
        private const val LOADER_ID_FAV = 2

        fun getInstance(): RankingCountryListFragment {
            return RankingCountryListFragment()
        }
    }

    /**
     * Created only when no cached data exists, which is why the callback checks isInitialized
     * before stopping it.
     */
    private lateinit var myTrace : Trace
    private var mRankingCountryListAdapter: RankingCountryListAdapter? = null
    private var mOnCountryClickListener: OnCountryClickListener? = null
    private var mShimmerLayout: ShimmerFrameLayout? = null
    private var countryListRV: RecyclerView? = null
    private var countryList: List<Country>? = null
    /**
     * Runs when the web service returns countries; the list goes through the same path as cached
     * data.
     */
    private val mCountryLoader: RankingCountryListLoader.Listener = object : RankingCountryListLoader.Listener {
        override fun onSuccess(loaderId: Int, data: List<Country>) {
            if(::myTrace.isInitialized) myTrace.stop()
            // la liste de pays recuperes via webservice
            useDataWSTournamentsList(data)
        }
    }
    private val mFavLoader: FavLoader.Listener = object : FavLoader.Listener {
        override fun onSuccess(loaderId: Int, data: FavLoader.FavContainer) {
            // Set before the null check, so display() counts favourites as loaded even if no
            // country list has arrived yet.
            isFavManagerLoaded = true
            // If the country list is missing, competitions are not linked, but the favourites
            // still reach the adapter below.
            if(countryList != null && data.competitionList != null){
                for(data1 in data.competitionList!!){
                    val id = data1?.callID
                    // A new list for each favourite. The contains check keeps a detail object from
                    // being added twice. For example, with callID 42, a detail with callId 42
                    // reached from two seasons is stored once.
                    val competitionDetailList: MutableList<CompetitionDetail?> = java.util.ArrayList()
                    for(country in countryList!!){
                        // Expects competitions, seasonList and competitionDetailList to be
                        // non-null for every country; a null one throws here.
                        for(competition in country.competitions!!){
                            for(season in competition.seasonList!!){
                                for(competitionDetail in season.competitionDetailList!!){
                                    if(id != null && id == competitionDetail.callId && !competitionDetailList.contains(competitionDetail)){
                                        competitionDetailList.add(competitionDetail)
                                    }
                                }
                            }
                        }
                    }
                    // Replaces the favourite's previous details, with an empty list when nothing
                    // matched.
                    data1?.competitionDetailList = competitionDetailList
                }
            }
            // Needs the adapter built in onCreate; the callback must not arrive before that.
            data.competitionList?.let { mRankingCountryListAdapter!!.setCompetitionFavList(it) }
            display()
        }
    }
    private var mCountrySelected: Country? = null
    private var isFavManagerLoaded = false
    private var isCountryManagerLoaded = false
    private var mOnLoadedListener: OnLoadedListener? = null
    private var mButtonRankingFifa :LinearLayout? = null
    private var mButtonRankingUefa :LinearLayout? = null

    init {
        Tracker.log("RankingCountryListFragment")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity must implement OnCountryClickListener; otherwise the error is
            // recorded and rethrown with a clearer message.
            mOnCountryClickListener = context as OnCountryClickListener
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw ClassCastException("$context must implement RankingCountryListFragment.OnCountryClickListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate so that onViewCreated can attach it and loader callbacks can fill it
        // before the view exists.
        mRankingCountryListAdapter = RankingCountryListAdapter(activity!!).apply{
            setOnCountryClickListener(this@RankingCountryListFragment)
        }

        // The key is only written when a country was selected, so its presence means there is a
        // selection to restore.
        if (savedInstanceState?.containsKey(KEY_COUNTRY_SELECTED_ID) == true) {
            mCountrySelected = savedInstanceState.getParcelable(KEY_COUNTRY_SELECTED_ID)

            mRankingCountryListAdapter!!.setCountrySelected(mCountrySelected)
        }
    }

    override fun onResume() {
        super.onResume()
        // The buttons are found in onCreateView; clicks are routed to onClick, which tells them
        // apart by identity.
        mButtonRankingFifa!!.setOnClickListener(this)
        mButtonRankingUefa!!.setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Cached data, if present, is shown at once; the loaders are then asked for fresh
        // countries and favourites.
        parseJSONData()
        RankingCountryListLoader.getData(context, COUNTRY_LOADER_ID, mCountryLoader)
        FavLoader.getData(context, LOADER_ID_FAV, 1, mFavLoader)
    }

    /**
     * Keeps the current country list and only reloads favourites; the shimmer stays until the
     * favourites callback reaches display().
     */
    fun refreshCompetition(){
        mShimmerLayout!!.visibility = View.VISIBLE
        mShimmerLayout!!.startShimmer()
        FavLoader.getData(context, LOADER_ID_FAV, 1, mFavLoader)
    }

     fun getCountryList(): List<Country>? {
        return countryList
    }

    fun getCountryListRV(): RecyclerView? {
        return countryListRV
    }

    private fun parseJSONData() {
        // on regarde si on a les donnees de la precedente ecos
        if (RankingCountryListLoader.mDataWSTournamentsList != null) {
            try {
                // The loader keeps the last response as a JSON string; if parsing fails, the error
                // is logged and the list waits for the loader callback.
                useDataWSTournamentsList(parse(JSONArray(RankingCountryListLoader.mDataWSTournamentsList)))
            } catch (e: JSONException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e("ZALVOTIX", "", e)
            }

        } else {
            // The trace is started only on this path and stopped in mCountryLoader's onSuccess.
            myTrace = FirebasePerformance.getInstance().newTrace(TRACE_LOAD_WS)
            myTrace.start()
        }
    }

    private fun parse(response: JSONArray?): List<Country> {
        val gson = Gson()
        // The JSONArray is turned back into text so Gson can map it to Country objects; asList
        // returns a view over the array that sortAlpha can sort in place.
        val countrys = gson.fromJson(response.toString(), Array<Country>::class.java)
        return countrys.asList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ranking_country_list_fragment, container, false)

        // The casts throw if a layout id refers to a view of another type.
        countryListRV = view.findViewById<View>(R.id.ranking_country_list_fragment_list) as RecyclerView
        mButtonRankingFifa = view.findViewById<View>(R.id.button_ranking_fifa) as LinearLayout
        mButtonRankingUefa = view.findViewById<View>(R.id.button_ranking_uefa) as LinearLayout
        val mImageButtonUefa = view.findViewById<View>(R.id.image_button_ranking_uefa) as ImageView

        mShimmerLayout = view.findViewById<View>(R.id.shimmer_layout) as ShimmerFrameLayout
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        countryListRV!!.layoutManager = LinearLayoutManager(context)
        countryListRV!!.adapter = mRankingCountryListAdapter
    }

    private fun display() {
        // Example: countries loaded first gives (false, true), so the shimmer stays; the
        // favourites callback then makes both true, which hides it and refreshes the list.
        if(isFavManagerLoaded && isCountryManagerLoaded){
            mShimmerLayout!!.stopShimmer()
            mShimmerLayout!!.visibility = View.GONE
        }else{
            mShimmerLayout!!.visibility = View.VISIBLE
            mShimmerLayout!!.startShimmer()
        }
        if (mRankingCountryListAdapter != null && isFavManagerLoaded && isCountryManagerLoaded) {
            mRankingCountryListAdapter!!.notifyDataSetChanged()
        }
    }

    private fun useDataWSTournamentsList(data: List<Country>) {
        val tempCountryList: MutableList<Country>
        // A custom order is used only when attached, the saved list is non-empty and the custom
        // flag is set.
        if(activity != null && !Parameters.getMyCountryList(requireActivity()).isEmpty() && Parameters.hasCustomCountryList(requireActivity())){
            val listCountryId = Parameters.getMyCountryList(requireActivity())
            tempCountryList = java.util.ArrayList<Country>()
            val favList = RankingCountryListLoader.countryList
            if (favList != null) {
                // Countries are taken in the saved id order. For example, ids "33" then "49" put
                // those two countries first, in that order, if the loader's list has them.
                for(countryId in listCountryId){
                    for(country in 0 until favList.size){
                        // Saved ids must be numeric strings; toInt throws otherwise.
                        if(favList[country]?.id == countryId!!.toInt()){
                            tempCountryList.add(favList[country]!!)
                        }
                    }
                }
            }

            // Tells the adapter how many leading entries come before the alphabetical part.
            mRankingCountryListAdapter!!.setTopCountry(tempCountryList.size)
            // The whole input is sorted and appended, so top countries also appear again in the
            // alphabetical part.
            sortAlpha(data)

            tempCountryList.addAll(data)
        }else{
            tempCountryList = java.util.ArrayList<Country>()
            // Shows the placeholder; display() below hides it only if favourites have already
            // loaded.
            mShimmerLayout!!.visibility = View.VISIBLE
            mShimmerLayout!!.startShimmer()
            val favList = data
            for (country in favList) {
                // Countries with a non-zero order become the top entries, kept in their input
                // order.
                if (country.order != 0) {
                    tempCountryList.add(country)
                }
            }
            mRankingCountryListAdapter!!.setTopCountry(tempCountryList.size)
            sortAlpha(data)
            tempCountryList.addAll(data)
        }

        isCountryManagerLoaded = true
        countryList = tempCountryList
        mRankingCountryListAdapter!!.setCountryList(tempCountryList)
        display()
        if (mOnLoadedListener != null) {
            mOnLoadedListener!!.rankingCountryListFragmentOnLoaded()
        }
        // Favourites are requested after every country list, so they are linked against the
        // current list.
        FavLoader.getData(context, LOADER_ID_FAV, 1, mFavLoader)
    }

    private fun sortAlpha(data : List<Country>) {
        // Skips sorting when detached, because the comparator needs a context to read the language
        // code.
        if(context != null){
            Collections.sort(data,
                Comparator<Country?> { country1, country2 ->
                    val languageCode = Parameters.getLanguageCode(requireContext())
                    // A collator for the app's language gives locale-aware order; the last
                    // strength set, TERTIARY, makes case and accent differences count.
                    val collator = java.text.Collator.getInstance(Locale(languageCode))
                    collator.strength = java.text.Collator.SECONDARY
                    collator.strength = java.text.Collator.TERTIARY
                    // Null names compare as empty strings, so they sort first.
                    val name1 = country1?.name?:""
                    val name2 = country2?.name?:""
                    collator.compare(name1, name2)
                })
        }
    }

    override fun onCountryClicked(country: Country?) {
        // Forwards the adapter's click to the host activity captured in onAttach.
        mOnCountryClickListener!!.rankingCountryListOnCountryClicked(country)
    }

    fun setCountrySelected(countrySelected: Country?) {
        mCountrySelected = countrySelected
        // Needs the adapter from onCreate, so it must be called after creation.
        mRankingCountryListAdapter!!.setCountrySelected(mCountrySelected)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (mCountrySelected != null) {
            outState.putParcelable(KEY_COUNTRY_SELECTED_ID, mCountrySelected)
        }
        super.onSaveInstanceState(outState)
    }

    fun setOnLoadedListener(onLoadedListener: OnLoadedListener?) {
        mOnLoadedListener = onLoadedListener
    }

    interface OnCountryClickListener {
        fun rankingCountryListOnCountryClicked(country: Country?)
    }

    interface OnLoadedListener {
        fun rankingCountryListFragmentOnLoaded()
    }

    override fun onClick(v: View) {
        // Returns when the fragment is not attached, so requireFragmentManager below does not
        // throw.
        if (fragmentManager == null) return
        val fragmentManager = requireFragmentManager()

        if (mButtonRankingUefa === v) {
            // The tag check stops a second copy from opening if the button is tapped again while
            // one is showing.
            if (fragmentManager.findFragmentByTag("RankingUefaListFragment") == null) {
                RankingUefaListFragment.newInstance().show(fragmentManager, "RankingUefaListFragment")
            }
        } else if (mButtonRankingFifa === v) {
            if (fragmentManager.findFragmentByTag("RankingFifaListFragment") == null) {
                RankingFifaListFragment.newInstance().show(fragmentManager, "RankingFifaListFragment")
            }
        }
    }
}
