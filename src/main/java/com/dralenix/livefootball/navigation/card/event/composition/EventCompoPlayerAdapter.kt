/*
 * Builds each row of a team lineup list: it picks the home or away row layout, colors the
 * shirt-number badge from the team's outfield or goalkeeper shirt colors, then fills in the name,
 * number, substitute, card and status icon. The list, side, both color sets and an optional click
 * listener are fixed at construction, and getView only reads them, so rows for the same position
 * come out the same each time. Badge coloring runs inside a try block, so a failure there is sent
 * to Crashlytics and replaced by a gray badge rather than breaking the row. Taps pass the player
 * id to the listener, or report an error when the row has no player.
 */
package com.dralenix.livefootball.navigation.card.event.composition

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.ColorUtils
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.CompositionPlayer
import com.dralenix.livefootball.webServices.models.ShirtColor

/**
 * The same list is handed to ArrayAdapter, so the item count the list view asks for matches the
 * indexes getView reads; shirtColor styles outfield players and shirtGoalColor styles goalkeepers.
 */
class EventCompoPlayerAdapter(context: Context, resource: Int, private val list: List<CompositionPlayer>, private val type: Type, private val shirtColor: ShirtColor?, private val shirtGoalColor: ShirtColor?, private val listener: EventCompoFragment.PlayerClick?): ArrayAdapter<CompositionPlayer>(context, resource, list) {

    /**
     * Side of the pitch: it picks the mirrored row layout and decides whether the card icon and
     * its spacing sit before or after the name.
     */
    enum class Type {
        HOME,
        AWAY
    }

    init {
        // Runs once per adapter instance, not once per row.
        Tracker.log("EventCompoPlayerAdapter")
    }

    /**
     * A new row is inflated on every call and fully filled from list[position]; only when the
     * inflater service cannot be obtained is convertView returned unchanged.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        val v = when {
                    li != null -> {
                        val _v = when (type) {
                            Type.HOME -> li.inflate(R.layout.event_detail_compo_cell_player_home, null)
                            Type.AWAY -> li.inflate(R.layout.event_detail_compo_cell_player_away, null)
                        }

                        val icon = _v.findViewById<ImageView>(R.id.event_detail_compo_cell_player_icon)
                        val number = _v.findViewById<TextView>(R.id.event_detail_compo_cell_player_number)
                        val name = _v.findViewById<TextView>(R.id.event_detail_compo_cell_player_name)
                        val movementTime = _v.findViewById<TextView>(R.id.event_detail_compo_cell_player_movement_minute)
                        val substituteName = _v.findViewById<TextView>(R.id.event_detail_compo_cell_substitute_player_name)
                        val substituteIcon = _v.findViewById<View>(R.id.event_detail_compo_cell_substitute_player_icon)

                        // position must lie in 0 until list.size, which holds because the
                        // adapter's count comes from this same list.
                        val pl = list[position]

                        // For example, 67 becomes "67'"; when the minute is null the layout's own
                        // text is kept.
                        if (pl.movementMinute != null) {
                            movementTime.text = "${pl.movementMinute}'"
                        }
                        // The density turns 1dp into pixels for every badge stroke; toInt
                        // truncates, so a density of 2.75 gives a 2px stroke and 0.75 gives 0px.
                        val scale: Float = context.resources.displayMetrics.density
                        try {
                            // A player is a goalkeeper only when role equals the localized
                            // GOALKEEPER string, and in that case the goalkeeper colors are used
                            // instead of the outfield ones.
                            if (pl.role != null && pl.role == context.resources.getString(R.string.GOALKEEPER)) {
                                // Both number and shirt colors are needed; if either is missing,
                                // the badge falls back to gray with a white number and stroke.
                                if (shirtGoalColor?.numberColor != null && shirtGoalColor.shirtColor != null) {
                                    val nColor = shirtGoalColor.numberColor
                                    val sColor = shirtGoalColor.shirtColor
                                    // This number/shirt color pair falls back to a white number
                                    if (nColor != null && nColor == 0xf70018 && sColor != null && sColor == 0xfa0000) {
                                        number.setTextColor(Color.WHITE)
                                    } else {
                                        number.setTextColor(ColorUtils.parseColor(shirtGoalColor.numberColor!!))
                                    }
                                    // The number background is expected to be a LayerDrawable: its
                                    // background layer gets the shirt fill and a number-colored
                                    // stroke, and its stroke layer gets the stripe color. The safe
                                    // casts leave the badge untouched if the drawable has another
                                    // shape, while the text color is still applied.
                                    val layerDrawable = (number.background as? LayerDrawable)
                                    val backgroundDrawable = layerDrawable?.findDrawableByLayerId(R.id.compo_field_player_background) as? GradientDrawable
                                    backgroundDrawable?.setColor(ColorUtils.parseColor(shirtGoalColor.shirtColor!!))
                                    backgroundDrawable?.setStroke(scale.toInt(), ColorUtils.parseColor(shirtGoalColor.numberColor!!))
                                    // With no stripe color, the outer stroke layer is drawn white.
                                    if (shirtGoalColor.verticalStripes != null) {
                                        (layerDrawable?.findDrawableByLayerId(R.id.compo_field_player_stroke) as? GradientDrawable)?.setStroke(scale.toInt(), ColorUtils.parseColor(shirtGoalColor.verticalStripes!!))
                                    } else {
                                        (layerDrawable?.findDrawableByLayerId(R.id.compo_field_player_stroke) as? GradientDrawable)?.setStroke(scale.toInt(), Color.WHITE)
                                    }
                                } else {
                                    // Same gray fallback as the no-color outfield case, so a
                                    // goalkeeper without colors looks like any uncolored player.
                                    number.setTextColor(Color.WHITE)
                                    val layerDrawable = (number.background as? LayerDrawable)
                                    val backgroundDrawable = layerDrawable?.findDrawableByLayerId(R.id.compo_field_player_background) as? GradientDrawable
                                    backgroundDrawable?.setColor(Color.GRAY)
                                    backgroundDrawable?.setStroke(scale.toInt(), ColorUtils.parseColor(Color.WHITE))
                                }
                            } else {
                                if (shirtColor?.numberColor != null && shirtColor.shirtColor != null) {
                                    val nColor = shirtColor.numberColor
                                    val sColor = shirtColor.shirtColor
                                    // This number/shirt color pair falls back to a white number
                                    if (nColor != null && nColor == 0xf70018 && sColor != null && sColor == 0xfa0000) {
                                        number.setTextColor(Color.WHITE)
                                    } else {
                                        number.setTextColor(ColorUtils.parseColor(shirtColor.numberColor!!))
                                    }
                                    // With no background on the number view, only the text color
                                    // above is applied.
                                    if (number.background != null) {
                                        val layerDrawable = (number.background as? LayerDrawable)
                                        val backgroundDrawable = layerDrawable?.findDrawableByLayerId(R.id.compo_field_player_background) as? GradientDrawable
                                        backgroundDrawable?.setColor(ColorUtils.parseColor(shirtColor.shirtColor!!))
                                        backgroundDrawable?.setStroke(scale.toInt(), ColorUtils.parseColor(shirtColor.numberColor!!))
                                        if (shirtColor.verticalStripes != null) {
                                            (layerDrawable?.findDrawableByLayerId(R.id.compo_field_player_stroke) as? GradientDrawable)?.setStroke(scale.toInt(), ColorUtils.parseColor(shirtColor.verticalStripes!!))
                                        } else {
                                            (layerDrawable?.findDrawableByLayerId(R.id.compo_field_player_stroke) as? GradientDrawable)?.setStroke(scale.toInt(), Color.WHITE)
                                        }
                                    }

                                } else {
                                    // Outfield fallback: gray fill, white stroke and white number.
                                    number.setTextColor(Color.WHITE)
                                    val layerDrawable = (number.background as? LayerDrawable)
                                    val backgroundDrawable = layerDrawable?.findDrawableByLayerId(R.id.compo_field_player_background) as? GradientDrawable
                                    backgroundDrawable?.setColor(Color.GRAY)
                                    backgroundDrawable?.setStroke(scale.toInt(), ColorUtils.parseColor(Color.WHITE))
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            // Any exception from resource lookup or color parsing ends up here.
                            // The role is logged first so the recorded report shows which branch
                            // failed, and then the gray fallback is applied again, covering any
                            // colors that were only partly set.
                            FirebaseCrashlytics.getInstance().log("role : ${pl.role}")

                            FirebaseCrashlytics.getInstance().recordException(e)

                            number.setTextColor(Color.WHITE)
                            val layerDrawable = (number.background as? LayerDrawable)
                            val backgroundDrawable = layerDrawable?.findDrawableByLayerId(R.id.compo_field_player_background) as? GradientDrawable
                            backgroundDrawable?.setColor(Color.GRAY)
                            backgroundDrawable?.setStroke(scale.toInt(), ColorUtils.parseColor(Color.WHITE))
                        }
                        // Captured once so the click lambda uses this row's player even after
                        // other rows are built.
                        val player = pl.player

                        // With no listener the tap does nothing; with a listener, a null player
                        // calls onError instead of onPlayerClick.
                        _v.setOnClickListener {
                            listener?.let {
                                if (player != null) {
                                    it.onPlayerClick(player.id)
                                } else {
                                    listener.onError()
                                }
                            }
                        }

                        // A missing player or name shows as an empty name.
                        var playerName = player?.name ?: ""

                        // Two spaces put a gap between the card icon and the text: before the name
                        // on home rows, where the icon is on the left, and after it on away rows,
                        // where it is on the right. The padding also needs card to be non-null, so
                        // a card_2 value with a null card draws the icon with no gap.
                        if (pl.card != null && pl.card_2 != CompositionPlayer.Card.NONE) {
                            if (type == Type.HOME) {
                                playerName = "  $playerName"
                            } else {
                                playerName = "$playerName  "
                            }
                        }

                        // The substitute name and arrow icon are shown or hidden together, and
                        // GONE lets the row collapse when there is no substitute.
                        val sPlayer = pl.subPlayer
                        if (sPlayer != null) {
                            substituteName.text = sPlayer.name ?: ""
                            substituteName.visibility = View.VISIBLE
                            substituteIcon.visibility = View.VISIBLE
                        } else {
                            substituteName.visibility = View.GONE
                            substituteIcon.visibility = View.GONE
                        }

                        // Any card_2 other than NONE or YELLOW shows the red card icon.
                        if (pl.card_2 != CompositionPlayer.Card.NONE) {
                            val d = if (pl.card_2 == CompositionPlayer.Card.YELLOW) {
                                ContextCompat.getDrawable(context, R.drawable.compo_icon_yellow_card)
                            } else {
                                ContextCompat.getDrawable(context, R.drawable.compo_icon_red_card)
                            }
                            // setCompoundDrawables draws a drawable only at the bounds already set
                            // on it, so the size comes from the card dimension resources here.
                            d?.setBounds(0, 0, context.resources.getDimensionPixelSize(R.dimen.compo_card_width), context.resources.getDimensionPixelSize(R.dimen.compo_card_height))
                            if (type == Type.HOME) {
                                name.setCompoundDrawables(d, null, null, null)
                            } else {
                                name.setCompoundDrawables(null, null, d, null)
                            }
                        }

                        // Set after the padding step so the spaced name is what gets displayed.
                        name.text = playerName

                        // Int.MAX_VALUE is shown as "-", the same as a missing number.
                        if (pl.number != null) {
                            if (pl.number == Int.MAX_VALUE) {
                                number.text = "-"
                            } else {
                                number.text = pl.number.toString()
                            }
                        } else {
                            number.text = "-"
                        }

                        // A missing reason takes priority over substitution movement. Codes 11, 12
                        // and 13 show the suspended icon, 1 and 2 show the injured icon, and any
                        // other code hides the icon. INVISIBLE keeps its space, so names stay
                        // aligned.
                        if (pl.missingReason != null) {
                            if (pl.missingReason == 12 || pl.missingReason == 11 || pl.missingReason == 13) {
                                icon.visibility = View.VISIBLE
                                icon.setImageResource(R.drawable.compo_icon_suspended)
                                icon.contentDescription = context.resources.getString(R.string.EVENT_DETAIL_COMPO_LEGEND_PLAYER_SUSPENDED)
                            } else if (pl.missingReason == 2 || pl.missingReason == 1) {
                                icon.visibility = View.VISIBLE
                                icon.setImageResource(R.drawable.compo_icon_injured)
                                icon.contentDescription = context.resources.getString(R.string.EVENT_DETAIL_COMPO_LEGEND_PLAYER_INJURED)
                            } else {
                                icon.visibility = View.INVISIBLE
                            }
                        } else {
                            // Only players with no missing reason get a movement icon: IN and OUT
                            // each show their own rotated arrow and description, and NONE hides
                            // the icon.
                            when (pl.movement_2) {
                                CompositionPlayer.Movement.NONE -> icon.visibility = View.INVISIBLE
                                CompositionPlayer.Movement.IN -> {
                                    icon.visibility = View.VISIBLE
                                    icon.setImageResource(R.drawable.compo_icon_player_in_rotate)
                                    icon.contentDescription = context.resources.getString(R.string.EVENT_DETAIL_COMPO_LEGEND_PLAYER_IN)
                                }
                                CompositionPlayer.Movement.OUT -> {
                                    icon.visibility = View.VISIBLE
                                    icon.setImageResource(R.drawable.compo_icon_player_out_rotate)
                                    icon.contentDescription = context.resources.getString(R.string.EVENT_DETAIL_COMPO_LEGEND_PLAYER_OUT)
                                }
                            }
                        }

                        _v
                    }
                    else -> convertView
                }

        // Returns the row built above, or convertView when no inflater was available.
        return v!!
    }

}
