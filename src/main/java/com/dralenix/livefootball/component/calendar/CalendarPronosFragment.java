/*
 * Shows a month-grid calendar of tip dates inside a panel that opens with a circular reveal from a
 * point given to newInstance, and can be closed by an unreveal animation built by
 * prepareUnrevealAnimator. Its loader fetches a date-to-container map for the country id held in
 * the CallReferenceTips singleton, merges in favorites, and hands the map to the grid adapter.
 * Taps on a day, month arrows and taps outside the panel all go through CallReferenceTips, which
 * both checks the allowed date window and tells its registered listener. The month shown (mMonth)
 * and the selected date are kept here and pushed into the adapter whenever it exists.
 */
package com.dralenix.livefootball.component.calendar;

import android.animation.Animator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.loaders.EventDateListLoader;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.utils.MyCountryManager;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.TrackerManager;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;
import org.joda.time.LocalDate;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class CalendarPronosFragment extends RoboFragment implements LoaderManager.LoaderCallbacks<Map<LocalDate, EventDateListLoader.Container>> {

    /**
     * Single loader id; the loader is started once in onCreate and is not restarted anywhere here.
     */
    private static final int LOADER_ID = 1;
    private LocalDate mSelectedDate = LocalDate.now();
    @InjectView(R.id.component_calendar_grid_view)
    private GridView mCalendarGV;
    private CalendarPronosAdapter mCalendarAdapter;
    @InjectView(R.id.component_calendar_month)
    private TextView mMonthTV;
    @InjectView(R.id.component_calendar_previous_month)
    private ImageView mPreviousMonthIV;
    @InjectView(R.id.component_calendar_next_month)
    private ImageView mNextMonthIV;
    private LocalDate mMonth = LocalDate.now();
    private SimpleDateFormat mSimpleDateFormat;
    @InjectView(R.id.component_calendar_previous_month_container)
    private View mPreviousMonthContainerV;
    @InjectView(R.id.component_calendar_next_month_container)
    private View mNextMonthContainerV;
    @InjectView(R.id.component_calendar_country)
    private TextView mCountryTV;
    @Inject
    private ICountryManager mCountryManager;
    @InjectView(R.id.component_calendar_monday)
    private TextView mMondayTV;
    @InjectView(R.id.component_calendar_tuesday)
    private TextView mTuesdayTV;
    @InjectView(R.id.component_calendar_wednesday)
    private TextView mWednesdayTV;
    @InjectView(R.id.component_calendar_thursday)
    private TextView mThursdayTV;
    @InjectView(R.id.component_calendar_friday)
    private TextView mFridayTV;
    @InjectView(R.id.component_calendar_saturday)
    private TextView mSaturdayTV;
    @InjectView(R.id.component_calendar_sunday)
    private TextView mSundayTV;
    @InjectView(R.id.component_calendar_fragment_container)
    private View mContainerV;
    @InjectView(R.id.component_calendar_legend_event)
    private View mLegendEvent;
    @InjectView(R.id.component_calendar_legend_fav)
    private View mLegendFav;
    /**
     * Stored by setFilterType; nothing else in this class reads it.
     */
    private int mFilterType = 1;
    /**
     * Bit flags read in onViewCreated: bit 1 shows the event legend and bit 2 the favorite legend,
     * so the default 3 shows both; exactly 2 also switches the header to the "all favorites" text.
     */
    private int mInfo = 3;
    private CalendarPronos mCalendar;
    private OnDataChangedListener mOnDataChangedListener;
    @InjectView(R.id.component_calendar_fragment_inner_container)
    private View mInnerContainerV;

    /**
     * x and y become the reveal origin, in pixels relative to the fragment's root view; they must
     * be set here because onCreateView reads them back from the arguments.
     */
    public static CalendarPronosFragment newInstance(int x, int y) {
        Bundle bundle = new Bundle();
        bundle.putInt("cx", x);
        bundle.putInt("cy", y);
        CalendarPronosFragment calendarFragment = new CalendarPronosFragment();
        calendarFragment.setArguments(bundle);
        return calendarFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The country id is read when the loader is created in onCreateLoader, so a later change
        // in CallReferenceTips does not refetch through this loader.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.component_calendar_fragment, container, false);
        // The reveal needs the view's final size, so it waits for the first layout pass and then
        // removes itself so later layouts do not replay the animation.
        v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                int cx = getArguments().getInt("cx");
                int cy = getArguments().getInt("cy");
                // Radius is the distance from the parent's origin to the view's bottom-right
                // corner, e.g. right 300 and bottom 400 give 500, enough to cover the view from
                // the origin point.
                int radius = (int) Math.hypot(right, bottom);
                // Circular reveal exists only from Lollipop; on older versions the panel simply
                // appears.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Animator animator = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, radius);
                    animator.setInterpolator(new DecelerateInterpolator(2f));
                    animator.setDuration(500);
                    animator.start();
                }

            }
        });
        return v;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Animator prepareUnrevealAnimator(float x, float y) {
        final View centerView = getView();
        int cx = (int) x;
        int cy = (int) y;

        int finalRadius = getEnclosingCircleRadius(centerView, cx, cy);

        // create the animation (the final radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(getView(), cx, cy, finalRadius, 0);
        anim.setInterpolator(new AccelerateInterpolator(2f));
        anim.setDuration(300);
        return anim;
    }

    /**
     * cx and cy are relative to the view; adding left and top moves them into the parent's
     * coordinates so they can be compared with the view's edges. The radius is the distance to the
     * farthest corner, so the circle covers the whole view. Example: a 100x200 view at (0,0) with
     * centre (10,20) gives corners 22, 92, 180 and 201, so 201 is returned.
     */
    private int getEnclosingCircleRadius(View v, int cx, int cy) {
        int realCenterX = cx + v.getLeft();
        int realCenterY = cy + v.getTop();

        int distanceTopLeft = (int) Math.hypot(realCenterX - v.getLeft(), realCenterY - v.getTop());
        int distanceTopRight = (int) Math.hypot(v.getRight() - realCenterX, realCenterY - v.getTop());
        int distanceBottomLeft = (int) Math.hypot(realCenterX - v.getLeft(), v.getBottom() - realCenterY);
        int distanceBottomRight = (int) Math.hypot(v.getRight() - realCenterX, v.getBottom() - realCenterY);

        return Collections.max(Arrays.asList(
                distanceTopLeft, distanceTopRight,
                distanceBottomLeft, distanceBottomRight));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Month titles use the app's language setting rather than the device locale.
        mSimpleDateFormat = new SimpleDateFormat("MMMM yyyy", new Locale(Parameter.getLanguageCode(getActivity())));

        // getShortWeekdays is indexed by the Calendar day constants (1 to 7), so each header cell
        // takes its own day regardless of how the columns are ordered in the layout.
        final String[] daysOfWeek = new DateFormatSymbols(new Locale(Parameter.getLanguageCode(getActivity()))).getShortWeekdays();
        mMondayTV.setText(daysOfWeek[Calendar.MONDAY]);
        mTuesdayTV.setText(daysOfWeek[Calendar.TUESDAY]);
        mWednesdayTV.setText(daysOfWeek[Calendar.WEDNESDAY]);
        mThursdayTV.setText(daysOfWeek[Calendar.THURSDAY]);
        mFridayTV.setText(daysOfWeek[Calendar.FRIDAY]);
        mSaturdayTV.setText(daysOfWeek[Calendar.SATURDAY]);
        mSundayTV.setText(daysOfWeek[Calendar.SUNDAY]);

        if (mMonth != null) {
            // Called before the adapter exists, so setMonth only updates the title and arrows
            // here; the adapter gets the month just below.
            setMonth(mMonth);
        }

        mCalendarAdapter = new CalendarPronosAdapter();
        mCalendarAdapter.setMonth(mMonth);
        mCalendarAdapter.setSelectedDate(mSelectedDate);
        mCalendarAdapter.setInfo(mInfo);
        mCalendarGV.setAdapter(mCalendarAdapter);
        mCalendarGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Assumes every cell the adapter supplies is a CalendarPronosCell; days outside
                // the window from CallReferenceTips.isDateValid are ignored.
                LocalDate selectedDate = ((CalendarPronosCell) view).getDate();

                if (CallReferenceTips.getInstance().isDateValid(selectedDate)) {
                    TrackerManager.track("tips-others-day");
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).setVisibilityToolbarNavigation(View.VISIBLE);
                    }
                    // Stores the date in the singleton and notifies its listener; this fragment's
                    // own mSelectedDate is not changed here.
                    CallReferenceTips.getInstance().setSelectedDate(selectedDate);
                }
            }


        });


        mPreviousMonthContainerV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallReferenceTips.getInstance().setCalendarNavType(10);
                // Going back is allowed only if the previous month's last day is still valid, i.e.
                // not before today, so fully past months cannot be shown.
                if (CallReferenceTips.getInstance().isDateValid(mMonth.minusMonths(1).dayOfMonth().withMaximumValue())) {
                    setMonth(mMonth.minusMonths(1));
                }
            }
        });

        mNextMonthContainerV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallReferenceTips.getInstance().setCalendarNavType(11);
                // Going forward is allowed only if the next month's first day falls within the
                // valid window.
                if (CallReferenceTips.getInstance().isDateValid(mMonth.plusMonths(1).dayOfMonth().withMinimumValue())) {
                    setMonth(mMonth.plusMonths(1));
                }
            }
        });

        Country country = null;
        // A country id of 0 or less means no country filter.
        if (CallReferenceTips.getInstance().getCountryId()>0) {
            country = mCountryManager.getById(CallReferenceTips.getInstance().getCountryId(), null);
        }

        mCountryTV.setVisibility(View.VISIBLE);
        if (mInfo == 2) {
            if (country != null) {
                String str = getString(R.string.CALENDAR_ALL_FAV) + " (" + country.getName() + ")";
                mCountryTV.setText(str);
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

        // Legends follow the bits of mInfo described at its field.
        mLegendEvent.setVisibility((mInfo & 1) != 0 ? View.VISIBLE : View.GONE);
        mLegendFav.setVisibility((mInfo & 2) != 0 ? View.VISIBLE : View.GONE);

        // Taps on the outer container ask the singleton's listener to close the panel.
        mContainerV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallReferenceTips.getInstance().setOnCloseClickOutside();
            }
        });

        // Being clickable, the inner container consumes taps on itself, so if it sits inside the
        // outer container those taps do not trigger the close listener.
        mInnerContainerV.setClickable(true);


    }

    /**
     * Updates the title and greys out each arrow whose target month would be refused by the same
     * validity checks the arrow click handlers use, keeping icon and behavior consistent.
     */
    private void setMonth(LocalDate month) {
        mMonth = month;
        // Month names can be lowercase in some locales, so each word is capitalized.
        mMonthTV.setText(WordUtils.capitalize(mSimpleDateFormat.format(month.toDate())));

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

        // Null before onViewCreated builds the adapter.
        if (mCalendarAdapter != null) {
            mCalendarAdapter.setMonth(month);
        }
    }

    // Action

    public void setSelectedDate(LocalDate selectedDate) {
        mSelectedDate = selectedDate;
        if (mCalendarAdapter != null) {
            mCalendarAdapter.setSelectedDate(selectedDate);
        }
    }

    public void setFilterType(int filterType) {
        mFilterType = filterType;
    }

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
    public Loader<Map<LocalDate, EventDateListLoader.Container>> onCreateLoader(int id, Bundle args) {
        // TYPE_PRONO selects the tips data set from the loader.
        return new EventDateListLoader(getActivity(), CallReferenceTips.getInstance().getCountryId(), EventDateListLoader.TYPE_PRONO);
    }

    @Override
    public void onLoadFinished(Loader<Map<LocalDate, EventDateListLoader.Container>> loader, final Map<LocalDate, EventDateListLoader.Container> data) {

        // The merged map, not the raw loader data, feeds both the adapter and the listener.
        final Map<LocalDate, EventDateListLoader.Container> dateMap  = MyCountryManager.getCountryListWithFavorite(getContext(),data);

         mCalendarAdapter.setDateMap(dateMap);

        if (mOnDataChangedListener != null) {
            // The listener is posted to the main looper so it runs after this callback returns
            // rather than inside it.
            Handler mainHandler = new Handler(getContext().getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    mOnDataChangedListener.onDataChanged(mCalendarGV, dateMap);
                }
            };
            mainHandler.post(myRunnable);
        }
    }

    @Override
    public void onLoaderReset(Loader<Map<LocalDate, EventDateListLoader.Container>> loader) {

    }

    public OnDataChangedListener getOnDataChangedListener() {
        return mOnDataChangedListener;
    }

    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        mOnDataChangedListener = onDataChangedListener;
    }

    public interface OnDataChangedListener {
        public void onDataChanged(GridView view, Map<LocalDate, EventDateListLoader.Container> data);
    }

}
