/*
 * Lists a team's top scorers or top passers, with a rank, counts and a per-event ratio, depending
 * on which tab is selected. setPlayerList stores both rankings from one RankingList and refreshes
 * the list, while setSelectedTab switches between them. getItemCount, onBindViewHolder and the
 * click handler all read the list that the current tab selects. A tap on a row goes back through
 * the PlayerClick listener, either with the player id or as an error when the player has no
 * details.
 */
package com.dralenix.livefootball.navigation.card.team.stat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.RankingList
import com.dralenix.livefootball.webServices.models.RankingPlayer
import com.squareup.picasso.Picasso

class BestPlayerAdapter(playerListener: TeamStatFragment.PlayerClick) : RecyclerView.Adapter<BestPlayerAdapter.ViewHolder>() {
    /**
     * Tab index: GOALS_POSITION selects mGoals, and every other value selects mPasses.
     */
    private var mPositionTab: Int = 0
    private var mGoals: List<RankingPlayer>? = null
    private var mPasses: List<RankingPlayer>? = null
    private val mListener: TeamStatFragment.PlayerClick

    init {
        Tracker.log("BestPlayerAdapter")
        this.mListener = playerListener
    }


    /**
     * Does not notify the adapter, so rows switch lists only when they are next bound. The caller
     * must trigger a rebind for the shown list to change.
     */
    fun setSelectedTab(position: Int) {
        mPositionTab = position
    }

    fun setPlayerList(rankingList: RankingList) {
        mGoals = rankingList.buteursList
        mPasses = rankingList.passeursList
        notifyDataSetChanged()
    }


    /**
     * Inner, so its click handler reads the adapter's tab and lists at click time rather than at
     * bind time.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Renamed on the JVM side so it does not clash with RecyclerView.ViewHolder.getPosition()
        @get:JvmName("getPosition_2")
        val position: TextView = itemView.findViewById(R.id.ranking_ranking_player_list_cell_position)
        val playerName: TextView = itemView.findViewById(R.id.ranking_ranking_player_list_cell_player_name)
        val nbGoal: TextView = itemView.findViewById(R.id.ranking_ranking_player_list_cell_nb_goal)
        val nbAssist: TextView = itemView.findViewById(R.id.ranking_ranking_player_list_cell_nb_assist)
        val nbEvent: TextView = itemView.findViewById(R.id.ranking_ranking_player_list_cell_nb_event)
        val nbGoalPerEvent: TextView = itemView.findViewById(R.id.ranking_ranking_player_list_cell_goal_per_event)
        val ivPlayerPicture: ImageView = itemView.findViewById(R.id.ranking_ranking_player_list_cell_IV)


        init {
            itemView.setOnClickListener { view ->
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val isDetails: Boolean
                    if (mPositionTab == GOALS_POSITION) {
                        val s = mGoals!![adapterPosition]
                        // Only a details flag equal to 1 opens the player. A missing people entry
                        // or any other flag value calls onError instead.
                        isDetails = s.people?.details != null && s.people?.details == 1
                        if (isDetails) {
                            mListener.onPlayerClick(s.people!!.id)
                        } else {
                            mListener.onError()
                        }
                    } else {
                        val s = mPasses!![adapterPosition]
                        isDetails = s.people?.details != null && s.people?.details == 1

                        if (isDetails) {
                            mListener.onPlayerClick(s.people!!.id)
                        } else {
                            mListener.onError()
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.ranking_stat_player, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.position.setText((position + 1).toString())
        // The first three ranks are marked selected and drawn in the negative text colour. The
        // else branch resets a recycled holder for the remaining ranks.
        if (position < 3) {
            holder.position.setSelected(true)
            holder.position.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorTextNegative))
        } else {
            holder.position.setSelected(false)
            holder.position.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorText))
        }
        var hasPhoto = false
        if (mPositionTab == GOALS_POSITION) {
            holder.nbAssist.setVisibility(View.GONE)
            holder.nbGoal.setVisibility(View.VISIBLE)
            val s = mGoals!![position]
            // An empty or null full name falls back to the short name.
            if (s.people?.nameFullName != null && s.people?.nameFullName != "")
                holder.playerName.setText(s.people?.nameFullName)
            else
                holder.playerName.setText(s.people?.name)
            if (s.ranks?.rank2 != null) {
                holder.nbGoal.setText(s.ranks?.rank2.toString())
            }
            if (s.ranks?.rank1 != null) {
                holder.nbEvent.setText(s.ranks?.rank1.toString())
            }
            if (s.ranks?.rank2 != null && s.ranks?.rank1 != null) {
                // Goals per event as a float quotient with two decimals: rank2 7 and rank1 10 give
                // 0.70. String.format uses the default locale, so the separator may be a comma. A
                // zero rank1 gives a float infinity or NaN rather than an exception.
                holder.nbGoalPerEvent.setText(String.format("%.2f", s.ranks!!.rank2!!.toInt().toFloat() / s.ranks!!.rank1!!.toInt()))

            }

            // The photo column is shown on every row as soon as any player in the whole list has
            // an image name, so all rows share one layout. If no player has one, the column is
            // hidden on all rows.
            for (r in mGoals!!) {
                if (r.people?.imageName != null) {
                    hasPhoto = true
                    break
                } else
                    hasPhoto = false
            }

            if (hasPhoto) {
                holder.ivPlayerPicture.visibility = View.VISIBLE
                if (s.people?.imageName != null) {
                    Picasso.get().load(ImageHelper.getPlayerImageURL(s.people!!.imageName)).into(holder.ivPlayerPicture)

                } else {
                    // In a list that has photos, players without an image get the placeholder
                    // drawable.
                    holder.ivPlayerPicture.setImageDrawable(holder.ivPlayerPicture.resources.getDrawable(R.drawable.ic_default_player));

                }

            } else {
                holder.ivPlayerPicture.visibility = View.GONE
            }
        } else {
            holder.nbAssist.setVisibility(View.VISIBLE)
            holder.nbGoal.setVisibility(View.GONE)
            val s = mPasses!![position]
            if (s.people?.nameFullName != null && s.people?.nameFullName != "")
                holder.playerName.setText(s.people?.nameFullName)
            else
                holder.playerName.setText(s.people?.name)
            // The passes tab shows rank4 as the assist count where the goals tab shows rank2.
            holder.nbAssist.setText(s.ranks?.rank4.toString())
            holder.nbEvent.setText(s.ranks?.rank1.toString())
            if (s.ranks?.rank4 != null && s.ranks?.rank1 != null) {
                // Same ratio as on the goals tab, with rank4 as the numerator.
                holder.nbGoalPerEvent.setText(String.format("%.2f", s.ranks!!.rank4!!.toInt().toFloat() / s.ranks!!.rank1!!.toInt()))

            }

            for (r in mPasses!!) {
                if (r.people?.imageName != null) {
                    hasPhoto = true
                    break
                } else
                    hasPhoto = false
            }

            if (hasPhoto) {
                holder.ivPlayerPicture.visibility = View.VISIBLE
                if (s.people?.imageName != null) {
                    // A failed download falls back to default_player, the same drawable used for
                    // players with no image name.
                    Picasso.get().load(ImageHelper.getPlayerImageURL(s.people!!.imageName)).error(R.drawable.default_player).into(holder.ivPlayerPicture)

                } else {
                    Picasso.get().load(R.drawable.default_player).into(holder.ivPlayerPicture)

                }

            } else {
                holder.ivPlayerPicture.visibility = View.GONE
            }

        }
    }

    companion object {
        private val GOALS_POSITION = 0
    }

    override fun getItemCount(): Int {
        // Counts only the list of the selected tab, and a null or empty list gives zero rows.
        if (mPositionTab == GOALS_POSITION) {
            return if (mGoals != null && !mGoals!!.isEmpty()) mGoals!!.size else 0
        } else {
            return if (mPasses != null && !mPasses!!.isEmpty()) mPasses!!.size else 0
        }
    }
}
