/*
 * Shows a list of competitions in a RecyclerView, sorting them by country and then competition
 * name when the list is set. Each row shows the formatted competition name, the country and its
 * flag. A tap opens a ranking dialog, and a long press passes the competition to the Listener.
 * When a selection list has been set, each row also shows a checkbox, and a tap goes to the
 * Listener instead of opening a dialog. Either setter can be called at any time, since both rebind
 * every row.
 */
package com.dralenix.livefootball.navigation.menu.settings.fav.competition

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.dralenix.livefootball.R
import com.dralenix.livefootball.navigation.card.competition.AllRankingDialog
import com.dralenix.livefootball.navigation.card.competition.RankingDialog
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.utils.UIHelper
import com.dralenix.livefootball.webServices.models.CompetitionData
import com.squareup.picasso.Picasso

import java.util.Collections

class SettingsFavCompetitionAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<SettingsFavCompetitionAdapter.ViewHolder>() {

    init {
        Tracker.log("SettingsFavCompetitionAdapter")
    }

    /**
     * Sorted in place by setCompetitionList, so the caller's own list is reordered too, because
     * the adapter keeps that same reference.
     */
    private var competitionDataList: MutableList<CompetitionData>? = null
    /**
     * Null turns selection mode off. When it is set, a row is checked if contains finds an equal
     * CompetitionData in this list.
     */
    private var selectedCompetitionDataList: MutableList<CompetitionData>? = null
    private var listener: Listener? = null

    interface Listener {
        fun onCompetitionDetailSelected(competitionData: CompetitionData)
    }

    class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var name: android.widget.TextView? = null
        var countryName: android.widget.TextView? = null
        var countryFlag: android.widget.ImageView? = null
        var checkboxContainer: android.view.View? = null
        var checkbox: android.widget.ImageView? = null

        init {
            checkboxContainer = itemView.findViewById(R.id.settings_fav_competition_cell_checkbox_container)
            checkbox = itemView.findViewById(R.id.settings_fav_competition_cell_checkbox)

            name = itemView.findViewById(R.id.settings_fav_competition_cell_competition_name) as android.widget.TextView?
            countryName = itemView.findViewById(R.id.settings_fav_competition_cell_country_name) as android.widget.TextView?
            countryFlag = itemView.findViewById(R.id.settings_fav_competition_cell_country_flag) as android.widget.ImageView?
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.settings_fav_competition_cell, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Safe to dereference here because getItemCount reports 0 while the list is null, so no
        // rows are bound.
        val competitionData = competitionDataList!![position]

        val competitionName = UIHelper.createCompetitionName(competitionData.competitionName)
        val countryName = competitionData.countryName
        val flagCode = competitionData.countryImageURL
        holder.name?.text = competitionName
        holder.countryName?.text = countryName
        // The flag is scaled to 15x10 pixels, and the grey default icon is shown if loading fails.
        Picasso.get().load(ImageHelper.getCountryImageURL(flagCode))
                .resize(15, 10)
                .error(R.drawable.icon_team_default_grey)
                .into(holder.countryFlag)

        // A single detail opens its ranking directly; several details open the combined ranking dialog
        holder.itemView.setOnClickListener {
            // This requires the row to be inflated with an AppCompatActivity context, or the cast
            // throws.
            val activity = holder.itemView.context as AppCompatActivity
            val fragmentManager = activity.supportFragmentManager
            if (competitionData.competitionDetailList != null && competitionData.competitionDetailList?.size == 1) {
                val title = countryName + " - " + competitionName
                // The tag lookup stops a second dialog from opening on a quick repeated tap while
                // one is already showing.
                if (fragmentManager.findFragmentByTag("ranking_dial_frag") == null) {
                    RankingDialog.newInstance(title, competitionData.competitionDetailList!![0], 0).show(fragmentManager, "ranking_dial_frag")
                }
            } else if (competitionData.competitionDetailList != null && competitionData.competitionDetailList?.size!! > 1) {
                // The dialog is given its own ArrayList copy rather than the competition's list.
                val competitionDetailList = ArrayList(competitionData.competitionDetailList!!)
                val title = countryName + " - " + competitionName
                if (fragmentManager.findFragmentByTag(AllRankingDialog.TAG) == null) {
                    AllRankingDialog.newInstance(title, competitionDetailList).show(fragmentManager, AllRankingDialog.TAG)
                }
            }
        }

        // Returning true consumes the long press, so the click listener does not also fire.
        holder.itemView.setOnLongClickListener { v ->
            listener?.onCompetitionDetailSelected(competitionData)
            true
        }

        if (selectedCompetitionDataList != null) {
            holder.checkboxContainer?.visibility = android.view.View.VISIBLE
            if (selectedCompetitionDataList!!.contains(competitionData)) {
                holder.checkbox?.setImageResource(R.drawable.checkbox_full_green)
            } else {
                holder.checkbox?.setImageResource(R.drawable.checkbox_empty_green)
            }

            // This replaces the ranking listener set above, so in selection mode a tap reports the
            // row and opens no dialog. It has to stay after that assignment.
            holder.itemView.setOnClickListener { v -> listener?.onCompetitionDetailSelected(competitionData) }
        } else {
            // Outside selection mode, the ranking click listener set earlier stays in effect.
            holder.checkboxContainer?.visibility = android.view.View.GONE
        }
    }

    override fun getItemCount(): Int {
        return competitionDataList?.size ?: 0
    }

    fun setCompetitionList(competitionDataList: MutableList<CompetitionData>?) {
        this.competitionDataList = competitionDataList

        if (competitionDataList != null) {
            // Key example: country "England" with competition "Premier League" gives "England -
            // Premier League", and a null competition name gives just "England". Keys are compared
            // with case-sensitive String ordering.
            Collections.sort(competitionDataList) { a, b ->
                val aComparing = if (a.competitionName != null) a.countryName + " - " + a.competitionName else a.countryName
                val bComparing = if (b.competitionName != null) b.countryName + " - " + b.competitionName else b.countryName
                return@sort aComparing.compareTo(bComparing)
            }
        }

        // Sorting and replacing the list can move every row, so the whole list is refreshed.
        notifyDataSetChanged()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setSelectedCompetitionDetailList(selectedCompetitionDataList: MutableList<CompetitionData>?) {
        // Setting or clearing the selection list switches the mode for every row, so all rows are
        // rebound.
        this.selectedCompetitionDataList = selectedCompetitionDataList
        notifyDataSetChanged()
    }
}
