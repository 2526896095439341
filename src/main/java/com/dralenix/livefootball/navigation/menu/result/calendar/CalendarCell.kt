/*
 * Draws one day of the calendar grid: the day number, a match dot or a favourite star, and a
 * background for the selected day or the current day. The layout is inflated and its child views
 * are found once, in init. bind then resets visibility, text colour and background every time the
 * adapter reuses the cell. Colours depend on CalReferenceResult.instance.isDateValid, so days
 * outside the allowed window are shown in the invalid colour and without markers.
 */
package com.dralenix.livefootball.navigation.menu.result.calendar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.Compat
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Parameters
import org.joda.time.LocalDate
import java.text.SimpleDateFormat
import java.util.Locale

class CalendarCell : LinearLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private val mNumberTV: TextView
    private val mPointV: View
    /**
     * Captured once when the cell is created, so a cell kept past midnight still compares against
     * the earlier day.
     */
    private val mToday: LocalDate? = LocalDate.now()
    private val mContainerV: View
    private val mStarV: View
    /**
     * Readable from outside but changed only through bind.
     */
    var date : LocalDate? = null
    private set
    private var isHasMatch = false

    fun bind(date: LocalDate?, hasMatchs: Boolean, selected: Boolean, hasFav: Boolean) {
        this.date=date
        isHasMatch = hasMatchs
        // A null date marks a padding cell; everything is hidden and the background cleared so a
        // recycled cell keeps nothing from its previous day.
        if (date == null) {
            mNumberTV.visibility = INVISIBLE
            mPointV.visibility = INVISIBLE
            mStarV.visibility = INVISIBLE
            Compat.setBackgroundDrawable(mContainerV, null)
        } else {
            // The day is always two digits, so 5 becomes "05", formatted in the locale built from
            // the app's date language code.
            val dayFormat = SimpleDateFormat("dd", Locale( Parameters.getLanguageCodeForDate(context)))
            mNumberTV.visibility = VISIBLE
            mNumberTV.text = dayFormat.format(date.toDate())

            if (CalReferenceResult.instance.isDateValid(date)) {
                mNumberTV.setTextColor(ContextCompat.getColor(context, R.color.component_calendar_day_valid))

                // The star wins: a day with favourites shows the star and hides the dot even when
                // it also has matches.
                if (hasFav) {
                   mStarV.visibility = VISIBLE
                   mPointV.visibility = INVISIBLE
                } else {
                    mStarV.visibility = INVISIBLE
                    mPointV.visibility = if (hasMatchs) VISIBLE else INVISIBLE
                }

            } else {
                mNumberTV.setTextColor(ContextCompat.getColor(context, R.color.component_calendar_day_invalid))
                mStarV.visibility = INVISIBLE
                mPointV.visibility = INVISIBLE
            }
            // This runs after the valid or invalid colour is set, so white text on the selected
            // background overrides both.
            if (selected) {
                Compat.setBackgroundDrawable(mContainerV, R.drawable.component_calendar_cell_background_selected)
                mNumberTV.setTextColor(Color.WHITE)
            } else {
                // LocalDate equality compares calendar days only, so just the cell for the
                // creation day gets the today background.
                if (mToday == date) {
                    Compat.setBackgroundDrawable(mContainerV, R.drawable.component_calendar_bg_today)
                } else {
                    Compat.setBackgroundDrawable(mContainerV, null)
                }
            }
        }
    }

    /**
     * Init blocks run after the super call of whichever constructor is used, so every constructor
     * inflates the layout and fills the view fields.
     */
    init {
        Tracker.log("CalendarCell")
        inflate(context, R.layout.component_calendar_cell, this)
        mNumberTV = findViewById(R.id.component_calendar_cell_number)
        mPointV = findViewById(R.id.component_calendar_cell_point)
        mContainerV = findViewById(R.id.component_calendar_cell_container)
        mStarV = findViewById(R.id.component_calendar_cell_star)
    }
}
