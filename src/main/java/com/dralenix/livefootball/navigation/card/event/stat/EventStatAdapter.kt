/*
 * Turns a list of stat rows into list cells. Each cell shows a title, the home and away values
 * rounded to whole numbers, and a bar whose split shows the home share of the total. getView
 * builds every cell from the list kept by the constructor, and StatContainer is the plain holder
 * it reads.
 */
package com.dralenix.livefootball.navigation.card.event.stat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.TextView
import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.Tracker

class EventStatAdapter : ArrayAdapter<EventStatAdapter.StatContainer>
{
    // =========================
    // ====== CONSTRUCTORS =====
    // =========================

    constructor(context: Context?, resource: Int, list: List<StatContainer>) : super(context!!, resource, list) {
        Tracker.log("EventStatAdapter")
        this.list = list
    }


    // =========================
    // ====== OVERRIDE API =====
    // =========================

    /**
     * Call for each row of the array adapter.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val vi: View
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A new cell is inflated on every call and convertView is never reused, so no cell carries
        // views or state over from another row. Inflating with a null parent means the XML root's
        // layout params are not applied.
        vi = li.inflate(R.layout.event_detail_stat_cell, null)

        val statTitle = vi.findViewById<TextView>(R.id.event_detail_stat_stat_title)
        val statProgressBar = vi.findViewById<ProgressBar>(R.id.event_detail_stat_stat_progress_bar)
        val statHomeValue = vi.findViewById<TextView>(R.id.event_detail_stat_stat_home_value)
        val statAwayValue = vi.findViewById<TextView>(R.id.event_detail_stat_stat_away_value)

        val statContainer = list[position]

        statTitle.setText(statContainer.title)
        // homeValue and awayValue must both be non-null, or the !! throws. Math.round on a Float
        // gives an Int, so 2.5 shows "3".
        statHomeValue.setText(Math.round(statContainer.homeValue!!).toString())
        statAwayValue.setText(Math.round(statContainer.awayValue!!).toString())

        val totalStat = statContainer.homeValue!! + statContainer.awayValue!!

        // Note: the progress bar spans 200 steps
        val percentProgression = Math.round((statContainer.homeValue!! / totalStat) * 200).toInt()

        // Example: home 6 and away 4 give 0.6 of 200 = 120, so progress is 119 and secondary
        // progress is 121. The ends are handled separately. A value of 200 (away is 0) sets 195
        // and 197, and a value of 0 (home is 0) sets 3 and 5. If both values are 0, the share is
        // NaN, Math.round turns it into 0, and the zero branch applies.
        if (percentProgression != 0) {
            if (percentProgression != 200) {
                statProgressBar.progress = percentProgression - 1
                statProgressBar.secondaryProgress = percentProgression + 1
            } else {
                val previousProgression = 200 - 5
                statProgressBar.progress = previousProgression
                statProgressBar.secondaryProgress = previousProgression + 2
            }
        } else {
            statProgressBar.progress = percentProgression + 3
            statProgressBar.secondaryProgress = percentProgression + 5
        }

        return vi
    }


    // ======================
    // ====== SUBCLASS ======
    // ======================

    class StatContainer
    {
        var title: String? = null
        // getView reads these with !!, so both values must be set before the row is shown.
        var homeValue: Float? = null
        var awayValue: Float? = null
    }


    // =========================================================================
    // ====== PRIMITIVE ATTRIBUTES AND OBJECT MEMBERS DECLARATION HELPER  ======
    // =========================================================================

    private val list : List<StatContainer>
}
