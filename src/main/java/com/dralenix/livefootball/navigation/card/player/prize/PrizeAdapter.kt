/*
 * Shows a player's prizes as one flat RecyclerView list with two row kinds: season header rows and
 * prize rows. getItemViewType picks the kind from whether a Container has a palmares.
 * onCreateViewHolder inflates the matching layout, and ViewHolder looks up only that layout's
 * views. onBindViewHolder fills them, choosing the prize subtitle and logo from extraText, then
 * the team object, then the plain teamName. setPrizeList must be called before the adapter is
 * attached, because it only stores the list.
 */
package com.dralenix.livefootball.navigation.card.player.prize

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.common.base.Strings
import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Player
import com.squareup.picasso.Picasso

import org.jsoup.Jsoup

class PrizeAdapter(private val mPlayer: Player?) :
    RecyclerView.Adapter<PrizeAdapter.ViewHolder>() {
    /**
     * Stays null until setPrizeList is called. getItemCount then reports 0, but getItemViewType
     * and onBindViewHolder dereference it with !!.
     */
    private var mPrizeList: List<PrizePlayerFragment.Container>? = null
    /**
     * Only keeps the reference and does not notify observers, so later calls are not shown until
     * something triggers a refresh.
     */
    fun setPrizeList(prizeList: List<PrizePlayerFragment.Container>?) {
        mPrizeList = prizeList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        // viewType comes from getItemViewType; any value other than TYPE_DATE gets the prize cell
        // layout.
        if (viewType == TYPE_DATE) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.player_bio_prize_date_cell,
                parent, false
            )
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.player_bio_prize_cell,
                parent, false
            )
        }
        // The view type is passed on so the holder knows which child views exist in the inflated
        // layout.
        return ViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A header Container carries only date, and a prize Container carries only palmares; the
        // view type already told us which one this is.
        val container = mPrizeList!![position]
        if (holder.viewType == TYPE_DATE) {
            holder.mDate!!.setText(container.date)
        } else {
            holder.mTitle!!.setText(
                container.palmares!!.competitionName
            )
            // The subtitle source has a fixed priority: extraText wins, then the team object, and
            // teamName is used only when both are null.
            if (container.palmares!!.extraText != null) {
                // Jsoup parses extraText as HTML and keeps only its visible text, so
                // "<b>Winner</b>" shows as "Winner". No logo is shown with this text.
                holder.mSubTitle!!.setText(Jsoup.parse(container.palmares!!.extraText).text())
                holder.mTeamLogo!!.visibility = View.GONE
            } else if (container.palmares!!.team != null) {
                holder.mSubTitle!!.setText(container.palmares!!.team!!.name)
                // Visibility is set on every bind because a recycled holder may still be GONE from
                // an earlier row.
                holder.mTeamLogo!!.visibility = View.VISIBLE
                // A null or empty URL loads the default drawable directly; error() covers a URL
                // that fails to load.
                if (!Strings.isNullOrEmpty(container.palmares!!.team?.imageURL)) {
                    Picasso.get()
                        .load(ImageHelper.getTeamImageURL(container.palmares!!.team!!.getImageURL()))
                        .error(R.drawable.icon_country_default)
                        .into(holder.mTeamLogo)
                } else {
                    Picasso.get().load(R.drawable.icon_country_default).into(holder.mTeamLogo)
                }
            } else {
                if (holder.mSubTitle != null) {
                    holder.mSubTitle!!.setText(container.palmares!!.teamName)
                }
                if (holder.itemView.context != null) {
                    // The player's country image stands in as the logo, but only when the player,
                    // their country and the row's teamName are all present.
                    if (mPlayer != null && mPlayer.country != null && container.palmares!!.teamName != null) {
                        holder.mTeamLogo!!.visibility = View.VISIBLE
                        // When the country URL is null or empty, the logo is made visible but no
                        // load is issued.
                        if (mPlayer.country!!.imageURL != null && !mPlayer.country!!.imageURL!!.isEmpty()) {
                            Picasso.get().load(ImageHelper.getTeamImageURL(mPlayer.country!!.imageURL))
                                .into(holder.mTeamLogo)
                        }
                    } else {
                        holder.mTeamLogo!!.visibility = View.GONE
                    }
                } else {
                    holder.mTeamLogo!!.visibility = View.GONE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // A list that was never set counts as zero rows.
        return mPrizeList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // A null palmares marks a header, which matches the Container constructor that takes only
        // a date.
        return if (mPrizeList!![position].palmares == null) TYPE_DATE else TYPE_STANDARD
    }

    /**
     * Only the fields for this holder's view type are looked up; the fields for the other type
     * stay null.
     */
    class ViewHolder(view: View, val viewType: Int) : RecyclerView.ViewHolder(view) {
        var mDate: TextView? = null
        var mTitle: TextView? = null
        var mSubTitle: TextView? = null
        var mTeamLogo: ImageView? = null

        init {
            if (viewType == TYPE_DATE) {
                mDate = view.findViewById(R.id.prize_date)
            } else {
                mTitle = view.findViewById(R.id.prize_title)
                mSubTitle = view.findViewById(R.id.prize_subtitle)
                mTeamLogo = view.findViewById(R.id.prize_team_logo)
            }
        }
    }

    companion object {
        /**
         * These are plain row-type tags that only need to differ from each other.
         */
        private val TYPE_STANDARD = 1
        private val TYPE_DATE = 2
    }

    init {
        Tracker.log("PrizeAdapter")
    }
}
