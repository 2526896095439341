/*
 * Shows a football event's highlights (goals, cards, replacements) as rows in a RecyclerView, with
 * each row drawn on the home or the away side, and can put one advertising row first. The ad row
 * appears at position 0 only when hasAd() holds: a bookmaker was picked by setBookmark,
 * Parameters.instance allows ads, and an event was given to setEvent. getItemViewType chooses
 * between a single-bookmaker banner and a row of up to three bookmakers. onCreateViewHolder
 * inflates the matching layout, ViewHolder looks up only that layout's views, and onBindViewHolder
 * sends each position to bindAd, bindAdBookmakers or bindHighLight. Taps on players go to the
 * PlayerClick listener, taps on video rows open VideoIntermediateFragment, and taps on ads or
 * legal text start ACTION_VIEW intents. Call setBookmark before setEvent, because only setEvent
 * calls notifyDataSetChanged.
 */
package com.dralenix.livefootball.navigation.card.event.highlight

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.common.base.Strings
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.navigation.card.event.video.VideoIntermediateFragment
import com.dralenix.livefootball.utils.Compat
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Bookmaker
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.Highlight
import com.dralenix.livefootball.webServices.models.Parameters
import com.squareup.picasso.Picasso

/**
 * mPlayerListener receives the player id from three kinds of tap: the scorer or booked player's
 * name, the assist line, and the outgoing player in a replacement.
 */
class EventHighlightAdapter(private val mPlayerListener: EventHighlightFragment.PlayerClick) :
    RecyclerView.Adapter<EventHighlightAdapter.ViewHolder>() {

    /**
     * mEvent supplies highlightList and homeTeam to every highlight row. While it is null the list
     * has no rows at all, and hasAd() is also false, so no ad row shows either.
     */
    private var mEvent: Event? = null
    /**
     * mBookmaker is the first entry of the global bookmakers list. Only bindAd reads it. The
     * multi-bookmaker row reads Parameters.instance.bookmakersList directly instead.
     */
    private var mBookmaker: Bookmaker? = null

    init {
        Tracker.log("EventHighlightAdapter")
    }

    /**
     * Picks element 0 of the global bookmakers list when that list is non-null and non-empty.
     * Otherwise it leaves mBookmaker unchanged, so hasAd() stays false if no bookmaker was ever
     * set. It does not refresh the list, so a change in the item count shows up only at the next
     * setEvent.
     */
    fun setBookmark() {
        if (Parameters.instance.bookmakersList != null && !Parameters.instance.bookmakersList!!
            .isEmpty()
        ) {
            mBookmaker = Parameters.instance.bookmakersList!![0]
        }
    }

    /**
     * Unknown view types fall back to the highlight cell layout. The viewType is handed to
     * ViewHolder so that the view ids it looks up belong to the layout inflated here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        when (viewType) {
            TYPE_NORMAL -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.event_detail_highlight_cell, parent, false)
            }

            TYPE_AD -> view = LayoutInflater.from(parent.context)
                .inflate(R.layout.result_event_list_ad_cell, parent, false)

            TYPE_AD_WITH_BOOKMAKERS -> view = LayoutInflater.from(parent.context)
                .inflate(R.layout.result_event_list_ad_cell_bookmakers, parent, false)

            else -> view = LayoutInflater.from(parent.context)
                .inflate(R.layout.event_detail_highlight_cell, parent, false)
        }
        return ViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This check must match getItemViewType, so that the holder has the views of the layout it
        // is bound as. Example: with an ad and 5 highlights there are 6 items; position 0 is the
        // ad and position 3 binds highlightList[2].
        if (hasAd() && position == 0) {
            if (Parameters.instance.isMoreBookmakersInMatch) {
                bindAdBookmakers(holder, position)
            } else {
                bindAd(holder)
            }
        } else {
            // The shifted index is passed on only to choose the top padding, so the first
            // highlight gets its margin even when it sits below the ad row.
            bindHighLight(
                holder, mEvent!!.highlightList!![position - if (hasAd()) 1 else 0],
                position - if (hasAd()) 1 else 0
            )
        }
    }

    /**
     * Binds one highlight. It first picks the side, then resets every optional view left over from
     * a recycled row, and then applies the type-specific icon and texts. After that it sets the
     * video tap, the padding and the player-name tap, in that order.
     */
    private fun bindHighLight(
        holder: ViewHolder,
        highlightSoccer: Highlight?,
        position: Int
    ) {

        val context = holder.itemView.context

        // Init
        holder.home.videoHoster!!.visibility = View.GONE
        // Rows are recycled, so both sides' video labels are hidden before one side is chosen. The
        // video block further down shows them again only for the chosen side.
        holder.home.videoHosterImage!!.visibility = View.GONE
        holder.away.videoHoster!!.visibility = View.GONE
        holder.away.videoHosterImage!!.visibility = View.GONE

        // isHome is read later only by the replacement case, to choose between the home and away
        // replacement icons.
        val isHome: Boolean
        var homeOrAway: ViewHolder.ViewHolderContainer? = null

        // Home or Away
        if (highlightSoccer?.team != null && mEvent!!.homeTeam != null && highlightSoccer.team == mEvent!!.homeTeam!!.id) {
            // A highlight is drawn on the home side only when its team equals homeTeam.id. A null
            // team or a null home team sends it to the away side, and the other side's container
            // is hidden.
            homeOrAway = holder.home
            holder.away.container!!.visibility = View.GONE
            isHome = true
        } else {
            homeOrAway = holder.away
            holder.home.container!!.visibility = View.GONE
            isHome = false
        }

        // The chosen container may have been hidden by an earlier binding that used the other
        // side. Its optional parts start hidden here so that each type case below only turns on
        // what it needs.
        homeOrAway.container!!.visibility = View.VISIBLE
        homeOrAway.playerDetail!!.visibility = View.GONE
        homeOrAway.replacementIn!!.visibility = View.GONE
        homeOrAway.replacementOut!!.visibility = View.GONE
        homeOrAway.playerOut!!.visibility = View.GONE
        homeOrAway.videoHoster!!.visibility = View.GONE
        homeOrAway.videoHosterImage!!.visibility = View.GONE
        homeOrAway.score!!.visibility = View.GONE

        // Time
        homeOrAway.time!!.text = String.format(
            context.resources.getString(R.string.EVENT_DETAIL_HIGHLIGHT_TIME),
            highlightSoccer!!.minutes
        )

        // player name
        if (highlightSoccer.player != null && !TextUtils.isEmpty(highlightSoccer.player!!.name)) {
            homeOrAway.player!!.text = highlightSoccer.player!!.name
        } else {
            // An empty name leaves the text as an empty string. The goal case checks for that
            // empty string before adding its badge background.
            homeOrAway.player!!.text = ""
        }

        // set default style
        homeOrAway.player!!.setTextColor(ContextCompat.getColor(context, R.color.colorText))
        // The colour and background are reset for every row, so only goal rows keep the
        // white-on-badge style set below.
        Compat.setBackgroundDrawable(homeOrAway.player!!, null)

        // 1: goal, 2: yellow card, 3: red card, 4: replacement, 5: second yellow card
        when (highlightSoccer.type) {
            // Goal: shows the goal icon, the score, and optional lines for the assist, a penalty
            // or an own goal.
            1 -> {
                homeOrAway.icon!!.setImageResource(R.drawable.highlight_icon_goal)

                // Player name
                homeOrAway.player!!.setTextColor(Color.WHITE)
                // The goal badge is drawn only behind a non-empty name, so a goal with no known
                // scorer shows no empty badge.
                if (homeOrAway.player!!.text != null && homeOrAway.player!!.text != "") {
                    Compat.setBackgroundDrawable(
                        homeOrAway.player!!,
                        ContextCompat.getDrawable(context, R.drawable.event_detail_highlight_goal)
                    )
                }

                // Score
                homeOrAway.score!!.visibility = View.VISIBLE

                // Assist
                if (highlightSoccer.subPlayer != null && highlightSoccer.subPlayer!!.isNotEmpty() && highlightSoccer.subPlayer!![0] != null && highlightSoccer.subPlayer!![0].name != "") {
                    // INVISIBLE, unlike the GONE set during the reset, keeps the space of the
                    // player-out line, so the detail line below stays in the same place.
                    homeOrAway.playerOut!!.visibility = View.INVISIBLE

                    // Assist
                    homeOrAway.playerDetail!!.visibility = View.VISIBLE
                    // The assist text is the assist label, then " : ", then the first subPlayer's
                    // name. Tapping it passes that subPlayer's id to mPlayerListener.
                    homeOrAway.playerDetail!!.text =
                        context.getString(R.string.EVENT_DETAIL_HIGHLIGHT_ASSIST) + " : " +
                                highlightSoccer.subPlayer!![0].name
                    homeOrAway.playerDetail!!.setOnClickListener {
                        if (holder.itemView.context != null && highlightSoccer.subPlayer != null && highlightSoccer.subPlayer!![0] != null) {
                            mPlayerListener.onPlayerClick(highlightSoccer.subPlayer!![0].id)
                        }
                    }

                }

                //OG || Penalty
                if (highlightSoccer.subType != null) {
                    // subType 1 replaces the detail text with the penalty label and subType 3
                    // replaces it with the own-goal label, overwriting any assist text set above.
                    // subType 2 only keeps the player-out space, and any other value changes
                    // nothing more.
                    homeOrAway.playerOut!!.visibility = View.INVISIBLE
                    when (highlightSoccer.subType) {
                        1 -> {
                            homeOrAway.playerDetail!!.visibility = View.VISIBLE
                            homeOrAway.playerDetail!!.text =
                                context.getString(R.string.EVENT_DETAIL_HIGHLIGHT_PENALTY)
                        }

                        2 -> homeOrAway.playerOut!!.visibility =
                            View.INVISIBLE

                        3 -> {
                            homeOrAway.playerDetail!!.visibility = View.VISIBLE
                            homeOrAway.playerDetail!!.text =
                                context.getString(R.string.EVENT_DETAIL_HIGHLIGHT_OWN_GOAL)
                        }
                    }
                }
            }

            // Type 2 is a yellow card, 5 a second yellow, and 3 a red card. Each shows only its
            // icon, with no detail lines.
            2 -> homeOrAway.icon!!.setImageResource(R.drawable.highlight_icon_card_yellow)

            5 -> homeOrAway.icon!!.setImageResource(R.drawable.highlight_icon_card_yellow_red)

            3 -> homeOrAway.icon!!.setImageResource(R.drawable.highlight_icon_card_red)

            // Replacement: the icon depends on the side, and the first subPlayer, when present, is
            // shown as the outgoing player.
            4 -> {
                if (isHome) {
                    homeOrAway.icon!!.setImageResource(R.drawable.highlight_icon_replacement_home)
                } else {
                    homeOrAway.icon!!.setImageResource(R.drawable.highlight_icon_replacement_away)
                }

                //player out
                if (highlightSoccer.subPlayer != null && highlightSoccer.subPlayer!!.isNotEmpty() && highlightSoccer.subPlayer!![0] != null) {
                    // The outgoing player's name is tappable and passes that subPlayer's id to
                    // mPlayerListener.
                    homeOrAway.playerOut!!.text = highlightSoccer.subPlayer!![0].name
                    homeOrAway.playerOut!!.visibility = View.VISIBLE
                    homeOrAway.playerOut!!.setOnClickListener {
                        if (holder.itemView.context != null && highlightSoccer.subPlayer != null && highlightSoccer.subPlayer!![0] != null) {
                            mPlayerListener.onPlayerClick(
                                highlightSoccer.subPlayer!![0].id
                            )
                        }
                    }
                }

                // view
                homeOrAway.replacementIn!!.visibility = View.VISIBLE
                // Both replacement markers are shown only for replacements, since the reset hid
                // them for every other type.
                homeOrAway.replacementOut!!.visibility = View.VISIBLE
            }
        }

        // Video
        if (highlightSoccer.video != null && highlightSoccer.video!!.videoHoster != null) {
            // The hoster id is resolved through Parameters.instance. An unknown id yields an empty
            // host name, but the video label and icon are still shown.
            val host =
                Parameters.instance.getVideoHostById(highlightSoccer.video!!.videoHoster!!)?.hostName ?: ""

            homeOrAway.videoHoster!!.visibility = View.VISIBLE
            homeOrAway.videoHosterImage!!.visibility = View.VISIBLE
            homeOrAway.videoHoster!!.text = host

            // Tapping anywhere on the row opens the video dialog. It uses the row context as a
            // FragmentActivity to reach its supportFragmentManager.
            holder.itemView.setOnClickListener {
                VideoIntermediateFragment.show(
                    (holder.itemView.context as FragmentActivity).supportFragmentManager,
                    highlightSoccer.video,
                    host
                )
            }
        } else {
            // The tap is cleared so that a recycled row which once had a video does not keep
            // opening it.
            holder.itemView.setOnClickListener(null)
        }

        //padding
        if (position == 0) {
            // Only the first highlight gets a top padding of activity_vertical_margin. Every other
            // row is set back to zero, because recycled rows keep their padding.
            holder.itemView.setPadding(
                0,
                holder.itemView.context.resources.getDimensionPixelSize(R.dimen.activity_vertical_margin),
                0,
                0
            )
        } else {
            holder.itemView.setPadding(0, 0, 0, 0)
        }

        // When the player has details == 0, a "no info" toast is shown. When details is null or
        // any other value, the id goes to mPlayerListener. With no player at all, the same toast
        // is shown.
        homeOrAway.player!!.setOnClickListener {
            if (holder.itemView.context != null && highlightSoccer.player != null) {
                if (highlightSoccer.player!!.details != null && highlightSoccer.player!!.details!! == 0) {
                    Toast.makeText(
                        holder.itemView.context,
                        holder.itemView.context.getString(R.string.BIO_PLAYER_NO_INFO),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    mPlayerListener.onPlayerClick(highlightSoccer.player!!.id)
                }
            } else if (holder.itemView.context != null) {
                Toast.makeText(
                    holder.itemView.context,
                    holder.itemView.context.getString(R.string.BIO_PLAYER_NO_INFO),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Fills up to three bookmaker slots. It looks only at the first three list entries and skips
     * those with bonusEmpty == 1. Example: with entries A, B, C, D where B has bonusEmpty 1, the
     * shown list is A, C, so slot 3 is hidden and D is never considered.
     */
    private fun bindAdBookmakers(holder: ViewHolder, @Suppress("UNUSED_PARAMETER") position: Int) {
        val bookmakers: List<Bookmaker> =
            Parameters.instance.bookmakersList!!
        val shownBookmakers = ArrayList<Bookmaker>()
        for (i in 0..2) {
            if (i < bookmakers.size && bookmakers[i].bonusEmpty != 1) {
                shownBookmakers.add(bookmakers[i])
            }
        }

        // All three slot backgrounds are reset to grey before filling.
        holder.adLayout1!!.background = ContextCompat.getDrawable(
            holder.itemView.context,
            R.drawable.background_bookmaker_grey
        )
        holder.adLayout2!!.background = ContextCompat.getDrawable(
            holder.itemView.context,
            R.drawable.background_bookmaker_grey
        )
        holder.adLayout3!!.background = ContextCompat.getDrawable(
            holder.itemView.context,
            R.drawable.background_bookmaker_grey
        )

        // Each slot is filled in list order, and any slot without a bookmaker is set to GONE.
        if (shownBookmakers.size > 0) {
            displayBookmaker(
                holder.itemView.context,
                shownBookmakers[0],
                holder.adLayout1!!,
                holder.adImage1!!,
                holder.adText1!!,
                holder.adTextMount1!!
            )
        } else {
            holder.adLayout1!!.visibility = View.GONE
        }
        if (shownBookmakers.size > 1) {
            displayBookmaker(
                holder.itemView.context,
                shownBookmakers[1],
                holder.adLayout2!!,
                holder.adImage2!!,
                holder.adText2!!,
                holder.adTextMount2!!
            )
        } else {
            holder.adLayout2!!.visibility = View.GONE
        }
        if (shownBookmakers.size > 2) {
            displayBookmaker(
                holder.itemView.context,
                shownBookmakers[2],
                holder.adLayout3!!,
                holder.adImage3!!,
                holder.adText3!!,
                holder.adTextMount3!!
            )
        } else {
            holder.adLayout3!!.visibility = View.GONE
        }
        // A null legal message becomes an empty string, so the legal line shows blank rather than
        // failing.
        var legal = Parameters.instance.legalMessage
        if (legal == null) {
            legal = ""
        }
        holder.adLegalText!!.text =
            if (!Strings.isNullOrEmpty(legal)) legal else ""
        // The legal link is read when the line is tapped, not when it is bound. It opens in a
        // viewer app only when it is non-empty, so an empty link makes the tap do nothing.
        holder.adLegalText!!.setOnClickListener {
            var link = Parameters.instance.legalLink
            if (link == null) {
                link = ""
            }
            if (!Strings.isNullOrEmpty(link)) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(link)
                holder.itemView.context.startActivity(intent)
            }
        }
    }

    /**
     * Fills one bookmaker slot with the bookmaker's logo, its bonus or call-to-action text in the
     * brand colour, and a tap that opens the bookmaker's url.
     */
    private fun displayBookmaker(
        mContext: Context,
        bookmaker: Bookmaker,
        adLayout: View,
        adImageView: ImageView,
        adTextView: TextView,
        adMountTextView: TextView
    ) {

        // The logo is loaded through Picasso from an URL built by ImageHelper. Without imageURL
        // the image view is hidden.
        if (bookmaker.imageURL != null) {
            adImageView.visibility = View.VISIBLE
            Picasso.get().load(ImageHelper.getBookmakerImageURL(bookmaker.imageURL)).into(
                adImageView
            )
        } else {
            adImageView.visibility = View.GONE
        }


        // The bonus amount is shown unless bonusHidden == 1 or its string form is empty. The
        // currency suffix comes from devise and defaults to "€", so an amount of 100 with an empty
        // devise reads "100€". Otherwise a generic call-to-action text is shown and the amount
        // line is hidden.
        if (!Strings.isNullOrEmpty(bookmaker.bonusAmount.toString()) && bookmaker.bonusHidden != 1) {
            adTextView.text = mContext.getString(R.string.EVENT_DETAIL_ODDS_BONUS)
            adMountTextView.text =
                bookmaker.bonusAmount.toString() + if (Strings.isNullOrEmpty(bookmaker.devise)) "€" else bookmaker.devise
            adMountTextView.visibility = View.VISIBLE
        } else {
            adTextView.text = mContext.resources.getString(R.string.CTA_MATCH_BONUS)
            adMountTextView.visibility = View.GONE
        }
        val color: Int
        // logoColor goes through Color.parseColor, which accepts forms like #RRGGBB and throws
        // IllegalArgumentException on text it cannot parse. An empty or null value falls back to
        // colorPrimary.
        if (Strings.isNullOrEmpty(bookmaker.logoColor)) {
            color = ContextCompat.getColor(mContext, R.color.colorPrimary)
        } else {
            color = Color.parseColor(bookmaker.logoColor)
        }
        adTextView.setTextColor(color)
        adMountTextView.setTextColor(color)

        // Each tap first sends the "bookmaker-text" tracking event and then opens bookmaker.url.
        // Any exception, such as having no app to handle the url, is logged and recorded in
        // Crashlytics together with the url.
        adLayout.setOnClickListener { v ->
            try {
                if (v.context != null) {
                    TrackerManager.track(v.context, "bookmaker-text")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(bookmaker.url)
                    v.context.startActivity(intent)
                }
            } catch (e: Exception) {
                Log.e("ZALVOTIX", "", e)
                FirebaseCrashlytics.getInstance().log("url bookmaker : " + bookmaker.url)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Draws the single-bookmaker ad from mBookmaker. hasAd() has already ensured that mBookmaker
     * is non-null. A non-empty bannerImage selects the image mode, and anything else selects the
     * text-and-logo mode. Each mode shows its own views and hides the other's.
     */
    private fun bindAd(holder: ViewHolder) {
        //if mAdWrapper is visible text needs to be visible
        if (mBookmaker!!.bannerImage != null && mBookmaker!!.bannerImage!!.isNotEmpty()) {
            holder.adImage!!.visibility = View.VISIBLE
            holder.mLegalTxtImage!!.visibility = View.VISIBLE
            holder.mAdWrapper!!.visibility = View.GONE
            holder.adText!!.visibility = View.GONE
            holder.mBonusImage!!.visibility = View.GONE
            holder.mLegalTxt!!.visibility = View.GONE
            try {
                // The banner file name is split at its first '.'. Only the part before it goes
                // through ImageHelper, and the extension is appended again afterwards. Example:
                // "banner.png" gives the base "banner" and the extension ".png". A name with no
                // dot makes indexOf return -1, substring throws, and the catch below records the
                // name in Crashlytics.
                val extention = mBookmaker!!.bannerImage!!.substring(
                    mBookmaker!!.bannerImage!!.indexOf(".")
                )
                val bannerImage = mBookmaker!!.bannerImage!!.substring(
                    0, mBookmaker!!.bannerImage!!.indexOf(".")
                )
                val url = ImageHelper.getBookmakerBannerImageURL(bannerImage) + extention
                Picasso.get().load(url).into(holder.adImage)
            } catch (e: Exception) {
                Log.e("ZALVOTIX", "", e)
                FirebaseCrashlytics.getInstance()
                    .log("banner image : " + mBookmaker!!.bannerImage)
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            // The image mode has its own legal line, mLegalTxtImage, which follows the same
            // empty-message and empty-link rules as the other legal lines.
            var legal = Parameters.instance.legalMessage
            if (legal == null) {
                legal = ""
            }
            holder.mLegalTxtImage!!.text =
                if (!Strings.isNullOrEmpty(legal)) legal else ""
            holder.mLegalTxtImage!!.setOnClickListener {
                var link = Parameters.instance.legalLink
                if (link == null) {
                    link = ""
                }
                if (!Strings.isNullOrEmpty(link)) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(link)
                    holder.itemView.context.startActivity(intent)
                }
            }
        } else {
            // Text mode: a coloured wrapper with the call-to-action text, an optional logo and the
            // legal line.
            holder.adImage!!.visibility = View.GONE
            holder.mLegalTxtImage!!.visibility = View.GONE
            holder.mAdWrapper!!.visibility = View.VISIBLE
            holder.adText!!.visibility = View.VISIBLE
            holder.mBonusImage!!.visibility = View.VISIBLE
            holder.mLegalTxt!!.visibility = View.VISIBLE
            // The wrapper and the text share logoColor as their background, with white as the
            // default. The text colour comes from textColor, with black as the default. Both are
            // parsed with Color.parseColor.
            holder.mAdWrapper!!.setBackgroundColor(
                if (Strings.isNullOrEmpty(mBookmaker!!.logoColor)) Color.WHITE else Color.parseColor(
                    mBookmaker!!.logoColor
                )
            )
            holder.adText!!.setBackgroundColor(
                if (Strings.isNullOrEmpty(mBookmaker!!.logoColor)) Color.WHITE else Color.parseColor(
                    mBookmaker!!.logoColor
                )
            )

            holder.adText!!.setTextColor(
                if (Strings.isNullOrEmpty(mBookmaker!!.textColor)) Color.BLACK else Color.parseColor(
                    mBookmaker!!.textColor
                )
            )
            // mobileCtaBonus is used when it is non-empty. Otherwise the generic match-bonus
            // string is shown.
            holder.adText!!.text = if (Strings.isNullOrEmpty(mBookmaker!!.mobileCtaBonus))
                holder.itemView.context.getString(R.string.CTA_MATCH_BONUS)
            else
                mBookmaker!!.mobileCtaBonus

            // The logo is shown only when imageURL is set, so this overrides the VISIBLE set a few
            // lines above.
            if (mBookmaker!!.imageURL != null) {
                holder.mBonusImage!!.visibility = View.VISIBLE
                Picasso.get().load(ImageHelper.getBookmakerImageURL(mBookmaker!!.imageURL)).into(
                    holder.mBonusImage
                )
            } else {
                holder.mBonusImage!!.visibility = View.GONE
            }

            var legal = Parameters.instance.legalMessage
            if (legal == null) {
                legal = ""
            }
            holder.mLegalTxt!!.text =
                if (!Strings.isNullOrEmpty(legal)) legal else ""
            holder.mLegalTxt!!.setOnClickListener {
                var link = Parameters.instance.legalLink
                if (link == null) {
                    link = ""
                }
                if (!Strings.isNullOrEmpty(link)) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(link)
                    holder.itemView.context.startActivity(intent)
                }
            }

            // In text mode, a tap on the bonus block opens the bookmaker url. A failure is
            // recorded in Crashlytics with the url but is not written to Logcat.
            holder.mAdLayout!!.setOnClickListener { v ->
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(mBookmaker!!.url)
                if (v.context != null) {
                    try {
                        v.context.startActivity(intent)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().log("url bookmaker : " + mBookmaker!!.url)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
            }
        }

        // In both modes, a tap anywhere on the row opens the same bookmaker url, with the same
        // Crashlytics handling.
        holder.itemView.setOnClickListener { v ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(mBookmaker!!.url)
            if (v.context != null) {
                try {
                    v.context.startActivity(intent)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().log("url bookmaker : " + mBookmaker!!.url)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

    }

    /**
     * The ad row's type follows isMoreBookmakersInMatch each time this is called, so changing that
     * flag without a refresh can leave a holder bound with the other layout's views.
     */
    override fun getItemViewType(position: Int): Int {
        return if (hasAd() && position == 0) {
            if (Parameters.instance.isMoreBookmakersInMatch) TYPE_AD_WITH_BOOKMAKERS else TYPE_AD
        } else {
            TYPE_NORMAL
        }
    }

    /**
     * All three conditions are required: a bookmaker from setBookmark, the global isShowAd flag,
     * and an event from setEvent.
     */
    fun hasAd(): Boolean {
        return mBookmaker != null && Parameters.instance.isShowAd && mEvent != null
    }

    override fun getItemCount(): Int {
        // The count is the number of highlights plus one when an ad is shown. Example: 3
        // highlights and no ad give 3; a null highlight list with an ad gives 1, which is the ad
        // row alone; a null event gives 0.
        return if (mEvent != null && mEvent!!.highlightList != null) mEvent!!.highlightList!!.size + if (hasAd()) 1 else 0 else if (hasAd()) 1 else 0
    }

    fun setEvent(event: Event?) {
        // Replaces the event and rebinds every row. Passing null empties the list.
        mEvent = event
        notifyDataSetChanged()
    }

    /**
     * Looks up only the views of the layout that matches viewType. All other fields stay null, so
     * each bind method may only touch the fields of its own layout.
     */
    class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        var mAdLayout: LinearLayout? = null

        var adImage: ImageView? = null
        var adLayout1: View? = null
        var adImage1: ImageView? = null
        var adText1: TextView? = null
        var adTextMount1: TextView? = null
        var adLayout2: View? = null
        var adImage2: ImageView? = null
        var adText2: TextView? = null
        var adTextMount2: TextView? = null

        var adLayout3: View? = null
        var adImage3: ImageView? = null
        var adText3: TextView? = null
        var adTextMount3: TextView? = null

        var adLegalText: TextView? = null
        var adText: TextView? = null
        var mLegalTxt: TextView? = null
        var mLegalTxtImage: TextView? = null
        var mAdWrapper: LinearLayout? = null
        var mBonusImage: ImageView? = null

        /**
         * Both side containers always exist, but their views are filled only for highlight
         * layouts.
         */
        val home = ViewHolderContainer()
        val away = ViewHolderContainer()

        init {
            when (viewType) {
                TYPE_NORMAL -> {

                    home.container =
                        itemView.findViewById(R.id.event_detail_highlight_cell_home_container)
                    home.time = itemView.findViewById(R.id.event_detail_highlight_cell_home_time)

                    home.player = itemView.findViewById(R.id.event_detail_highlight_cell_home_player)
                    home.replacementIn =
                        itemView.findViewById(R.id.event_detail_highlight_cell_home_replacement_in)
                    home.replacementOut =
                        itemView.findViewById(R.id.event_detail_highlight_cell_home_replacement_out)
                    home.playerOut =
                        itemView.findViewById(R.id.event_detail_highlight_cell_home_player_out)
                    home.playerDetail =
                        itemView.findViewById(R.id.event_detail_highlight_cell_home_detail)

                    home.videoHoster =
                        itemView.findViewById(R.id.event_detail_highlight_cell_home_video_hoster)
                    home.videoHosterImage =
                        itemView.findViewById(R.id.event_detail_highlight_cell_home_video_hoster_image)

                    home.icon = itemView.findViewById(R.id.event_detail_highlight_cell_home_icon)
                    home.score = itemView.findViewById(R.id.event_detail_highlight_cell_home_score)

                    away.container =
                        itemView.findViewById(R.id.event_detail_highlight_cell_away_container)
                    away.time = itemView.findViewById(R.id.event_detail_highlight_cell_away_time)

                    away.player = itemView.findViewById(R.id.event_detail_highlight_cell_away_player)
                    away.replacementIn =
                        itemView.findViewById(R.id.event_detail_highlight_cell_away_replacement_in)
                    away.replacementOut =
                        itemView.findViewById(R.id.event_detail_highlight_cell_away_replacement_out)
                    away.playerOut =
                        itemView.findViewById(R.id.event_detail_highlight_cell_away_player_out)
                    away.playerDetail =
                        itemView.findViewById(R.id.event_detail_highlight_cell_away_detail)

                    away.videoHoster =
                        itemView.findViewById(R.id.event_detail_highlight_cell_away_video_hoster)
                    away.videoHosterImage =
                        itemView.findViewById(R.id.event_detail_highlight_cell_away_video_hoster_image)

                    away.icon = itemView.findViewById(R.id.event_detail_highlight_cell_away_icon)
                    away.score = itemView.findViewById(R.id.event_detail_highlight_cell_away_score)
                }

                TYPE_AD -> {
                    adText = itemView.findViewById(R.id.result_event_list_ad_cell_text)
                    mLegalTxt = itemView.findViewById(R.id.result_event_list_ad_cell_legal_txt)
                    mAdWrapper = itemView.findViewById(R.id.bonus_logo_txt_wrapper)
                    mBonusImage =
                        itemView.findViewById(R.id.event_detail_stat_bonus_bookmaker_image)
                    adImage = itemView.findViewById(R.id.event_detail_image_ad)
                    mLegalTxtImage =
                        itemView.findViewById(R.id.result_event_list_ad_cell_legal_txt_image)
                    mAdLayout = itemView.findViewById(R.id.event_detail_bonus1)
                }

                TYPE_AD_WITH_BOOKMAKERS -> {
                    adLayout1 = itemView.findViewById(R.id.layout_image_ad_1)
                    adImage1 = itemView.findViewById(R.id.result_event_list_ad_cell_image_1)
                    adText1 = itemView.findViewById(R.id.result_event_list_ad_cell_text_1)
                    adTextMount1 = itemView.findViewById(R.id.result_event_list_ad_cell_text_mount_1)

                    adLayout2 = itemView.findViewById(R.id.layout_image_ad_2)
                    adImage2 = itemView.findViewById(R.id.result_event_list_ad_cell_image_2)
                    adText2 = itemView.findViewById(R.id.result_event_list_ad_cell_text_2)
                    adTextMount2 = itemView.findViewById(R.id.result_event_list_ad_cell_text_mount_2)

                    adLayout3 = itemView.findViewById(R.id.layout_image_ad_3)
                    adImage3 = itemView.findViewById(R.id.result_event_list_ad_cell_image_3)
                    adText3 = itemView.findViewById(R.id.result_event_list_ad_cell_text_3)
                    adTextMount3 = itemView.findViewById(R.id.result_event_list_ad_cell_text_mount_3)

                    adLegalText = itemView.findViewById(R.id.result_event_list_ad_legal_text)
                }

                else -> {
                    // Mirrors the TYPE_NORMAL lookups, matching the fallback layout that
                    // onCreateViewHolder inflates for unknown types.
                    home.container =
                        itemView.findViewById(R.id.event_detail_highlight_cell_home_container)
                    home.time = itemView.findViewById(R.id.event_detail_highlight_cell_home_time)

                    home.player = itemView.findViewById(R.id.event_detail_highlight_cell_home_player)
                    home.replacementIn =
                        itemView.findViewById(R.id.event_detail_highlight_cell_home_replacement_in)
                    home.replacementOut =
                        itemView.findViewById(R.id.event_detail_highlight_cell_home_replacement_out)
                    home.playerOut =
                        itemView.findViewById(R.id.event_detail_highlight_cell_home_player_out)
                    home.playerDetail =
                        itemView.findViewById(R.id.event_detail_highlight_cell_home_detail)

                    home.videoHoster =
                        itemView.findViewById(R.id.event_detail_highlight_cell_home_video_hoster)
                    home.videoHosterImage =
                        itemView.findViewById(R.id.event_detail_highlight_cell_home_video_hoster_image)

                    home.icon = itemView.findViewById(R.id.event_detail_highlight_cell_home_icon)
                    home.score = itemView.findViewById(R.id.event_detail_highlight_cell_home_score)

                    away.container =
                        itemView.findViewById(R.id.event_detail_highlight_cell_away_container)
                    away.time = itemView.findViewById(R.id.event_detail_highlight_cell_away_time)

                    away.player = itemView.findViewById(R.id.event_detail_highlight_cell_away_player)
                    away.replacementIn =
                        itemView.findViewById(R.id.event_detail_highlight_cell_away_replacement_in)
                    away.replacementOut =
                        itemView.findViewById(R.id.event_detail_highlight_cell_away_replacement_out)
                    away.playerOut =
                        itemView.findViewById(R.id.event_detail_highlight_cell_away_player_out)
                    away.playerDetail =
                        itemView.findViewById(R.id.event_detail_highlight_cell_away_detail)

                    away.videoHoster =
                        itemView.findViewById(R.id.event_detail_highlight_cell_away_video_hoster)
                    away.videoHosterImage =
                        itemView.findViewById(R.id.event_detail_highlight_cell_away_video_hoster_image)

                    away.icon = itemView.findViewById(R.id.event_detail_highlight_cell_away_icon)
                    away.score = itemView.findViewById(R.id.event_detail_highlight_cell_away_score)
                }
            }
        }

        /**
         * Holds the views of one side of a highlight row. bindHighLight writes to whichever side
         * the highlight belongs to.
         */
        class ViewHolderContainer {
            var container: View? = null
            var time: TextView? = null
            var player: TextView? = null
            var replacementIn: View? = null
            var replacementOut: View? = null
            var playerOut: TextView? = null
            var score: TextView? = null
            var playerDetail: TextView? = null
            var videoHoster: TextView? = null
            var videoHosterImage: ImageView? = null
            var icon: ImageView? = null
        }
    }

    companion object {

        private const val TAG = "EventHighlightAdapter"

        /**
         * These values are compared only with each other and with getItemViewType's result. Any
         * other viewType falls back to the highlight layout.
         */
        private const val TYPE_NORMAL = 1
        private const val TYPE_AD = 0
        private const val TYPE_AD_WITH_BOOKMAKERS = 2
    }
}
