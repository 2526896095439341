/*
 * Shows a country's competitions in a list and turns a tap on one into a titled selection sent to
 * the host activity. The country setter fills the adapter, and display() hides the loading view
 * only once a country with competitions is set, whether the view exists before or after that.
 * Adapter taps reach onCompetitionDetailClicked, which builds a title with getTitle and passes it,
 * the tap data and this fragment as a BannerUpdateListener to the activity's listener. The
 * selected detail survives recreation through the saved state bundle, and update() asks an
 * enclosing RankingFragment to refresh its banner.
 */
package com.dralenix.livefootball.navigation.menu.ranking.competitionList

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.navigation.menu.ranking.BannerUpdateListener
import com.dralenix.livefootball.navigation.menu.ranking.RankingFragment
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.CompetitionDetail
import com.dralenix.livefootball.webServices.models.Country

class RankingCompetitionListFragment : Fragment(), RankingCompetitionListAdapter.OnCompetitionDetailClickedListener, BannerUpdateListener {
    /**
     * Taken from the host context in onAttach; it must be set before any tap, because
     * onCompetitionDetailClicked dereferences it with !!.
     */
    private var mOnCompetitionDetailSelectedListener: OnCompetitionDetailSelectedListener? = null

    private var mCountry: Country? = null
    private var mCompetitionDetailSelected: CompetitionDetail? = null
    /**
     * Stays 0 until setCompetitionDetailSelected is called. Only the detail goes into the saved
     * state, so a restore in onCreate hands the adapter whatever this holds then, 0 for a new
     * instance.
     */
    private var mLeagueId = 0

    private var mLoadingContainerV: View? = null
    private var mRankingCompetitionListAdapter: RankingCompetitionListAdapter? = null
    private var mCompetitionListRV: RecyclerView? = null

    interface OnCompetitionDetailSelectedListener {
        fun rankingCompetitionListOnCompetitionDetailSelected(
            title: String,
            competitionDetail: CompetitionDetail?,
            leagueId: Int,
            competitionDetailIdsList: ArrayList<CompetitionDetail>?,
            bannerUpdateListener: BannerUpdateListener
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A retained instance keeps its adapter, which takes the new activity in place of the
        // destroyed one.
        mRankingCompetitionListAdapter?.setContext(context)
        try {
            // The cast throws if the activity does not implement the listener; the exception is
            // recorded and then rethrown with a clearer message, so attaching fails.
            mOnCompetitionDetailSelectedListener = context as OnCompetitionDetailSelectedListener
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw ClassCastException("$context must implement OnCompetitionSelectedListener")
        }
    }

    /**
     * Runs at construction, before onAttach or any lifecycle call.
     */
    init {
        Tracker.log(TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity is already set here because onAttach runs before onCreate. The adapter is built
        // once per instance and kept with it.
        mRankingCompetitionListAdapter = RankingCompetitionListAdapter(activity!!)
        mRankingCompetitionListAdapter!!.setOnCompetitionClickedListener(this)
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_COMPETITION_DETAIL_SELECTED_ID)) {
                mCompetitionDetailSelected = savedInstanceState.getParcelable(KEY_COMPETITION_DETAIL_SELECTED_ID)
                mRankingCompetitionListAdapter!!.setCompetitionDetailSelected(mCompetitionDetailSelected, mLeagueId)
            }
        }
        // The instance is kept across configuration changes, so onCreate does not run again and
        // the adapter and country stay set; onAttach and onDestroyView exist to rebind that
        // adapter to the new activity and view.
        retainInstance = true
    }

    /**
     * The setter uses the adapter with !!, so it may only be called after onCreate. A null country
     * clears the list and shows the loading view again.
     */
    var country: Country?
        get() = mCountry
        set(country) {
            mCountry = country
            if (mCountry != null) {
                mRankingCompetitionListAdapter!!.setCompetitionList(mCountry!!.competitions)
            } else {
                mRankingCompetitionListAdapter!!.setCompetitionList(null)
            }
            display()
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.ranking_competition_list_fragment, container, false)
        mLoadingContainerV = view.findViewById(R.id.ranking_competition_list_fragment_loading_container)
        mCompetitionListRV = view.findViewById(R.id.ranking_competition_list_fragment_list)
        return view
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        mCompetitionListRV!!.layoutManager = LinearLayoutManager(context)
        mCompetitionListRV!!.adapter = mRankingCompetitionListAdapter
        display()
    }

    override fun onDestroyView() {
        // The retained adapter outlives this view, so the list lets go of it.
        mCompetitionListRV!!.adapter = null
        super.onDestroyView()
    }

    /**
     * Before onCreateView or while there is no view this does nothing; the view's own call in
     * onViewCreated then shows the right state.
     */
    private fun display() {
        if (mLoadingContainerV != null) {
            mLoadingContainerV!!.visibility =
                if (mCountry != null && mCountry!!.competitions != null) View.GONE else View.VISIBLE
        }
    }

    override fun onCompetitionDetailClicked(
        competitionDetail: CompetitionDetail?,
        leagueId: Int,
        competitionDetailList: ArrayList<CompetitionDetail>?
    ) {
        // Passing this fragment as the BannerUpdateListener lets the receiver call update() later
        // to refresh the parent's banner.
        mOnCompetitionDetailSelectedListener!!.rankingCompetitionListOnCompetitionDetailSelected(
            getTitle(competitionDetail, leagueId, competitionDetailList),
            competitionDetail,
            leagueId,
            competitionDetailList,
            this
        )
    }

    /**
     * A non-null competitionDetailList marks an all-competitions tap. It gives "<country name> -
     * <all-competitions text>", or "" without a context or country. Otherwise every season detail
     * of every competition is scanned for the tapped id, and each match overwrites the title, so
     * the last one wins. No match gives "".
     */
    private fun getTitle(
        competitionDetail: CompetitionDetail?,
        leagueId: Int,
        competitionDetailList: ArrayList<CompetitionDetail>?
    ): String {
        var title = ""
        if (competitionDetailList != null) {
            if (context != null) {
                if (mCountry != null) {
                    title = mCountry!!.name + " - " + requireContext().getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION)
                }
            }
        } else {

            // A partir du competitionDetail on récupére le nom du pays, celui de la competitionList, du season
            // en enfin la league
            if (mCountry != null) {
                for (competition in mCountry!!.competitions!!) {
                    for (season in competition.seasonList!!) {
                        for (cd in season.competitionDetailList!!) {
                            // This path requires a non-null competitionDetail, and it needs
                            // non-null competitions, season lists and detail lists, since each is
                            // dereferenced with !!.
                            if (cd.id == competitionDetail!!.id) {
                                if (competition.country != null &&
                                    competition.country!!.isCompetition != null &&
                                    competition.country!!.isCompetition!!
                                ) {

                                    // Si on a affaire à une Compétition Internationale(UEFA, CAF....)
                                    // on affiche la compétition
                                    title = cd.name ?: ""
                                    // An empty or null detail name falls back to the country name.
                                    if (TextUtils.isEmpty(title)) {
                                        title = competition.country!!.name!!
                                    }
                                } else {

                                    // Si la competition selectionnée n'est pas le championnat
                                    // on affiche le championnat - la compétition
                                    // Sinon on affiche juste le championnat
                                    if (cd.name != null && !cd.name!!.contains(competition.name!!)) {
                                        // For example, competition "Cup" and detail "Final" give
                                        // "Cup-Final" with no spaces. A detail "Cup Final" already
                                        // contains the competition name and is used as is. A null
                                        // detail name gives "Cup".
                                        title = competition.name + "-" + cd.name
                                    } else {
                                        title = if (cd.name != null && cd.name!!.contains(competition.name!!)) {
                                            cd.name!!
                                        } else {
                                            competition.name!!
                                        }
                                    }
                                }
                                // Each league whose name differs from the title so far is
                                // appended. For example, title "Cup" with leagues "Cup" and "Group
                                // A" becomes "Cup - Group A". The comparison is made against the
                                // growing title.
                                if (cd.leagues != null) {
                                    for (league in cd.leagues!!) {
                                        if (title != league.name) {
                                            title += " - " + league.name
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return title
    }

    /**
     * Needs onCreate to have run, since the adapter is used with !!.
     */
    fun setCompetitionDetailSelected(
        competitionDetailSelected: CompetitionDetail?,
        leagueId: Int
    ) {
        mCompetitionDetailSelected = competitionDetailSelected
        mLeagueId = leagueId
        mRankingCompetitionListAdapter!!.setCompetitionDetailSelected(mCompetitionDetailSelected, mLeagueId)
        display()
    }

    /**
     * Only the detail is saved; the league id is not, and onCreate restores it alone.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (mCompetitionDetailSelected != null) {
            outState.putParcelable(KEY_COMPETITION_DETAIL_SELECTED_ID, mCompetitionDetailSelected)
        }
        super.onSaveInstanceState(outState)
    }

    override fun update() {
        // Outside a RankingFragment parent this does nothing.
        if (parentFragment != null && parentFragment is RankingFragment) {
            val rankingFragment = parentFragment as RankingFragment?
            rankingFragment!!.refreshBanner()
        }
    }

    companion object {
        const val TAG = "RankingCompetitionListFragment"
        private const val COUNTRY_ID_ARGUMENT = "countryId"
        private const val KEY_COMPETITION_DETAIL_SELECTED_ID = "competitionDetailSelectedId"
    }
}
