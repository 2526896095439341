/*
 * Shows up to three bookmakers side by side, each with a logo, the 1, X and 2 odds and a bonus
 * label, plus a legal notice that can be tapped. init inflates the layout and keeps every slot's
 * views in fields. Callers then fill slots with setBookmaker and, only after the slots are filled,
 * call compareOdds. compareOdds reads the odds back from the TextViews, highlights the best value
 * in each column and hides the third slot when it was left empty. Tapping a slot or the legal
 * notice opens its link with an ACTION_VIEW intent.
 */
package com.dralenix.livefootball.navigation.card.event.stat

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.common.base.Strings
import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.Compat
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.webServices.models.Parameters
import com.squareup.picasso.Picasso

class EventOddsBookmakers : RelativeLayout
{
    // =========================
    // ====== CONSTRUCTORS =====
    // =========================

    constructor(context: Context?): super(context) { init(context) }
    // All three constructors go through init, so the view gets its children and cached fields
    // whether it is built in code or inflated from XML, with or without a default style.
    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) { init(context) }
    constructor(context: Context?, attrs: AttributeSet?, defStyle:Int): super(context, attrs, defStyle) { init(context) }

    
    // =========================
    // ====== INIT HELPER ======
    // =========================

   private fun init(context : Context?)
   {
      // Note: Maintain _Context and Inflate the Layout
      //
      mContext = context
      // Inflating with this as root attaches the layout's children directly to this
      // RelativeLayout. The findViewById calls below search that tree, so they must run after this
      // line or they return null and the later !! uses throw.
      RelativeLayout.inflate(context, R.layout.event_detail_stat_odds_bookmakers, this)

      // Note: BookMaker 1
      //
      mContainerBookmaker1 = findViewById(R.id.container_bookmaker_1)
      mImageBookmaker1 = findViewById<ImageView>(R.id.image_bookmaker_1)
      mOdds1Bookmaker1 = findViewById<TextView>(R.id.odds_1_bookmaker_1)
      mOddsXBookmaker1 = findViewById<TextView>(R.id.odds_X_bookmaker_1)
      mOdds2Bookmaker1 = findViewById<TextView>(R.id.odds_2_bookmaker_1)
      mBonusBookmaker1 = findViewById<TextView>(R.id.bonus_bookmaker_1)

      // Note: BookMaker 2
      //
      mContainerBookmaker2 = findViewById(R.id.container_bookmaker_2)
      mImageBookmaker2 = findViewById<ImageView>(R.id.image_bookmaker_2)
      mOdds1Bookmaker2 = findViewById<TextView>(R.id.odds_1_bookmaker_2)
      mOddsXBookmaker2 = findViewById<TextView>(R.id.odds_X_bookmaker_2)
      mOdds2Bookmaker2 = findViewById<TextView>(R.id.odds_2_bookmaker_2)
      mBonusBookmaker2 = findViewById<TextView>(R.id.bonus_bookmaker_2)

      // Note: BookMaker 3
      //
      mContainerBookmaker3 = findViewById(R.id.container_bookmaker_3)
      mImageBookmaker3 = findViewById<ImageView>(R.id.image_bookmaker_3)
      mOdds1Bookmaker3 = findViewById<TextView>(R.id.odds_1_bookmaker_3)
      mOddsXBookmaker3 = findViewById<TextView>(R.id.odds_X_bookmaker_3)
      mOdds2Bookmaker3 = findViewById<TextView>(R.id.odds_2_bookmaker_3)
      mBonusBookmaker3 = findViewById<TextView>(R.id.bonus_bookmaker_3)

      // Note: Legal Text
      //
      val legalText = findViewById<View>(R.id.bonus_legal_text) as TextView
      // A null legal message becomes an empty string, so the label shows either the message or
      // nothing, never the text "null".
      var stringValue = Parameters.instance.legalMessage ?: ""
      stringValue = if (!Strings.isNullOrEmpty(stringValue)) stringValue else ""
      legalText.setText(stringValue)
      // The link is read when the user taps, not here, so a legalLink that changes after this view
      // is built is still used. With a null or empty link the tap does nothing.
      legalText.setOnClickListener { _ ->

         // Note: Prepare the legal Link
         //
         val link = Parameters.instance.legalLink ?: ""

         // Note: Check if an URL is available
         //
         if (this@EventOddsBookmakers.getContext() != null
         && !Strings.isNullOrEmpty(link))
         {
            // ACTION_VIEW with the parsed URI lets the system choose which app handles the link.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(link)
            this@EventOddsBookmakers.getContext().startActivity(intent)
         }
      }
   }

    // Names the three fixed slots. In setBookmaker each id always maps to the same set of cached
    // views.
    enum class BookmakerId
    {
        BOOKMAKER1,
        BOOKMAKER2,
        BOOKMAKER3
    }


    // =====================
    // ====== METHODS ======
    // =====================

    fun setBookmaker(bookmakerWithOdds: BookmakerWithOdds, bookmakerId: BookmakerId?)
    {
        // A null id falls through to the empty else, so nothing is displayed. Calling twice with
        // the same id overwrites the bookmaker shown earlier in that slot.
        when (bookmakerId)
        {
            EventOddsBookmakers.BookmakerId.BOOKMAKER1 -> {
                displayBookmaker(bookmakerWithOdds, mContainerBookmaker1, mImageBookmaker1,
                        mOdds1Bookmaker1, mOddsXBookmaker1, mOdds2Bookmaker1,
                        mBonusBookmaker1)
            }
            EventOddsBookmakers.BookmakerId.BOOKMAKER2 -> {
                displayBookmaker(bookmakerWithOdds, mContainerBookmaker2, mImageBookmaker2,
                        mOdds1Bookmaker2, mOddsXBookmaker2, mOdds2Bookmaker2,
                        mBonusBookmaker2)
            }
            EventOddsBookmakers.BookmakerId.BOOKMAKER3 -> {
                displayBookmaker(bookmakerWithOdds, mContainerBookmaker3, mImageBookmaker3,
                        mOdds1Bookmaker3, mOddsXBookmaker3, mOdds2Bookmaker3,
                        mBonusBookmaker3)
            }
            else -> {}
        }
    }

    // Fills one slot from the model. The logo load is skipped when the bookmaker or its image URL
    // is null, which leaves whatever the ImageView already showed. The three odds are written with
    // toString, and compareOdds later parses that text back with toFloat, so each value must
    // format as a plain number.
    private fun displayBookmaker(bookmakerWithOdds: BookmakerWithOdds, view: View?, image: ImageView?, odds1: TextView?,
                         oddsX: TextView?, odds2: TextView?, bonus: TextView?) {

        if (bookmakerWithOdds.bookmaker != null) {
            if (bookmakerWithOdds.bookmaker!!.imageURL != null) {
                // The URL is first passed through ImageHelper.getBookmakerImageURL. fit() scales
                // the downloaded image to the ImageView's bounds, and centerInside() keeps its
                // aspect ratio within them.
                Picasso.get().load(ImageHelper.getBookmakerImageURL(bookmakerWithOdds.bookmaker!!.imageURL)).fit().centerInside().into(image)
            }
        }

        odds1!!.text = bookmakerWithOdds.odd1.toString()
        oddsX!!.text = bookmakerWithOdds.oddX.toString()
        odds2!!.text = bookmakerWithOdds.odd2.toString()

        // From here on, bookmaker must be non-null. The bonus text has three outcomes. If
        // bonusEmpty is 1, the text is cleared. Otherwise, if the amount is missing or bonusHidden
        // is 1, the generic bonus string is shown. Otherwise the amount and currency are joined
        // with no space, e.g. amount "100" with no devise gives "100€".
        if (bookmakerWithOdds.bookmaker!!.bonusEmpty == 1) {
            bonus!!.text = ""
        } else {
            if ((Strings.isNullOrEmpty(bookmakerWithOdds.bookmaker?.bonusAmount)) ||
                    bookmakerWithOdds.bookmaker?.bonusHidden == 1) {
                // Uses the context saved in init to look up the generic bonus label.
                bonus!!.text = mContext!!.resources.getString(R.string.EVENT_DETAIL_ODDS_BONUS)
            } else {

                val amount = bookmakerWithOdds.bookmaker?.bonusAmount

                var devise: String?

                if (Strings.isNullOrEmpty(bookmakerWithOdds.bookmaker?.devise)) {
                    // This symbol is the fallback whenever devise is null or empty.
                    devise = "€"
                } else {
                    devise = bookmakerWithOdds.bookmaker?.devise
                }

                bonus!!.text = "$amount$devise"
            }
        }

        // The listener is replaced on every call, so the slot opens the URL of the bookmaker last
        // shown in it. The URL is checked at tap time, and with no URL the tap does nothing.
        view!!.setOnClickListener {
            if (this@EventOddsBookmakers.context != null && bookmakerWithOdds.bookmaker?.url != null) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(bookmakerWithOdds.bookmaker!!.url)
                this@EventOddsBookmakers.context.startActivity(intent)
            }
        }
    }

    // This must run after setBookmaker has filled slots 1 and 2, and slot 3 if it is used, because
    // the values come from the TextViews' text. An empty or non-numeric odds text in a compared
    // cell makes toFloat throw NumberFormatException.
    fun compareOdds()
    {
        // Note: Compare the odds of each bookmakers with the higher one.

        // Note: Check if we have 3 containers available to compare.
        //
        if (mOdds1Bookmaker3!!.text.isNotEmpty() &&
                mOddsXBookmaker3!!.text.isNotEmpty() &&
                mOdds2Bookmaker3!!.text.isNotEmpty())
        {
            // Each call handles one column (the 1, X or 2 odds) across all three bookmakers.
            compareTypeOdds(mOdds1Bookmaker1, mOdds1Bookmaker2, mOdds1Bookmaker3)
            compareTypeOdds(mOddsXBookmaker1, mOddsXBookmaker2, mOddsXBookmaker3)
            compareTypeOdds(mOdds2Bookmaker1, mOdds2Bookmaker2, mOdds2Bookmaker3)
        }

        else
        {

            // Note: hide the 3th elem
            //
            mContainerBookmaker3!!.visibility = View.GONE

            // Slot 3 is hidden above whenever any of its three odds texts is empty, and only slots
            // 1 and 2 are compared. Nothing in this class sets slot 3 back to VISIBLE.
            compareTypeOdds(mOdds1Bookmaker1, mOdds1Bookmaker2)
            compareTypeOdds(mOddsXBookmaker1, mOddsXBookmaker2)
            compareTypeOdds(mOdds2Bookmaker1, mOdds2Bookmaker2)
        }
    }

    // Highlights the largest value among two or three cells. Passing null as the third cell, the
    // default, selects the two-cell branch. Every cell equal to the maximum is highlighted, so
    // ties mark several cells: for example, 1.80, 2.40, 2.40 gives a max of 2.40 and highlights
    // cells 2 and 3. Cells below the maximum are not touched, so an earlier highlight on them
    // stays.
    private fun compareTypeOdds(oddBookmaker1TV: TextView?, oddBookmaker2TV: TextView?, oddBookmaker3TV: TextView? = null)
    {
        if (oddBookmaker3TV != null) {
            val odd1Value1 = oddBookmaker1TV!!.text.toString().toFloat()
            val odd1Value2 = oddBookmaker2TV!!.text.toString().toFloat()
            val odd1Value3 = oddBookmaker3TV.text.toString().toFloat()

            // maxOdd starts as the larger of the first two values and is raised only if the third
            // value is greater.
            var maxOdd = if (odd1Value2 > odd1Value1) odd1Value2 else odd1Value1
            if (odd1Value3 > maxOdd) {
                maxOdd = odd1Value3
            }

            if (odd1Value1 >= maxOdd) {
                oddBookmaker1TV.setTextColor(Color.WHITE)
                // A new Typeface is created from the Roboto-Bold.ttf asset for each highlighted
                // cell. The asset must exist in the app's assets, or createFromAsset throws.
                oddBookmaker1TV.typeface = Typeface.createFromAsset(mContext!!.assets, "Roboto-Bold.ttf")
                Compat.setBackgroundDrawable(oddBookmaker1TV, R.drawable.odds_cell_background_selected)
            }

            if (odd1Value2 >= maxOdd) {
                oddBookmaker2TV.setTextColor(Color.WHITE)
                oddBookmaker2TV.typeface = Typeface.createFromAsset(mContext!!.assets, "Roboto-Bold.ttf")
                Compat.setBackgroundDrawable(oddBookmaker2TV, R.drawable.odds_cell_background_selected)
            }

            if (odd1Value3 >= maxOdd) {
                oddBookmaker3TV.setTextColor(Color.WHITE)
                oddBookmaker3TV.typeface = Typeface.createFromAsset(mContext!!.assets, "Roboto-Bold.ttf")
                Compat.setBackgroundDrawable(oddBookmaker3TV, R.drawable.odds_cell_background_selected)
            }
        } else {
            // This two-cell branch uses the same rule with only slots 1 and 2: for example, 2.10
            // and 2.10 highlights both, while 1.90 and 2.10 highlights only the second.
            val odd1Value1 = oddBookmaker1TV!!.text.toString().toFloat()
            val odd1Value2 = oddBookmaker2TV!!.text.toString().toFloat()

            val maxOdd = if (odd1Value2 > odd1Value1) odd1Value2 else odd1Value1

            if (odd1Value1 >= maxOdd) {
                oddBookmaker1TV.setTextColor(Color.WHITE)
                oddBookmaker1TV.typeface = Typeface.createFromAsset(mContext!!.assets, "Roboto-Bold.ttf")
                Compat.setBackgroundDrawable(oddBookmaker1TV, R.drawable.odds_cell_background_selected)
            }

            if (odd1Value2 >= maxOdd) {
                oddBookmaker2TV.setTextColor(Color.WHITE)
                oddBookmaker2TV.typeface = Typeface.createFromAsset(mContext!!.assets, "Roboto-Bold.ttf")
                Compat.setBackgroundDrawable(oddBookmaker2TV, R.drawable.odds_cell_background_selected)
            }
        }
    }


    // =========================================================================
    // ====== PRIMITIVE ATTRIBUTES AND OBJECT MEMBERS DECLARATION HELPER  ======
    // =========================================================================

    // Note: Main Context
    private var mContext : Context? = null

    // Note: BookMaker 1
    private var mContainerBookmaker1 : View? = null
    // Each slot's views are looked up once in init. A field stays null only if the layout lacks
    // that id, and the !! uses in displayBookmaker and compareOdds would then throw.
    private var mImageBookmaker1 : ImageView? = null
    private var mOdds1Bookmaker1 : TextView? = null
    private var mOddsXBookmaker1 : TextView? = null
    private var mOdds2Bookmaker1 : TextView? = null
    private var mBonusBookmaker1 : TextView? = null

    // Note: BookMaker 2
    private var mContainerBookmaker2 : View? = null
    private var mImageBookmaker2 : ImageView? = null
    private var mOdds1Bookmaker2 : TextView? = null
    private var mOddsXBookmaker2 : TextView? = null
    private var mOdds2Bookmaker2 : TextView? = null
    private var mBonusBookmaker2 : TextView? = null

    // Note: BookMaker 3
    private var mContainerBookmaker3 : View? = null
    // compareOdds checks slot 3's odds views to decide whether a third column is compared or
    // hidden.
    private var mImageBookmaker3 : ImageView? = null
    private var mOdds1Bookmaker3 : TextView? = null
    private var mOddsXBookmaker3 : TextView? = null
    private var mOdds2Bookmaker3 : TextView? = null
    private var mBonusBookmaker3 : TextView? = null
}
