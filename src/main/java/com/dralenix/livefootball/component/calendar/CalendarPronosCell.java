/*
 * Draws one day of the month grid. An adapter calls bind with a date, or with null for a padding
 * cell, plus flags for matches, selection and favourites. bind sets the day number and hides both
 * marks on days that CallReferenceTips rejects. It shows the star instead of the point when both
 * apply, and it picks the background, with the selected look taking precedence over the today
 * look. Every constructor inflates the cell layout before injecting its views, so the view fields
 * are set before bind runs.
 */
package com.dralenix.livefootball.component.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.utils.Compat;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.LocalDate;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class CalendarPronosCell extends LinearLayout {

    /**
     * Two-digit day of the month in the device locale, for example 05.
     */
    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd", Locale.getDefault());
    @InjectView(R.id.component_calendar_cell_number)
    private TextView mNumberTV;
    @InjectView(R.id.component_calendar_cell_point)
    private View mPointV;
    @InjectView(R.id.component_calendar_cell_star)
    private View mStarV;
    @InjectView(R.id.component_calendar_cell_container)
    private View mContainerV;
    private LocalDate mDate;
    private boolean mHasMatch = false;
    /**
     * Set when the cell is created and not read again on bind, so the today background compares
     * against that day.
     */
    private LocalDate mToday = LocalDate.now();

    public CalendarPronosCell(Context context) {
        super(context);
        // Inflate first: injectViewMembers needs the cell's child views to exist.
        inflate(context, R.layout.component_calendar_cell, this);
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);
    }

    public CalendarPronosCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.component_calendar_cell, this);
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);
    }

    public CalendarPronosCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.component_calendar_cell, this);
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);
    }

    /**
     * This four-argument LinearLayout constructor exists only from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CalendarPronosCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.component_calendar_cell, this);
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);
    }

    public void bind(LocalDate date, boolean hasMatch, boolean selected, boolean hasFav) {
        mDate = date;
        mHasMatch = hasMatch;

        // Padding cell: INVISIBLE hides the content while keeping the cell's size in the grid.
        if (date == null) {
            mNumberTV.setVisibility(View.INVISIBLE);
            mPointV.setVisibility(View.INVISIBLE);
            mStarV.setVisibility(View.INVISIBLE);
            Compat.setBackgroundDrawable(mContainerV, null);
        } else {
            mNumberTV.setVisibility(View.VISIBLE);
            mNumberTV.setText(mSimpleDateFormat.format(date.toDate()));

            // Validity comes from the shared CallReferenceTips instance, not from the arguments of
            // bind.
            if (CallReferenceTips.getInstance().isDateValid(date)) {
                mNumberTV.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_valid));
                // The star replaces the point, so a day with favourites never shows both.
                if (hasFav) {
                    mStarV.setVisibility(View.VISIBLE);
                    mPointV.setVisibility(View.INVISIBLE);
                } else {
                    mStarV.setVisibility(View.INVISIBLE);
                    mPointV.setVisibility(mHasMatch ? View.VISIBLE : View.INVISIBLE);
                }

            } else {
                // Rejected days get the invalid colour and no marks, even if they have matches or
                // favourites.
                mNumberTV.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_invalid));
                mStarV.setVisibility(View.INVISIBLE);
                mPointV.setVisibility(View.INVISIBLE);

            }

            // This runs after the colour choice above, so white text on the selected background
            // overrides it; today's background applies only when the day is not selected.
            if (selected) {
                Compat.setBackgroundDrawable(mContainerV, R.drawable.component_calendar_cell_background_selected);
                mNumberTV.setTextColor(Color.WHITE);
            } else if (mToday.equals(date)) {
                Compat.setBackgroundDrawable(mContainerV, R.drawable.component_calendar_bg_today);
            } else {
                Compat.setBackgroundDrawable(mContainerV, null);
            }
        }
    }

    public LocalDate getDate() {
        return mDate;
    }

    /**
     * Returns the hasMatch argument of the last bind, even for days whose point is hidden.
     */
    public boolean isHasMatch() {
        return mHasMatch;
    }
}
