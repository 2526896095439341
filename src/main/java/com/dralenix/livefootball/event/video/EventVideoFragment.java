/*
 * Shows one soccer event's videos inside a RoboGuice fragment. onCreate reads the event id from
 * the arguments and asks the injected event manager for the event. onCreateView then picks one of
 * two paths. Either the list is shown at once, or a search prompt runs an animated "videos found"
 * sequence first. A timestamp stored per event id in SharedPreferences makes the list show
 * directly on later visits. New data reaches the fragment through setEvent, either from an
 * EventLoader restarted by swipe-to-refresh or from update calls made through EventUpdateListener,
 * and display() then adjusts the loading and no-data views.
 */
package com.dralenix.livefootball.event.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.event.EventFragment;
import com.dralenix.livefootball.event.EventUpdateListener;
import com.dralenix.livefootball.loaders.EventLoader;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.FirstScoreCardView;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.SocialNetworkCardView;
import com.dralenix.livefootball.utils.SwipeRefreshLayoutWithDelegate;

import java.util.Locale;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class EventVideoFragment extends RoboFragment implements EventUpdateListener, LoaderManager.LoaderCallbacks<Event>, SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Name of the private preferences file. Each key is an event id as a string, and each value is
     * the time in milliseconds when that event's videos were first revealed. A missing key reads
     * as 0, meaning the videos were never revealed.
     */
    public static final String PREF_VIDS = "pref_videos";
    @InjectView(R.id.event_detail_video_fragment_first_score_card_view)
    FirstScoreCardView firstScoreCardView;

    /**
     * EVENT ARGUMENT.
     */
    private static final String EVENT_ID_ARGUMENT = "eventId";

    /**
     * EVENT BUNDLE.
     */
    private static final String EVENT_ID_KEY = "eventId";

    /**
     * EVENT LOADER ID.
     */
    private static final int EVENT_LOADER_ID = 1;

    /**
     * Event displayed.
     */
    private EventSoccer mEvent;

    /**
     * EventId
     */
    private int mEventId;

    /**
     * Our view container : display in progress indication.
     */
    @InjectView(R.id.event_detail_video_fragment_loading_container)
    private View mLoadingContainerV;

    /**
     * List of videos.
     */
    @InjectView(R.id.event_detail_video_list)
    private RecyclerView mVideoListRV;

    /**
     * Text message "No data".
     */
    @InjectView(R.id.event_detail_video_fragment_no_data)
    private TextView mNoData;

    /**
     * Swipe refresh layout.
     */
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;

    /**
     * Adapter for our list.
     */
    private EventVideoAdapter mEventVideoAdapter;

    /**
     * Event manager to manage events.
     */
    @Inject
    private IEventManager mEventManager;

    /**
     * Social network card view.
     */
    @InjectView(R.id.event_detail_video_social)
    private SocialNetworkCardView mSocialNetwork;

    /**
     * Set by onRefresh and cleared only once the loader restart has been attempted. If the
     * fragment was not added or not visible at refresh time, the flag stays true and
     * setUserVisibleHint replays the refresh when the page becomes visible.
     */
    private boolean toRefresh = false;
    View mRequestSearch;
    Button mSearch;
    RelativeLayout mSearchResultContainer;
    TextView mSearchResultText;
    TextView mSearchTeamsName;
    TextView mSearchVidsSubtitle;
    TextView mVidsFound;
    TextView mClickableLegal;

    /**
     * Assigned in onCreateView and read later by showVidsWithoutSearch and the animation
     * callbacks, so those must not run before the view is created.
     */
    SharedPreferences mSharedPreferences;

    /**
     * Create an EventVideoFragment.
     *
     * @param eventId Id of the event to display.
     * @return A valid instance of an EventVideoFragment.
     */
    public static EventVideoFragment getInstance(int eventId)
    {
        // The id is stored under EVENT_ID_ARGUMENT, which is the key onCreate reads it back from.
        Bundle bundle = new Bundle();
        bundle.putInt(EVENT_ID_ARGUMENT, eventId);

        EventVideoFragment eventVideoFragment = new EventVideoFragment();
        eventVideoFragment.setArguments(bundle);

        return eventVideoFragment;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /**
         * Create our adapter.
         */
        mEventVideoAdapter = new EventVideoAdapter();

        /*
         * Get arguments.
         */
        Bundle args = getArguments();

        if (args != null)
        {
            // Bundle.getInt returns 0 when the key is absent.
            mEventId = args.getInt(EVENT_ID_ARGUMENT);
            // Display is off because views are not inflated yet. setEvent also overwrites
            // mEventId: it becomes the event's identifier, and is kept when the manager returns no event.
            setEvent((EventSoccer) mEventManager.getById(mEventId, null), false);
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        /**
         * On cree la vue principale.
         */
        View view = inflater.inflate(R.layout.event_detail_video_fragment, container, false);

        mRequestSearch = view.findViewById(R.id.request_search);
        mSearch = (Button) view.findViewById(R.id.search_video);
        mSearchVidsSubtitle = (TextView) view.findViewById(R.id.search_vids_subtitle);
        mSearchTeamsName = (TextView) view.findViewById(R.id.search_teams_name);
        mVidsFound = (TextView) view.findViewById(R.id.vids_found);
        mClickableLegal = (TextView) view.findViewById(R.id.clickable_text_legal);
        mSearchResultText = (TextView) view.findViewById(R.id.result_search_vids);
        mSearchResultContainer = (RelativeLayout) view.findViewById(R.id.search_result_container);
        mSwipeRefreshLayout = (SwipeRefreshLayoutWithDelegate) view.findViewById(R.id.event_detail_video_fragment_refresh);

        // Opens the same private file on every view creation, so an event's stored timestamp
        // outlives this fragment instance.
        mSharedPreferences = view.getContext().getSharedPreferences(PREF_VIDS, Context.MODE_PRIVATE);

        // For event 42, the key is "42". Because getLong defaults to 0, any nonzero value means
        // the search sequence has already finished or the list was shown before for this event.
        // Showing the list directly also happens whenever the shared Parameter's selected tab is
        // VIDEO.
        if (Parameter.getInstance().getSetSelectedTab() == Event.DataType.VIDEO || mSharedPreferences.getLong(String.valueOf(mEventId), 0) != 0)
        {
            showVidsWithoutSearch();
        }
        else
        {

            firstTimeSearchVids();
        }


        // Looked up inside the included inc_legal layout, while mClickableLegal was found by the
        // same id from the root view. Both receive a listener that calls createEmail.
        TextView clickableText = (TextView) view.findViewById(R.id.inc_legal).findViewById(R.id.clickable_text_legal);

        clickableText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                createEmail();
            }
        });

        mClickableLegal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                createEmail();
            }
        });

        return view;
    }

    /**
     * Hides the search prompt and shows the list with a result subtitle. If the event has 3
     * videos, "3" is formatted into VIDEOSEARCH_RESULT_SUBTITLE. With no event or an empty list,
     * the subtitle is hidden instead. Nothing happens at all when the swipe layout was not found.
     */
    private void showVidsWithoutSearch()
    {
        mRequestSearch.setVisibility(View.GONE);
        if (mSwipeRefreshLayout != null)
        {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);

            if (mEvent != null && mEvent.getVideoList() != null && mEvent.getVideoList().size() > 0)
            {
                mSearchResultText.setText(String.format(Locale.getDefault(), getString(R.string.VIDEOSEARCH_RESULT_SUBTITLE), String.valueOf(mEvent.getVideoList()
                        .size())));
            }
            else
            {
                mSearchResultText.setVisibility(View.GONE);
            }
            // Only the first reveal time is written, so later visits keep the original timestamp.
            if (mSharedPreferences.getLong(String.valueOf(mEventId), 0) == 0)
            {
                mSharedPreferences.edit().putLong(String.valueOf(mEventId), System.currentTimeMillis()).apply();
            }
        }
    }

    /**
     * Prepares the search prompt. Its subtitle gets "Home - Away" from the event's team names when
     * the event is known. The rest of the sequence runs only after the user taps the search
     * button.
     */
    private void firstTimeSearchVids()
    {
        if (mEvent != null)
        {
            mSearchVidsSubtitle.setText(String.format(Locale.getDefault(), getString(R.string.VIDEOSEARCH_SUBTITLE), mEvent.getHomeTeam()
                    .getName()
                    .concat(" - ")
                    .concat(mEvent.getAwayTeam()
                            .getName())));
        }

        mSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Fades the button out over 200 ms. When the fade ends, the button is replaced by
                // the result container showing the team names.
                mSearch.animate()
                        .alpha(0f)
                        .setDuration(200)
                        .setListener(new AnimatorListenerAdapter()
                        {
                            @Override
                            public void onAnimationEnd(Animator animation)
                            {
                                super.onAnimationEnd(animation);
                                // The fade can end after the fragment is detached, and getString
                                // needs an attached fragment. The team names also need the event.
                                if (isAdded() && mEvent != null)
                                {
                                    mSearch.setVisibility(View.GONE);
                                    mSearchResultContainer.setVisibility(View.VISIBLE);

                                    mSearchTeamsName.setText(String.format(Locale.getDefault(), getString(R.string.VIDEOSEARCH_VIDEO), mEvent.getHomeTeam()
                                            .getName()
                                            .concat(" - ")
                                            .concat(mEvent.getAwayTeam()
                                                    .getName())));
                                }
                            }
                        });
                // With at least one video, the counter is animated up to the count. Otherwise the
                // counter text is set straight to 0.
                if (mEvent != null && mEvent.getVideoList() != null && mEvent.getVideoList()
                        .size() > 0)
                {
                    countAnimation(mEvent.getVideoList()
                            .size());
                    mSearchResultText.setText(String.format(Locale.getDefault(), getString(R.string.VIDEOSEARCH_RESULT_SUBTITLE), String.valueOf(mEvent.getVideoList()
                            .size())));

                }
                else
                {
                    mVidsFound.setText(String.format(Locale.getDefault(), getString(R.string.VIDEOSEARCH_VIDEO_FOUND), String.valueOf(0)));
                }

                // The Handler is created on the thread running the click callback, here the main
                // thread. The 2000 ms delay lets the 1600 ms count animation finish before the
                // prompt leaves.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Slides the prompt down by its own height while fading it over 300 ms.
                        // Once it ends, the prompt is removed from layout.
                        mRequestSearch.animate()
                                .translationY(mRequestSearch.getHeight())
                                .alpha(0f)
                                .setDuration(300)
                                .setListener(new AnimatorListenerAdapter()
                                {
                                    @Override
                                    public void onAnimationEnd(Animator animation)
                                    {
                                        super.onAnimationEnd(animation);
                                        mRequestSearch.setVisibility(View.GONE);

                                        // Records the first reveal so the next onCreateView skips
                                        // this sequence for the event.
                                        if (mSharedPreferences.getLong(String.valueOf(mEventId), 0) == 0)
                                        {
                                            mSharedPreferences.edit()
                                                    .putLong(String.valueOf(mEventId), System.currentTimeMillis())
                                                    .apply();
                                        }

                                        // Shows either the list or the no-data message, depending
                                        // on whether the event has any videos.
                                        if (mEvent != null && mEvent.getVideoList() != null && mEvent.getVideoList()
                                                .size() > 0)
                                        {
                                            mNoData.setVisibility(View.GONE);
                                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                        }
                                        else
                                        {
                                            mNoData.setVisibility(View.VISIBLE);
                                            mSwipeRefreshLayout.setVisibility(View.GONE);
                                        }

                                    }
                                });
                    }
                }, 2000);

            }
        });
    }

    /**
     * Counts the "videos found" text from 0 up to finalValue over 1600 ms. With finalValue 5, the
     * text steps through the intermediate integers and ends at 5.
     */
    private void countAnimation(int finalValue)
    {
        final ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(0, finalValue);
        animator.setDuration(1600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Checked on every frame because the animation keeps running after the fragment is
                // detached, and getString needs it attached.
                if (isAdded())
                {
                    // getAnimatedValue returns an Object, and the int cast unboxes it.
                    mVidsFound.setText(String.format(Locale.getDefault(), getString(R.string.VIDEOSEARCH_VIDEO_FOUND), String.valueOf((int) animator.getAnimatedValue())));
                }
            }
        });
        animator.start();
    }

    /**
     * Launch an email Intent to contact us.
     */
    private void createEmail()
    {
        // Opens an email to the address held in the VIDEOSEARCH_MENTION_LINK string resource,
        // using a mailto URI with ACTION_SENDTO.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.parse("mailto:" + getString(R.string.VIDEOSEARCH_MENTION_LINK)));
        startActivity(emailIntent);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        /**
         * Displays the basic list.
         */
        mVideoListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turns off nested scrolling dispatch from the list to its parents.
        mVideoListRV.setNestedScrollingEnabled(false);

        /**
         * We define the adapter for the list.
         */
        mVideoListRV.setAdapter(mEventVideoAdapter);

        // Pull-to-refresh gestures now reach onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        Fragment parentFragment = getParentFragment();

        // Walks up the chain of parent fragments to the nearest EventFragment. The result is null
        // when no ancestor is one.
        while ((parentFragment != null) && !(parentFragment instanceof EventFragment))
        {
            parentFragment = parentFragment.getParentFragment();
        }

        // The loop stops only at null or at an EventFragment, so this cast never fails.
        final EventFragment eventFragment = (EventFragment) parentFragment;

        mSwipeRefreshLayout.setCanChildScrollUpDelegate(new SwipeRefreshLayoutWithDelegate.CanChildScrollUpDelegate()
        {
            @Override
            public boolean canChildScrollUp()
            {
                // Direction -1 asks whether the list can scroll up. Swiping to refresh is blocked
                // while it can, or while the EventFragment ancestor refuses it. Without such an
                // ancestor, only the list position decides.
                return mVideoListRV.canScrollVertically(-1) || ((eventFragment != null) && !eventFragment.canSwipeToRefresh());
            }
        });

        /**
         * Set the message "no data".
         */
        mNoData.setText(getString(R.string.EVENT_DETAIL_EMPTY_TAB, getString(R.string.EVENT_DETAIL_VIDEO_TITLE)));
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onResume()
    {
        // The first score card is filled only when the event has a non-empty previous event;
        // otherwise it is hidden. display() then syncs the loading and no-data views with whatever
        // event is held.
        super.onResume();

        if (mEvent != null && mEvent.getPreviousEvent() != null && !mEvent.getPreviousEvent().isEmpty())
        {
            firstScoreCardView.setData(mEvent);
        }
        else
        {
            firstScoreCardView.setVisibility(View.GONE);
        }

        display();
    }

    /**
     * Set the event.
     *
     * @param event Event to set.
     */
    private void setEvent(EventSoccer event, boolean display)
    {
        // Accepts null. The adapter receives null too, and mEventId keeps its previous value.
        mEvent = event;

        if (mEvent != null)
        {
            mEventId = mEvent.getIdentifier();
        }

        /**
         * We define all the information.
         */
        mEventVideoAdapter.setEvent(event);

        /**
         * We display the data.
         */
        if (display)
        {
            /**
             * Refresh our display.
             */
            display();
        }
    }

    /**
     * Display our data.
     */
    private void display()
    {
        // Without an event or a video list this returns early, so the loading indicator stays
        // visible until data arrives.
        if (mEvent == null || mEvent.getVideoList() == null)
        {
            return;
        }

        /**
         * We indicate that we have loaded the data (so we remove the put in
         * progress).
         */
        if (mLoadingContainerV != null)
        {
            // The views are null-checked because setEvent can call display before views are
            // injected.
            mLoadingContainerV.setVisibility(View.GONE);
        }

        /**
         * We've got data, let's display our list. Do not display the message "no
         * data".
         */
        if (mEvent.getVideoList()
                .size() != 0)
        {
            if (mNoData != null)
            {
                mNoData.setVisibility(View.GONE);
            }
        }
        else
        {
            /**
             * Don't have any data so we delete our list and we display the
             * message "no data".
             */
            if (mNoData != null)
            {
                mNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Update only the social network card.
     */
    public void updateViewSocialNetwork()
    {
        if (mSocialNetwork != null)
        {
            mSocialNetwork.update();
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public Loader<Event> onCreateLoader(int id, Bundle args)
    {
        /**
         * We request the display of the event.
         */
        return new EventLoader(getActivity(), args.getInt(EVENT_ID_KEY), Event.DataType.VIDEO);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onLoadFinished(Loader<Event> loader, Event event)
    {
        // Only results from EVENT_LOADER_ID are used. The refresh spinner is stopped before the
        // new event is applied and displayed.
        if (loader.getId() == EVENT_LOADER_ID)
        {
            mSwipeRefreshLayout.setRefreshing(false);
            setEvent((EventSoccer) event, true);
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void update(AllFootballEventSoccer eventUpdated, boolean refresh)
    {
        // The refresh flag decides whether the pushed event is displayed right away or only stored
        // until the next display call.
        setEvent(eventUpdated, refresh);

    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onLoaderReset(Loader<Event> loader)
    {
        /**
         * Do nothing.
         */
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onRefresh()
    {
        toRefresh = true;

        // The loader is restarted only when the fragment is attached and visible to the user. The
        // bundle carries mEventId, which onCreateLoader reads back under EVENT_ID_KEY.
        if (isAdded() && getUserVisibleHint())
        {
            Bundle bundle = new Bundle();
            bundle.putInt(EVENT_ID_KEY, mEventId);

            try
            {
                /**
                 * We request the display of this event.
                 */
                getLoaderManager().restartLoader(EVENT_LOADER_ID, bundle, this);
            }
            catch (IllegalStateException e)
            {
                // A failed restart is logged rather than thrown. The flag is still cleared below,
                // so that refresh is not retried.
                Crashlytics.logException(e);
            }
            toRefresh = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Replays a refresh that was deferred while the page was hidden.
        if (isVisibleToUser && toRefresh)
        {
            onRefresh();
        }
    }
}
