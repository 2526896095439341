/*
 * Shows a row of five consecutive day buttons plus an "All" button, keeps one selected date (null
 * meaning All), and can open a month calendar fragment in a host container. init lays out the five
 * days starting either at today or three days back, tags each view with its LocalDate and routes
 * taps through onClick to setSelectedDate. setSelectedDate checks the date against a window of
 * mDays days and repaints the buttons through reset and selectFriezeView. It then tells the
 * listener, pushes the date into an open CalendarPronosFragment and pops the calendar back-stack
 * entry. The context must be a MainActivity, and setFragmentManager must be called before the
 * calendar icon is tapped or popups are closed.
 */
package com.dralenix.livefootball.Navigation.Menu.Prono.Calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.OnClosePopupsListener;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;

/**
 * Acts as the click listener of the All button and the five day views, and registers itself as a
 * close-popups listener on the hosting MainActivity.
 */
public class CalendarPronos extends LinearLayout implements View.OnClickListener, OnClosePopupsListener {
    // ========================================================================
    // - Constants
    // ========================================================================
    static final int INFO_EVENT = 1;
    /**
     * Bit flags, with INFO_EVENT above, combined into mInfo and tested by CalendarPronosAdapter:
     * INFO_EVENT enables the event dot and INFO_FAV the favourite star; the default 3 sets both.
     */
    static final int INFO_FAV = 2;

    /**
     * Strip modes read from the layout attribute. Only TYPE_FUTURE is tested, so TYPE_PAST and the
     * default 0 both start the strip three days back and also allow past dates.
     */
    protected static final int TYPE_PAST = 1;
    private static final int TYPE_FUTURE = 2;

    // ------------------------------------------------------------------------
    private static final String BACKSTACK_KEY = "calendar";
    /**
     * Back-stack name and fragment tag shared by toggleCalendar, onClosePopups and
     * setSelectedDate: the fragment is found by this tag and removed by popping the named entry
     * inclusively.
     */
    private static final String FRAGMENT_TAG = "CalendarFragment";

    // ========================================================================
    // - Variables
    // ========================================================================
    private int mCountryId = 0;
    private int mType = 0;
    /**
     * Size of the selectable window in days, used by isDateValid; defaults to 60 and is
     * overwritten from the layout attribute.
     */
    private int mDays = 60;
    /**
     * Flag set handed to the calendar fragment; 3 is INFO_EVENT | INFO_FAV.
     */
    private int mInfo = 3;

    /**
     * Returned by getDate; setDate replaces it and rebuilds the strip.
     */
    private Date mDate = new Date();

    // ------------------------------------------------------------------------
    private FragmentManager mFragmentManager;
    /**
     * Host container for the calendar fragment. This field and mFragmentManager stay unset until
     * setFragmentManager, so the selection made during construction skips all fragment work.
     */
    private int mContainerViewId;

    /**
     * Currently selected day; null means the All button is selected.
     */
    private LocalDate mSelectedDate;
    private OnDaySelectedListener mOnDaySelectedListener;

    private final TextView mAll;
    private final ViewGroup mDay1;
    private final ViewGroup mDay2;
    private final ViewGroup mDay3;
    private final ViewGroup mDay4;
    private final ViewGroup mDay5;
    /**
     * Tapping this toggles the month calendar fragment.
     */
    private final ViewGroup mIconContainer;
    /**
     * Shows the selected date as dd/MM when it falls outside the five-day strip; reset hides it
     * again.
     */
    private final TextView mOtherDayName;

    // ------------------------------------------------------------------------
    private final SimpleDateFormat mSimpleDateFormatOtherDay;

    // ========================================================================
    // - Constructor
    // ========================================================================
    public CalendarPronos(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);

        Tracker.log("CalendarPronos");
        // Inflates the layout into this view so the findViewById calls below resolve its children.
        inflate(pContext, R.layout.component_calendar_pronos, this);

        mAll = (TextView) findViewById(R.id.component_all);
        mDay1 = (ViewGroup) findViewById(R.id.component_calendar_day_1);
        mDay2 = (ViewGroup) findViewById(R.id.component_calendar_day_2);
        mDay3 = (ViewGroup) findViewById(R.id.component_calendar_day_3);
        mDay4 = (ViewGroup) findViewById(R.id.component_calendar_day_4);
        mDay5 = (ViewGroup) findViewById(R.id.component_calendar_day_5);
        mIconContainer = findViewById(R.id.component_calendar_icon_container);
        mOtherDayName = findViewById(R.id.component_calendar_other_day_name);
        // Built once with the locale from Parameters; for example, 25 March formats as 25/03.
        mSimpleDateFormatOtherDay = new SimpleDateFormat("dd/MM", new Locale(Parameters.getLanguageCodeForDate(pContext)));

        TypedArray vTypedArray = pContext.obtainStyledAttributes(pAttrs,
                R.styleable.Calendar);

        // Attribute indices of R.styleable.Calendar: 2 is the strip mode, 0 the window length and
        // 3 the info flags. Recycling in finally releases the array even if a read throws.
        try {
            mType = vTypedArray.getInt(2, 0);
            mDays = vTypedArray.getInt(0, 60);
            int INFO_DATE = 1;
            vTypedArray.getInt(1, INFO_DATE);
            mInfo = vTypedArray.getInt(3, INFO_EVENT | INFO_FAV);
        } finally {
            vTypedArray.recycle();
        }

        // Runs before any listener or fragment manager can be set, so the initial selection of
        // today is neither reported nor forwarded.
        init();
    }

    // ========================================================================
    // - Accesseurs
    // ========================================================================
    // ------------------------------------------------------------------------
    public void setFragmentManager(FragmentManager pFragmentManager, int pContainerViewId) {
        // Must be called before toggleCalendar or onClosePopups run, because both dereference
        // mFragmentManager without a null check.
        mFragmentManager = pFragmentManager;
        mContainerViewId = pContainerViewId;
    }

    // ------------------------------------------------------------------------
    public OnDaySelectedListener getOnDaySelectedListener() {
        return mOnDaySelectedListener;
    }

    // ------------------------------------------------------------------------
    public void setOnDaySelectedListener(OnDaySelectedListener pOnDaySelectedListener) {
        mOnDaySelectedListener = pOnDaySelectedListener;
    }

    // ------------------------------------------------------------------------
    public Date getDate() {
        return mDate;
    }

    // ------------------------------------------------------------------------
    public void setDate(Date pDate) {
        // Rebuilding re-tags the five days from the current date and selects today again; if today
        // is already selected, setSelectedDate only pops the calendar entry.
        mDate = pDate;
        init();
    }

    // ------------------------------------------------------------------------
    public LocalDate getSelectedDate() {
        return mSelectedDate;
    }

    // ------------------------------------------------------------------------
    private void setSelectedDate(LocalDate pSelectedDate) {
        // Out-of-window dates are ignored silently: there is no repaint and no listener call, and
        // the fragment stays open.
        if (!isDateValid(pSelectedDate)) {
            return;
        }

        // A null argument always takes this branch, even when All is already selected. An equal
        // non-null date goes to the else branch and only closes the calendar.
        if ((pSelectedDate == null) || !pSelectedDate.equals(mSelectedDate)) {
            // Clears every highlight first, so at most the matching button ends up selected.
            reset();

            mSelectedDate = pSelectedDate;

            if (mOnDaySelectedListener != null) {
                // The listener is told before the views are repainted.
                mOnDaySelectedListener.onDaySelected(mSelectedDate);
            }

            boolean vIsDaySelected = false;

            // All is selected: where is_phone is false the button also gets the primary
            // background; on phones only its text colour changes.
            if (mSelectedDate == null) {
                mAll.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_bt_all_selected));
                if (!getResources().getBoolean(R.bool.is_phone)) {
                    Compat.setBackgroundDrawable(mAll, R.drawable.button_background_primary);
                } else {
                    Compat.setBackgroundDrawable(mAll, null);
                }

                vIsDaySelected = true;
            }

            // Each day view carries its LocalDate as a tag set in init, so at most one of these
            // checks matches.
            if ((mSelectedDate != null) && mSelectedDate.equals(mDay1.getTag())) {
                selectFriezeView(mDay1);

                vIsDaySelected = true;
            }
            if ((mSelectedDate != null) && mSelectedDate.equals(mDay2.getTag())) {
                selectFriezeView(mDay2);

                vIsDaySelected = true;
            }
            if ((mSelectedDate != null) && mSelectedDate.equals(mDay3.getTag())) {
                selectFriezeView(mDay3);

                vIsDaySelected = true;
            }
            if ((mSelectedDate != null) && mSelectedDate.equals(mDay4.getTag())) {
                selectFriezeView(mDay4);

                vIsDaySelected = true;
            }
            if ((mSelectedDate != null) && mSelectedDate.equals(mDay5.getTag())) {
                selectFriezeView(mDay5);

                vIsDaySelected = true;
            }

            // The selected date lies outside the strip, for example a day picked in the month
            // calendar 20 days ahead, so its dd/MM label is shown instead.
            if (!vIsDaySelected && mSelectedDate != null) {
                mOtherDayName.setVisibility(VISIBLE);
                mOtherDayName.setText(mSimpleDateFormatOtherDay.format(mSelectedDate.toDate()));
            }

            try {
                // A non-null date is pushed into an open calendar fragment before the back-stack
                // entry is popped, which closes it; with All selected the entry is only popped.
                if (mFragmentManager != null && mSelectedDate != null) {
                    CalendarPronosFragment vFragment = (CalendarPronosFragment) mFragmentManager.findFragmentByTag(FRAGMENT_TAG);
                    if (vFragment != null) {
                        vFragment.setSelectedDate(mSelectedDate);
                    }

                    mFragmentManager.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else if (mFragmentManager != null) {
                    mFragmentManager.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            } catch (IllegalStateException e) {
                // Failures here are recorded in Crashlytics and logged but never rethrown, so the
                // selection already applied stands.
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("ZALVOTIX", "", e);
            }
        } else {
            // Re-selecting the current date only closes the calendar if it is open.
            if (mFragmentManager != null) {
                try {
                    mFragmentManager.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (IllegalStateException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("ZALVOTIX", "", e);
                }
            }
        }
    }

    // ------------------------------------------------------------------------
    private void selectFriezeView(View pView) {
        // Background level 3 marks the selected day, while reset uses 2 for today and 1 for other
        // days; both texts then switch to the selected colours.
        pView.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(3);
        ((TextView) pView.findViewById(R.id.component_calendar_day_number))
                .setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_selected));
        ((TextView) pView.findViewById(R.id.component_calendar_day_name))
                .setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_selected));
    }

    // ------------------------------------------------------------------------
    private void reset() {
        // Returns All, the five days and the outside-date label to the unselected look.
        mAll.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_bt_all_unselected));
        Compat.setBackgroundDrawable(mAll, null);

        // Level 2 goes to the day equal to LocalDate.now() and 1 to the rest, so today keeps its
        // own look while not selected.
        mDay1.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay1.getTag()) ? 2 : 1);
        mDay2.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay2.getTag()) ? 2 : 1);
        mDay3.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay3.getTag()) ? 2 : 1);
        mDay4.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay4.getTag()) ? 2 : 1);
        mDay5.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay5.getTag()) ? 2 : 1);

        ((TextView) mDay1.findViewById(R.id.component_calendar_day_number))
                .setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView) mDay1.findViewById(R.id.component_calendar_day_name))
                .setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));
        ((TextView) mDay2.findViewById(R.id.component_calendar_day_number))
                .setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView) mDay2.findViewById(R.id.component_calendar_day_name))
                .setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));
        ((TextView) mDay3.findViewById(R.id.component_calendar_day_number))
                .setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView) mDay3.findViewById(R.id.component_calendar_day_name))
                .setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));
        ((TextView) mDay4.findViewById(R.id.component_calendar_day_number))
                .setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView) mDay4.findViewById(R.id.component_calendar_day_name))
                .setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));
        ((TextView) mDay5.findViewById(R.id.component_calendar_day_number))
                .setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView) mDay5.findViewById(R.id.component_calendar_day_name))
                .setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));

        // INVISIBLE rather than GONE keeps the label's space in the layout.
        mOtherDayName.setVisibility(INVISIBLE);
    }

    // ========================================================================
    // - OnClickListener
    // ========================================================================
    @Override
    public void onClick(View v) {
        // All carries a null tag and each day carries its LocalDate, so one handler serves every
        // button; a null tag selects All.
        setSelectedDate((LocalDate) v.getTag());
    }

    // ========================================================================
    // - Methods
    // ========================================================================
    private void init() {
        // Both formats use the Parameters locale: E gives the short weekday name and d gives the
        // day number without padding.
        SimpleDateFormat vDayOfWeekSimpleDateFormat = new SimpleDateFormat("E", new Locale(Parameters.getLanguageCodeForDate(getContext())));
        SimpleDateFormat vDayOfMonthSimpleDateFormat = new SimpleDateFormat("d", new Locale(Parameters.getLanguageCodeForDate(getContext())));

        LocalDate vToday;

        // Future mode starts at today and any other mode starts three days back. For example, on
        // the 10th the strip covers the 7th to the 11th, with today on the fourth button.
        if (mType == TYPE_FUTURE) {
            vToday = LocalDate.now();
        } else {
            vToday = LocalDate.now().minusDays(3);
        }

        // Component All
        mAll.setTag(null);
        // All was just given a null tag, which onClick passes on as the All selection.
        mAll.setOnClickListener(this);

        // Component Day 1
        LocalDate vLocalDate = vToday;
        ((TextView) mDay1.findViewById(R.id.component_calendar_day_name)).setText(vDayOfWeekSimpleDateFormat.format(vLocalDate.toDate()));
        ((TextView) mDay1.findViewById(R.id.component_calendar_day_number)).setText(vDayOfMonthSimpleDateFormat.format(vLocalDate.toDate()));
        // This tag is the date that setSelectedDate compares against and that onClick reads back.
        mDay1.setTag(vLocalDate);
        mDay1.setOnClickListener(this);

        // Component Day 2
        vLocalDate = vToday.plusDays(1);
        ((TextView) mDay2.findViewById(R.id.component_calendar_day_name)).setText(vDayOfWeekSimpleDateFormat.format(vLocalDate.toDate()));
        ((TextView) mDay2.findViewById(R.id.component_calendar_day_number)).setText(vDayOfMonthSimpleDateFormat.format(vLocalDate.toDate()));
        mDay2.setTag(vLocalDate);
        mDay2.setOnClickListener(this);

        // Component Day 3
        vLocalDate = vToday.plusDays(2);
        ((TextView) mDay3.findViewById(R.id.component_calendar_day_name)).setText(vDayOfWeekSimpleDateFormat.format(vLocalDate.toDate()));
        ((TextView) mDay3.findViewById(R.id.component_calendar_day_number)).setText(vDayOfMonthSimpleDateFormat.format(vLocalDate.toDate()));
        mDay3.setTag(vLocalDate);
        mDay3.setOnClickListener(this);

        // Component Day 4
        vLocalDate = vToday.plusDays(3);
        ((TextView) mDay4.findViewById(R.id.component_calendar_day_name)).setText(vDayOfWeekSimpleDateFormat.format(vLocalDate.toDate()));
        ((TextView) mDay4.findViewById(R.id.component_calendar_day_number)).setText(vDayOfMonthSimpleDateFormat.format(vLocalDate.toDate()));
        mDay4.setTag(vLocalDate);
        mDay4.setOnClickListener(this);

        // Component Day 5
        vLocalDate = vToday.plusDays(4);
        ((TextView) mDay5.findViewById(R.id.component_calendar_day_name)).setText(vDayOfWeekSimpleDateFormat.format(vLocalDate.toDate()));
        ((TextView) mDay5.findViewById(R.id.component_calendar_day_number)).setText(vDayOfMonthSimpleDateFormat.format(vLocalDate.toDate()));
        mDay5.setTag(vLocalDate);
        mDay5.setOnClickListener(this);

        // A fresh listener that only calls toggleCalendar is attached on every init. After that,
        // today is selected and this view registers with the context, which must therefore be a
        // MainActivity.
        mIconContainer.setOnClickListener(new OnIconClickListener());

        // set initial date
        setSelectedDate(LocalDate.now());

        ((MainActivity) getContext()).addOnClosePopupsListener(this);
    }

    // ------------------------------------------------------------------------
    private boolean isDateValid(LocalDate pLocalDate) {
        // Null stands for All and always passes.
        if (pLocalDate == null) {
            return true;
        }

        boolean vReturn;

        // Future mode accepts today through today + mDays - 1, which is 60 days with the default.
        // Other modes also accept mDays days back; with 60 on the 10th, the window runs from 60
        // days earlier to 59 days later.
        if (mType == TYPE_FUTURE) {
            vReturn = !pLocalDate.isBefore(LocalDate.now()) && !pLocalDate.isAfter(LocalDate.now().plusDays(mDays - 1));
        } else {
            vReturn = !pLocalDate.isBefore(LocalDate.now().minusDays(mDays)) && !pLocalDate.isAfter(LocalDate.now().plusDays(mDays - 1));
        }
        return vReturn;
    }

    // ------------------------------------------------------------------------
    public int getCountryId() {
        return mCountryId;
    }

    // ------------------------------------------------------------------------
    public void setCountryId(int pCountryId) {
        mCountryId = pCountryId;
    }

    // ------------------------------------------------------------------------
    private void toggleCalendar() {
        // An existing fragment found by tag is closed by popping its named entry. Otherwise a new
        // fragment gets the current selection and flags and replaces the container content under
        // the same back-stack name, so the next toggle or pop removes it.
        if (mFragmentManager.findFragmentByTag(FRAGMENT_TAG) != null) {
            mFragmentManager.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            CalendarPronosFragment vFragment = new CalendarPronosFragment();
            vFragment.setSelectedDate(mSelectedDate);
            vFragment.setInfo(mInfo);
            mFragmentManager.beginTransaction().addToBackStack(BACKSTACK_KEY)
                    .replace(mContainerViewId, vFragment, FRAGMENT_TAG).commit();
        }
    }

    // ========================================================================
    // - OnClosePopupsListener
    // ========================================================================
    @Override
    public void onClosePopups() {
        // Closes the calendar fragment when the activity asks all popups to close; does nothing if
        // it is not shown.
        if (mFragmentManager.findFragmentByTag(FRAGMENT_TAG) != null) {
            mFragmentManager.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    // ========================================================================
    // - Listener
    // ========================================================================
    // ------------------------------------------------------------------------
    private class OnIconClickListener implements View.OnClickListener {
        @Override
        public void onClick(View pView) {
            toggleCalendar();
        }
    }

    // ========================================================================
    // - Interface
    // ========================================================================
    // ------------------------------------------------------------------------
    public interface OnDaySelectedListener {

        // --------------------------------------------------------------------
        void onDaySelected(LocalDate pDate);
    }
}
