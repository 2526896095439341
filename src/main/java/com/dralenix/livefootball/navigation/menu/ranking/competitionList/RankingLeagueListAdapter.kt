/*
 * Lists the leagues of one competition detail, each row showing a league name. A tap calls
 * onCompetitionDetailClicked with the tapped league's id and the detail and list held by
 * mContainer.
 */
package com.dralenix.livefootball.navigation.menu.ranking.competitionList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.League

/**
 * Adapter pour les Leagues
 * @see RankingCompetitionListAdapter
 */
class RankingLeagueListAdapter(
    context: Context, resource: Int,
    private val mContainer: RankingCompetitionListAdapter.Container,
    private val mLeaguesList: List<League>
) : ArrayAdapter<League>(context, resource, mLeaguesList) {
    /**
     * While this is null, taps on rows do nothing.
     */
    var mOnCompetitionDetailClickedListener: RankingCompetitionListAdapter.OnCompetitionDetailClickedListener? = null

    init {
        Tracker.log("RankingLeagueListAdapter")
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // A new row is inflated on every call and convertView is ignored. With a null parent, the
        // layout params of the row's XML root are not applied.
        val v = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.ranking_league_list_cell,
            null
        )
        val nameV = v.findViewById<TextView>(R.id.league_name)
        val league = mLeaguesList[position]
        nameV.text = league.name
        // mContainer's detail and list are read when the tap happens, not when the row is bound.
        v.setOnClickListener {
            if (mOnCompetitionDetailClickedListener != null) {
                mOnCompetitionDetailClickedListener!!.onCompetitionDetailClicked(
                    mContainer.competitionDetail,
                    league.id,
                    mContainer.competitionDetailList
                )
            }
        }
        return v
    }
}
