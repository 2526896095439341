/*
 * Builds a bottom tab bar with four tabs (results, news, ranking, prono) by inflating a layout
 * into this LinearLayout and keeping references to each tab's icon and label. Each tab click asks
 * the hosting MainActivity to navigate, then calls the matching set...Icon method. That method
 * sets all four icons to on or off drawables and recolours every label. The set...Icon methods are
 * public, so callers can move the highlight without a click; updateText reloads the labels and
 * setVisibilityNews shows or removes the news tab.
 */
package com.dralenix.livefootball.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dralenix.livefootball.MainActivity
import com.dralenix.livefootball.R
import com.dralenix.livefootball.WebServices.Models.Parameters

class TabBar : LinearLayout {

    /**
     * Kept from the constructor so click listeners can cast it to MainActivity; when null, clicks
     * do nothing.
     */
    private var mContext: Context? = null
    /**
     * Kept as a field, unlike the other buttons, because setVisibilityNews needs it after init.
     */
    private var mNewsButton: LinearLayout? = null
    private var mResultIcon: ImageView? = null
    private var mNewsIcon: ImageView? = null
    private var mRankingIcon: ImageView? = null
    private var mPronoIcon: ImageView? = null
    private var mResultText: TextView? = null
    private var mNewsText: TextView? = null
    private var mRankingText: TextView? = null
    private var mPronoText: TextView? = null

    companion object {
        const val MATCH_LIST_FRAGMENT_TAG = "matchListFragment"
        private const val RANKING_FRAGMENT_TAG = "RankingFragment"
    }

    /**
     * Every constructor stores the context and then runs init, so the views exist whichever
     * constructor XML inflation or code uses.
     */
    constructor(context: Context?) : super(context) {
        this.mContext = context
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.mContext = context
        init()

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.mContext = context
        init()
    }

    /**
     * Inflating must come first: every findViewById below looks inside the children that inflate
     * attaches to this view.
     */
    private fun init() {
        View.inflate(context, R.layout.tab_bar_layout, this)
        mResultIcon = findViewById(R.id.tab_bar_result_icon)
        mNewsIcon = findViewById(R.id.tab_bar_news_icon)
        mRankingIcon = findViewById(R.id.tab_bar_ranking_icon)
        mPronoIcon = findViewById(R.id.tab_bar_prono_icon)
        mResultText = findViewById(R.id.tab_bar_result_text)
        mNewsText = findViewById(R.id.tab_bar_news_text)
        mRankingText = findViewById(R.id.tab_bar_ranking_text)
        mPronoText = findViewById(R.id.tab_bar_prono_text)

        // The !! makes a layout without this id throw here, at construction, instead of on a later
        // click.
        val mResultButton = findViewById<LinearLayout>(R.id.tab_bar_results)!!
        // The context must be a MainActivity, or this cast throws on click; navigation runs before
        // the highlight update.
        mResultButton.setOnClickListener { v ->
            if (mContext != null) {
                (mContext as MainActivity).goToResult()
                setResultIcon()
            }
        }

        val mClassementButton = findViewById<LinearLayout>(R.id.tab_bar_ranking)!!
        mClassementButton.setOnClickListener { v ->
            if (mContext != null) {
                (mContext as MainActivity).goToRanking()
                setRankingIcon()
            }
        }

        // Kept nullable with a safe call, so a layout without the news tab skips its listener
        // rather than failing.
        mNewsButton = findViewById(R.id.tab_bar_news)
        mNewsButton?.setOnClickListener { v ->
            if (mContext != null) {
                (mContext as MainActivity).goToNews()
                setNewsIcon()
            }
        }

        val mPronoButton = findViewById<LinearLayout>(R.id.tab_bar_prono)!!
        mPronoButton.setOnClickListener { v ->
            if (mContext != null) {
                (mContext as MainActivity).goToProno()
                setPronoIcon()
            }
        }
    }

    /**
     * Resets all four icons and labels instead of only the previous tab, so the result never
     * depends on which tab was lit before. For example, from the news tab, the news icon goes to
     * news_off and results_on lights.
     */
    fun setResultIcon() {
        mResultIcon!!.setImageDrawable(getResources().getDrawable(R.drawable.results_on))
        mNewsIcon!!.setImageDrawable(getResources().getDrawable(R.drawable.news_off))
        mRankingIcon!!.setImageDrawable(getResources().getDrawable(R.drawable.ranking_off))
        mPronoIcon!!.setImageDrawable(getResources().getDrawable(R.drawable.prono_off))
        // When getNightMode returns 2, all four labels share colorText and only the icons mark the
        // chosen tab. Otherwise the chosen label gets colorPrimary and the rest titleTabBarColor.
        if(Parameters.getNightMode(context) == 2) {
            mResultText!!.setTextColor(resources.getColor(R.color.colorText))
            mNewsText!!.setTextColor(resources.getColor(R.color.colorText))
            mRankingText!!.setTextColor(resources.getColor(R.color.colorText))
            mPronoText!!.setTextColor(resources.getColor(R.color.colorText))
        }else {
            mResultText!!.setTextColor(resources.getColor(R.color.colorPrimary))
            mNewsText!!.setTextColor(resources.getColor(R.color.titleTabBarColor))
            mRankingText!!.setTextColor(resources.getColor(R.color.titleTabBarColor))
            mPronoText!!.setTextColor(resources.getColor(R.color.titleTabBarColor))
        }
    }

    /**
     * Same pattern as setResultIcon with news as the lit tab; each label colour is set on every
     * call.
     */
    fun setNewsIcon() {
        mResultIcon!!.setImageDrawable(getResources().getDrawable(R.drawable.results_off))
        mNewsIcon!!.setImageDrawable(getResources().getDrawable(R.drawable.news_on))
        mRankingIcon!!.setImageDrawable(getResources().getDrawable(R.drawable.ranking_off))
        mPronoIcon!!.setImageDrawable(getResources().getDrawable(R.drawable.prono_off))
        if(Parameters.getNightMode(context) == 2) {
            mResultText!!.setTextColor(resources.getColor(R.color.colorText))
            mNewsText!!.setTextColor(resources.getColor(R.color.colorText))
            mRankingText!!.setTextColor(resources.getColor(R.color.colorText))
            mPronoText!!.setTextColor(resources.getColor(R.color.colorText))
        }else {
            mResultText!!.setTextColor(resources.getColor(R.color.titleTabBarColor))
            mNewsText!!.setTextColor(resources.getColor(R.color.colorPrimary))
            mRankingText!!.setTextColor(resources.getColor(R.color.titleTabBarColor))
            mPronoText!!.setTextColor(resources.getColor(R.color.titleTabBarColor))
        }
    }

    /**
     * Same pattern with ranking lit; only the ranking icon uses its on drawable.
     */
    fun setRankingIcon() {
        mResultIcon!!.setImageDrawable(getResources().getDrawable(R.drawable.results_off))
        mNewsIcon!!.setImageDrawable(getResources().getDrawable(R.drawable.news_off))
        mRankingIcon!!.setImageDrawable(getResources().getDrawable(R.drawable.ranking_on))
        mPronoIcon!!.setImageDrawable(getResources().getDrawable(R.drawable.prono_off))
        if(Parameters.getNightMode(context) == 2) {
            mResultText!!.setTextColor(resources.getColor(R.color.colorText))
            mNewsText!!.setTextColor(resources.getColor(R.color.colorText))
            mRankingText!!.setTextColor(resources.getColor(R.color.colorText))
            mPronoText!!.setTextColor(resources.getColor(R.color.colorText))
        }else {
            mResultText!!.setTextColor(resources.getColor(R.color.titleTabBarColor))
            mNewsText!!.setTextColor(resources.getColor(R.color.titleTabBarColor))
            mRankingText!!.setTextColor(resources.getColor(R.color.colorPrimary))
            mPronoText!!.setTextColor(resources.getColor(R.color.titleTabBarColor))
        }
    }

    /**
     * Same pattern with prono lit; the icon fields must already be set by init, or the !! throws.
     */
    fun setPronoIcon() {
        mResultIcon!!.setImageDrawable(getResources().getDrawable(R.drawable.results_off))
        mNewsIcon!!.setImageDrawable(getResources().getDrawable(R.drawable.news_off))
        mRankingIcon!!.setImageDrawable(getResources().getDrawable(R.drawable.ranking_off))
        mPronoIcon!!.setImageDrawable(getResources().getDrawable(R.drawable.prono_on))
        if(Parameters.getNightMode(context) == 2) {
            mResultText!!.setTextColor(resources.getColor(R.color.colorText))
            mNewsText!!.setTextColor(resources.getColor(R.color.colorText))
            mRankingText!!.setTextColor(resources.getColor(R.color.colorText))
            mPronoText!!.setTextColor(resources.getColor(R.color.colorText))
        }else {
            mResultText!!.setTextColor(resources.getColor(R.color.titleTabBarColor))
            mNewsText!!.setTextColor(resources.getColor(R.color.titleTabBarColor))
            mRankingText!!.setTextColor(resources.getColor(R.color.titleTabBarColor))
            mPronoText!!.setTextColor(resources.getColor(R.color.colorPrimary))
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden news tab takes no space and the other tabs share
     * its room. Calling this when the layout has no news tab throws, because mNewsButton is then
     * null.
     */
    fun setVisibilityNews(isVisible: Boolean) {
        if (isVisible)
            mNewsButton!!.visibility = View.VISIBLE
        else
            mNewsButton!!.visibility = View.GONE
    }

    /**
     * Reads the strings again through the view's context, so labels follow a resource change such
     * as a new locale without rebuilding the bar. It changes no colours or icons.
     */
    fun updateText() {
        mResultText!!.text = context.getString(R.string.APPBAR_RESULTS)
        mNewsText!!.text = context.getString(R.string.NEWS_NAME)
        mRankingText!!.text = context.getString(R.string.APPBAR_COMPETITIONS)
        mPronoText!!.text = context.getString(R.string.APPBAR_PRONOS)
    }
}
