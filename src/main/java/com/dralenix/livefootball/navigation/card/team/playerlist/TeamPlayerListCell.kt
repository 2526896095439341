/*
 * Builds one row of a team's player list from a TeamPlayer: the data constructor inflates the cell
 * layout, looks up its child views, then fills the shirt number, name, injury marker, country
 * flag, photo and an optional stat column. Control runs from that constructor through the private
 * display helpers in a fixed order, with the filter step last so it can overwrite the name already
 * shown. The caller's listener receives either a click carrying the player id or an error
 * callback, depending on the player's details flag. ShirtColor colors are applied to the number
 * text and its background last, whether or not a player is attached.
 */
package com.dralenix.livefootball.navigation.card.team.playerlist

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.ColorUtils
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.ShirtColor
import com.dralenix.livefootball.webServices.models.StatCats
import com.dralenix.livefootball.webServices.models.TeamPlayer
import com.squareup.picasso.Picasso

/**
 * A LinearLayout whose children come from R.layout.team_playerlist_cell; only the eight-argument
 * constructor binds data to them.
 */
class TeamPlayerListCell : LinearLayout {
    /**
     * Child views of the inflated layout; they are assigned only in the data constructor, so in
     * cells made by the three standard constructors they remain null.
     */
    private var mNumberTV : TextView? = null
    private var mNameTV : TextView? = null
    private var mCountryNameTV : TextView? = null
    private var mInjuredV : View? = null
    private var mCountryFlagIV : ImageView? = null
    private var mPlayerPictureIV : ImageView? = null
    private var mFilterValueTV : TextView? = null

    /**
     * Stored before any display step because both the click handler and the error path dereference
     * it.
     */
    private var mListener : TeamPlayerListFragment.PlayerClick? = null

    /**
     * The standard view constructors inflate the layout but neither look up child views nor bind
     * data.
     */
    constructor(context: Context?) : super(context) {
        Tracker.log("TeamPlayerListCell")
        LinearLayout.inflate(context, R.layout.team_playerlist_cell, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        Tracker.log("TeamPlayerListCell")
        LinearLayout.inflate(context, R.layout.team_playerlist_cell, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        Tracker.log("TeamPlayerListCell")
        LinearLayout.inflate(context, R.layout.team_playerlist_cell, this)
    }

    constructor(context: Context, teamPeopleSoccer: TeamPlayer, shirtColor: ShirtColor?,
                last: Boolean, listener: TeamPlayerListFragment.PlayerClick?, havePicture : Boolean,
                filter : String?, seasonId: Int) : super(context){
        Tracker.log("TeamPlayerListCell")
        // Inflation must come before the findViewById calls, since the child views exist only once
        // the layout is attached to this cell.
        LinearLayout.inflate(context, R.layout.team_playerlist_cell, this)

        this.mNumberTV = this.findViewById(R.id.team_playerlist_cell_number)
        this.mNameTV = this.findViewById(R.id.team_playerlist_cell_name)
        this.mCountryNameTV = this.findViewById(R.id.team_playerlist_cell_country_name)
        this.mInjuredV = this.findViewById(R.id.team_playerlist_cell_injured)
        this.mCountryFlagIV = this.findViewById(R.id.team_playerlist_cell_country_flag)
        this.mPlayerPictureIV = this.findViewById(R.id.team_playerlist_cell_player_picture)
        this.mFilterValueTV = this.findViewById(R.id.team_playerlist_cell_filters_value)

        this.mListener = listener

        this.displayNumber(teamPeopleSoccer)
        // Everything except the number and colors depends on the nested player; with a null player
        // the cell shows only the number and shirt colors and gets no click handler.
        if (teamPeopleSoccer.player != null) {
            // A details value other than 1 reports an error through the listener and leaves the
            // row without a click handler; only 1 makes a click pass the player id on.
            if (teamPeopleSoccer.player!!.details != 1) {
                this.mListener!!.onError()
            } else {
                setOnClickListener {
                    this.mListener!!.onPlayerClick(teamPeopleSoccer.player!!.id)
                }
            }

            this.displayNameAndFlag(teamPeopleSoccer)

            this.displayPicture(teamPeopleSoccer, havePicture)

            // Filters run after the name is set, so the name filter replaces the full name with
            // first and last name.
            this.filters(filter, teamPeopleSoccer, seasonId)
        }
        this.colorNumber(shirtColor)
    }

    private fun colorNumber(shirtColor: ShirtColor?) {
        if (shirtColor != null) {
            if (shirtColor.numberColor != null) {
                // One specific pair of number and shirt color values gets white number text; any
                // other number color goes through ColorUtils.parseColor and is applied as is.
                if (shirtColor.numberColor != null && shirtColor.numberColor!! == 16187416 &&
                    shirtColor.shirtColor != null && shirtColor.shirtColor!! == 16384000) {
                    mNumberTV!!.setTextColor(Color.WHITE)
                } else {
                    mNumberTV!!.setTextColor(ColorUtils.parseColor(shirtColor.numberColor!!))
                }
            }
            if (shirtColor.shirtColor != null) {
                // The shape is recolored only when the background is a LayerDrawable holding a
                // GradientDrawable under the compo_field_player_background layer id; any other
                // background is left unchanged without error.
                val numberTVBackground = mNumberTV!!.background
                val drawable = (numberTVBackground as? LayerDrawable)
                    ?.let { it.findDrawableByLayerId(R.id.compo_field_player_background) }
                (drawable as? GradientDrawable)
                    ?.let {
                        it.setColor(ColorUtils.parseColor(shirtColor.shirtColor!!))
                    }
            }
        }
    }

    private fun displayNumber(teamPeopleSoccer: TeamPlayer) {
        /* Number Properties */
        if (teamPeopleSoccer!!.number == null) {
            mNumberTV!!.text = "-"
        } else {
            mNumberTV!!.text = teamPeopleSoccer.number.toString()
        }
    }

    private fun displayNameAndFlag(teamPeopleSoccer: TeamPlayer) {
        /* Name Properties */
        if (teamPeopleSoccer!!.player?.nameFullName != null && teamPeopleSoccer!!.player!!.nameFullName != "") {
            mNameTV!!.text = teamPeopleSoccer!!.player!!.nameFullName
        } else {
            mNameTV!!.text = teamPeopleSoccer!!.player?.name
        }

        // Any non-null missing value shows the injury marker, whatever its content; null hides it
        // with GONE.
        mInjuredV!!.visibility = if (teamPeopleSoccer!!.player?.missing != null) View.VISIBLE else View.GONE

        /* Country */
        if (teamPeopleSoccer.player?.country != null) {
            mCountryNameTV!!.text = teamPeopleSoccer.player!!.country!!.name

            // Picasso loads the flag asynchronously and shows the default country icon if the load
            // fails.
            Picasso
                .get()
                .load(ImageHelper.getCountryImageURL(teamPeopleSoccer.player!!.country!!.imageURL))
                .error(R.drawable.icon_country_default)
                .into(mCountryFlagIV)
        }
    }

    private fun displayPicture(teamPeopleSoccer: TeamPlayer, havePicture : Boolean) {
        /* Picture Properties */
        if (havePicture) {
            if (teamPeopleSoccer!!.player?.imageName != null) {
                Picasso
                    .get()
                    .load(ImageHelper.getPlayerImageURL(teamPeopleSoccer.player!!.imageName))
                    .into(mPlayerPictureIV)
            }
            else
                mPlayerPictureIV!!.setImageDrawable(resources.getDrawable(R.drawable.ic_default_player));
        }
        else
            mPlayerPictureIV!!.visibility = View.GONE
    }

    /**
     * Fills the TextView with the stat used in filter
     */
    private fun filters(filter : String?, teamPeopleSoccer: TeamPlayer, seasonId: Int) {
        // Each known filter label is compared against its localized string resource; a filter
        // matching none leaves the stat column as inflated, and the age case prints the age
        // followed by the PLAYER_AGE_INDIC string.
        if (filter != null) {
            if (filter == resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_AGE))
                mFilterValueTV!!.text = "${teamPeopleSoccer.player?.age} ${resources.getString(R.string.PLAYER_AGE_INDIC)}"
            if (filter == resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_ASSIST))
                displayNbAssists(teamPeopleSoccer, seasonId)
            if (filter == resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILER_GAMETIME))
                displayGameTime(teamPeopleSoccer, seasonId)
            if (filter == resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_GOALS))
                displayGoals(teamPeopleSoccer, seasonId)
            if (filter == resources.getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_NAME))
                displayName(teamPeopleSoccer)
        }
    }

    private fun displayName(teamPeopleSoccer: TeamPlayer) {
        // Overwrites the name set by displayNameAndFlag with first and last name joined by a
        // space.
        mNameTV!!.text = "${teamPeopleSoccer.player?.firstName} ${teamPeopleSoccer.player?.lastName}"
    }

    private fun displayNbAssists(teamPeopleSoccer: TeamPlayer, seasonId: Int) {
        // Statistics are looked up with the season id as a string key, e.g. season 5 reads
        // mapStats["5"]; a missing key gives null and the text becomes 0.
        var statCats : List<StatCats>? = null
        if (teamPeopleSoccer.player?.mapStats != null)
            statCats = teamPeopleSoccer.player!!.mapStats!![seasonId.toString()]
        if (statCats != null && !statCats.isEmpty()) {
            // The text is reset to 0 for each non-matching category and entry, and the loops stop
            // at the first match, so the final text is either the rounded value of the matching
            // entry or 0.
            for (statCat in statCats) {
                if (statCat.code == "buts") {
                    for (statList in statCat.statList!!) {
                        if (statList.code == "nb_passes") {
                            // Math.round on a Float rounds half up to an Int, e.g. 12.6 becomes 13
                            // and 2.5 becomes 3.
                            mFilterValueTV!!.text = Math.round(statList.value!!.toFloat()).toString()
                            break
                        } else
                            mFilterValueTV!!.text = "0"
                    }
                    // Only the first category with this code is searched; later categories with
                    // the same code are never reached.
                    break
                } else
                    mFilterValueTV!!.text = "0"
            }
        } else
            mFilterValueTV!!.text = "0"
    }

    /**
     * Same search as the assist count, but for the temps_jeu entry inside the matchs category;
     * e.g. a value of 89.4 shows as 89.
     */
    private fun displayGameTime(teamPeopleSoccer: TeamPlayer, seasonId: Int) {
        var statCats: List<StatCats>? = null
        if (teamPeopleSoccer.player?.mapStats != null)
            statCats = teamPeopleSoccer.player!!.mapStats!![seasonId.toString()]

        if (statCats != null && !statCats.isEmpty()) {
            for (statCat in statCats) {
                if (statCat.code == "matchs") {
                    for (statList in statCat.statList!!) {
                        if (statList.code == "temps_jeu") {
                            mFilterValueTV!!.text = Math.round(statList.value!!.toFloat()).toString()
                            break
                        } else
                            mFilterValueTV!!.text = "0"
                    }
                    break
                } else
                    mFilterValueTV!!.text = "0"
            }
        } else
            mFilterValueTV!!.text = "0"
    }

    /**
     * Same search for the nb_buts entry inside the buts category; no season entry, an empty list
     * or no matching entry all show 0.
     */
    private fun displayGoals(teamPeopleSoccer: TeamPlayer, seasonId: Int) {
        var statCats : List<StatCats>? = null
        if (teamPeopleSoccer.player?.mapStats != null)
            statCats = teamPeopleSoccer.player!!.mapStats!![seasonId.toString()]
        if (statCats != null && !statCats.isEmpty()) {
            for (statCat in statCats) {
                if (statCat.code == "buts") {
                    for (statList in statCat.statList!!) {
                        if (statList.code == "nb_buts") {
                            mFilterValueTV!!.text = Math.round(statList.value!!.toFloat()).toString()
                            break
                        } else
                            mFilterValueTV!!.text = "0"
                    }
                    break
                } else
                    mFilterValueTV!!.text = "0"
            }
        } else
            mFilterValueTV!!.text = "0"
    }
}
