/*
 * Shows a strip of five consecutive days, an "All" button and a calendar icon, and keeps one
 * selected date, with null meaning all days. The selected date is highlighted, reported to a
 * listener and passed to a calendar fragment. Each day view carries its LocalDate as its tag, so
 * every click goes through onClick into setSelectedDate, which checks the date against a range
 * read from XML attributes. The icon opens or closes a CalendarPronosFragment through the
 * FragmentManager given to setFragmentManager, using a fixed tag and back-stack name. That manager
 * must be set before the icon is used or popups are closed, and the host context must be a
 * MainActivity.
 */
package com.dralenix.livefootball.component.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.utils.Compat;
import com.dralenix.livefootball.utils.OnClosePopupsListener;
import com.dralenix.livefootball.utils.Parameter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class CalendarPronos extends LinearLayout implements View.OnClickListener, OnClosePopupsListener {

    /**
     * Type value that starts the strip today and rejects past dates; any other value, including
     * the default 0, uses the past-and-future mode.
     */
    private static final int TYPE_FUTURE = 2;
    /**
     * Tag under which toggleCalendar adds the fragment and by which every method here finds it
     * again.
     */
    private static final String FRAGMENT_TAG = "CalendarFragment";
    /**
     * Back-stack name of the transaction that opens the calendar, so an inclusive pop with this
     * name closes it in one step.
     */
    private static final String BACKSTACK_KEY = "calendar";

    /**
     * Receives each new selected date, including null for all days; the call that init makes from
     * the constructor happens before any listener can be set.
     */
    public static interface OnDaySelectedListener {
        public void onDaySelected(LocalDate date);
    }

    /**
     * Bit flags combined in mInfo: INFO_EVENT turns on the event point and INFO_FAV the favourite
     * star in the month grid, so the default 3 turns on both.
     */
    static final int INFO_EVENT = 1;
    static final int INFO_FAV = 2;
    protected static final int TYPE_PAST = 1;

    //  WIDGETS
    @InjectView(R.id.component_calendar_icon_container)
    private ViewGroup mIconContainer;
    /**
     * Five consecutive day views, filled in and tagged with their dates by init.
     */
    @InjectView(R.id.component_calendar_day_1)
    private ViewGroup mDay1;
    @InjectView(R.id.component_calendar_day_2)
    private ViewGroup mDay2;
    @InjectView(R.id.component_calendar_day_3)
    private ViewGroup mDay3;
    @InjectView(R.id.component_calendar_day_4)
    private ViewGroup mDay4;
    @InjectView(R.id.component_calendar_day_5)
    private ViewGroup mDay5;
    /**
     * Shows the selected date as dd/MM when it is not one of the five days; reset hides it again.
     */
    @InjectView(R.id.component_calendar_other_day_name)
    private TextView mOtherDayName;
    /**
     * The "All" button; init gives it a null tag, so clicking it selects no date.
     */
    @InjectView(R.id.component_all)
    private TextView mAll;
    // UTILS
    private FragmentManager mFragmentManager;
    /**
     * Id of the view whose content the calendar fragment replaces.
     */
    private int mContainerViewId;
    // PARAMETER
    private LocalDate mSelectedDate;
    private OnDaySelectedListener mOnDaySelectedListener;
    /**
     * Only stored and returned here.
     */
    private int mCountryId = 0;
    private int mType = 0;
    /**
     * Width of the selectable range in days, read from XML; see isDateValid.
     */
    private int mDays = 60;
    /**
     * Passed on to the calendar fragment when it is created.
     */
    private int mFilterType = 1;
    private int mInfo = 3;
    /**
     * Only stored and returned; setDate also rebuilds the strip.
     */
    private Date mDate = new Date();
    /**
     * dd/MM formatter in the app language taken from Parameter.
     */
    private SimpleDateFormat mSimpleDateFormatOtherDay;

    public CalendarPronos(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated before injectViewMembers, which looks up the @InjectView ids
        // among these child views.
        inflate(context, R.layout.component_calendar_pronos, this);

        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);

        mSimpleDateFormatOtherDay = new SimpleDateFormat("dd/MM", new Locale(Parameter.getLanguageCode(context)));

        // Attributes are read by index in the styleable array (0 days, 1 filter type, 2 type, 3
        // info), each with the same default as its field.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Calendar);
        try {
            mType = a.getInt(2, 0);
            mDays = a.getInt(0, 60);
            mFilterType = a.getInt(1, 1);
            mInfo = a.getInt(3, 3);
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            a.recycle();
        }

        // init needs mType, read just above, to choose the first day of the strip.
        init();
    }

    /**
     * Must be called before the icon is clicked or popups are closed, because those paths use the
     * manager without a null check.
     */
    public void setFragmentManager(FragmentManager fragmentManager, int viewContainerId) {
        mFragmentManager = fragmentManager;
        mContainerViewId = viewContainerId;
    }

    public OnDaySelectedListener getOnDaySelectedListener() {
        return mOnDaySelectedListener;
    }

    public void setOnDaySelectedListener(OnDaySelectedListener onDaySelectedListener) {
        mOnDaySelectedListener = onDaySelectedListener;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
        // Re-runs init, which rebuilds the five days from today and selects today again.
        this.init();
    }

    public LocalDate getSelectedDate() {
        return mSelectedDate;
    }

    public void setSelectedDate(LocalDate date) {

        // Dates outside the range of isDateValid are ignored without notice; null passes and means
        // all days.
        if (!isDateValid(date)) {
            return;
        }

        // A null date always enters this branch, even when nothing was selected, so clicking All
        // twice repaints each time; a repeated non-null date only closes the calendar in the else
        // branch.
        if (date == null || !date.equals(mSelectedDate)) {

            // Clears every highlight first so that only the new selection is marked.
            reset();

            mSelectedDate = date;

            if (mOnDaySelectedListener != null) {
                mOnDaySelectedListener.onDaySelected(mSelectedDate);
            }

            boolean dateOtherDay = false;

            if (mSelectedDate == null) {
                dateOtherDay = true;

                // All is highlighted; on phones the button gets no background and only its text
                // colour changes.
                mAll.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_bt_all_selected));
                if (!getResources().getBoolean(R.bool.is_phone)) {
                    Compat.setBackgroundDrawable(mAll,R.drawable.button_background_primary);
                } else {
                    Compat.setBackgroundDrawable(mAll, null);
                }
            }

            // Each day view is compared with its tag; at most one can match because the five dates
            // differ.
            if (mSelectedDate != null && mSelectedDate.equals(mDay1.getTag())) {
                dateOtherDay = true;
                selectFriezeView(mDay1);
            }
            if (mSelectedDate != null && mSelectedDate.equals(mDay2.getTag())) {
                dateOtherDay = true;
                selectFriezeView(mDay2);
            }
            if (mSelectedDate != null && mSelectedDate.equals(mDay3.getTag())) {
                dateOtherDay = true;
                selectFriezeView(mDay3);
            }
            if (mSelectedDate != null && mSelectedDate.equals(mDay4.getTag())) {
                dateOtherDay = true;
                selectFriezeView(mDay4);
            }
            if (mSelectedDate != null && mSelectedDate.equals(mDay5.getTag())) {
                dateOtherDay = true;
                selectFriezeView(mDay5);
            }

            // Example: in future mode with the strip starting 10 June, picking 20 June in the
            // calendar matches no day view, so the label shows 20/06.
            if (!dateOtherDay && mSelectedDate != null) {

                mOtherDayName.setVisibility(View.VISIBLE);
                mOtherDayName.setText(mSimpleDateFormatOtherDay.format(mSelectedDate.toDate()));
            }

            try {

                // With a date, the open calendar fragment gets it first; in both branches the
                // calendar entry is popped, so choosing a date also closes the calendar.
                if (mFragmentManager != null && mSelectedDate != null) {

                    CalendarPronosFragment fragment = (CalendarPronosFragment) mFragmentManager.findFragmentByTag(FRAGMENT_TAG);
                    if (fragment != null) {
                        fragment.setSelectedDate(mSelectedDate);
                    }
                    mFragmentManager.popBackStack(BACKSTACK_KEY,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else if (mFragmentManager != null) {
                    mFragmentManager.popBackStack(BACKSTACK_KEY,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            } catch (IllegalStateException e) {
                // popBackStack throws IllegalStateException when called after the host has saved
                // its state; the error is logged rather than crashing the app.
                Crashlytics.logException(e);
                Log.e("ZALVOTIX", "", e);
            }
        } else {

            // Same date again: nothing to repaint, only close the calendar if it is open.
            if (mFragmentManager != null) {
                try {
                    mFragmentManager.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (IllegalStateException e) {
                    Crashlytics.logException(e);
                    Log.e("ZALVOTIX", "", e);
                }
            }
        }
    }

    /**
     * Display one of the 5 views in frieze view as selected.
     * @param daysView one of the 5 views in frieze view
     */
    private void selectFriezeView(View daysView) {

        // Level 3 marks the selected day, against levels 1 and 2 that reset uses for ordinary days
        // and today.
        Drawable background = daysView.findViewById(R.id.component_calendar_day_number).getBackground();
        background.setLevel(3);

        // Text color
        ((TextView) daysView.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_selected));
        ((TextView) daysView.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_selected));
    }

    /**
     * Puts All and the five days back to their unselected look; a day whose tag is today gets
     * level 2 so it stays marked as today.
     */
    private void reset() {

        mAll.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_bt_all_unselected));
        Compat.setBackgroundDrawable(mAll, null);

        // Background
        mDay1.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay1.getTag()) ? 2 : 1);
        mDay2.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay2.getTag()) ? 2 : 1);
        mDay3.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay3.getTag()) ? 2 : 1);
        mDay4.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay4.getTag()) ? 2 : 1);
        mDay5.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay5.getTag()) ? 2 : 1);

        // Text color
        ((TextView) mDay1.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView) mDay1.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));
        ((TextView) mDay2.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView) mDay2.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));
        ((TextView) mDay3.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView) mDay3.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));
        ((TextView) mDay4.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView) mDay4.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));
        ((TextView) mDay5.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView) mDay5.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));

        // INVISIBLE rather than GONE keeps the label's space, so the strip does not shift.
        mOtherDayName.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // init sets the tags: a LocalDate for each day view and null for All.
        setSelectedDate((LocalDate) view.getTag());
    }

    private void init() {

        // Abbreviated day name and unpadded day number, both in the app language; the 3rd of a
        // month gives "3".
        SimpleDateFormat dayNameFormat = new SimpleDateFormat("E", new Locale(Parameter.getLanguageCode(getContext())));
        SimpleDateFormat dayNumberFormat = new SimpleDateFormat("d", new Locale(Parameter.getLanguageCode(getContext())));

        LocalDate start;
        // Future mode starts today; otherwise the strip runs from three days ago to tomorrow, so
        // today is the fourth of the five days.
        if (mType == TYPE_FUTURE) {
            start = LocalDate.now();
        } else {
            start = LocalDate.now().minusDays(3);
        }

        mAll.setTag(null);
        mAll.setOnClickListener(this);

        ((TextView) mDay1.findViewById(R.id.component_calendar_day_name)).setText(dayNameFormat.format(start.toDate()));
        ((TextView) mDay1.findViewById(R.id.component_calendar_day_number)).setText(dayNumberFormat.format(start.toDate()));
        mDay1.setTag(start);
        mDay1.setOnClickListener(this);

        LocalDate day = start.plusDays(1);
        ((TextView) mDay2.findViewById(R.id.component_calendar_day_name)).setText(dayNameFormat.format(day.toDate()));
        ((TextView) mDay2.findViewById(R.id.component_calendar_day_number)).setText(dayNumberFormat.format(day.toDate()));
        mDay2.setTag(day);
        mDay2.setOnClickListener(this);

        day = start.plusDays(2);
        ((TextView) mDay3.findViewById(R.id.component_calendar_day_name)).setText(dayNameFormat.format(day.toDate()));
        ((TextView) mDay3.findViewById(R.id.component_calendar_day_number)).setText(dayNumberFormat.format(day.toDate()));
        mDay3.setTag(day);
        mDay3.setOnClickListener(this);

        day = start.plusDays(3);
        ((TextView) mDay4.findViewById(R.id.component_calendar_day_name)).setText(dayNameFormat.format(day.toDate()));
        ((TextView) mDay4.findViewById(R.id.component_calendar_day_number)).setText(dayNumberFormat.format(day.toDate()));
        mDay4.setTag(day);
        mDay4.setOnClickListener(this);

        day = start.plusDays(4);
        ((TextView) mDay5.findViewById(R.id.component_calendar_day_name)).setText(dayNameFormat.format(day.toDate()));
        ((TextView) mDay5.findViewById(R.id.component_calendar_day_number)).setText(dayNumberFormat.format(day.toDate()));
        mDay5.setTag(day);
        mDay5.setOnClickListener(this);

        // The icon only opens or closes the calendar; it never changes the selected date.
        mIconContainer.setOnClickListener(new OnIconClickListener());

        // Today is selected on every init; the day views are tagged first so that today can be
        // matched and highlighted.
        setSelectedDate(LocalDate.now());

        ((MainActivity) getContext()).addOnClosePopupsListener(this);
    }

    /**
     * Return true if the date can be picked within the configured number of days.
     *
     * @param date Date to check
     * @return true if valid
     */
    public boolean isDateValid(LocalDate date) {

        // Null stands for all days and is always accepted.
        if (date == null) {
            return true;
        }

        // Future allows today to today + mDays - 1; the other mode allows today - mDays to the
        // same upper bound. With mDays 5 and today 10 June, future allows 10 to 14 June and the
        // other mode 5 to 14 June.
        if (mType == TYPE_FUTURE) {
            return !(date.isBefore(LocalDate.now()) || date.isAfter(LocalDate.now().plusDays(mDays - 1)));
        } else {
            return !(date.isBefore(LocalDate.now().minusDays(mDays)) || date.isAfter(LocalDate.now().plusDays(mDays - 1)));
        }
    }

    public int getCountryId() {
        return mCountryId;
    }

    public void setCountryId(int countryId) {
        this.mCountryId = countryId;
    }

    public void toggleCalendar() {
        this.toggleCalendar(null);
    }

    private void toggleCalendar(CalendarPronosFragment.OnDataChangedListener onDataChangedListener) {
        // Whether the fragment is present decides between closing and opening; mFragmentManager
        // must already be set.
        CalendarPronosFragment fragment = (CalendarPronosFragment) mFragmentManager.findFragmentByTag(FRAGMENT_TAG);

        if (fragment != null) {
            // The inclusive pop removes the calendar entry itself and restores what the container
            // showed before.
            mFragmentManager.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            // A new fragment receives the current selection, filter type, info flags and the
            // optional listener before it is committed.
            fragment = new CalendarPronosFragment();
            fragment.setSelectedDate(mSelectedDate);
            fragment.setFilterType(mFilterType);
            fragment.setInfo(mInfo);
            fragment.setOnDataChangedListener(onDataChangedListener);

            // Added to the back stack under BACKSTACK_KEY, so every pop in this class can find and
            // remove it.
            mFragmentManager.beginTransaction().addToBackStack(BACKSTACK_KEY).replace(mContainerViewId, fragment, FRAGMENT_TAG).commit();
        }
    }

    @Override
    public void onClosePopups() {
        // Invoked through the registration that init makes with MainActivity; closes the calendar
        // only if it is open.
        CalendarPronosFragment fragment = (CalendarPronosFragment) mFragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null){
            mFragmentManager.popBackStack(BACKSTACK_KEY,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }


    /**
     * Opens the calendar when it is closed and closes it when it is open.
     */
    private class OnIconClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            CalendarPronos.this.toggleCalendar();
        }
    }
}
