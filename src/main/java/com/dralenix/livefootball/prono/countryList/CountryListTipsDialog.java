/*
 * Shows a dialog listing the countries that have tips for one date, so the user can pick one. The
 * date goes in through the arguments and drives a loader. When the load finishes, the result is
 * split into a highlighted top section and the full alphabetical list, then handed to the adapter.
 * The dialog receives the adapter's row clicks, forwards the chosen country to the host activity
 * and closes itself. The layout views, the adapter and the loaded list are shared fields that
 * display() re-reads after the views are created and after each load.
 */
package com.dralenix.livefootball.prono.countryList;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.loaders.TipsCountryListLoader;
import com.dralenix.livefootball.prono.PronoFragment;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.utils.Parameter;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

import roboguice.fragment.RoboDialogFragment;

public class CountryListTipsDialog extends RoboDialogFragment implements
		LoaderManager.LoaderCallbacks<ArrayList<CountryPronoContainer>>, PronoCountryListAdapter.Listener {
	/**
	 * Not-loaded marker shared with the adapter's selected-country default; the "all countries"
	 * row uses id 0 instead.
	 */
	public static final int SELECTED_COUNTRY_NONE = -1;
	protected static final String DATE_KEY = "date";
	/**
	 * initLoader with the same id reuses an existing loader, so after recreation the earlier
	 * result is delivered again instead of being reloaded.
	 */
	private static final int COUNTRY_TIPS_LOADER_ID = 59866;

	/**
	 * Host activity contract: countryId is 0 and imageUrl is empty when the "all countries" row is
	 * chosen.
	 */
	public interface Listener {
		void countryListTipsFragment_countrySelected(
				int countryId, String imageUrl);
		}

	private View mLoadingContainer;
	private View mNoneContainer;
	private View mNoneButton;

	private TextView mNoEventTV;

	private RecyclerView mRecyclerView;

	private PronoCountryListAdapter mTipsCountryListAdapter;

	@Inject
	private ICountryManager mCountryManager;

	private Listener mListener;
	/**
	 * Null until the first load finishes; display() treats null as still loading.
	 */
	ArrayList<CountryPronoContainer> mCountryContainers;
	LocalDate mDate;
	SimpleDateFormat mSimpleDateFormat;

	public static CountryListTipsDialog newInstance(LocalDate date) {
		// Keeps the date in the arguments so it survives fragment recreation; onActivityCreated
		// reads it back.
		Bundle args = new Bundle();
		args.putSerializable(DATE_KEY, date);
		CountryListTipsDialog fragment = new CountryListTipsDialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			// The host activity must implement Listener; otherwise the cast failure is logged and
			// rethrown with a clearer message.
			mListener = (Listener) context;
		} catch (final ClassCastException e) {
			Crashlytics.logException(e);
			throw new ClassCastException(context.toString() + " must implement CountryListTipsFragment.Listener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mDate == null)
		{
			// Fallback date until onActivityCreated replaces it with the argument value.
			mDate = LocalDate.now();
		}
		mDate = mDate;
		mTipsCountryListAdapter = new PronoCountryListAdapter(getActivity());
		mTipsCountryListAdapter.setListener(this);
		// Formats the date as day/month in the app's chosen language, for the "no event" message.
		mSimpleDateFormat = new SimpleDateFormat("dd/MM", new Locale(Parameter.getLanguageCode(getActivity())));
	}

	@Override
	public @Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.prono_country_list_dialog,
				container, false);
		getDialog().setCanceledOnTouchOutside(true);
		initViews(rootView);

		return rootView;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mTipsCountryListAdapter);
        display();
    }

	/**
	 * Refreshes visibility from the loaded data. Before a load both the loading and the empty
	 * views show; after a load only the empty view shows, and only if the list is empty. The null
	 * checks skip views the layout does not contain.
	 */
	private void display() {
		if (mLoadingContainer != null) {
			mLoadingContainer.setVisibility(mCountryContainers == null ? View.VISIBLE
					: View.GONE);
		}

		if (mNoneContainer != null) {
			mNoneContainer
					.setVisibility(mCountryContainers == null || mCountryContainers.size() == 0 ? View.VISIBLE
							: View.GONE);
		}

		if (mNoEventTV != null && mDate != null) {
			mNoEventTV.setText(getString(R.string.EVENT_LIST_NONE_NO_EVENT_ALL,
					mSimpleDateFormat.format(mDate.toDate())));
		}

		mTipsCountryListAdapter.setCountryList(mCountryContainers);
	}

	@Override
	public void onResume() {
		Window window = getDialog().getWindow();
		Point size = new Point();

		Display display = window.getWindowManager().getDefaultDisplay();
		display.getSize(size);

		// The dialog fills 99% of the screen width and 85% of its height; on a 1080x1920 screen
		// that is 1069x1632.
		int width = (int) (size.x * 0.99);
		int height = (int) (size.y * 0.85);

		window.setLayout(width, height);
		window.setGravity(Gravity.CENTER);

		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Overwrites the onCreate fallback before the loader starts, because onCreateLoader reads
		// mDate and not its args bundle.
		mDate = (LocalDate) getArguments().getSerializable(DATE_KEY);
		Bundle args = new Bundle();
		args.putSerializable(DATE_KEY, mDate);
		getLoaderManager().initLoader(COUNTRY_TIPS_LOADER_ID, args, this);
	}

	@Override
	public Loader<ArrayList<CountryPronoContainer>> onCreateLoader(int id, Bundle args) {
		return new TipsCountryListLoader(getActivity(), mDate);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<CountryPronoContainer>> loader,
                               ArrayList<CountryPronoContainer> allCountryPronoList) {
		// The final list is the top section followed by the whole sorted list, so top entries
		// appear twice. The adapter relies on setTopCountry to tell the two parts apart.
		mCountryContainers = new ArrayList<>();
		sortAlpha(allCountryPronoList);

		// Top section: the user's favorite countries if set, otherwise the ordered countries
		if (!Parameter.getMyCountryList(getActivity()).isEmpty() && Parameter.hasCustomCountryList(getActivity())) {
			List<String> favoriteCountryList = Parameter.getMyCountryList(getActivity());
			ArrayList<CountryPronoContainer> tempList = new ArrayList<>();

			// Example: favorites "12" and "7", where only 12 was loaded. The loaded container for
			// 12 is reused with its count. Country 7 is looked up locally and wrapped as disabled
			// with zero tips, so its row greys out and shows a toast when tapped. Ids the manager
			// cannot find are dropped.
			for (String countryId: favoriteCountryList) {
				if (countryListContainsFavoriteId(allCountryPronoList, Integer.valueOf(countryId))) {
					for (CountryPronoContainer cpc : allCountryPronoList) {
						if (cpc.getCountry().getIdentifier() == Integer.parseInt(countryId)) {
							tempList.add(cpc);
							break;
						}
					}
				} else {
					Country country = mCountryManager.getById(Integer.valueOf(countryId), null);
					if (country != null) {
						CountryPronoContainer countryPronoContainer = new CountryPronoContainer(country, false);
						tempList.add(countryPronoContainer);
					}
				}
			}
			sortAlpha(tempList);
			// Must run before display() calls setCountryList, because the total count skips the
			// first mTopCountry entries.
			mTipsCountryListAdapter.setTopCountry(tempList.size());
			mCountryContainers.addAll(tempList);
		} else {
			// With no custom list, the top section holds the countries whose order value is
			// non-zero.
			ArrayList<CountryPronoContainer> tmp = new ArrayList<>();
			for (CountryPronoContainer cpc : allCountryPronoList) {
				if (cpc.getCountry().getOrder() != 0) {
					tmp.add(cpc);
				}
			}
			sortAlpha(tmp);
			mTipsCountryListAdapter.setTopCountry(tmp.size());
			mCountryContainers.addAll(tmp);
		}
		// The loaded list was already sorted in place above, so the bottom section is alphabetical
		// too.
		mCountryContainers.addAll(allCountryPronoList);
        display();
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<CountryPronoContainer>> loader) {
	}

	/**
	 * Sorts in place by country name, using a collator in the app language. At secondary strength
	 * accents count but letter case does not. A missing container, country or name sorts as an
	 * empty string, so it comes first.
	 */
	private void sortAlpha(List<CountryPronoContainer> countries) {
		Collections.sort(countries, new Comparator<CountryPronoContainer>() {
			@Override
			public int compare(final CountryPronoContainer a, final CountryPronoContainer b) {
				Locale locale = new Locale(Parameter.getLanguageCode(getContext()));
				Collator collator = Collator.getInstance(locale);
				collator.setStrength(Collator.PRIMARY);
				collator.setStrength(Collator.SECONDARY);

				String countryA = "";
				String countryB = "";

				if ((a != null && a.getCountry() != null)) {
					if (a.getCountry().getName() != null) {
						countryA = a.getCountry().getName();
					}
				}

				if ((b != null && b.getCountry() != null)) {
					if (b.getCountry().getName() != null) {
						countryB = b.getCountry().getName();
					}
				}

				return collator.compare(countryA, countryB);
			}
		});
	}

	/**
	 * Linear scan by country identifier; onLoadFinished then scans again to fetch the matching
	 * container.
	 */
	private boolean countryListContainsFavoriteId(ArrayList<CountryPronoContainer> countryList, int countryContainerId) {
		for (CountryPronoContainer countryPronoContainer : countryList) {
			if (countryPronoContainer.getCountry().getIdentifier() == countryContainerId) {
				return true;
			}
		}
		return false;
	}

	private void initViews(View view) {
		mRecyclerView = (RecyclerView) view.findViewById(R.id.result_country_list_recycler_view);
		mLoadingContainer = view
				.findViewById(R.id.result_country_list_fragment_loading_container);
		mNoneContainer = view.findViewById(R.id.result_country_list_none_container);

		mNoEventTV = (TextView) view.findViewById(R.id.result_country_list_none_no_event);

		mNoneButton = view.findViewById(R.id.result_country_list_none_button);
	}

	@Override
	public void PronoCountryListAdapter_onCountrySelected(Country country) {
		if (mListener != null) {
			mListener.countryListTipsFragment_countrySelected(
					country == null ? 0 : country.getIdentifier(), country != null ? country.getImageURL() : "");
			MainActivity mainActivity = (MainActivity) getActivity();
			if (mainActivity != null)
			{
				PronoFragment fragment = (PronoFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("PronoFragment");
				// If the tips calendar is open inside PronoFragment, it is closed with an
				// animation so it does not stay on screen after the pick.
				if (fragment != null && fragment.getChildFragmentManager().findFragmentByTag("cal_tag_frag_tips") != null)
				{
					fragment.closeCalendarWithAnimation();
				}
			}
		}
		dismiss();
	}
}
