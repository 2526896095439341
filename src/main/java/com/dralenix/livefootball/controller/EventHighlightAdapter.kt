/*
 * Shows the highlights of one Event as RecyclerView rows. Each row shows either its home-side
 * block or its away-side block, chosen by whether the highlight's team equals the home team's id.
 * setEvent stores the event and asks for a full rebind, and getItemCount reports zero until an
 * event with a highlight list is present. Each ViewHolder looks up two identical sets of views
 * once. bindHighLight first resets the views that recycled rows may have changed, then applies the
 * icon and details for the highlight type, and finally gives only the first row a top padding.
 */
package com.dralenix.livefootball.controller

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalvotix.skorescoreandroid.utils.Compat
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Event
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Highlight
import com.dralenix.livefootball.R

class EventHighlightAdapter : RecyclerView.Adapter<EventHighlightAdapter.ViewHolder>() {
    /**
     * The only data source. While it or its highlight list is null, the list shows no rows.
     */
    private var mEvent: Event? = null

    /**
     * Finds every view reference once, when the row is created, so that binding does not search
     * the view hierarchy again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val home = ViewHolderContainer()
        val away = ViewHolderContainer()

        init {
            // home
            this.home.container = view.findViewById(R.id.event_detail_highlight_cell_home_container)
            this.home.time = view.findViewById(R.id.event_detail_highlight_cell_home_time)
            this.home.player = view.findViewById(R.id.event_detail_highlight_cell_home_player)
            this.home.replacementIn = view.findViewById(R.id.event_detail_highlight_cell_home_replacement_in)
            this.home.replacementOut = view.findViewById(R.id.event_detail_highlight_cell_home_replacement_out)
            this.home.playerOut = view.findViewById(R.id.event_detail_highlight_cell_home_player_out)
            this.home.playerDetail = view.findViewById(R.id.event_detail_highlight_cell_home_detail)
            this.home.videoHoster = view.findViewById(R.id.event_detail_highlight_cell_home_video_hoster)
            this.home.videoHosterImage = view.findViewById(R.id.event_detail_highlight_cell_home_video_hoster_image)
            this.home.icon = view.findViewById(R.id.event_detail_highlight_cell_home_icon)
            this.home.score = view.findViewById(R.id.event_detail_highlight_cell_home_score)

            // away
            this.away.container = view.findViewById(R.id.event_detail_highlight_cell_away_container)
            this.away.time = view.findViewById(R.id.event_detail_highlight_cell_away_time)
            this.away.player = view.findViewById(R.id.event_detail_highlight_cell_away_player)
            this.away.replacementIn = view.findViewById(R.id.event_detail_highlight_cell_away_replacement_in)
            this.away.replacementOut = view.findViewById(R.id.event_detail_highlight_cell_away_replacement_out)
            this.away.playerOut = view.findViewById(R.id.event_detail_highlight_cell_away_player_out)
            this.away.playerDetail = view.findViewById(R.id.event_detail_highlight_cell_away_detail)
            this.away.videoHoster = view.findViewById(R.id.event_detail_highlight_cell_away_video_hoster)
            this.away.videoHosterImage = view.findViewById(R.id.event_detail_highlight_cell_away_video_hoster_image)
            this.away.icon = view.findViewById(R.id.event_detail_highlight_cell_away_icon)
            this.away.score = view.findViewById(R.id.event_detail_highlight_cell_away_score)
        }

        /**
         * The fields are filled in the ViewHolder init block and read with !! during binding, so
         * the layout must contain every id for both sides.
         */
        class ViewHolderContainer {
            var container: View? = null
            var time: TextView? = null
            var player: TextView? = null
            var replacementIn: View? = null
            var replacementOut: View? = null
            var playerOut: TextView? = null
            var playerDetail: TextView? = null
            var videoHoster: TextView? = null
            var videoHosterImage: ImageView? = null
            var icon: ImageView? = null
            var score: TextView? = null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.event_detail_highlight_cell, parent, false)
        return ViewHolder(view)
    }

    /**
     * notifyDataSetChanged rebinds every visible row. Passing null empties the list.
     */
    fun setEvent(event: Event?) {
        mEvent = event
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This is reached only after getItemCount reports a nonzero count, which needs both the
        // event and its highlight list to be non-null.
        val highlightList = mEvent!!.highlightList!!
        bindHighLight(holder, highlightList[position], position)
    }

    override fun getItemCount(): Int {
        // A null event or a null highlight list yields 0.
        mEvent?.highlightList?.let {
            return mEvent!!.highlightList!!.size
        }

        return 0
    }

    private fun bindHighLight(holder: ViewHolder, highlightSoccer: Highlight?, position: Int) {
        val context = holder.itemView.context
        val home = mEvent?.homeTeam
        // Becomes true only for home-team highlights. The substitution branch uses it to pick the
        // icon direction.
        var isLocal = false

        // Default values
        holder.home.videoHoster!!.visibility = View.GONE
        holder.home.videoHosterImage!!.visibility = View.GONE
        holder.away.videoHoster!!.visibility = View.GONE
        holder.away.videoHosterImage!!.visibility = View.GONE
        val item: ViewHolder.ViewHolderContainer
        // For example, team 7 with home id 7 selects the home block. A null team, a null home team
        // or any other id selects the away block.
        if (highlightSoccer?.team != null && home != null && highlightSoccer.team == home.id) {
            isLocal = true
            // Hides the other side, which a recycled holder may have shown for an earlier
            // highlight.
            holder.away.container!!.visibility = View.GONE
            item = holder.home
        } else {
            holder.home.container!!.visibility = View.GONE
            item = holder.away
        }
        // Shows the chosen container again, because an earlier bind may have hidden it.
        item.container!!.visibility = View.VISIBLE
        // Every optional view starts hidden, so only the type branch below decides which of them
        // appear.
        item.playerDetail!!.visibility = View.GONE
        item.replacementIn!!.visibility = View.GONE
        item.replacementOut!!.visibility = View.GONE
        item.playerOut!!.visibility = View.GONE
        item.videoHoster!!.visibility = View.GONE
        item.videoHosterImage!!.visibility = View.GONE
        item.score!!.visibility = View.GONE
        item.time!!.text =
            String.format(context.resources.getString(R.string.EVENT_DETAIL_HIGHLIGHT_TIME), highlightSoccer!!.minutes)
        // Cleared first so that a recycled row does not keep the previous name when this player is
        // null or has an empty name.
        item.player!!.text = ""
        highlightSoccer.player?.let { player ->
            if (!TextUtils.isEmpty(player.name)) {
                item.player!!.text = player.name
            }
        }
        // The colour and background are reset here. The goal branch adds its own background
        // afterwards.
        item.player!!.setTextColor(Color.WHITE)
        Compat.setBackgroundDrawable(item.player!!,  null)

        // Specific values
        when (highlightSoccer.type) {
            1 -> {
                // Goal
                item.icon!!.setImageResource(R.drawable.highlight_icon_goal)
                item.player!!.setTextColor(Color.WHITE)
                if (item.player!!.text != null) {
                    // The goal background is applied only when a player name was written above.
                    if (item.player!!.text != "") {
                        Compat.setBackgroundDrawable(
                            item.player!!,
                            ContextCompat.getDrawable(context, R.drawable.event_detail_highlight_goal)
                        )
                    }
                }
                // The score view is made visible, but its text is not set in this method.
                item.score!!.visibility = View.VISIBLE
                if (highlightSoccer.subPlayer != null) {
                    // The first sub-player is shown as the assist. INVISIBLE keeps the space of
                    // the player-out view, whereas GONE would collapse it.
                    if (highlightSoccer.subPlayer!![0].name != "") {
                        item.playerOut!!.visibility = View.INVISIBLE
                        item.playerDetail!!.visibility = View.VISIBLE
                        item.playerDetail!!.text =
                            context.getString(R.string.EVENT_DETAIL_HIGHLIGHT_ASSIST) + " : " + highlightSoccer.subPlayer!![0].name
                    }
                }
                // Sub-types 1 and 3 run after the assist and overwrite its text. For any other
                // sub-type, an assist line that is already set stays.
                if (highlightSoccer.subType != null) {
                    item.playerOut!!.visibility = View.INVISIBLE
                    when (highlightSoccer.subType) {
                        1 -> {
                            // Penalty
                            item.playerDetail!!.visibility = View.VISIBLE
                            item.playerDetail!!.text = context.getString(R.string.EVENT_DETAIL_HIGHLIGHT_PENALTY)
                        }

                        3 -> {
                            // Own goal
                            item.playerDetail!!.visibility = View.VISIBLE
                            item.playerDetail!!.text = context.getString(R.string.EVENT_DETAIL_HIGHLIGHT_OWN_GOAL)
                        }

                        2 -> {
                            item.playerOut!!.visibility = View.INVISIBLE
                        }
                    }
                }
            }

            2 -> item.icon!!.setImageResource(R.drawable.highlight_icon_card_yellow) // Yellow card
            5 -> item.icon!!.setImageResource(R.drawable.highlight_icon_card_yellow_red) // Second yellow card
            3 -> item.icon!!.setImageResource(R.drawable.highlight_icon_card_red) // Red card
            4 -> {
                // Substitution
                if (isLocal) item.icon!!.setImageResource(R.drawable.highlight_icon_replacement_home) else item.icon!!.setImageResource(
                    R.drawable.highlight_icon_replacement_away
                )
                // The first sub-player goes into the player-out view. Without one it stays hidden
                // from the reset, but both replacement markers are still shown.
                if (highlightSoccer.subPlayer != null) {
                    item.playerOut!!.text = highlightSoccer.subPlayer!![0].name
                    item.playerOut!!.visibility = View.VISIBLE
                }
                item.replacementIn!!.visibility = View.VISIBLE
                item.replacementOut!!.visibility = View.VISIBLE
            }
        }

        // Padding is set on every bind, because a holder used at position 0 may later be reused at
        // another position.
        if (position == 0) {
            holder.itemView.setPadding(
                0,
                holder.itemView.context.resources.getDimensionPixelSize(R.dimen.activity_vertical_margin),
                0,
                0
            )
        } else {
            holder.itemView.setPadding(0, 0, 0, 0)
        }
    }
}
