/*
 * Shows a player's detail screen: a header with name, country and photo above a tabbed pager of
 * bio, stats and prize pages. onCreate reads the player id from the arguments bundle that
 * newInstance fills. onCreateView binds the header views and shows the loading overlay.
 * onActivityCreated then asks PlayerDetailLoader for the data, with this fragment as listener.
 * onSuccess sizes the pager from what the player record contains, attaches the tabs, hides the
 * overlay and fills the header.
 */
package com.dralenix.livefootball.navigation.card.player

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.common.base.Strings
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.RecordDialogFragment
import com.dralenix.livefootball.navigation.card.player.bio.BioPlayerFragment
import com.dralenix.livefootball.navigation.card.player.prize.PrizePlayerFragment
import com.dralenix.livefootball.navigation.card.player.stats.StatsPlayerFragment
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.PlayerDetailLoader
import com.dralenix.livefootball.webServices.models.Player
import com.squareup.picasso.Picasso

class PlayerFragment : Fragment(), PlayerDetailLoader.Listener {
    /**
     * Stays 0 when the fragment is created without arguments; newInstance always sets it.
     */
    private var mPlayerId: Int = 0

    private var mTabLayout: TabLayout? = null
    private var mPlayerName: TextView? = null
    private var mPlayerCountryName: TextView? = null
    private var mPlayerCountryFlag: ImageView? = null
    private var mPlayerImage: ImageView? = null
    private var mViewPager: ViewPager? = null
    private var mLoading: FrameLayout? = null

    init {
        Tracker.log("PlayerFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mPlayerId = requireArguments().getInt(PLAYER_ID)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        // This runs after onCreateView, so the views that onSuccess dereferences with !! are
        // already bound. The same TEAM_LOADER_ID is checked again in onSuccess.
        PlayerDetailLoader.getData(context, TEAM_LOADER_ID, mPlayerId, 1, this@PlayerFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.player_fragment, container, false)
        mViewPager = v.findViewById(R.id.viewPager_container)
        mLoading = v.findViewById(R.id.player_stat_loading)
        val imgBack = v.findViewById<ImageView>(R.id.img_back)
        if (mLoading != null) {
            mLoading!!.visibility = View.VISIBLE
        }
        mTabLayout = v.findViewById(R.id.tabs_player)
        mPlayerName = v.findViewById(R.id.player_name)
        mPlayerCountryName = v.findViewById(R.id.player_country)
        mPlayerCountryFlag = v.findViewById(R.id.player_country_picture)
        mPlayerImage = v.findViewById(R.id.player_img)

        imgBack.setOnClickListener {
            // Because the cast is nullable, a missing parent does nothing, but a parent of any
            // other type throws ClassCastException. The back press is forwarded to the parent's
            // dialog.
            val parentFragment = parentFragment as RecordDialogFragment?
            if (parentFragment != null) {
                val dialogFragment = parentFragment.getDialog()
                if (dialogFragment != null) {
                    dialogFragment.onBackPressed()
                }
            }
        }

        return v
    }

    private fun setupUI(data: Player) {
        // The full name wins only when it is non-null and non-empty; otherwise the short name is
        // shown.
        if (data.nameFullName != null && data.nameFullName != "") {
            mPlayerName?.text = data.nameFullName
        } else {
            mPlayerName?.text = data.name
        }

        if (mPlayerCountryName != null && data.country != null) {
            mPlayerCountryName!!.text = data.country!!.name
        }

        // Without a country image URL the bundled default flag is loaded instead, so a flag image
        // is requested in both cases.
        if (data.country != null && !Strings.isNullOrEmpty(data.country!!.imageURL)) {
            Picasso.get().load(ImageHelper.getCountryImageURL(data.country!!.imageURL)).into(
                mPlayerCountryFlag
            )
        } else {
            Picasso.get().load(R.drawable.icon_country_default).into(mPlayerCountryFlag)
        }
        // With no image name the photo view is set to GONE, so it takes no space and shows no
        // placeholder.
        if (data.imageName != null && !Strings.isNullOrEmpty(data.imageName)) {
            mPlayerImage!!.visibility = View.VISIBLE
            Picasso.get().load(ImageHelper.getPlayerImageURL(data.imageName)).fit().into(
                mPlayerImage
            )
        } else {
            mPlayerImage!!.visibility = View.GONE
        }
    }

    override fun onSuccess(id: Int, data: Player) {
        if (id == TEAM_LOADER_ID) {
            Log.i("DEBUG_SCORES", "onLoadFinished: + player id :  $mPlayerId")
            // Results are applied only while the fragment still has a fragment manager.
            if (fragmentManager != null) {

                val size: Int
                val countryList = data.countryListPlayers
                val palmares = data.palmares

                val gotMapStats = data.mapStats != null
                val gotCountryList = countryList != null && countryList.isNotEmpty()
                val gotPalmeres = palmares != null && palmares.isNotEmpty()

                // The tab count follows the data. A stats map plus a non-empty country list gives
                // 2 tabs, or 3 if prizes are also non-empty; anything else gives only the bio tab.
                // Stats and countries with an empty palmares give 2, while prizes without stats
                // give 1.
                if (gotMapStats && gotCountryList) {
                    size = if (gotPalmeres) {
                        3
                    } else {
                        2
                    }
                } else {
                    size = 1
                }
                // childFragmentManager is used because the pages live inside this fragment.
                mViewPager!!.adapter = SectionsPagerAdapter(childFragmentManager, data, size)
                mTabLayout!!.setupWithViewPager(mViewPager)
                mLoading!!.visibility = View.GONE
                setupUI(data)
            }
        }
    }

    /**
     * Positions map to fixed pages, so the count from onSuccess just cuts off the later ones: with
     * mSize 2 the prize page is never requested.
     */
    private inner class SectionsPagerAdapter(fm: FragmentManager,
                                             val mBioData: Player,
                                             val mSize: Int) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {

            when (position) {
                0 -> return BioPlayerFragment.newInstance(mBioData)
                1 -> return StatsPlayerFragment.newInstance(mBioData)
                2 -> return PrizePlayerFragment.newInstance(mBioData)
                else -> return Fragment()
            }
        }

        override fun getCount(): Int {
            return mSize
        }

        /**
         * Returns null for unknown positions or when the fragment has no context.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            context?.let {
                when (position) {
                    0 -> return it.getString(R.string.TEAM_TAB_BIO)
                    1 -> return it.getString(R.string.RANKINGS_STATS_TITLE)
                    2 -> return it.getString(R.string.TEAM_TAB_PRIZE)
                    else -> return null
                }
            }
            return null
        }
    }

    companion object {
        private const val PLAYER_ID_KEY = "player_id_key"
        private const val PLAYER_ID = "player_id"
        /**
         * Used both as the loader request id and to filter onSuccess callbacks.
         */
        private val TEAM_LOADER_ID = 1

        @JvmStatic
        fun newInstance(playerId: Int): PlayerFragment {
            val args = Bundle()
            args.putInt(PLAYER_ID, playerId)
            val fragment = PlayerFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
