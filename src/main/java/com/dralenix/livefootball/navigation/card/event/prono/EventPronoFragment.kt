/*
 * Shows the prediction tab for one match: the community's 1/X/2 vote split, the user's own vote,
 * bookmaker odds, a bonus banner and an editorial tip. The event comes from the fragment arguments
 * or from update(), and the user's stored vote is read from SharedPreferences. display() then runs
 * showVotes, showBets, showOdds and showTipDetail, in that order. A vote click goes through
 * setVote, which stores the vote, adds one to the local count, sends the poll request and redraws.
 * Pull-to-refresh and first resume without odds call EventLoader, and its onSuccess feeds the new
 * event back through setEvent(data, true). The tip text arrives separately through
 * mNewsDetailListener, which falls back to showProno, a tip derived from the odds flags, when no
 * usable tip detail comes back.
 */
package com.dralenix.livefootball.navigation.card.event.prono

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Layout.JUSTIFICATION_MODE_INTER_WORD
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.common.base.Strings
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.ApplicationApp
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.Circle
import com.dralenix.livefootball.components.CircleAngleAnimation
import com.dralenix.livefootball.components.FirstScoreCardView
import com.dralenix.livefootball.components.RecordDialogFragment
import com.dralenix.livefootball.components.ScrollDisabledListView
import com.dralenix.livefootball.components.SocialNetworkCardView
import com.dralenix.livefootball.components.SwipeRefreshLayoutWithDelegate
import com.dralenix.livefootball.managers.Favoris
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.navigation.card.event.EventFragment
import com.dralenix.livefootball.navigation.card.event.EventUpdateListener
import com.dralenix.livefootball.navigation.card.event.stat.BookmakerWithOdds
import com.dralenix.livefootball.navigation.card.event.stat.EventBookmakers
import com.dralenix.livefootball.navigation.card.event.stat.EventOddsBookmakers
import com.dralenix.livefootball.navigation.card.event.stat.EventStatOdds
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.loaders.EventLoader
import com.dralenix.livefootball.webServices.loaders.NewsDetailLoader
import com.dralenix.livefootball.webServices.models.Bookmaker
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.NewsDetail
import com.dralenix.livefootball.webServices.models.OddsBookmaker
import com.dralenix.livefootball.webServices.models.Parameters
import com.squareup.picasso.Picasso

import java.util.ArrayList
import java.util.Currency
import java.util.Locale

import org.jsoup.Jsoup

/**
 * Fragment for the event Prono tab
 *
 *
 * use the [EventPronoFragment.getInstance] factory
 * method to create an instance of this fragment.
 */
class EventPronoFragment : Fragment(), EventUpdateListener, EventLoader.Listener,
    SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayoutWithDelegate.CanChildScrollUpDelegate {

    /**
     * Current match. It is replaced by setEvent, which is called from the arguments in onCreate,
     * from update() and from each successful EventLoader response.
     */
    private var mEvent: Event? = null

    /**
     * User's vote for this match: NOT_VOTED_YET (0), VOTE_1 (1), VOTE_2 (2) or VOTE_X (3).
     * setEvent reads it from preferences keyed by the event id, and setVote writes it once.
     * Because the stored ints carry this meaning, the constants cannot be renumbered without
     * changing what saved votes mean.
     */
    private var mVote = NOT_VOTED_YET
    /**
     * First entry of Parameters.instance.bookmakersList, taken in onCreate, or null when that list
     * is null or empty. It drives the bet button colours, the bonus banner and the
     * single-bookmaker odds view.
     */
    private var mBookmaker: Bookmaker? = null
    /**
     * Becomes true after the bet button's fade-in has run once, so later redraws of resultBets do
     * not restart the animation.
     */
    private var hasPlayingAnimation = false
    /**
     * One-shot flags for this fragment instance: each tracking event ("view-cta-odds_" and
     * "view-cta-bonus_") is sent at most once, however often display or onSuccess runs.
     */
    private var hasTrackingOdds = false
    private var hasTrackingBonus = false
    /**
     * Set by every onRefresh call and cleared only once a load has actually been attempted. While
     * it stays true, setUserVisibleHint(true) calls onRefresh again, so a refresh asked for while
     * the tab was hidden runs when the tab is shown.
     */
    private var toRefresh = false

    /**
     * All view references below are null until onCreateView has run. Most methods dereference them
     * with !!, so display, showProno and resultBets must not run before the view exists.
     */
    private var mShimmerLayout: ShimmerFrameLayout? = null
    private var mVote1Value: Circle? = null
    private var mVote2Value: Circle? = null
    private var mVoteXValue: Circle? = null
    private var mVote1V: TextView? = null
    private var mVoteXV: TextView? = null
    private var mVote2V: TextView? = null
    private var mBet1ValueTV: TextView? = null
    private var mBetXValueTV: TextView? = null
    private var mBet2ValueTV: TextView? = null
    private var mBetButtonTV: TextView? = null
    private var mBonusContainer: ViewGroup? = null
    private var mBonusImage: ImageView? = null
    private var mBonusText: TextView? = null
    private var mBonusBanner: TextView? = null
    private var mBonusCode: TextView? = null
    private var mLegalText: TextView? = null
    private var mBonusTextLogoWrapper: LinearLayout? = null
    private var mPronoContainerV: View? = null
    private var mVote1ContainerV: View? = null
    private var mVote2ContainerV: View? = null
    private var mVoteXContainerV: View? = null
    private var mProno1TV: TextView? = null
    private var mProno2TV: TextView? = null
    private var mSocialNetwork: SocialNetworkCardView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayoutWithDelegate? = null
    private var mScrollView: NestedScrollView? = null
    /**
     * Nearest EventFragment ancestor, found in onViewCreated, or null when there is none.
     * canChildScrollUp asks it whether swiping to refresh is allowed.
     */
    private var mEventFragment: EventFragment? = null
    private var mBetContainer: View? = null
    private var mTitle: TextView? = null
    private var mOddContainerV: LinearLayout? = null
    private var mPronoORV: View? = null
    private var mPronoWinV: View? = null

    /**
     * Views of the editorial tip block, filled by mNewsDetailListener. mTipDetailSeeAllContainerV
     * is the "see all" control, and tapping it expands mTipDetailContainer.
     */
    private var mTipDetailContainer: View? = null
    private var mTipDetailSeeAllContainerV: View? = null
    private var mBetButtonOddValueTV: TextView? = null
    private var mTipTitle: TextView? = null
    private var mTeaser: TextView? = null
    private var mContentWV: TextView? = null
    private var mConclusionTitle: TextView? = null
    private var mConclusionTextView: TextView? = null
    private var mMatchKeysTitle: TextView? = null
    /**
     * List of highlight bullets. Its adapter is set only when the tip detail carries a non-empty
     * highlights list.
     */
    private var mLvHighlight: ScrollDisabledListView? = null

    /**
     * Card for the earlier meeting of the two teams. onResume shows it only when
     * previousEventsList is non-empty, and tapping it opens the first entry of that list.
     */
    private var firstScoreCardView: FirstScoreCardView? = null

    /**
     * Listener for the tip detail loaded by [NewsDetailLoader]
     */
    private val mNewsDetailListener: NewsDetailLoader.Listener =
        object : NewsDetailLoader.Listener {
            // Handles the result of the tip-detail request sent by showTipDetail. A null body or
            // an error falls back to showProno. For tipType "1X2" the single tip value picks the
            // text: "1" shows the home team, "N" shows the draw string and "2" shows the away
            // team, while any other value leaves the previous text in place. Any other tipType
            // also falls back to showProno. The headline, teaser, body, highlights and conclusion
            // are filled in only when tipType is non-empty.
            @SuppressLint("NewApi")
            override fun onSuccess(id: Int, data: NewsDetail) {
                // The detail block is made visible first. It is hidden again further down when
                // tipType turns out to be null or empty.
                if (data.body != null) {
                    mTipDetailContainer!!.visibility = View.VISIBLE
                    mTipDetailSeeAllContainerV!!.visibility = View.VISIBLE

                    // With a "1X2" tip both prono views are hidden, then only the first one is
                    // shown again, so exactly one outcome is displayed. The OR and WIN labels are
                    // left as they are.
                    if (data.tipType != null && data.tipType == TIP_TYPE_1X2) {
                        if (mPronoContainerV != null) {
                            mPronoContainerV!!.visibility = View.VISIBLE
                            if (mProno1TV != null) {
                                mProno1TV!!.visibility = View.GONE
                            }
                            if (mProno2TV != null) {
                                mProno2TV!!.visibility = View.GONE
                            }
                            mProno1TV!!.visibility = View.VISIBLE
                            val tip = data.tip
                            if (tip != null) {
                                when (tip) {
                                    "1" -> mProno1TV!!.text = mEvent!!.homeTeam?.name
                                    "N" -> mProno1TV!!.text =
                                        requireContext().getString(R.string.EVENT_DETAIL_PRONO_MATCH_NUL)
                                    "2" -> mProno1TV!!.text = mEvent!!.awayTeam?.name
                                }
                            }


                        }
                    } else {
                        // Any other tip type ignores data.tip and derives the shown outcome from
                        // the isOurTip flags in the event odds.
                        showProno()
                    }

                    // Null or empty tipType hides the whole detail block in the else branch, even
                    // though a body is present.
                    if (data.tipType != null && data.tipType!!.isNotEmpty()) {
                        if (data.headline != null) {
                            // Jsoup.parse(...).text() turns the HTML headline into plain text with
                            // the tags removed and entities decoded.
                            mTipTitle!!.text = Jsoup.parse(data.headline).text()
                            // justificationMode exists only from API 26 (O), so older devices keep
                            // the default alignment. The same check guards each justified view
                            // below.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mTipTitle!!.justificationMode = JUSTIFICATION_MODE_INTER_WORD
                            }
                        }
                        // The teaser is hidden when it is missing or identical to the headline, so
                        // the same sentence is not shown twice.
                        if (data.teaser != null && data.headline != data.teaser) {
                            mTeaser!!.visibility = View.VISIBLE
                            mTeaser!!.text = Jsoup.parse(data.teaser).text()
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mTeaser!!.justificationMode = JUSTIFICATION_MODE_INTER_WORD
                            }
                        } else mTeaser!!.visibility = View.GONE
                        if (data.body != null) {
                            // The body is assigned as given, without the Jsoup plain-text step
                            // used for the headline, teaser and conclusion.
                            mContentWV!!.text = data.body
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mContentWV!!.justificationMode = JUSTIFICATION_MODE_INTER_WORD
                            }
                        }

                        // show match keys to list for highlights
                        if (context != null && data.highlights != null && !data.highlights!!.isEmpty()) {
                            mMatchKeysTitle!!.visibility = View.VISIBLE
                            // Each highlight is rendered with bullets_list_cell, with its text
                            // placed in the tvText view of that layout. ArrayAdapter writes each
                            // item's toString() there.
                            val adapter = ArrayAdapter(
                                context!!,
                                R.layout.bullets_list_cell,
                                R.id.tvText,
                                data.highlights!!
                            )
                            mLvHighlight!!.adapter = adapter
                        } else mMatchKeysTitle!!.visibility = View.GONE

                        // The conclusion title is shown only with a non-null conclusion. When the
                        // conclusion is null, only the title is hidden here.
                        if (data.conclusion != null) {
                            mConclusionTitle!!.visibility = View.VISIBLE
                            mConclusionTextView!!.text = Jsoup.parse(data.conclusion).text()
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mConclusionTextView!!.justificationMode =
                                    JUSTIFICATION_MODE_INTER_WORD
                            }
                        } else mConclusionTitle!!.visibility = View.GONE
                    } else {
                        mTipDetailContainer!!.visibility = View.GONE
                        mTipDetailSeeAllContainerV!!.visibility = View.GONE
                    }
                } else {
                    // No body at all: the prono is derived from the odds instead, and the detail
                    // container keeps its current visibility.
                    showProno()
                }
            }

            // A failed tip request still shows a prediction, taken from the odds flags.
            override fun onError() {
                showProno()
            }
        }

    /**
     * Runs at construction, before any lifecycle callback, and logs the class name through
     * Tracker.
     */
    init {
        Tracker.log("EventPronoFragment")
    }

    /**
     * Reads the event from the arguments and calls setEvent with refresh set to false. Only mVote
     * is loaded here, because the views do not exist yet. It also picks the first configured
     * bookmaker.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments

        if (arguments != null) {
            mEvent = arguments.getParcelable(EVENT_ARGUMENT)
            setEvent(mEvent, false)
        }
        // Checking isNullOrEmpty first keeps the [0] lookup from running on an empty list, in
        // which case mBookmaker stays null.
        if (!Parameters.instance.bookmakersList.isNullOrEmpty()) {
            mBookmaker = Parameters.instance.bookmakersList!![0]
        }
    }

    /**
     * Only inflates and looks up views. The bonus sub-views are searched inside mBonusContainer,
     * so they all stay null when that container is not found.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.event_detail_prono_fragment, container, false)

        mShimmerLayout = view.findViewById(R.id.event_detail_prono_shimmer_layout)
        mBonusContainer = view.findViewById(R.id.event_detail_stat_bonus_container)
        mBonusImage = mBonusContainer?.findViewById(R.id.event_detail_stat_bonus_bookmaker_image)
        mBonusText = mBonusContainer?.findViewById(R.id.bonus_txt)
        mBonusBanner = mBonusContainer?.findViewById(R.id.event_detail_stat_bonus_txt)
        mBonusCode = mBonusContainer?.findViewById(R.id.event_detail_stat_bonus_code)
        mLegalText = mBonusContainer?.findViewById(R.id.bonus_legal_text)
        mBonusTextLogoWrapper =
            mBonusContainer?.findViewById(R.id.bonus_logo_txt_wrapper)
        mBetContainer = view.findViewById(R.id.event_detail_prono_bet_container)
        mTitle = view.findViewById(R.id.event_detail_prono_vote_title)

        mSwipeRefreshLayout = view.findViewById(R.id.event_detail_prono_fragment_refresh)
        mScrollView = view.findViewById(R.id.event_detail_prono_prono_scroll)
        mPronoContainerV = view.findViewById(R.id.event_detail_prono_prono_container)
        mProno1TV = view.findViewById(R.id.event_detail_prono_prono_1)
        mProno2TV = view.findViewById(R.id.event_detail_prono_prono_2)
        mPronoORV = view.findViewById(R.id.event_detail_prono_prono_or)
        mPronoWinV = view.findViewById(R.id.event_detail_prono_prono_win)
        mVote1ContainerV = view.findViewById(R.id.event_detail_prono_vote1_container)
        mVote2ContainerV = view.findViewById(R.id.event_detail_prono_vote2_container)
        mVoteXContainerV = view.findViewById(R.id.event_detail_prono_voteX_container)
        mVote1Value = view.findViewById(R.id.event_detail_prono_vote1_value)
        mVote2Value = view.findViewById(R.id.event_detail_prono_vote2_value)
        mVoteXValue = view.findViewById(R.id.event_detail_prono_voteX_value)
        mVote1V = view.findViewById(R.id.event_detail_prono_vote1)
        mVoteXV = view.findViewById(R.id.event_detail_prono_voteX)
        mVote2V = view.findViewById(R.id.event_detail_prono_vote2)
        mBet1ValueTV = view.findViewById(R.id.event_detail_prono_bet1_value)
        mBetXValueTV = view.findViewById(R.id.event_detail_prono_betX_value)
        mBet2ValueTV = view.findViewById(R.id.event_detail_prono_bet2_value)
        mBetButtonTV = view.findViewById(R.id.event_detail_prono_bet_button)
        mBetButtonOddValueTV = view.findViewById(R.id.event_detail_prono_bet_button_odd_value)
        mOddContainerV = view.findViewById(R.id.event_detail_prono_odd_container)
        mSocialNetwork = view.findViewById(R.id.event_detail_prono_social)
        firstScoreCardView = view.findViewById(R.id.event_detail_prono_fragment_first_score_card_view)
        mTipDetailContainer = view.findViewById(R.id.event_detail_prono_detail_container)
        mTipDetailSeeAllContainerV = view.findViewById(R.id.event_detail_prono_detail_see_all_container)
        mTipTitle = view.findViewById(R.id.event_detail_title)
        mTeaser = view.findViewById(R.id.teaser)
        mContentWV = view.findViewById(R.id.content_wv)
        mConclusionTitle = view.findViewById(R.id.title_conclusion)
        mConclusionTextView = view.findViewById(R.id.conclusion_tv)
        mMatchKeysTitle = view.findViewById(R.id.title_match_keys)
        mLvHighlight = view.findViewById(R.id.lv_highlight)


        return view
    }

    /**
     * Wires refresh and click listeners once the view exists, and finds the enclosing
     * EventFragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSwipeRefreshLayout!!.setOnRefreshListener(this)

        // Walks up the parent chain until an EventFragment or the top is reached. The nullable
        // cast therefore yields either that ancestor or null.
        var fragment = parentFragment
        while (fragment != null && fragment !is EventFragment) {
            fragment = fragment.parentFragment
        }
        mEventFragment = fragment as EventFragment?

        mSwipeRefreshLayout!!.setCanChildScrollUpDelegate(this)

        // Opens the first previous event in a dialog. The card is clickable only while visible,
        // and onResume shows it only when previousEventsList is non-empty, so index 0 exists in
        // that state.
        firstScoreCardView!!.setOnClickListener {
            if (fragmentManager != null) {
                val eventFragment = EventFragment.getInstance(mEvent!!.previousEventsList[0])
                RecordDialogFragment.showFragment(fragmentManager!!, eventFragment)
            }
        }

        // The "see all" control removes itself and sets the detail container's height to
        // WRAP_CONTENT, so the container grows to show its full content.
        mTipDetailSeeAllContainerV!!.setOnClickListener {
            mTipDetailSeeAllContainerV!!.visibility = View.GONE
            if (mTipDetailContainer != null) {
                val layoutParams = mTipDetailContainer!!.layoutParams
                layoutParams.height = WRAP_CONTENT
                layoutParams.width = MATCH_PARENT
                mTipDetailContainer!!.layoutParams = layoutParams
            }
        }
    }

    /**
     * Every resume resets the first-score card from mEvent. It then either draws straight away,
     * when odds are already present, or calls onRefresh to load the full event first.
     */
    override fun onResume() {
        super.onResume()

        if (mEvent != null) {
            // The null check on previousEventsList comes before isEmpty() so that a null list
            // simply hides the card.
            if (mEvent!!.previousEventsList == null || mEvent!!.previousEventsList.isEmpty()) {
                firstScoreCardView!!.visibility = View.GONE
            } else {
                firstScoreCardView!!.visibility = View.VISIBLE
                firstScoreCardView!!.setData(mEvent!!)
                firstScoreCardView!!.visibility = View.VISIBLE
            }
        } else {
            firstScoreCardView!!.visibility = View.GONE
        }
        // An event without oddsCategory, for example one passed in with partial data, is treated
        // as not loaded yet.
        if (mEvent != null && mEvent!!.oddsCategory != null) {
            display()
        } else {
            onRefresh()
        }
    }

    /**
     * Stores the event and reloads the saved vote for its id. The vote is read only when a context
     * is attached. With refresh set to true, it redraws through display(), which needs the views
     * to exist.
     */
    private fun setEvent(event: Event?, refresh: Boolean) {
        mEvent = event
        if (mEvent != null && context != null) {
            val prefs = requireContext().getSharedPreferences(PREFS_VOTE_EVENT, Context.MODE_PRIVATE)
            // The preference key is the event id as a string. An id never voted on returns
            // NOT_VOTED_YET.
            mVote = prefs.getInt(mEvent!!.id.toString(), NOT_VOTED_YET)
        }

        if (refresh) {
            display()
        }
    }

    /**
     * True while voting is open: the match has not started, or it is running and either period is
     * non-null with period_2 being FIRST_HALF_TIME, or period_2 is HALF_TIME. A null event, a
     * finished match or any other running period gives false.
     */
    private val isShowingVoteOK: Boolean
        get() {
            if (mEvent == null) return false
            return mEvent!!.state == Event.State.INCOMMING
                    || (mEvent!!.state == Event.State.RUNNING
                    && ((mEvent!!.period != null
                    && mEvent!!.period_2 === Event.Period.FIRST_HALF_TIME)
                    || mEvent!!.period_2 === Event.Period.HALF_TIME))
        }

    /**
     * Redraws the tab in a fixed order: vote handlers, vote results, odds, then the tip detail.
     * showTipDetail starts a new network request on every call, so each vote or refresh reloads
     * the tip. The shimmer placeholder is hidden afterwards.
     */
    private fun display() {
        showVotes()
        showBets()
        showOdds()
        showTipDetail()
        if (mShimmerLayout != null) {
            mShimmerLayout!!.visibility = View.GONE
        }
    }

    /**
     * Public entry point that asks the social network card to redraw itself, when it exists.
     */
    fun updateViewSocialNetwork() {
        if (mSocialNetwork != null) {
            mSocialNetwork!!.update()
        }
    }

    /**
     * Fills the prono views from the odds types flagged isOurTip. The first flagged type goes into
     * mProno1TV and the second into mProno2TV, while later ones are counted but not shown. WIN
     * appears for exactly one non-draw tip, and OR appears for two or more. Example: flags on "1"
     * and "N" give nbType 2, so OR is shown. A single flag on "N" sets nbMatchNull to 1, so
     * neither label is shown. No flag at all hides the container.
     */
    private fun showProno() {
        if (isAdded && mEvent != null && mPronoContainerV != null) {
            if (mEvent!!.oddsCategory != null) {
                mPronoContainerV!!.visibility = View.VISIBLE
                if (mProno1TV != null) {
                    mProno1TV!!.visibility = View.GONE
                }
                if (mProno2TV != null) {
                    mProno2TV!!.visibility = View.GONE
                }
                // nbType counts flagged tips. nbMatchNull becomes 1 once a draw ("N") tip has been
                // placed in a view.
                var nbType = 0
                var nbMatchNull = 0
                for (type in mEvent!!.oddsCategory!!.oddsTypeList!!) {
                    if (type.isOurTip != null && type.isOurTip == true) {
                        var view: TextView? = null
                        // Only the first two flagged tips get a view; with a third or later tip,
                        // view stays null.
                        when (nbType) {
                            0 -> view = mProno1TV
                            1 -> view = mProno2TV
                        }
                        if (view != null) {
                            view.visibility = View.VISIBLE
                            if (type.type != null) {
                                when (type.type) {
                                    "1" -> view.text = mEvent!!.homeTeam?.name
                                    "N" -> {
                                        view.text =
                                            getString(R.string.EVENT_DETAIL_PRONO_MATCH_NUL)
                                        nbMatchNull = 1
                                    }
                                    "2" -> view.text = mEvent!!.awayTeam?.name
                                }
                            }
                        }
                        nbType++
                    }
                }

                // Both labels are reset before one is chosen, because a previous call may have
                // made either visible.
                mPronoORV!!.visibility = View.GONE
                mPronoWinV!!.visibility = View.GONE
                if (nbType == 1 && nbMatchNull == 0) {
                    mPronoWinV!!.visibility = View.VISIBLE
                } else if (nbType > 1) {
                    mPronoORV!!.visibility = View.VISIBLE
                }

                if (nbType == 0) {
                    mPronoContainerV!!.visibility = View.GONE
                }
            } else {
                mPronoContainerV!!.visibility = View.GONE
            }
        }
    }


    /**
     * Attaches the same flow to all three vote buttons: track "match-bet", record the vote,
     * redraw. Once a vote is stored, setVote returns early, so later taps only redraw.
     */
    private fun votes() {
        if (mVote1V != null) {
            mVote1V!!.setOnClickListener {
                TrackerManager.track(context, "match-bet")
                setVote(VOTE_1)
                display()
            }
        }
        if (mVoteXV != null) {
            mVoteXV!!.setOnClickListener {
                TrackerManager.track(context, "match-bet")
                setVote(VOTE_X)
                display()
            }
        }
        if (mVote2V != null) {
            mVote2V!!.setOnClickListener {
                TrackerManager.track(context, "match-bet")
                setVote(VOTE_2)
                display()
            }
        }
    }

    /**
     * Vote handlers are attached only when the user has not voted and isShowingVoteOK allows it.
     * Otherwise the buttons get no listener from this code.
     */
    private fun showVotes() {
        if (mEvent != null && mVote == NOT_VOTED_YET) {
            if (isShowingVoteOK) {
                // voting is only allowed before the second half
                votes()
            }
        }
    }

    /**
     * Sums nbUserTips across all odds types of oddsCategory, counting a null as 0. It returns 0
     * without oddsCategory. mEvent must be non-null.
     */
    private fun totalBetNumber(): Int {
        var total = 0
        if (mEvent!!.oddsCategory != null) {
            for (type in mEvent!!.oddsCategory!!.oddsTypeList!!) {
                var nb = type.nbUserTips
                if (nb == null) {
                    nb = 0
                }
                total += nb
            }
        }
        return total
    }

    /**
     * Chooses what the vote-result area shows. After a vote the results are always drawn. Without
     * a vote and with voting closed, results are drawn when there is at least one bet, and the bet
     * container is hidden when there are none. Without a vote and with voting open, nothing
     * changes here.
     */
    private fun showBets() {
        if (mEvent == null || mTitle == null || context == null) return
        if (mVote == NOT_VOTED_YET) {
            if (isShowingVoteOK.not() && totalBetNumber() > 0) {
                resultBets()
            } else if (isShowingVoteOK.not() && totalBetNumber() == 0) {
                // hide total bet if no bet yet on user votes's
                mBetContainer!!.visibility = View.GONE
            }
        } else {
            resultBets()
        }
    }

    /**
     * Draws the vote results from oddsCategory. It sums all counts, keeps the counts for 1 and X,
     * and fills the bet button for the voted outcome in single-bookmaker mode. It then sets the
     * title from the total and animates three percentage circles. The share for 2 is the
     * remainder, so the three percentages always add up to 100.
     */
    private fun resultBets() {
        var sum = 0
        var sumBet1 = 0
        var sumBetX = 0
        if (mEvent != null && mEvent!!.oddsCategory != null) {
            for (type in mEvent!!.oddsCategory!!.oddsTypeList!!) {
                var nb = type.nbUserTips
                if (nb == null) {
                    nb = 0
                }
                sum += nb
                // getVoteByType maps "1", "N" and "2" to votes, and anything else to
                // NOT_VOTED_YET. type.type must be non-null here.
                val vote = getVoteByType(type.type!!)
                when (vote) {
                    // The count for VOTE_2 is not kept; its share is computed later as 100 minus
                    // the other two.
                    VOTE_1 -> sumBet1 = nb
                    VOTE_X -> sumBetX = nb
                }
                // The bet button is filled only for the odds type matching the stored vote, and
                // only when Parameters turns off multi-bookmaker mode.
                if (vote == mVote && !Parameters.instance.isMoreBookmakersInMatch) {
                    val bookmakers = type.oddsBookmakerList
                    if (bookmakers != null && !bookmakers.isEmpty() && mBookmaker != null && !mBookmaker!!.isBonusHidden) {
                        // Only the first bookmaker odd of the voted outcome feeds the button.
                        val bookmaker = bookmakers[0]
                        if (bookmaker != null && bookmaker.value != null && bookmaker.bookmaker != null) {
                            mBetButtonTV!!.visibility = View.VISIBLE
                            mBetButtonOddValueTV!!.visibility = View.VISIBLE
                            // The same AlphaAnimation instance fades in both the button and its
                            // odd label over 1000 ms. The flag keeps later redraws from repeating
                            // it.
                            if (!hasPlayingAnimation) {
                                val myFadeInAnimation: Animation = AlphaAnimation(0f, 1f)
                                myFadeInAnimation.duration = 1000
                                mBetButtonTV!!.startAnimation(myFadeInAnimation)
                                mBetButtonOddValueTV!!.startAnimation(myFadeInAnimation)
                                hasPlayingAnimation = true
                            }
                            changeColorOfBtn(mBetButtonTV)
                            try {
                                // The text shows the potential return on a stake of 10. The payout
                                // is 10 × odd rounded to two decimals, and a trailing ".0" or
                                // trailing zeros are stripped. Example: odd 1.85 gives round(1850)
                                // / 100.0 = 18.5, shown as "18.5". Odd 2.0 gives 20.0, shown as
                                // "20".
                                mBetButtonTV!!.text = getString(
                                    R.string.EVENT_DETAIL_PRONO_BET_FOR_WIN,
                                    10,
                                    Currency.getInstance(Locale.getDefault()).symbol,
                                    (Math.round(10 * bookmaker.value!! * 100) / 100.0f).toString()
                                        .replace("\\.?0*$".toRegex(), "")
                                )
                            } catch (ex: IllegalArgumentException) {
                                // Currency.getInstance(Locale) throws IllegalArgumentException
                                // when the default locale's country has no ISO currency. The text
                                // is then built with "€", and the exception is sent to
                                // Crashlytics.
                                mBetButtonTV!!.text = getString(
                                    R.string.EVENT_DETAIL_PRONO_BET_FOR_WIN,
                                    10,
                                    "€",
                                    (Math.round(10 * bookmaker.value!! * 100) / 100.0f).toString()
                                        .replace("\\.?0*$".toRegex(), "")
                                )
                                FirebaseCrashlytics
                                    .getInstance()
                                    .recordException(ex)
                            }
                            // The tap looks the bookmaker up by id and opens its url in a browser
                            // intent. Nothing happens when the id is not found.
                            mBetButtonTV!!.setOnClickListener { v: View? ->
                                if (bookmaker.bookmaker != null && Parameters.instance.getBookmakerById(bookmaker.bookmaker!!) != null) {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = Uri.parse(
                                        Parameters.instance.getBookmakerById(bookmaker.bookmaker!!)!!.url
                                    )
                                    startActivity(intent)
                                }
                            }
                            // The label next to the button shows the raw odd and the bookmaker
                            // name, formatted by EVENT_DETAIL_PRONO_ODD_VALUE.
                            if (Parameters.instance.getBookmakerById(bookmaker.bookmaker!!) != null) {
                                mBetButtonOddValueTV!!.text = getString(
                                    R.string.EVENT_DETAIL_PRONO_ODD_VALUE,
                                    bookmaker.value,
                                    Parameters
                                        .instance
                                        .getBookmakerById(bookmaker.bookmaker!!)!!.name
                                )
                            }
                        }
                    }
                }
            }
        }
        // The title depends on the total and on whether the user voted. A sum of 0 or 1 gives the
        // first-bet text. A sum of 2 gives the total-bet text after a vote, or the no-vote text
        // with 2. A larger sum gives the plural text with sum − 1 after a vote (for example 5
        // becomes 4), or the no-vote text with the full sum.
        if (sum <= 1) {
            mTitle!!.text = getString(R.string.EVENT_DETAIL_PRONO_FIRST_BET)
        } else if (sum == 2) {
            if (mVote != NOT_VOTED_YET) {
                mTitle!!.text = getString(R.string.EVENT_DETAIL_PRONO_TOTAL_BET)
            } else {
                mTitle!!.text = getString(R.string.AFTER_HT_TIP_NO_VOTE, sum)
            }
        } else {
            if (mVote != NOT_VOTED_YET) {
                mTitle!!.text = getString(R.string.EVENT_DETAIL_PRONO_TOTAL_BETS, sum - 1)
            } else {
                mTitle!!.text = getString(R.string.AFTER_HT_TIP_NO_VOTE, sum)
            }
        }

        // display bet1
        val valueVote1 = Math.round(sumBet1 * 100f / sum)
        // valueVote1 is round(sumBet1 × 100 / sum). Example: counts 3 (1), 1 (X) and 2 (2) give a
        // sum of 6, then 50, round(16.67) = 17, and 100 − 50 − 17 = 33. When sum is 0, the float
        // division gives NaN, Math.round returns 0, and the 2 column gets 100.
        mVote1Value!!.setParameters(
            3.75f,
            2.25f,
            2.25f,
            57.75f,
            57.75f,
            Color.rgb(0, 178, 50)
        )
        // The sweep angle is the percentage of 360 degrees, cut to an int: 50 % gives 180 and 17 %
        // gives 61.
        val finalAngle1 = (valueVote1 * 360f / 100).toInt()
        val vote1Value = mVote1Value!!
        val anim1 = CircleAngleAnimation(vote1Value, finalAngle1)
        anim1.duration = 1000
        mVote1Value!!.startAnimation(anim1)
        // The containers lose their background. A vote view keeps its highlighted styling only
        // when it matches the stored vote; the others get no background and colorText.
        mVote1ContainerV!!.background = null
        if (context != null && mVote != VOTE_1) {
            mVote1V!!.background = null
            mVote1V!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorText))
        }
        mBet1ValueTV!!.text = String.format(
            getString(R.string.EVENT_DETAIL_PRONO_PERCENT),
            valueVote1
        )

        // display betX
        val valueVoteX = Math.round(sumBetX * 100f / sum)
        // The same circle geometry and green colour are used for the X column. Its percentage is
        // computed from sumBetX like the 1 column.
        mVoteXValue!!.setParameters(
            3.75f,
            2.25f,
            2.25f,
            57.75f,
            57.75f,
            Color.rgb(0, 178, 50)
        )
        val finalAngleX = (valueVoteX * 360f / 100).toInt()
        val anim2 = CircleAngleAnimation(mVoteXValue!!, finalAngleX)
        anim2.duration = 1000
        mVoteXValue!!.startAnimation(anim2)
        mVoteXContainerV!!.background = null
        if (context != null && mVote != VOTE_X) {
            mVoteXV!!.background = null
            mVoteXV!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorText))
        }
        mBetXValueTV!!.text = String.format(
            getString(R.string.EVENT_DETAIL_PRONO_PERCENT),
            valueVoteX
        )

        // display bet2
        val valueVote2 = 100 - valueVote1 - valueVoteX
        // The 2 column takes the remainder of 100, so rounding differences in the other two
        // columns end up here.
        mVote2Value!!.setParameters(
            3.75f,
            2.25f,
            2.25f,
            57.75f,
            57.75f,
            Color.rgb(0, 178, 50)
        )
        val finalAngle2 = (valueVote2 * 360f / 100).toInt()
        val anim3 = CircleAngleAnimation(mVote2Value!!, finalAngle2)
        anim3.duration = 1000
        mVote2Value!!.startAnimation(anim3)
        mVote2ContainerV!!.background = null
        // Unlike the two blocks above, this one has no context check, and requireContext() throws
        // if the fragment is detached.
        if (mVote != VOTE_2) {
            mVote2V!!.background = null
            mVote2V!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorText))
        }
        mBet2ValueTV!!.text = String.format(
            getString(R.string.EVENT_DETAIL_PRONO_PERCENT),
            valueVote2
        )
    }


    /**
     * Takes the first bookmaker odd for each of 1, X and 2 from oddsCategory. What goes into
     * mOddContainerV depends on whether all three exist and on the Parameters flags: a list of
     * bookmakers, a comparison of up to three bookmakers, a single-bookmaker odds view, or nothing
     * with the container hidden.
     */
    private fun showOdds() {
        var vote1: OddsBookmaker? = null
        var vote2: OddsBookmaker? = null
        var voteX: OddsBookmaker? = null
        if (mEvent != null && mEvent!!.oddsCategory != null && mEvent!!.oddsCategory!!.oddsTypeList != null) {
            for (type in mEvent!!.oddsCategory!!.oddsTypeList!!) {
                if (type.oddsBookmakerList != null && type.oddsBookmakerList!!.isNotEmpty()) {
                    when (getVoteByType(type.type!!)) {
                        VOTE_1 -> vote1 = type.oddsBookmakerList!![0]
                        VOTE_X -> voteX = type.oddsBookmakerList!![0]
                        VOTE_2 -> vote2 = type.oddsBookmakerList!![0]
                    }
                }
            }
        }
        // Missing odds for any outcome: with ads on, multi-bookmaker mode on and more than one
        // bookmaker configured, the bookmaker list is shown; otherwise the odds container is
        // hidden.
        if (vote1 == null || voteX == null || vote2 == null) {
            if (Parameters.instance.isShowAd && Parameters.instance.isMoreBookmakersInMatch && Parameters.instance.bookmakersList!!.size > 1) {
                val eventBookmakers = EventBookmakers(activity)
                eventBookmakers.display(Parameters.instance.bookmakersList!!)
                mOddContainerV!!.removeAllViews()
                mOddContainerV!!.addView(eventBookmakers)
            } else if (mOddContainerV != null) {
                mOddContainerV!!.visibility = View.GONE
            }
        } else if (mOddContainerV != null) {
            // The tracking key carries the country code from ServiceConfig and is sent once per
            // fragment instance.
            if (!hasTrackingOdds) {
                TrackerManager.track(context, "view-cta-odds_" + ServiceConfig.countryCode)
                hasTrackingOdds = true
            }
            mOddContainerV!!.visibility = View.VISIBLE
            // The bonus banner is hidden whenever odds are shown. onSuccess shows it only while
            // the odds container is empty.
            mBonusContainer!!.visibility = View.GONE
            if (activity != null) {
                // Multi-bookmaker mode reads odds from oddsCategoryList[0].subCategoryList[0],
                // where the draw type is "X". The oddsCategory read above names it "N" instead. A
                // wrapper is built for each of at most the first three configured bookmakers.
                if (Parameters.instance.isMoreBookmakersInMatch) {
                    val bookmakersListWithOdds = ArrayList<BookmakerWithOdds>()
                    if (Parameters.instance.bookmakersList != null) {
                        // at most the first three bookmakers
                        for (i in 0 until minOf(3, Parameters.instance.bookmakersList!!.size)) {
                            if (Parameters.instance.bookmakersList!![i] != null) {
                                bookmakersListWithOdds.add(
                                    BookmakerWithOdds(Parameters.instance.bookmakersList!![i])
                                )
                            }
                        }
                    }
                    for (bookmakerWithOdds in bookmakersListWithOdds) {
                        if (mEvent!!.oddsCategoryList != null && mEvent!!.oddsCategoryList!!.isNotEmpty() && mEvent!!.oddsCategoryList!![0].subCategoryList != null && mEvent!!.oddsCategoryList!![0].subCategoryList!!.isNotEmpty() && mEvent!!.oddsCategoryList!![0].subCategoryList!![0].oddsTypeList != null) {
                            for (type in mEvent!!.oddsCategoryList!![0].subCategoryList!![0].oddsTypeList!!) {
                                if (type.oddsBookmakerList != null) {
                                    when (type.type) {
                                        "1" -> for (bookmaker in type.oddsBookmakerList!!) {
                                            // Odds are matched to a wrapper by comparing the
                                            // wrapper's bookmaker id with the odd's bookmaker
                                            // field. When several odds match, the last one wins.
                                            if (bookmakerWithOdds.bookmaker!!.id == bookmaker.bookmaker) {
                                                bookmakerWithOdds.odd1 = bookmaker.value!!
                                            }
                                        }
                                        "X" -> for (bookmaker in type.oddsBookmakerList!!) {
                                            if (bookmakerWithOdds.bookmaker!!.id == bookmaker.bookmaker) {
                                                bookmakerWithOdds.oddX = bookmaker.value!!
                                            }
                                        }
                                        "2" -> for (bookmaker in type.oddsBookmakerList!!) {
                                            if (bookmakerWithOdds.bookmaker!!.id == bookmaker.bookmaker) {
                                                bookmakerWithOdds.odd2 = bookmaker.value!!
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A bookmaker is kept only when its 1, X and 2 odds are all non-zero.
                    val bookmakersWithOddsOK = ArrayList<BookmakerWithOdds>()
                    for (oddBookmakerWithOdds in bookmakersListWithOdds) {
                        if (oddBookmakerWithOdds.odd1 != 0f && oddBookmakerWithOdds.oddX != 0f && oddBookmakerWithOdds.odd2 != 0f) {
                            bookmakersWithOddsOK.add(oddBookmakerWithOdds)
                        }
                    }
                    // At most three wrappers are built, so this comparison view appears only when
                    // all three bookmakers have complete odds. With fewer, the plain bookmaker
                    // list is used when more than one bookmaker is configured.
                    if (bookmakersWithOddsOK.size > 2) {
                        val eventOddsBookmakers = EventOddsBookmakers(activity)
                        eventOddsBookmakers.setBookmaker(
                            bookmakersWithOddsOK[0],
                            EventOddsBookmakers.BookmakerId.BOOKMAKER1
                        )
                        eventOddsBookmakers.setBookmaker(
                            bookmakersWithOddsOK[1],
                            EventOddsBookmakers.BookmakerId.BOOKMAKER2
                        )
                        if (bookmakersWithOddsOK.size >= 3) {
                            eventOddsBookmakers.setBookmaker(
                                bookmakersWithOddsOK[2],
                                EventOddsBookmakers.BookmakerId.BOOKMAKER3
                            )
                        }
                        // compareOdds() is called after all slots are filled.
                        eventOddsBookmakers.compareOdds()
                        mOddContainerV!!.removeAllViews()
                        mOddContainerV!!.addView(eventOddsBookmakers)
                    } else if (Parameters.instance.bookmakersList!!.size > 1) {
                        val eventBookmakers = EventBookmakers(activity)
                        eventBookmakers.display(Parameters.instance.bookmakersList!!)
                        mOddContainerV!!.removeAllViews()
                        mOddContainerV!!.addView(eventBookmakers)
                    }
                } else {
                    // Single-bookmaker mode shows the three first odds next to mBookmaker. Any
                    // previous child view is removed first.
                    val stats =
                        EventStatOdds(activity, mBookmaker, vote1, voteX, vote2)
                    mOddContainerV!!.removeAllViews()
                    mOddContainerV!!.addView(stats)
                }
            }
        }
    }

    /**
     * Fills and shows the bonus banner for a bookmaker with a bonusAmount, and hides it for a null
     * bookmaker or a null amount. It sets the legal text and its link, the optional bonus code and
     * the wrapper height, the logo, the bonus text, the colours, and a click that opens the
     * bookmaker url.
     */
    private fun showBonus(bookmaker: Bookmaker?) {
        if (bookmaker == null) {
            mBonusContainer!!.visibility = View.GONE
        } else {
            if (bookmaker.bonusAmount == null) {
                mBonusContainer!!.visibility = View.GONE
            } else {
                // A null legal message becomes "", so the legal view is cleared rather than
                // keeping old text.
                var gamblingText = Parameters.instance.legalMessage
                if (gamblingText == null) gamblingText = ""
                mLegalText!!.text = if (!Strings.isNullOrEmpty(gamblingText)) gamblingText else ""
                // The legal link opens in a browser only when it is non-empty and a context is
                // attached.
                mLegalText!!.setOnClickListener { v: View? ->
                    var gamblingLink = Parameters.instance.legalLink
                    if (gamblingLink == null) gamblingLink = ""
                    if (context != null && !Strings.isNullOrEmpty(gamblingLink)) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(gamblingLink)
                        requireContext().startActivity(intent)
                    }
                }

                // An empty call-to-action text is replaced with the default string and written
                // back onto the bookmaker object, so later calls see it as set.
                if (Strings.isNullOrEmpty(bookmaker.mobileCtaBonus)) {
                    bookmaker.mobileCtaBonus = getString(R.string.CTA_MATCH_BONUS)
                }

                // Without a bonus code, the code view is hidden and the logo/text wrapper gets
                // 40dp of height. With a code, it gets 50dp and the code line. applyDimension
                // converts dp to pixels: 40dp at density 2.0 is 80px.
                if (Strings.isNullOrEmpty(bookmaker.bonusCode)) {
                    mBonusCode!!.visibility = View.GONE
                    val layoutParams = mBonusTextLogoWrapper!!.layoutParams
                    layoutParams.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        40f,
                        resources.displayMetrics
                    ).toInt()
                    layoutParams.width = MATCH_PARENT
                    mBonusTextLogoWrapper!!.layoutParams = layoutParams
                }  // with a code
                else {
                    mBonusCode!!.visibility = View.VISIBLE

                    // add dynamically
                    val layoutParams = mBonusTextLogoWrapper!!.layoutParams
                    layoutParams.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        50f,
                        resources.displayMetrics
                    ).toInt()
                    layoutParams.width = MATCH_PARENT
                    mBonusTextLogoWrapper!!.layoutParams = layoutParams

                    // set the code to be used in the text
                    mBonusCode!!.text =
                        getString(
                            R.string.CTA_MATCH_BONUS_WITH_CODE
                        ) + " " + bookmaker.bonusCode
                }
                // Tracked once per fragment instance, and only when the banner is actually filled.
                if (!hasTrackingBonus) {
                    TrackerManager.track(context, "view-cta-bonus_" + ServiceConfig.countryCode)
                    hasTrackingBonus = true
                }
                mBonusContainer!!.visibility = View.VISIBLE
                if (bookmaker.imageURL != null) {
                    mBonusImage!!.visibility = View.VISIBLE
                    // The logo is loaded asynchronously by Picasso from the URL built by
                    // ImageHelper.
                    Picasso
                        .get().load(
                            ImageHelper.getBookmakerImageURL(
                                bookmaker.imageURL
                            )
                        )
                        .into(mBonusImage)
                } else {
                    mBonusImage!!.visibility = View.GONE
                }
                // Because of precedence, the bonus label is appended only when devise is set. For
                // example, 100 with "$" gives "100$ " followed by the label, while an empty devise
                // gives just "100€".
                mBonusText!!.text = bookmaker.bonusAmount.toString() + if (Strings.isNullOrEmpty(bookmaker.devise)) "€" else bookmaker.devise + " " + getString(
                    R.string.EVENT_DETAIL_STAT_BOOKMAKER_BONUS
                )
                mBonusBanner!!.text = bookmaker.mobileCtaBonus
                if (context != null) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse. Empty values fall back to the theme colours instead.
                    mBonusBanner!!.setTextColor(
                        if (Strings.isNullOrEmpty(bookmaker.textColor)) ContextCompat.getColor(
                            requireContext(), R.color.colorBackground
                        ) else Color.parseColor(bookmaker.textColor)
                    )
                    mBonusBanner!!.setBackgroundColor(
                        if (Strings.isNullOrEmpty(bookmaker.logoColor)) ContextCompat.getColor(
                            requireContext(), R.color.colorPrimary
                        ) else Color.parseColor(bookmaker.logoColor)
                    )
                }
                // The banner click tracks "bookmaker-banner" and opens bookmaker.url in a browser
                // intent.
                mBonusContainer!!.setOnClickListener {
                    TrackerManager.track(context, "bookmaker-banner")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(bookmaker.url)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Colours the bet button from mBookmaker. A null bookmaker or a null textColor gives the theme
     * defaults for both text and background. An empty textColor or logoColor falls back to the
     * default for that one colour. It does nothing without a context.
     */
    private fun changeColorOfBtn(tv: TextView?) {
        if (context != null) {
            if (mBookmaker != null && mBookmaker!!.textColor != null) {
                tv!!.setTextColor(
                    if (Strings.isNullOrEmpty(mBookmaker!!.textColor)) ContextCompat.getColor(
                        requireContext(), R.color.colorBackground
                    ) else Color.parseColor(mBookmaker!!.textColor)
                )
                tv.setBackgroundColor(
                    if (Strings.isNullOrEmpty(mBookmaker!!.logoColor)) ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPrimary
                    ) else Color.parseColor(
                        mBookmaker!!.logoColor
                    )
                )
            } else {
                tv!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBackground))
                tv.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPrimary
                    )
                )
            }
        }
    }

    /**
     * Records a vote once per match. It returns early when there is no event or when a vote
     * already exists. It saves the vote to preferences, adds 1 to the matching local nbUserTips so
     * the redraw includes it, then sends the poll request. The local count is not rolled back if
     * the request fails.
     */
    private fun setVote(vote: Int) {
        if (mEvent == null || mVote != NOT_VOTED_YET) {
            return
        }
        mVote = vote
        if (context != null) {
            val prefs = requireContext().getSharedPreferences(PREFS_VOTE_EVENT, Context.MODE_PRIVATE)
            prefs.edit().putInt(mEvent!!.id.toString(), vote).apply()
        }
        // The vote is mapped to its odds type ("1", "N" or "2") to find the count to increase. A
        // null count starts at 1.
        var typeVoted: String? = getTypeByVote(vote)
        if (mEvent!!.oddsCategory != null && mEvent!!.oddsCategory!!.oddsTypeList != null) {
            for (type in mEvent!!.oddsCategory!!.oddsTypeList!!) {
                if (type.type == typeVoted) {
                    val nb = type.nbUserTips
                    type.nbUserTips = if (nb == null) 1 else nb + 1
                }
            }
        }
        // The draw is stored as "N" in the odds data but sent to the server as "X".
        if (typeVoted != null && typeVoted == "N") {
            typeVoted = "X"
        }
        // The request url is the base URL plus the poll query with the match id and the vote
        // letter.
        val url =
            ServiceConfig.baseURL + "PollBettingTips&MatchID=" + mEvent!!.id + "&Vote=" + typeVoted
        Log.d("ZALVOTIX", "url : $url")
        // A Volley GET whose success callback shows a "vote registered" toast only when a context
        // is still attached. Errors are only logged.
        val request: Request<*> = StringRequest(
            url,
            { response ->
                if (context != null) {
                    Toast.makeText(
                        context, requireContext()
                            .resources.getString(R.string.VOTE_REGISTERED), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        ) { error -> Log.e("ZALVOTIX", "", error) }
        // The request is queued on the application's shared request queue. ApplicationApp.instance
        // must be set.
        ApplicationApp.instance!!.addToRequestQueue(request)
    }

    /**
     * Requests the tip detail for this match with loader id 0 and the favourites token. The result
     * goes to mNewsDetailListener. mEvent and its id must be non-null.
     */
    private fun showTipDetail() {
        // load newsDetail
        NewsDetailLoader.getDataWithMatchId(
            context,
            0,
            mEvent!!.id!!,
            Favoris.getToken(context),
            mNewsDetailListener
        )
    }

    /**
     * Called through EventUpdateListener when the parent pushes a new event. refresh decides
     * whether to redraw right away.
     */
    override fun update(event: Event?, refresh: Boolean) {
        setEvent(event, refresh)
    }

    /**
     * Loads the full event (DataType.ALL) with EVENT_LOADER_ID, and the result comes back in
     * onSuccess. The load happens only while the fragment is added and userVisibleHint is true;
     * otherwise toRefresh stays set. An IllegalStateException from the loader is sent to
     * Crashlytics, and toRefresh is still cleared.
     */
    override fun onRefresh() {
        toRefresh = true
        if (isAdded && userVisibleHint) {
            if (mEvent != null && mEvent!!.id != null) {
                try {
                    EventLoader.getData(
                        context,
                        EVENT_LOADER_ID, mEvent!!.id!!, Event.DataType.ALL, 1,
                        this
                    )
                } catch (e: IllegalStateException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                toRefresh = false
            }
        }
    }

    /**
     * When the tab becomes visible with a refresh pending, the refresh runs now.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser && toRefresh) {
            onRefresh()
        }
    }

    /**
     * EventLoader result: stops the refresh spinner, stores the event and redraws. The bonus
     * banner is shown only with ads on, single-bookmaker mode, no odds view added to the container
     * and the fragment visible.
     */
    override fun onSuccess(id: Int, data: Event) {
        mSwipeRefreshLayout!!.isRefreshing = false

        setEvent(data, true)

        if (Parameters.instance.isShowAd && !Parameters.instance.isMoreBookmakersInMatch && mOddContainerV!!.childCount == 0 && isVisible) {
            //showBonus check if user visibile
            showBonus(mBookmaker)
        }
    }

    /**
     * Stops pull-to-refresh when the scroll view can still scroll up (-1 means upward), or when
     * the parent EventFragment reports that swiping to refresh is not allowed.
     */
    override fun canChildScrollUp(): Boolean {
        return mScrollView!!.canScrollVertically(-1) || mEventFragment != null
                && !mEventFragment!!.canSwipeToRefresh()
    }

    companion object {
        // the fragment initialization parameter
        private const val EVENT_ARGUMENT = "event"
        /**
         * Vote codes stored in preferences: X is 3 and 2 is 2, so the numbers do not follow the
         * 1/X/2 display order.
         */
        private const val NOT_VOTED_YET = 0
        private const val VOTE_1 = 1
        private const val VOTE_X = 3
        private const val VOTE_2 = 2
        private const val TIP_TYPE_1X2 = "1X2"
        private const val PREFS_VOTE_EVENT = "EventsVotes"

        private const val EVENT_LOADER_ID = 1

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param event Event parcelable
         *
         * @return A new instance of fragment EventPronoFragment.
         */
        fun getInstance(event: Event?): EventPronoFragment {
            // Packs the event into the arguments so that onCreate can read it back after the
            // fragment is recreated.
            val fragment = EventPronoFragment()
            val arguments = Bundle()
            arguments.putParcelable(EVENT_ARGUMENT, event)
            fragment.arguments = arguments
            return fragment
        }

        /**
         * "N" means a draw. "X", the draw letter used in oddsCategoryList, and any other string
         * map to NOT_VOTED_YET.
         */
        private fun getVoteByType(type: String): Int {
            return when (type) {
                "1" -> VOTE_1
                "N" -> VOTE_X
                "2" -> VOTE_2
                else -> NOT_VOTED_YET
            }
        }

        /**
         * Inverse of getVoteByType: a draw maps back to "N", and NOT_VOTED_YET or any unknown code
         * gives null.
         */
        private fun getTypeByVote(vote: Int): String? {
            return when (vote) {
                VOTE_1 -> "1"
                VOTE_X -> "N"
                VOTE_2 -> "2"
                else -> null
            }
        }
    }
}
