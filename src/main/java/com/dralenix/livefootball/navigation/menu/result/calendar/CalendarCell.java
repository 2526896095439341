/*
 * Draws one day of a month grid: a day number, a dot or star marker and a background, inflated
 * from a layout into this LinearLayout. Every constructor inflates the same layout and looks up
 * the same four child views, so the fields are set whichever constructor the framework or an
 * adapter calls. bind must run before the cell shows anything useful. It records the date and
 * match flag that getDate and isHasMatch later return. It also asks the shared CalReferenceResult
 * whether the date is valid, to choose the colour and marker.
 */
package com.dralenix.livefootball.Navigation.Menu.Result.Calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.LocalDate;

public class CalendarCell extends LinearLayout {

    private final TextView mNumberTV;
    private final View mPointV;
    private final View mContainerV;
    private final View mStarV;
    private LocalDate mDate;
    private boolean mHasMatch = false;
    /**
     * Captured once when the cell is built, so the today background is compared against that day,
     * not against the day bind runs.
     */
    private final LocalDate mToday = LocalDate.now();
    private SimpleDateFormat mSimpleDateFormat;

    public CalendarCell(Context context) {
        super(context);
        Tracker.log("CalendarCell");
        // Inflates into this view itself, so the ids below are found among this cell's own
        // children.
        inflate(context, R.layout.component_calendar_cell, this);

        mNumberTV            = (TextView) findViewById(R.id.component_calendar_cell_number);
        mPointV              = findViewById(R.id.component_calendar_cell_point);
        mContainerV          = findViewById(R.id.component_calendar_cell_container);
        mStarV               = findViewById(R.id.component_calendar_cell_star);
    }

    public CalendarCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        Tracker.log("CalendarCell");
        inflate(context, R.layout.component_calendar_cell, this);

        mNumberTV            = (TextView) findViewById(R.id.component_calendar_cell_number);
        mPointV              = findViewById(R.id.component_calendar_cell_point);
        mContainerV          = findViewById(R.id.component_calendar_cell_container);
        mStarV               = findViewById(R.id.component_calendar_cell_star);
    }

    public CalendarCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Tracker.log("CalendarCell");
        inflate(context, R.layout.component_calendar_cell, this);

        mNumberTV            = (TextView) findViewById(R.id.component_calendar_cell_number);
        mPointV              = findViewById(R.id.component_calendar_cell_point);
        mContainerV          = findViewById(R.id.component_calendar_cell_container);
        mStarV               = findViewById(R.id.component_calendar_cell_star);
    }

    public CalendarCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Tracker.log("CalendarCell");
        inflate(context, R.layout.component_calendar_cell, this);

        mNumberTV            = (TextView) findViewById(R.id.component_calendar_cell_number);
        mPointV              = findViewById(R.id.component_calendar_cell_point);
        mContainerV          = findViewById(R.id.component_calendar_cell_container);
        mStarV               = findViewById(R.id.component_calendar_cell_star);
    }

    /**
     * Applies the state for one day, and a null date means an empty padding cell. Later steps
     * override earlier ones: the selection branch runs last, so its white text replaces the valid
     * or invalid colour set above.
     */
    public void bind(LocalDate date, boolean hasMatch, boolean isSelectedDate, boolean isFavorite) {
        mDate = date;
        mHasMatch = hasMatch;

        // For a blank cell, every child is hidden and the background cleared. It returns before
        // formatting, so the text colour keeps whatever the previous bind left.
        if (date == null) {
            mNumberTV.setVisibility(View.INVISIBLE);
            mPointV.setVisibility(View.INVISIBLE);
            mStarV.setVisibility(View.INVISIBLE);
            Compat.setBackgroundDrawable(mContainerV, null);
            return;
        }
        // The dd pattern pads to two digits, so day 5 shows as 05. The locale comes from the app's
        // date language setting.
        mSimpleDateFormat = new SimpleDateFormat("dd", new Locale(Parameters.getLanguageCodeForDate(getContext())));
        mNumberTV.setVisibility(View.VISIBLE);
        mNumberTV.setText(mSimpleDateFormat.format(date.toDate()));

        // Only days the shared reference accepts get the valid colour and can show a marker.
        if (CalReferenceResult.getInstance().isDateValid(date)) {
            mNumberTV.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_valid));
            // A favourite star replaces the match dot even when hasMatch is true.
            if (isFavorite) {
                mStarV.setVisibility(View.VISIBLE);
                mPointV.setVisibility(View.INVISIBLE);
            } else {
                mStarV.setVisibility(View.INVISIBLE);
                mPointV.setVisibility(hasMatch ? VISIBLE : INVISIBLE);
            }
        } else {
            // Invalid days never show a marker, whatever hasMatch or isFavorite say.
            mNumberTV.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_invalid));
            mStarV.setVisibility(View.INVISIBLE);
            mPointV.setVisibility(View.INVISIBLE);
        }

        // Selected wins over today: if the selected day is also today, it gets only the selected
        // background with white text.
        if (isSelectedDate) {
            Compat.setBackgroundDrawable(mContainerV, R.drawable.component_calendar_cell_background_selected);
            mNumberTV.setTextColor(Color.WHITE);
        } else if (mToday.equals(date)) {
            Compat.setBackgroundDrawable(mContainerV, R.drawable.component_calendar_bg_today);
        } else {
            Compat.setBackgroundDrawable(mContainerV, null);
        }
    }

    /**
     * Null after a blank bind and before any bind.
     */
    public LocalDate getDate() {
        return mDate;
    }

    public boolean isHasMatch() {
        return mHasMatch;
    }

}
