/*
 * Supplies the pages of an event detail pager, one page per data type of the event, such as news,
 * comments or statistics. setEvent stores the event and appends newly available types to
 * mAvailableDataTypes, whose order fixes each page's position; getCount, getItem, getPageTitle and
 * getTabPosition all read that list. getItem builds a fragment for a type the first time it is
 * asked for and keeps it in a weak-valued map keyed by the type's identifier, so later calls reuse
 * it while it is still reachable. updateFragments pushes a new event to every cached fragment, and
 * getPageTitle also asks the titled page's cached fragment to refresh its social network view.
 */
package com.dralenix.livefootball.event;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.google.common.collect.MapMaker;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.event.comment.EventCommentFragment;
import com.dralenix.livefootball.event.composition.EventCompoFragment;
import com.dralenix.livefootball.event.highlight.EventHighlightFragment;
import com.dralenix.livefootball.event.news.EventNewsFragment;
import com.dralenix.livefootball.event.odds.EventOddsFragment;
import com.dralenix.livefootball.event.prono.EventPronoFragment;
import com.dralenix.livefootball.event.ranking.EventRankingFragment;
import com.dralenix.livefootball.event.stat.EventStatFragment;
import com.dralenix.livefootball.event.video.EventVideoFragment;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.Event.DataType;
import com.dralenix.livefootball.structure.entity.Event.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

/**
 * Adapter for event detail fragments which will be displayed in viewpager in
 * event detail activity
 *
 */
class EventDetailAdapter extends FragmentStatePagerAdapter {
	/**
	 * Set available data types for current event
	 */
	private final List<DataType> mAvailableDataTypes = new ArrayList<>();

	/**
	 * Event to get the detail
	 */
	private Event mEvent;

	/**
	 * Context for recover locales
	 */
	private final Context mContext;

	/**
	 * Fragment map for load associated fragment
	 */
	private final ConcurrentMap<Integer, Fragment> mFragmentConcurrentMap;

	/**
	 * Default constructor
	 * 
	 * @param context
	 *            Context for localization
	 * @param fm
	 *            Fragment manager
	 */
	public EventDetailAdapter(final Context context, final FragmentManager fm) {
		// The fragment manager goes to FragmentStatePagerAdapter, which calls getItem when the
		// pager needs a page and saves and removes the fragments of pages it no longer keeps.
		super(fm);
		this.mContext = context;
		// Guava's weakValues map drops an entry once its fragment is no longer strongly referenced
		// elsewhere, so the cache does not hold on to fragments the pager has released; a later
		// getItem for that type then builds a fresh one.
		this.mFragmentConcurrentMap = new MapMaker().weakValues().makeMap();
	}

	@Override
	public Fragment getItem(final int position) {
		Fragment tmpValue = null;
		// Positions past the end of the list, and types with no case below, yield null.
		if (position < this.mAvailableDataTypes.size()) {
			// Each case creates the fragment only when the map has no entry under that type's
			// identifier, passing the current event's identifier, then returns the cached entry;
			// the list is filled from setEvent, which also sets mEvent.
			switch (this.mAvailableDataTypes.get(position)) {
			case NEWS:
				if (!this.mFragmentConcurrentMap.containsKey(Event.DataType.NEWS.getIdentifier())) {
					this.mFragmentConcurrentMap.put(Event.DataType.NEWS.getIdentifier(),
							EventNewsFragment.getInstance(this.mEvent.getIdentifier()));
				}
				tmpValue = this.mFragmentConcurrentMap.get(Event.DataType.NEWS.getIdentifier());
				break;
			case COMMENT:
				if (!this.mFragmentConcurrentMap.containsKey(Event.DataType.COMMENT.getIdentifier())) {
					this.mFragmentConcurrentMap.put(Event.DataType.COMMENT.getIdentifier(),
							EventCommentFragment.getInstance(this.mEvent.getIdentifier()));
				}
				tmpValue = this.mFragmentConcurrentMap.get(Event.DataType.COMMENT.getIdentifier());
				break;
			case HIGHLIGHT:
				if (!this.mFragmentConcurrentMap.containsKey(Event.DataType.HIGHLIGHT.getIdentifier())) {
					this.mFragmentConcurrentMap.put(Event.DataType.HIGHLIGHT.getIdentifier(),
							EventHighlightFragment.getInstance(this.mEvent.getIdentifier()));
				}
				tmpValue = this.mFragmentConcurrentMap.get(Event.DataType.HIGHLIGHT.getIdentifier());
				break;
			case VIDEO:
				if (!this.mFragmentConcurrentMap.containsKey(Event.DataType.VIDEO.getIdentifier())) {
					this.mFragmentConcurrentMap.put(Event.DataType.VIDEO.getIdentifier(),
							EventVideoFragment.getInstance(this.mEvent.getIdentifier()));
				}
				tmpValue = this.mFragmentConcurrentMap.get(Event.DataType.VIDEO.getIdentifier());
				break;
			case COMPOSITION:
				if (!this.mFragmentConcurrentMap.containsKey(Event.DataType.COMPOSITION.getIdentifier())) {
					this.mFragmentConcurrentMap.put(Event.DataType.COMPOSITION.getIdentifier(),
							EventCompoFragment.getInstance(this.mEvent.getIdentifier()));
				}
				tmpValue = this.mFragmentConcurrentMap.get(Event.DataType.COMPOSITION.getIdentifier());
				break;
			case RANKING:
				if (!this.mFragmentConcurrentMap.containsKey(Event.DataType.RANKING.getIdentifier())) {
					this.mFragmentConcurrentMap.put(Event.DataType.RANKING.getIdentifier(),
							EventRankingFragment.getInstance(this.mEvent.getIdentifier()));
				}
				tmpValue = this.mFragmentConcurrentMap.get(Event.DataType.RANKING.getIdentifier());
				break;
			case ODDS:
				if (!this.mFragmentConcurrentMap.containsKey(Event.DataType.ODDS.getIdentifier())) {
					this.mFragmentConcurrentMap.put(Event.DataType.ODDS.getIdentifier(),
							EventOddsFragment.getInstance(this.mEvent.getIdentifier()));
				}
				tmpValue = this.mFragmentConcurrentMap.get(Event.DataType.ODDS.getIdentifier());
				break;
			case STATISTIC:
				if (!this.mFragmentConcurrentMap.containsKey(Event.DataType.STATISTIC.getIdentifier())) {
					// putIfAbsent keeps any entry that appeared after the containsKey check,
					// whereas the cases above overwrite with put.
					this.mFragmentConcurrentMap.putIfAbsent(Event.DataType.STATISTIC.getIdentifier(),
							EventStatFragment.getInstance(this.mEvent.getIdentifier()));
				}
				tmpValue = this.mFragmentConcurrentMap.get(Event.DataType.STATISTIC.getIdentifier());
				break;
			case PRONOSTIC:
				if (!this.mFragmentConcurrentMap.containsKey(Event.DataType.PRONOSTIC.getIdentifier())) {
					this.mFragmentConcurrentMap.putIfAbsent(Event.DataType.PRONOSTIC.getIdentifier(),
							EventPronoFragment.getInstance(this.mEvent.getIdentifier()));
				}
				tmpValue = this.mFragmentConcurrentMap.get(Event.DataType.PRONOSTIC.getIdentifier());
				break;
			default:
				break;
			}
		}
		return tmpValue;
	}

	/**
	 * Gets the index of a tab
	 * 
	 * @param pDataType
	 *            Data type to get index
	 * @return index of the specified tab
	 */
	public int getTabPosition(final DataType pDataType) {
		// -1 means the type has no page; the first match wins, and calculateAvailablesDatas adds
		// each type at most once.
		int tmpValue = -1;
		for (int i = 0; i < this.mAvailableDataTypes.size(); i++) {
			if (this.mAvailableDataTypes.get(i) == pDataType) {
				tmpValue = i;
				break;
			}
		}
		return tmpValue;
	}

	/**
	 * Updates all the fragments in the adapter
	 * 
	 * @param pEvent
	 *            Current event
	 * @param pPosition
	 *            Position of selected page
	 * @param pForce
	 *            Force to force refresh datas
	 */
	public void updateFragments(final AllFootballEventSoccer pEvent, final int pPosition, final boolean pForce) {
		// An out-of-range position gives null, which equals no key, so only pForce can then make a
		// fragment refresh; each cached fragment must implement EventUpdateListener or the cast in
		// the loop throws ClassCastException.
		final Integer tmpSelectedId = ((pPosition >= 0) && (pPosition < this.mAvailableDataTypes.size()))
				? Integer.valueOf(this.mAvailableDataTypes.get(pPosition).getIdentifier()) : null;
		// pForce refreshes every live fragment; otherwise only the entry whose key is the
		// identifier of the type shown at pPosition gets a refresh request.
		for (final Map.Entry<Integer, Fragment> tmpEntry : this.mFragmentConcurrentMap.entrySet()) {
			((EventUpdateListener) tmpEntry.getValue()).update(pEvent, tmpEntry.getKey().equals(tmpSelectedId) || pForce);
		}
	}

	@Override
	public int getCount() {
		// The page count is the number of available types, so it grows only as setEvent appends
		// types.
		return this.mAvailableDataTypes.size();
	}

	@Override
	public CharSequence getPageTitle(final int position) {
		String tmpValue = null;
		if (position < this.mAvailableDataTypes.size()) {
			// Besides choosing the title, each case except NEWS asks an already cached fragment of
			// that type to update its social network view; a type with no fragment yet just gets
			// its title.
			switch (this.mAvailableDataTypes.get(position)) {
			case NEWS:
				tmpValue = this.mContext.getResources().getString(R.string.NEWS_NAME);
				break;
			case COMMENT: {
				// The lookup uses the same identifier key under which getItem stores this type's
				// fragment, so the cast matches the class created there.
				final EventCommentFragment tmpFrag = (EventCommentFragment) this.mFragmentConcurrentMap.get(Event.DataType.COMMENT.getIdentifier());
				if (tmpFrag != null) {
					tmpFrag.updateViewSocialNetwork();
				}

				tmpValue = this.mContext.getResources().getString(R.string.EVENT_DETAIL_COMMENT_TITLE);
				break;
			}

			case HIGHLIGHT: {
				final EventHighlightFragment tmpFrag = (EventHighlightFragment) this.mFragmentConcurrentMap.get(Event.DataType.HIGHLIGHT.getIdentifier());

				if (tmpFrag != null) {
					tmpFrag.updateViewSocialNetwork();
				}
				tmpValue = this.mContext.getResources().getString(R.string.EVENT_DETAIL_HIGHLIGHT_TITLE);
				break;
			}

			case VIDEO: {
				final EventVideoFragment tmpFrag = (EventVideoFragment) this.mFragmentConcurrentMap.get(Event.DataType.VIDEO.getIdentifier());

				if (tmpFrag != null) {
					tmpFrag.updateViewSocialNetwork();
				}
				// The video page takes its title from the VIDEO notification setting string.
				tmpValue = this.mContext.getResources().getString(R.string.SETTINGS_NOTIF_VIDEO);
				break;
			}

			case COMPOSITION: {
				final EventCompoFragment tmpFrag = (EventCompoFragment) this.mFragmentConcurrentMap.get(Event.DataType.COMPOSITION.getIdentifier());

				if (tmpFrag != null) {
					tmpFrag.updateViewSocialNetwork();
				}
				tmpValue = this.mContext.getResources().getString(R.string.EVENT_DETAIL_COMPO_TITLE);
				break;
			}

			case RANKING: {
				final EventRankingFragment tmpFrag = (EventRankingFragment) this.mFragmentConcurrentMap.get(Event.DataType.RANKING.getIdentifier());
				if (tmpFrag != null) {
					tmpFrag.updateViewSocialNetwork();
				}
				tmpValue = this.mContext.getResources().getString(R.string.EVENT_DETAIL_RANKING_TITLE);
				break;
			}

			case ODDS: {
				final EventOddsFragment tmpFrag = (EventOddsFragment) this.mFragmentConcurrentMap.get(Event.DataType.ODDS.getIdentifier());
				if (tmpFrag != null) {
					tmpFrag.updateViewSocialNetwork();
				}
				tmpValue = this.mContext.getResources().getString(R.string.EVENT_DETAIL_ODDS_TITLE);
				break;
			}

			case PRONOSTIC: {
				final EventPronoFragment tmpFrag = (EventPronoFragment) this.mFragmentConcurrentMap.get(Event.DataType.PRONOSTIC.getIdentifier());
				if (tmpFrag != null) {
					tmpFrag.updateViewSocialNetwork();
				}
				tmpValue = this.mContext.getResources().getString(R.string.EVENT_DETAIL_PRONO_TITLE);
				break;
			}

			case STATISTIC: {
				final EventStatFragment tmpFrag = (EventStatFragment) this.mFragmentConcurrentMap.get(Event.DataType.STATISTIC.getIdentifier());
				if (tmpFrag != null) {
					tmpFrag.updateViewSocialNetwork();
				}
				tmpValue = this.mContext.getResources().getString(R.string.EVENT_DETAIL_STAT_TITLE);
				break;
			}

			default:
				break;
			}
		}

		return tmpValue;
	}

	/**
	 * Inits event, and preset available data types.
	 * 
	 * @param pEvent
	 *            Event to display
	 */
	public void setEvent(final Event pEvent) {
		// The new event replaces the old one, but types already listed stay, and cached fragments
		// keep the event identifier they were built with.
		this.mEvent = pEvent;

		this.calculateAvailablesDatas();

	}

	/**
	 * Calculates available datas for event
	 */
	private void calculateAvailablesDatas() {
		// tmpUpdated makes notifyDataSetChanged run only when at least one type was appended.
		boolean tmpUpdated = false;
		if ((this.mEvent != null) && (this.mEvent.getTabs() != null)) {
			// HIGHLIGHT comes first when isWidget() returns 1 and the state is not INCOMMING; for
			// example, tabs [COMPOSITION, STATISTIC] with hasNews() true on such a widget event
			// give [HIGHLIGHT, COMPOSITION, STATISTIC, NEWS], so getTabPosition(NEWS) returns 3.
			if ((this.mEvent.isWidget() == 1) && (this.mEvent.getState() != State.INCOMMING)
					&& (!this.mAvailableDataTypes.contains(DataType.HIGHLIGHT))) {
				this.mAvailableDataTypes.add(DataType.HIGHLIGHT);
				tmpUpdated = true;
			}

			// Tabs are appended in the event's order; a type already present is skipped, and NEWS
			// or any type outside the eight checked here is ignored by this loop.
			for (final DataType tmpType : this.mEvent.getTabs()) {
				if (tmpType.equals(DataType.COMMENT) && !this.mAvailableDataTypes.contains(DataType.COMMENT)) {
					this.mAvailableDataTypes.add(DataType.COMMENT);
					tmpUpdated = true;
				} else if (tmpType.equals(DataType.HIGHLIGHT) && !this.mAvailableDataTypes.contains(DataType.HIGHLIGHT)) {
					this.mAvailableDataTypes.add(DataType.HIGHLIGHT);
					tmpUpdated = true;
				} else if (tmpType.equals(DataType.VIDEO) && !this.mAvailableDataTypes.contains(DataType.VIDEO)) {
					this.mAvailableDataTypes.add(DataType.VIDEO);
					tmpUpdated = true;
				} else if (tmpType.equals(DataType.COMPOSITION) && !this.mAvailableDataTypes.contains(DataType.COMPOSITION)) {
					this.mAvailableDataTypes.add(DataType.COMPOSITION);
					tmpUpdated = true;
				} else if (tmpType.equals(DataType.RANKING) && !this.mAvailableDataTypes.contains(DataType.RANKING)) {
					this.mAvailableDataTypes.add(DataType.RANKING);
					tmpUpdated = true;
				} else if (tmpType.equals(DataType.ODDS) && !this.mAvailableDataTypes.contains(DataType.ODDS)) {
					this.mAvailableDataTypes.add(DataType.ODDS);
					tmpUpdated = true;
				} else if (tmpType.equals(DataType.STATISTIC) && !this.mAvailableDataTypes.contains(DataType.STATISTIC)) {
					this.mAvailableDataTypes.add(DataType.STATISTIC);
					tmpUpdated = true;
				} else if (tmpType.equals(DataType.PRONOSTIC) && !this.mAvailableDataTypes.contains(DataType.PRONOSTIC)) {
					this.mAvailableDataTypes.add(DataType.PRONOSTIC);
					tmpUpdated = true;
				}
			}

			// hasNews() yields a Boolean, and null counts as no news; NEWS lands after every type
			// added earlier in this call.
			if ((this.mEvent.hasNews() != null) && this.mEvent.hasNews() && !this.mAvailableDataTypes.contains(DataType.NEWS)) {
				this.mAvailableDataTypes.add(DataType.NEWS);
				tmpUpdated = true;
			}

		}

		// Types are never removed here, so a later event with fewer tabs still shows the earlier
		// pages.
		if (tmpUpdated) {
			this.notifyDataSetChanged();

		}
	}

	public List<DataType> getAvailableDataTypes() {
		// Returns the adapter's own list rather than a copy, and page positions follow its order.
		return this.mAvailableDataTypes;
	}
}
