/*
 * Shows a month calendar for picking a tips day, opened and closed with circular reveal
 * animations, inside a layout with a tap-outside-to-close area. Shared state lives in the
 * CallReferenceTips singleton: its country picks the data request and header text, and its 60-day
 * window decides which days and months can be reached. The date data request starts in onCreate,
 * before any view exists. Views are bound in onCreateView and filled in onViewCreated, where the
 * grid adapter is also built. Loaded dates go through MyCountryManager before reaching the
 * adapter, and a tapped valid day is handed to the singleton, which notifies its listener.
 */
package com.dralenix.livefootball.Navigation.Menu.Prono.Calendar;

import android.animation.Animator;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralenix.livefootball.Managers.MyCountryManager;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.EventDateListLoader;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;
import org.joda.time.LocalDate;

public class CalendarPronosFragment extends Fragment implements EventDateListLoader.Listener {

    private static final int LOADER_ID = 1;
    private GridView mCalendarGV;
    private TextView mMonthTV, mCountryTV;
    private ImageView mPreviousMonthIV, mNextMonthIV;
    private View mNextMonthContainerV, mPreviousMonthContainerV, mContainerV, mInnerContainerV;
    private View mLegendEvent, mLegendFav;
    /**
     * Starts at today and is pushed to the adapter in onViewCreated, or at once through
     * setSelectedDate if the adapter already exists.
     */
    private LocalDate mSelectedDate = LocalDate.now();
    /**
     * Any day inside the shown month; setMonth replaces it when the user moves between months.
     */
    private LocalDate mMonth = LocalDate.now();
    private TextView mMondayTV, mTuesdayTV, mWednesdayTV, mThursdayTV, mFridayTV, mSaturdayTV, mSundayTV;

    private CalendarPronosAdapter mCalendarAdapter;

    private SimpleDateFormat mSimpleDateFormat;

    // Bit flags: 1 = events legend, 2 = favorites legend
    private int mInfo = 3;

    private CalendarPronos mCalendar;

    public CalendarPronosFragment(){
        Tracker.log("CalendarPronosFragment");
    }

    /**
     * cx and cy are the reveal centre in the fragment view's own coordinates; onCreateView reads
     * them back when the view is first laid out.
     */
    public static CalendarPronosFragment newInstance(int cx, int cy) {
        Bundle args = new Bundle();
        args.putInt("cx", cx);
        args.putInt("cy", cy);
        CalendarPronosFragment fragment = new CalendarPronosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CallReferenceTips.getInstance().getCountry() != null) {
            EventDateListLoader.getData(getContext(), LOADER_ID, CallReferenceTips.getInstance().getCountry().getId(),
                    EventDateListLoader.TYPE_PRONO, this);
        } else {
            EventDateListLoader.getData(getContext(), LOADER_ID, 0, EventDateListLoader.TYPE_PRONO, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.component_calendar_fragment, container, false);
        mContainerV = view.findViewById(R.id.component_calendar_fragment_container);
        mInnerContainerV = view.findViewById(R.id.component_calendar_fragment_inner_container);
        mCalendarGV = view.findViewById(R.id.component_calendar_grid_view);

        mPreviousMonthIV = view.findViewById(R.id.component_calendar_previous_month);
        mNextMonthIV = view.findViewById(R.id.component_calendar_next_month);

        mPreviousMonthContainerV = view.findViewById(R.id.component_calendar_previous_month_container);
        mNextMonthContainerV = view.findViewById(R.id.component_calendar_next_month_container);

        mCountryTV = view.findViewById(R.id.component_calendar_country);
        mMonthTV = view.findViewById(R.id.component_calendar_month);
        mMondayTV = view.findViewById(R.id.component_calendar_monday);
        mTuesdayTV = view.findViewById(R.id.component_calendar_tuesday);
        mWednesdayTV = view.findViewById(R.id.component_calendar_wednesday);
        mThursdayTV = view.findViewById(R.id.component_calendar_thursday);
        mFridayTV = view.findViewById(R.id.component_calendar_friday);
        mSaturdayTV = view.findViewById(R.id.component_calendar_saturday);
        mSundayTV = view.findViewById(R.id.component_calendar_sunday);
        mLegendEvent = view.findViewById(R.id.component_calendar_legend_event);
        mLegendFav = view.findViewById(R.id.component_calendar_legend_fav);

        // The reveal needs the view's final size, so it waits for the first layout.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing the listener first makes the reveal run once rather than on every later
                // relayout.
                v.removeOnLayoutChangeListener(this);
                if (getArguments() != null) {
                    int cx = getArguments().getInt("cx");
                    int cy = getArguments().getInt("cy");
                    // The distance from the parent's origin to the view's bottom-right corner,
                    // enough to cover the whole view from any centre inside it; right 1080 and
                    // bottom 1920 give (int) 2202.9 = 2202.
                    final int mRadius = (int) Math.hypot(right, bottom);
                    if (Build.VERSION.SDK_INT >= 21) {
                        Animator revealAnimator = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, mRadius);
                        revealAnimator.setInterpolator(new DecelerateInterpolator(2f));
                        revealAnimator.setDuration(500);
                        revealAnimator.start();
                    }
                }
            }
        });
        return view;
    }

    /**
     * Builds but does not start a 300 ms shrinking circle centred on (x, y) in view coordinates,
     * so the caller can attach listeners and remove the fragment when it ends; getView must not be
     * null when this is called.
     */
    public Animator prepareUnrevealAnimator(float x, float y) {
        final View view = getView();
        int cx = (int) x;
        int cy = (int) y;
        final int mRadius = getEnclosingCircleRadius(view, cx, cy);
        Animator hideAnimator = ViewAnimationUtils.createCircularReveal(getView(), cx, cy, mRadius, 0);
        hideAnimator.setInterpolator(new AccelerateInterpolator(2f));
        hideAnimator.setDuration(300);
        return hideAnimator;
    }

    /**
     * Calculate the radius of the circle fully enclosing the given view.
     *
     * @param view The view to enclose.
     * @param x    The x coordinate of the center of the circle.
     * @param y    The y coordinate of the center of the circle.
     * @return The smallest enclosing circle's radius.
     */
    private int getEnclosingCircleRadius(View view, int x, int y) {
        // The offsets are added here and subtracted again below, so each distance is measured from
        // (x, y) to a corner in the view's own coordinates; a 1080 x 1920 view with centre (100,
        // 200) gives 223, 1000, 1722 and 1979, and 1979 is returned.
        x += view.getLeft();
        y += view.getTop();
        int distToTopLeft = (int) Math.hypot(x - view.getLeft(), y - view.getTop());
        int distToTopRight = (int) Math.hypot(view.getRight() - x, y - view.getTop());
        int distToBottomLeft = (int) Math.hypot(x - view.getLeft(), view.getBottom() - y);
        int distToBottomRight = (int) Math.hypot(view.getRight() - x, view.getBottom() - y);

        return Collections.max(Arrays.asList(distToTopLeft, distToTopRight, distToBottomLeft, distToBottomRight));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an activity the date format stays null and setMonth would fail on it.
        if (getActivity() != null){
            mSimpleDateFormat = new SimpleDateFormat("MMMM yyyy", new Locale(Parameters.getLanguageCodeForDate(getActivity())));
            // getShortWeekdays is indexed by Calendar day constants, Sunday 1 through Saturday 7,
            // with index 0 unused; Sunday is placed in the last header cell, so the grid starts on
            // Monday.
            String[] daysOfTheWeek = new DateFormatSymbols(new Locale(Parameters.getLanguageCodeForDate(getActivity()))).getShortWeekdays();
            mMondayTV.setText(daysOfTheWeek[2]);
            mTuesdayTV.setText(daysOfTheWeek[3]);
            mWednesdayTV.setText(daysOfTheWeek[4]);
            mThursdayTV.setText(daysOfTheWeek[5]);
            mFridayTV.setText(daysOfTheWeek[6]);
            mSaturdayTV.setText(daysOfTheWeek[7]);
            mSundayTV.setText(daysOfTheWeek[1]);
        }
        if (mMonth != null) {
            setMonth(mMonth);
        }
        // Built here rather than in onCreateView, so the setMonth call above finds no adapter and
        // the month is handed to it directly.
        mCalendarAdapter = new CalendarPronosAdapter();
        mCalendarAdapter.setMonth(mMonth);
        mCalendarAdapter.setSelectedDate(mSelectedDate);
        mCalendarAdapter.setInfo(mInfo);
        mCalendarGV.setAdapter(mCalendarAdapter);
        mCalendarGV.setOnItemClickListener((parent, view1, position, id) -> {
            // The cast requires the adapter to supply CalendarPronosCell views.
            LocalDate localDate = ((CalendarPronosCell) view1).getDate();
            // Days outside the 60-day window are ignored, with no tracking and no selection.
            if (CallReferenceTips.getInstance().isDateValid(localDate)) {
                TrackerManager.track(getContext(), "tips-others-day");
                CallReferenceTips.getInstance().setSelectedDate(localDate);
            }
        });
        mPreviousMonthContainerV.setOnClickListener((v) -> {
            // Going back is allowed only if the previous month's last day is still today or later,
            // so the calendar never shows a month that has fully passed.
            if (CallReferenceTips.getInstance().isDateValid(mMonth.minusMonths(1).dayOfMonth().withMaximumValue())) {
                setMonth(mMonth.minusMonths(1));
            }
        });
        mNextMonthContainerV.setOnClickListener((v) -> {
            // Going forward needs the next month's first day to fall inside the window, so at most
            // the months touching today through today plus 59 days can be reached.
            if (CallReferenceTips.getInstance().isDateValid(mMonth.plusMonths(1).dayOfMonth().withMinimumValue())) {
                setMonth(mMonth.plusMonths(1));
            }
        });
        Country country = null;
        if (CallReferenceTips.getInstance().getCountry() != null) {
            country = CallReferenceTips.getInstance().getCountry();
        }
        mCountryTV.setVisibility(View.VISIBLE);
        // An exact comparison, so the favourites header is shown only when the favourites flag is
        // set alone; any other mix of flags shows the country or all-matches text.
        if (mInfo == CalendarPronos.INFO_FAV) {
            if (country != null) {
                String countryWithFavorite = getString(R.string.CALENDAR_ALL_FAV) + " (" + country.getName() + ")";
                mCountryTV.setText(countryWithFavorite);
            } else {
                mCountryTV.setText(getString(R.string.CALENDAR_ALL_FAV));
            }
        } else {
            if (country != null) {
                mCountryTV.setText(country.getName());
            } else {
                mCountryTV.setText(getString(R.string.CALENDAR_ALL_MATCHES));
            }
        }
        mLegendEvent.setVisibility((mInfo & CalendarPronos.INFO_EVENT) != 0 ? View.VISIBLE : View.GONE);
        mLegendFav.setVisibility((mInfo & CalendarPronos.INFO_FAV) != 0 ? View.VISIBLE : View.GONE);
        // A tap on the outer area asks the singleton's listener to close the calendar.
        mContainerV.setOnClickListener((v) -> CallReferenceTips.getInstance().setOnCloseClickOutside());
        // A clickable inner view consumes its own taps, so taps on the calendar do not reach the
        // outer container's close handler.
        mInnerContainerV.setClickable(true);
    }

    private void setMonth(LocalDate month) {
        mMonth = month;
        // The month name is capitalised because some locales give it in lower case.
        String monthString = WordUtils.capitalize(mSimpleDateFormat.format(mMonth.toDate()));
        mMonthTV.setText(monthString);
        // The arrow colours use the same checks as the click handlers in onViewCreated, so a grey
        // arrow marks a month that cannot be opened.
        if (CallReferenceTips.getInstance().isDateValid(month.minusMonths(1).dayOfMonth().withMaximumValue())) {
            mPreviousMonthIV.setImageResource(R.drawable.arrow_left_black);
        } else {
            mPreviousMonthIV.setImageResource(R.drawable.arrow_left_grey);
        }
        if (CallReferenceTips.getInstance().isDateValid(month.plusMonths(1).dayOfMonth().withMinimumValue())) {
            mNextMonthIV.setImageResource(R.drawable.arrow_right_black);
        } else {
            mNextMonthIV.setImageResource(R.drawable.arrow_right_grey);
        }
        if (mCalendarAdapter != null) {
            mCalendarAdapter.setMonth(month);
        }
    }

    public void setSelectedDate(LocalDate selectedDate) {
        mSelectedDate = selectedDate;
        if (mCalendarAdapter != null) {
            mCalendarAdapter.setSelectedDate(mSelectedDate);
        }
    }

    /**
     * Only stores the flags; the legends, header text and adapter do not change after
     * onViewCreated has run.
     */
    public void setInfo(int info) {
        mInfo = info;
    }

    public CalendarPronos getCalendar() {
        return mCalendar;
    }

    public void setCalendar(CalendarPronos calendar) {
        mCalendar = calendar;
    }

    @Override
    public void onSuccess(int loaderId, Map<LocalDate, EventDateListLoader.Container> result) {
        // The loaded map is passed through MyCountryManager before being shown, and the adapter
        // receives that returned map.
        result = MyCountryManager.getCountryListWithFavorite(getContext(), result);
        mCalendarAdapter.setDateMap(result);
    }

    public interface OnDataChangedListener {
        void onDataChanged(GridView gridView, Map<LocalDate, EventDateListLoader.Container> dateMap);
    }
}
