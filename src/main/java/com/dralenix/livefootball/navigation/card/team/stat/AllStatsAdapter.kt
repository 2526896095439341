/*
 * Displays a team's statistics as one RecyclerView list that mixes category headers and stat rows.
 * getItemViewType picks the row kind from the runtime class of each element: a StatCategory gives
 * a header and a StatList gives a value row. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder passes the row to the matching configure method. The whole list is held in one
 * field that replaceData swaps, after which every row is rebound.
 */
package com.dralenix.livefootball.navigation.card.team.stat

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.common.base.Strings
import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.StatList

/**
 * Expects items to interleave StatCategory headers with the StatList entries that follow them, and
 * element order is display order. The list must be non-null by the time the RecyclerView asks for
 * its size or binds a row, because every access uses !!.
 */
class AllStatsAdapter constructor(items: List<Any>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<Any>?

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView? = null
        var image: ImageView? = null

        init {
            title = itemView.findViewById(R.id.cat_all_stats)
            image = itemView.findViewById(R.id.cat_image)
        }
    }

    class ValueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView? = null
        var statValue: TextView? = null

        init {
            title = itemView.findViewById(R.id.title_stat_translated)
            statValue = itemView.findViewById(R.id.value_stat)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View?
        var itemViewHolder: RecyclerView.ViewHolder?
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            TITLE -> {
                view = inflater.inflate(R.layout.all_stat_bio, parent, false)
                itemViewHolder = TitleViewHolder(view)
            }
            VALUE -> {
                view = inflater.inflate(R.layout.value_all_stats_layout, parent, false)
                itemViewHolder = ValueViewHolder(view)
            }

            else -> {
                view = inflater.inflate(R.layout.value_all_stats_layout, parent, false)
                itemViewHolder = ValueViewHolder(view)
            }
        }

        return itemViewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TITLE -> {
                configureTitleViewHolder(holder as TitleViewHolder, position)
            }
            VALUE -> {
                configureValueViewHolder(holder as ValueViewHolder, position)
            }
        }
    }

    private fun configureValueViewHolder(vh2: ValueViewHolder, position: Int) {
        val stat = items!![position] as StatList?
        if (stat != null) {
            vh2.title?.text = stat.name

            // A numeric value such as "12" is shown as "12.0". Text that toFloat cannot parse,
            // such as "45%", throws NumberFormatException and is shown unchanged.
            try {
                vh2.statValue?.text = checkFloatValue(stat.value.toFloat(), stat.value.toString())
            } catch (e: NumberFormatException) {
                vh2.statValue?.text = stat.value
            }

        }
    }

    /**
     * Returns the float's own text unless the float is NaN. In that case the raw string is kept
     * when it is non-empty, and a NaN with an empty or null string yields "NaN".
     */
    private fun checkFloatValue(value: Float, stat: String): String {
        var statOut = ""
        if (value.isNaN() && !Strings.isNullOrEmpty(stat)) {
            statOut = stat
        } else {
            statOut = value.toString()
        }
        return statOut
    }

    private fun configureTitleViewHolder(vh1: TitleViewHolder, position: Int) {
        val statCategory = items!![position] as TeamStatFragment.StatCategory?
        if (statCategory != null) {
            vh1.title?.text = statCategory.name
            // Only these four codes get a dedicated icon, all tinted the same green. Any other
            // code shows the default icon.
            when (statCategory.code) {
                "matchs" -> {
                    vh1.image?.setImageResource(R.drawable.ic_whistle_stat)
                    vh1.image?.setColorFilter(Color.rgb(0, 178, 50))
                }

                "buts" -> {
                    vh1.image?.setImageResource(R.drawable.ic_goal_stat)
                    vh1.image?.setColorFilter(Color.rgb(0, 178, 50))
                }

                "attaque" -> {
                    vh1.image?.setImageResource(R.drawable.ic_run_stat)
                    vh1.image?.setColorFilter(Color.rgb(0, 178, 50))
                }

                "discipline" -> {
                    vh1.image?.setImageResource(R.drawable.ic_cardboard)
                    vh1.image?.setColorFilter(Color.rgb(0, 178, 50))
                }

                else -> {
                    vh1.image?.setImageResource(R.drawable.icon_country_default)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun getItemViewType(position: Int): Int {
        // Each element is tested on its own, so headers and values may appear in any order, and
        // anything else gets -1.
        return when {
            items!![position] is TeamStatFragment.StatCategory -> TITLE
            items!![position] is StatList -> VALUE
            else -> -1
        }
    }

    companion object {
        private val TITLE = 0
        private val VALUE = 1
    }

    init {
        Tracker.log("AllStatsAdapter")
        this.items = items
    }

    /**
     * Keeps a reference to the new list without copying it. notifyDataSetChanged then makes the
     * RecyclerView rebind every visible row.
     */
    fun replaceData(data: List<Any>?) {
        items = data
        notifyDataSetChanged()
    }
}
