/*
 * Builds the prize screen from a Player passed in the fragment arguments. onCreate reads the
 * player and onCreateView finds the views. onViewCreated then flattens palmares into season
 * headers plus prize rows for PrizeAdapter. It also groups top prizes by competition into
 * TopPalmares counts for TopPrizeAdapter. The top-prize card is hidden when no prize qualifies.
 * newInstance is how the player gets into the arguments.
 */
package com.dralenix.livefootball.navigation.card.player.prize

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.ScrollDisabledListView
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Palmares
import com.dralenix.livefootball.webServices.models.Player

class PrizePlayerFragment : Fragment() {
    /**
     * Holds the player read from the PRIZE_DATA argument. It stays null without arguments, yet
     * onViewCreated requires both it and its palmares to be non-null.
     */
    private var mPrizeData: Player? = null
    private var mPrizeRV: RecyclerView? = null
    private var mTopPrizeCV: View? = null
    private var mTopPrizeLV: ScrollDisabledListView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mPrizeData = requireArguments().getParcelable(PRIZE_DATA)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_player_prize, container, false)
        mPrizeRV = view.findViewById(R.id.prize_list_rv)
        mTopPrizeCV = view.findViewById(R.id.player_top_palmares_cardview)
        mTopPrizeLV = view.findViewById(R.id.player_top_palmares_list)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With nested scrolling off, the list moves with its scrolling parent instead of scrolling
        // on its own.
        mPrizeRV!!.isNestedScrollingEnabled = false
        mPrizeRV!!.layoutManager = LinearLayoutManager(context)
        val adapter = PrizeAdapter(mPrizeData)
        val list: MutableList<Container> = ArrayList()
        val prizeList = mPrizeData!!.palmares!!
        val size = prizeList.size
        // Headers depend only on the previous entry, so seasons [A, B, A] produce three headers:
        // A, p0, B, p1, A, p2.
        for (i in 0 until size) {
            // A season header row precedes the first prize of each season
            if (i == 0 || prizeList[i - 1].season != prizeList[i].season) {
                list.add(Container(prizeList[i].season))
            }
            list.add(Container(prizeList[i]))
        }
        adapter.setPrizeList(list)
        mPrizeRV!!.adapter = adapter
        // Holds one entry per competition name, kept in first-seen order.
        val topPalmaresList: MutableList<TopPalmares?> = ArrayList()
        for (p in prizeList) {
            if (p.isTopPalmares()) {
                // A second scan finds the index after the contains check, so the -1 guard below
                // cannot trigger here.
                if (isListContainsName(topPalmaresList, p.competitionName!!)) {
                    val listIndex = getListIndexName(topPalmaresList, p.competitionName!!)
                    if (listIndex != -1) {
                        // For a competition won in seasons "2019" and then "2021", years becomes
                        // "2019, 2021" and total becomes 2.
                        topPalmaresList[listIndex]!!.years += ", " + p.season
                        topPalmaresList[listIndex]!!.total += 1
                    }
                } else {
                    val p1 = TopPalmares(p.competitionName!!)
                    p1.total = 1
                    p1.years = p.season
                    topPalmaresList.add(p1)
                }
            }
        }
        // The card appears only when at least one palmares reports isTopPalmares.
        if (topPalmaresList.isNotEmpty()) {
            mTopPrizeCV!!.visibility = View.VISIBLE
            val topPrizeAdapter = TopPrizeAdapter(requireActivity(), R.layout.top_palmares_cell, topPalmaresList)
            mTopPrizeLV!!.adapter = topPrizeAdapter
        } else {
            mTopPrizeCV!!.visibility = View.GONE
        }
    }

    /**
     * Elements are dereferenced with !!, which holds because onViewCreated adds only non-null
     * TopPalmares.
     */
    private fun isListContainsName(topPrizeList: List<TopPalmares?>, name: String): Boolean {
        for (topPrize in topPrizeList) {
            if (topPrize!!.name == name) {
                return true
            }
        }
        return false
    }

    private fun getListIndexName(topPrizeList: List<TopPalmares?>, name: String): Int {
        var index = 0
        val size = topPrizeList.size
        while (index < size) {
            if (topPrizeList[index]!!.name == name) {
                return index
            }
            index++
        }
        return -1
    }

    /**
     * Only one field is set per instance, depending on the constructor. PrizeAdapter treats a null
     * palmares as a season header row.
     */
    class Container {
        var palmares: Palmares? = null
        var date: String? = null

        constructor(palmares: Palmares?) {
            this.palmares = palmares
        }

        constructor(date: String?) {
            this.date = date
        }
    }

    companion object {
        /**
         * newInstance and onCreate share this key, so the stored and read argument always match.
         */
        private const val PRIZE_DATA = "bio_data"

        fun newInstance(prizeData: Player?): PrizePlayerFragment {
            val fragment = PrizePlayerFragment()
            val args = Bundle()
            args.putParcelable(PRIZE_DATA, prizeData)
            fragment.arguments = args
            return fragment
        }
    }

    init {
        Tracker.log("PrizePlayerFragment")
    }
}
