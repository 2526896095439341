/*
 * Horizontal seven-day strip, plus an icon that opens and closes a month CalendarFragment inside a
 * host container. The constructor inflates the layout, injects views with RoboGuice and reads four
 * styled attributes, then init labels the seven cells, tags each with its LocalDate and selects
 * today. Day clicks and external calls go through setSelectedDate. It checks the date against the
 * window set by mType and mDays, restyles the cells, notifies the listener, passes the date to any
 * open fragment and pops the calendar back stack. toggleCalendar and onClosePopups use
 * mFragmentManager without a null check, so setFragmentManager must come first, and init casts the
 * context to MainActivity.
 */
package com.dralenix.livefootball.component.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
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
import com.dralenix.livefootball.utils.OnClosePopupsListener;
import com.dralenix.livefootball.utils.Parameter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class Calendar extends LinearLayout implements View.OnClickListener, OnClosePopupsListener {

    private static final String FRAGMENT_TAG = "CalendarFragment";
    /**
     * Bit flags for mInfo, combined with OR, that CalendarAdapter tests with AND to decide whether
     * to mark event days and favourite days.
     */
    static final int INFO_EVENT = 1;
    static final int INFO_FAV = 2;
    /**
     * Back stack name that toggleCalendar uses when adding the fragment and that every pop uses
     * inclusively to close it.
     */
    static final String BACKSTACK_KEY = "calendar";
    /**
     * Only TYPE_FUTURE changes behaviour; any other mType value, including the default 0 and
     * TYPE_PAST, gets the past-and-future strip and window.
     */
    private static final int TYPE_FUTURE = 2;
    protected static final int TYPE_PAST = 1;

    @InjectView(R.id.component_calendar_icon_container)
    private ViewGroup mIconContainer;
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
    @InjectView(R.id.component_calendar_day_6)
    private ViewGroup mDay6;
    @InjectView(R.id.component_calendar_day_7)
    private ViewGroup mDay7;
    @InjectView(R.id.component_calendar_other_day_name)
    private TextView mOtherDayName;

    private OnDaySelectedListener mOnDaySelectedListener;

    /**
     * Stays null until the first valid selection, which init makes with today.
     */
    private LocalDate mSelectedDate;
    int mCompetitionDetailId = 0;
    private int mCountryId = 0;

    private int mType = 0;
    /**
     * Length of the selectable window in days, overridden by a styled attribute.
     */
    private int mDays = 60;
    private int mFilterType = 1;
    /**
     * Both flags are set by default, so event markers and favourite markers are both shown.
     */
    private int mInfo = INFO_EVENT|INFO_FAV;
    private Date mDate = new Date();

    private FragmentManager mFragmentManager;
    private int mContainerViewId;
    private SimpleDateFormat mSimpleDateFormatOtherDay;

    public Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout editor preview stops here, so no views are inflated or injected.
        if (isInEditMode()) {
            return;
        }

        inflate(context, R.layout.component_calendar, this);

        // Injection has to follow inflate, because the injected view ids are only found among the
        // inflated children.
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);

        // Format for the label that shows a selected date lying outside the seven cells.
        mSimpleDateFormatOtherDay = new SimpleDateFormat("dd/MM", new Locale(Parameter.getLanguageCode(context)));

        // Attribute indexes within R.styleable.Calendar
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Calendar);
        try {
            // The defaults repeat the field initialisers, so an attribute left out keeps the same
            // value.
            mType = a.getInt(2, 0);
            mDays = a.getInt(0, 60);
            mFilterType = a.getInt(1, 1);
            mInfo = a.getInt(3, INFO_EVENT|INFO_FAV);

        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            a.recycle();
        }

        // Runs after the attributes are read because init depends on mType to choose the first
        // day.
        init();
    }

    /**
     * The manager is used to find, add and pop the month fragment, and containerViewId is the view
     * whose content that fragment replaces.
     */
    public void setFragmentManager(FragmentManager fragmentManager, int containerViewId) {
        mFragmentManager = fragmentManager;
        mContainerViewId = containerViewId;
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

        init();
    }

    public LocalDate getSelectedDate() {
        return mSelectedDate;
    }

    public void setSelectedDate(LocalDate selectedDate) {

        // Null dates and dates outside the window are ignored, with no restyling and no listener
        // call.
        if(!isDateValid(selectedDate))
            return;

        // Choosing the date that is already selected only closes the month popup, leaving styles
        // and the listener untouched.
        if (selectedDate.equals(mSelectedDate)) {
            try {
                // popBackStack can throw IllegalStateException after the activity has saved its
                // state, so the error is logged to Crashlytics instead of crashing.
                if (mFragmentManager != null)
                    mFragmentManager.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException e) {
                Crashlytics.logException(e);
                Log.e("ZALVOTIX", "", e);
            }
            return;
        }

        // All cells go back to unselected styling before the matching one is highlighted.
        reset();

        mSelectedDate = selectedDate;

        if(mOnDaySelectedListener!=null)
            mOnDaySelectedListener.onDaySelected(mSelectedDate);

        // Stays true when no cell tag equals the date. For example, in the past strip (today minus
        // 3 to today plus 3), selecting today plus 5 matches nothing and shows the dd/MM label
        // instead.
        boolean isOtherDay = true;
        if (mSelectedDate.equals(mDay1.getTag())) {
            selectFriezeView(mDay1);
            isOtherDay = false;
        }
        if (mSelectedDate.equals(mDay2.getTag())) {
            selectFriezeView(mDay2);
            isOtherDay = false;
        }
        if (mSelectedDate.equals(mDay3.getTag())) {
            selectFriezeView(mDay3);
            isOtherDay = false;
        }
        if (mSelectedDate.equals(mDay4.getTag())) {
            selectFriezeView(mDay4);
            isOtherDay = false;
        }
        if (mSelectedDate.equals(mDay5.getTag())) {
            selectFriezeView(mDay5);
            isOtherDay = false;
        }
        if (mSelectedDate.equals(mDay6.getTag())) {
            selectFriezeView(mDay6);
            isOtherDay = false;
        }
        if (mSelectedDate.equals(mDay7.getTag())) {
            selectFriezeView(mDay7);
            isOtherDay = false;
        }
        if (isOtherDay == true) {
            mOtherDayName.setVisibility(VISIBLE);
            mOtherDayName.setText(mSimpleDateFormatOtherDay.format(mSelectedDate.toDate()));
        }

        if (mFragmentManager != null) {
            // An open month fragment receives the new date before it is popped.
            CalendarFragment fragment = (CalendarFragment) mFragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment != null)
                fragment.setSelectedDate(mSelectedDate);

            try {
                mFragmentManager.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException e) {
                Crashlytics.logException(e);
                Log.e("ZALVOTIX", "", e);
            }
        }
    }

    private void selectFriezeView(View dayView) {
        // Background level 3 marks the selected cell, while reset uses 2 for today's cell and 1
        // for the others.
        dayView.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(3);
        ((TextView) dayView.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_selected));
        ((TextView) dayView.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_selected));
    }

    private void reset() {
        // Tags hold LocalDate values, so equals against LocalDate.now() finds today's cell.
        mDay1.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay1.getTag()) ? 2 : 1);
        mDay2.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay2.getTag()) ? 2 : 1);
        mDay3.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay3.getTag()) ? 2 : 1);
        mDay4.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay4.getTag()) ? 2 : 1);
        mDay5.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay5.getTag()) ? 2 : 1);
        mDay6.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay6.getTag()) ? 2 : 1);
        mDay7.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay7.getTag()) ? 2 : 1);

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
        ((TextView) mDay6.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView) mDay6.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));
        ((TextView) mDay7.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView) mDay7.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));

        // INVISIBLE keeps the label's space in the layout, so the strip does not shift when it is
        // hidden.
        mOtherDayName.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Only the seven day cells use this listener, and each of their tags is a LocalDate set in
        // init.
        setSelectedDate((LocalDate) view.getTag());
    }

    private void init() {
        // Pattern "E" gives the short day name and "d" gives the day number without padding, both
        // in the app's language.
        SimpleDateFormat simpleDateFormatDayName = new SimpleDateFormat("E", new Locale(Parameter.getLanguageCode(getContext())));
        SimpleDateFormat simpleDateFormatDayNumber = new SimpleDateFormat("d", new Locale(Parameter.getLanguageCode(getContext())));

        // Day 1
        LocalDate today = mType == TYPE_FUTURE ? LocalDate.now() : LocalDate.now().minusDays(3);

        ((TextView) mDay1.findViewById(R.id.component_calendar_day_name)).setText(simpleDateFormatDayName.format(today.toDate()));
        ((TextView) mDay1.findViewById(R.id.component_calendar_day_number)).setText(simpleDateFormatDayNumber.format(today.toDate()));
        // The tag is the cell's date, which reset, setSelectedDate and onClick all read. The strip
        // covers today to today plus 6 for TYPE_FUTURE, and today minus 3 to today plus 3
        // otherwise.
        mDay1.setTag(today);
        mDay1.setOnClickListener(this);

        // Day 2
        LocalDate today1 = today.plusDays(1);

        ((TextView) mDay2.findViewById(R.id.component_calendar_day_name)).setText(simpleDateFormatDayName.format(today1.toDate()));
        ((TextView) mDay2.findViewById(R.id.component_calendar_day_number)).setText(simpleDateFormatDayNumber.format(today1.toDate()));
        mDay2.setTag(today1);
        mDay2.setOnClickListener(this);

        // Day 3
        today1 = today.plusDays(2);

        ((TextView) mDay3.findViewById(R.id.component_calendar_day_name)).setText(simpleDateFormatDayName.format(today1.toDate()));
        ((TextView) mDay3.findViewById(R.id.component_calendar_day_number)).setText(simpleDateFormatDayNumber.format(today1.toDate()));
        mDay3.setTag(today1);
        mDay3.setOnClickListener(this);

        // Day 4
        today1 = today.plusDays(3);

        ((TextView) mDay4.findViewById(R.id.component_calendar_day_name)).setText(simpleDateFormatDayName.format(today1.toDate()));
        ((TextView) mDay4.findViewById(R.id.component_calendar_day_number)).setText(simpleDateFormatDayNumber.format(today1.toDate()));
        mDay4.setTag(today1);
        mDay4.setOnClickListener(this);

        // Day 5
        today1 = today.plusDays(4);

        ((TextView) mDay5.findViewById(R.id.component_calendar_day_name)).setText(simpleDateFormatDayName.format(today1.toDate()));
        ((TextView) mDay5.findViewById(R.id.component_calendar_day_number)).setText(simpleDateFormatDayNumber.format(today1.toDate()));
        mDay5.setTag(today1);
        mDay5.setOnClickListener(this);

        // Day 6
        today1 = today.plusDays(5);

        ((TextView) mDay6.findViewById(R.id.component_calendar_day_name)).setText(simpleDateFormatDayName.format(today1.toDate()));
        ((TextView) mDay6.findViewById(R.id.component_calendar_day_number)).setText(simpleDateFormatDayNumber.format(today1.toDate()));
        mDay6.setTag(today1);
        mDay6.setOnClickListener(this);

        // Day 7
        today1 = today.plusDays(6);

        ((TextView) mDay7.findViewById(R.id.component_calendar_day_name)).setText(simpleDateFormatDayName.format(today1.toDate()));
        ((TextView) mDay7.findViewById(R.id.component_calendar_day_number)).setText(simpleDateFormatDayNumber.format(today1.toDate()));
        mDay7.setTag(today1);
        mDay7.setOnClickListener(this);

        // The icon is routed to toggleCalendar through a separate listener, so the day-cell
        // onClick never receives it.
        mIconContainer.setOnClickListener(new OnIconClickListener());

        // At construction mSelectedDate is null, so the full selection path runs. No day listener
        // can be set yet, so nobody is notified. Today passes isDateValid whenever mDays is at
        // least 1.
        setSelectedDate(LocalDate.now());

        ((MainActivity)getContext()).addOnClosePopupsListener(this);
    }

    public boolean isDateValid(LocalDate date) {
        if(date==null){
            return false;
        }

        // With mDays 60 the future window is today through today plus 59, which is 60 days. The
        // other window runs from today minus 60 through today plus 59, which is 120 days.
        if(mType == TYPE_FUTURE)
            return !date.isBefore(LocalDate.now()) && !date.isAfter(LocalDate.now().plusDays(mDays-1));
        return !date.isBefore(LocalDate.now().minusDays(mDays)) && !date.isAfter(LocalDate.now().plusDays(mDays-1));
    }

    public int getCountryId() {
        return mCountryId;
    }

    public void setCountryId(int countryId) {
        mCountryId = countryId;
    }

    public void setCompetitionDetailId(int competitionDetailId) {
        mCompetitionDetailId = competitionDetailId;
    }

    public int getCompetitionDetailId() {
        return mCompetitionDetailId;
    }

    public void toggleCalendar() {
        toggleCalendar(null);
    }

    /**
     * When the fragment is showing, this closes it by popping the back stack. Otherwise it creates
     * the fragment with the current selection, filter type, info flags and data listener, and
     * swaps it into the container as a back stack entry, so popping or Back restores the previous
     * content.
     */
    public void toggleCalendar(CalendarFragment.OnDataChangedListener onDataChangedListener) {
        try {
            Fragment fragmentCalendar = mFragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (fragmentCalendar != null)
                mFragmentManager.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            else {
                CalendarFragment fragment = new CalendarFragment();
                fragment.setSelectedDate(mSelectedDate);
                fragment.setFilterType(mFilterType);
                fragment.setInfo(mInfo);
                fragment.setOnDataChangedListener(onDataChangedListener);
                mFragmentManager.beginTransaction()
                        .addToBackStack(BACKSTACK_KEY)
                        .replace(mContainerViewId, fragment, FRAGMENT_TAG)
                        .commit();
            }
        } catch (IllegalStateException e) {
            // Committing after the state has been saved throws IllegalStateException, which is
            // logged here and not rethrown.
            Crashlytics.logException(e);
            Log.e("ZALVOTIX", "", e);
        }
    }

    @Override
    public void onClosePopups() {
        // Called through MainActivity's close-popups listeners, and it only pops when the month
        // fragment is present.
        Fragment fragmentCalendar = mFragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragmentCalendar != null)
            mFragmentManager.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public interface OnDaySelectedListener{
        void onDaySelected(LocalDate date);
    }

    /**
     * Sends icon taps to the no-argument toggleCalendar, so the fragment opens with a null data
     * listener.
     */
    private class OnIconClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            toggleCalendar();
        }

    }
}
