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

/**
 * {@link CalendarCell} est la cellule du calendrier.
 */
public class CalendarCell extends LinearLayout {

    /**
     * Le format de la date.
     */
    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd", Locale.getDefault());

    /**
     * Conteneur de la vue.
     */
    @InjectView(R.id.component_calendar_cell_container)
    private View mContainerV;

    /**
     * Numero dans la case.
     */
    @InjectView(R.id.component_calendar_cell_number)
    private TextView mNumberTV;

    /**
     * Point dans la case pour
     * dire qu il y a des matchs
     * ce jour.
     */
    @InjectView(R.id.component_calendar_cell_point)
    private View mPointV;

    /**
     * Etoile dans la case pour
     * dire qu il y a des favoris
     * ce jour.
     */
    @InjectView(R.id.component_calendar_cell_star)
    private View mStarV;

    /**
     * Date de la cellule.
     */
    private LocalDate mDate;

    /**
     * Est-ce que cette date contient un match ?
     */
    private boolean mHasMatch = false;

    /**
     * Constructeur de la classe.
     * @param context : context.
     */
    public CalendarCell(final Context context) {
        super(context);
        inflate(context, R.layout.component_calendar_cell, this);
        // Views must be inflated before injection so that the @InjectView ids can be found among
        // the children. The same order is kept in every constructor.
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);
    }

    /**
     * Constructeur de la classe.
     * @param context : context.
     * @param attrs : attributs.
     */
    public CalendarCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.component_calendar_cell, this);
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);
    }

    /**
     * Constructeur de la classe.
     * @param context : context.
     * @param attrs : attributs.
     * @param defStyleAttr : style attribut.
     */
    public CalendarCell(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.component_calendar_cell, this);
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);
    }

    /**
     * Constructeur de la classe.
     * @param context : context.
     * @param attrs : attributs.
     * @param defStyleAttr : style attribut.
     * @param defStyleRes : style ressource.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CalendarCell(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.component_calendar_cell, this);
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);
    }

    /**
     * Date d'aujourd'hui.
     */
    private LocalDate mToday = LocalDate.now();

    /**
     * Initialise la cellule.
     * @param data : date.
     * @param hasEvent : est-ce qu'il y a des matchs ce jour ?
     * @param hasSlc : est-ce que la case est selectionnee ?
     * @param hasFav : est-ce qu'il y a des favoris ce jour ?
     */
    public void bind(final LocalDate data, final boolean hasEvent, final boolean hasSlc, final boolean hasFav) {
        mDate = data;
        mHasMatch = hasEvent;
        // A null date is a padding cell. Everything is hidden and the background cleared, and
        // getDate() then returns null.
        if (data == null) {
            mNumberTV.setVisibility(View.INVISIBLE);
            mPointV.setVisibility(View.INVISIBLE);
            mStarV.setVisibility(View.INVISIBLE);
            Compat.setBackgroundDrawable(mContainerV, null);
        } else {
            mNumberTV.setVisibility(View.VISIBLE);
            // The "dd" pattern pads to two digits, so the 5th shows "05".
            mNumberTV.setText(mSimpleDateFormat.format(data.toDate()));
            if (CalReferenceResult.getInstance().isDateValid(data)) {
                mNumberTV.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_valid));
                // The star takes priority over the point. A day with both favorites and matches
                // shows only the star. Markers appear only on valid dates.
                if (hasFav) {
                    mStarV.setVisibility(View.VISIBLE);
                    mPointV.setVisibility(View.INVISIBLE);
                } else {
                    mStarV.setVisibility(View.INVISIBLE);
                    mPointV.setVisibility(hasEvent ? View.VISIBLE : View.INVISIBLE);
                }
            } else {
                mNumberTV.setTextColor(ContextCompat.getColor(getContext(), R.color.component_calendar_day_invalid));
                mStarV.setVisibility(View.INVISIBLE);
                mPointV.setVisibility(View.INVISIBLE);
            }

            // This block must stay after the color choice above, because the white text of the
            // selected cell overrides it. The selected background also wins over the today
            // background.
            if (hasSlc) {
                Compat.setBackgroundDrawable(mContainerV, R.drawable.component_calendar_cell_background_selected);
                mNumberTV.setTextColor(Color.WHITE);
            } else {
                // mToday is captured when the cell is built. A cell that is kept past midnight
                // still highlights the previous day.
                if (mToday.equals(data)) {
                    Compat.setBackgroundDrawable(mContainerV, R.drawable.component_calendar_bg_today);
                } else {
                    Compat.setBackgroundDrawable(mContainerV, null);
                }
            }
        }
    }

    /**
     * Get la date de la cellule.
     * @return : la date de la cellule.
     */
    public LocalDate getDate() {
        return mDate;
    }

    /**
     * Est-ce que cette date contient des matchs ?
     * @return : indique s'il y a des matchs ou non.
     */
    public boolean isHasMatch() {
        // This is the raw hasEvent flag. It can be true while no point is shown, for example on an
        // invalid date or when a star takes its place.
        return mHasMatch;
    }
}
