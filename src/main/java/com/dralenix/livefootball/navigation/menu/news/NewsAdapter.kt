/*
 * Shows a scrollable feed that mixes news articles, in-feed ad banners and loading rows, and
 * reports article taps and the need for more data to its caller. Each list entry's runtime type
 * picks a view type in getItemViewType. That value picks the layout in onCreateViewHolder and the
 * views the ViewHolder looks up, and onBindViewHolder fills only those views. A scroll listener
 * sets a loading flag and asks for the next page. The caller must clear that flag with setLoaded
 * before another page can be requested.
 */
package com.dralenix.livefootball.navigation.menu.news

import android.content.Context
import android.os.SystemClock
import android.text.format.DateFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.common.base.Strings
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.AddapptrInFeedBanner
import com.dralenix.livefootball.navigation.menu.ranking.OnLoadMoreListener
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.News
import com.squareup.picasso.Picasso

import java.util.Calendar
import java.util.Locale

/**
 * The list is held untyped so that News items, AddapptrInFeedBanner objects and null loader
 * markers can sit side by side; mContext is needed only for the relative-time strings in
 * createPublishDate.
 */
class NewsAdapter(private val mContext: Context?, private val mListener: NewsAdapterListener) : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {
    
    /**
     * Null until setNewsList is called; getItemCount treats null as empty, but the bind and
     * view-type methods dereference it with !!.
     */
    private var mNewsList: MutableList<Any?>? = null
    /**
     * Shared by every row, so a tap on any item blocks taps on all items for the next second, not
     * just repeat taps on the same one.
     */
    private var mLastClickTime: Long = 0
    
    //load more
    private var totalItemCount = 0
    private var lastVisibleItem: Int = 0
    /**
     * Number of rows from the end at which the next page is requested.
     */
    private val visibleThreshold = 5
    private var onLoadMoreListener: OnLoadMoreListener? = null
    /**
     * Set by the scroll listener when it fires onLoadMore and cleared only by setLoaded, so at
     * most one load is in flight at a time.
     */
    private var loading = false
    
    /**
     * Attaches the load-more trigger; it does nothing unless the RecyclerView uses a
     * LinearLayoutManager, and it must be called after the layout manager is set.
     */
    fun addScrollListener(recyclerView: RecyclerView?) {
        if (recyclerView!!.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
            
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
              
                    totalItemCount = linearLayoutManager!!.itemCount
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    // Example: with 20 items and the last visible position at 15, 20 <= 15 + 5
                    // holds and a load starts; at position 14 it does not.
                    if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                        // The flag is set even when no listener is registered, so loading stays
                        // blocked until setLoaded is called.
                        loading = true
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener?.onLoadMore()
                        }
                    }
                }
            })
        }
    }
    
    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener?) {
        this.onLoadMoreListener = onLoadMoreListener
    }
    
    /**
     * Call this after the requested page has been added, or once the load fails, otherwise
     * scrolling never triggers another load.
     */
    fun setLoaded() {
        loading = false
    }
    
    init {
        Tracker.log("NewsAdapter")
    }
    
    /**
     * Every type other than tip, ad and loader, including TYPE_STANDARD, falls through to the
     * regular news layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            when (viewType) {
                TYPE_PRONO -> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_news_prono, parent, false), viewType)
                TYPE_AD -> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_ad_empty, parent, false), viewType)
                TYPE_LOADER -> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.progress_item, parent, false), viewType)
                else -> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false), viewType)
            }
    
    /**
     * Each branch reads only the views the ViewHolder looked up for that same type; the !!
     * accesses depend on that pairing.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        
        when (holder.viewType) {
            
            TYPE_LOADER -> holder.progressBar!!.isIndeterminate = true
            
            TYPE_AD -> {
                // TYPE_AD is chosen only for banners, so this check guards against the list
                // changing between typing and binding.
                if ((mNewsList!![position] is AddapptrInFeedBanner)) {
                    val ad = mNewsList!![position] as AddapptrInFeedBanner
                    val inFeedBanner = ad.bannerPlacementLayout
                    if (inFeedBanner != null) {
                        // A View can have only one parent and addView throws if it already has
                        // one, so the banner is taken out of whichever container showed it before.
                        // That container is assumed to be a FrameLayout.
                        if (inFeedBanner.parent != null) {
                            (inFeedBanner.parent as FrameLayout).removeAllViews()
                        }
                        // The banner is stretched to fill the container and centred inside it.
                        val fl = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
                        holder.mAddFirstContainer!!.removeAllViews()
                        holder.mAddFirstContainer!!.addView(inFeedBanner, fl)
                    }
                }
            }
            
            TYPE_PRONO -> {
                if (mNewsList!![position] is News) {
                    val news = mNewsList!![position] as News
                    val events = news.eventsList
        
                    // The same flag toggles the marker in both layouts; setting both states
                    // matters because recycled holders keep the last visibility.
                    if (news.isPremium) holder.importantImageView!!.visibility = View.VISIBLE
                    else holder.importantImageView!!.visibility = View.GONE
                    holder.header!!.text = news.headline
                    // The timestamps are multiplied by 1000 to turn seconds into the milliseconds
                    // that the date helpers expect.
                    holder.time!!.text = createPublishDate(news.datePublication * 1000L)
                    holder.date!!.text = convertLongToDate(news.dateMatch * 1000L)
                    holder.hour!!.text = convertLongToHours(news.dateMatch * 1000L)
                    // Only the first event supplies the team names and logos. Without events the
                    // logos are reset to the default, but the name fields keep whatever a recycled
                    // holder showed last.
                    if (events != null && !events.isEmpty()) {
                        holder.homeTeamName!!.text = events[0].homeTeam?.name
                        holder.awayTeamName!!.text = events[0].awayTeam?.name
                        // If the team is null the elvis branch sets the default icon; if the image
                        // load fails, Picasso shows the same default icon.
                        events[0].homeTeam?.let { Picasso.get().load(ImageHelper.getTeamImageURL(it.imageURL)).error(R.drawable.icon_team_default).into(holder.homeTeamLogo) }
                            ?: holder.homeTeamLogo!!.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.icon_team_default))
                        events[0].awayTeam?.let { Picasso.get().load(ImageHelper.getTeamImageURL(it.imageURL)).error(R.drawable.icon_team_default).into(holder.awayTeamLogo) }
                            ?: holder.awayTeamLogo!!.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.icon_team_default))
                    } else {
                        holder.homeTeamLogo!!.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.icon_team_default))
                        holder.awayTeamLogo!!.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.icon_team_default))
                    }
                    // A new listener is set on every bind so that the click captures the news item
                    // now in this row rather than a recycled one.
                    holder.itemView.setOnClickListener {
                        // prevent double-click
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return@setOnClickListener
                        mLastClickTime = SystemClock.elapsedRealtime()
                        mListener.onNewsClick(news.id, news.isTip)
                    }
                }
            }
            TYPE_STANDARD -> {
                if (mNewsList!![position] is News) {
                    val news = mNewsList!![position] as News
                    if (news.isPremium) holder.importantImageView!!.visibility = View.VISIBLE
                    else holder.importantImageView!!.visibility = View.GONE
                    // The header image is loaded only when the first image entry exists and has a
                    // non-empty URL; anything else shows the news placeholder.
                    if (news.images != null && news.images!!.isNotEmpty() && news.images!![0] != null && !Strings.isNullOrEmpty(news.images!![0].url))
                    {
                        val isPhone = holder.imageHeader!!.context.resources.getBoolean(R.bool.is_phone)
                        // A fixed suffix is appended to the first image's URL. The image is fitted
                        // and centre-cropped to the view, with the placeholder shown while loading
                        // and on error.
                        Picasso.get().load(news.images!![0].url + "&w=700").fit().centerCrop().placeholder(R.drawable.placeholder_news).error(R.drawable.placeholder_news).into(holder.imageHeader)
                    } else
                        holder.imageHeader!!.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.placeholder_news))
                    holder.header!!.text = news.headline
                    holder.time!!.text = createPublishDate(news.datePublication * 1000L)
                    holder.itemView.setOnClickListener {
                        // prevent double-click
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return@setOnClickListener
                        mLastClickTime = SystemClock.elapsedRealtime()
                        mListener.onNewsClick(news.id, news.isTip)
                    }
                }
            }
        }
    }
    
    override fun getItemCount(): Int = if (mNewsList == null) 0 else mNewsList!!.size
    
    /**
     * A null entry is a loader row, a News item is a tip or a standard article depending on isTip,
     * and any other object type falls back to standard, for which the bind step draws nothing.
     */
    override fun getItemViewType(position: Int): Int =
            if (mNewsList!![position] == null) TYPE_LOADER
            else if (mNewsList!![position] is News) {
                if ((mNewsList!![position] as News).isTip) TYPE_PRONO
                else TYPE_STANDARD
            } else if (mNewsList!![position] is AddapptrInFeedBanner) TYPE_AD
            else TYPE_STANDARD
    
    /**
     * Returns the same list object the adapter renders, so changes made through it need a notify
     * call to show.
     */
    val newsList: List<Any?>?
        get() = mNewsList
    
    /**
     * Keeps the caller's list by reference rather than copying it; later changes the caller makes
     * to it are seen here.
     */
    fun setNewsList(newsList: MutableList<Any?>?) {
        mNewsList = newsList
        notifyDataSetChanged()
    }
    
    /**
     * Empties the shared list in place, so the caller's list is emptied too.
     */
    fun clearList() {
        if (mNewsList != null) {
            mNewsList!!.clear()
            notifyDataSetChanged()
        }
    }
    
    /**
     * Turns a past time in milliseconds into a relative label. Examples: 30 s ago gives 0 minutes
     * and 0 hours and falls to the last branch, reading as 1 minute; 45 min gives the
     * several-minutes string with 45; 90 min gives 1 hour; 8 h gives an absolute date such as
     * dd/MM/yyyy - HH:mm.
     */
    private fun createPublishDate(then: Long): String {
        val now = System.currentTimeMillis()
        val seconds = (now - then) / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        // Minutes here run from 1 to 59 because hours is zero; a full hour or more goes to the
        // branches below.
        return if (hours == 0L && minutes != 0L) {
            if (minutes == 1L)
                String.format(mContext!!.resources.getString(R.string.NEWS_DETAIL_TIME_MINUTE_1), minutes)
            else
                String.format(mContext!!.resources.getString(R.string.NEWS_DETAIL_TIME_MINUTE_SEVERAL), minutes)
        } else if (hours > 6) {
            // Beyond six hours, the absolute date and time are shown in the device's default time
            // zone.
            val cal = Calendar.getInstance(Locale.getDefault())
            cal.timeInMillis = then
            DateFormat.format("dd/MM/yyyy - HH:mm", cal).toString()
        } else if (hours > 0) {
            // Hours here run from 1 to 6.
            if (hours == 1L)
                String.format(mContext!!.resources.getString(R.string.NEWS_DETAIL_TIME_HOUR_1), hours)
            else
                String.format(mContext!!.resources.getString(R.string.NEWS_DETAIL_TIME_HOURS_SEVERAL), hours)
        } else
            String.format(mContext!!.resources.getString(R.string.NEWS_DETAIL_TIME_MINUTE_1), 1)
    }
    
    /**
     * Formats the match day as day and month only, in the default time zone.
     */
    private fun convertLongToDate(then: Long): String {
        val cal = Calendar.getInstance(Locale.getDefault())
        cal.timeInMillis = then
        return DateFormat.format("dd/MM", cal).toString()
    }
    
    /**
     * Formats the match kick-off time on a 24-hour clock.
     */
    private fun convertLongToHours(then: Long): String {
        val cal = Calendar.getInstance(Locale.getDefault())
        cal.timeInMillis = then
        return DateFormat.format("HH:mm", cal).toString()
    }
    
    /**
     * Looks up only the views that exist in the layout for viewType and leaves every other field
     * null. TYPE_PRONO also looks up an image header, which onBindViewHolder never fills.
     */
    class ViewHolder(itemView: View, val viewType: Int) : RecyclerView.ViewHolder(itemView) {
        var importantImageView: ImageView? = null
        var imageHeader: ImageView? = null
        var header: TextView? = null
        var time: TextView? = null
        var date: TextView? = null
        var hour: TextView? = null
        var homeTeamLogo: ImageView? = null
        var awayTeamLogo: ImageView? = null
        var homeTeamName: TextView? = null
        var awayTeamName: TextView? = null
        var progressBar: ProgressBar? = null
        var mAddFirstContainer: FrameLayout? = null
    
        init {
            when (viewType) {
                TYPE_LOADER -> progressBar = itemView.findViewById(R.id.progressBar1)
                TYPE_AD -> mAddFirstContainer = itemView.findViewById(R.id.empty_ad_view)
                TYPE_STANDARD -> {
                    importantImageView = itemView.findViewById(R.id.important_news_image)
                    imageHeader = itemView.findViewById(R.id.news_image)
                    header = itemView.findViewById(R.id.news_header)
                    time = itemView.findViewById(R.id.news_time)
                }
                TYPE_PRONO -> {
                    importantImageView = itemView.findViewById(R.id.important_news_prono_image)
                    imageHeader = itemView.findViewById(R.id.news_prono_image)
                    header = itemView.findViewById(R.id.news_prono_header)
                    time = itemView.findViewById(R.id.news_prono_time)
                    date = itemView.findViewById(R.id.news_prono_date)
                    hour = itemView.findViewById(R.id.news_prono_hour)
                    homeTeamLogo = itemView.findViewById(R.id.news_prono_home_team_logo)
                    awayTeamLogo = itemView.findViewById(R.id.news_prono_away_team_logo)
                    homeTeamName = itemView.findViewById(R.id.news_prono_home_team_name)
                    awayTeamName = itemView.findViewById(R.id.news_prono_away_team_name)
                }
            }
        }
    }
    
    /**
     * Gets the tapped article's id and whether it is a tip, so the caller can open the right
     * detail screen.
     */
    interface NewsAdapterListener {
        fun onNewsClick(newsId: Int, isTip: Boolean)
    }
    
    /**
     * TYPE_LOADER is 0 and marks null entries, which show a progress row while the next page
     * loads.
     */
    companion object {
        private const val TYPE_STANDARD = 1
        private const val TYPE_PRONO = 2
        private const val TYPE_AD = 3
        private const val TYPE_LOADER = 0
    }
}
