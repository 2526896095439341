/*
 * Shows standings tables for a list of competitions passed in as parcelable ids, with tabs for
 * general, live, home, away, form and cards views. onRefresh resets the index and asks
 * RankingTeamListLoader for the first entry under RANKING_LIST_LOADER_ID. Reaching the end of the
 * list fires onLoadMore, which appends a null loading row and requests the next entry under
 * RANKING_LIST_ADD_ID. onSuccess routes each answer by that id: a first answer replaces the shown
 * rows, and later ones go through loadMore or loadMoreCards, which skip an empty entry by
 * requesting the next one. Every loaded competition is kept in mRankingCompetitionContainerList,
 * so a tab switch rebuilds both adapters, which share one RecyclerView, without any request.
 */
package com.dralenix.livefootball.navigation.card.competition.rankingList.ranking

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.MainActivity
import com.dralenix.livefootball.R
import com.dralenix.livefootball.bus.FavTeamNotification
import com.dralenix.livefootball.components.SwipeRefreshLayoutWithDelegate
import com.dralenix.livefootball.managers.Favoris
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.navigation.card.popupInfo.InfoDialog
import com.dralenix.livefootball.navigation.menu.ranking.IdsCompetitionData
import com.dralenix.livefootball.navigation.menu.ranking.OnLoadMoreListener
import com.dralenix.livefootball.utils.Compat
import com.dralenix.livefootball.utils.OnRefreshAutoListener
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.RankingTeamListLoader
import com.dralenix.livefootball.webServices.models.Competition
import com.dralenix.livefootball.webServices.models.CompetitionDetail
import com.dralenix.livefootball.webServices.models.League
import com.dralenix.livefootball.webServices.models.Parameters
import com.dralenix.livefootball.webServices.models.RankingCompetition
import com.dralenix.livefootball.webServices.models.RankingTeam
import com.dralenix.livefootball.webServices.models.Team

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the loader callback, both adapters' row and favourite callbacks, pull-to-refresh, the
 * activity's auto-refresh hook and load-more, so every event ends in one of the methods below. The
 * host context must implement Listener, and onAttach throws otherwise.
 */
class RankingRankingRankingListFragment : Fragment(), RankingTeamListLoader.Listener, RankingRankingRankingListAdapter.Listener, RankingRankingRankingListAdapter.FavListener, RankingRankingRankingCardsAdapter.Listener, RankingRankingRankingCardsAdapter.FavListener, SwipeRefreshLayout.OnRefreshListener, OnRefreshAutoListener, OnLoadMoreListener {


    //===========
// ADAPTER
//===========
    var rankingRankingRankingListAdapter: RankingRankingRankingListAdapter? = null
        /**
         * Readable from outside but assigned only in onCreate.
         */
        private set
    /**
     * Adapter for the cards tab (mTab 8). It is created in onCreate and attached to the
     * RecyclerView only while that tab is selected.
     */
    private var mRankingRankingRankingCardsAdapter: RankingRankingRankingCardsAdapter? = null

    /**
     * Syncs the shimmer and the tab strip with the cache. The shimmer runs until the first cached
     * competition has a rankingList. Each tab is shown only when the first competition has that
     * list, except the cards tab, which checks the cards of mCompetitionDetail instead. Then the
     * tab whose number equals mTab gets the selected background and full alpha, and the others get
     * none and 0.5.
     */
    private fun display() {
        if (mShimmerLayout != null) {
            // An empty cache, or a first competition without a rankingList, counts as still
            // loading.
            if (mRankingCompetitionContainerList.size == 0 || mRankingCompetitionContainerList[0].rankingCompetition.rankingList == null) {
                mShimmerLayout!!.visibility = View.VISIBLE
                mShimmerLayout!!.startShimmer()
            } else {
                mShimmerLayout!!.stopShimmer()
                mShimmerLayout!!.visibility = View.GONE
            }
        }
        // All tabs are hidden before the checks, so a tab whose list is missing after a refresh
        // does not stay visible.
        mTabGeneralV!!.visibility = View.GONE
        mTabLiveV!!.visibility = View.GONE
        mTabHomeV!!.visibility = View.GONE
        mTabAwayV!!.visibility = View.GONE
        mTabFormeV!!.visibility = View.GONE
        mTabCardsV!!.visibility = View.GONE
        if (mRankingCompetitionContainerList.size != 0 && mRankingCompetitionContainerList[0].rankingCompetition.rankingList != null) {
            if (mTabGeneralV != null && mRankingCompetitionContainerList[0].rankingCompetition.rankingList?.generalList != null) {
                mTabGeneralV!!.visibility = View.VISIBLE
            }
            if (mTabLiveV != null && mRankingCompetitionContainerList[0].rankingCompetition.rankingList?.liveList != null) {
                mTabLiveV!!.visibility = View.VISIBLE
            }
            if (mTabHomeV != null && mRankingCompetitionContainerList[0].rankingCompetition.rankingList?.domicileList != null) {
                mTabHomeV!!.visibility = View.VISIBLE
            }
            if (mTabAwayV != null && mRankingCompetitionContainerList[0].rankingCompetition.rankingList?.exterieurList != null) {
                mTabAwayV!!.visibility = View.VISIBLE
            }
            if (mTabFormeV != null && mRankingCompetitionContainerList[0].rankingCompetition.rankingList?.formList != null) {
                mTabFormeV!!.visibility = View.VISIBLE
            }
            // Reads the last detail stored by onSuccess, which after load-more can be a later
            // competition than entry 0 of the cache.
            if (mTabCardsV != null && mCompetitionDetail!!.cards != null) {
                mTabCardsV!!.visibility = View.VISIBLE
            }
        }
        // Example: with mTab = 8 only the cards tab is highlighted, and the five ranking tabs drop
        // to alpha 0.5.
        if (mTabGeneralV != null) {
            if (mTab == 1) {
                Compat.setBackgroundDrawable(mTabGeneralV!!, R.drawable.ranking_tab_background_selected)
                mTabGeneralV!!.alpha = 1.0f
            } else {
                Compat.setBackgroundDrawable(mTabGeneralV!!, null)
                mTabGeneralV!!.alpha = 0.5f
            }
        }
        if (mTabLiveV != null) {
            if (mTab == 2) {
                Compat.setBackgroundDrawable(mTabLiveV!!, R.drawable.ranking_tab_background_selected)
                mTabLiveV!!.alpha = 1.0f
            } else {
                Compat.setBackgroundDrawable(mTabLiveV!!, null)
                mTabLiveV!!.alpha = 0.5f
            }
        }
        if (mTabHomeV != null) {
            if (mTab == 3) {
                Compat.setBackgroundDrawable(mTabHomeV!!, R.drawable.ranking_tab_background_selected)
                mTabHomeV!!.alpha = 1.0f
            } else {
                Compat.setBackgroundDrawable(mTabHomeV!!, null)
                mTabHomeV!!.alpha = 0.5f
            }
        }
        if (mTabAwayV != null) {
            if (mTab == 4) {
                Compat.setBackgroundDrawable(mTabAwayV!!, R.drawable.ranking_tab_background_selected)
                mTabAwayV!!.alpha = 1.0f
            } else {
                Compat.setBackgroundDrawable(mTabAwayV!!, null)
                mTabAwayV!!.alpha = 0.5f
            }
        }
        if (mTabFormeV != null) {
            if (mTab == 5) {
                Compat.setBackgroundDrawable(mTabFormeV!!, R.drawable.ranking_tab_background_selected)
                mTabFormeV!!.alpha = 1.0f
            } else {
                Compat.setBackgroundDrawable(mTabFormeV!!, null)
                mTabFormeV!!.alpha = 0.5f
            }
        }
        if (mTabCardsV != null) {
            if (mTab == 8) {
                Compat.setBackgroundDrawable(mTabCardsV!!, R.drawable.ranking_tab_background_selected)
                mTabCardsV!!.alpha = 1.0f
            } else {
                Compat.setBackgroundDrawable(mTabCardsV!!, null)
                mTabCardsV!!.alpha = 0.5f
            }
        }
    }


    //===========
// LOADER
//===========
    private var competitionDetailList: List<CompetitionDetail>? = null
    /**
     * Last answer detail whose rankingCompetition was non-null, from either loader id. The
     * competitionDetailList above keeps the raw last answer, even an empty one.
     */
    private var mCompetitionDetail: CompetitionDetail? = null

    /**
     * Ordered competition and league ids from the fragment arguments. Entry 0 is requested on
     * refresh and later entries one at a time by load-more.
     */
    private var mCompetitionDetailIdsList: ArrayList<IdsCompetitionData>? = null
    /**
     * Index of the entry most recently requested. It is advanced before each request, so onSuccess
     * reads the league id of the entry that answered. onRefresh resets it to 0.
     */
    private var mIndexCompetitionDetailIdsList = 0

    /**
     * Loader callback, which reads only data[0]. RANKING_LIST_LOADER_ID answers replace the shown
     * rows, and RANKING_LIST_ADD_ID answers extend them while a loading row is pending. The swipe
     * spinner is cleared after every answer, whatever its id.
     */
    override fun onSuccess(id: Int, data: List<CompetitionDetail>) {
        var competitionName: String

        // Stored for every answer, before the id and emptiness checks.
        competitionDetailList = data
        when (id) {
            // An empty first answer changes nothing but the swipe spinner.
            RANKING_LIST_LOADER_ID -> if (!data.isEmpty()) {
                val competitionDetail = data[0]
                if (competitionDetail.rankingCompetition != null) {
                    mCompetitionDetail = competitionDetail
                    if (competitionDetail.season != null) {
                        // With a season, checkName merges the competition and detail names.
                        // Without one, the detail's own name is used.
                        competitionName = checkName(competitionDetail.season!!.competition!!, competitionDetail)
                    } else {
                        competitionName = competitionDetail.name!!
                    }
                    //*** Add leagueName if not null
                    var leagueName: String?
                    val i = mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].leagueId
                    // A null or 0 league id adds nothing. If the id matches a league whose name
                    // differs from the title, that name is appended, so a title "Cup" with league
                    // "Group A" becomes "Cup - Group A".
                    if (i != null && i != 0 && competitionDetail.leagues != null) {
                        leagueName = getLeagueName(competitionDetail.leagues!!, i)
                        if (leagueName != null && competitionName != leagueName) competitionName += " - $leagueName"
                    }
                    // The cards tab has its own header, so the two headers are switched by mTab.
                    tableScroll!!.visibility = View.VISIBLE
                    tableHeader!!.visibility = if (mTab == 8) View.GONE else View.VISIBLE
                    tableHeaderCards!!.visibility = if (mTab == 8) View.VISIBLE else View.GONE
                    setRankingCompetition(competitionDetail.rankingCompetition!!, competitionName, competitionDetail.callId, competitionDetail.cards)
                } else {
                    // The first answer has no ranking, so the placeholder and the whole table are
                    // hidden.
                    mShimmerLayout!!.stopShimmer()
                    mShimmerLayout!!.visibility = View.GONE
                    tableScroll!!.visibility = View.GONE
                    tableHeader!!.visibility = View.GONE
                    tableHeaderCards!!.visibility = View.GONE
                }
            }
            // Answer to a load-more request. The adapter still ends with the null row added by
            // onLoadMore, and loadMore or loadMoreCards must remove it.
            RANKING_LIST_ADD_ID -> if (!data.isEmpty()) {
                val competitionDetail = data[0]
                if (competitionDetail.rankingCompetition != null) {
                    mCompetitionDetail = competitionDetail
                    if (competitionDetail.season != null) {
                        competitionName = checkName(competitionDetail.season!!.competition!!, competitionDetail)
                    } else {
                        competitionName = competitionDetail.name!!
                    }
                    //*** Add leagueName if not null
                    var leagueName: String?
                    val i = mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].leagueId
                    if (i != null && i != 0 && competitionDetail.leagues != null) {
                        leagueName = getLeagueName(competitionDetail.leagues!!, i)
                        if (leagueName != null && competitionName != leagueName) competitionName += " - $leagueName"
                    }
                    var rankingTeamList: List<RankingTeam>? = null
                    // Picks the list for the shown tab. A null or empty list makes loadMore cache
                    // this competition and request the next one, keeping the loading row.
                    when (mTab) {
                        1 -> {
                            rankingTeamList = competitionDetail.rankingCompetition?.rankingList?.generalList
                            loadMore(rankingTeamList, mCompetitionDetail!!, competitionName)
                        }
                        2 -> {
                            rankingTeamList = competitionDetail.rankingCompetition?.rankingList?.liveList
                            loadMore(rankingTeamList, mCompetitionDetail!!, competitionName)
                        }
                        3 -> {
                            rankingTeamList = competitionDetail.rankingCompetition?.rankingList?.domicileList
                            loadMore(rankingTeamList, mCompetitionDetail!!, competitionName)
                        }
                        4 -> {
                            rankingTeamList = competitionDetail.rankingCompetition?.rankingList?.exterieurList
                            loadMore(rankingTeamList, mCompetitionDetail!!, competitionName)
                        }
                        5 -> {
                            rankingTeamList = competitionDetail.rankingCompetition?.rankingList?.formList
                            loadMore(rankingTeamList, mCompetitionDetail!!, competitionName)
                        }
                        8 -> loadMoreCards(mCompetitionDetail!!.cards, mCompetitionDetail!!, competitionName)
                    }
                } else {
                    // An answer without a ranking only drops the loading row and re-arms paging.
                    removeLoadingRow()
                }
            } else {
                removeLoadingRow()
            }
        }
        mSwipeRefreshLayout!!.isRefreshing = false
    }

    /**
     * Linear scan that returns the name of the first league with this id. It returns null when no
     * league matches or when that league's name is null.
     */
    private fun getLeagueName(leagueList: List<League>, leagueId: Int): String? {
        var ret: String? = null
        for (league in leagueList) {
            if (league.id == leagueId) {
                ret = league.name
                break
            }
        }
        return ret
    }

    /**
     * Drops the loading row from the adapter of the current tab and lets paging continue.
     */
    private fun removeLoadingRow() {
        // Expects the null placeholder as the last row, so the list must not be empty. After
        // removeAt, size equals the removed row's old index: 11 rows remove index 10 and notify
        // position 10, which keeps RecyclerView positions in step.
        if (mTab == 8) {
            val containerList = mRankingRankingRankingCardsAdapter!!.containerRankingList
            containerList!!.removeAt(containerList.size - 1)
            mRankingRankingRankingCardsAdapter!!.notifyItemRemoved(containerList.size)
            mRankingRankingRankingCardsAdapter!!.setLoaded()
        } else {
            val containerList = rankingRankingRankingListAdapter!!.containerRankingList
            containerList!!.removeAt(containerList.size - 1)
            rankingRankingRankingListAdapter!!.notifyItemRemoved(containerList.size)
            rankingRankingRankingListAdapter!!.setLoaded()
        }
    }

    /**
     * Cards counterpart of loadMore. An empty or null cards list still caches the competition, so
     * other tabs can show it. It then requests the next id and keeps the loading row, or drops the
     * row when no ids remain. A non-empty list drops the row, re-arms paging, then appends the
     * competition.
     */
    private fun loadMoreCards(teamList: List<Team>?, competitionDetail: CompetitionDetail, competitionName: String) {

        if (teamList == null || teamList.isEmpty()) {
            mRankingCompetitionContainerList.add(RankingCompetitionContainer(competitionDetail.rankingCompetition!!, competitionName, competitionDetail.callId, competitionDetail.cards))

            // Load the next competition
            if (mCompetitionDetailIdsList!!.size > mIndexCompetitionDetailIdsList + 1) {
                mIndexCompetitionDetailIdsList++
                val competitionId: Int = if (mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].competitionId != null) {
                    mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].competitionId!!
                } else {
                    0
                }
                val leagueId: Int = if (mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].leagueId != null) {
                    mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].leagueId!!
                } else {
                    0
                }
                // The answer returns through onSuccess with RANKING_LIST_ADD_ID and lands back
                // here or in loadMore, so consecutive empty entries are skipped in a chain.
                RankingTeamListLoader.getData(context, RANKING_LIST_ADD_ID, competitionId, leagueId, this)
            } else {
                if (mRankingRankingRankingCardsAdapter != null) {
                    val containerList = mRankingRankingRankingCardsAdapter!!.containerRankingList
                    containerList?.removeAt(mRankingRankingRankingCardsAdapter!!.containerRankingList!!.size - 1)
                }
                // Notifying at the new size points at the index the removed row had.
                mRankingRankingRankingCardsAdapter!!.notifyItemRemoved(mRankingRankingRankingCardsAdapter!!.containerRankingList!!.size)
                mRankingRankingRankingCardsAdapter!!.setLoaded()
            }

        } else {
            if (mRankingRankingRankingCardsAdapter != null) {
                val containerList = mRankingRankingRankingCardsAdapter!!.containerRankingList
                containerList?.removeAt(mRankingRankingRankingCardsAdapter!!.containerRankingList!!.size - 1)
            }
            mRankingRankingRankingCardsAdapter!!.notifyItemRemoved(mRankingRankingRankingCardsAdapter!!.containerRankingList!!.size)
            mRankingRankingRankingCardsAdapter!!.setLoaded()
            // Appends after the loading row is gone, so the new rows follow the previous
            // competition directly.
            addRankingCompetition(competitionDetail.rankingCompetition!!, competitionName, competitionDetail.callId, competitionDetail.cards)
        }
    }

    /**
     * Rebuilds the cards adapter from mCompetitionDetail's cards, titled with the name and callId
     * of the last raw answer. The last argument is true when more than one id was passed. display
     * then refreshes the tabs.
     */
    private fun updateRankingCards() {
        mRankingRankingRankingCardsAdapter!!.clearList()
        if (mCompetitionDetail!!.cards != null && !mCompetitionDetail!!.cards!!.isEmpty()) {
            mRankingRankingRankingCardsAdapter!!.addRankingList(mCompetitionDetail!!.cards,
                    competitionDetailList!![0].name, competitionDetailList!![0].callId, mCompetitionDetailIdsList!!.size > 1)
        }
        display()
    }

    /**
     * Ranking-tab counterpart of loadMoreCards, with the same flow but using the RankingTeam list
     * chosen by mTab in onSuccess.
     */
    private fun loadMore(rankingTeamList: List<RankingTeam>?, competitionDetail: CompetitionDetail, competitionName: String) {
        // Even with nothing to show on this tab, the competition is cached so that switching tabs
        // can still show its other lists.
        if (rankingTeamList == null || rankingTeamList.isEmpty()) {
            mRankingCompetitionContainerList.add(RankingCompetitionContainer(competitionDetail.rankingCompetition!!, competitionName, competitionDetail.callId, competitionDetail.cards))

            // Load the next competition
            if (mCompetitionDetailIdsList!!.size > mIndexCompetitionDetailIdsList + 1) {
                mIndexCompetitionDetailIdsList++
                val competitionId: Int = if (mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].competitionId != null) {
                    mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].competitionId!!
                } else {
                    0
                }
                val leagueId: Int = if (mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].leagueId != null) {
                    mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].leagueId!!
                } else {
                    0
                }
                // Chains through onSuccess with RANKING_LIST_ADD_ID until an entry has rows or the
                // ids run out.
                RankingTeamListLoader.getData(context, RANKING_LIST_ADD_ID, competitionId, leagueId, this)
            } else {
                if (rankingRankingRankingListAdapter != null) {
                    val containerList = rankingRankingRankingListAdapter!!.containerRankingList
                    containerList!!.removeAt(rankingRankingRankingListAdapter!!.containerRankingList!!.size - 1)
                }
                // The size after removal equals the position of the removed placeholder.
                rankingRankingRankingListAdapter!!.notifyItemRemoved(rankingRankingRankingListAdapter!!.containerRankingList!!.size)
                rankingRankingRankingListAdapter!!.setLoaded()
            }

        } else {
            if (rankingRankingRankingListAdapter != null) {
                val containerList = rankingRankingRankingListAdapter!!.containerRankingList
                containerList!!.removeAt(rankingRankingRankingListAdapter!!.containerRankingList!!.size - 1)
            }
            rankingRankingRankingListAdapter!!.notifyItemRemoved(rankingRankingRankingListAdapter!!.containerRankingList!!.size)
            rankingRankingRankingListAdapter!!.setLoaded()
            // The competition is cached and its rows appended only after the placeholder is
            // removed.
            addRankingCompetition(competitionDetail.rankingCompetition!!, competitionName, competitionDetail.callId, competitionDetail.cards)
        }
    }


    /**
     * Every competition loaded since the last refresh, in load order, including ones with an empty
     * list on the current tab. Tab switches rebuild both adapters from it, and display checks
     * entry 0.
     */
    private val mRankingCompetitionContainerList = ArrayList<RankingCompetitionContainer>()

    // Selected tab: 1 general, 2 live, 3 home, 4 away, 5 form, 8 cards
    private var mTab = 1

    /**
     * View references assigned in onCreateView.
     */
    private var mRankingListRV: RecyclerView? = null
    private var mShimmerLayout: ShimmerFrameLayout? = null
    /**
     * Host context, set in onAttach, which receives team selections.
     */
    private var mListener: Listener? = null

    /**
     * Adapters and their listeners are set up here rather than in onCreateView. With
     * retainInstance, onCreate is not repeated on a configuration change, so the adapters and the
     * cache outlive the rebuilt views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rankingRankingRankingListAdapter = RankingRankingRankingListAdapter(context)
        mRankingRankingRankingCardsAdapter = RankingRankingRankingCardsAdapter(context)
        rankingRankingRankingListAdapter!!.setListener(this)
        rankingRankingRankingListAdapter!!.setFavListener(this)
        mRankingRankingRankingCardsAdapter!!.setListener(this)
        mRankingRankingRankingCardsAdapter!!.setFavListener(this)
        retainInstance = true
        val args = arguments
        if (args != null) {
            // Ids stored by getInstance under the same key.
            mCompetitionDetailIdsList = args.getParcelableArrayList(COMPETITION_IDS_ARGUMENT)
        }
    }

    /**
     * Only inflates and looks up views. Listeners and adapters are wired in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.ranking_ranking_ranking_list_fragment, container, false)
        mShimmerLayout = rootView.findViewById(R.id.shimmer_layout)
        mRankingListRV = rootView.findViewById(R.id.ranking_ranking_ranking_List_fragment_list)
        mTabGeneralV = rootView.findViewById(R.id.ranking_ranking_ranking_List_fragment_general)
        mTabLiveV = rootView.findViewById(R.id.ranking_ranking_ranking_List_fragment_live)
        mTabHomeV = rootView.findViewById(R.id.ranking_ranking_ranking_List_fragment_home)
        mTabAwayV = rootView.findViewById(R.id.ranking_ranking_ranking_List_fragment_away)
        mTabFormeV = rootView.findViewById(R.id.ranking_ranking_ranking_List_fragment_forme)
        mTabCardsV = rootView.findViewById(R.id.ranking_ranking_ranking_List_fragment_cards)
        mSwipeRefreshLayout = rootView.findViewById(R.id.ranking_ranking_ranking_list_refresh)
        tableScroll = rootView.findViewById(R.id.table_scroll)
        tableHeader = rootView.findViewById(R.id.table_header)
        // table_header2 is the header used by the cards tab.
        tableHeaderCards = rootView.findViewById(R.id.table_header2)
        return rootView
    }

    /**
     * Both adapters listen to scrolling on the same RecyclerView; each one's load-more acts only
     * while its tab is shown.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSwipeRefreshLayout!!.setOnRefreshListener(this)
        // The list adapter is attached at start, and the cards adapter only replaces it on a click
        // on the cards tab.
        mRankingListRV!!.layoutManager = LinearLayoutManager(context)
        rankingRankingRankingListAdapter!!.addScrollListener(mRankingListRV)
        mRankingRankingRankingCardsAdapter!!.addScrollListener(mRankingListRV)
        mRankingListRV!!.adapter = rankingRankingRankingListAdapter
        // Each tab click sets the headers, mTab and the adapter before updateRankingCompetitions,
        // which reads mTab to choose the rows. No request is sent.
        mTabGeneralV!!.setOnClickListener {
            TrackerManager.track(context, "ranking-general")
            tableHeader!!.visibility = View.VISIBLE
            tableHeaderCards!!.visibility = View.GONE
            mTab = 1
            mRankingListRV!!.adapter = rankingRankingRankingListAdapter
            updateRankingCompetitions()
        }
        mTabLiveV!!.setOnClickListener {
            TrackerManager.track(context, "ranking-live")
            tableHeader!!.visibility = View.VISIBLE
            tableHeaderCards!!.visibility = View.GONE
            mTab = 2
            mRankingListRV!!.adapter = rankingRankingRankingListAdapter
            updateRankingCompetitions()
        }
        mTabHomeV!!.setOnClickListener {
            TrackerManager.track(context, "ranking-home")
            tableHeader!!.visibility = View.VISIBLE
            tableHeaderCards!!.visibility = View.GONE
            mTab = 3
            mRankingListRV!!.adapter = rankingRankingRankingListAdapter
            updateRankingCompetitions()
        }
        mTabAwayV!!.setOnClickListener {
            TrackerManager.track(context, "ranking-away")
            tableHeader!!.visibility = View.VISIBLE
            tableHeaderCards!!.visibility = View.GONE
            mTab = 4
            mRankingListRV!!.adapter = rankingRankingRankingListAdapter
            updateRankingCompetitions()
        }
        mTabFormeV!!.setOnClickListener {
            TrackerManager.track(context, "ranking-form")
            tableHeader!!.visibility = View.VISIBLE
            tableHeaderCards!!.visibility = View.GONE
            mTab = 5
            mRankingListRV!!.adapter = rankingRankingRankingListAdapter
            updateRankingCompetitions()
        }
        mTabCardsV!!.setOnClickListener {
            TrackerManager.track(context, "ranking-cards")
            tableHeader!!.visibility = View.GONE
            tableHeaderCards!!.visibility = View.VISIBLE
            mTab = 8
            // The cards tab swaps in the other adapter, and the ranking tabs above swap the list
            // adapter back in.
            mRankingListRV!!.adapter = mRankingRankingRankingCardsAdapter
            updateRankingCompetitions()
        }
        // Both adapters get the load-more listener, and each one loads only while its own tab is
        // shown, since both listen to the same RecyclerView. On the other tab it only re-arms its
        // adapter, so that load-more still fires once its own tab is shown again.
        rankingRankingRankingListAdapter!!.setOnLoadMoreListener { if (mTab == 8) rankingRankingRankingListAdapter!!.setLoaded() else onLoadMore() }
        mRankingRankingRankingCardsAdapter!!.setOnLoadMoreListener { if (mTab != 8) mRankingRankingRankingCardsAdapter!!.setLoaded() else onLoadMore() }
        // With an empty cache this starts the shimmer and hides every tab until the first answer.
        display()
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop. When an update is
     * flagged, both adapters rebind every row so the stars reflect changed favourites.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavTeamNotification(data: FavTeamNotification) {
        if (data.isUpdate) {
            rankingRankingRankingListAdapter!!.notifyDataSetChanged()
            mRankingRankingRankingCardsAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered while the fragment is started. onStop unregisters it, so events stop reaching
        // a stopped fragment.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Every resume requests again from the first id, clearing the cache and any competitions
        // added by load-more.
        onRefresh()
    }

    /**
     * Toggles the team through Favoris and updates the star from the result callbacks. The first
     * add ever also shows an info dialog once, tracked through Parameters. A removal also deletes
     * the team's key from the pref_single_f_t preferences.
     */
    override fun onFavClick(teamId: Int, fav: ImageView?) {
        Favoris.toggleTeam(requireContext(), teamId, object : Favoris.FavoriteListener {
            override fun add() {
                // The callback may run when the fragment has no context, and requireContext throws
                // in that case, hence the check.
                if (context != null) {
                    if (Parameters.isFirstClickOnFav(requireContext())) {
                        val infoDialog = InfoDialog.newInstance(requireContext().resources.getString(R.string.POPUP_ENERGY_SAVER), null)
                        // Assumes the context is a FragmentActivity, so the dialog can use its
                        // fragment manager.
                        infoDialog.show((context as FragmentActivity?)!!.supportFragmentManager, "InfoDialog")
                        Parameters.setFirstClickOnFav(requireContext())
                    }
                }
                // The filled star is set outside the context check.
                fav!!.setImageResource(R.drawable.ic_star_inline)
            }

            override fun remove() {
                if (context != null) {
                    fav!!.setImageResource(R.drawable.ic_star_outline)
                    requireContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE).edit().remove(teamId.toString()).apply()
                }
            }

            override fun error(message: String) {
                if (context != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }


    /**
     * Forwards the team to the host, then reloads from the first id.
     */
    override fun onTeamSelected(team: Team?) {
        mListener!!.rankingRankingRankingListFragmentOnTeamSelected(team)
        onRefresh()
    }

    /**
     * Resets paging and requests entry 0 under RANKING_LIST_LOADER_ID. The cache is cleared first,
     * but the adapters keep their old rows until setRankingCompetition replaces them.
     */
    override fun onRefresh() {
        mRankingCompetitionContainerList.clear()
        mIndexCompetitionDetailIdsList = 0
        // Re-arms paging on the list adapter only. The cards adapter is not reset here.
        rankingRankingRankingListAdapter!!.setLoaded()
        // While the fragment is not added, nothing is requested and the swipe spinner is not
        // cleared.
        if (isAdded) {
            try {
                val competitionId: Int = if (mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].competitionId != null) {
                    mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].competitionId!!
                } else {
                    0
                }
                val leagueId: Int = if (mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].leagueId != null) {
                    mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].leagueId!!
                } else {
                    0
                }
                RankingTeamListLoader.getData(context, RANKING_LIST_LOADER_ID, competitionId, leagueId, this)
            } catch (e: IllegalStateException) {
                // An IllegalStateException from the request is recorded to Crashlytics and logged,
                // not rethrown, and mLastRefresh is still stamped.
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e("ZALVOTIX", "", e)
            }
            // Stamped whenever a request is attempted while added.
            mLastRefresh = System.currentTimeMillis()
        }
    }

    /**
     * Reached through either adapter's load-more listener. When ids remain, it appends a null
     * loading row to the adapter for the shown tab, advances the index and requests that entry. At
     * the last id it does nothing.
     */
    override fun onLoadMore() {
        if (mCompetitionDetailIdsList!!.size > mIndexCompetitionDetailIdsList + 1) {
            if (mTab == 8) {
                // Null is the placeholder that removeLoadingRow, loadMore and loadMoreCards later
                // take off the end.
                mRankingRankingRankingCardsAdapter!!.containerRankingList?.add(null)
                mRankingRankingRankingCardsAdapter!!.notifyItemInserted(mRankingRankingRankingCardsAdapter!!.containerRankingList!!.size - 1)
            } else {
                if (rankingRankingRankingListAdapter != null) {
                    val containerList = rankingRankingRankingListAdapter!!.containerRankingList
                    containerList?.add(null)
                }
                // Notifies at the new last index, where the placeholder now sits.
                rankingRankingRankingListAdapter!!.notifyItemInserted(rankingRankingRankingListAdapter!!.containerRankingList!!.size - 1)
            }
            // Advanced before the request, so onSuccess reads the league id of the entry that
            // answers.
            mIndexCompetitionDetailIdsList++
            val competitionId: Int = if (mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].competitionId != null) {
                mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].competitionId!!
            } else {
                0
            }
            val leagueId: Int = if (mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].leagueId != null) {
                mCompetitionDetailIdsList!![mIndexCompetitionDetailIdsList].leagueId!!
            } else {
                0
            }
            RankingTeamListLoader.getData(context, RANKING_LIST_ADD_ID, competitionId, leagueId, this)
        }
    }

    /**
     * Handles the first answer. It caches the competition and replaces the adapter content with
     * the list for mTab. On tab 8 the cards adapter is refilled from rankingTeamList and tmp stays
     * null. The last argument is true only when more than one id was passed.
     */
    private fun setRankingCompetition(rankingCompetition: RankingCompetition, competitionName: String, commonId: Int, rankingTeamList: List<Team>?) {
        var tmp: List<RankingTeam>? = null
        mRankingCompetitionContainerList.add(RankingCompetitionContainer(rankingCompetition, competitionName, commonId, rankingTeamList))

        when (mTab) {
            1 -> tmp = rankingCompetition.rankingList?.generalList
            2 -> tmp = rankingCompetition.rankingList?.liveList
            3 -> tmp = rankingCompetition.rankingList?.domicileList
            4 -> tmp = rankingCompetition.rankingList?.exterieurList
            5 -> tmp = rankingCompetition.rankingList?.formList
            8 -> {
                mRankingRankingRankingCardsAdapter!!.clearList()
                mRankingRankingRankingCardsAdapter!!.addRankingList(rankingTeamList, competitionName, commonId, mCompetitionDetailIdsList!!.size > 1)
            }
        }
        // Runs on every tab. On tab 8 it refills the list adapter with null.
        rankingRankingRankingListAdapter!!.clearList()
        rankingRankingRankingListAdapter!!.addRankingList(tmp, competitionName, commonId, mCompetitionDetailIdsList!!.size > 1)
        // Hides the shimmer and shows the tabs, since the cache now has an entry.
        display()
    }

    /**
     * Rebuilds both adapters from the cache after a tab switch. For each cached competition in
     * order, it takes the list for mTab. On tab 8 the cards go to the cards adapter and the list
     * adapter gets null. display runs after each entry, so with an empty cache it never runs.
     */
    private fun updateRankingCompetitions() {
        rankingRankingRankingListAdapter!!.clearList()
        mRankingRankingRankingCardsAdapter!!.clearList()
        for (rankingCompetitionContainer in mRankingCompetitionContainerList) {
            var tmp: List<RankingTeam>? = null
            when (mTab) {
                1 -> tmp = rankingCompetitionContainer.rankingCompetition.rankingList?.generalList
                2 -> tmp = rankingCompetitionContainer.rankingCompetition.rankingList?.liveList
                3 -> tmp = rankingCompetitionContainer.rankingCompetition.rankingList?.domicileList
                4 -> tmp = rankingCompetitionContainer.rankingCompetition.rankingList?.exterieurList
                5 -> tmp = rankingCompetitionContainer.rankingCompetition.rankingList?.formList
                8 -> {
                    mRankingRankingRankingCardsAdapter!!.addRankingList(rankingCompetitionContainer.rankingTeam, rankingCompetitionContainer.competitionName, rankingCompetitionContainer.commonId, mCompetitionDetailIdsList!!.size > 1)
                }
            }
            // Called on every tab, with tmp null on tab 8.
            rankingRankingRankingListAdapter!!.addRankingList(tmp, rankingCompetitionContainer.competitionName, rankingCompetitionContainer.commonId, mCompetitionDetailIdsList!!.size > 1)
            display()
        }
    }

    /**
     * Handles load-more answers. It caches the competition and appends its list for mTab, always
     * passing true as the last argument. Unlike setRankingCompetition, it skips null or empty
     * lists and does not call display.
     */
    private fun addRankingCompetition(rankingCompetition: RankingCompetition, competitionName: String, commonId: Int, rankingTeamList: List<Team>?) {
        var tmp: List<RankingTeam>? = null
        mRankingCompetitionContainerList.add(RankingCompetitionContainer(rankingCompetition, competitionName, commonId, rankingTeamList))

        when (mTab) {
            1 -> {
                tmp = rankingCompetition.rankingList?.generalList
                if (tmp != null && !tmp.isEmpty()) {
                    rankingRankingRankingListAdapter!!.addRankingList(tmp, competitionName, commonId, true)
                }
            }
            2 -> {
                tmp = rankingCompetition.rankingList?.liveList
                if (tmp != null && !tmp.isEmpty()) {
                    rankingRankingRankingListAdapter!!.addRankingList(tmp, competitionName, commonId, true)
                }
            }
            3 -> {
                tmp = rankingCompetition.rankingList?.domicileList
                if (tmp != null && !tmp.isEmpty()) {
                    rankingRankingRankingListAdapter!!.addRankingList(tmp, competitionName, commonId, true)
                }
            }
            4 -> {
                tmp = rankingCompetition.rankingList?.exterieurList
                if (tmp != null && !tmp.isEmpty()) {
                    rankingRankingRankingListAdapter!!.addRankingList(tmp, competitionName, commonId, true)
                }
            }
            5 -> {
                tmp = rankingCompetition.rankingList?.formList
                if (tmp != null && !tmp.isEmpty()) {
                    rankingRankingRankingListAdapter!!.addRankingList(tmp, competitionName, commonId, true)
                }
            }
            // Cards are appended only when the list has rows.
            8 -> if (rankingTeamList != null && !rankingTeamList.isEmpty()) {
                mRankingRankingRankingCardsAdapter!!.addRankingList(rankingTeamList, competitionName, commonId, true)
            }
        }
    }

    //===========
//*** Check Competition name
//===========
    private fun checkName(competition: Competition, competitionDetail: CompetitionDetail): String {
        // Builds the shown title. When the competition's country is flagged isCompetition, the
        // detail name wins unless it is empty, and the country name is used then. Otherwise a
        // differing detail name is used alone if it contains the competition name, or joined to
        // it: "Liga" and "Play-offs" give "Liga - Play-offs", while "Liga Play-offs" stays as it
        // is. A null or equal detail name gives the competition name.
        return if (competition.country != null && competition.country!!.isCompetition != null && competition.country!!.isCompetition!!) {
            val name = competitionDetail.name!!
            if (!TextUtils.isEmpty(name)) name else competition.country!!.name!!
        } else if (competitionDetail.name != null && competitionDetail.name != competition.name) {
            if (competitionDetail.name!!.contains(competition.name!!)) {
                competitionDetail.name!!
            } else {
                competition.name + " - " + competitionDetail.name
            }
        } else {
            competition.name!!
        }
    }

    /**
     * The host must implement Listener. Otherwise the cast failure is recorded and rethrown with a
     * clearer message. A MainActivity host also registers this fragment for auto-refresh
     * callbacks, and onDetach undoes that.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mListener = context as Listener
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw ClassCastException("$context must implement RankingRankingRankingListFragment.Listener")
        }
        if (context is MainActivity) {
            context.addOnRefreshAutoListener(this)
        }
    }

    /**
     * Removes the auto-refresh registration made in onAttach when the activity is a MainActivity.
     */
    override fun onDetach() {
        super.onDetach()
        if (activity != null) {
            if (activity is MainActivity) {
                (activity as MainActivity).removeOnRefreshAutoListener(this)
            }
        }
    }

    override fun onRefreshAuto(frequency: Int, time: Long) {
    }

    /**
     * Time of the last refresh attempt, written in onRefresh and onActivityCreated.
     */
    private var mLastRefresh: Long = System.currentTimeMillis()

    /**
     * Tab views. display hides and highlights them, and onViewCreated wires their clicks.
     */
    private var mTabGeneralV: View? = null
    private var mTabLiveV: View? = null
    private var mTabHomeV: View? = null
    private var mTabAwayV: View? = null
    private var mTabFormeV: View? = null
    private var mTabCardsV: View? = null
    /**
     * Pull-to-refresh container. onSuccess clears its spinner after every answer.
     */
    private var mSwipeRefreshLayout: SwipeRefreshLayoutWithDelegate? = null
    private var tableScroll: View? = null
    /**
     * Header for the ranking tabs. The one below is for the cards tab, and the code shows exactly
     * one of the two.
     */
    private var tableHeader: LinearLayout? = null
    private var tableHeaderCards: LinearLayout? = null

    /**
     * Implemented by the host context and checked in onAttach.
     */
    interface Listener {
        fun rankingRankingRankingListFragmentOnTeamSelected(team: Team?)
    }

    /**
     * One cached entry per loaded competition: its ranking, its title, its callId as commonId and
     * its cards list as rankingTeam. This is enough to rebuild any tab without a request.
     */
    private class RankingCompetitionContainer(val rankingCompetition: RankingCompetition, val competitionName: String, val commonId: Int, val rankingTeam: List<Team>?)

    /**
     * Restamps the refresh time once the activity is created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mLastRefresh = System.currentTimeMillis()
    }

    /**
     * The loader ids tell onSuccess whether an answer starts over (1) or extends the list (2).
     */
    companion object {
        private const val COMPETITION_IDS_ARGUMENT = "competitionIds"
        private const val RANKING_LIST_ADD_ID = 2
        private const val RANKING_LIST_LOADER_ID = 1
        const val TAG = "RankingRankingRankingListFragment"

        /**
         * Stores the ids under the key that onCreate reads back. A null list is stored as it is.
         */
        fun getInstance(competitionIdsList: ArrayList<IdsCompetitionData>?): RankingRankingRankingListFragment {
            val fragment = RankingRankingRankingListFragment()
            val bundleU = Bundle()
            bundleU.putParcelableArrayList(COMPETITION_IDS_ARGUMENT, competitionIdsList)
            fragment.arguments = bundleU
            return fragment
        }
    }

    /**
     * Logs TAG through Tracker on each construction of the fragment.
     */
    init {
        Tracker.log(TAG)
    }
}
