/*
 * Lists countries in a RecyclerView, one row each, showing the flag, the name, a line of
 * competition names and a checkbox. The checked country ids are kept in one list inside the
 * adapter and updated by the checkbox clicks. On each bind, a row's checkbox is set again from
 * that list, so the state survives view recycling. Callers supply the data through setCountryList
 * and read the selection through countryChecked.
 */
package com.dralenix.livefootball.navigation.menu.settings.country

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.webServices.models.Country
import com.squareup.picasso.Picasso

class SettingsNewCountryAdapter(private val mContext: Context?) :
    RecyclerView.Adapter<SettingsNewCountryAdapter.ViewHolder>() {
    private var mCountryList: List<Country>? = null

    /**
     * The ids of the checked countries; clicks add or remove ids, and bind reads it.
     */
    private val mCountryChecked = ArrayList<Int>()

    /**
     * Exposes the same list object, not a copy, so readers see later clicks.
     */
    val countryChecked: List<Int>
        get() = mCountryChecked

    /**
     * Every view reference is nullable, and the bind code skips any view the layout does not
     * contain.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var context: Context
        var flag: ImageView? = null
        var countryName: TextView? = null
        var competitionsNames: TextView? = null
        var checkBox: CheckBox? = null
        var mNew: TextView? = null

        init {
            context = itemView.context

            flag = itemView.findViewById(R.id.settings_country_list_cell_flag)
            countryName = itemView.findViewById(R.id.settings_country_list_cell_country_name)
            competitionsNames = itemView.findViewById(R.id.settings_country_list_cell_competitions)
            checkBox = itemView.findViewById(R.id.settings_country_list_check)
            mNew = itemView.findViewById(R.id.settings_country_list_cell_country_new)


        }
    }

    /**
     * Each row is the middle card layout, with the top cell layout added into its
     * card_cell_container.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.card_cell_settings_country_middle, parent, false)
        val container = v.findViewById<View>(R.id.card_cell_container) as FrameLayout
        container.addView(LayoutInflater.from(parent.context).inflate(R.layout.settings_country_list_cell_top, parent, false))
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Requires setCountryList to have been called; getItemCount returns 0 until then.
        val country = mCountryList!![position]
        // The default flag is set first so a recycled row does not show the previous country's
        // flag while Picasso loads; the default is also used on load error.
        if (mContext != null && country.imageURL != null) {
            if (holder.flag != null) {
                holder.flag!!.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.icon_country_default
                    )
                )
            }
            Picasso.get().load(ImageHelper.getCountryImageURL(country.imageURL))
                .error(R.drawable.icon_country_default).into(holder.flag)
        } else if (holder.flag != null) holder.flag!!.setImageDrawable(
            ContextCompat.getDrawable(
                mContext!!, R.drawable.icon_country_default
            )
        )


        if (holder.countryName != null) {
            holder.countryName!!.text = country.name
        }

        if (holder.mNew != null) {
            // The "new" marker is always hidden in this adapter.
            holder.mNew!!.visibility = View.GONE
        }

        // Example: a country with isCompetition false and competitions A and B gives "A, B". When
        // isCompetition is true, the names of the competition details inside each season are
        // joined instead, skipping null names.
        val builder = StringBuilder()
        if (country.competitions != null) {
            for (competition in country.competitions!!) {
                if (country.isCompetition != null && country.isCompetition!!) {
                    if (competition.seasonList != null) {
                        for (season in competition.seasonList!!) {
                            if (season.competitionDetailList != null) {
                                for (competitionDetail in season.competitionDetailList!!) {
                                    if (competitionDetail.name != null) {
                                        if (builder.isNotEmpty()) {
                                            builder.append(", ")
                                        }
                                        builder.append(competitionDetail.name)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (builder.isNotEmpty()) {
                        builder.append(", ")
                    }
                    builder.append(competition.name)
                }
            }
        }

        if (holder.competitionsNames != null) {
            holder.competitionsNames!!.text = builder.toString()
        }

        if (holder.checkBox != null) {
            // Set on every bind because recycled checkboxes keep their last state.
            holder.checkBox!!.isChecked = mCountryChecked.contains(country.id)
        }

        if (holder.checkBox != null) {
            // A click listener is used instead of a change listener, so setting isChecked above
            // does not alter the selection.
            holder.checkBox!!.setOnClickListener {
                if (holder.checkBox!!.isChecked) {
                    mCountryChecked.add(country.id)
                } else {
                    mCountryChecked.remove(country.id)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mCountryList != null) mCountryList!!.size else 0
    }

    fun setCountryList(countryList: List<Country>?) {
        mCountryList = countryList
        notifyDataSetChanged()
    }

    /**
     * A single row type is used for all positions.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
