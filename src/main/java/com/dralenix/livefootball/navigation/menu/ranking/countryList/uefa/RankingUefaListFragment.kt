/*
 * Shows a dialog of UEFA team ranking rows with a general tab and five season tabs. onCreate picks
 * the window style and builds the adapter, onCreateView binds the views and attaches that adapter,
 * and onViewCreated starts RankingUefaListLoader and wires the click handlers. onSuccess fills the
 * adapter, hides the loading view and labels the season tabs from the first team's currentYear.
 * Tab clicks restyle the tab row and pass an index from 0 to 5 to the adapter. On tablets,
 * onResume also resizes the dialog window.
 */
package com.dralenix.livefootball.navigation.menu.ranking.countryList.uefa

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.managers.Favoris
import com.dralenix.livefootball.utils.Compat
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.RankingUefaListLoader
import com.dralenix.livefootball.webServices.models.TeamUefa

/**
 * Acts as the loader's listener for results and as the single click handler for all tabs and the
 * close button.
 */
class RankingUefaListFragment : DialogFragment(), RankingUefaListLoader.Listener, View.OnClickListener{
    /**
     * Built in onCreate so it already exists when onCreateView attaches it to the list and when
     * onViewCreated and onSuccess use it.
     */
    private lateinit var mAdapter: RankingUefaAdapter
    private lateinit var mLoading: View

    private lateinit var mTabGeneralV: View
    private lateinit var mTabYear1V: TextView
    private lateinit var mTabYear2V: TextView
    private lateinit var mTabYear3V: TextView
    private lateinit var mTabYear4V: TextView
    private lateinit var mTabYear5V: TextView
    private lateinit var mCloseButton: View


    companion object {
        /**
         * Passed to RankingUefaListLoader.getData; onSuccess receives an id but does not check it
         * against this value.
         */
        private const val LOADER_ID = 655671
        const val TAG = "RankingUefaListFragment"

        fun newInstance() : RankingUefaListFragment {
            return RankingUefaListFragment()
        }
    }

    /**
     * Runs on every construction, including when the framework recreates the fragment, so each
     * instance logs TAG once.
     */
    init {
        Tracker.log(TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Phones get a frameless ranking theme; other devices get a normal framed dialog, which
        // updateSize then resizes.
        if (resources.getBoolean(R.bool.is_phone)){
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Ranking)
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_News_Tablet)
        }

        setHasOptionsMenu(false)
        mAdapter = RankingUefaAdapter()
    }

    override fun onResume() {
        // Sizing runs on every resume, so the tablet window is measured again each time the dialog
        // comes back to the foreground.
        updateSize()
        super.onResume()
    }

    private fun updateSize() {
        if (!resources.getBoolean(R.bool.is_phone)){
            // Both non-null assertions require the fragment to be shown as a dialog with a window.
            val dialog: Dialog = dialog!!
            val window: Window = dialog.window!!
            val size = Point()

            val display = window.windowManager.defaultDisplay
            display.getSize(size)

            // Takes 70% of the display width and 92% of its height; a 1280x800 display gives a
            // 896x736 window.
            val width = (size.x * 0.7f).toInt()
            val height = (size.y * 0.92f).toInt()

            window.setLayout(width, height)
            // The transparent window background leaves only the layout's own background visible,
            // and bottom gravity anchors the window to the screen's lower edge.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.BOTTOM)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ranking_uefa_list_fragment, container, false)
        val list = view.findViewById<View>(R.id.ranking_uefa_List_fragment_list) as RecyclerView
        mLoading = view.findViewById(R.id.ranking_uefa_List_fragment_loading_container)

        mTabGeneralV = view.findViewById(R.id.ranking_uefa_List_fragment_global)
        mTabYear1V = view.findViewById(R.id.ranking_uefa_List_fragment_year1)
        mTabYear2V = view.findViewById(R.id.ranking_uefa_List_fragment_year2)
        mTabYear3V = view.findViewById(R.id.ranking_uefa_List_fragment_year3)
        mTabYear4V = view.findViewById(R.id.ranking_uefa_List_fragment_year4)
        mTabYear5V = view.findViewById(R.id.ranking_uefa_List_fragment_year5)
        mCloseButton = view.findViewById(R.id.ranking_uefa_list_fragment_close)

        val llm = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        list.layoutManager = llm

        list.adapter = mAdapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The request is skipped when there is no context, and the token read from Favoris is sent
        // with it.
        context?.let {
            RankingUefaListLoader.getData(it, LOADER_ID, Favoris.getToken(it), this)
        }

        // The general tab is selected before any data arrives, so the first rows appear under tab
        // 0.
        setSelectedTabBackground(mTabGeneralV)
        mAdapter.setTabNumber(0)

        mTabGeneralV.setOnClickListener(this)
        mTabYear1V.setOnClickListener(this)
        mTabYear2V.setOnClickListener(this)
        mTabYear3V.setOnClickListener(this)
        mTabYear4V.setOnClickListener(this)
        mTabYear5V.setOnClickListener(this)
        mCloseButton.setOnClickListener(this)
    }

    override fun onSuccess(id: Int, data: List<TeamUefa>) {
        mAdapter.clearList()
        // The adapter gets its own mutable copy rather than the list handed over by the loader.
        val list: MutableList<TeamUefa> = ArrayList(data)
        mAdapter.teamUefaList = list
        mLoading.visibility = View.GONE

        try {
            // A currentYear such as "2023/2024" labels the tabs 2023/2024, 2022/2023, 2021/2022,
            // 2020/2021 and 2019/2020. An empty list, a null value, a missing slash or a
            // non-numeric part throws here; the exception is recorded and the tab labels stay as
            // they were.
            val currentYear = data[0].currentYear!!
            val tab = currentYear.split("/").toTypedArray()
            val year1 = Integer.parseInt(tab[0])
            val year2 = Integer.parseInt(tab[1])
            mTabYear1V.text = getSaison(year1, year2)
            mTabYear2V.text = getSaison(year1 - 1, year2 - 1)
            mTabYear3V.text = getSaison(year1 - 2, year2 - 2)
            mTabYear4V.text = getSaison(year1 - 3, year2 - 3)
            mTabYear5V.text = getSaison(year1 - 4, year2 - 4)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e("ZALVOTIX", "", e)
        }
    }

    /**
     * Joins both years with a slash, for example 2022 and 2023 give "2022/2023".
     */
    private fun getSaison(year1: Int, year2: Int): String {
        return "$year1/$year2"
    }

    override fun onClick(view: View) {
        // Views are matched against the stored fields. The general tab maps to index 0, and year
        // tabs 1 to 5 map to indexes 1 to 5.
        if (mTabGeneralV == view) {
            setSelectedTabBackground(mTabGeneralV)
            mAdapter.setTabNumber(0)
        } else if (mTabYear1V == view) {
            setSelectedTabBackground(mTabYear1V)
            mAdapter.setTabNumber(1)
        } else if (mTabYear2V == view) {
            setSelectedTabBackground(mTabYear2V)
            mAdapter.setTabNumber(2)
        } else if (mTabYear3V == view) {
            setSelectedTabBackground(mTabYear3V)
            mAdapter.setTabNumber(3)
        } else if (mTabYear4V == view) {
            setSelectedTabBackground(mTabYear4V)
            mAdapter.setTabNumber(4)
        } else if (mTabYear5V == view) {
            setSelectedTabBackground(mTabYear5V)
            mAdapter.setTabNumber(5)
        } else if (mCloseButton == view) {
            dismiss()
        }
    }

    private fun setSelectedTabBackground(v: View) {
        // Clears the background of all six tabs and dims them to half opacity, then highlights
        // only v at full opacity. The close button is never touched.
        Compat.setBackgroundDrawable(mTabGeneralV, null)
        Compat.setBackgroundDrawable(mTabYear1V, null)
        Compat.setBackgroundDrawable(mTabYear2V, null)
        Compat.setBackgroundDrawable(mTabYear3V, null)
        Compat.setBackgroundDrawable(mTabYear4V, null)
        Compat.setBackgroundDrawable(mTabYear5V, null)

        mTabGeneralV.alpha = 0.5f
        mTabYear1V.alpha = 0.5f
        mTabYear2V.alpha = 0.5f
        mTabYear3V.alpha = 0.5f
        mTabYear4V.alpha = 0.5f
        mTabYear5V.alpha = 0.5f

        Compat.setBackgroundDrawable(v, R.drawable.ranking_tab_background_selected)
        v.alpha = 1f
    }
}
