package com.dralenix.livefootball.navigation.card.player.stats

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.Tracker

import org.apache.commons.collections4.map.LinkedMap

class PlayerStatAdapter(items: List<Any>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mItems: List<Any>? = null
    var mMapPositionsValues: Map<Int, Int>? = null
    private var mLastHeaderHasEvenBodies = false

    init {
        Tracker.log("PlayerStatAdapter")
        // The constructor list does not run getBodyForEachHeader, so mLastHeaderHasEvenBodies
        // stays false and mMapPositionsValues stays null until replaceData is called.
        mItems = items
    }


    /**
     * Called when RecyclerView needs a new [RecyclerView.ViewHolder] of the given type to
     * represent an item.
     *
     *
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     *
     * The new ViewHolder will be used to display items of the adapter using
     * [.onBindViewHolder]. Since it will be reused to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary [View.findViewById] calls.
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     * an adapter position.
     * @param viewType The view type of the new View.
     *
     * @return A new ViewHolder that holds a View of the given view type.
     * @see .getItemViewType
     * @see .onBindViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            TITLE -> {
                val viewHolder = inflater.inflate(
                    R.layout.title_all_stats_layout, parent, false
                )
                HeaderViewHolder(viewHolder)
            }
            LAST_ITEM -> {
                val viewHolder = inflater.inflate(
                    R.layout.bio_stat_player_last, parent, false
                )
                BodyViewHolder(viewHolder)
            }
            else -> {
                val viewHolder =
                    inflater.inflate(R.layout.bio_stat_player, parent, false)
                BodyViewHolder(viewHolder)
            }
        }
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the [RecyclerView.ViewHolder.itemView] to reflect the item at the given
     * position.
     *
     *
     * Note that unlike [android.widget.ListView], RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the `position` parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use [RecyclerView.ViewHolder.getAdapterPosition] which will
     * have the updated adapter position.
     *
     * Override [.onBindViewHolder] instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        return if (holder.itemViewType == TITLE) {
            configureTitleViewHolder(holder as HeaderViewHolder, position)
        } else {

            // Every view type other than TITLE, including LAST_ITEM, is bound as a StatsBody.
            configureBodyViewHolder(holder as BodyViewHolder, position)

        }
    }


    private fun configureBodyViewHolder(vh2: BodyViewHolder, position: Int) {
        val body = mItems!![position] as StatsPlayerFragment.StatsBody
        vh2.title.text = body.name


        // A value with no fractional part is shown as an integer, so 3.0 shows "3" and 2.5 shows
        // "2.5".
        if (body.value % (1).toFloat() != 0f) {
            vh2.`val`.text = body.value.toString()
        } else {
            vh2.`val`.text = body.value.toInt().toString()
        }


    }

    private fun configureTitleViewHolder(vh1: HeaderViewHolder, position: Int) {
        val header = mItems!![position] as StatsPlayerFragment.Header
        vh1.title.text = header.name
        // Header codes outside this list get the default country icon and no new color filter.
        when (header.code) {
            "buts" -> {
                vh1.image.setImageResource(R.drawable.ic_shoe_stat)
                vh1.image.setColorFilter(Color.rgb(0, 178, 50))
            }
            "top_stat" -> {
                vh1.image.setImageResource(R.drawable.ic_chart)
                vh1.image.setColorFilter(Color.rgb(0, 178, 50))
            }
            "matchs" -> {
                vh1.image.setImageResource(R.drawable.ic_score_stat)
                vh1.image.setColorFilter(Color.rgb(0, 178, 50))
            }
            "discipline" -> {
                vh1.image.setImageResource(R.drawable.ic_whistle_stat)
                vh1.image.setColorFilter(Color.rgb(0, 178, 50))
            }
            "attaque" -> {
                vh1.image.setImageResource(R.drawable.ic_run_stat)
                vh1.image.setColorFilter(Color.rgb(0, 178, 50))
            }
            else -> vh1.image.setImageResource(R.drawable.icon_country_default)


        }
    }


    fun replaceData(data: List<Any>?) {
        mItems = data
        // Counts are only recomputed for a non-empty list, because the last-key lookup needs at
        // least one entry. After a null or empty list the previous flag and map remain, but
        // getItemCount returns 0.
        if (data != null && !data.isEmpty()) {
            getBodyForEachHeader(data)
        }
        notifyDataSetChanged()
    }

    /**
     * Calculate for each header, body's value number and fill [PlayerStatAdapter.mMapPositionsValues]
     * then calculate if the last body would be odd or even as defined in [PlayerStatAdapter.mLastHeaderHasEvenBodies]
     */
    private fun getBodyForEachHeader(items: List<Any>) {

        val tempMapPositionsValues = LinkedHashMap<Int, Int>()
        // The field is assigned before the loop fills the map, so the same map instance receives
        // every entry.
        mMapPositionsValues = tempMapPositionsValues

        var lastKey = 0
        var value = 0

        // Maps each header's position to the number of body items after it, up to the next header.
        // Items before the first header are counted under key 0. Example: [H, B, B, H, B] gives
        // {0: 2, 3: 1}.
        for (i in items.indices) {
            if (items[i] is StatsPlayerFragment.Header) {
                lastKey = i
                value = 0
            } else {
                value++
            }
            tempMapPositionsValues[lastKey] = value

        }

        // LinkedHashMap keeps insertion order, so the last key is the position of the last header,
        // or 0 when no header exists. With a non-empty list the map always has an entry, so
        // lastKey() does not throw.
        lastKey = LinkedMap(tempMapPositionsValues).lastKey()
        val lastValue = tempMapPositionsValues[lastKey]!!
        // A last header with zero bodies counts as even.
        mLastHeaderHasEvenBodies = lastValue % 2 == 0

    }


    override fun getItemViewType(position: Int): Int {
        return when {
            mItems!![position] is StatsPlayerFragment.Header -> TITLE
            mItems!![position] is StatsPlayerFragment.StatsBody -> {
                // An even count gives the last two positions the LAST_ITEM layout, and an odd
                // count gives it only to the final position. For [H, B, B, H, B] the count is 1,
                // so only position 4 is LAST_ITEM.
                if (mLastHeaderHasEvenBodies) {
                    if (position == itemCount - 1 || position == itemCount - 2) {
                        LAST_ITEM
                    } else {
                        BODY
                    }

                } else {
                    if (position == itemCount - 1) {

                        LAST_ITEM
                    } else {
                        BODY
                    }
                }

            }
            else -> -1
        }
    }


    override fun getItemCount(): Int {
        // A null or empty list reports zero items.
        return if (mItems != null && !mItems!!.isEmpty()) {
            mItems!!.size
        } else {
            0
        }
    }

    private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var title: TextView
        internal var image: ImageView

        init {
            title = itemView.findViewById(R.id.cat_all_stats)
            image = itemView.findViewById(R.id.cat_image)
        }
    }

    private class BodyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var title: TextView
        internal val `val`: TextView

        init {
            title = itemView.findViewById(R.id.player_title_stat)
            `val` = itemView.findViewById(R.id.player_value_stat)
        }
    }


    companion object {
        // ViewHolder types
        const val TITLE = 0
        private const val BODY = 1
        private const val LAST_ITEM = 2
    }


}
