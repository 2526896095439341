package com.dralenix.livefootball.settings.country;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.loaders.RankingCountryListLoader;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.utils.EditableTitleDelegate;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICountryJSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.fragment.RoboFragment;

/**
 * Settings screen listing all countries with checkboxes. Data comes from the loader's cached JSON
 * when present, otherwise from the loader.
 */
public class SettingsCountryListFragment extends RoboFragment implements LoaderManager.LoaderCallbacks<List<Country>>
{
	/**
	 * TAG for logcat
	 */
	private final static String TAG = SettingsCountryListFragment.class.getSimpleName();

	/**
	 * Loader ID
	 */
	private static final int COUNTRY_LOADER_ID = 1;

	/**
	 * Modify button
	 */
	private FloatingActionButton mFloatingButton;

	/**
	 * CheckAll button
	 */
	private FloatingActionButton mFloatingButtonCheckAll;

	/**
	 * UnCheckAll button
	 */
	private FloatingActionButton mFloatingButtonUnCheckAll;

	private RecyclerView mCountryListRV;

	private SettingsCountryListAdapter mSettingsCountryListAdapter;

	/**
	 * Listener when the Loader finished loading
	 */
	private LoaderWSCountryListener mWSCountryListener;

	@Inject
	private ICountryJSONParser mCountryParser;

	private View mView;

	private boolean isFABOpen = false;

	public static SettingsMyCountryFragment getInstance()
	{
		return new SettingsMyCountryFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setHasOptionsMenu(true);

		mView = inflater.inflate(R.layout.settings_country_list_fragment, container, false);

		mCountryListRV = (RecyclerView) mView.findViewById(R.id.settings_country_list_fragment_list);

		mFloatingButton = (FloatingActionButton) mView.findViewById(R.id.settings_country_list_floating);
		mFloatingButtonCheckAll = (FloatingActionButton) mView.findViewById(R.id.settings_country_list_floating_check_all);
		mFloatingButtonUnCheckAll = (FloatingActionButton) mView.findViewById(R.id.settings_country_list_floating_uncheck_all);

		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Hide list until data is loaded
		mCountryListRV.setVisibility(View.GONE);
		mFloatingButton.setVisibility(View.GONE);
		mFloatingButtonCheckAll.setVisibility(View.GONE);
		mFloatingButtonUnCheckAll.setVisibility(View.GONE);
		// The whole fragment view stays hidden until show(true) is called. useDataWS reveals the
		// list and buttons but not this root view.
		mView.setVisibility(View.GONE);

		mSettingsCountryListAdapter = new SettingsCountryListAdapter(getActivity());

		mCountryListRV.setLayoutManager(new LinearLayoutManager(getContext()));
		mCountryListRV.setAdapter(mSettingsCountryListAdapter);

		mFloatingButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_checkbox_marked));

		mFloatingButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (isFABOpen == false)
					{
						showFABMenu();
					}
					else
					{
						closeFABMenu();
					}
				}
			});

		mFloatingButtonCheckAll.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					mSettingsCountryListAdapter.checkAll();
				}
			});

		mFloatingButtonUnCheckAll.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					mSettingsCountryListAdapter.unCheckAll();
				}
			});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Cached raw JSON from a previous load is parsed directly, without starting the loader. On
		// a JSONException nothing is shown.
		if (RankingCountryListLoader.mDataWSTournamentsList != null)
		{
			try
			{
				useDataWS(parse(new JSONArray(RankingCountryListLoader.mDataWSTournamentsList)));
			}
			catch (JSONException e)
			{
				Crashlytics.logException(e);
				Log.e("ZALVOTIX", "", e);
			}
		}
		else
		{
			getLoaderManager().initLoader(COUNTRY_LOADER_ID, null, this);
		}
	}

	private List<Country> parse(JSONArray json)
	{
		List<Country> responseData = new ArrayList<Country>();

		for (int i = 0; i < json.length(); i++)
		{
			// optJSONObject gives null for entries that are not objects, and those entries are
			// skipped.
			JSONObject country = json.optJSONObject(i);
			if (country != null)
			{
				Country res = mCountryParser.parse(country);
				responseData.add(res);
			}
		}

		return responseData;
	}

	/**
	 * Return the complete view of fragment
	 * 
	 * @return
	 */
	@Override
	public View getView()
	{
		return mView;
	}

	/**
	 * Manage view visibility
	 * 
	 * @param show true for visible
	 */
	public void show(boolean show)
	{
		if (show == true)
		{
			mView.setVisibility(View.VISIBLE);
		}
		else
		{
			mView.setVisibility(View.GONE);
		}
	}

	/**
	 * CAll if on the view from settings
	 */
	public void update()
	{
		((EditableTitleDelegate) getActivity()).setTitle(getString(R.string.COUNTRY_TITLE_COUNTRY_AVAILABLE));

		// Leaving uncheck-all lets rows render from the stored selection again.
		mSettingsCountryListAdapter.setIsUnCheckAllProgress(false);
		mSettingsCountryListAdapter.notifyDataSetChanged();
	}

	// Loader of country
	@Override
	public Loader<List<Country>> onCreateLoader(int id, Bundle args)
	{
		return new RankingCountryListLoader(getContext());
	}

	// Loader of country
	@Override
	public void onLoadFinished(Loader<List<Country>> loader, List<Country> data)
	{
		switch (loader.getId())
		{
			case COUNTRY_LOADER_ID:
				useDataWS(data);
				break;
		}
	}

	// Loader of country
	@Override
	public void onLoaderReset(Loader<List<Country>> loader)
	{
	}

	public SettingsCountryListAdapter getSettingsCountryListAdapter()
	{
		return mSettingsCountryListAdapter;
	}

	/**
	 * Reconciles freshly loaded countries with the stored known list and the user's selection,
	 * then fills the adapter.
	 */
	private void useDataWS(List<Country> data)
	{
		// Show list
		mCountryListRV.setVisibility(View.VISIBLE);
		mFloatingButton.setVisibility(View.VISIBLE);
		mFloatingButtonCheckAll.setVisibility(View.VISIBLE);
		mFloatingButtonUnCheckAll.setVisibility(View.VISIBLE);

		// List of countries already known
		List<String> countryList = Parameter.getCountryList(getActivity());
		List<String> myCountryList = Parameter.getMyCountryList(getActivity());

		// List of new non importants countries, to check if ADD / DELETE
		ArrayList<String> newNonImportantCountryList = new ArrayList<String>();
		// List of new countries
		ArrayList<String> newCountryIdListId = new ArrayList<String>();
		// List for all countries, old countries & new countries. Will be saved in Parameter only after
		// added new countries to list user
		List<String> allCountryList = new ArrayList<String>();

		// Important new countries are automatically added to the user list when it is personalized
		for (Country country : data)
		{
			// A country counts as new only if it is absent from the known list, the user has
			// personalized, and the selection is non-empty. Countries with a non-zero order are
			// added to the selection and saved immediately, one toast each.
			final String countryId = String.valueOf(country.getIdentifier());

			// Only personnalisation in settings country list
			if (countryList.contains(countryId) == false && Parameter.hasCustomCountryList(getActivity()) == true && myCountryList.size() != 0)
			{
				// New country
				newCountryIdListId.add(countryId);

				if (country.getOrder() != null && country.getOrder() != 0) // non-zero order means important country
				{
					// Add to new important list
					myCountryList.add(countryId);

					// User can be personnalize in settings only, in other places (match or ranking) not necessary to save because when you opening settings
					// list is already ready to modify
					Parameter.setMyCountryList(getActivity(), myCountryList);

					// Notify the user if personnalization if enable
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.NEW_IMPORTANT_COUNTRY_ADDED_NOTIF_TITLE) + " " + country.getName(), Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					// Add to new non important list
					newNonImportantCountryList.add(countryId);
				}
			}

			allCountryList.add(countryId);
		}

		// An empty selection means none was ever made, so every loaded country becomes selected.
		if (myCountryList.size() == 0)
		{
			Parameter.setMyCountryList(getActivity(), allCountryList);
		}

		allCountryList.addAll(newCountryIdListId);
		Parameter.setCountryList(getActivity(), allCountryList);

		if (mSettingsCountryListAdapter != null)
		{
			// The new ids must be set first, because setCountryList triggers the rebind that shows
			// the "new" badges.
			mSettingsCountryListAdapter.setNewCountryList(newCountryIdListId);
			mSettingsCountryListAdapter.setCountryList(data);
		}

		if (mWSCountryListener != null)
		{
			// The listener receives only new countries with zero or absent order. The list is
			// empty when the user has not personalized.
			mWSCountryListener.finish(newNonImportantCountryList);
		}
	}

	/**
	 * Set listener
	 * 
	 * @param mWSCountryListener Listener
	 */
	public void setWSCountryListener(LoaderWSCountryListener mWSCountryListener)
	{
		this.mWSCountryListener = mWSCountryListener;
	}

	/**
	 * Return isOpenFAB
	 * 
	 * @return isFABOpen
	 */
	public boolean isFABOpen()
	{
		return isFABOpen;
	}

	/**
	 * Used to open the floating action buttons menu vertically
	 */
	private void showFABMenu()
	{
		isFABOpen = true;
		// Negative offsets move the buttons upward, stacking check-all and then uncheck-all above
		// the main button.
		mFloatingButtonCheckAll.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
		mFloatingButtonUnCheckAll.animate().translationY(-getResources().getDimension(R.dimen.standard_105));

		mFloatingButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_cross));
	}

	/**
	 * FAB menu closing
	 */
	public void closeFABMenu()
	{
		isFABOpen = false;
		mFloatingButtonCheckAll.animate().translationY(0);
		mFloatingButtonUnCheckAll.animate().translationY(0);

		mFloatingButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_checkbox_marked));
	}
}
