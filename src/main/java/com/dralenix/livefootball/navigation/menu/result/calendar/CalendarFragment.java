/*
 * Shows a month calendar in an overlay that opens and closes with a circular reveal centred on a
 * point given at creation. onCreate starts an EventDateListLoader request for the country held by
 * the shared CalReferenceResult singleton. onSuccess hands the resulting date map to a
 * CalendarAdapter that feeds CalendarCell views in the grid. Day taps and outside taps are
 * reported to CalReferenceResult, and the month arrows record a navigation type there before
 * moving the shown month. setFilterType must be called before onCreate, and setInfo before
 * onViewCreated, for them to affect the request and the labels.
 */
package com.dralenix.livefootball.Navigation.Menu.Result.Calendar;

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
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;
import org.joda.time.LocalDate;

public class CalendarFragment extends Fragment implements EventDateListLoader.Listener {

    private static final int LOADER_ID = 1;

    /**
     * Day highlighted in the grid, changed from outside through setSelectedDate.
     */
    private LocalDate mSelectedDate = LocalDate.now();
    /**
     * Any day inside the shown month. The arrows shift it by whole months, and Joda clamps the
     * day, so a 31st minus one month lands on the last day of the shorter month.
     */
    private LocalDate mMonth = LocalDate.now();
    private GridView mCalendarGV;
    private TextView mMonthTV;
    private TextView mMondayTV;
    private TextView mTuesdayTV;
    private TextView mWednesdayTV;
    private TextView mThursdayTV;
    private TextView mFridayTV;
    private TextView mSaturdayTV;
    private TextView mSundayTV;
    private CalendarAdapter mCalendarAdapter;
    private View mPreviousMonthContainerV;
    private View mNextMonthContainerV;
    private SimpleDateFormat mSimpleDateFormat;
    private View mContainerV;
    private View mInnerContainerV;
    private ImageView mPreviousMonthIV;
    private TextView mCountryTV;
    /**
     * Filter value sent with the date-list request in onCreate; changing it afterwards does not
     * reload.
     */
    private int mFilterType = 1;
    // bit flags: 1 = events, 2 = favorites
    private int mInfo = 3;
    private ImageView mNextMonthIV;
    private View mLegendEvent;
    private View mLegendFav;

    public CalendarFragment() {
        Tracker.log("CalendarFragment");
    }

    /**
     * Stores the reveal centre in the arguments so the framework keeps it across recreation. It
     * also touches CalReferenceResult so the singleton exists before the fragment uses it.
     */
    public static CalendarFragment newInstance(final int cx, final int cy) {
        CalendarFragment fragment = new CalendarFragment();

        Bundle args = new Bundle();
        args.putInt("cx", cx);
        args.putInt("cy", cy);
        fragment.setArguments(args);

        CalReferenceResult.getInstance();

        return  fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Country id 0 is sent when CalReferenceResult holds no country.
        if (CalReferenceResult.getInstance().getCountry() != null) {
            EventDateListLoader.getData(getContext(), 0, CalReferenceResult.getInstance().getCountry().getId(), mFilterType, this);
        } else {
            EventDateListLoader.getData(getContext(), 0, 0, mFilterType, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.component_calendar_fragment, container, false);

        mContainerV                 = v.findViewById(R.id.component_calendar_fragment_container);
        mInnerContainerV            = v.findViewById(R.id.component_calendar_fragment_inner_container);
        mCalendarGV                 = (GridView) v.findViewById(R.id.component_calendar_grid_view);
        mPreviousMonthIV            = (ImageView) v.findViewById(R.id.component_calendar_previous_month);
        mNextMonthIV                = (ImageView) v.findViewById(R.id.component_calendar_next_month);
        mPreviousMonthContainerV    = v.findViewById(R.id.component_calendar_previous_month_container);
        mNextMonthContainerV        = v.findViewById(R.id.component_calendar_next_month_container);
        mCountryTV                  = (TextView) v.findViewById(R.id.component_calendar_country);

        mMonthTV                    = (TextView) v.findViewById(R.id.component_calendar_month);
        mMondayTV                   = (TextView) v.findViewById(R.id.component_calendar_monday);
        mTuesdayTV                  = (TextView) v.findViewById(R.id.component_calendar_tuesday);
        mWednesdayTV                = (TextView) v.findViewById(R.id.component_calendar_wednesday);
        mThursdayTV                 = (TextView) v.findViewById(R.id.component_calendar_thursday);
        mFridayTV                   = (TextView) v.findViewById(R.id.component_calendar_friday);
        mSaturdayTV                 = (TextView) v.findViewById(R.id.component_calendar_saturday);
        mSundayTV                   = (TextView) v.findViewById(R.id.component_calendar_sunday);
        mLegendEvent                = v.findViewById(R.id.component_calendar_legend_event);
        mLegendFav                  = v.findViewById(R.id.component_calendar_legend_fav);

        // Waits for the first layout so the view has a size before the reveal starts. The listener
        // removes itself, so the animation runs once.
        v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);

                if (getArguments() != null) {
                    int cx = getArguments().getInt("cx");
                    int cy = getArguments().getInt("cy");

                    // End radius taken as the distance from the parent origin to the view's
                    // bottom-right edge; for example, right 1080 and bottom 1920 give about 2202.
                    int finalRadius = (int) Math.hypot(right, bottom);

                    // The circular reveal API exists only from Lollipop, so older devices show the
                    // view without animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Animator anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, finalRadius);
                        anim.setInterpolator(new DecelerateInterpolator(2f));
                        anim.setDuration(500);
                        anim.start();
                    }
                }
            }
        });

        return v;
    }

    /**
     * Builds the closing animation but does not start it, so the caller can start it and react
     * when it ends. cx and cy are in this view's own coordinates.
     */
    public Animator prepareUnrevealAnimator(float cx, float cy) {

        final View myView = getView();

        int finalRadius = getEnclosingCircleRadius(myView, (int) cx, (int) cy);

        // shrink the view from the enclosing radius down to zero
        Animator anim = ViewAnimationUtils.createCircularReveal(getView(), (int) cx, (int) cy, finalRadius, 0);
        anim.setInterpolator(new AccelerateInterpolator(2f));
        anim.setDuration(300);
        return anim;
    }

    /**
     * Returns the largest distance from the point to any of the view's four corners, which is the
     * smallest radius whose circle covers the whole view. For example, a view spanning 0 to 1000
     * wide and 0 to 2000 high, with point 100,100, gives corners 141, 905, 1902 and 2102, so 2102.
     */
    private int getEnclosingCircleRadius(View view, int x, int y) {
        // Shifts the local point into parent coordinates to match getLeft, getRight, getTop and
        // getBottom.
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

        if (getActivity() != null) {
            // The month title format and the weekday names both use the app's date language.
            mSimpleDateFormat = new SimpleDateFormat("MMMM yyyy", new Locale(Parameters.getLanguageCodeForDate(getActivity())));

            // getShortWeekdays is indexed by the Calendar constants, SUNDAY 1 through SATURDAY 7,
            // with index 0 empty. So each header is looked up by its constant rather than by its
            // position.
            String[] weekdays = new DateFormatSymbols(new Locale(Parameters.getLanguageCodeForDate(getActivity()))).getShortWeekdays();
            mMondayTV.setText(weekdays[Calendar.MONDAY]);
            mTuesdayTV.setText(weekdays[Calendar.TUESDAY]);
            mWednesdayTV.setText(weekdays[Calendar.WEDNESDAY]);
            mThursdayTV.setText(weekdays[Calendar.THURSDAY]);
            mFridayTV.setText(weekdays[Calendar.FRIDAY]);
            mSaturdayTV.setText(weekdays[Calendar.SATURDAY]);
            mSundayTV.setText(weekdays[Calendar.SUNDAY]);
        }

        // Runs before the adapter exists, so setMonth only updates the title and arrows here; the
        // adapter is given the month directly below.
        setMonth(mSelectedDate);

        mCalendarAdapter = new CalendarAdapter();
        mCalendarAdapter.setMonth(mMonth);
        mCalendarAdapter.setSelectedDate(mSelectedDate);
        mCalendarAdapter.setInfo(mInfo);
        mCalendarGV.setAdapter(mCalendarAdapter);

        // Only days CalReferenceResult accepts are tracked and passed to it. The grid highlight
        // here changes only when setSelectedDate is called.
        mCalendarGV.setOnItemClickListener((parent, v, position, id) -> {
            LocalDate localDate = (((CalendarCell) v).getDate());
            if (CalReferenceResult.getInstance().isDateValid(localDate)) {
                TrackerManager.track(getContext(), "results-others-day");
                CalReferenceResult.getInstance().setSelectedDate(localDate);
            }
        });

        // The navigation type is recorded before the check, so it is set even when the move is
        // refused. Moving back is allowed only when the last day of the previous month is valid.
        mPreviousMonthContainerV.setOnClickListener(v -> {
            CalReferenceResult.getInstance().setCalendarNavType(10);
            if (CalReferenceResult.getInstance().isDateValid(mMonth.minusMonths(1).dayOfMonth().withMaximumValue())) {
                setMonth(mMonth.minusMonths(1));
            }
        });

        mNextMonthContainerV.setOnClickListener(v -> {
            CalReferenceResult.getInstance().setCalendarNavType(11);
            // Moving forward requires the first day of the next month to be valid.
            if (CalReferenceResult.getInstance().isDateValid(mMonth.plusMonths(1).dayOfMonth().withMinimumValue())) {
                setMonth(mMonth.plusMonths(1));
            }
        });

        Country country = null;
        if (CalReferenceResult.getInstance().getCountry() != null) {
            country = CalReferenceResult.getInstance().getCountry();
        }
        mCountryTV.setVisibility(View.VISIBLE);
        // A value of exactly 2 (favourites only) shows the all-favourites label, with the country
        // in brackets when one is set. Any other value shows the country name or the all-matches
        // label.
        if (mInfo == 2) {
            if (country != null) {
                String filter = getString(R.string.CALENDAR_ALL_FAV) + " (" + country.getName() + ")";
                mCountryTV.setText(filter);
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

        // The legend rows follow the mInfo bits, so the default 3 shows both.
        mLegendEvent.setVisibility((mInfo & 1) != 0 ? View.VISIBLE : View.GONE);
        mLegendFav.setVisibility((mInfo & 2) != 0 ? View.VISIBLE : View.GONE);

        mContainerV.setOnClickListener(v -> CalReferenceResult.getInstance().setOnCloseClickOutside());
        // Making the inner panel clickable stops taps inside it from reaching the outer container,
        // whose click reports an outside tap.
        mInnerContainerV.setClickable(true);

    }

    /**
     * Updates the title and arrow icons for the given month, and also the grid once the adapter
     * exists.
     */
    private void setMonth(LocalDate month) {
        mMonth = month;
        // capitalize upper-cases the first letter of each word, so a lower-case month name such as
        // janvier becomes Janvier.
        mMonthTV.setText(WordUtils.capitalize(mSimpleDateFormat.format(month.toDate())));

        // When getNightMode returns 2, both arrows are white regardless of validity. Otherwise
        // each arrow is black if the nearest day of the neighbouring month is valid, and grey if
        // not.
        if (getContext() != null && Parameters.getNightMode(getContext()) == 2) {
            mPreviousMonthIV.setImageResource(R.drawable.arrow_left_white);
            mNextMonthIV.setImageResource(R.drawable.arrow_right_white);
        } else {
            if (CalReferenceResult.getInstance().isDateValid(month.minusMonths(1).dayOfMonth().withMaximumValue())) {
                mPreviousMonthIV.setImageResource(R.drawable.arrow_left_black);
            } else {
                mPreviousMonthIV.setImageResource(R.drawable.arrow_left_grey);
            }

            if (CalReferenceResult.getInstance().isDateValid(month.plusMonths(1).dayOfMonth().withMinimumValue())) {
                mNextMonthIV.setImageResource(R.drawable.arrow_right_black);
            } else {
                mNextMonthIV.setImageResource(R.drawable.arrow_right_grey);
            }
        }
        if (mCalendarAdapter != null) {
            mCalendarAdapter.setMonth(month);
        }
    }

    /**
     * May be called before the view exists; the stored date is then given to the adapter in
     * onViewCreated.
     */
    public void setSelectedDate(LocalDate date) {
        mSelectedDate = date;
        if (mCalendarAdapter != null) {
            mCalendarAdapter.setSelectedDate(date);
        }
    }

    /**
     * Read only by the request in onCreate.
     */
    public void setFilterType(int filterType) {
        mFilterType = filterType;
    }

    /**
     * Uses the same bit flags as mInfo. It is read in onViewCreated for the label, the legends and
     * the adapter, so later calls change nothing already shown.
     */
    public void setInfo(int info) {
        mInfo = info;
    }

    @Override
    public void onSuccess(int id, Map<LocalDate, EventDateListLoader.Container> map) {
        // With no selected country and a non-empty list of the user's countries, the map is first
        // passed through MyCountryManager to add favourites. Otherwise the loaded map is shown as
        // it is.
        if (getContext() != null && CalReferenceResult.getInstance().getCountry() == null && !Parameters.getMyCountryList(getContext()).isEmpty()) {
            // get map with fav
            Map<LocalDate, EventDateListLoader.Container> mapWithFav = MyCountryManager.getCountryListWithFavorite(getContext(), map);
            mCalendarAdapter.setDateMap(mapWithFav);
        } else {
            // set map without fav
            mCalendarAdapter.setDateMap(map);
        }
    }

    /**
     * Callback contract that passes a grid and the date map behind it to a listener.
     */
    public interface OnDataChangedListener {
        void onDataChanged(GridView gridView, Map<LocalDate, EventDateListLoader.Container> map);
    }

}
