/*
 * Supplies the pages of an event's detail ViewPager, one per data type the event offers, such as
 * news, comments, highlights, odds or statistics. setEvent derives the ordered mAvailableDataTypes
 * list from the event, only ever appending types, and calls notifyDataSetChanged when the list
 * grew; until then getCount is 0. getItem and instantiateItem fill mFragmentHashMap, a cache of
 * one fragment per type identifier. updateFragments, updateFavorite and getPageTitle then use that
 * cache to push new event data, favourite changes and social network view refreshes into the
 * fragments.
 */
package com.dralenix.livefootball.Navigation.Card.Event;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dralenix.livefootball.Navigation.Card.Event.comment.EventCommentFragment;
import com.dralenix.livefootball.Navigation.Card.Event.composition.EventCompoFragment;
import com.dralenix.livefootball.Navigation.Card.Event.highlight.EventHighlightFragment;
import com.dralenix.livefootball.Navigation.Card.Event.news.EventNewsFragment;
import com.dralenix.livefootball.Navigation.Card.Event.odds.EventOddsFragment;
import com.dralenix.livefootball.Navigation.Card.Event.prono.EventPronoFragment;
import com.dralenix.livefootball.Navigation.Card.Event.ranking.EventRankingFragment;
import com.dralenix.livefootball.Navigation.Card.Event.stat.EventStatFragment;
import com.dralenix.livefootball.Navigation.Card.Event.video.EventVideoFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class EventDetailAdapter extends FragmentStatePagerAdapter {

    private final Context mContext;
    private Event mEvent;
    /**
     * Tab order of the pager: page i shows mAvailableDataTypes.get(i). Entries are only appended,
     * never removed or reordered, so a page's type stays fixed once shown.
     */
    private final List<Event.DataType> mAvailableDataTypes = new ArrayList<>();
    /**
     * One fragment per tab, keyed by DataType.getIdentifier() rather than by position, so lookups
     * by type work whatever the tab order.
     */
    private final HashMap<Integer, Fragment> mFragmentHashMap = new HashMap<>();

    /**
     * @param context    for get the string resources.
     * @param fragmentManager Need for the ViewPager.
     */
    public EventDetailAdapter(final Context context, final FragmentManager fragmentManager) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page's fragment reaches
        // RESUMED, and the others stop at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        Tracker.log("EventDetailAdapter");
        mContext = context;
    }

    /**
     * Returns the cached fragment for the type at position i, creating it from the current mEvent
     * on first request. A fragment built earlier keeps the Event it was created with, and later
     * data reaches it only through updateFragments. An index beyond the list returns a new blank
     * Fragment that is not cached.
     */
    @Override
    public Fragment getItem(final int i) {
        if (i < mAvailableDataTypes.size()) {
            switch (mAvailableDataTypes.get(i)) {
                case NEWS: {
                    if (!mFragmentHashMap.containsKey(Event.DataType.NEWS.getIdentifier())) {
                        mFragmentHashMap.put(Event.DataType.NEWS.getIdentifier(), EventNewsFragment.getInstance(mEvent));
                    }

                    final Fragment fragment = mFragmentHashMap.get(Event.DataType.NEWS.getIdentifier());
                    Objects.requireNonNull(fragment);
                    return fragment;
                }
                case COMMENT: {
                    if (!mFragmentHashMap.containsKey(Event.DataType.COMMENT.getIdentifier())) {
                        mFragmentHashMap.put(Event.DataType.COMMENT.getIdentifier(), EventCommentFragment.getInstance(mEvent));
                    }

                    final Fragment fragment = mFragmentHashMap.get(Event.DataType.COMMENT.getIdentifier());
                    Objects.requireNonNull(fragment);
                    return fragment;
                }
                case HIGHLIGHT: {
                    if (!mFragmentHashMap.containsKey(Event.DataType.HIGHLIGHT.getIdentifier())) {
                        mFragmentHashMap.put(Event.DataType.HIGHLIGHT.getIdentifier(), EventHighlightFragment.getInstance(mEvent));
                    }

                    final Fragment fragment = mFragmentHashMap.get(Event.DataType.HIGHLIGHT.getIdentifier());
                    Objects.requireNonNull(fragment);
                    return fragment;
                }
                case VIDEO: {
                    if (!mFragmentHashMap.containsKey(Event.DataType.VIDEO.getIdentifier())) {
                        mFragmentHashMap.put(Event.DataType.VIDEO.getIdentifier(), EventVideoFragment.getInstance(mEvent));
                    }

                    final Fragment fragment = mFragmentHashMap.get(Event.DataType.VIDEO.getIdentifier());
                    Objects.requireNonNull(fragment);
                    return fragment;
                }
                case COMPOSITION: {
                    if (!mFragmentHashMap.containsKey(Event.DataType.COMPOSITION.getIdentifier())) {
                        mFragmentHashMap.put(Event.DataType.COMPOSITION.getIdentifier(), EventCompoFragment.getInstance(mEvent));
                    }

                    final Fragment fragment = mFragmentHashMap.get(Event.DataType.COMPOSITION.getIdentifier());
                    Objects.requireNonNull(fragment);
                    return fragment;
                }
                case RANKING: {
                    if (!mFragmentHashMap.containsKey(Event.DataType.RANKING.getIdentifier())) {
                        mFragmentHashMap.put(Event.DataType.RANKING.getIdentifier(), EventRankingFragment.getInstance(mEvent));
                    }

                    final Fragment fragment = mFragmentHashMap.get(Event.DataType.RANKING.getIdentifier());
                    Objects.requireNonNull(fragment);
                    return fragment;
                }
                case ODDS: {
                    if (!mFragmentHashMap.containsKey(Event.DataType.ODDS.getIdentifier())) {
                        mFragmentHashMap.put(Event.DataType.ODDS.getIdentifier(), EventOddsFragment.getInstance(mEvent));
                    }

                    final Fragment fragment = mFragmentHashMap.get(Event.DataType.ODDS.getIdentifier());
                    Objects.requireNonNull(fragment);
                    return fragment;
                }
                case STATISTIC: {
                    if (!mFragmentHashMap.containsKey(Event.DataType.STATISTIC.getIdentifier())) {
                        mFragmentHashMap.put(Event.DataType.STATISTIC.getIdentifier(), EventStatFragment.getInstance(mEvent));
                    }

                    final Fragment fragment = mFragmentHashMap.get(Event.DataType.STATISTIC.getIdentifier());
                    Objects.requireNonNull(fragment);
                    return fragment;
                }
                case PRONOSTIC: {
                    if (!mFragmentHashMap.containsKey(Event.DataType.PRONOSTIC.getIdentifier())) {
                        mFragmentHashMap.put(Event.DataType.PRONOSTIC.getIdentifier(), EventPronoFragment.getInstance(mEvent));
                    }

                    final Fragment fragment = mFragmentHashMap.get(Event.DataType.PRONOSTIC.getIdentifier());
                    Objects.requireNonNull(fragment);
                    return fragment;
                }
                // Types without a case here get a blank, uncached Fragment.
                default: return new Fragment();
            }
        }
        return new Fragment();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        final Object item = super.instantiateItem(container, position);
        // Fragments restored from saved state do not pass through getItem, so they are cached here.
        if (position < mAvailableDataTypes.size() && item instanceof EventUpdateListener) {
            mFragmentHashMap.put(mAvailableDataTypes.get(position).getIdentifier(), (Fragment) item);
        }
        return item;
    }

    /**
     * Linear search for the page showing tabVoted. It returns -1 when the event does not offer
     * that type, for example ODDS when the list is [COMMENT, STATISTIC].
     */
    public int getTabPosition(@NonNull final Event.DataType tabVoted) {
        for (int i = 0; i < mAvailableDataTypes.size(); ++i) {
            if (mAvailableDataTypes.get(i) == tabVoted) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The current fragment is the one cached under the identifier of the type at currentTab. When
     * isFullUpdate is true, every fragment gets formUIChange true. Every cached fragment must
     * implement EventUpdateListener, or the cast throws ClassCastException.
     */
    public void updateFragments(@NonNull final Event event, final int currentTab, final boolean isFullUpdate) {
        // currentId is null when currentTab is outside the list, such as -1 from getTabPosition;
        // then no entry counts as current and isFullUpdate alone sets the flag. With tabs
        // [COMMENT, ODDS] and currentTab 1, the ODDS fragment gets true and COMMENT gets
        // isFullUpdate.
        final Integer currentId = currentTab >= 0 && currentTab < mAvailableDataTypes.size() ? mAvailableDataTypes.get(currentTab).getIdentifier() : null;
        // Only fragments already in the cache are updated; a tab never instantiated gets its data
        // when getItem later builds it from mEvent.
        for (Map.Entry<Integer, Fragment> eventFragmentEntry : mFragmentHashMap.entrySet()) {
            ((EventUpdateListener)eventFragmentEntry.getValue()).update(event, Objects.equals(currentId, eventFragmentEntry.getKey()) || isFullUpdate);
        }
    }

    /**
     * Forwards a favourite change to the statistic fragment if it has been cached; other tabs are
     * not told.
     */
    public void updateFavorite() {
        for (final Map.Entry<Integer, Fragment> fragmentEntry : mFragmentHashMap.entrySet()) {
            if (fragmentEntry.getValue() instanceof EventStatFragment) {
                ((EventStatFragment) fragmentEntry.getValue()).updateFavorite();
            }
        }
    }

    @Override
    public int getCount() {
        // Grows as setEvent appends types, and notifyDataSetChanged in calculateAvailablesDatas
        // tells the pager to read it again.
        return mAvailableDataTypes.size();
    }

    /**
     * Besides returning the title, each call refreshes the social network view of the tab's cached
     * fragment, if there is one, so every title request from the pager also triggers that refresh.
     * NEWS has no such step. Out-of-range positions and unmatched types return null.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (position < mAvailableDataTypes.size()) {
            switch (mAvailableDataTypes.get(position)) {
                case NEWS: return mContext.getResources().getString(R.string.NEWS_NAME);
                case COMMENT: {
                    final EventCommentFragment fragment = (EventCommentFragment)mFragmentHashMap.get(Event.DataType.COMMENT.getIdentifier());
                    if (fragment != null) fragment.updateViewSocialNetwork();
                    return mContext.getResources().getString(R.string.EVENT_DETAIL_COMMENT_TITLE);
                }
                case HIGHLIGHT: {
                    final EventHighlightFragment fragment = (EventHighlightFragment) mFragmentHashMap.get(Event.DataType.HIGHLIGHT.getIdentifier());
                    if (fragment != null) fragment.updateViewSocialNetwork();
                    return mContext.getResources().getString(R.string.EVENT_DETAIL_HIGHLIGHT_TITLE);
                }
                case VIDEO: {
                    final EventVideoFragment fragment = (EventVideoFragment)mFragmentHashMap.get(Event.DataType.VIDEO.getIdentifier());
                    if (fragment != null) fragment.updateViewSocialNetwork();
                    // VIDEO reuses the SETTINGS_NOTIF_VIDEO string as its tab title.
                    return mContext.getResources().getString(R.string.SETTINGS_NOTIF_VIDEO);
                }
                case COMPOSITION: {
                    final EventCompoFragment fragment = (EventCompoFragment)mFragmentHashMap.get(Event.DataType.COMPOSITION.getIdentifier());
                    if (fragment != null) fragment.updateViewSocialNetwork();
                    return mContext.getResources().getString(R.string.EVENT_DETAIL_COMPO_TITLE);
                }
                case RANKING: {
                    final EventRankingFragment fragment = (EventRankingFragment) mFragmentHashMap.get(Event.DataType.RANKING.getIdentifier());
                    if (fragment != null) fragment.updateViewSocialNetwork();
                    return mContext.getResources().getString(R.string.EVENT_DETAIL_RANKING_TITLE);
                }
                case ODDS: {
                    final EventOddsFragment fragment = (EventOddsFragment)mFragmentHashMap.get(Event.DataType.ODDS.getIdentifier());
                    if (fragment != null) fragment.updateViewSocialNetwork();
                    return mContext.getResources().getString(R.string.EVENT_DETAIL_ODDS_TITLE);
                }
                case STATISTIC: {
                    final EventStatFragment fragment = (EventStatFragment) mFragmentHashMap.get(Event.DataType.STATISTIC.getIdentifier());
                    if (fragment != null) fragment.updateViewSocialNetwork();
                    return mContext.getResources().getString(R.string.EVENT_DETAIL_STAT_TITLE);
                }
                case PRONOSTIC: {
                    final EventPronoFragment fragment = (EventPronoFragment) mFragmentHashMap.get(Event.DataType.PRONOSTIC.getIdentifier());
                    if (fragment != null) fragment.updateViewSocialNetwork();
                    return mContext.getResources().getString(R.string.EVENT_DETAIL_PRONO_TITLE);
                }
                default: return null;
            }
        }
        return null;
    }

    /**
     * Replaces the event used for fragments built from now on and recomputes the tab list; a null
     * event adds nothing and keeps the existing tabs.
     */
    public void setEvent(@Nullable final Event event) {
        mEvent = event;

        calculateAvailablesDatas();
    }

    /**
     * On a first call, appends HIGHLIGHT when the event is a widget and not INCOMMING, then each
     * matched type from getTabs() in its given order, then NEWS when hasNews() is true. Nothing is
     * added when getTabs() is null or empty, even if hasNews() is true. Example: isWidget() 1,
     * state not INCOMMING, tabs [COMMENT, ODDS] and no news give [HIGHLIGHT, COMMENT, ODDS]. A
     * later event with tabs [COMMENT, STATISTIC] appends only STATISTIC, and ODDS stays.
     */
    private void calculateAvailablesDatas() {
        boolean needUpdate = false;

        if (mEvent != null && mEvent.getTabs() != null && !mEvent.getTabs().isEmpty()) {
            // isWidget() is a nullable Integer, so it is checked for null before being compared to
            // 1.
            if (mEvent.isWidget() != null && mEvent.isWidget() == 1 && mEvent.getState() != Event.State.INCOMMING && !mAvailableDataTypes.contains(Event.DataType.HIGHLIGHT)) {
                mAvailableDataTypes.add(Event.DataType.HIGHLIGHT);
                needUpdate = true;
            }

            // Each contains check keeps a type to one page, which keeps one cache key per page.
            // NEWS in getTabs() matches no branch and is skipped; only hasNews() below adds it.
            for (final Event.DataType type : mEvent.getTabs()) {
                if (type.equals(Event.DataType.COMMENT)) {
                    if (!mAvailableDataTypes.contains(Event.DataType.COMMENT)) {
                        mAvailableDataTypes.add(Event.DataType.COMMENT);
                        needUpdate = true;
                    }
                }
                else if (type.equals(Event.DataType.HIGHLIGHT)) {
                    if (!mAvailableDataTypes.contains(Event.DataType.HIGHLIGHT)) {
                        mAvailableDataTypes.add(Event.DataType.HIGHLIGHT);
                        needUpdate = true;
                    }
                }
                else if (type.equals(Event.DataType.VIDEO)) {
                    if (!mAvailableDataTypes.contains(Event.DataType.VIDEO)) {
                        mAvailableDataTypes.add(Event.DataType.VIDEO);
                        needUpdate = true;
                    }
                }
                else if (type.equals(Event.DataType.COMPOSITION)) {
                    if (!mAvailableDataTypes.contains(Event.DataType.COMPOSITION)) {
                        mAvailableDataTypes.add(Event.DataType.COMPOSITION);
                        needUpdate = true;
                    }
                }
                else if (type.equals(Event.DataType.RANKING)) {
                    if (!mAvailableDataTypes.contains(Event.DataType.RANKING)) {
                        mAvailableDataTypes.add(Event.DataType.RANKING);
                        needUpdate = true;
                    }
                }
                else if (type.equals(Event.DataType.ODDS)) {
                    if (!mAvailableDataTypes.contains(Event.DataType.ODDS)) {
                        mAvailableDataTypes.add(Event.DataType.ODDS);
                        needUpdate = true;
                    }
                }
                else if (type.equals(Event.DataType.STATISTIC)) {
                    if (!mAvailableDataTypes.contains(Event.DataType.STATISTIC)) {
                        mAvailableDataTypes.add(Event.DataType.STATISTIC);
                        needUpdate = true;
                    }
                }
                else if (type.equals(Event.DataType.PRONOSTIC)) {
                    if (!mAvailableDataTypes.contains(Event.DataType.PRONOSTIC)) {
                        mAvailableDataTypes.add(Event.DataType.PRONOSTIC);
                        needUpdate = true;
                    }
                }
            }

            if (mEvent.hasNews() != null && mEvent.hasNews() && !mAvailableDataTypes.contains(Event.DataType.NEWS)) {
                mAvailableDataTypes.add(Event.DataType.NEWS);
                needUpdate = true;
            }
        }

        // Signals the pager only when something was appended, so re-setting an unchanged event
        // does not rebuild the pages.
        if (needUpdate) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so callers see later appends.
     */
    public List<Event.DataType> getAvailableDataTypes() {
        return mAvailableDataTypes;
    }
}
