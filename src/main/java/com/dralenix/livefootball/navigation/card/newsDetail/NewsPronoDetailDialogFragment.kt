/*
 * Shows one betting-tip news item in a dialog. onCreate asks NewsDetailLoader for the item by id,
 * and the answer arrives in onSuccess, which picks a bookmaker and then fills the views bound in
 * onCreateView through display. Scroll callbacks fade the toolbar in and move the header image at
 * half the scroll speed. When a bookmaker is chosen, bindAd builds a list of promotional texts
 * that a Handler runnable cycles through until onDestroyView cancels it. The tip type string picks
 * one of the pronoTipType methods, each of which writes the same sentence into both the header and
 * the footer tip views.
 */
package com.dralenix.livefootball.navigation.card.newsDetail

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.common.base.Strings
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.MainActivity
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.AddapptrAdLoadListener
import com.dralenix.livefootball.components.AddapptrInFeedBanner
import com.dralenix.livefootball.components.CustomBannerView
import com.dralenix.livefootball.components.ScrollDisabledListView
import com.dralenix.livefootball.components.fadingActionBar.ObservableScrollView
import com.dralenix.livefootball.components.fadingActionBar.ObservableScrollViewCallbacks
import com.dralenix.livefootball.components.fadingActionBar.ScrollState
import com.dralenix.livefootball.components.fadingActionBar.ScrollUtils
import com.dralenix.livefootball.managers.AdManager
import com.dralenix.livefootball.managers.Favoris
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.navigation.menu.search.SearchActivity
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.PermissionUtil
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.NewsDetailLoader
import com.dralenix.livefootball.webServices.models.Bookmaker
import com.dralenix.livefootball.webServices.models.NewsDetail
import com.dralenix.livefootball.webServices.models.Parameters
import com.dralenix.livefootball.webServices.models.Team
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.text.contains
import kotlin.text.trimIndent
import kotlin.jvm.JvmStatic

class NewsPronoDetailDialogFragment : DialogFragment(), ObservableScrollViewCallbacks,
    NewsDetailLoader.Listener, NewsDetailTeamAdapter.NewsDetailTeamListener,
    NewsDetailNewsAdapter.NewsDetailNewsListener, AdManager.AdBannerListener {

    /**
     * Read from the arguments in onCreate. If the fragment has no arguments it stays 0, and the
     * loader is still asked for id 0.
     */
    private var mNewsId = 0
    /**
     * Set in onViewCreated from a dimension resource. onScrollChanged divides the scroll offset by
     * it to get the toolbar alpha.
     */
    private var mParallaxImageHeight = 0
    private lateinit var mAwayTeamContainer: View
    private lateinit var mHomeTeamContainer: View
    private lateinit var mNewsListContainer: View
    private lateinit var mShare: View
    private lateinit var mNewsListView: ScrollDisabledListView
    private lateinit var mPronosticTitle: TextView

    /**
     * Receives the in-feed banner layout each time that banner finishes a request, through
     * onAdLoadFirstListener.
     */
    private var mAddSecondContainer: FrameLayout? = null

    /**
     * Created only in onViewCreated, and only when ads are on and nativOrder is non-empty.
     * Otherwise it stays null, and the lifecycle calls that use ?. do nothing.
     */
    private var inFirstFeedBanner: AddapptrInFeedBanner? = null

    private lateinit var mNumberTeamTV: TextView
    private lateinit var mTeamRecyclerView: RecyclerView
    private lateinit var mMatchKeysTitle: TextView
    private lateinit var mConclusionTitle: TextView
    private lateinit var mConclusionTextView: TextView
    private lateinit var mLvHighlight: ScrollDisabledListView
    /**
     * ATTRIBUTE ADDTAPPR
     */
    private lateinit var mBanner: CustomBannerView

    private lateinit var mDateTV: TextView
    /**
     * Match day and time labels, filled from dateMatch by convertLongToDate and
     * convertLongToHours.
     */
    private var mDate: TextView? = null
    private var mHour: TextView? = null
    private lateinit var mAwayTeamLogo: ImageView
    private var mHomeTeamLogo: ImageView? = null
    private var mAwayTeamName: TextView? = null
    private var mHomeTeamName: TextView? = null
    private var mTitle: TextView? = null
    private var mTeaser: TextView? = null
    /**
     * Holds the tip body as plain text, shown under mPronosticTitle.
     */
    private var mContentWV: TextView? = null
    private var mBack: View? = null
    private var mImageView: ImageView? = null
    private var fastAccessContainer: RelativeLayout? = null
    private var mScrollView: ObservableScrollView? = null
    private var mToolbarView: View? = null
    /**
     * Loading overlay. display hides it, and most of display's content only runs while this
     * reference is non-null.
     */
    private var mLoader: View? = null

    /** PROMO */
    private lateinit var mLegatTxt: TextView

    /**
     * Messages rotated in adText. bindAd appends to this list, and adIndex points at the entry on
     * screen.
     */
    private val mAdTexts: MutableList<SpannableStringBuilder> = ArrayList()

    /** [Handler] use to change text when it's animating */
    private var adHandler: Handler? = null

    /** [Runnable] use to change text when it's animating */
    private var adRunnable: Runnable? = null

    /** [Int] use to change text when it's animating */
    private var adIndex: Int = 0
    /**
     * The view that shows the entries of mAdTexts, one at a time, with the fade_up animation.
     */
    private var adText: TextView? = null

    /** AD BONUS */

    private lateinit var mAdWrapper: LinearLayout
    /**
     * Bookmaker logo, loaded by Picasso in bindAd, or hidden when the bookmaker has no imageURL.
     */
    private lateinit var mBonusImage: ImageView
    /**
     * Chosen in onSuccess. It stays null only if Parameters has no bookmaker list or the list is
     * empty, and in that case the whole bonus block is hidden.
     */
    private var mBookmaker: Bookmaker? = null
    /**
     * Bonus container. display shows it only when a bookmaker exists, and bindAd makes it open the
     * bookmaker URL on click.
     */
    private lateinit var mainAdLayout: LinearLayout

    private lateinit var bonusAmountTv: TextView
    private lateinit var bonusOddsTv: TextView
    private lateinit var headerPronoTv: TextView
    private lateinit var footerPronoTv: TextView
    private lateinit var pronoHeaderLayout: LinearLayout
    private lateinit var pronoFooterLayout: LinearLayout
    /**
     * Tip container. bindAd gives it the same bookmaker click action as mainAdLayout.
     */
    private lateinit var layoutProno: RelativeLayout

    /**
     * Picks a frameless style on phones and a framed tablet style otherwise. It starts the data
     * request here, before any view exists, so display must check that the fragment is still added
     * when the result comes back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (resources.getBoolean(R.bool.is_phone)) {
            setStyle(STYLE_NO_FRAME, R.style.AppTheme_News)
        } else {
            setStyle(STYLE_NORMAL, R.style.AppTheme_News_Tablet)
        }
        setHasOptionsMenu(false)

        if (arguments != null) {
            mNewsId = requireArguments().getInt(NEWS_ID_KEY)
        }
        // With no context, no request is made, and the loading overlay is never hidden.
        if (context != null) {
            NewsDetailLoader.getData(
                context,
                LOADER_ID,
                mNewsId,
                Favoris.getToken(context),
                1,
                this
            )
        }
    }

    /**
     * The window is resized before super.onResume so the tablet layout applies when the dialog
     * shows. After that, the in-feed banner is reloaded each time the dialog comes back.
     */
    override fun onResume() {
        // Resize the dialog window on tablets
        updateSize()
        super.onResume()
        inFirstFeedBanner?.reloadBanner()
    }

    /**
     * The in-feed banner ad is removed while paused, and onResume reloads it.
     */
    override fun onPause() {
        inFirstFeedBanner?.removeAd()
        super.onPause()
    }

    /**
     * Releases the in-feed banner. Then, only when both a host activity and a target fragment
     * exist, it reports RESULT_CANCELED to the target with the activity's intent.
     */
    override fun onDestroy() {
        inFirstFeedBanner?.onActivityDestroy()
        super.onDestroy()
        if (activity != null && targetFragment != null) {
            targetFragment?.onActivityResult(
                targetRequestCode,
                Activity.RESULT_CANCELED, requireActivity().intent
            )
        }
    }

    /**
     * Refits the tablet window after a rotation, since the display size changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateSize()
    }

    /**
     * Only for tablets: sizes the window to 70% of the display width and 92% of its height, makes
     * the background transparent and anchors it to the bottom. For example, a 2000x1200 display
     * gives a 1400x1104 window. Phones keep the size their style gives them.
     */
    private fun updateSize() {
        if (!resources.getBoolean(R.bool.is_phone)) {
            // Assumes the dialog and its window already exist, which holds from onResume on while
            // the fragment is shown as a dialog.
            val w: Window = dialog!!.window!!
            val size = Point()
            val factor = 0.7f
            w.windowManager.defaultDisplay.getSize(size)
            w.setLayout((size.x * factor).toInt(), (size.y * 0.92f).toInt())
            w.setBackgroundDrawable(ColorDrawable(0))
            w.setGravity(Gravity.BOTTOM)
        }
    }

    /**
     * Inflates the layout and binds every view reference that the later steps use. The lateinit
     * fields must be set here, because display, bindAd and the click handlers all read them.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView =
            inflater.inflate(R.layout.news_prono_detail_dialog, container, false)
        mImageView = rootView.findViewById(R.id.image)
        mToolbarView = rootView.findViewById(R.id.custom_toolbar)
        mScrollView = rootView.findViewById(R.id.scroll)
        mTitle = rootView.findViewById(R.id.news_detail_title)
        mTeaser = rootView.findViewById(R.id.teaser)
        mBack = rootView.findViewById(R.id.back)
        mHomeTeamContainer = rootView.findViewById(R.id.news_prono_home_team_container)
        mAwayTeamContainer = rootView.findViewById(R.id.news_prono_away_team_container)
        mHomeTeamLogo = rootView.findViewById(R.id.news_prono_home_team_logo)
        mAwayTeamLogo = rootView.findViewById(R.id.news_prono_away_team_logo)
        mDate = rootView.findViewById(R.id.news_prono_date)
        mHour = rootView.findViewById(R.id.news_prono_hour)
        mLoader = rootView.findViewById(R.id.news_ranking_dialog_loading_container)
        mDateTV = rootView.findViewById(R.id.news_detail_dialog_date)
        mContentWV = rootView.findViewById(R.id.content_wv)
        mHomeTeamName = rootView.findViewById(R.id.news_prono_home_team_name)
        mAwayTeamName = rootView.findViewById(R.id.news_prono_away_team_name)
        fastAccessContainer = rootView.findViewById(R.id.fast_access_container)
        mNumberTeamTV = rootView.findViewById(R.id.news_detail_dialog_number_team)
        mTeamRecyclerView = rootView.findViewById(R.id.team_list)
        mNewsListContainer = rootView.findViewById(R.id.news_list_container)
        mNewsListView = rootView.findViewById(R.id.news_list)
        mPronosticTitle = rootView.findViewById(R.id.title_tip)
        mMatchKeysTitle = rootView.findViewById(R.id.title_match_keys)
        mConclusionTitle = rootView.findViewById(R.id.title_conclusion)
        mConclusionTextView = rootView.findViewById(R.id.conclusion_tv)

        mLvHighlight = rootView.findViewById(R.id.lv_highlight)
        mAddSecondContainer = rootView.findViewById(R.id.news_detail_dialog_native_add_second_container)
        mBanner = rootView.findViewById(R.id.banner)

        adText = rootView.findViewById(R.id.result_event_list_ad_cell_text)
        mLegatTxt = rootView.findViewById(R.id.result_event_list_ad_cell_legal_txt)
        mAdWrapper = rootView.findViewById(R.id.bonus_logo_txt_wrapper)
        mBonusImage = rootView.findViewById(R.id.event_detail_stat_bonus_bookmaker_image)
        // A Handler made without arguments uses the current thread's looper, which is the main
        // thread here, so the rotation runnable can touch views. adIndex is reset so a recreated
        // view starts at the first message.
        adHandler = Handler()
        adIndex = 0
        mainAdLayout = rootView.findViewById(R.id.event_detail_bonus1)
        bonusAmountTv = rootView.findViewById(R.id.bonus_amount_text)
        bonusOddsTv = rootView.findViewById(R.id.bonus_odds_text)
        headerPronoTv = rootView.findViewById(R.id.prono_header_tv)
        footerPronoTv = rootView.findViewById(R.id.prono_footer_tv)
        pronoHeaderLayout = rootView.findViewById(R.id.layout_prono_header)
        pronoFooterLayout = rootView.findViewById(R.id.prono_footer_layout)

        layoutProno = rootView.findViewById(R.id.layout_prono)

        mShare = rootView.findViewById(R.id.share)

        return rootView
    }

    /**
     * Sets up the parts that do not depend on the loaded data: the toolbar colour, the scroll
     * callbacks, the choice of banner, the back and share buttons, and the parallax height.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar starts fully transparent (alpha 0), and onScrollChanged brings it up to the
        // primary colour.
        mToolbarView!!.setBackgroundColor(
            ScrollUtils.getColorWithAlpha(
                0f,
                resources.getColor(R.color.colorPrimary)
            )
        )
        mScrollView!!.setScrollViewCallbacks(this)

        // nativOrder picks the ad path. An empty list shows the regular banner through AdManager.
        // A non-empty list, with ads on, creates the in-feed banner. A null list shows neither.
        val nativOrder = Parameters.getInstance().nativOrder
        if (nativOrder != null && nativOrder.isEmpty()) {
            AdManager.getInstance()!!.showBanner(this)
        }
        /**
         * Feed banner
         */
        if (Parameters.getInstance().isShowAd && nativOrder != null && !nativOrder.isEmpty()) {
            inFirstFeedBanner = AddapptrInFeedBanner(onAdLoadFirstListener(), 0, null)
        }

        mBack!!.setOnClickListener { view1 -> dismiss() }
        mShare.setOnClickListener { view1 -> shareNews() }
        // Must be set before the first scroll event, because onScrollChanged divides by it.
        mParallaxImageHeight = resources.getDimensionPixelSize(R.dimen.parallax_image_height)
    }

    /**
     * Builds the callback for the in-feed banner. When a request finishes, the placement layout is
     * moved into mAddSecondContainer and fills it, centred. A null placement layout is skipped.
     */
    private fun onAdLoadFirstListener(): AddapptrAdLoadListener {
        return object : AddapptrAdLoadListener() {
            @Synchronized
            override fun onRequestCompleted(position: Int) {
                val bannerPlacementLayout = inFirstFeedBanner!!.bannerPlacementLayout
                if (bannerPlacementLayout != null) {
                    // A view can have only one parent, and addView throws IllegalStateException
                    // for a view that is still attached. So the old parent is emptied first.
                    if (bannerPlacementLayout.parent != null) {
                        (bannerPlacementLayout.parent as FrameLayout).removeAllViews()
                    }
                    val params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER
                    )
                    mAddSecondContainer!!.addView(bannerPlacementLayout, params)
                }
            }
        }
    }

    /**
     * Alpha is the scroll offset over the parallax height, capped at 1. For example, with a height
     * of 300, scrollY 150 gives 0.5 and scrollY 450 gives 1. The image moves down by half the
     * scroll, using integer division: 151 gives 75.
     */
    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
        val color = resources.getColor(R.color.colorPrimary)

        // Fade the toolbar in while the image scrolls away
        val alpha = Math.min(1f, scrollY.toFloat() / mParallaxImageHeight)
        mToolbarView!!.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, color))
        mImageView!!.translationY = (scrollY/2).toFloat()
    }

    /**
     * Empty. On a load error the loading overlay stays visible.
     */
    override fun onError() {

    }

    /**
     * Chooses the bookmaker before display runs, because display and bindAd read mBookmaker. The
     * loop does not break, so if several bookmakers share the id the last one wins. With no match,
     * the first bookmaker in the list is used.
     */
    override fun onSuccess(id: Int, data: NewsDetail) {
        if (Parameters.getInstance().bookmakersList != null) {
            for (bookmaker in Parameters.getInstance().bookmakersList!!) {
                if (bookmaker.id == data.bookmaker) {
                    mBookmaker = bookmaker
                }
            }
            if (mBookmaker == null && Parameters.getInstance().bookmakersList!!.isNotEmpty()) {
                mBookmaker = Parameters.getInstance().bookmakersList!![0]
            }
        }
        display(data)
    }

    /**
     * Every step runs only while the fragment is added and has a context, because the loader can
     * answer after the dialog has gone. Teaser, dates, teams, team list and related news are
     * filled only when mLoader is non-null. Highlights, conclusion, bonus and tip are filled on
     * every call.
     */
    private fun display(newsDetail: NewsDetail) {
        if (context != null && isAdded) {
            if (mLoader != null) {
                mLoader!!.visibility = View.GONE
                // Writes a static field on NewsDetailDialogFragment that shareNews reads later.
                // The teaser and the item id go into it, and the field holds the text of the most
                // recently displayed item.
                NewsDetailDialogFragment.SHARE_TEXT = """
                    ${newsDetail.teaser}
                    
                    https://www.news-link.example?id=${newsDetail.id}
                    """.trimIndent()
                mShare.visibility = View.VISIBLE

                if (context != null) {
                    // datePublication is in seconds. Multiplying by 1000L makes it milliseconds as
                    // a Long, and the pattern is formatted in the locale of the configured date
                    // language.
                    val languageCode = Parameters.getLanguageCodeForDate(context)
                    val locale = Locale(languageCode)
                    val sdf = SimpleDateFormat("dd/MM/yyyy", locale)
                    mDateTV.text = sdf.format(Date(newsDetail.datePublication * 1000L))
                }

                // The teaser is shown only when it is non-null and differs from the headline. With
                // a null headline only the title is hidden, and the teaser view keeps its layout
                // default.
                if (newsDetail.headline != null) {
                    mTitle!!.text = newsDetail.headline
                    if (newsDetail.teaser != null && newsDetail.teaser != newsDetail.headline) {
                        mTeaser!!.text = newsDetail.teaser
                    } else {
                        mTeaser!!.visibility = View.GONE
                    }
                } else {
                    mTitle!!.visibility = View.GONE
                }

                // The tip section title is shown only when there is a body to go under it.
                if (newsDetail.body != null) {
                    mPronosticTitle.visibility = View.VISIBLE
                    mContentWV!!.text = newsDetail.body
                } else {
                    mPronosticTitle.visibility = View.GONE
                }

                // dateMatch is also in seconds. Day/month and hour:minute are formatted in the
                // device's default time zone.
                mDate!!.text = convertLongToDate(newsDetail.dateMatch * 1000L)
                mHour!!.text = convertLongToHours(newsDetail.dateMatch * 1000L)

                // Only the first event is used. Each team container opens that team through
                // onTeamClick, and a missing logo falls back to icon_team_default.
                if (newsDetail.eventsList != null && newsDetail.eventsList!!.isNotEmpty()) {
                    mHomeTeamContainer.setOnClickListener {
                            view -> onTeamClick(
                        newsDetail.eventsList!![0].homeTeam
                    )
                    }
                    mAwayTeamContainer.setOnClickListener {
                            view -> onTeamClick(
                        newsDetail.eventsList!![0].awayTeam
                    )
                    }
                    mHomeTeamName!!.text = newsDetail.eventsList!![0].homeTeam?.name
                    mAwayTeamName!!.text = newsDetail.eventsList!![0].awayTeam?.name
                    Picasso.get()
                        .load(ImageHelper.getTeamImageURL(newsDetail.eventsList!![0].homeTeam?.imageURL))
                        .error(R.drawable.icon_team_default).into(mHomeTeamLogo)
                    Picasso.get()
                        .load(ImageHelper.getTeamImageURL(newsDetail.eventsList!![0].awayTeam?.imageURL))
                        .error(R.drawable.icon_team_default).into(mAwayTeamLogo)
                }
                // Shows the quick-access team strip as a horizontal list, with the count in
                // brackets. For example, 3 teams gives "(3)".
                if (newsDetail.teamList != null && newsDetail.teamList!!.isNotEmpty()) {
                    fastAccessContainer!!.visibility = View.VISIBLE
                    mNumberTeamTV.text = "(" + newsDetail.teamList!!.size + ")"

                    val adapter = NewsDetailTeamAdapter(this, context)
                    adapter.teamList = newsDetail.teamList
                    val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    mTeamRecyclerView.layoutManager = layoutManager
                    mTeamRecyclerView.adapter = adapter

                }
                // Related news only appears when there is a host activity, because the adapter is
                // built with requireActivity.
                if (activity != null && newsDetail.newsList != null && newsDetail.newsList!!.isNotEmpty()) {
                    mNewsListContainer.visibility = View.VISIBLE

                    mNewsListView.adapter =
                        NewsDetailNewsAdapter(requireActivity(), R.layout.news_detail_news_cell, newsDetail.newsList!!, this)
                }
            }
            // Each highlight string goes into the tvText view of a bullets_list_cell row. Without
            // highlights the section title is hidden.
            if (context != null && newsDetail.highlights != null && newsDetail.highlights!!.isNotEmpty()) {
                mMatchKeysTitle.visibility = View.VISIBLE
                val adapter = ArrayAdapter(requireContext(),
                    R.layout.bullets_list_cell, R.id.tvText,
                    newsDetail.highlights!!
                )
                mLvHighlight.adapter = adapter
            } else {
                mMatchKeysTitle.visibility = View.GONE
            }

            if (newsDetail.conclusion != null) {
                mConclusionTitle.visibility = View.VISIBLE
                mConclusionTextView.text = newsDetail.conclusion
            } else {
                mConclusionTitle.visibility = View.GONE
            }

            // bindAd must run before the odds and bonus labels are set, because it sets up the
            // colours, texts and click actions of the same bonus block.
            if (mBookmaker != null) {
                val bookmaker: Bookmaker = mBookmaker!!
                mainAdLayout.visibility = View.VISIBLE
                bindAd()

                // Set tip odd
                if (newsDetail.tipOdd != null) {
                    bonusOddsTv.visibility = View.VISIBLE
                    // The odd value and the bookmaker name are put into the localized format
                    // string.
                    bonusOddsTv.text = resources.getString(
                        R.string.EVENT_DETAIL_PRONO_ODD_VALUE,
                        newsDetail.tipOdd,
                        bookmaker.name
                    )
                } else {
                    bonusOddsTv.visibility = View.GONE
                }

                // Set bonus
                if (bookmaker.bonusAmount != null) {
                    // The bonus label appears only when an amount exists and the bookmaker does
                    // not hide bonuses.
                    if (!bookmaker.isBonusHidden) {
                        bonusAmountTv.visibility = View.VISIBLE
                        // Amount and currency are joined with no space between them, then a space
                        // and the localized bonus label.
                        bonusAmountTv.text = bookmaker.bonusAmount +
                                bookmaker.devise + " " + resources.getString(R.string.EVENT_DETAIL_STAT_BOOKMAKER_BONUS)
                        if (!Strings.isNullOrEmpty(bookmaker.logoColor)) {
                            // Color.parseColor throws IllegalArgumentException for a malformed
                            // colour string. Only null or empty strings are skipped here.
                            bonusAmountTv.setTextColor(Color.parseColor(bookmaker.logoColor))
                        }
                    } else {
                        bonusAmountTv.visibility = View.GONE
                    }
                } else {
                    bonusAmountTv.visibility = View.GONE
                }

            } else {
                mainAdLayout.visibility = View.GONE
            }

            // A tip type that matches no constant runs no branch, so the header and footer keep
            // their layout text. A null tip type hides both layouts.
            if (newsDetail.tipType != null) {
                when (newsDetail.tipType) {
                    TIP_TYPE_UNDER_OVER -> pronoTipTypeUnderOver(newsDetail)
                    TIP_TYPE_TEAM12_SCORES -> pronoTipTypeTeam12Scores(newsDetail)
                    TIP_TYPE_TEAM2_SCORES -> pronoTipTypeTeam2Scores(newsDetail)
                    TIP_TYPE_DOUBLE -> pronoTipTypeDouble(newsDetail)
                    TIP_TYPE_TEAM_FIRST_GOAL -> pronoTipTypeTeamFirstGoal(newsDetail)
                    TIP_TYPE_RESULT -> pronoTipTypeResult(newsDetail)
                    TIP_TYPE_TEAM_LAST_GOAL -> pronoTipTypeTeamLastGoal(newsDetail)
                    TIP_TYPE_1X2 -> pronoTipType1X2(newsDetail)
                    TIP_TYPE_MTFT -> pronoTipTypeMTFT(newsDetail)
                    TIP_TYPE_WIN_BOTH_HALF -> pronoTipTypeWinBothHalf(newsDetail)
                    TIP_TYPE_TEAM1_SCORES -> pronoTipTypeTeam1Scores(newsDetail)
                    TIP_TYPE_TEAM1_CLEANSHEET -> pronoTipTypeTeam1Cleansheet(newsDetail)
                    TIP_TYPE_TEAM2_CLEANSHEET -> pronoTipTypeTeam2Cleansheet(newsDetail)
                }
            } else {
                pronoFooterLayout.visibility = View.GONE
                pronoHeaderLayout.visibility = View.GONE
            }
        }


    }

    /**
     * If the storage permission is granted, it sends SHARE_TEXT through a chooser. If the
     * "permission_rejected" preference is true and "is_updated" is not, it does nothing. In every
     * other case it asks for WRITE_EXTERNAL_STORAGE with request code 8992.
     */
    private fun shareNews() {
        if (activity != null) {
            run {
                if (PermissionUtil.isPermissionGranted(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    shareIntent.putExtra(Intent.EXTRA_TEXT, NewsDetailDialogFragment.SHARE_TEXT)
                    shareIntent.type = "image/png"
                    requireActivity().startActivity(Intent.createChooser(shareIntent, "send"))
                } else if (PreferenceManager.getDefaultSharedPreferences(
                        requireActivity()
                    ).getBoolean("permission_rejected", false)
                ) {
                    if (!PreferenceManager.getDefaultSharedPreferences(requireActivity())
                            .getBoolean("is_updated", false)
                    ) {
                        // This label returns from the run block only, so the method ends without
                        // asking for the permission.
                        return@run
                    }
                    this.requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        8992
                    )
                } else {
                    this.requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        8992
                    )
                }
            }
        }
    }

    /**
     * tipTypeDetails picks between the full-time and half-time strings. Then tip "1" names the
     * home team, "N" gives the draw string and "2" names the away team. For example, tip "2" with
     * fin_match formats Bet1N2_fulltime with the away team's name. Any other details value, or any
     * other tip, leaves the texts unchanged.
     */
    private fun pronoTipType1X2(newsDetail: NewsDetail) {
        if (newsDetail.eventsList != null && newsDetail.eventsList!!.isNotEmpty()) {
            if (newsDetail.tipTypeDetails == TIP_DETAIL_FIN_MATCH) {
                when (newsDetail.tip) {
                    "1" -> {
                        headerPronoTv.text =
                            String.format(getString(R.string.Bet1N2_fulltime), newsDetail.eventsList!![0].homeTeam?.name)
                        footerPronoTv.text =
                            String.format(getString(R.string.Bet1N2_fulltime), newsDetail.eventsList!![0].homeTeam?.name)
                    }
                    "N" -> {
                        headerPronoTv.text = getString(R.string.Bet1N2_fulltime_draw)
                        footerPronoTv.text = getString(R.string.Bet1N2_fulltime_draw)
                    }
                    "2" -> {
                        headerPronoTv.text =
                            String.format(getString(R.string.Bet1N2_fulltime), newsDetail.eventsList!![0].awayTeam?.name)
                        footerPronoTv.text =
                            String.format(getString(R.string.Bet1N2_fulltime), newsDetail.eventsList!![0].awayTeam?.name)
                    }
                }
            } else if (newsDetail.tipTypeDetails == TIP_DETAIL_MI_TEMPS) {
                when (newsDetail.tip) {
                    "1" -> {
                        headerPronoTv.text =
                            String.format(getString(R.string.Bet1N2_halftime), newsDetail.eventsList!![0].homeTeam?.name)
                        footerPronoTv.text =
                            String.format(getString(R.string.Bet1N2_halftime), newsDetail.eventsList!![0].homeTeam?.name)
                    }
                    "N" -> {
                        headerPronoTv.text = getString(R.string.Bet1N2_halftime_draw)
                        footerPronoTv.text = getString(R.string.Bet1N2_halftime_draw)
                    }
                    "2" -> {
                        headerPronoTv.text =
                            String.format(getString(R.string.Bet1N2_halftime), newsDetail.eventsList!![0].awayTeam?.name)
                        footerPronoTv.text =
                            String.format(getString(R.string.Bet1N2_halftime), newsDetail.eventsList!![0].awayTeam?.name)
                    }
                }
            }
        }
    }

    /**
     * "12" puts both team names in order, home then away. "1N" uses the home name and "N2" the
     * away name. Other tips change nothing.
     */
    private fun pronoTipTypeDouble(newsDetail: NewsDetail) {
        if (newsDetail.eventsList != null && newsDetail.eventsList!!.isNotEmpty()) {
            when (newsDetail.tip) {
                "12" -> {
                    headerPronoTv.text = String.format(
                        getString(R.string.BetDoubleEquipes), newsDetail.eventsList!![0].homeTeam?.name,
                        newsDetail.eventsList!![0].awayTeam?.name
                    )
                    footerPronoTv.text = String.format(
                        getString(R.string.BetDoubleEquipes), newsDetail.eventsList!![0].homeTeam?.name,
                        newsDetail.eventsList!![0].awayTeam?.name
                    )
                }
                "1N" -> {
                    headerPronoTv.text =
                        String.format(getString(R.string.BetDouble), newsDetail.eventsList!![0].homeTeam?.name)
                    footerPronoTv.text =
                        String.format(getString(R.string.BetDouble), newsDetail.eventsList!![0].homeTeam?.name)
                }
                "N2" -> {
                    headerPronoTv.text =
                        String.format(getString(R.string.BetDouble), newsDetail.eventsList!![0].awayTeam?.name)
                    footerPronoTv.text =
                        String.format(getString(R.string.BetDouble), newsDetail.eventsList!![0].awayTeam?.name)
                }
            }
        }
    }

    /**
     * The tip has two characters, and a team letter in each gives one name argument in that order.
     * So "12" formats (home, away) and "21" formats (away, home). A mix of a draw and a team, in
     * either order, uses the single-name string for that team. "NN" reuses the full-time draw
     * string.
     */
    private fun pronoTipTypeMTFT(newsDetail: NewsDetail) {
        if (newsDetail.eventsList != null && newsDetail.eventsList!!.isNotEmpty()) {
            when (newsDetail.tip) {
                "11" -> {
                    headerPronoTv.text =
                        String.format(getString(R.string.BetHFEquipes), newsDetail.eventsList!![0].homeTeam?.name, newsDetail.eventsList!![0].homeTeam?.name)
                    footerPronoTv.text =
                        String.format(getString(R.string.BetHFEquipes), newsDetail.eventsList!![0].homeTeam?.name, newsDetail.eventsList!![0].homeTeam?.name)
                }
                "NN" -> {
                    headerPronoTv.text = getString(R.string.Bet1N2_fulltime_draw)
                    footerPronoTv.text = getString(R.string.Bet1N2_fulltime_draw)
                }
                "22" -> {
                    headerPronoTv.text =
                        String.format(getString(R.string.BetHFEquipes), newsDetail.eventsList!![0].awayTeam?.name, newsDetail.eventsList!![0].awayTeam?.name)
                    footerPronoTv.text =
                        String.format(getString(R.string.BetHFEquipes), newsDetail.eventsList!![0].awayTeam?.name, newsDetail.eventsList!![0].awayTeam?.name)
                }
                "12" -> {
                    headerPronoTv.text =
                        String.format(getString(R.string.BetHFEquipes), newsDetail.eventsList!![0].homeTeam?.name, newsDetail.eventsList!![0].awayTeam?.name)
                    footerPronoTv.text =
                        String.format(getString(R.string.BetHFEquipes), newsDetail.eventsList!![0].homeTeam?.name, newsDetail.eventsList!![0].awayTeam?.name)
                }
                "21" -> {
                    headerPronoTv.text =
                        String.format(getString(R.string.BetHFEquipes), newsDetail.eventsList!![0].awayTeam?.name, newsDetail.eventsList!![0].homeTeam?.name)
                    footerPronoTv.text =
                        String.format(getString(R.string.BetHFEquipes), newsDetail.eventsList!![0].awayTeam?.name, newsDetail.eventsList!![0].homeTeam?.name)
                }
                "N1", "1N" -> {
                    headerPronoTv.text =
                        String.format(getString(R.string.BetHF), newsDetail.eventsList!![0].homeTeam?.name)
                    footerPronoTv.text =
                        String.format(getString(R.string.BetHF), newsDetail.eventsList!![0].homeTeam?.name)
                }
                "N2", "2N" -> {
                    headerPronoTv.text =
                        String.format(getString(R.string.BetHF), newsDetail.eventsList!![0].awayTeam?.name)
                    footerPronoTv.text =
                        String.format(getString(R.string.BetHF), newsDetail.eventsList!![0].awayTeam?.name)
                }
            }
        }
    }

    /**
     * Needs no team names. tipTypeDetails holds the value put into the under or over string, so
     * details "2.5" with tip "U" formats BetUnderOver_under with 2.5. Any tip other than "U" or
     * "O" changes nothing.
     */
    private fun pronoTipTypeUnderOver(newsDetail: NewsDetail) {
        if (newsDetail.tip == "U") {
            headerPronoTv.text =
                String.format(getString(R.string.BetUnderOver_under), newsDetail.tipTypeDetails)
            footerPronoTv.text =
                String.format(getString(R.string.BetUnderOver_under), newsDetail.tipTypeDetails)
        } else if (newsDetail.tip == "O") {
            headerPronoTv.text =
                String.format(getString(R.string.BetUnderOver_over), newsDetail.tipTypeDetails)
            footerPronoTv.text =
                String.format(getString(R.string.BetUnderOver_over), newsDetail.tipTypeDetails)
        }
    }

    /**
     * The tip text is inserted as it stands. tipTypeDetails picks the full-time or half-time
     * string, and any other details value changes nothing.
     */
    private fun pronoTipTypeResult(newsDetail: NewsDetail) {
        if (newsDetail.tipTypeDetails == TIP_DETAIL_FIN_MATCH) {
            headerPronoTv.text =
                String.format(getString(R.string.BetResult_fulltime), newsDetail.tip)
            footerPronoTv.text =
                String.format(getString(R.string.BetResult_fulltime), newsDetail.tip)
        } else if (newsDetail.tipTypeDetails == TIP_DETAIL_MI_TEMPS) {
            headerPronoTv.text =
                String.format(getString(R.string.BetResult_halftime), newsDetail.tip)
            footerPronoTv.text =
                String.format(getString(R.string.BetResult_halftime), newsDetail.tip)
        }
    }

    /**
     * "1" and "2" name the home or away team. "N" reuses BetTeamScore_N_no.
     */
    private fun pronoTipTypeTeamFirstGoal(newsDetail: NewsDetail) {
        if (newsDetail.eventsList != null && newsDetail.eventsList!!.isNotEmpty()) {
            when (newsDetail.tip) {
                "1" -> {
                    headerPronoTv.text =
                        String.format(getString(R.string.BetGoal_first_goal), newsDetail.eventsList!![0].homeTeam?.name)
                    footerPronoTv.text =
                        String.format(getString(R.string.BetGoal_first_goal), newsDetail.eventsList!![0].homeTeam?.name)
                }
                "N" -> {
                    headerPronoTv.text = getString(R.string.BetTeamScore_N_no)
                    footerPronoTv.text = getString(R.string.BetTeamScore_N_no)
                }
                "2" -> {
                    headerPronoTv.text =
                        String.format(getString(R.string.BetGoal_first_goal), newsDetail.eventsList!![0].awayTeam?.name)
                    footerPronoTv.text =
                        String.format(getString(R.string.BetGoal_first_goal), newsDetail.eventsList!![0].awayTeam?.name)
                }
            }
        }
    }

    /**
     * Same mapping as pronoTipTypeTeamFirstGoal, using the last-goal string.
     */
    private fun pronoTipTypeTeamLastGoal(newsDetail: NewsDetail) {
        if (newsDetail.eventsList != null && newsDetail.eventsList!!.isNotEmpty()) {
            when (newsDetail.tip) {
                "1" -> {
                    headerPronoTv.text =
                        String.format(getString(R.string.BetGoal_last_goal), newsDetail.eventsList!![0].homeTeam?.name)
                    footerPronoTv.text =
                        String.format(getString(R.string.BetGoal_last_goal), newsDetail.eventsList!![0].homeTeam?.name)
                }
                "N" -> {
                    headerPronoTv.text = getString(R.string.BetTeamScore_N_no)
                    footerPronoTv.text = getString(R.string.BetTeamScore_N_no)
                }
                "2" -> {
                    headerPronoTv.text =
                        String.format(getString(R.string.BetGoal_last_goal), newsDetail.eventsList!![0].awayTeam?.name)
                    footerPronoTv.text =
                        String.format(getString(R.string.BetGoal_last_goal), newsDetail.eventsList!![0].awayTeam?.name)
                }
            }
        }
    }

    /**
     * The comparisons with "Yes" and "No" are case-sensitive. The home team's name goes into the
     * yes or no string, and any other tip changes nothing.
     */
    private fun pronoTipTypeTeam1Scores(newsDetail: NewsDetail) {
        if (newsDetail.eventsList != null && newsDetail.eventsList!!.isNotEmpty()) {
            if (newsDetail.tip == "Yes") {
                headerPronoTv.text =
                    String.format(getString(R.string.BetTeamScore_yes), newsDetail.eventsList!![0].homeTeam?.name)
                footerPronoTv.text =
                    String.format(getString(R.string.BetTeamScore_yes), newsDetail.eventsList!![0].homeTeam?.name)
            } else if (newsDetail.tip == "No") {
                headerPronoTv.text =
                    String.format(getString(R.string.BetTeamScore_no), newsDetail.eventsList!![0].homeTeam?.name)
                footerPronoTv.text =
                    String.format(getString(R.string.BetTeamScore_no), newsDetail.eventsList!![0].homeTeam?.name)
            }
        }
    }

    /**
     * Same as pronoTipTypeTeam1Scores, but uses the away team.
     */
    private fun pronoTipTypeTeam2Scores(newsDetail: NewsDetail) {
        if (newsDetail.eventsList != null && newsDetail.eventsList!!.isNotEmpty()) {
            if (newsDetail.tip == "Yes") {
                headerPronoTv.text =
                    String.format(getString(R.string.BetTeamScore_yes), newsDetail.eventsList!![0].awayTeam?.name)
                footerPronoTv.text =
                    String.format(getString(R.string.BetTeamScore_yes), newsDetail.eventsList!![0].awayTeam?.name)
            } else if (newsDetail.tip == "No") {
                headerPronoTv.text =
                    String.format(getString(R.string.BetTeamScore_no), newsDetail.eventsList!![0].awayTeam?.name)
                footerPronoTv.text =
                    String.format(getString(R.string.BetTeamScore_no), newsDetail.eventsList!![0].awayTeam?.name)
            }
        }
    }

    /**
     * These strings carry no team name, so unlike the team-specific variants this one does not
     * need eventsList.
     */
    private fun pronoTipTypeTeam12Scores(newsDetail: NewsDetail) {
        if (newsDetail.tip == "Yes") {
            headerPronoTv.text = getString(R.string.BetTeamScore_N_yes)
            footerPronoTv.text = getString(R.string.BetTeamScore_N_yes)
        } else if (newsDetail.tip == "No") {
            headerPronoTv.text = getString(R.string.BetTeamScore_N_no)
            footerPronoTv.text = getString(R.string.BetTeamScore_N_no)
        }
    }

    /**
     * "1" and "2" name the home or away team. "N" reuses the half-time draw string.
     */
    private fun pronoTipTypeWinBothHalf(newsDetail: NewsDetail) {
        if (newsDetail.eventsList != null && newsDetail.eventsList!!.isNotEmpty()) {
            when (newsDetail.tip) {
                "1" -> {
                    headerPronoTv.text =
                        String.format(getString(R.string.BetWinBothHalf), newsDetail.eventsList!![0].homeTeam?.name)
                    footerPronoTv.text =
                        String.format(getString(R.string.BetWinBothHalf), newsDetail.eventsList!![0].homeTeam?.name)
                }
                "N" -> {
                    headerPronoTv.text = getString(R.string.Bet1N2_halftime_draw)
                    footerPronoTv.text = getString(R.string.Bet1N2_halftime_draw)
                }
                "2" -> {
                    headerPronoTv.text =
                        String.format(getString(R.string.BetWinBothHalf), newsDetail.eventsList!![0].awayTeam?.name)
                    footerPronoTv.text =
                        String.format(getString(R.string.BetWinBothHalf), newsDetail.eventsList!![0].awayTeam?.name)
                }
            }
        }
    }

    /**
     * Home-team clean-sheet tip. It handles only "Yes" and "No", case-sensitive.
     */
    private fun pronoTipTypeTeam1Cleansheet(newsDetail: NewsDetail) {
        if (newsDetail.eventsList != null && newsDetail.eventsList!!.isNotEmpty()) {
            if (newsDetail.tip == "Yes") {
                headerPronoTv.text =
                    String.format(getString(R.string.BetCleansheet_yes), newsDetail.eventsList!![0].homeTeam?.name)
                footerPronoTv.text =
                    String.format(getString(R.string.BetCleansheet_yes), newsDetail.eventsList!![0].homeTeam?.name)
            } else if (newsDetail.tip == "No") {
                headerPronoTv.text =
                    String.format(getString(R.string.BetCleansheet_no), newsDetail.eventsList!![0].homeTeam?.name)
                footerPronoTv.text =
                    String.format(getString(R.string.BetCleansheet_no), newsDetail.eventsList!![0].homeTeam?.name)
            }
        }
    }

    /**
     * Away-team clean-sheet tip, with the same "Yes"/"No" rule.
     */
    private fun pronoTipTypeTeam2Cleansheet(newsDetail: NewsDetail) {
        if (newsDetail.eventsList != null && newsDetail.eventsList!!.isNotEmpty()) {
            if (newsDetail.tip == "Yes") {
                headerPronoTv.text =
                    String.format(getString(R.string.BetCleansheet_yes), newsDetail.eventsList!![0].awayTeam?.name)
                footerPronoTv.text =
                    String.format(getString(R.string.BetCleansheet_yes), newsDetail.eventsList!![0].awayTeam?.name)
            } else if (newsDetail.tip == "No") {
                headerPronoTv.text =
                    String.format(getString(R.string.BetCleansheet_no), newsDetail.eventsList!![0].awayTeam?.name)
                footerPronoTv.text =
                    String.format(getString(R.string.BetCleansheet_no), newsDetail.eventsList!![0].awayTeam?.name)
            }
        }
    }

    /**
     * Required by ObservableScrollViewCallbacks. Touch start needs no handling here.
     */
    override fun onDownMotionEvent() {

    }

    /**
     * Required by ObservableScrollViewCallbacks. The fade depends only on the scroll position.
     */
    override fun onUpOrCancelMotionEvent(scrollState: ScrollState) {

    }

    /**
     * Reapplies the toolbar alpha and image offset for the current scroll position. This needs
     * mScrollView to be bound.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        onScrollChanged(mScrollView!!.currentScrollY, false, false)
    }

    /**
     * Only MainActivity and SearchActivity can open a team. Under any other host the click does
     * nothing, and the team may be null.
     */
    override fun onTeamClick(team: Team?) {
        if (activity != null) {
            if (activity is MainActivity) {
                (activity as MainActivity).openTeam(team)
            } else if (activity is SearchActivity) {
                (activity as SearchActivity).openTeam(team)
            }
        }
    }

    /**
     * Tracks the click. A tip opens another instance of this dialog, and plain news opens
     * NewsDetailDialogFragment. Either one is shown only if no fragment with the same tag is
     * already in the manager.
     */
    override fun onNewsClick(newsId: Int, isTip: Boolean) {
        TrackerManager.track(context, "suggested-news-details")
        if (activity != null) {
            val fm = requireActivity().supportFragmentManager
            if (isTip) {
                if (fm.findFragmentByTag(TAG) == null) {
                    newInstance(newsId).show(fm, TAG)
                }
            } else {
                if (fm.findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
                    NewsDetailDialogFragment.newInstance(newsId).show(fm, NewsDetailDialogFragment.TAG)
                }
            }
        }
    }

    /**
     * Gives AdManager the view that hosts the banner, or null once the fragment is no longer
     * added.
     */
    override fun getBannerParent(): View? {
        return if (isAdded) mBanner.addapptrBanner else null
    }

    /**
     * Formats milliseconds as "dd/MM" through a Calendar in the default time zone.
     */
    private fun convertLongToDate(then: Long): String {
        val cal = Calendar.getInstance(Locale.getDefault())
        cal.timeInMillis = then
        return DateFormat.format("dd/MM", cal).toString()
    }

    /**
     * Same conversion as convertLongToDate, with a 24-hour "HH:mm" pattern.
     */
    private fun convertLongToHours(then: Long): String {
        val cal = Calendar.getInstance(Locale.getDefault())
        cal.timeInMillis = then

        return DateFormat.format("HH:mm", cal).toString()
    }

    /**
     * Sets up the bonus block for mBookmaker. It cancels any running rotation, colours and fills
     * the logo area, appends messages to mAdTexts, fills the legal text, starts the rotation and
     * attaches the click actions. Calling it again appends more messages, because the list is not
     * cleared here.
     */
    @SuppressLint("SetTextI18n")
    private fun bindAd() {
        if (context != null) {
            if (adRunnable != null) {
                adHandler!!.removeCallbacks(adRunnable!!)
                adRunnable = null
            }
            adText!!.clearAnimation()

            // return a bookmaker instance
            val bookmaker: Bookmaker? = mBookmaker

            // return logoColor if not empty otherwise colorPrimary
            val color = if (Strings.isNullOrEmpty(bookmaker!!.logoColor)) ContextCompat.getColor(
                requireContext(),
                R.color.colorPrimary
            ) else Color.parseColor(bookmaker.logoColor)

            // change background color
            mAdWrapper.setBackgroundColor(color)
            // The logo is shown only when the bookmaker has an imageURL.
            if (bookmaker.imageURL != null) {
                mBonusImage.visibility = View.VISIBLE
                Picasso.get().load(ImageHelper.getBookmakerImageURL(bookmaker.imageURL))
                    .into(mBonusImage)
            } else {
                mBonusImage.visibility = View.GONE
            }

            // Logo bonus - amount bonus - bonusCode - cta
            // if prefield have bonusAmount
            run {
                // The literal "null" marks a missing value so the contains check below can drop
                // it. A null amount becomes "null" through toString and is dropped too. Amount 100
                // with no currency gives "100€".
                val adTMPodds = SpannableStringBuilder()
                adTMPodds.append(requireContext().getString(R.string.EVENT_DETAIL_ODDS_BONUS) + " ")
                val amountString = if (Strings.isNullOrEmpty(bookmaker.bonusAmount.toString())) "null" else
                    (bookmaker.bonusAmount.toString() + if (Strings.isNullOrEmpty(bookmaker.devise)) "€" else bookmaker.devise)
                val bonusOdds = SpannableString(amountString)
                val colorText = if (Strings.isNullOrEmpty(bookmaker.textColor)) ContextCompat.getColor(
                    requireContext(), R.color.colorText
                ) else Color.parseColor(bookmaker.textColor)
                // The span covers the whole amount, so only the value is coloured, not the label
                // before it.
                bonusOdds.setSpan(
                    ForegroundColorSpan(colorText),
                    0,
                    amountString.length,
                    0
                )
                adTMPodds.append(bonusOdds)
                if (!bonusOdds.contains("null")) {
                    mAdTexts.add(adTMPodds)
                }
            }


            // if prefield have bonusCode
            run {
                // Same "null" marker rule as the amount. Any code whose text contains "null" is
                // left out of the rotation.
                val adTMPcode = SpannableStringBuilder()
                adTMPcode.append(requireContext().getString(R.string.CTA_MATCH_BONUS_WITH_CODE) + " ")
                val stringCode = if (Strings.isNullOrEmpty(bookmaker.bonusCode)) "null" else bookmaker.bonusCode
                val bonusCd = SpannableString(stringCode!!)
                val colorCode = if (Strings.isNullOrEmpty(bookmaker.textColor)) ContextCompat.getColor(
                    requireContext(), R.color.colorText
                ) else Color.parseColor(bookmaker.textColor)
                bonusCd.setSpan(
                    ForegroundColorSpan(colorCode),
                    0,
                    stringCode.length,
                    0
                )
                adTMPcode.append(bonusCd)
                if (!bonusCd.contains("null")) {
                    mAdTexts.add(adTMPcode)
                }
            }


            // if prefield have cta link
            val bonusCtaStr = if (Strings.isNullOrEmpty(bookmaker.mobileCtaBonus)) requireContext().getString(
                R.string.CTA_MATCH_BONUS
            ) else bookmaker.mobileCtaBonus
            val adTMPcta = SpannableStringBuilder(bonusCtaStr!!)
            mAdTexts.add(adTMPcta)

            // set legatTxt
            val mLegatText = Parameters.getInstance().legalMessage
            // An empty or missing legal message shows as an empty text.
            mLegatTxt.text = if (Strings.isNullOrEmpty(mLegatText)) "" else mLegatText

            // add action for legatTxt
            mLegatTxt.setOnClickListener { view: View? ->
                val legalLink = Parameters.getInstance().legalLink
                if (context != null && !Strings.isNullOrEmpty(legalLink)) {
                    val shareIntent = Intent(Intent.ACTION_VIEW)
                    shareIntent.data = Uri.parse(legalLink)
                    requireContext().startActivity(shareIntent)
                }
            }

            // add animation of adText
            val anim: Animation = AnimationUtils.loadAnimation(context, R.anim.fade_up)
            if (mAdTexts.isNotEmpty()) {
                // A hidden bonus shows only the first message, with no rotation.
                if (!bookmaker.isBonusHidden) {
                    adText!!.text = mAdTexts[0]

                    // Create Runnable
                    adRunnable = object : Runnable {
                        override fun run() {
                            try {
                                adIndex += 1
                                if (adIndex >= mAdTexts.size) {
                                    adIndex = 0
                                }
                                anim.reset()
                                adText!!.clearAnimation()
                                adText!!.startAnimation(anim)
                                adText!!.text = mAdTexts[adIndex]
                            } finally {
                                adHandler!!.postDelayed(this, TIME_ANIMATION.toLong())
                            }
                        }
                    }

                    // Start Runnable
                    adHandler!!.postDelayed(adRunnable!!, 1000L)
                } else {
                    adText!!.text = mAdTexts[0]
                }
            }

            // add action to prono detail container
            layoutProno.setOnClickListener { view: View ->
                try {
                    if (view.context != null) {
                        TrackerManager.track(
                            context,
                            "bookmaker-text"
                        )
                        val openUrl = Intent(Intent.ACTION_VIEW)
                        openUrl.data = Uri.parse(mBookmaker!!.url)
                        view.context.startActivity(openUrl)
                    }
                } catch (ex: Exception) {
                    Log.e("LIVEAPP", "", ex)
                    FirebaseCrashlytics.getInstance()
                        .log("url bookmaker : " + mBookmaker!!.url)
                    FirebaseCrashlytics.getInstance().recordException(ex)
                }
            }

            // add action to bonus container
            mainAdLayout.setOnClickListener { view: View ->
                try {
                    if (view.context != null) {
                        TrackerManager.track(
                            context,
                            "bookmaker-text"
                        )
                        val openUrl = Intent(Intent.ACTION_VIEW)
                        openUrl.data = Uri.parse(mBookmaker!!.url)
                        view.context.startActivity(openUrl)
                    }
                } catch (ex: Exception) {
                    Log.e("LIVEAPP", "", ex)
                    FirebaseCrashlytics.getInstance()
                        .log("url bookmaker : " + mBookmaker!!.url)
                    FirebaseCrashlytics.getInstance().recordException(ex)
                }
            }
        }
    }

    /**
     * Stops the rotation so the runnable no longer runs against views that have gone, then clears
     * the text and animation. It does nothing when no rotation was started.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (adHandler != null && adRunnable != null) {
            adHandler!!.removeCallbacks(adRunnable!!)
            adRunnable = null
            adText!!.text = ""
            adText!!.clearAnimation()
        }
    }

    companion object {

        /**
         * Tag used by onNewsClick to find and show tip dialogs.
         */
        const val TAG = "NewsDetailDialogFragment"

        /**
         * Milliseconds between rotated messages in adText.
         */
        private const val TIME_ANIMATION = 5000
        private const val NEWS_ID_KEY = "NEWS_ID_KEY"

        /**
         * Loader id passed to NewsDetailLoader.getData.
         */
        private const val LOADER_ID = 1

        /**
         * Values of NewsDetail.tipType, matched in display to pick a formatter.
         */
        private const val TIP_TYPE_UNDER_OVER = "under_over"
        private const val TIP_TYPE_TEAM12_SCORES = "team12_scores"
        private const val TIP_TYPE_TEAM2_SCORES = "team2_scores"
        private const val TIP_TYPE_DOUBLE = "double"
        private const val TIP_TYPE_TEAM_FIRST_GOAL = "team_first_goal"
        private const val TIP_TYPE_RESULT = "result"
        private const val TIP_TYPE_TEAM_LAST_GOAL = "team_last_goal"
        private const val TIP_TYPE_1X2 = "1X2"
        private const val TIP_TYPE_MTFT = "mtft"
        private const val TIP_TYPE_WIN_BOTH_HALF = "win_both_half"
        private const val TIP_TYPE_TEAM1_SCORES = "team1_scores"
        private const val TIP_TYPE_TEAM1_CLEANSHEET = "team1_cleansheet"
        private const val TIP_TYPE_TEAM2_CLEANSHEET = "team2_cleansheet"

        private const val TIP_DETAIL_LIMITE = "[limite]"
        /**
         * Values of tipTypeDetails that pick full-time or half-time wording.
         */
        private const val TIP_DETAIL_FIN_MATCH = "fin_match"
        private const val TIP_DETAIL_MI_TEMPS = "mitemps"

        /**
         * Puts the id in the arguments so onCreate can read it again when the system recreates the
         * fragment.
         */
        @JvmStatic
        fun newInstance(newsId: Int): NewsPronoDetailDialogFragment {
            val bundle = Bundle()
            bundle.putInt(NEWS_ID_KEY, newsId)
            val detailNewsFragment = NewsPronoDetailDialogFragment()
            detailNewsFragment.arguments = bundle
            return detailNewsFragment
        }
    }

    /**
     * Logs the class name every time an instance is built, including when the system recreates it.
     */
    init {
        Tracker.log("NewsPronoDetailDialogFragment")
    }
}
