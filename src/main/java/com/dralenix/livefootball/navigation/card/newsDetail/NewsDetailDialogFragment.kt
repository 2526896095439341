/*
 * Shows one news article in a dialog: full screen on phones, and a smaller window anchored to the
 * bottom on tablets. onCreate asks NewsDetailLoader for the article, and the loader's onSuccess
 * passes it to display. display fills the date, header image, title, teaser, HTML body, team strip
 * and related-news list, using the views bound in onCreateView. Scrolling fades in the toolbar and
 * moves the header image through onScrollChanged. Loading the header image also captures a bitmap,
 * which is kept along with the share text both on the instance and in companion fields, and only
 * then is the share button shown. Ads are shown either as one banner or as two in-feed banners,
 * depending on the native order parameter.
 */
package com.dralenix.livefootball.navigation.card.newsDetail

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.dralenix.livefootball.utils.PermissionUtil
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.NewsDetailLoader
import com.dralenix.livefootball.webServices.models.Image
import com.dralenix.livefootball.webServices.models.NewsDetail
import com.dralenix.livefootball.webServices.models.Parameters
import com.dralenix.livefootball.webServices.models.Team
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlin.math.min

import org.jsoup.Jsoup

/**
 * Registers itself as the loader callback, the scroll callback, the click handler for both
 * adapters and the banner host for AdManager, so each of these reaches the dialog through the
 * overrides below.
 */
class NewsDetailDialogFragment : DialogFragment(), ObservableScrollViewCallbacks, NewsDetailLoader.Listener, NewsDetailTeamAdapter.NewsDetailTeamListener, NewsDetailNewsAdapter.NewsDetailNewsListener, AdManager.AdBannerListener {

    // Data
    private var mNewsId: Int = 0

    // Views
    private var mImageView: ImageView? = null
    /**
     * Header bar whose background alpha goes from 0 to 1 as the content scrolls over the parallax
     * image.
     */
    private var mToolbarView: View? = null
    private var mScrollView: ObservableScrollView? = null
    private var mTitle: TextView? = null
    private var mTeaser: TextView? = null
    private var mContentWV: WebView? = null
    private var mTeamRecyclerView: RecyclerView? = null
    private var mNewsListView: ScrollDisabledListView? = null
    private var mDateTV: TextView? = null
    /**
     * Progress container, hidden by display; if the loader fails it stays visible, because onError
     * does nothing.
     */
    private var mLoader: View? = null
    private var mNewsListContainer: View? = null
    private var mAddFirstContainer: FrameLayout? = null
    private var mAddSecondContainer: FrameLayout? = null
    private var mBack: View? = null
    private var fastAccessContainer: RelativeLayout? = null
    private var mShare: View? = null
    private var mBanner: CustomBannerView? = null
    private var mNumberTeamTV: TextView? = null

    /**
     * Both in-feed banners exist only when ads are enabled and the native order list is non-empty;
     * otherwise they stay null, and the lifecycle calls skip them.
     */
    private var inFirstFeedBanner: AddapptrInFeedBanner? = null
    private var inSecondFeedBanner: AddapptrInFeedBanner? = null

    /**
     * Read from a dimension resource in onViewCreated and used as the divisor that turns scroll
     * offset into toolbar alpha.
     */
    private var mParallaxImageHeight: Int = 0
    private var mImagesList: ArrayList<Image>? = null
    /**
     * Per-instance share data, copied into SHARE_TEXT and SHARE_BITMAP so that other code can
     * reach the latest values.
     */
    private var mShareText: String? = null
    private var mShareBitmap: Bitmap? = null

    /**
     * Held in a field so that the share target stays strongly reachable while Picasso loads,
     * because Picasso references targets only weakly.
     */
    private val mTarget = object : Target {
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            // The bitmap is kept for this instance's share and mirrored in the companion object.
            // The share button appears only after this succeeds.
            mShareBitmap = bitmap
            SHARE_BITMAP = bitmap
            mShare!!.visibility = View.VISIBLE
        }

        // A failed share-image load is reported to Crashlytics and logged, and the share button
        // stays hidden.
        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e("LIVEAPP", "", e)
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }

    init {
        Tracker.log("NewsDetailDialogFragment")
    }

    /**
     * Chooses the dialog style before any view is created, because setStyle has no effect after
     * the dialog has been built.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (resources.getBoolean(R.bool.is_phone)) {
            setStyle(STYLE_NO_FRAME, R.style.AppTheme_News)
        } else { // tablet
            setStyle(STYLE_NORMAL, R.style.AppTheme_News_Tablet)
        }
        setHasOptionsMenu(false)

        // Without arguments mNewsId stays 0 and the loader is still called with that id.
        if (arguments != null) {
            mNewsId = requireArguments().getInt(NEWS_ID_KEY)
        }

        // The request starts here, before onCreateView has run. The result is displayed only if
        // the views already exist by the time onSuccess is called.
        context?.let {
            NewsDetailLoader.getData(
                it,
                LOADER_ID,
                mNewsId,
                Favoris.getToken(it),
                1,
                this
            )
        }
    }

    /**
     * Resizes the tablet window before super.onResume, then reloads any in-feed banners that
     * onPause removed.
     */
    override fun onResume() {
        updateSize()
        super.onResume()
        if (inFirstFeedBanner != null) {
            inFirstFeedBanner!!.reloadBanner()
        }

        if (inSecondFeedBanner != null) {
            inSecondFeedBanner!!.reloadBanner()
        }
    }

    /**
     * Removes the ads while the dialog is not visible; onResume reloads them.
     */
    override fun onPause() {
        if (inFirstFeedBanner != null) {
            inFirstFeedBanner!!.removeAd()
        }

        if (inSecondFeedBanner != null) {
            inSecondFeedBanner!!.removeAd()
        }
        super.onPause()
    }

    override fun onDestroy() {

        if (inFirstFeedBanner != null) {
            inFirstFeedBanner!!.onActivityDestroy()
        }

        if (inSecondFeedBanner != null) {
            inSecondFeedBanner!!.onActivityDestroy()
        }
        // Clears the shared bitmap only if it is still this instance's bitmap. A nested dialog
        // opened from onNewsClick may have replaced it, and its value must survive this dialog
        // being destroyed.
        if (SHARE_BITMAP === mShareBitmap) {
            SHARE_BITMAP = null
        }
        super.onDestroy()
        // Reports a cancel result to a target fragment, if there is one, passing the host
        // activity's intent as the data.
        if (targetFragment != null && activity != null) {
            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, requireActivity().intent)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateSize()
    }

    /**
     * Tablets only. For example, a 1000×800 display gives a 700×736 window. The transparent
     * background lets the rounded layout show through, and bottom gravity anchors the window to
     * the screen edge.
     */
    private fun updateSize() {
        if (!resources.getBoolean(R.bool.is_phone)) {
            // 0.7 width, 0.92 height
            val window = dialog!!.window
            val size = Point()
            window!!.windowManager.defaultDisplay.getSize(size)
            window.setLayout((size.x * 0.7f).toInt(), (size.y * 0.92f).toInt())
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.BOTTOM)
        }
    }

    /**
     * Only inflates and binds the views. Listeners and ads are set up in onViewCreated, and
     * content arrives later in display.
     */
    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.news_detail_dialog, container, false)

        mImageView = rootView.findViewById(R.id.image)
        mToolbarView = rootView.findViewById(R.id.custom_toolbar)
        mScrollView = rootView.findViewById(R.id.scroll)
        mTitle = rootView.findViewById(R.id.news_detail_title)
        mTeaser = rootView.findViewById(R.id.teaser)
        mContentWV = rootView.findViewById(R.id.content_wv)
        mTeamRecyclerView = rootView.findViewById(R.id.team_list)
        mNewsListView = rootView.findViewById(R.id.news_list)
        mDateTV = rootView.findViewById(R.id.news_detail_dialog_date)
        mLoader = rootView.findViewById(R.id.news_ranking_dialog_loading_container)
        mNewsListContainer = rootView.findViewById(R.id.news_list_container)
        mAddFirstContainer = rootView.findViewById(R.id.news_detail_dialog_native_add_first_container)
        mAddSecondContainer = rootView.findViewById(R.id.news_detail_dialog_native_add_second_container)
        mBack = rootView.findViewById(R.id.back)
        mShare = rootView.findViewById(R.id.share)
        mBanner = rootView.findViewById(R.id.banner)
        fastAccessContainer = rootView.findViewById(R.id.fast_access_container)
        mNumberTeamTV = rootView.findViewById(R.id.news_detail_dialog_number_team)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-null empty native order shows the single banner, a non-empty one creates two
        // in-feed banners when ads are enabled, and a null order shows neither.
        val nativOrder = Parameters.getInstance().nativOrder
        if(nativOrder != null && nativOrder.isEmpty())
        AdManager.getInstance()!!.showBanner(this)
        // The toolbar starts fully transparent, matching alpha 0 at scroll position 0.
        mToolbarView!!.setBackgroundColor(ScrollUtils.getColorWithAlpha(0f, resources.getColor(R.color.colorPrimary)))
        mScrollView!!.setScrollViewCallbacks(this)

        if (Parameters.getInstance().isShowAd && nativOrder != null && !nativOrder.isEmpty()) {
            inFirstFeedBanner = AddapptrInFeedBanner(onAdLoadFirstListener(), 0, null)
            inSecondFeedBanner = AddapptrInFeedBanner(onAdLoadSecondListener(), 0, null)
        }

        mBack!!.setOnClickListener { this.dismiss() }
        mShare!!.setOnClickListener { this.shareNews() }

        mParallaxImageHeight = resources.getDimensionPixelSize(R.dimen.parallax_image_height)
    }

    /**
     * Called when the first in-feed ad request completes. Its layout is detached from any earlier
     * FrameLayout parent by clearing that parent's children, because a view cannot be added while
     * it still has a parent. The layout is then centered in the first ad slot at full size.
     */
    private fun onAdLoadFirstListener(): AddapptrAdLoadListener {
        return object : AddapptrAdLoadListener {
            @Synchronized
            override fun onRequestCompleted(position: Int) {
                val bannerPlacementLayout = inFirstFeedBanner!!.bannerPlacementLayout
                if (bannerPlacementLayout != null) {
                    // Remove from old parent
                    if (bannerPlacementLayout.parent != null) {
                        (bannerPlacementLayout.parent as FrameLayout).removeAllViews()
                    }
                    // Add banner to new parent
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER
                    )
                    mAddFirstContainer!!.addView(bannerPlacementLayout, params)
                }
            }
        }
    }

    /**
     * Same steps as the first listener, but for the second banner and the second ad slot; the two
     * listeners differ only in which banner and container they use.
     */
    private fun onAdLoadSecondListener(): AddapptrAdLoadListener {
        return object : AddapptrAdLoadListener {
            @Synchronized
            override fun onRequestCompleted(position: Int) {
                val bannerPlacementLayout = inSecondFeedBanner!!.bannerPlacementLayout
                if (bannerPlacementLayout != null) {
                    // Remove from old parent
                    if (bannerPlacementLayout.parent != null) {
                        (bannerPlacementLayout.parent as FrameLayout).removeAllViews()
                    }
                    // Add banner to new parent
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER
                    )
                    mAddSecondContainer!!.addView(bannerPlacementLayout, params)
                }
            }
        }
    }

    override fun onSuccess(id: Int, data: NewsDetail) {
        display(data)
    }

    override fun onError() {}

    /**
     * Does nothing when the fragment is detached or the views are not bound yet, since mLoader is
     * null until onCreateView runs.
     */
    private fun display(newsDetail: NewsDetail) {
        if (context != null) {
            if (mLoader != null) {
                mLoader!!.visibility = View.GONE

                // trimIndent removes the blank first and last lines and the shared indent, which
                // leaves the teaser, an empty line, and the link built from the article id.
                mShareText = ("\n" +
                        "                " + newsDetail.teaser + "\n" +
                        "                \n" +
                        "                https://links.example?id=" + newsDetail.id + "\n" +
                        "                ").trimIndent()
                SHARE_TEXT = mShareText

                val languageCodeForDate = Parameters.getLanguageCodeForDate(context)
                val locale = Locale(languageCodeForDate)
                val sdf = SimpleDateFormat("dd/MM/yyyy", locale)
                // The publication time is in seconds and is multiplied by 1000 because Date
                // expects milliseconds; the language code from Parameters sets the locale.
                val date = sdf.format(Date(newsDetail.datePublication * 1000L))
                mDateTV!!.text = date

                // Only the first image is used, and only when it and its URL are present;
                // otherwise the placeholder stays and the share button remains hidden.
                if (newsDetail.imagesList != null && newsDetail.imagesList!!.isNotEmpty() && newsDetail.imagesList!![0] != null
                        && !Strings.isNullOrEmpty(newsDetail.imagesList!![0]!!.url)) {
                    // The width parameter begins with '&', so it only forms a valid query when the
                    // image URL already has a query string. Phones get 700 and tablets 900.
                    val width = if (resources.getBoolean(R.bool.is_phone)) "&w=700" else "&w=900"
                    val urlImage = newsDetail.imagesList!![0]!!.url + width
                    Picasso.get()
                            .load(urlImage)
                            .fit().centerCrop()
                            .placeholder(R.drawable.placeholder_news)
                            .error(R.drawable.placeholder_news)
                            .into(mImageView)
                    // A second load of the unresized URL feeds mTarget, which stores the share
                    // bitmap and reveals the share button.
                    Picasso.get().load(newsDetail.imagesList!![0]!!.url).into(mTarget)
                }

                if (newsDetail.headline != null) {
                    mTitle!!.text = newsDetail.headline
                }
                if (newsDetail.teaser != null) {
                    mTeaser!!.text = newsDetail.teaser
                }
                // Installing this client keeps every link in the body from navigating inside the
                // WebView.
                mContentWV!!.webViewClient = CustomWebViewClient()
                mContentWV!!.settings.javaScriptEnabled = true
                if (newsDetail.body != null) {
                    // The body is loaded with an empty base URL, so relative links and resources
                    // have no origin to resolve against.
                    mContentWV!!.loadDataWithBaseURL("", parseHtmlCode(newsDetail.body), "text/html", "UTF-8", "")
                }

                // The team strip and its count label, for example "(3)" for three teams, appear
                // only when the list is non-empty; otherwise they stay hidden.
                if (newsDetail.teamList != null && newsDetail.teamList!!.isNotEmpty()) {
                    fastAccessContainer!!.visibility = View.VISIBLE
                    mNumberTeamTV!!.text = "(${newsDetail.teamList!!.size})"
                    val adapter = NewsDetailTeamAdapter(this, context)
                    adapter.setTeamList(newsDetail.teamList)
                    val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    mTeamRecyclerView!!.layoutManager = layoutManager
                    mTeamRecyclerView!!.adapter = adapter
                }

                // Related news is shown in a list that does not scroll on its own, so it scrolls
                // along with the outer scroll view.
                if (newsDetail.newsList != null && newsDetail.newsList!!.isNotEmpty()) {
                    mNewsListContainer!!.visibility = View.VISIBLE
                    val adapter = NewsDetailNewsAdapter(requireContext(), R.layout.news_detail_news_cell, newsDetail.newsList!!, this)
                    mNewsListView!!.adapter = adapter
                }
            }
        }
    }

    /**
     * Only works once the share bitmap has loaded. With storage permission granted, the bitmap is
     * inserted into MediaStore, and its URI is attached as the stream if the insert returns one,
     * together with the share text.
     */
    private fun shareNews() {
        if (activity != null) {
            if (mShareBitmap != null) {
                if (PermissionUtil.isPermissionGranted(activity as Activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra(Intent.EXTRA_TEXT, mShareText)
                    MediaStore.Images.Media.insertImage(requireActivity().contentResolver, mShareBitmap, "news", null)?.let {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(it))
                    }
                    intent.type = "image/png"
                    requireActivity().startActivity(Intent.createChooser(intent, "send"))
                } else {
                    // Without permission, it asks again only if the user has never rejected the
                    // request, or if the "is_updated" preference is set after a rejection; in
                    // every other case the tap does nothing.
                    val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
                    val rejected = preferences.getBoolean("permission_rejected", false)
                    if (rejected) {
                        val isUpdated = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_updated", false)
                        if (isUpdated) {
                            requestPermissions(arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), 8992)
                        }
                    } else {
                        requestPermissions(arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), 8992)
                    }
                }
            }
        }
    }

    /**
     * Hands every link tapped in the article body to an external ACTION_VIEW activity and returns
     * true, so the WebView itself never leaves the article.
     */
    private inner class CustomWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
            return true
        }
    }

    // Empties the text of links pointing to goal.com
    private fun parseHtmlCode(body: String?): String {
        // The link count is taken once. Clearing a link's inner HTML leaves the element in place,
        // so the index i still matches on each new select. For example, with three links of which
        // the second matches, only the second loses its text, and its href stays.
        val doc = Jsoup.parse(body!!)
        val links = doc.select("a").size
        for (i in 0 until links) {
            val link = doc.select("a")[i].attr("href")
            if (link.contains("http://www.goal.com")) {
                doc.select("a")[i].html("")
            }
        }
        return doc.outerHtml()
    }

    /**
     * Reapplies the toolbar alpha and image offset for the current scroll position as the state is
     * saved.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        onScrollChanged(mScrollView!!.currentScrollY, false, false)
    }

    /**
     * The alpha is the scroll offset divided by the image height, capped at 1. For example, with a
     * height of 300, scrollY 150 gives 0.5 and 600 gives 1. The image moves down by half the
     * scroll using integer division, so 151 gives 75.
     */
    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
        val coul = if (context != null) requireContext().resources.getColor(R.color.colorPrimary) else Color.GREEN
        val alpha = min(1f, scrollY.toFloat() / mParallaxImageHeight)

        mToolbarView!!.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, coul))
        mImageView!!.translationY = (scrollY / 2).toFloat()
    }

    override fun onDownMotionEvent() {}

    override fun onUpOrCancelMotionEvent(scrollState: ScrollState) {}

    /**
     * Only MainActivity and SearchActivity hosts open the team; with any other host the click is
     * ignored.
     */
    override fun onTeamClick(team: Team?) {
        if (activity != null) {
            if (activity is MainActivity) {
                (activity as MainActivity?)!!.openTeam(team)
            } else if (activity is SearchActivity) {
                (activity as SearchActivity?)!!.openTeam(team)
            }
        }
    }

    /**
     * Returns null while the fragment is not added, so that AdManager does not attach a banner to
     * a view that is being torn down.
     */
    override fun getBannerParent(): View? {
        return if (!isAdded) {
            null
        } else mBanner!!.addapptrBanner
    }

    /**
     * Tips open the prognosis detail dialog, and other news opens a new instance of this dialog
     * stacked on top, under the same tag.
     */
    override fun onNewsClick(newsId: Int, isTip: Boolean) {
        TrackerManager.track(context, "suggested-news-details")
        if (activity != null) {
            val fragmentManager = requireActivity().supportFragmentManager
            if (isTip) {
                NewsPronoDetailDialogFragment.newInstance(newsId).show(fragmentManager, NewsPronoDetailDialogFragment.TAG)
            } else {
                newInstance(newsId).show(fragmentManager, TAG)
            }
        }
    }

    companion object {

        @JvmField
        val TAG: String = "NewsDetailDialogFragment"
        private val NEWS_ID_KEY = "NEWS_ID_KEY"
        private val LOADER_ID = 1

        /**
         * Holds the share values from the most recently displayed article, across instances;
         * onDestroy clears only the bitmap, and only when it still belongs to the instance being
         * destroyed.
         */
        var SHARE_TEXT: String? = null
        var SHARE_BITMAP: Bitmap? = null

        @JvmStatic
        fun newInstance(newsId: Int): NewsDetailDialogFragment {
            val bundle = Bundle()
            bundle.putInt(NEWS_ID_KEY, newsId)
            val newsDetailDialogFragment = NewsDetailDialogFragment()
            newsDetailDialogFragment.arguments = bundle
            return newsDetailDialogFragment
        }
    }
}
