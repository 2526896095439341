/*
 * Builds the related-news rows from a list of news items: a thumbnail, the headline, a
 * day/month/year date and a click handler. The adapter keeps the list it was given so it can find
 * the last row and read items by position. Clicks go to the listener passed at construction, along
 * with the item's id and tip flag. All rows share one click timestamp, so the one-second guard
 * applies across the whole list rather than per row.
 */
package com.dralenix.livefootball.navigation.card.newsDetail

import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.google.common.base.Strings
import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.News
import com.dralenix.livefootball.webServices.models.Parameters
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NewsDetailNewsAdapter : ArrayAdapter<News> {
    private val mList: List<News>
    private val mListener: NewsDetailNewsListener
    /**
     * Elapsed-realtime of the last accepted click. It starts at 0 and only the row click handler
     * updates it.
     */
    private var mLastClickTime: Long = 0

    interface NewsDetailNewsListener {
        fun onNewsClick(newsId: Int, isTip: Boolean)
    }

    constructor(context: Context, resource: Int, newsList: List<News>, listener: NewsDetailNewsListener) : super(context, resource, newsList) {

        Tracker.log("NewsDetailNewsAdapter")
        mList = newsList
        mListener = listener
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.news_detail_news_cell, null)

        val img = view.findViewById<ImageView>(R.id.news_detail_news_picture)
        val txtTitle = view.findViewById<TextView>(R.id.news_detail_news_title)
        val txtDate = view.findViewById<TextView>(R.id.news_detail_news_date)
        val separator = view.findViewById<View>(R.id.news_detail_news_separator)

        // Only the final row hides its divider: with 4 items, position 3 gets GONE and positions 0
        // to 2 get VISIBLE.
        if (position == mList.size - 1) {
            separator.visibility = View.GONE
        } else {
            separator.visibility = View.VISIBLE
        }

        val news = mList[position]
        if (news != null) {
            // Tips show the bundled miniature. Other items load their first image only when its
            // URL is non-empty; otherwise the image view keeps what the layout inflated.
            if (news.isTip) {
                Picasso.get()
                    .load(R.drawable.miniature)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_news)
                    .error(R.drawable.placeholder_news)
                    .into(img)
            } else if (news.images != null && news.images!!.isNotEmpty() && news.images!![0] != null && !Strings.isNullOrEmpty(news.images!![0].url)) {
                // The suffix is joined with '&', so the stored URL needs to already carry a query
                // string.
                val urlImage = news.images!![0].url + "&w=200"
                Picasso.get()
                    .load(urlImage)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_news)
                    .error(R.drawable.placeholder_news)
                    .into(img)
            }

            if (news.headline != null) {
                txtTitle.text = news.headline
            }
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale(Parameters.getLanguageCodeForDate(context)))
            // datePublication is in seconds, so 1700000000 becomes 1700000000000 ms before it is
            // formatted in the default time zone.
            val publicationDate = Date(news.datePublication * 1000L)
            txtDate.text = sdf.format(publicationDate)
            view.setOnClickListener {
                // Ignore clicks that follow the previous one within a second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                // The time is stored only for accepted clicks. Clicks at 5000, 5600 and 6100 ms
                // pass, drop and pass, because the third comes 1100 ms after the first.
                mLastClickTime = SystemClock.elapsedRealtime()
                mListener.onNewsClick(news.id, news.isTip)
            }
        }
        return view
    }
}
