/*
 * Feeds a wearable grid pager with one row per event, each row holding the fragments built by
 * EventFragmentsData, and passes ambient-mode changes on to the first fragment of every row.
 */
package com.dralenix.livefootball

import android.app.Fragment
import android.app.FragmentManager
import android.content.Context
import android.support.wearable.view.FragmentGridPagerAdapter
import com.dralenix.livefootball.controller.ScoreFragment
import com.dralenix.livefootball.webServices.models.Event

class CustomGridPagerAdapter(context: Context?, fm: FragmentManager?, eventsList: List<Event>): FragmentGridPagerAdapter(fm) {

    private val mMatchsList = ArrayList<EventFragmentsData>()

    init {
        for (i in 0..(eventsList.size-1)) {
            mMatchsList.add(EventFragmentsData(eventsList[i]))
        }
    }

    fun updateDisplay(isAmbient: Boolean) {
        // Column 0 of each row is the ScoreFragment, because EventFragmentsData adds it first and
        // unconditionally, so this cast matches.
        for (i in 0..(mMatchsList.size-1)) {
            (mMatchsList[i].fragments[0] as ScoreFragment).updateFragment(isAmbient)
        }
    }

    override fun getFragment(row: Int, col: Int): Fragment {
        return mMatchsList[row].fragments[col]
    }

    override fun getRowCount() = mMatchsList.size

    override fun getColumnCount(row: Int) = mMatchsList[row].fragments.size
}
