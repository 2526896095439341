/*
 * Feeds the aggregated top prizes into a ListView. Each row shows a win count, the competition
 * name and the list of years. getView inflates a fresh top_palmares_cell for every position,
 * ignoring convertView. It reads rows from its own reference to the same list it hands to
 * ArrayAdapter.
 */
package com.dralenix.livefootball.navigation.card.player.prize

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.Tracker

class TopPrizeAdapter(context: Context, resource: Int, topPrizeList: List<TopPalmares?>) :
    ArrayAdapter<TopPalmares?>(
        context, resource, topPrizeList
    ) {
    private val mTopPrizeList: List<TopPalmares?>
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout here is fixed, so the resource passed to the constructor only reaches the
        // superclass.
        val topPalmaresCell = inflater.inflate(R.layout.top_palmares_cell, null)
        val count = topPalmaresCell.findViewById<TextView>(R.id.top_palmares_count)
        val name = topPalmaresCell.findViewById<TextView>(R.id.top_palmares_name)
        val years = topPalmaresCell.findViewById<TextView>(R.id.top_palmares_years)
        val palmares = mTopPrizeList[position]
        // A null entry leaves the cell's texts as the layout defines them.
        if (palmares != null) {
            count.text = palmares.total.toString()
            name.text = palmares.name
            years.text = palmares.years
        }
        return topPalmaresCell
    }

    init {
        Tracker.log("TopPrizeAdapter")
        // This is the same list given to the superclass, so both always see the same rows.
        mTopPrizeList = topPrizeList
    }
}
