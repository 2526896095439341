/*
 * A RelativeLayout that shows up to three bookmaker offer cells above a tappable legal notice.
 * Every constructor runs init, which inflates the layout and caches the child views, so display
 * can be called at any time afterwards. display picks which bookmakers to show and passes each one
 * to displayBookmaker, which fills that cell's logo, bonus text and colour and makes the cell open
 * the bookmaker's URL. The legal text and link are read from the shared Parameters instance.
 */
package com.dralenix.livefootball.navigation.card.event.stat

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.common.base.Strings
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.webServices.models.Bookmaker
import com.dralenix.livefootball.webServices.models.Parameters
import com.squareup.picasso.Picasso

class EventBookmakers : RelativeLayout {

    // Binding

    private lateinit var adImage1: ImageView
    private lateinit var adText1: TextView
    private lateinit var adTextMount1: TextView
    /**
     * Root of cell 1; display resets its background and displayBookmaker sets its click listener.
     * Slots 2 and 3 follow the same four-view pattern.
     */
    private lateinit var adLayout1: View

    private lateinit var adImage2: ImageView
    private lateinit var adText2: TextView
    private lateinit var adTextMount2: TextView
    private lateinit var adLayout2: View

    private lateinit var adImage3: ImageView
    private lateinit var adText3: TextView
    private lateinit var adTextMount3: TextView
    private lateinit var adLayout3: View

    private lateinit var adLegalText: TextView

    // Globals

    private lateinit var mContext: Context

    // ---
    // Initialization
    // ---

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context
        // The layout is attached to this view, so the findViewById calls below only find its
        // children once this line has run.
        inflate(context, R.layout.result_event_list_ad_cell_bookmakers, this)

        adLayout1 = findViewById(R.id.layout_image_ad_1)
        adImage1 = findViewById(R.id.result_event_list_ad_cell_image_1)
        adText1 = findViewById(R.id.result_event_list_ad_cell_text_1)
        adTextMount1 = findViewById(R.id.result_event_list_ad_cell_text_mount_1)

        adLayout2 = findViewById(R.id.layout_image_ad_2)
        adImage2 = findViewById(R.id.result_event_list_ad_cell_image_2)
        adText2 = findViewById(R.id.result_event_list_ad_cell_text_2)
        adTextMount2 = findViewById(R.id.result_event_list_ad_cell_text_mount_2)

        adLayout3 = findViewById(R.id.layout_image_ad_3)
        adImage3 = findViewById(R.id.result_event_list_ad_cell_image_3)
        adText3 = findViewById(R.id.result_event_list_ad_cell_text_3)
        adTextMount3 = findViewById(R.id.result_event_list_ad_cell_text_mount_3)

        adLegalText = findViewById(R.id.result_event_list_ad_legal_text)
    }

    // ---
    // Public Display
    // ---

    fun display(bookmakersList: List<Bookmaker>) {

        // Backgrounds are set again on every display call, so a reused view starts each time from
        // the grey style.
        adLayout1.background = ContextCompat.getDrawable(mContext, R.drawable.background_bookmaker_grey)
        adLayout2.background = ContextCompat.getDrawable(mContext, R.drawable.background_bookmaker_grey)
        adLayout3.background = ContextCompat.getDrawable(mContext, R.drawable.background_bookmaker_grey)

        // Keep only the first three bookmakers that have a bonus to show
        val visibilityList =
            mutableListOf<Bookmaker>()
        // Only the first three entries are checked, and those with bonusEmpty == 1 are skipped.
        // For example, the list [A, B(empty), C, D] gives [A, C], and D is never considered.
        for (i in 0 until minOf(3, bookmakersList.size)) {
            if (bookmakersList[i].bonusEmpty != 1) {
                visibilityList.add(bookmakersList[i])
            }
        }

        // With exactly two entries, slot 3 is hidden and slots 1 and 2 are filled in order.
        if (visibilityList.size == 2) {
            displayBookmaker(visibilityList[0], adLayout1, adImage1, adText1, adTextMount1)
            displayBookmaker(visibilityList[1], adLayout2, adImage2, adText2, adTextMount2)
            adLayout3.visibility = View.GONE
        } else if (visibilityList.size >= 3) {
            displayBookmaker(visibilityList[0], adLayout1, adImage1, adText1, adTextMount1)
            displayBookmaker(visibilityList[1], adLayout2, adImage2, adText2, adTextMount2)
            displayBookmaker(visibilityList[2], adLayout3, adImage3, adText3, adTextMount3)
        } else {
            // With zero or one entry, the whole view is hidden, including the legal text.
            visibility = View.GONE
        }

        val legalMessage = Parameters.getInstance().legalMessage
        // A null or empty message becomes an empty string.
        adLegalText.text = if (Strings.isNullOrEmpty(legalMessage)) "" else legalMessage

        adLegalText.setOnClickListener {
            // The link is read when the text is tapped, not when display runs. If the link is null
            // or empty, the tap does nothing.
            val link = Parameters.getInstance().legalLink
            if (!Strings.isNullOrEmpty(link)) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(link)
                mContext.startActivity(intent)
            }
        }
    }

    private fun displayBookmaker(bookmaker: Bookmaker, adLayout: View, adImageView: ImageView, adTextView: TextView, adMountTextView: TextView) {
        // Without an image URL, the logo view is hidden. Otherwise the path is turned into a full
        // URL by ImageHelper and loaded asynchronously by Picasso.
        if (bookmaker.imageURL != null) {
            adImageView.visibility = View.VISIBLE
            Picasso.get().load(ImageHelper.getBookmakerImageURL(bookmaker.imageURL)).into(adImageView)
        } else {
            adImageView.visibility = View.GONE
        }

        // For a bookmaker marked as having no bonus, both texts are cleared and the text colours
        // are left as they were.
        if (bookmaker.bonusEmpty == 1) {
            adTextView.text = ""
            adMountTextView.text = ""
        } else {
            // If the amount is missing or bonusHidden == 1, a generic call to action is shown
            // instead of the bonus, and the amount view is hidden.
            if (Strings.isNullOrEmpty(bookmaker.bonusAmount) || bookmaker.bonusHidden == 1) {
                adTextView.text = mContext.resources.getString(R.string.CTA_MATCH_BONUS)
                adMountTextView.visibility = View.GONE
            } else {
                adTextView.text = mContext.getString(R.string.EVENT_DETAIL_ODDS_BONUS)
                // The currency defaults to the euro sign. An amount of 100 with no devise shows
                // "100€", and with devise "$" it shows "100$".
                adMountTextView.text = if (Strings.isNullOrEmpty(bookmaker.devise)) bookmaker.bonusAmount.toString() + "€" else bookmaker.bonusAmount.toString() + bookmaker.devise
                adMountTextView.visibility = View.VISIBLE
            }

            val color: Int
            if (Strings.isNullOrEmpty(bookmaker.logoColor)) {
                color = ContextCompat.getColor(mContext, R.color.colorPrimary)
            } else {
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException on anything it cannot parse, which is not caught here.
                color = Color.parseColor(bookmaker.logoColor)
            }
            adTextView.setTextColor(color)
            adMountTextView.setTextColor(color)
        }

        // The listener holds on to this bookmaker. Any exception from tracking or from starting
        // the browser intent, such as no app to handle the URL, is logged locally and sent to
        // Crashlytics together with the URL.
        adLayout.setOnClickListener { view ->
            try {
                if (view.context != null) {
                    // Tracking uses this layout's context, while the intent is started from the
                    // tapped view's context.
                    TrackerManager.track(context, "bookmaker-text")

                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(bookmaker.url)
                    view.context.startActivity(intent)
                }
            } catch (e: Exception) {
                Log.e("ZALVOTIX", "", e)
                FirebaseCrashlytics.getInstance().log("url bookmaker : " + bookmaker.url)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}
