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
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;
import org.joda.time.LocalDate;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Fragment permettant d'afficher un calendrier avec des dates.
 */
public class CalendarFragment extends RoboFragment implements LoaderManager.LoaderCallbacks<Map<LocalDate, EventDateListLoader.Container>> {

    /**
     * Container.
     */
    @InjectView(R.id.component_calendar_fragment_container)
    private View mContainerV;

    /**
     * Container.
     */
    @InjectView(R.id.component_calendar_fragment_inner_container)
    private View mInnerContainerV;

    /**
     * Titre du mois en cours.
     */
    @InjectView(R.id.component_calendar_month)
    private TextView mMonthTV;

    /**
     * Titre du pays du tournoi.
     */
    @InjectView(R.id.component_calendar_country)
    private TextView mCountryTV;

    /**
     * Image du mois precedent.
     */
    @InjectView(R.id.component_calendar_previous_month)
    private ImageView mPreviousMonthIV;

    /**
     * Image du mois suivant.
     */
    @InjectView(R.id.component_calendar_next_month)
    private ImageView mNextMonthIV;

    /**
     * container du mois precedent.
     */
    @InjectView(R.id.component_calendar_previous_month_container)
    private View mPreviousMonthContainerV;

    /**
     * container du mois suivant.
     */
    @InjectView(R.id.component_calendar_next_month_container)
    private View mNextMonthContainerV;

    /**
     * Grille du calendrier.
     */
    @InjectView(R.id.component_calendar_grid_view)
    private GridView mCalendarGV;

    /**
     * Bloc pour decrire la legende des evenement dans le calendrier.
     */
    @InjectView(R.id.component_calendar_legend_event)
    private View mLegendEvent;

    /**
     * Bloc pour decrire la legende des favoris dans le calendrier.
     */
    @InjectView(R.id.component_calendar_legend_fav)
    private View mLegendFav;

    /**
     * Text de la ligne des jours de la semaine.
     */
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

    /**
     * Adapter pour lier les donnees.
     */
    private CalendarAdapter mCalendarAdapter;

    /**
     * Format de la date (mois et annee).
     */
    private SimpleDateFormat mSimpleDateFormat;

    /**
     * Jour selectionne.
     */
    private LocalDate mSelectedDate;

    /**
     * Date du mois de debut d affichage.
     */
    private LocalDate mMonth = LocalDate.now();

    private int mFilterType;

    private int mInfo;

    private OnDataChangedListener mOnDataChangedListener;

    /**
     * Constructeur de la classe.
     */
    public CalendarFragment() {
        mSelectedDate = LocalDate.now();
        // mFilterType is read only when the loader is created in onCreate. Call setFilterType
        // before then or it has no effect.
        mFilterType = 1;
        // Evenements et favoris.
        mInfo = 3;
    }

    /**
     * Retourne une nouvelle instance du fragment.
     * @param cx x where circular reveal starts
     * @param cy y where circular reveal starts
     * @return le fragment.
     */
    public static CalendarFragment newInstance(final int cx, final int cy) {

        Bundle bundle = new Bundle();
        bundle.putInt("cx", cx);
        bundle.putInt("cy", cy);

        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(bundle);
        CalReferenceResult.getInstance();

        return fragment;
    }

    /**
     * Loader id.
     */
    private static final int LOADER_ID = 1;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.component_calendar_fragment, container, false);
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v,
                                       final int left, final int top, final int right, final int bottom,
                                       final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                // The listener removes itself so the reveal runs only on the first layout.
                v.removeOnLayoutChangeListener(this);
                // These values come from newInstance. If they are missing, getInt returns 0 and
                // the reveal starts at the top-left corner.
                int cx = CalendarFragment.this.getArguments().getInt("cx");
                int cy = CalendarFragment.this.getArguments().getInt("cy");

                // get the hypothenuse so the radius is from one corner to the other
                int radius = (int) Math.hypot(right, bottom);

                // Circular reveal exists only from Lollipop. Older versions show the view without
                // animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Animator reveal = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, radius);
                    reveal.setInterpolator(new DecelerateInterpolator(2f));
                    reveal.setDuration(500);
                    reveal.start();
                }
            }
        });

        return view;
    }

    /**
     * Prepare the circular exit animation of the fragment's view,
     * shrinking from the enclosing circle down to the given point.
     *
     * @param startX               The x location of the circle's center
     * @param startY               The y location of the circle's center
     * @return The Animator of the exit animation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Animator prepareUnrevealAnimator(final float startX, final float startY) {

        final View allContainer = getView();

        int x = (int) startX;
        int y = (int) startY;

        int initialRadius = getEnclosingCircleRadius(allContainer, x, y);

        // The animator shrinks from the enclosing radius to 0. The caller must start it.
        Animator anim = ViewAnimationUtils.createCircularReveal(getView(), x, y, initialRadius, 0);
        anim.setInterpolator(new AccelerateInterpolator(2f));
        anim.setDuration(300);

        return anim;

    }
    /**
     * Calculate the largest Radius of a
     * circle to be formed from a touch Point inside
     * the Bounds of a View, i.e. the distance from
     * the touch Point to the farthest corner.
     * @param view The View
     * @param x    The Touch Point's x-position
     * @param y    The Touch Point's y-position
     * @return biggest possible circular radius
     */
    private int getEnclosingCircleRadius(final View view, final int x, final int y) {
        // Left and top are added here and subtracted again below, so x and y act as view-local
        // coordinates.
        int currentX = x + view.getLeft();
        int currentY = y + view.getTop();


        int topLeftRadius = (int) Math.hypot(currentX - view.getLeft(), currentY - view.getTop());
        int topRightRadius = (int) Math.hypot(view.getRight() - currentX, currentY - view.getTop());
        int bottomLeftRadius = (int) Math.hypot(currentX - view.getLeft(), view.getBottom() - currentY);
        int bottomRightRadius = (int) Math.hypot(view.getRight() - currentX, view.getBottom() - currentY);

        // The farthest corner gives a radius that covers the whole view. For example, with a width
        // of 1080 and a height of 0, x = 100 gives 100 to the left corners and 980 to the right,
        // so the result is 980.
        return Collections.max(Arrays.asList(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius));

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Creation des textview lie au format de la date.
        mSimpleDateFormat = new SimpleDateFormat("MMMM yyyy", new Locale(Parameter.getLanguageCode(getActivity())));
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(new Locale(Parameter.getLanguageCode(getActivity())));

        // Initialisation des labels des jours de la semaine.
        String[] shortWeekDays = dateFormatSymbols.getShortWeekdays();
        // getShortWeekdays is indexed by Calendar day constants (1 is Sunday, 7 is Saturday, and 0
        // is empty). The grid starts on Monday, so index 1 goes last.
        mMondayTV.setText(shortWeekDays[2]);
        mTuesdayTV.setText(shortWeekDays[3]);
        mWednesdayTV.setText(shortWeekDays[4]);
        mThursdayTV.setText(shortWeekDays[5]);
        mFridayTV.setText(shortWeekDays[6]);
        mSaturdayTV.setText(shortWeekDays[7]);
        mSundayTV.setText(shortWeekDays[1]);

        // Mise a jour du mois.
        setMonth(mSelectedDate);

        // Creation de l'adapter d'affichage des cellules du calendrier.
        mCalendarAdapter = new CalendarAdapter();
        mCalendarAdapter.setMonth(mMonth);
        mCalendarAdapter.setSelectedDate(mSelectedDate);
        mCalendarAdapter.setInfo(mInfo);
        mCalendarGV.setAdapter(mCalendarAdapter);

        // Only valid dates reach setSelectedDate. Padding cells carry a null date.
        mCalendarGV.setOnItemClickListener((parent, view1, position, id) -> {
            LocalDate date = ((CalendarCell) view1).getDate();
            if (CalReferenceResult.getInstance().isDateValid(date)) {
                TrackerManager.track("results-others-day");
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).setVisibilityToolbarNavigation(View.VISIBLE);
                }
                CalReferenceResult.getInstance().setSelectedDate(date);
            }
        });

        // Listener sur le bouton du mois precedent.
        mPreviousMonthContainerV.setOnClickListener(v -> {
            // The nav type is recorded before the check, so even a refused click sets it.
            CalReferenceResult.getInstance().setCalendarNavType(10);
            // Going back is allowed only if the previous month's last day is valid, and going
            // forward only if the next month's first day is valid. For example, from March 31
            // going back checks Feb 28 or 29, and Joda clamps the new mMonth to that day. Keep
            // these checks in step with the arrow colors in setMonth.
            if (CalReferenceResult.getInstance().isDateValid(mMonth.minusMonths(1).dayOfMonth().withMaximumValue())) {
                setMonth(mMonth.minusMonths(1));
            }
        });

        // Listener sur le bouton du mois suivant.
        mNextMonthContainerV.setOnClickListener(v -> {
            CalReferenceResult.getInstance().setCalendarNavType(11);
            if (CalReferenceResult.getInstance().isDateValid(mMonth.plusMonths(1).dayOfMonth().withMinimumValue())) {
                setMonth(mMonth.plusMonths(1));
            }
        });

        // Si un pays est specifie, on affiche son nom.
        Country country = null;
        if (CalReferenceResult.getInstance().getCountryId() > 0) {
            country = mCountryManager.getById(CalReferenceResult.getInstance().getCountryId(), null);
        }
        mCountryTV.setVisibility(View.VISIBLE);
        // This tests for exactly 2 (favorites only). The value 3 takes the other branch.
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

        // Si ce fragment contient des evenements ou des favoris, on affiche leur legende.
        mLegendEvent.setVisibility((mInfo & 1) != 0 ? View.VISIBLE : View.GONE);
        mLegendFav.setVisibility((mInfo & 2) != 0 ? View.VISIBLE : View.GONE);

        // Listener sur le fond de la vue qui permet de clore le calendrier.
        mContainerV.setOnClickListener(v -> CalReferenceResult.getInstance().setOnCloseClickOutside());
        // Making the inner container clickable stops taps inside the calendar from reaching
        // mContainerV, whose click closes the calendar.
        mInnerContainerV.setClickable(true);
    }

    /**
     * Met a jour le titre du mois en cours.
     *
     * @param month : nouveau mois en cours.
     */
    private void setMonth(final LocalDate month) {
        mMonth = month;
        mMonthTV.setText(WordUtils.capitalize(mSimpleDateFormat.format(month.toDate())));

        // The arrow colors mirror the checks in the click listeners. A grey arrow means the click
        // will do nothing.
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
        if (mCalendarAdapter != null) {
            mCalendarAdapter.setMonth(month);
        }
    }

    /**
     * Specifie un jour a mettre en surbrillance.
     *
     * @param selectedDate : jour a mettre en surbrillance.
     */
    public void setSelectedDate(final LocalDate selectedDate) {
        // This can be called before the view exists. The value is kept and passed to the adapter
        // in onViewCreated.
        mSelectedDate = selectedDate;
        if (mCalendarAdapter != null) {
            mCalendarAdapter.setSelectedDate(selectedDate);
        }
    }

    /**
     * Specifie le type de filtrage a appliquer sur les evenements a lier au calendrier.
     *
     * @param filterType : type du filtrage.
     */
    public void setFilterType(final int filterType) {
        mFilterType = filterType;
    }

    /**
     * Specifie l'information a afficher sur le calendrier.
     *
     * @param info : type d'information a afficher.
     */
    public void setInfo(final int info) {
        // mInfo is read only in onViewCreated, so it must be set before the view is created.
        mInfo = info;
    }

    @Inject
    private ICountryManager mCountryManager;

    @Override
    public Loader<Map<LocalDate, EventDateListLoader.Container>> onCreateLoader(final int id, final Bundle args) {
        return new EventDateListLoader(getActivity(), CalReferenceResult.getInstance().getCountryId(), mFilterType);
    }

    @Override
    public void onLoadFinished(final Loader<Map<LocalDate, EventDateListLoader.Container>> loader, final Map<LocalDate, EventDateListLoader.Container> data) {
        // A country id of 0 means no country filter. With a non-empty personal country list, the
        // data is first reduced through MyCountryManager, and the adapter and listener get the
        // same map.
        if (CalReferenceResult.getInstance().getCountryId() == 0 && !Parameter.getMyCountryList(getActivity()).isEmpty()) {
            Map<LocalDate, EventDateListLoader.Container> map = MyCountryManager.getCountryListWithFavorite(getContext(), data);
            mCalendarAdapter.setDateMap(map);

            if (mOnDataChangedListener != null) {
                // Posting defers the listener until this callback has returned and the adapter
                // already holds the new map.
                Handler mainHandler = new Handler(getContext().getMainLooper());
                mainHandler.post(() -> mOnDataChangedListener.onDataChanged(mCalendarGV, map));
            }
        } else {
            mCalendarAdapter.setDateMap(data);

            if (mOnDataChangedListener != null) {
                Handler mainHandler = new Handler(getContext().getMainLooper());
                mainHandler.post(() -> mOnDataChangedListener.onDataChanged(mCalendarGV, data));
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<Map<LocalDate, EventDateListLoader.Container>> loader) {
        // Ignore.
    }

    public OnDataChangedListener getOnDataChangedListener() {
        return mOnDataChangedListener;
    }

    public void setOnDataChangedListener(final OnDataChangedListener onDataChangedListener) {
        this.mOnDataChangedListener = onDataChangedListener;
    }

    public interface OnDataChangedListener {

        void onDataChanged(GridView gridView, Map<LocalDate, EventDateListLoader.Container> data);
    }
}
