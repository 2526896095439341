/*
 * Feeds a RecyclerView with a country picker for predictions. Row 0 is a summary entry for all
 * matches or all favorites, and each later row shows one CountryPronoContainer from the list,
 * offset by one. getItemViewType picks a card shape for each position from the list size and the
 * top-country count. onCreateViewHolder inflates that card and nests the shared country cell
 * inside it, and onBindViewHolder fills in the flag, name, count, dimming and selection. Taps go
 * to the Listener, with null standing for the summary row.
 */
package com.dralenix.livefootball.navigation.menu.prono.countryList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Country
import com.dralenix.livefootball.webServices.models.Parameters
import com.squareup.picasso.Picasso

// ------------------------------------------------------------------------------------------------
// Class
// ------------------------------------------------------------------------------------------------
class PronoCountryListAdapter(context: Context?)
    : RecyclerView.Adapter<PronoCountryListAdapter.ViewHolder>()
{
    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder; only the number
     * matters, so constants sharing a value pick the same layout.
     */
    companion object
    {
        private const val TYPE_SOLO = 1
        const val TYPE_EVENT_FLAG = 1
        const val TYPE_LIVE_FLAG = 2
        private const val TYPE_TOP = 2
        private const val TYPE_ALL_FLAG = 3
        private const val TYPE_MIDDLE = 3
        private const val TYPE_BOTTOM = 4
        private const val TYPE_TOP_COUNTRY = 5
        private const val TYPE_ALL_COUNTRY = 6
        private const val TYPE_TOP_COUNTRY_CUSTOM = 7
    }

    // ------------------------------------------------------------------------------------------------
    // Interface
    // ------------------------------------------------------------------------------------------------

    interface Listener
    {
        fun pronoCountryListAdapterOnCountrySelected(country : Country?)
    }

    // ------------------------------------------------------------------------------------------------
    // ViewHolder
    // ------------------------------------------------------------------------------------------------

    class ViewHolder(itemView: View?)
        : RecyclerView.ViewHolder(itemView!!)
    {
        /**
         * These views sit in prono_country_list_cell, which onCreateViewHolder adds inside the
         * card's container; findViewById searches descendants, so they are found through the card,
         * and onBindViewHolder reaches them only with ?. calls.
         */
        var flagContainer: View? = this.itemView.findViewById(R.id.prono_country_list_cell_flag_container)
        var flag : ImageView? = this.itemView.findViewById(R.id.prono_country_list_cell_flag)
        var countryName : TextView? = this.itemView.findViewById(R.id.prono_country_list_cell_name)
        var nbPronos : TextView? = this.itemView.findViewById(R.id.prono_country_list_cell_nb_pronostic)
    }

    // ------------------------------------------------------------------------------------------------
    // Members
    // ------------------------------------------------------------------------------------------------

    private var mCountryList : ArrayList<CountryPronoContainer>? = null

    /**
     * Starts at -1 so no row is selected until set: row 0 is selected when this is 0, other rows
     * when it equals their country id.
     */
    private var mSelectedCountryId: Int = -1

    private var mListener : Listener? = null

    /**
     * Count shown on row 0; it is only recomputed inside setCountryList.
     */
    private var mNbTotalPronostic : Int = 0

    /**
     * Number of leading list entries that form the top group; 0 disables that group in
     * getItemViewType.
     */
    private var mTopCountry: Int = 0

    /**
     * Used for the favorites checks that run outside any bound view; null is treated as having no
     * custom list.
     */
    private val mContext: Context?

    // ------------------------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------------------------

    init
    {
        Tracker.log("PronoCountryListAdapter")
        mContext = context
    }

    // ------------------------------------------------------------------------------------------------
    // Overrides
    // ------------------------------------------------------------------------------------------------

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        // An unknown viewType yields null, which the !! in ViewHolder turns into a
        // NullPointerException.
        var view = when (viewType)
        {
            TYPE_SOLO -> LayoutInflater.from(parent.context).inflate(R.layout.card_cell_solo, parent, false)
            TYPE_TOP -> LayoutInflater.from(parent.context).inflate(R.layout.card_cell_top, parent, false)
            TYPE_MIDDLE -> LayoutInflater.from(parent.context).inflate(R.layout.card_cell_middle, parent, false)
            TYPE_BOTTOM -> LayoutInflater.from(parent.context).inflate(R.layout.card_cell_bottom, parent, false)
            TYPE_TOP_COUNTRY -> LayoutInflater.from(parent.context).inflate(R.layout.card_cell_ranking_top_top_country_list, parent, false)
            TYPE_ALL_COUNTRY -> LayoutInflater.from(parent.context).inflate(R.layout.card_cell_all_country_list, parent, false)
            TYPE_TOP_COUNTRY_CUSTOM -> LayoutInflater.from(parent.context).inflate(R.layout.card_cell_top_country_custom_list, parent, false)
            else -> null
        }

        view?.let {
            // Every card layout must hold a FrameLayout with this id, or the cast throws.
            val container = it.findViewById<View>(R.id.card_cell_container) as FrameLayout
            container.addView(LayoutInflater.from(it.context).inflate(R.layout.prono_country_list_cell, container, false))
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        if (position == 0)
        {
            holder.flagContainer?.visibility = View.GONE
            holder.nbPronos?.text = mNbTotalPronostic.toString()

            // Same favorites test as in getItemViewType and calculateNbTotalPronostic, so the
            // label, the header card and the total switch together.
            if (Parameters.getMyCountryList(holder.itemView.context!!).isEmpty() || !Parameters.hasCustomCountryList(holder.itemView.context!!))
            {
                holder.countryName?.text = holder.itemView.context!!.getString(R.string.COUNTRY_LIST_ALL_MATCHS)
            }
            else
            {
                holder.countryName?.text = holder.itemView.context!!.getString(R.string.SELECTOR_COUNTRY_ALL_FAVORITE)
            }
            // mListener is read at tap time, so a listener set after binding still gets the tap;
            // null means all countries.
            holder.itemView.setOnClickListener {
                if (mListener != null)
                {
                    TrackerManager.track(holder.itemView.context, "tips-all-country")
                    mListener!!.pronoCountryListAdapterOnCountrySelected(null)
                }
            }

            holder.itemView.isSelected = mSelectedCountryId == 0
        }
        else
        {
            // Row positions are shifted by the summary row: position 1 shows index 0.
            val elem = mCountryList!![position - 1]
            val country = elem.country
            val hasEvent = mCountryList!![position -1].isEnabled
            holder.nbPronos?.text = elem.nbEventsPronostics.toString()

            // Disabled entries are dimmed to 40% but stay tappable; their tap shows a toast
            // instead of selecting.
            if (hasEvent)
            {
                holder.flag?.alpha = 1.0f
                holder.countryName?.alpha = 1.0f
            }
            else
            {
                holder.flag?.alpha = 0.4f
                holder.countryName?.alpha = 0.4f
            }

            if (country != null)
            {
                val url_logo = country.imageURL
                if (url_logo != null)
                {
                    // A null isCompetition is treated as a country.
                    if(country.isCompetition != null && country.isCompetition!!)
                    {
                        // If loading fails, the default country icon is shown instead.
                        Picasso.get().load(ImageHelper.getCompetitionImageURL(country.imageURL))
                            .error(R.drawable.icon_country_default)
                            .into(holder.flag)
                    }
                    else
                    {
                        Picasso.get().load(ImageHelper.getCountryImageURL(country.imageURL))
                            .error(R.drawable.icon_country_default)
                            .into(holder.flag)
                    }
                }
                else
                {
                    Picasso.get().load(R.drawable.icon_country_default).into(holder.flag)
                }

                holder.countryName?.text = country.name
                holder.itemView.setOnClickListener {
                    if (mListener != null)
                    {
                        TrackerManager.track(holder.itemView.context, "tips-country")
                        if ( hasEvent )
                        {
                            mListener!!.pronoCountryListAdapterOnCountrySelected(country)
                        }
                        else
                        {
                            // The string is formatted with the country name.
                            var string = holder.itemView.context!!.getResources().getString(R.string.EVENT_LIST_NONE_NO_EVENT)
                            Toast.makeText(holder.itemView.context, String.format(string, country.name), Toast.LENGTH_SHORT).show()
                        }

                    }
                }

                holder.itemView.isSelected = mSelectedCountryId == country.id
            }
        }
    }

    override fun getItemCount(): Int
    {
        return 1 + (mCountryList?.size ?: 0)
    }

    override fun getItemViewType(position: Int): Int
    {
        // This is the list size plus one, so itemCount - 1 is the position of the last country
        // row.
        val itemCount = itemCount

        when
        {
            position == 0 -> return TYPE_SOLO
            mCountryList!!.size == 1 -> return TYPE_SOLO
            // The first arm covers every row except the last when a top group exists. With
            // mTopCountry = 3 and 10 entries, position 1 is the top header, 2 is middle, 3 is
            // bottom, 4 is the all-countries header, 5–9 are middle, and position 10 falls to the
            // else arm as bottom.
            mCountryList!!.size != position && mTopCountry != 0 -> {
                if (position <= mTopCountry) {
                    return when (position) {
                        // When mTopCountry is 1, position 1 matches here first, so it gets the
                        // header and not TYPE_BOTTOM.
                        1 -> if (mContext == null || Parameters.getMyCountryList(mContext).isEmpty() || !Parameters.hasCustomCountryList(mContext)) TYPE_TOP_COUNTRY else TYPE_TOP_COUNTRY_CUSTOM
                        mTopCountry -> TYPE_BOTTOM
                        else -> return TYPE_MIDDLE
                    }
                } else {
                    return when (position) {
                        (mTopCountry + 1) -> TYPE_ALL_COUNTRY
                        itemCount - 1 -> TYPE_BOTTOM
                        else -> return TYPE_MIDDLE
                    }
                }
            }
            else -> return when (position) {
                // Reached when there is no top group or for the last row; with mTopCountry = 0 and
                // 4 entries, the result is header, middle, middle, bottom.
                1 -> TYPE_ALL_COUNTRY
                itemCount - 1 -> TYPE_BOTTOM
                else -> return TYPE_MIDDLE
            }
        }
    }

    // ------------------------------------------------------------------------------------------------
    // Public Methods
    // ------------------------------------------------------------------------------------------------

    fun setCountryList(countryList : ArrayList<CountryPronoContainer>?)
    {
        // The total is computed before the refresh so that row 0 binds the new value. It uses the
        // current mTopCountry, so setTopCountry has to come first.
        mCountryList = countryList
        calculateNbTotalPronostic()
        notifyDataSetChanged()
    }

    // Total shown on the first row: the top countries with a custom country list, the other entries otherwise
    private fun calculateNbTotalPronostic()
    {
        mNbTotalPronostic = 0

        if(mContext == null || Parameters.getMyCountryList(mContext).isEmpty() || !Parameters.hasCustomCountryList(mContext) )
        {
            if (mCountryList != null)
            {
                for (i in 0 until mCountryList!!.size)
                {
                    // These are list indexes, not positions. With mTopCountry = 3 and 10 entries
                    // this sums indexes 3–9.
                    if (i >= mTopCountry)
                        mNbTotalPronostic += mCountryList!![i].nbEventsPronostics
                }
            }
        }
        else
        {
            if (mCountryList != null)
            {
                for (i in 0 until mCountryList!!.size)
                {
                    if (i < mTopCountry)
                    {
                        mNbTotalPronostic += mCountryList!![i].nbEventsPronostics
                    }
                }
            }
        }
    }

    fun setListener(listener: Listener?)
    {
        mListener = listener
    }

    fun setSelectedCountryId(selectedCountryId: Int)
    {
        mSelectedCountryId = selectedCountryId
        // A full refresh is needed because both the old and new selected rows must redraw.
        notifyDataSetChanged()
    }

    fun setType(type: Int)
    {
        // Only rebinds all rows; nothing is stored.
        notifyDataSetChanged()
    }

    fun setTopCountry(topCountry:Int)
    {
        // Neither refreshes nor recomputes the total; both follow only at the next setCountryList.
        mTopCountry = topCountry
    }
}
