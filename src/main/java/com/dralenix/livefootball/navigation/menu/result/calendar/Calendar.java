/*
 * Shows a row of seven day slots plus an icon that opens or closes a month pop-up fragment. init
 * fills the slots with consecutive dates, stores each LocalDate as its slot's tag and selects
 * today. A tap on a slot, or a tap on the icon, leads into setSelectedDate or toggleCalendar.
 * setSelectedDate checks the date against the configured window, moves the highlight, notifies the
 * listener and closes the pop-up. The host must be a MainActivity, and setFragmentManager must be
 * called before the icon is tapped or popups are closed.
 */
package com.dralenix.livefootball.Navigation.Menu.Result.Calendar;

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
import com.dralenix.livefootball.Utils.OnClosePopupsListener;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;

/**
 * Widget that displays a strip of seven days and an icon opening the calendar pop-up.
 */
public class Calendar extends LinearLayout implements View.OnClickListener, OnClosePopupsListener {
    /**
     * Every close pops up to and including the back-stack entry of this name. This is the name
     * given to the entry that is added when the pop-up opens.
     */
    public static final String BACKSTACK_KEY = "calendar";
    /**
     * A lookup by this tag tells whether the pop-up is currently shown.
     */
    private static final String FRAGMENT_TAG = "CalendarFragment";

    /**
     * Only TYPE_FUTURE changes behaviour here. Any other mType, including the default 0, takes the
     * centred-strip path in init and the two-sided range in isDateValid.
     */
    private static final int TYPE_FUTURE = 2;
    protected static final int TYPE_PAST = 1;

    private int mCompetitionDetailId =0;
    private int mCountryId =0;
    private int mType =0;
    /**
     * Sets the width of the valid window in days. It is read from the layout attributes and
     * defaults to 60.
     */
    private int mDays = 60;
    private int mFilterType = 1;
    /**
     * These are bit flags. The default mInfo of INFO_EVENT | INFO_FAV, which is 3, enables both
     * the event marks and the favourite marks that the pop-up's adapter draws.
     */
    static final int INFO_EVENT = 1;
    static final int INFO_FAV = 2;
    private int mInfo = INFO_EVENT | INFO_FAV;
    /**
     * init gives each slot its LocalDate as the view tag. setSelectedDate and reset then find the
     * selected or current day by comparing against these tags.
     */
    private ViewGroup mDay1;
    private ViewGroup mDay2;
    private ViewGroup mDay3;
    private ViewGroup mDay4;
    private ViewGroup mDay5;
    private ViewGroup mDay6;
    private ViewGroup mDay7;
    private ViewGroup mIconContainer;
    /**
     * This label shows the selected day as dd/MM only when that day falls outside the seven slots.
     */
    private TextView mOtherDayName;
    private SimpleDateFormat mSimpleDateFormatOtherDay;

    private int mContainerViewId;
    private FragmentManager mFragmentManager;
    private OnDaySelectedListener mOnDaySelectedListener;
    private Date mDate = new Date();
    /**
     * Stays null until the first setSelectedDate from init, so that first call always passes the
     * equality check.
     */
    private LocalDate mSelectedDate;

    public Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor nothing is inflated, and every view field stays null.
        if (!isInEditMode()) {
            inflate(context, R.layout.component_calendar, this);
            mDay1 = (ViewGroup)findViewById(R.id.component_calendar_day_1);
            mDay2 = (ViewGroup)findViewById(R.id.component_calendar_day_2);
            mDay3 = (ViewGroup)findViewById(R.id.component_calendar_day_3);
            mDay4 = (ViewGroup)findViewById(R.id.component_calendar_day_4);
            mDay5 = (ViewGroup)findViewById(R.id.component_calendar_day_5);
            mDay6 = (ViewGroup)findViewById(R.id.component_calendar_day_6);
            mDay7 = (ViewGroup)findViewById(R.id.component_calendar_day_7);

            mIconContainer = (ViewGroup)findViewById(R.id.component_calendar_icon_container);
            mOtherDayName = (TextView) findViewById(R.id.component_calendar_other_day_name);
            // Dates are formatted in the language that Parameters gives for dates, not in the
            // device's default locale.
            mSimpleDateFormatOtherDay = new SimpleDateFormat("dd/MM", new Locale(Parameters.getLanguageCodeForDate(context)));

            // Attributes are read by index. The defaults match the field initializers. Recycling
            // inside finally returns the TypedArray even when a read throws.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Calendar);
            try {
                mType = a.getInt(2, 0);
                mDays = a.getInt(0, 60);
                mFilterType = a.getInt(1, 1);
                mInfo = a.getInt(3, INFO_EVENT | INFO_FAV);
            } finally {
                a.recycle();
            }

            // init writes into the day views, so it must run after they have been looked up.
            init();
        }
    }

    /**
     * Sets fragment manager and container view id, needed to show calendar pop-up.
     */
    @SuppressWarnings("unused")
    public void setFragmentManager(FragmentManager fragmentManager, int containerViewId) {
        // toggleCalendar and onClosePopups use the fragment manager without a null check, so this
        // must be called before the icon is tapped or popups are closed. setSelectedDate skips the
        // pop-up work while it is null.
        mFragmentManager = fragmentManager;
        mContainerViewId = containerViewId;
    }

    /**
     * Sets listener to be notified when a day is selected.
     */
    public void setOnDaySelectedListener(OnDaySelectedListener value) {
        mOnDaySelectedListener = value;
    }

    public OnDaySelectedListener getOnDaySelectedListener() {
        return mOnDaySelectedListener;
    }

    public Date getDate() {
        return mDate;
    }

    /**
     * Sets date. Calendar is rebuilt.
     */
    @SuppressWarnings("unused")
    public void setDate(Date value) {
        mDate = value;
        // The rebuild starts again from today and selects today. If today was already selected,
        // the equality branch in setSelectedDate only closes the pop-up, and the highlight is left
        // as it was.
        init();
    }

    public LocalDate getSelectedDate() {
       return mSelectedDate;
    }

    /**
     * Checks that the date is valid. Selecting the current date again closes the pop-up; otherwise
     * displays friezes and notifies the listener.
     */
    private void setSelectedDate(LocalDate date) {
        // A null date or a date outside the window is silently ignored. Nothing changes and the
        // listener is not called.
        if (!isDateValid(date)) return;
        // Picking the day that is already selected, for example tapping the highlighted slot, only
        // closes the pop-up. The listener is not notified again.
        if (date.equals(mSelectedDate)) {
            try {
                if (mFragmentManager != null) mFragmentManager.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("ZALVOTIX", "", e);
            }
            return;
        }
        // The reset runs first so the old highlight and the dd/MM label are cleared before the new
        // day is marked.
        reset();
        mSelectedDate = date;
        // The listener hears about the new date before the strip and the pop-up are updated.
        if (mOnDaySelectedListener != null) mOnDaySelectedListener.onDaySelected(date);
        // All seven tags are checked. init assigns consecutive distinct dates, so at most one slot
        // matches.
        boolean found = false;
        if (date.equals(mDay1.getTag())) {
            found = true;
            selectFriezeView(mDay1);
        }
        if (date.equals(mDay2.getTag())) {
            found = true;
            selectFriezeView(mDay2);
        }
        if (date.equals(mDay3.getTag())) {
            found = true;
            selectFriezeView(mDay3);
        }
        if (date.equals(mDay4.getTag())) {
            found = true;
            selectFriezeView(mDay4);
        }
        if (date.equals(mDay5.getTag())) {
            found = true;
            selectFriezeView(mDay5);
        }
        if (date.equals(mDay6.getTag())) {
            found = true;
            selectFriezeView(mDay6);
        }
        if (date.equals(mDay7.getTag())) {
            found = true;
            selectFriezeView(mDay7);
        }
        // For example, on a strip from today minus 3 to today plus 3, picking today plus 10 in the
        // pop-up matches no slot. The label then shows that day as dd/MM.
        if (!found) {
            mOtherDayName.setVisibility(VISIBLE);
            mOtherDayName.setText(mSimpleDateFormatOtherDay.format(mSelectedDate.toDate()));
        }

        // An open pop-up first gets the new date and is then closed. The same pop-up and its
        // exception handling are used in both branches.
        if (mFragmentManager != null) {
            CalendarFragment fragment = (CalendarFragment)mFragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment != null) fragment.setSelectedDate(mSelectedDate);
            try {
                mFragmentManager.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("ZALVOTIX", "", e);
            }
        }
    }

    /**
     * Activates a frieze on the UI. Called when a new day gets selected.
     */
    private void selectFriezeView(View component) {
        // Level 3 marks the selected slot's background. reset puts it back to 2 for today or 1 for
        // any other day.
        component.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(3);
        ((TextView)component.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_selected));
        ((TextView)component.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_selected));
    }

    /**
     * Deactivates the selected frieze. Called when a new date is selected.
     */
    private void reset() {

            // Today's slot gets level 2 rather than 1, so it stays visibly distinct after it loses
            // the selection.
            mDay1.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay1.getTag())?2:1);
            mDay2.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay2.getTag())?2:1);
            mDay3.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay3.getTag())?2:1);
            mDay4.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay4.getTag())?2:1);
            mDay5.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay5.getTag())?2:1);
            mDay6.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay6.getTag())?2:1);
            mDay7.findViewById(R.id.component_calendar_day_number).getBackground().setLevel(LocalDate.now().equals(mDay7.getTag())?2:1);

        ((TextView)mDay1.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView)mDay1.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));
        ((TextView)mDay2.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView)mDay2.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));
        ((TextView)mDay3.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView)mDay3.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));
        ((TextView)mDay4.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView)mDay4.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));
        ((TextView)mDay5.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView)mDay5.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));
        ((TextView)mDay6.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView)mDay6.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));
        ((TextView)mDay7.findViewById(R.id.component_calendar_day_number)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_number_unselected));
        ((TextView)mDay7.findViewById(R.id.component_calendar_day_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_name_unselected));

        // The label is hidden here. setSelectedDate shows it again only when no slot matches.
        mOtherDayName.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Only the day slots use this handler, and each carries a LocalDate tag from init. The
        // icon has its own listener.
        setSelectedDate((LocalDate)view.getTag());
    }

    /**
     * Builds the UI.
     */
    private void init() {
        // "E" gives the short weekday name, and "d" gives the day of the month without padding.
        SimpleDateFormat day = new SimpleDateFormat("E", new Locale(Parameters.getLanguageCodeForDate(getContext())));
        SimpleDateFormat number = new SimpleDateFormat("d", new Locale(Parameters.getLanguageCodeForDate(getContext())));

        LocalDate date = null;
        // For example, the future type fills the slots from today to today plus 6. Every other
        // type fills them from today minus 3 to today plus 3, with today in the fourth slot.
        if (mType == TYPE_FUTURE){
            date = LocalDate.now();
        }
        else{
            date = LocalDate.now().minusDays(3);
        }

            ((TextView) mDay1.findViewById(R.id.component_calendar_day_name)).setText(day.format(date.toDate()));
            ((TextView) mDay1.findViewById(R.id.component_calendar_day_number)).setText(number.format(date.toDate()));
            mDay1.setTag(date);
            mDay1.setOnClickListener(this);


            date = date.plusDays(1);
            ((TextView) mDay2.findViewById(R.id.component_calendar_day_name)).setText(day.format(date.toDate()));
            ((TextView) mDay2.findViewById(R.id.component_calendar_day_number)).setText(number.format(date.toDate()));
            mDay2.setTag(date);
            mDay2.setOnClickListener(this);

        date = date.plusDays(1);
        ((TextView) mDay3.findViewById(R.id.component_calendar_day_name)).setText(day.format(date.toDate()));
        ((TextView) mDay3.findViewById(R.id.component_calendar_day_number)).setText(number.format(date.toDate()));
        mDay3.setTag(date);
        mDay3.setOnClickListener(this);

        date = date.plusDays(1);
        ((TextView) mDay4.findViewById(R.id.component_calendar_day_name)).setText(day.format(date.toDate()));
        ((TextView) mDay4.findViewById(R.id.component_calendar_day_number)).setText(number.format(date.toDate()));
        mDay4.setTag(date);
        mDay4.setOnClickListener(this);

        date = date.plusDays(1);
        ((TextView) mDay5.findViewById(R.id.component_calendar_day_name)).setText(day.format(date.toDate()));
        ((TextView) mDay5.findViewById(R.id.component_calendar_day_number)).setText(number.format(date.toDate()));
        mDay5.setTag(date);
        mDay5.setOnClickListener(this);

        date = date.plusDays(1);
        ((TextView) mDay6.findViewById(R.id.component_calendar_day_name)).setText(day.format(date.toDate()));
        ((TextView) mDay6.findViewById(R.id.component_calendar_day_number)).setText(number.format(date.toDate()));
        mDay6.setTag(date);
        mDay6.setOnClickListener(this);

        date = date.plusDays(1);
        ((TextView) mDay7.findViewById(R.id.component_calendar_day_name)).setText(day.format(date.toDate()));
        ((TextView) mDay7.findViewById(R.id.component_calendar_day_number)).setText(number.format(date.toDate()));
        mDay7.setTag(date);
        mDay7.setOnClickListener(this);


        mIconContainer.setOnClickListener(new OnIconClickListener());

        // Today is selected on every build. Afterwards the widget registers itself for popup-close
        // events, which casts the context to MainActivity; any other host throws a
        // ClassCastException.
        setSelectedDate(LocalDate.now());

        ((MainActivity) getContext()).addOnClosePopupsListener(this);

    }

    /**
     * Checks if date is valid: within mDays days around today, or from today on for the future type.
     */
    private boolean isDateValid(LocalDate date) {
        // With mDays of 60, the future type accepts today up to today plus 59. Any other type
        // accepts today minus 60 up to today plus 59. Both ends are included in each case.
        if (date == null) return false;
        if (mType == TYPE_FUTURE) {
            return !(date.isBefore(LocalDate.now()) || date.isAfter(LocalDate.now().plusDays(mDays - 1)));
        }else {
            return !(date.isBefore(LocalDate.now().minusDays(mDays)) || date.isAfter(LocalDate.now().plusDays(mDays - 1)));
        }
    }

    /**
     * Shows or hides calendar pop-up.
     */
    private void toggleCalendar() {
        try {
            // An open pop-up is closed. Otherwise a new one is created with the current date, the
            // filter type and the info flags, replaces the container's content and is added to the
            // back stack under BACKSTACK_KEY. That entry is what the later pops remove.
            if (mFragmentManager.findFragmentByTag(FRAGMENT_TAG) != null) {
                mFragmentManager.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                CalendarFragment fragment = new CalendarFragment();
                fragment.setSelectedDate(mSelectedDate);
                fragment.setFilterType(mFilterType);
                fragment.setInfo(mInfo);
                mFragmentManager.beginTransaction()
                        .addToBackStack(BACKSTACK_KEY)
                        .replace(mContainerViewId, fragment, FRAGMENT_TAG).commit();
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException from the fragment transaction is recorded and logged but
            // not rethrown. The tap then simply has no effect.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ZALVOTIX", "", e);
        }
    }

    @Override
    public void onClosePopups() {
        // Closes the pop-up when the activity asks all popups to close. It does nothing when no
        // pop-up is shown.
        if (mFragmentManager.findFragmentByTag(FRAGMENT_TAG) != null) {
            mFragmentManager.popBackStack(BACKSTACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * This listener receives only the chosen date. It is separate from the listener interface in
     * CalReferenceResult, which also has a close callback.
     */
    public interface OnDaySelectedListener {
        void onDaySelected(LocalDate date);
    }

    /**
     * A separate listener lets icon taps open or close the pop-up instead of going through the
     * day-tag handling in onClick.
     */
    private class OnIconClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            toggleCalendar();
        }
    }
}
