/*
 * Shows the country picker for one day's results as a dialog. It asks ResultCountryListLoader for
 * that day's countries, builds a list with a top section followed by every country, and hands the
 * list to ResultCountryListAdapter. The loader answers through onSuccess, and the adapter's taps
 * come back through ResultCountryListAdapter_onCountrySelected; both end in the host activity's
 * Listener. mCountryContainers is shared state: it is null while loading, then holds the built
 * list, and display() turns it into the loading, empty or filled view. The host must implement
 * Listener, and the date travels in the arguments set by newInstance.
 */
package com.dralenix.livefootball.Navigation.Menu.Result.countryList;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.NavigationManager;
import com.dralenix.livefootball.Navigation.Card.Competition.AllRankingDialog;
import com.dralenix.livefootball.Navigation.Menu.Result.MatchListFragmentHolder;
import com.dralenix.livefootball.Navigation.Menu.Settings.country.SettingsMyCountryFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.ResultCountryListLoader;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

public class CountryListDialog extends DialogFragment implements ResultCountryListLoader.Listener, ResultCountryListAdapter.Listener
{
    public static final int ALL_COUNTRIES_SELECTED = 0;

    /**
     * Tags this dialog's requests so that onSuccess can ignore answers meant for other loaders.
     */
    private static final int COUNTRY_LOADER_ID = 289443;

    /**
     * Implemented by the host activity, since onAttach casts the context to it; countrySelected
     * receives null when all countries are chosen.
     */
    public interface Listener
    {
        void ResultCountryListFragment_countrySelected(Country country);
        void ResultCountryListFragment_selectOtherDay();
    }

    // Constantes
    private static final String DATE_KEY = "date";

    // Composants
    private ResultCountryListAdapter mResultCountryListAdapter;

    // Données
    private LocalDate mDate;
    private Listener mListener;
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Null until the loader answers; afterwards it holds the top section followed by the full
     * sorted list, so top countries appear twice.
     */
    private ArrayList<CountryContainer> mCountryContainers;

    public CountryListDialog()
    {
        Tracker.log("CountryListDialog");
    }

    // LIFECYCLE

    public static CountryListDialog newInstance(LocalDate date)
    {
        // The date is stored as a Serializable argument so it survives fragment recreation;
        // onActivityCreated reads it back.
        Bundle args = new Bundle();
        args.putSerializable(DATE_KEY, date);

        CountryListDialog countryListDialog = new CountryListDialog();
        countryListDialog.setArguments(args);
        return countryListDialog;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Initialisation : Listener
        try
        {
            // A host that does not implement Listener is reported to Crashlytics and the cast
            // failure is rethrown, so the dialog cannot run without a listener.
            this.mListener = (Listener) context;

        } catch (ClassCastException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(context.toString() + " must implement ResultCountryListFragment.Listener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Country);

        // Initialisation : Date ( à faire avant View )
        if ( mDate == null ) { mDate = LocalDate.now(); }

        // Initialisation : Adapters
        mResultCountryListAdapter = new ResultCountryListAdapter(getActivity());
        // The dialog listens to the adapter itself and forwards selections to mListener.
        mResultCountryListAdapter.setListener(this);

        // Initialisation : SimpleDateFormat
        if (getActivity() != null) { mSimpleDateFormat = new SimpleDateFormat("dd/MM", new Locale(Parameters.getLanguageCodeForDate(getActivity()))); }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.result_country_list_dialog, container, false);

        // A tap outside the dialog closes it.
        getDialog().setCanceledOnTouchOutside(true);

        initViews(rootView);

        return rootView;
    }

    // Data Binding
    // =========================================================================================
    // Views

    private RecyclerView mRecyclerView;
    private View mCustomizeView;
    private View mLoadingContainer;
    private View mNoneContainer;
    private TextView mNoEventTV;

    // Initialisation

    private void initViews(View rootView)
    {
        mRecyclerView = rootView.findViewById(R.id.result_country_list_recycler_view);
        mCustomizeView = rootView.findViewById(R.id.result_country_list_customize);

        mLoadingContainer = rootView.findViewById(R.id.result_country_list_fragment_loading_container);
        mNoneContainer = rootView.findViewById(R.id.result_country_list_none_container);
        mNoEventTV = rootView.findViewById(R.id.result_country_list_none_no_event);

        // Dismisses first, then asks the host to offer another day; nothing happens when no
        // listener is attached.
        rootView.findViewById(R.id.result_country_list_none_button).setOnClickListener(view -> {
            if ( mListener != null ) {
                dismiss();
                mListener.ResultCountryListFragment_selectOtherDay();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mResultCountryListAdapter);

        // Opens the favourite-country settings as a dialog of its own and closes this one.
        mCustomizeView.setOnClickListener(view1 -> {
            SettingsMyCountryFragment.getInstance().show(getActivity().getSupportFragmentManager(), AllRankingDialog.TAG);
            dismiss();
        });

        // Runs before onActivityCreated starts the loader, so this first pass shows the loading
        // state and an adapter holding only its all-countries row.
        display();
    }

    private void display()
    {
        // mCountryContainers stays null until the loader answers, so null means loading. The
        // "none" container shows only when no country came back.
        if ( mLoadingContainer != null ) { mLoadingContainer.setVisibility( mCountryContainers == null ? View.VISIBLE : View.GONE); }
        if ( mNoneContainer != null ) { mNoneContainer.setVisibility( mCountryContainers != null && mCountryContainers.size() == 0 ? View.VISIBLE : View.GONE); }
        // The empty-state text names the day as dd/MM in the app's date language. It is rewritten
        // on each call, so after the loader answers it uses the argument date rather than the
        // default of today.
        if ( getContext() != null && mNoEventTV != null ) { mNoEventTV.setText(getContext().getString(R.string.EVENT_LIST_NONE_NO_EVENT_ALL, mSimpleDateFormat.format(mDate.toDate()))); }

        // A null list leaves the adapter with only its all-countries row.
        mResultCountryListAdapter.setCountryList(mCountryContainers);
    }

    @Override
    public void onResume()
    {
        // Sizes the window to 99% of the screen width and 85% of its height, truncated to whole
        // pixels: a 1080 x 2340 screen gives 1069 x 1989. This runs before super.onResume.
        Window window = getDialog().getWindow();

        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);

        window.setLayout((int) ((double) size.x * 0.99), (int) ((double) size.y * 0.85));
        window.setGravity(Gravity.CENTER);

        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Récupération des arguments
        if ( getArguments() != null ) { mDate = (LocalDate)getArguments().getSerializable(DATE_KEY); }

        // The argument date replaces the default set in onCreate before the loader starts; the
        // answer arrives in onSuccess tagged with COUNTRY_LOADER_ID.
        ResultCountryListLoader.getData(getContext(), COUNTRY_LOADER_ID, mDate, this);
    }

    // Data management
    // =========================================================================================
    // Utils

    @Override
    public void onSuccess(int loaderID, ArrayList<CountryContainer> countryContainers)
    {
        // Answers for other loader ids are ignored.
        if ( loaderID == COUNTRY_LOADER_ID )
        {
            mCountryContainers = new ArrayList<>();
            // Sorts the loader's list by name in place; it is the source searched for favourites
            // and the full list appended at the end.
            sortAlpha(countryContainers);

            // Favourite mode applies only when the saved list is non-empty and the custom-list
            // flag is set; otherwise the top section comes from each country's order field.
            if ( getActivity() != null && !Parameters.getMyCountryList(getActivity()).isEmpty() &&
                    Parameters.hasCustomCountryList(getActivity()) )
            {
                List<String> myCountryList = Parameters.getMyCountryList(getActivity());

                ArrayList<CountryContainer> myCountryToShow = new ArrayList<>();
                // Favourites keep their saved order, not alphabetical order. Each saved id must
                // parse as an integer, or Integer.valueOf throws, and ids with no country in this
                // day's data are skipped.
                for ( String idString : myCountryList )
                {
                    Country country = getCountryFromData(countryContainers, Integer.valueOf(idString));
                    if ( country != null )
                    {
                        // A fresh container is built with counts read from the Country itself, and
                        // its constructor leaves it enabled.
                        CountryContainer countryContainer = new CountryContainer(country);
                        countryContainer.nbEvents = country.getNbEvents();
                        countryContainer.nbLives = country.getNbLiveEvents();
                        myCountryToShow.add(countryContainer);
                    }
                }

                // Must be set before display() so that the adapter's totals and row frames see the
                // size of the top section.
                mResultCountryListAdapter.setTopCountry(myCountryToShow.size());
                mCountryContainers.addAll(myCountryToShow);
            }
            else
            {
                // Top countries are listed first, before all countries
                ArrayList<CountryContainer> topCountriesWithEvent = new ArrayList<>();
                // Any non-zero order marks a top country; the same container objects are reused,
                // not copied.
                for ( CountryContainer countryContainer : countryContainers) { if ( countryContainer.getCountry().getOrder() != 0 ) { topCountriesWithEvent.add(countryContainer); } }

                sortAlpha(topCountriesWithEvent);

                mResultCountryListAdapter.setTopCountry(topCountriesWithEvent.size());
                mCountryContainers.addAll(topCountriesWithEvent);
            }

            // Every country is appended after the top section, so a country can appear in both
            // parts; outside favourite mode the adapter's totals skip the first mTopCountry
            // entries so it is not counted twice.
            mCountryContainers.addAll(countryContainers);

            display();
        }
    }

    /**
     * Sorts by country name with a Collator for the app's language at secondary strength, which is
     * the last value set, so base letters and accents count but case does not. A missing
     * container, country or name compares as an empty string and sorts first. Without a context
     * the list is left unsorted.
     */
    private void sortAlpha(ArrayList<CountryContainer> list)
    {
        if ( getContext() != null )
        {
            Collections.sort(list, (c1, c2) -> {

                Collator collator = Collator.getInstance(new Locale(Parameters.getLanguageCode(getContext())));
                collator.setStrength(Collator.PRIMARY);
                collator.setStrength(Collator.SECONDARY);

                String names1 = "";
                String names2 = "";

                if ( c1 != null && c1.getCountry() != null && c1.getCountry().getName() != null ) names1 = c1.getCountry().getName();
                if ( c2 != null && c2.getCountry() != null && c2.getCountry().getName() != null ) names2 = c2.getCountry().getName();

                return collator.compare(names1, names2);
            });
        }
    }

    /**
     * Linear search by id that returns the first match, or null when the id is absent.
     */
    private Country getCountryFromData(ArrayList<CountryContainer> countryContainers, int idFavorite)
    {
        for (CountryContainer countryContainer : countryContainers)
        {
            if ( countryContainer.getCountry().getId() == idFavorite )
            {
                return  countryContainer.getCountry();
            }
        }

        return null;
    }

    // Listeners
    // =========================================================================================
    // ResultCountryListAdapter

    @Override
    public void ResultCountryListAdapter_onCountrySelected(Country country)
    {
        // With no listener the selection is dropped, but the dialog still closes below.
        if ( mListener != null )
        {
            // The adapter reads the country stored in NavigationManager to highlight the selected
            // row; null means all countries.
            NavigationManager.getInstance().setResultCountry(country);
            mListener.ResultCountryListFragment_countrySelected(country);

            MainActivity activity = (MainActivity)getActivity();
            if ( activity != null )
            {
                // Choosing all countries resets the picker logo to id 0 with no image.
                if ( country != null ) { activity.setCountryPickerLogo(country.getId(), country.getImageURL()); }
                else { activity.setCountryPickerLogo(0, null); }

                MatchListFragmentHolder holder = (MatchListFragmentHolder) activity.getSupportFragmentManager().findFragmentByTag("matchListFragment");
                if ( holder != null )
                {
                    // The calendar is closed only when the match list holder currently holds its
                    // calendar child fragment.
                    Fragment fragment = holder.getChildFragmentManager().findFragmentByTag("cal_tag_frag");
                    if ( fragment != null )
                    {
                        holder.closeCalendarWithAnimation();
                    }
                }
            }
        }
        dismiss();
    }
}
