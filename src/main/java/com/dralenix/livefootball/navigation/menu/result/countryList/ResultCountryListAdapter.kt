/*
 * Feeds a RecyclerView with a header row that totals matches and live matches, followed by one row
 * per entry in mCountryList. getItemViewType picks a card layout for each position so the leading
 * "top" entries form one card and the rest form another. onCreateViewHolder inflates that card and
 * nests the shared country cell inside it, and onBindViewHolder fills in counts, flag and
 * selection state. Row taps go to the Listener with the chosen Country, or null for the header.
 * Callers should call setTopCountry before setCountryList, since only setCountryList recomputes
 * totals and refreshes the rows.
 */
package com.dralenix.livefootball.navigation.menu.result.countryList

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.managers.NavigationManager
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Country
import com.dralenix.livefootball.webServices.models.Parameters
import com.squareup.picasso.Picasso

/**
 * mContext is read by getItemViewType and calculateNbTotals to check whether a non-empty custom
 * country list exists; a null context is only tolerated in getItemViewType.
 */
internal class ResultCountryListAdapter(private val mContext: Context?) : RecyclerView.Adapter<ResultCountryListAdapter.ViewHolder>() {

    /**
     * Adapter position p shows entry p - 1, because position 0 is reserved for the header row.
     */
    private var mCountryList: ArrayList<CountryContainer>? = null
    private var mListener: Listener? = null
    /**
     * Number of leading entries grouped into the top card; 0 means there is no top card.
     */
    private var mTopCountry: Int = 0
    /**
     * Header totals, derived only by calculateNbTotals and never edited by hand.
     */
    private var mNbTotalEvent: Int = 0
    private var mNbTotalLive: Int = 0

    fun setListener(listener: Listener?) {
        mListener = listener
    }

    /**
     * Views are looked up once per holder; any that are missing stay null and are skipped by the
     * safe calls in onBindViewHolder.
     */
    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var flagContainer: View? = null
        var flag: ImageView? = null
        var countryName: TextView? = null
        var nbMatch: TextView? = null
        var nbMatchLives: TextView? = null

        init {
            this.flagContainer = this.itemView.findViewById(R.id.result_country_list_cell_flag_container)
            this.flag = this.itemView.findViewById(R.id.result_country_list_cell_flag)
            this.countryName = this.itemView.findViewById(R.id.result_country_list_cell_name)
            this.nbMatch = this.itemView.findViewById(R.id.result_country_list_cell_nb_matchs)
            this.nbMatchLives = this.itemView.findViewById(R.id.result_country_list_cell_nb_matchs_lives)
        }
    }

    init {
        Tracker.log("ResultCountryListAdapter")
    }

    /**
     * Every type that getItemViewType can return needs a branch here, otherwise itemView stays
     * null and the ViewHolder constructor's non-null assertion throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var itemView: View? = null

        when (viewType) {
            TYPE_SOLO -> itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_cell_solo, parent, false)
            TYPE_TOP -> itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_cell_top, parent, false)
            TYPE_MIDDLE -> itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_cell_middle, parent, false)
            TYPE_BOTTOM -> itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_cell_bottom, parent, false)
            TYPE_TOP_COUNTRY -> itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_cell_ranking_top_top_country_list, parent, false)
            TYPE_ALL_COUNTRY -> itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_cell_all_country_list, parent, false)
            TYPE_TOP_COUNTRY_CUSTOM -> itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_cell_top_country_custom_list, parent, false)
        }

        if (itemView != null) {
            // Each card layout must contain a FrameLayout with this id, or the cast fails.
            val container = itemView.findViewById<View>(R.id.card_cell_container) as FrameLayout
            // The cell is inflated against the container without attaching, so it takes the
            // container's layout params, and is then added by hand.
            val containerItem = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.result_country_list_cell, container, false)
            container.addView(containerItem)
        }

        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position 0 is the "all matches" row
        if (position == 0) {
            holder.flagContainer?.visibility = View.GONE

            holder.nbMatch?.text = Integer.toString(this.mNbTotalEvent)
            holder.nbMatchLives?.text = Integer.toString(this.mNbTotalLive)

            // Both branches set colour and alpha because holders are recycled; setting only one
            // state would leave a previous row's look behind.
            if (this.mNbTotalLive != 0) {
                holder.nbMatchLives?.setTextColor(Color.rgb(0, 178, 50))
                holder.nbMatchLives?.alpha = 1.0f
            } else {
                holder.nbMatchLives?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorText))
                holder.nbMatchLives?.alpha = 0.7f
            }

            // The same condition as in calculateNbTotals. With a non-empty custom list the header
            // reads as "all favorites" and its totals cover only the top entries, so label and
            // numbers match.
            if (Parameters.getMyCountryList(holder.itemView.context).isEmpty() || !Parameters.hasCustomCountryList(holder.itemView.context)) {
                holder.countryName?.text = holder.itemView.context.getString(R.string.COUNTRY_LIST_ALL_MATCHS)
            } else {
                holder.countryName?.text = holder.itemView.context.getString(R.string.SELECTOR_COUNTRY_ALL_FAVORITE)
            }

            // With no listener set, a tap does nothing and is not tracked; a null country stands
            // for all countries.
            holder.itemView.setOnClickListener { v ->
                if (this@ResultCountryListAdapter.mListener != null) {
                    TrackerManager.track(v!!.context, "results-all-country")
                    this@ResultCountryListAdapter.mListener!!.resultCountryListAdapterOnCountrySelected(null)
                }
            }

            // The header is highlighted only while no result country is chosen in
            // NavigationManager.
            holder.itemView.isSelected = NavigationManager.instance!!.resultCountry == null
        } else {
            val container = this.mCountryList!![position - 1]
            val country = container.country

            val enabled = this.mCountryList!![position - 1].isEnabled

            holder.nbMatch?.text = Integer.toString(container.nbEvents)
            holder.nbMatchLives?.text = Integer.toString(container.nbLives)

            if (container.nbLives != 0) {
                holder.nbMatchLives?.setTextColor(Color.rgb(0, 178, 50))
                holder.nbMatchLives?.alpha = 1f
            } else {
                holder.nbMatchLives?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorText))
                holder.nbMatchLives?.alpha = 0.7f
            }

            if (enabled) {
                holder.flag?.alpha = 1.0f
                holder.countryName?.alpha = 1.0f
            } else {
                holder.flag?.alpha = 0.4f
                holder.countryName?.alpha = 0.4f
            }

            if(country != null){
                if(country.imageURL != null){
                    // A competition entry uses the competition image URL; anything else, including
                    // a null flag, uses the country URL. Both fall back to the default icon on
                    // error.
                    if(country.isCompetition != null && country.isCompetition!!) {
                        Picasso.get()
                                .load(ImageHelper.getCompetitionImageURL(country.imageURL))
                                .error(R.drawable.icon_country_default)
                                .into(holder.flag)
                    }
                    else{
                        Picasso.get()
                                .load(ImageHelper.getCountryImageURL(country.imageURL))
                                .error(R.drawable.icon_country_default)
                                .into(holder.flag)
                    }
                }
                else{
                    Picasso.get().load(R.drawable.icon_country_default).into(holder.flag)
                }

                holder.countryName?.text = country.name

                // Tracking happens on every tap, but a disabled entry shows a "no event" toast
                // with its name instead of being selected.
                holder.itemView.setOnClickListener { v ->
                    if (this@ResultCountryListAdapter.mListener != null) {
                        TrackerManager.track(v!!.context, "results-country")
                        if (enabled) {
                            this@ResultCountryListAdapter.mListener!!.resultCountryListAdapterOnCountrySelected(country)
                        } else {
                            val toast = String.format(holder.itemView.context.resources.getString(R.string.EVENT_LIST_NONE_NO_EVENT), country.name)
                            Toast.makeText(holder.itemView.context, toast, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Selection is matched by id, not by identity, so a fresh Country object for the
                // same id still highlights.
                holder.itemView.isSelected = NavigationManager.instance!!.resultCountry != null && NavigationManager.instance!!.resultCountry!!.id == country.id
            }

        }
    }

    /**
     * One row more than the list for the header; a null list shows only the header.
     */
    override fun getItemCount(): Int {
        return if(this.mCountryList != null) {
            this.mCountryList!!.size + 1
        } else {
            1
        }
    }

    /**
     * Example with 5 entries and mTopCountry 2: position 0 is SOLO, 1 is TOP_COUNTRY, 2 is BOTTOM,
     * 3 is ALL_COUNTRY and 4 is MIDDLE. Position 5 equals the size, so it falls to the lower
     * branch and becomes BOTTOM.
     */
    override fun getItemViewType(position: Int): Int {
        val itemCount = itemCount

        // Position 0 is tested first, so a null list (which yields only position 0) never reaches
        // the assertion. A list with a single entry makes every row SOLO.
        if(position != 0 && this.mCountryList!!.size != 1){
            if(this.mCountryList!!.size != position && this.mTopCountry != 0){
                if(position <= this.mTopCountry){
                    // When mTopCountry is 1, this test wins, so the single top entry gets the
                    // top-country card rather than BOTTOM.
                    if(position == 1){
                        if (mContext != null && !Parameters.getMyCountryList(mContext).isEmpty() && Parameters.hasCustomCountryList(mContext)) {

                            return TYPE_TOP_COUNTRY_CUSTOM
                        }
                        else{
                            return TYPE_TOP_COUNTRY
                        }
                    }
                    else if(position == this.mTopCountry){
                        return TYPE_BOTTOM
                    }
                    else{
                        return TYPE_MIDDLE
                    }
                }
                else if(position == this.mTopCountry + 1){
                    return TYPE_ALL_COUNTRY
                }
                else if(position + 1 == itemCount){
                    return TYPE_BOTTOM
                }
                else{
                    return TYPE_MIDDLE
                }
            }
            // Without top countries the first country opens the "all countries" card
            if(position == 1){
                return TYPE_ALL_COUNTRY
            }
            else if(position + 1 == itemCount){
                return TYPE_BOTTOM
            }
            else{
                return TYPE_MIDDLE
            }
        }
        return TYPE_SOLO
    }

    /**
     * Totals are recomputed from the current mTopCountry before the refresh, so a later
     * setTopCountry leaves the totals stale until the list is set again.
     */
    fun setCountryList(countryList: ArrayList<CountryContainer>?) {
        this.mCountryList = countryList

        calculateNbTotals()

        notifyDataSetChanged()
    }

    /**
     * Only asks the RecyclerView to rebind every row.
     */
    fun setType(type: Int){
        notifyDataSetChanged()
    }
    /**
     * This triggers no refresh or recount on its own.
     */
    fun setTopCountry(topCountry: Int){
        this.mTopCountry = topCountry
    }

    /**
     * Called only from setCountryList; it zeroes both totals first, so a null list leaves them at
     * 0.
     */
    private fun calculateNbTotals() {
        this.mNbTotalEvent = 0
        this.mNbTotalLive = 0

        if(this.mCountryList != null) {
            // Without a non-empty custom list, the totals cover entries from index mTopCountry on;
            // with 2 top countries, indices 2 onward are summed. With a custom list, only the
            // first mTopCountry entries are summed, so the list must hold at least that many or
            // indexing throws. This throws if the list is set while mContext is null.
            if (Parameters.getMyCountryList(this.mContext!!).isEmpty() || !Parameters.hasCustomCountryList(this.mContext)) {

                for ((i, countryContainer) in this.mCountryList!!.withIndex()) {
                    if(i >= this.mTopCountry) {
                        this.mNbTotalEvent += countryContainer.nbEvents
                        this.mNbTotalLive += countryContainer.nbLives
                    }
                }
            } else {
                for (i in 0 until this.mTopCountry) {
                    this.mNbTotalEvent += this.mCountryList!![i].nbEvents
                    this.mNbTotalLive += this.mCountryList!![i].nbLives
                }
            }
        }
    }

    /**
     * Receives the Country for a tapped enabled row, or null when the header row is tapped.
     */
    internal interface Listener {

        fun resultCountryListAdapterOnCountrySelected(country: Country?)
    }

    companion object {

        const val TYPE_EVENT_FLAG = 1
        const val TYPE_LIVE_FLAG = 2
        private const val TYPE_ALL_FLAG = 3

        /**
         * The view types produced by getItemViewType and inflated by onCreateViewHolder; each one
         * selects a card shape so that consecutive rows join into rounded groups.
         */
        private const val TYPE_SOLO = 1
        private const val TYPE_TOP = 2
        private const val TYPE_MIDDLE = 3
        private const val TYPE_BOTTOM = 4
        private const val TYPE_TOP_COUNTRY = 5
        private const val TYPE_ALL_COUNTRY = 6
        private const val TYPE_TOP_COUNTRY_CUSTOM = 7
    }
}
