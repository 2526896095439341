/*
 * Shows a day's betting-tip events, grouped by competition, in a pull-to-refresh list. loadData is
 * posted once the activity exists and first tries cached JSON: the stored today or tomorrow list,
 * or the all-dates list when no date was given. Otherwise it asks PronoEventListLoader, which
 * answers through onSuccess. Both paths end in display, which narrows the list by the country held
 * in CallReferenceTips and feeds whichever of the two adapters onCreateView picked from the
 * match-order-time setting. display also switches the shimmer placeholder and the empty-state
 * panel, while row taps come back through PronoEventListListener and go on to the host activity's
 * Listener.
 */
package com.dralenix.livefootball.Navigation.Menu.Prono.eventList;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.dralenix.livefootball.Composants.MainFragment;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.MyCountryManager;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Menu.Prono.Calendar.CallReferenceTips;
import com.dralenix.livefootball.Navigation.Menu.Prono.PronoFragment;
import com.dralenix.livefootball.Navigation.Menu.Ranking.BannerUpdateListener;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.DateCustom;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.PronoEventListLoader;
import com.dralenix.livefootball.WebServices.Models.Bookmaker;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.ServiceConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("unused")
public class TipsEventListFragment extends MainFragment implements PronoEventListLoader.Listener, SwipeRefreshLayout.OnRefreshListener, PronoEventListListener, BannerUpdateListener
{
	public static final String TAG = "TipsEventListFragment";
	/**
	 * Loader id passed on every PronoEventListLoader.getData call made here.
	 */
	private static final int EVENT_LOADER_ID = 6;
	private static final String DATE_KEY_INSTANCE = "date_instance";
	private static final String TRACE_LOAD_WS = "loading_prono_list";
	/**
	 * Performance trace started in onActivityCreated and stopped in onSuccess, so it covers the
	 * wait for the loader's reply.
	 */
	private Trace myTrace;
	/**
	 * Must be implemented by the hosting activity; onAttach casts the context to it and fails
	 * otherwise.
	 */
	public interface Listener
	{
		void TipsEventListFragment_onEventSelected(Event event, BannerUpdateListener bannerUpdateListener);
		void TipsEventListFragment_onShowCountryList();
		void TipsEventListFragment_selectOtherDay();
	}

	private RecyclerView mRecyclerView;
	private PronoEventListAdapter mPronoEventListAdapter;
	private PronoEventOrderTimeListAdapter mPronoEventOrderTimeListAdapter;
	private Listener mListener;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private View mNoneContainer;
	private TextView mNoneTextView;
	private Button mNoneButton;
	private ShimmerFrameLayout mShimmerLayout;
	private LocalDate mDate;
	/**
	 * Last list given to display, or null until one arrives or after a failed parse; loadData uses
	 * it to decide whether to show the shimmer.
	 */
	private List<CompetitionDetail> mCompetitionDetailList;
	/**
	 * Set by onRefresh before asking the loader and cleared only when that call returns without an
	 * IllegalStateException, so a refused refresh is retried in onResume.
	 */
	private boolean toResfresh = false;

	public TipsEventListFragment()
	{
		Tracker.log(TAG);
	}

	/**
	 * A null date is stored as is and read back as null in onCreate, which puts the fragment into
	 * all-dates mode.
	 */
	public static TipsEventListFragment newInstance(LocalDate date)
	{
		Bundle args = new Bundle();
		args.putSerializable(DATE_KEY_INSTANCE, date);

		TipsEventListFragment f = new TipsEventListFragment();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// Rethrows with a clearer message after recording the cast failure, so a host without
		// Listener fails at attach time.
		try
		{ mListener = (Listener)context; }
		catch (ClassCastException e)
		{
			FirebaseCrashlytics.getInstance().recordException(e);
			throw new ClassCastException(context.toString() + " must implement TipsEventListFragment.Listener"); }
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without arguments the list falls back to today's date; with arguments the stored value
		// is used even when it is null.
		if (getArguments() != null)
		{ mDate = (LocalDate) getArguments().getSerializable(DATE_KEY_INSTANCE); }
		else
		{ mDate = LocalDate.now(); }

		// Records a view event tagged with the current country code whenever hasBookmakerBanner
		// reports an in-list banner.
		if (hasBookmakerBanner())
		{
			TrackerManager.track(getContext(), "view-cta-text_" + ServiceConfig.countryCode);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (toResfresh)
		{
			onRefresh();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.prono_event_list_fragment, container, false);

		mRecyclerView = view.findViewById(R.id.prono_event_list_recycler_view);
		mSwipeRefreshLayout = view.findViewById(R.id.prono_event_list_refresh);
		mNoneContainer = view.findViewById(R.id.prono_event_list_none_container);
		mNoneTextView = view.findViewById(R.id.prono_event_list_none_text);
		mNoneButton = view.findViewById(R.id.prono_event_list_none_button);
		mShimmerLayout = view.findViewById(R.id.shimmer_layout);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		// The adapter picked here stays for the view's lifetime; display and refreshAdapter check
		// the same setting again to reach it. Both adapters receive whether no date was given.
		if (getContext() != null && Parameters.isMatchOrderTime(getContext()))
		{
			mPronoEventOrderTimeListAdapter = new PronoEventOrderTimeListAdapter(mDate == null, getContext());
			mPronoEventOrderTimeListAdapter.setListener(this);
			mRecyclerView.setAdapter(mPronoEventOrderTimeListAdapter);
		}
		else
		{
			mPronoEventListAdapter = new PronoEventListAdapter(mDate == null, getContext());
			mPronoEventListAdapter.setListener(this);
			mRecyclerView.setAdapter(mPronoEventListAdapter);
		}

		mSwipeRefreshLayout.setOnRefreshListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		myTrace = FirebasePerformance.getInstance().newTrace(TRACE_LOAD_WS);
		myTrace.start();
		// Posting defers loading until the current main-thread message has finished, after the
		// view is fully set up.
		new Handler().post(this::loadData);
	}


	/**
	 * True when at least one bookmaker has bannerInList equal to 1 and ads are enabled. Iterates
	 * over a copy of the shared list, and null bookmakers or null flags are skipped.
	 */
	private boolean hasBookmakerBanner()
	{
		if(Parameters.getInstance().getBookmakersList() != null &&
				Parameters.getInstance().getBookmakersList().size() >0)
		{
			for (Bookmaker bk : new ArrayList<>(Parameters.getInstance().getBookmakersList()))
			{
				if (bk != null && bk.getBannerInList() != null &&
						bk.getBannerInList() == 1 && Parameters.getInstance().isShowAd())
				{
					return true;
				}
			}
		}
		return false;
	}

	private void loadData()
	{
		// Example: with mDate set to the same day as the stored tomorrow timestamp, the cached
		// tomorrow JSON is parsed and shown with no network request.
		if(getContext() != null && isAdded()){
			if (mShimmerLayout != null)
			{
				// The shimmer appears only on a first load; if a list is already shown, it stays
				// visible while new data comes in.
				if (mCompetitionDetailList == null)
				{
					mShimmerLayout.setVisibility(View.VISIBLE);
					mShimmerLayout.startShimmer();
				}
				else
				{
					mShimmerLayout.stopShimmer();
					mShimmerLayout.setVisibility(View.GONE);
				}
			}


			try
			{
				if (mDate != null)
				{
					DateCustom requestDate = new DateCustom(mDate.toDateTimeAtStartOfDay().getMillis());
					DateCustom todayDate = new DateCustom(Parameters.getTimestampTodayWSTipsList(getContext()));
					DateCustom tomorrowDate = new DateCustom(Parameters.getTimestampTomorrowWSTipsList(getContext()));
					if (DateCustom.isSameDate(requestDate, todayDate))
					{
						display(parse(new JSONArray(Parameters.getJsonTodayWSTipsList(getContext()))));
					}
					else if (DateCustom.isSameDate(requestDate, tomorrowDate))
					{
						display(parse(new JSONArray(Parameters.getJsonTomorrowWSTipsList(getContext()))));
					}
					else
					{
						PronoEventListLoader.getData(getContext(), EVENT_LOADER_ID, mDate, TipsEventListFragment.this);
					}
				}
				else
				{
					// DATA_WS_ALL_TIPS is a static cache on the loader, shared by every instance
					// of this fragment.
					if (PronoEventListLoader.DATA_WS_ALL_TIPS != null)
					{
						display(parse(new JSONArray(PronoEventListLoader.DATA_WS_ALL_TIPS)));
					}
					else
					{
						PronoEventListLoader.getData(getContext(), EVENT_LOADER_ID, mDate, TipsEventListFragment.this);
					}
				}
			}
			catch (JSONException e)
			{
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}else{
			if(isAdded()){
				PronoEventListLoader.getData(getContext(), EVENT_LOADER_ID, mDate, TipsEventListFragment.this);
			}

		}

	}


	/**
	 * On any Gson failure it logs, asks the loader for fresh data and returns null. display(null)
	 * then only keeps the shimmer running, and the loader's reply arrives later through onSuccess.
	 */
	private List<CompetitionDetail> parse(JSONArray array)
	{
		try
		{
			Gson gson = new Gson();
			CompetitionDetail[] competitionDetails = gson.fromJson(array.toString(), CompetitionDetail[].class);
			return Arrays.asList(competitionDetails);
		}
		catch(Exception e)
		{
			Log.e("ZALVOTIX","",e);
			FirebaseCrashlytics.getInstance().recordException(e);
			PronoEventListLoader.getData(getContext(), EVENT_LOADER_ID, mDate, TipsEventListFragment.this);
			return null;
		}
	}

	/**
	 * Loader callback; it also ends the pull-to-refresh spinner started by a swipe.
	 */
	@Override
	public void onSuccess(int id, List<CompetitionDetail> competitionDetailList)
	{
		myTrace.stop();
		display(competitionDetailList);
		mSwipeRefreshLayout.setRefreshing(false);
	}

	private void display(List<CompetitionDetail> competitionDetailList)
	{
		this.mCompetitionDetailList = competitionDetailList;
		if (mShimmerLayout != null)
		{
			if (mCompetitionDetailList == null)
			{
				mShimmerLayout.setVisibility(View.VISIBLE);
				mShimmerLayout.startShimmer();
			}
			else
			{
				mShimmerLayout.stopShimmer();
				mShimmerLayout.setVisibility(View.GONE);
			}
		}

		// A null list stops here, so the adapters, the empty panel and the floating filter are
		// left as they were.
		if (competitionDetailList != null)
		{
			List<CompetitionDetail> competitionDetailListByCountry;

			// A country chosen in CallReferenceTips restricts the list to that country; otherwise
			// MyCountryManager arranges the full list with favourites.
			if (CallReferenceTips.getInstance().getCountry() != null)
			{
				competitionDetailListByCountry =
						filterByCountry(CallReferenceTips.getInstance().getCountry(), competitionDetailList);
			}
			else
			{
				competitionDetailListByCountry = MyCountryManager.getCountryListWithFavorite(getActivity(), competitionDetailList);
			}
			if (getContext() != null && Parameters.isMatchOrderTime(getContext()) && mPronoEventOrderTimeListAdapter != null)
			{
				mPronoEventOrderTimeListAdapter.setBookmark();
				mPronoEventOrderTimeListAdapter.setCompetitionDetailList(competitionDetailListByCountry);
			}
			else
			{
				if (mPronoEventListAdapter != null)
				{
					mPronoEventListAdapter.setBookmark();
					mPronoEventListAdapter.setCompetitionDetailList(competitionDetailListByCountry);
				}
			}


			// The empty panel shows whenever the filtered list is null or empty, and is brought to
			// the front so it covers the list.
			if (mNoneContainer != null)
			{
				if (competitionDetailListByCountry != null && !competitionDetailListByCountry.isEmpty())
				{
					mNoneContainer.setVisibility(View.GONE);
				}
				else
				{
					mNoneContainer.setVisibility(View.VISIBLE);
					mNoneContainer.bringToFront();

					if (getContext() != null && mNoneTextView != null)
					{
						// Inside the empty case, the wording depends on whether the unfiltered
						// list was empty too. No events at all offers another day. Events removed
						// by the country filter offer choosing a country.
						if ((competitionDetailListByCountry != null && !competitionDetailListByCountry.isEmpty())
								|| mCompetitionDetailList.isEmpty())
						{
							if (competitionDetailListByCountry == null || competitionDetailListByCountry.isEmpty())
							{
								mNoneTextView.setText(getContext().getString(R.string.PRONO_EVENT_LIST_NONE));
								mNoneButton.setText(getContext().getString(R.string.EVENT_LIST_NONE_BUTTON));
								mNoneButton.setOnClickListener(view -> {
									if (mListener != null)
										mListener.TipsEventListFragment_selectOtherDay();
								});
							}
						}
						else
						{
							if (CallReferenceTips.getInstance().getCountry() != null)
							{
								Country country = CallReferenceTips.getInstance().getCountry();
								mNoneTextView.setText(String.format(getContext().getString(R.string.PRONO_EVENT_LIST_NONE_COUNTRY), country.getName()));

							}
							else
							{
								mNoneTextView.setText(getContext().getString(R.string.PRONO_EVENT_LIST_NONE));
							}
							mNoneButton.setText(getContext().getString(R.string.BUTTON_CHOOSE_COUNTRY));
							mNoneButton.setOnClickListener(view -> {
								if (mListener != null)
								{
									mListener.TipsEventListFragment_onShowCountryList();
								}
							});

						}
					}
				}
			}
			// The floating filter is shown only when no fragment tagged cal_tag_frag_tips is
			// present.
			MainActivity activity = (MainActivity)getActivity();
			if(activity != null && getFragmentManager() != null) {
				if (getFragmentManager()
						.findFragmentByTag("cal_tag_frag_tips") == null) {
					activity.getFilterFloating().setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Always asks the loader, skipping the caches that loadData consults.
	 */
	@Override
	public void onRefresh()
	{
		toResfresh = true;
		try
		{
			PronoEventListLoader.getData(getContext(), EVENT_LOADER_ID, mDate, TipsEventListFragment.this);
			toResfresh = false;
		}
		catch (IllegalStateException e)
		{
			e.getStackTrace();
		}

	}

	/**
	 * Redraws the adapter chosen in onCreateView without changing its data.
	 */
	public void refreshAdapter()
	{
		if (getContext() != null && Parameters.isMatchOrderTime(getContext()) && mPronoEventOrderTimeListAdapter != null)
		{
			mPronoEventOrderTimeListAdapter.notifyDataSetChanged();
		}
		else if (mPronoEventListAdapter != null)
		{
			mPronoEventListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps, in order, the competitions whose country id matches the selected country's id;
	 * competitions without a country are dropped.
	 */
	private List<CompetitionDetail> filterByCountry(Country country, List<CompetitionDetail> competitionDetailList)
	{
		List<CompetitionDetail> filterCompetitionDetailList = new ArrayList<>();
		for (CompetitionDetail competitionDetail : competitionDetailList)
		{
			if (competitionDetail.getSeason().getCompetition().getCountry() != null
					&& competitionDetail.getSeason().getCompetition().getCountry().getId() == country.getId())
			{
				filterCompetitionDetailList.add(competitionDetail);
			}
		}
		return filterCompetitionDetailList;
	}

	/**
	 * Taps are ignored while a RecordDialogFragment is present. The fragment passes itself as the
	 * BannerUpdateListener, so the next screen can trigger update.
	 */
	@Override
	public void onEventClicked(Event event)
	{
		if (getActivity() != null && mListener != null)
		{
			RecordDialogFragment dialog = (RecordDialogFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag("RecordDialogFragment");
			if(dialog == null) {
				mListener.TipsEventListFragment_onEventSelected(event, this);
			}
		}
	}

	public void scrollToTop()
	{
		// Posted to the RecyclerView so the scroll runs after any pending layout pass.
		mRecyclerView.post(() -> mRecyclerView.scrollToPosition(0));
	}

	@SuppressWarnings("unused")
	public RecyclerView getRecyclerView()
	{
		return mRecyclerView;
	}

	/**
	 * Asks the parent PronoFragment to refresh its banner; nothing happens under any other parent.
	 */
	@Override
	public void update()
	{
		if (getParentFragment() != null && getParentFragment() instanceof PronoFragment)
		{
			((PronoFragment) getParentFragment()).refreshBanner();
		}
	}

}
