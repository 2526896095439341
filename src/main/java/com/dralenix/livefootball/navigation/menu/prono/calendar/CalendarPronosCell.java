/*
 * Draws one day of the month grid: a two-digit day number, an event dot, a favourite star and a
 * background that marks the selected day or today. The adapter calls bind for every position,
 * passing a null date for the blank leading cells. bind stores the date and match flag that
 * getDate and isHasMatch return.
 */
package com.dralenix.livefootball.Navigation.Menu.Prono.Calendar;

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

public class CalendarPronosCell extends LinearLayout {
    // ========================================================================
    // - Variables
    // ========================================================================
    private final TextView mNumberTV;
    private final View mPointV;
    private final View mContainerV;
    private final View mStarV;

    // ------------------------------------------------------------------------
    private LocalDate mDate;
    private boolean mHasMatch = false;

    /**
     * Captured once when the cell is created and compared in bind to choose the today background.
     */
    private final LocalDate mToday = LocalDate.now();

    /**
     * Rebuilt on each bind with the current Parameters locale.
     */
    private SimpleDateFormat mSimpleDateFormat;

    // ========================================================================
    // - Constructor
    // ========================================================================
    public CalendarPronosCell(Context pContext) {
        // All four constructors inflate the same layout and look up the same four children; the
        // adapter uses this one-argument form.
        super(pContext);

        Tracker.log("CalendarPronosCell");
        inflate(pContext, R.layout.component_calendar_cell, this);

        mNumberTV = (TextView) findViewById(R.id.component_calendar_cell_number);
        mPointV = findViewById(R.id.component_calendar_cell_point);
        mContainerV = findViewById(R.id.component_calendar_cell_container);
        mStarV = findViewById(R.id.component_calendar_cell_star);
    }

    // ------------------------------------------------------------------------
    public CalendarPronosCell(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);

        Tracker.log("CalendarPronosCell");
        inflate(pContext, R.layout.component_calendar_cell, this);

        mNumberTV = (TextView) findViewById(R.id.component_calendar_cell_number);
        mPointV = findViewById(R.id.component_calendar_cell_point);
        mContainerV = findViewById(R.id.component_calendar_cell_container);
        mStarV = findViewById(R.id.component_calendar_cell_star);
    }

    // ------------------------------------------------------------------------
    public CalendarPronosCell(Context pContext, AttributeSet pAttrs, int pDefStyleAttr) {
        super(pContext, pAttrs, pDefStyleAttr);

        Tracker.log("CalendarPronosCell");
        inflate(pContext, R.layout.component_calendar_cell, this);

        mNumberTV = (TextView) findViewById(R.id.component_calendar_cell_number);
        mPointV = findViewById(R.id.component_calendar_cell_point);
        mContainerV = findViewById(R.id.component_calendar_cell_container);
        mStarV = findViewById(R.id.component_calendar_cell_star);
    }

    // ------------------------------------------------------------------------
    public CalendarPronosCell(Context pContext, AttributeSet pAttrs, int pDefStyleAttr, int pDefStyleRes) {
        super(pContext, pAttrs, pDefStyleAttr, pDefStyleRes);

        Tracker.log("CalendarPronosCell");
        inflate(pContext, R.layout.component_calendar_cell, this);

        mNumberTV = (TextView) findViewById(R.id.component_calendar_cell_number);
        mPointV = findViewById(R.id.component_calendar_cell_point);
        mContainerV = findViewById(R.id.component_calendar_cell_container);
        mStarV = findViewById(R.id.component_calendar_cell_star);
    }

    // ========================================================================
    // - Methods
    // ========================================================================
    public void bind(LocalDate pLocalDate, boolean pHasMatch, boolean pIsSelected, boolean pHasFav) {
        mDate = pLocalDate;
        mHasMatch = pHasMatch;

        // A null date blanks the cell, hiding the number, dot and star and removing the
        // background, so leading cells take space but show nothing.
        if (pLocalDate == null) {
            mNumberTV.setVisibility(INVISIBLE);
            mPointV.setVisibility(INVISIBLE);
            mStarV.setVisibility(INVISIBLE);
            Compat.setBackgroundDrawable(mContainerV, null);
        } else {
            // dd pads to two digits; for example, the 5th shows as 05.
            mSimpleDateFormat = new SimpleDateFormat("dd", new Locale(Parameters.getLanguageCodeForDate(getContext())));

            mNumberTV.setVisibility(VISIBLE);
            mNumberTV.setText(mSimpleDateFormat.format(pLocalDate.toDate()));
            // Only dates accepted by the CallReferenceTips instance get the valid colour and may
            // show a marker; all others get the invalid colour and no dot or star.
            if (CallReferenceTips.getInstance().isDateValid(pLocalDate)) {
                mNumberTV.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_valid));

                // A favourite star takes the place of the dot, so at most one marker is shown.
                if (pHasFav) {
                    mStarV.setVisibility(VISIBLE);
                    mPointV.setVisibility(INVISIBLE);
                } else {
                    mStarV.setVisibility(INVISIBLE);
                    mPointV.setVisibility(pHasMatch ? VISIBLE : INVISIBLE);
                }
            } else {
                mNumberTV.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_invalid));
                mStarV.setVisibility(INVISIBLE);
                mPointV.setVisibility(INVISIBLE);
            }

            // Selection wins over today: the selected background and white text are applied after
            // the validity colour and replace it. Today's background is used only when the cell is
            // not selected.
            if (pIsSelected) {
                Compat.setBackgroundDrawable(mContainerV, R.drawable.component_calendar_cell_background_selected);
                mNumberTV.setTextColor(Color.WHITE);
            } else if (mToday.equals(pLocalDate)) {
                Compat.setBackgroundDrawable(mContainerV, R.drawable.component_calendar_bg_today);
            } else {
                Compat.setBackgroundDrawable(mContainerV, null);
            }
        }
    }

    // ------------------------------------------------------------------------
    public LocalDate getDate() {
        return mDate;
    }

    // ------------------------------------------------------------------------
    public boolean isHasMatch() {
        return mHasMatch;
    }
}
