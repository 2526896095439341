/*
 * Dialog that lists countries for one date and reports the chosen one to the host activity. The
 * date travels in the arguments, and a loader built from it delivers CountryContainer items.
 * onLoadFinished assembles a top section, followed by the full sorted list. The adapter is told
 * the size of that top section. Choosing a row notifies the Listener, closes an open calendar in
 * the match list holder, and dismisses the dialog.
 */
package com.dralenix.livefootball.result.countryList;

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
import com.dralenix.livefootball.loaders.ResultCountryListLoader;
import com.dralenix.livefootball.result.MatchListFragmentHolder;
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

public class CountryListDialog extends RoboDialogFragment implements LoaderManager.LoaderCallbacks<ArrayList<CountryContainer>>, ResultCountryListAdapter.Listener
{
	/**
	 * Id reported to the Listener when the adapter selects a null country, meaning no single
	 * country.
	 */
	public static final int ALL_COUNTRIES_SELECTED = 0;
	protected static final String DATE_KEY = "date";

	private RecyclerView mRecyclerView;
	private ResultCountryListAdapter mResultCountryListAdapter;
	private View mLoadingContainer;
	private View mNoneContainer;
	private View mNoneButton;
	private TextView mNoEventTV;

	protected static final int COUNTRY_LOADER_ID = 289443;
	LocalDate mDate;
	private SimpleDateFormat mSimpleDateFormat;

	private Listener mListener;
	@Inject
	private ICountryManager mCountryManager;
	/**
	 * Null means still loading; an empty list means loaded with nothing to show. display() relies
	 * on this difference.
	 */
	private ArrayList<CountryContainer> mCountryContainers;

	public interface Listener
	{
		void ResultCountryListFragment_countrySelected(int id, String countryImage);
	}

	/**
	 * The date is stored in the arguments so it survives recreation. onActivityCreated reads it
	 * back, so instances must be made here.
	 */
	public static CountryListDialog newInstance(LocalDate date)
	{
		Bundle args = new Bundle();
		args.putSerializable(DATE_KEY, date);

		CountryListDialog fragment = new CountryListDialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		try
		{
			// The host activity must implement Listener; otherwise the cast failure is logged and
			// rethrown with a message.
			mListener = (Listener) context;
		}
		catch (ClassCastException e)
		{
			Crashlytics.logException(e);
			throw new ClassCastException(context.toString() + " must implement ResultCountryListFragment.Listener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.AppTheme_Country);

		// display() first runs from onViewCreated, before onActivityCreated reads the argument, so
		// this default keeps the no-event text from formatting a null date.
		mDate = mDate == null ? LocalDate.now() : mDate;

		mResultCountryListAdapter = new ResultCountryListAdapter(getActivity());
		mResultCountryListAdapter.setListener(this);

		mSimpleDateFormat = new SimpleDateFormat("dd/MM", new Locale(Parameter.getLanguageCode(getActivity())));
	}

	@Override
	public
	@Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View result = inflater.inflate(R.layout.result_country_list_dialog, container, false);
		getDialog().setCanceledOnTouchOutside(true);
		initViews(result);

		return result;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecyclerView.setAdapter(mResultCountryListAdapter);
		display();
	}

	private void display()
	{
		if (mLoadingContainer != null)
		{
			// The loading view stays visible until the loader has delivered and mCountryContainers
			// is set.
			mLoadingContainer.setVisibility(mCountryContainers == null ? View.VISIBLE : View.GONE);
		}
		if (mNoneContainer != null)
		{
			mNoneContainer.setVisibility(mCountryContainers == null || mCountryContainers.size() == 0 ? View.VISIBLE : View.GONE);
		}
		if (mNoEventTV != null)
		{
			mNoEventTV.setText(getString(R.string.EVENT_LIST_NONE_NO_EVENT_ALL, mSimpleDateFormat.format(mDate.toDate())));
		}

		// The adapter receives null before the first delivery.
		mResultCountryListAdapter.setCountryList(mCountryContainers);
	}

	@Override
	public void onResume()
	{
		Window window = getDialog().getWindow();
		Point size = new Point();
		Display display = window.getWindowManager().getDefaultDisplay();
		display.getSize(size);
		// Sized on every resume to 99% of display width and 85% of height, e.g. 1080x1920 gives
		// 1069x1632 after truncation.
		int width = (int) (size.x * 0.99);
		int height = (int) (size.y * 0.85);
		window.setLayout(width, height);
		window.setGravity(Gravity.CENTER);
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mDate = (LocalDate) getArguments().getSerializable(DATE_KEY);

		Bundle bundle = new Bundle();
		bundle.putSerializable(DATE_KEY, mDate);
		// initLoader reuses an existing loader with this id, so after a configuration change the
		// cached result is delivered again instead of reloading.
		getLoaderManager().initLoader(COUNTRY_LOADER_ID, bundle, this);
	}

	@Override
	public Loader<ArrayList<CountryContainer>> onCreateLoader(int id, Bundle args)
	{
		// The loader is built from mDate; the bundle passed to initLoader is not read here.
		return new ResultCountryListLoader(getActivity(), mDate);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<CountryContainer>> loader, ArrayList<CountryContainer> data)
	{
		if (loader.getId() == COUNTRY_LOADER_ID)
		{
			// Rebuilt from scratch on every delivery, so repeated results do not accumulate.
			this.mCountryContainers = new ArrayList<>();
			sortAlpha(data);

			// Favourite path, taken only when the saved list is non-empty and marked custom. Each
			// id string goes through Integer.valueOf, so a non-numeric id throws.
			if (!Parameter.getMyCountryList(getActivity()).isEmpty() && Parameter.hasCustomCountryList(getActivity()))
			{
				List<String> myCountryList = Parameter.getMyCountryList(getActivity());

				ArrayList<CountryContainer> topList = new ArrayList<>();
				for (String countryId : myCountryList)
				{
					if (countryListContainsFavoriteId(data, Integer.valueOf(countryId)))
					{
						// A favourite found in the loaded data is enabled. One missing from it is
						// added disabled. Ids the manager cannot resolve are skipped.
						Country country = mCountryManager.getById(Integer.valueOf(countryId), null);
						if (null != country)
						{
							topList.add(new CountryContainer(country));
						}
					}
					else
					{
						Country country = mCountryManager.getById(Integer.valueOf(countryId), null);
						if (null != country)
						{
							topList.add(new CountryContainer(country, false));
						}
					}
				}
				sortAlpha(topList);
				// Tells the adapter how many leading items form the top section.
				mResultCountryListAdapter.setTopCountry(topList.size());
				mCountryContainers.addAll(topList);
			}
			else
			{
				ArrayList<CountryContainer> topList = new ArrayList<>();
				for (CountryContainer wc : data)
				{
					// Without favourites, any country with a non-zero order counts as top.
					if (wc.getCountry().getOrder() != 0)
					{
						topList.add(wc);
					}
				}

				sortAlpha(topList);
				mResultCountryListAdapter.setTopCountry(topList.size());
				mCountryContainers.addAll(topList);
			}

			// The full list follows the top section, so top countries appear twice, e.g. data
			// [Albania, Brazil, France(order 1)] gives [France, Albania, Brazil, France] with a
			// top count of 1.
			mCountryContainers.addAll(data);

			display();
		}
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<CountryContainer>> loader)
	{

	}

	private void sortAlpha(List<CountryContainer> dataList)
	{
		Collections.sort(dataList, new Comparator<CountryContainer>()
		{
			@Override
			public int compare(CountryContainer lhs, CountryContainer rhs)
			{
				// A Collator for the app language is built on each comparison. At TERTIARY
				// strength, case and accent differences also affect the order.
				Collator collator = Collator.getInstance(new Locale(Parameter.getLanguageCode(getContext())));
				collator.setStrength(Collator.SECONDARY);
				collator.setStrength(Collator.TERTIARY);
				// Null containers, countries or names sort as the empty string, which places them
				// first.
				String name1 = lhs == null || lhs.getCountry() == null || lhs.getCountry().getName() == null ? "" : lhs.getCountry().getName();
				String name2 = rhs == null || rhs.getCountry() == null || rhs.getCountry().getName() == null ? "" : rhs.getCountry().getName();
				return collator.compare(name1, name2);
			}
		});
	}

	private boolean countryListContainsFavoriteId(ArrayList<CountryContainer> data, int identifier)
	{
		// Linear scan by identifier; every container here must hold a non-null country.
		for (CountryContainer cc : data)
		{
			if (cc.getCountry().getIdentifier() == identifier)
			{
				return true;
			}
		}
		return false;
	}

	private void initViews(View view)
	{
		mRecyclerView = (RecyclerView) view.findViewById(R.id.result_country_list_recycler_view);
		mLoadingContainer = view.findViewById(R.id.result_country_list_fragment_loading_container);
		mNoneContainer = view.findViewById(R.id.result_country_list_none_container);
		mNoEventTV = (TextView) view.findViewById(R.id.result_country_list_none_no_event);
		mNoneButton = view.findViewById(R.id.result_country_list_none_button);
	}

	@Override
	public void ResultCountryListAdapter_onCountrySelected(Country country)
	{
		if (mListener != null)
		{
			// A null country is reported as ALL_COUNTRIES_SELECTED with an empty image string.
			mListener.ResultCountryListFragment_countrySelected(country == null ? ALL_COUNTRIES_SELECTED : country.getIdentifier(),
					country != null ? country.getImageURL() : "");

			// The host is cast to MainActivity, so another activity type would throw here.
			MainActivity mainActivity = (MainActivity) getActivity();
			if (mainActivity != null)
			{
				MatchListFragmentHolder matchListFragmentHolder = ((MatchListFragmentHolder) mainActivity.getSupportFragmentManager().findFragmentByTag("matchListFragment"));
				if (matchListFragmentHolder != null)
				{
					// The calendar is closed only when its child fragment is currently present in
					// the match list holder.
					if (matchListFragmentHolder.getChildFragmentManager().findFragmentByTag("cal_tag_frag") != null)
					{
						matchListFragmentHolder.closeCalendarWithAnimation();
					}
				}
			}
		}
		// Dismisses even when no listener is attached.
		dismiss();
	}
}
