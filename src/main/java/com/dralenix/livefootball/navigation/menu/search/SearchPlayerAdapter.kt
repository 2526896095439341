/*
 * Filters a player list by a search string and shows the matches in a RecyclerView, bolding the
 * matched text and loading player and country images with Picasso. setPlayerList and setSearch
 * each store their value and rerun calculate, which rebuilds the shown rows from both, so the two
 * may arrive in either order. Nothing is shown until both are non-null. Clicks on a bound row pass
 * that Player to the listener.
 */
package com.dralenix.livefootball.navigation.menu.search

import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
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
import java.util.Locale

class SearchPlayerAdapter() : RecyclerView.Adapter<SearchPlayerAdapter.ViewHolder>() {

    private val mPlayerToShowList = ArrayList<Player?>()
    var listener:Listener? = null

    init {
        Tracker.log("SearchPlayerAdapter")
    }

    /**
     * Full source list as last given; null means nothing is loaded, and calculate then shows no
     * rows.
     */
    private var mPlayerList: List<Player?>? = null
    /**
     * Raw search text; it is lowercased with the default locale at each use, so letter case never
     * affects matching.
     */
    private var mSearch: String? = null

    /**
     * Each lookup yields null if the layout lacks that id, hence the safe calls when binding.
     */
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var name: TextView? = itemView.findViewById(R.id.player_name_search)
        var country: TextView? = itemView.findViewById(R.id.player_country_search)
        var countryImage: ImageView? = itemView.findViewById(R.id.player_country_img)
        var playerImage: ImageView? = itemView.findViewById(R.id.player_image)
        var type: TextView? = itemView.findViewById(R.id.search_player_cell_type)
    }
    interface Listener{
        fun onPlayerClicked(player:Player)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.search_player_cell, parent, false)
        return ViewHolder(view)
    }

    /**
     * Rows exist only after calculate ran with a non-null mSearch, so the mSearch!! below holds
     * for every bound row.
     */
    override fun onBindViewHolder(holder:ViewHolder, position: Int) {
        val player = mPlayerToShowList[position]
        if (player != null) {
            // nameFullName is preferred when non-empty; the bold span covers the first
            // case-insensitive match, e.g. search "mes" in "Lionel Messi" gives startPos 7 and
            // bolds characters 7 to 10, "Mes".
            if (player!!.nameFullName != null && player!!.nameFullName != "") {
                val name = SpannableString(player!!.nameFullName)
                val startPos = player!!.nameFullName!!.lowercase(Locale.getDefault()).indexOf(mSearch!!.lowercase(Locale.getDefault()))
                if (startPos >= 0) {
                    name.setSpan(StyleSpan(Typeface.BOLD), startPos, startPos + mSearch!!.length, 0)
                }
                holder.name?.text = name
            } else if (player!!.name != null) {
                val name = SpannableString(player!!.name)
                val startPos = player!!.name!!.lowercase(Locale.getDefault()).indexOf(mSearch!!.lowercase(Locale.getDefault()))
                if (startPos >= 0) {
                    name.setSpan(StyleSpan(Typeface.BOLD), startPos, startPos + mSearch!!.length, 0)
                }
                holder.name?.text = name
            }
            // A null or empty imageName falls back to the bundled default_player drawable; both
            // paths use fit() to scale to the ImageView.
            if (player!!.imageName != null && !Strings.isNullOrEmpty(player!!.imageName)) {
                holder.playerImage?.visibility = View.VISIBLE
                Picasso.get().load(ImageHelper.getPlayerImageURL(player!!.imageName)).fit().into(
                    holder.playerImage
                )
            } else {
                Picasso.get().load(R.drawable.default_player).fit().into(
                    holder.playerImage
                )
            }
            if (player!!.country != null) {
                holder.country?.text = player!!.country!!.name
            } else {
                // Setting empty text clears a country left over from a recycled row.
                holder.country?.text = ""
            }
            // error() shows the default flag if the remote country image fails to load.
            if (player!!.country != null && player!!.country!!.imageURL != null) {
                Picasso.get().load(ImageHelper.getCountryImageURL(player!!.country!!.imageURL))
                    .error(R.drawable.icon_country_default)
                    .into(holder.countryImage)
            } else {
                Picasso.get().load(R.drawable.icon_country_default).into(holder.countryImage)
            }
            // The listener is read at click time, so one assigned after binding still receives the
            // click.
            holder.itemView.setOnClickListener(){
                listener?.onPlayerClicked(player)
            }
        }
    }

    // 0 while no player list has been loaded
    override fun getItemCount(): Int {
        return if (mPlayerList == null) {
            0
        } else mPlayerToShowList.size
    }

    fun setPlayerList(playerList: List<Player?>?) {
        mPlayerList = playerList
        calculate()
    }

    fun setSearch(search: String?) {
        mSearch = search
        calculate()
    }

    /**
     * A player matches when name, or failing that fullName, contains the search
     * case-insensitively; e.g. search "RON" matches name "Ronaldo". Null entries are skipped, and
     * an empty search matches every player with a name or fullName.
     */
    private fun calculate() {
        mPlayerToShowList.clear()
        if (mPlayerList != null && mSearch != null) {
            for (i in mPlayerList!!.indices) {
                val player = mPlayerList!![i]
                if (player != null) {
                    var toAdd = false
                    if (player.name != null) {
                        val name = player.name
                            ?.lowercase(Locale.getDefault())
                        if (name!!.contains(mSearch!!.lowercase(Locale.getDefault()))) {
                            toAdd = true
                        }
                    }
                    if (!toAdd && player!!.fullName != null) {
                        val name = player.fullName
                            ?.lowercase(Locale.getDefault())
                        if (name!!.contains(mSearch!!.lowercase(Locale.getDefault()))) {
                            toAdd = true
                        }
                    }
                    if (toAdd) {
                        mPlayerToShowList.add(player)
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Keeps mSearch, so a following setPlayerList filters with the same search.
     */
    fun clear() {
        mPlayerList = null
        calculate()
    }
}
