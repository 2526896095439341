/*
 * Shows one match's betting odds as a table, with a cascade of category menus above it that picks
 * which odds category the table shows. The event comes from the fragment arguments, later from
 * update() or from a swipe-to-refresh load. display() rebuilds everything from mEvent: it clears
 * the menus, lets addMenu recreate them level by level while storing each level's chosen index in
 * mCategoryIndexList, and then uses getSelectedCategory to follow those indices down to the
 * category whose odds are drawn. A refresh requested while the tab is hidden is held in toRefresh
 * and run once the tab becomes visible.
 */
package com.dralenix.livefootball.Navigation.Card.Event.odds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.common.base.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Composants.FirstScoreCardView;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Composants.SocialNetworkCardView;
import com.dralenix.livefootball.Composants.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.Event.EventFragment;
import com.dralenix.livefootball.Navigation.Card.Event.EventUpdateListener;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.EventLoader;
import com.dralenix.livefootball.WebServices.Models.Bookmaker;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.OddsBookmaker;
import com.dralenix.livefootball.WebServices.Models.OddsCategory;
import com.dralenix.livefootball.WebServices.Models.OddsType;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventOddsFragment extends Fragment implements EventUpdateListener, EventLoader.Listener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Loader id handed to EventLoader.getData when odds are reloaded.
	 */
	private static final int EVENT_LOADER_ID = 1;
	private static final String EVENT_ID_KEY = "eventId";
	private static final String EVENT_ARGUMENT = "event";

	private ViewGroup mMenuContainerVG;
	private TableLayout mTableLayout;
	private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
	private NestedScrollView mScrollView;
	private TextView mNoData;
	private FirstScoreCardView firstScoreCardView;
	private ShimmerFrameLayout mShimmerLayout;
	private SocialNetworkCardView mSocialNetwork;
	private TextView bonusLegalTV;

	private Event mEvent;
	/**
	 * Maps a menu level (0 is the top) to the index chosen at that level; addMenu writes it and
	 * getSelectedCategory follows it.
	 */
	private final HashMap<Integer, Integer> mCategoryIndexList = new HashMap<>();
	/**
	 * Set when a refresh is asked for, cleared once the load has been started; setUserVisibleHint
	 * replays a pending one.
	 */
	private boolean toRefresh= false;

	public EventOddsFragment() {
		Tracker.log("EventOddsFragment");
	}

	/**
	 * The event travels in the arguments and is read back in onCreate.
	 */
	public static EventOddsFragment getInstance(Event event) {
		final Bundle args = new Bundle();
		args.putParcelable(EVENT_ARGUMENT, event);

		final EventOddsFragment fragment = new EventOddsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle arg = getArguments();
		if (arg != null) {
			// No redraw here because the views are not inflated yet; onResume calls display().
			setEvent(arg.getParcelable(EVENT_ARGUMENT), false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.event_detail_odds_fragment, container, false);

		mShimmerLayout = view.findViewById(R.id.event_detail_odds_shimmer_layout);
		mNoData = view.findViewById(R.id.event_detail_odds_fragment_no_data);
		mSwipeRefreshLayout = view.findViewById(R.id.event_detail_odds_fragment_refresh);
		mScrollView = view.findViewById(R.id.event_detail_odds_fragment_scroll);
		mMenuContainerVG = view.findViewById(R.id.event_detail_odds_menu_container);
		mTableLayout = view.findViewById(R.id.event_detail_odds_container);
		mSocialNetwork = view.findViewById(R.id.event_detail_odds_social);
		firstScoreCardView = view.findViewById(R.id.event_detail_odds_fragment_first_score_card_view);
		bonusLegalTV = view.findViewById(R.id.bonus_legal_text);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// default listener
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// Walks up the parent chain to the nearest EventFragment; there may be none, leaving null.
		Fragment fragment = getParentFragment();
		while (fragment != null && !(fragment instanceof EventFragment)) {
			fragment = fragment.getParentFragment();
		}
		final EventFragment eventFragment = (EventFragment) fragment;
		// The child counts as scrollable, which keeps the swipe from starting, while the scroll
		// view is not at its top or the enclosing EventFragment refuses swipes; with no
		// EventFragment only the scroll position matters.
		mSwipeRefreshLayout.setCanChildScrollUpDelegate(() -> mScrollView.canScrollVertically(-1) || eventFragment != null && !eventFragment.canSwipeToRefresh());

		mNoData.setText(getString(R.string.EVENT_DETAIL_EMPTY_TAB, getString(R.string.EVENT_DETAIL_ODDS_TITLE)));

		firstScoreCardView.setOnClickListener(v -> {
			// Opens the first previous event in a dialog; the click does nothing without a
			// fragment manager or previous events.
			if (getFragmentManager() != null && mEvent != null && mEvent.getPreviousEventsList() != null && !mEvent.getPreviousEventsList().isEmpty()) {
				final EventFragment eventFragment1 = EventFragment.getInstance(mEvent.getPreviousEventsList().get(0));
				RecordDialogFragment.showFragment(getFragmentManager(), eventFragment1);
			}
		});

		final String legalText = Parameters.getInstance().getLegalMessage();
		bonusLegalTV.setText(Strings.isNullOrEmpty(legalText) ? "" : legalText);
		bonusLegalTV.setOnClickListener(v -> {
			final String legalLink = Parameters.getInstance().getLegalLink();
			// Nothing opens when the fragment is detached or no legal link is set.
			if (getContext() != null && !Strings.isNullOrEmpty(legalLink)) {
				final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(legalLink));
				getContext().startActivity(browserIntent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
        // The first-score card is shown only when the event has previous events.
        if(mEvent != null && mEvent.getPreviousEventsList() != null && !mEvent.getPreviousEventsList().isEmpty()){
            firstScoreCardView.setData(mEvent);
            firstScoreCardView.setVisibility(View.VISIBLE);
        } else {
            firstScoreCardView.setVisibility(View.GONE);
        }
		display();
	}

	private void setEvent(Event event, boolean refreshDisplay) {
		mEvent = event;
		if (refreshDisplay) {
			display();
		}
	}

	private void display() {
		// The empty-state text is only changed when an odds list exists; a null event or list
		// leaves its visibility as it was.
		if (mEvent != null && mEvent.getOddsCategoryList() != null ) {
			if (mEvent.getOddsCategoryList().size() == 0) {
				if (mNoData != null) {
					mNoData.setVisibility(View.VISIBLE);
				}
			} else {
				if (mNoData != null) {
					mNoData.setVisibility(View.GONE);
				}
			}
		}
		
		// reset menu
		if (mMenuContainerVG != null) {
			// addMenu must run before getSelectedCategory below, since it is what creates or
			// clamps the per-level indices that the lookup reads.
			mMenuContainerVG.removeAllViews();

			if (mEvent != null && mEvent.getOddsCategoryList() != null) {
				addMenu(mEvent.getOddsCategoryList(), 0);
			}
		}

		if (mTableLayout != null) {
			mTableLayout.removeAllViews();

			// draw cell
			final OddsCategory category = getSelectedCategory();
			if (category != null && category.getOddsTypeList() != null) {

				// LinkedHashMap keeps bookmakers in first-seen order, so rows follow their first
				// appearance across odds types; an unknown bookmaker id gives a null key, and all
				// such entries share one row.
				final Map<Bookmaker, Map<String, Float>> bookmakerMap = new LinkedHashMap<>();
				final ArrayList<String> oddsTypeList = new ArrayList<>();
				final Map<String, Float> oddsMax = new HashMap<>();

				boolean hasBonus = false;

				for (OddsType oddsType : category.getOddsTypeList()) {
				    oddsTypeList.add(oddsType.getType());
				    // Per-type maximum starts at 0, so it stays 0 when no value is above 0.
				    float max = 0;
					for (OddsBookmaker oddsBookmaker : oddsType.getOddsBookmakerList()) {
						final Bookmaker bookmaker = Parameters.getInstance().getBookmakerById(oddsBookmaker.getBookmaker());

						if(bookmaker != null && bookmaker.getBonusAmount() != null) {
						    hasBonus = true;
                        }

						if (!bookmakerMap.containsKey(bookmaker)) {
							bookmakerMap.put(bookmaker, new HashMap<>());
						}
						bookmakerMap.get(bookmaker).put(oddsType.getType(), oddsBookmaker.getValue());

						if(oddsBookmaker.getValue() > max) {
						    max = oddsBookmaker.getValue();
                        }
					}
					// For example, values 1.8 and 2.1 for type "1" store a max of 2.1 under "1".
					oddsMax.put(oddsType.getType(), max);
				}

				{
					// header row with the odds types
					final TableRow tr = new TableRow(getContext());
					tr.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					// Empty spacer with the bookmaker column's fixed width, so the header titles
					// line up above the odds columns.
					tr.addView(setBookmakerLayoutParams(new View(getContext())));
					for (int i = 0; i < oddsTypeList.size(); i++) {
						tr.addView(setLayoutParams(new EventOddsCellTitle(getContext(), oddsTypeList.get(i))));
					}

					// The bonus column appears when at least one listed bookmaker has a non-null
					// bonus amount.
					if(hasBonus) {
					    tr.addView(setLayoutParams(new EventOddsCellTitleBonus(getContext(), getString(R.string.EVENT_DETAIL_ODDS_BONUS))));
                    }
					mTableLayout.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}

				// one row per bookmaker
				for (Bookmaker bookmaker : bookmakerMap.keySet()) {
					final Map<String, Float> bookmakerOdds = bookmakerMap.get(bookmaker);
					final TableRow tr = new TableRow(getContext());
					tr.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					tr.addView(setBookmakerLayoutParams(new EventOddsCellBookmaker(getContext(), bookmaker)));
					for (String oddsType : oddsTypeList) {

						// A bookmaker with no value for this type yields a null Float, which
						// String.valueOf turns into "null", caught below as "NA".
						String oddsValue = String.valueOf(bookmakerOdds.get(oddsType));
						boolean isMax = false;
						float max = oddsMax.get(oddsType);

						if (oddsValue == null || oddsValue.equals("null")) {
							oddsValue = "NA";
						} else if(bookmakerMap.size() > 1 && Float.valueOf(oddsValue) == max) {
						    isMax = true;
                        }

						tr.addView(setLayoutParams(new EventOddsCell(getContext(), oddsValue, isMax, bookmaker)));
					}

					// The null-bookmaker row gets no bonus cell, so it is one cell shorter than
					// the header when a bonus column exists.
					if(bookmaker != null && hasBonus) {
					    tr.addView(setLayoutParams(new EventOddsCellBonus(getContext(), bookmaker.getBonusAmount(), bookmaker)));
                    }
					mTableLayout.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			}
		}

		// The loading shimmer is hidden after every display, whether or not anything was drawn.
		if(mShimmerLayout != null) {
			mShimmerLayout.setVisibility(View.GONE);
		}

	}

	public void updateViewSocialNetwork() {
		if(mSocialNetwork != null) {
			mSocialNetwork.update();
		}
	}

	private View setLayoutParams(View view) {
		// Width 0 with weight 1 makes the odds columns share the width left after the fixed
		// bookmaker column equally.
		view.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return view;
	}

	private View setBookmakerLayoutParams(View view) {
		view.setLayoutParams(new TableRow.LayoutParams(getResources().getDimensionPixelSize(R.dimen.odds_bookmaker_cell_width), ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	private OddsCategory getSelectedCategory() {
		// An empty index map, as before the first addMenu, gives no category.
		if (mEvent != null && mCategoryIndexList.size() != 0) {
			List<OddsCategory> list = mEvent.getOddsCategoryList();
			int level = 0;
			while (list != null && !list.isEmpty()) {
				// Descends one level per stored index until a category has no subcategory list;
				// indices {0:1, 1:0} pick the second top category, then its first subcategory. An
				// empty list ends the walk with null.
				final OddsCategory currentCategory = list.get(mCategoryIndexList.get(level));
				if (currentCategory.getSubCategoryList() == null) {
					return currentCategory;
				}
				list = currentCategory.getSubCategoryList();
				level++;
			}
		}
		return null;
	}

	private void addMenu(List<OddsCategory> oddsCategoryList, final int level) {
		final int currentIndex;
		// A stored index is kept only while it fits the current list; a stored 3 against a
		// two-entry list falls back to 0 and is written back.
		if (mCategoryIndexList.containsKey(level) && mCategoryIndexList.get(level) < oddsCategoryList.size()) {
			currentIndex = mCategoryIndexList.get(level);
		} else {
			currentIndex = 0;
			mCategoryIndexList.put(level, currentIndex);
		}

		if (getActivity() != null) {
			final EventOddsMenu menu = new EventOddsMenu(getActivity(), oddsCategoryList, currentIndex);
			menu.setOnItemClickListener(position -> {

				// Only the first three top-level positions are tracked, each under its own event
				// name.
				if(level == 0) {
					switch (position) {
						case 0:
							TrackerManager.track(getContext(), "match-odds-1X2");
							break;
						case 1:
							TrackerManager.track(getContext(), "match-odds-uo");
							break;
						case 2:
							TrackerManager.track(getContext(), "match-odds-double");
							break;
					}
				}

				mCategoryIndexList.put(level, position);
				// Deeper levels that exist are reset to 0 so a new branch starts at its first
				// entry; the loop stops at the first level with no stored index.
				for (int i = level + 1; mCategoryIndexList.containsKey(i); i++) {
					mCategoryIndexList.put(i, 0);
				}
				// display() rebuilds all menus, replacing the one that was just clicked.
				display();
			});
			mMenuContainerVG.addView(menu);
		}

		// Recurses into the chosen category's subcategories; this runs even without an activity,
		// so the indices are still recorded.
		if (oddsCategoryList.size() > 0) {
			final OddsCategory currentCategory = oddsCategoryList.get(currentIndex);
			if (currentCategory.getSubCategoryList() != null) {
				addMenu(currentCategory.getSubCategoryList(), level + 1);
			}
		}
	}

	@Override
	public void update(Event event, boolean refreshDisplay) {
		setEvent(event, refreshDisplay);
	}

	@Override
	public void onRefresh() {
		// The flag is set first so that, when the fragment is not added or not visible, the load
		// is deferred until setUserVisibleHint(true).
		toRefresh= true;
		if(isAdded() && this.getUserVisibleHint()){
			// default action
			final Bundle args = new Bundle();
			args.putInt(EVENT_ID_KEY, mEvent.getId());
			try {
				// Loads only the ODDS data for this event; the result arrives in onSuccess. An
				// IllegalStateException is recorded in Crashlytics and the flag is still cleared.
				EventLoader.getData(getContext(), EVENT_LOADER_ID, mEvent.getId(), Event.DataType.ODDS, this);
			} catch (IllegalStateException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
			toRefresh= false;
		}
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if(isVisibleToUser){
			// Runs a refresh that was requested while the tab was hidden.
			if(toRefresh){
				this.onRefresh();
			}
		}

	}

	@Override
	public void onSuccess(int id, Event event) {
		// Stops the spinner, then stores the loaded event and redraws from it.
		mSwipeRefreshLayout.setRefreshing(false);
		setEvent(event, true);
	}

}
