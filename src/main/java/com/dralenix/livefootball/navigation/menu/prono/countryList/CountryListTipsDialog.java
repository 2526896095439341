/*
 * Shows a dialog listing the countries that have tips on one date, and reports the user's pick to
 * the host activity. newInstance stores the date in the arguments, and onActivityCreated reads it
 * back and starts TipsCountryListLoader. The loader's onSuccess builds a top section followed by
 * the full sorted list and hands it to PronoCountryListAdapter through display. The adapter
 * reports taps through PronoCountryListAdapter_onCountrySelected, which forwards them to the
 * activity's Listener and closes the dialog. Until data arrives the country list stays null, which
 * display shows as the loading state.
 */
package com.dralenix.livefootball.Navigation.Menu.Prono.countryList;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Navigation.Card.Competition.AllRankingDialog;
import com.dralenix.livefootball.Navigation.Menu.Prono.PronoFragment;
import com.dralenix.livefootball.Navigation.Menu.Settings.country.SettingsMyCountryFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.TipsCountryListLoader;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

public class CountryListTipsDialog extends DialogFragment implements TipsCountryListLoader.Listener, PronoCountryListAdapter.Listener {
    private static final int ALL_COUNTRIES_SELECTED = 0;
    /**
     * Identifier passed with the request to TipsCountryListLoader.getData.
     */
    private static final int COUNTRY_TIPS_LOADER_ID = 59866;
    private static final String DATE_KEY = "date";
    /**
     * Initial selection in PronoCountryListAdapter; unlike 0, it does not mark the aggregate first
     * row as selected.
     */
    public final static int SELECTED_COUNTRY_NONE = -1;

    private Listener mListener;

    private RecyclerView mRecyclerView;
    private PronoCountryListAdapter mTipsCountryListAdapter;
    private View mCustomizeView;
    private View mLoadingContainer;
    private View mNoneContainer;

    private TextView mNoEventTV;

    /**
     * Date whose tips are listed; set to today in onCreate and replaced by the argument in
     * onActivityCreated.
     */
    private LocalDate mDate;

    /**
     * Top section followed by every country from the loader; null means still loading, and empty
     * means no tips that day.
     */
    private ArrayList<CountryPronoContainer> mCountryContainers;
    private SimpleDateFormat mSimpleDateFormat;

    public CountryListTipsDialog() {
        Tracker.log("CountryListTipsDialog");

    }


    /**
     * The date goes into the arguments bundle as a Serializable, so it is kept with the fragment
     * rather than passed to the constructor.
     */
    public  static CountryListTipsDialog newInstance(LocalDate date) {
        Bundle args = new Bundle();
        args.putSerializable(DATE_KEY, date);

        CountryListTipsDialog fragment = new CountryListTipsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement Listener; otherwise the cast failure is reported to
        // Crashlytics and rethrown with a clearer message, so the dialog cannot attach.
        try {
            mListener = (CountryListTipsDialog.Listener) context;
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(context.toString() + " must implement CountryListTipsFragment.Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mDate is still unset at this point, so today is the fallback until onActivityCreated
        // reads the argument.
        if (mDate == null) {
            mDate = LocalDate.now();
        }

        mTipsCountryListAdapter = new PronoCountryListAdapter(getActivity());
        mTipsCountryListAdapter.setListener(this);

        if (getActivity() != null) {
            // Day/month format in the app's date language, used in the no-event message.
            mSimpleDateFormat = new SimpleDateFormat("dd/MM", new Locale(Parameters.getLanguageCodeForDate(getActivity())));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prono_country_list_dialog, container, false);
        getDialog().setCanceledOnTouchOutside(true);
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mTipsCountryListAdapter);

        // Opening the country settings replaces this dialog, which is dismissed right after the
        // settings dialog is shown.
        mCustomizeView.setOnClickListener(view1 ->  {
            SettingsMyCountryFragment.getInstance().show(getActivity().getSupportFragmentManager(), AllRankingDialog.TAG);
            dismiss();
        });

        // This first call runs before any data arrives, so it shows the loading container.
        display();
    }

    private void display() {
        // Skipped once the fragment is detached, since getString below needs a context.
        if (getContext() == null) {
            return;
        }

        // Three states: a null list shows loading, an empty list shows the none container with its
        // other-day button, and anything else shows only the list.
        if (mLoadingContainer != null) {
            mLoadingContainer.setVisibility(mCountryContainers == null ? View.VISIBLE : View.GONE);
        }

        if (mNoneContainer != null) {
            mNoneContainer.setVisibility((mCountryContainers != null && mCountryContainers.size() == 0) ? View.VISIBLE : View.GONE);
        }

        if (mNoEventTV != null && mDate != null) {
            mNoEventTV.setText(getContext().getString(R.string.EVENT_LIST_NONE_NO_EVENT_ALL, mSimpleDateFormat.format(mDate.toDate())));
        }

        // Also passes null while loading; the adapter then still shows its single aggregate row.
        mTipsCountryListAdapter.setCountryList(mCountryContainers);
    }

    @Override
    public void onResume() {
        // Resizes the window on every resume to 99% of the display width and 85% of its height; on
        // a 1080x1920 display that is 1069 by 1632 pixels, because the casts drop the fractions.
        Window window = getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        int width = (int) (0.99 * size.x);
        int height = (int) (0.85 * size.y);

        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);

        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The argument replaces the default date from onCreate before the request is made, so the
        // loader fetches the requested day.
        if (getArguments() != null) {
            mDate = (LocalDate) getArguments().getSerializable(DATE_KEY);
        }

        TipsCountryListLoader.getData(getContext(), COUNTRY_TIPS_LOADER_ID, mDate,this);
    }

    @Override
    public void onSuccess(int loader_id, List<CountryPronoContainer> data) {
        // The list is rebuilt on each result: a top section of favorites or featured countries,
        // then every country from data, so a top country appears twice.
        mCountryContainers = new ArrayList<>();
        // Sorts data in place, so the full section is alphabetical.
        sortAlpha(data);

        // With no custom favorites list, or when the activity is gone, the top section is every
        // country whose order is non-zero.
        if (getActivity() == null || Parameters.getMyCountryList(getActivity()).isEmpty() || !Parameters.hasCustomCountryList(getActivity())) {
            ArrayList<CountryPronoContainer> myCountryList = new ArrayList<>();
            for (CountryPronoContainer countryPronoContainer : data) {
                if(countryPronoContainer.getCountry().getOrder() != 0) {
                    myCountryList.add(countryPronoContainer);
                }
            }

            sortAlpha(myCountryList);
            // Must be set before display calls setCountryList, because the adapter's total and row
            // types depend on it; two featured countries among five give seven entries with a top
            // count of 2.
            mTipsCountryListAdapter.setTopCountry(myCountryList.size());
            mCountryContainers.addAll(myCountryList);
        } else {
            // Favorites keep their saved order. Each stored id is parsed as an int, so a
            // non-numeric id throws, and ids absent from this day's data are dropped.
            List<String> idListCountry = Parameters.getMyCountryList(getActivity());
            ArrayList<CountryPronoContainer> myCountryList = new ArrayList<>();
            for (String country: idListCountry) {
                Country currentCountry = getCountryFromData(data, Integer.parseInt(country));
                if (currentCountry != null) {
                    // A new container is built, so the favorite row takes its tip count from the
                    // country itself and starts enabled.
                    CountryPronoContainer currentCountryPronoContainer = new CountryPronoContainer(currentCountry);
                    currentCountryPronoContainer.nbEventsPronostics = currentCountry.getNbTips();
                    myCountryList.add(currentCountryPronoContainer);
                }
            }

            mTipsCountryListAdapter.setTopCountry(myCountryList.size());
            mCountryContainers.addAll(myCountryList);
        }

        mCountryContainers.addAll(data);

        display();
    }

    /**
     * Sorts in place by country name, using a Collator for the app's language that ends at
     * TERTIARY strength, so case and accent differences also affect order. A missing container,
     * country or name sorts as an empty string, that is, first. Does nothing without a context.
     */
    private void sortAlpha(List<CountryPronoContainer> data) {
        if (getContext() != null) {
            Collections.sort(data, (o1, o2) -> {
                Collator collator = Collator.getInstance(new Locale(Parameters.getLanguageCode(getContext())));
                collator.setStrength(Collator.SECONDARY);
                collator.setStrength(Collator.TERTIARY);

                String o1Name = o1 != null && o1.getCountry() != null && o1.getCountry().getName() != null ? o1.getCountry().getName() : "";
                String o2Name = o2 != null && o2.getCountry() != null && o2.getCountry().getName() != null ? o2.getCountry().getName() : "";

                return collator.compare(o1Name, o2Name);
            });
        }
    }

    /**
     * Linear search that returns the first country with that id, or null if none matches.
     */
    private Country getCountryFromData(List<CountryPronoContainer> data, int idCountry) {
        for (CountryPronoContainer countryPronoContainer : data) {
            if (countryPronoContainer.getCountry().getId() == idCountry) {
                return countryPronoContainer.getCountry();
            }
        }

        return null;
    }

    private void initViews(View view) {
        mRecyclerView = view.findViewById(R.id.prono_country_list_recycler_view);
        mCustomizeView = view.findViewById(R.id.prono_country_list_customize);
        mLoadingContainer = view.findViewById(R.id.prono_country_list_fragment_loading_container);
        mNoneContainer = view.findViewById(R.id.prono_country_list_none_container);
        mNoEventTV = view.findViewById(R.id.prono_country_list_none_no_event);

        // The none container's button closes the dialog and asks the host to pick another day; it
        // does nothing if no listener is attached.
        View mNoneBtn = view.findViewById(R.id.prono_country_list_none_button);
        mNoneBtn.setOnClickListener(view1 -> {
            if (mListener != null) {
                dismiss();
                mListener.countryListTipsFragment_selectOtherDay();
            }
        });
    }

    /**
     * Callbacks the host activity must implement, checked in onAttach.
     */
    public interface Listener {
        void countryListTipsFragment_countrySelected(Country country);
        void countryListTipsFragment_selectOtherDay();
    }

    @Override
    public void PronoCountryListAdapter_onCountrySelected(Country country) {
        // country is null when the aggregate row was tapped, and the picker logo is then reset
        // with id 0 and no image. The host is told first, then any open tips calendar inside
        // PronoFragment is closed. Without a listener, only the dismiss below runs.
        if (mListener != null) {
            mListener.countryListTipsFragment_countrySelected(country);
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                if (country != null) {
                    mainActivity.setCountryPickerLogo(country.getId(), country.getImageURL());
                } else {
                    mainActivity.setCountryPickerLogo(0, null);
                }

                PronoFragment pronoFragment = (PronoFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("PronoFragment");
                if (pronoFragment != null && pronoFragment.getChildFragmentManager().findFragmentByTag("cal_tag_frag_tips") != null) {
                    pronoFragment.closeCalendarWithAnimation();
                }
            }
        }

        // Runs in every case, so any tap on an enabled row closes the dialog.
        dismiss();
    }
}
