/*
 * Shows a match event's videos in a pull-to-refresh list. The first time an event is viewed, it
 * can first show a one-time "search" reveal, which is skipped when the selected tab setting is the
 * video type. The event arrives through the fragment arguments, update() or the loader's
 * onSuccess, and each of these passes through setEvent. setEvent feeds the adapter and can call
 * display, which switches between the empty-state text and the list and hides the shimmer. A
 * per-event timestamp in the "pref_videos" preferences records that the reveal is done, and any
 * later view goes straight to the list. A refresh asked for while the fragment is not visible is
 * held in toRefresh and replayed from setUserVisibleHint.
 */
package com.dralenix.livefootball.Navigation.Card.Event.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Composants.FirstScoreCardView;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Composants.SocialNetworkCardView;
import com.dralenix.livefootball.Composants.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.Navigation.Card.Event.EventFragment;
import com.dralenix.livefootball.Navigation.Card.Event.EventUpdateListener;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.EventLoader;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.Locale;

public class EventVideoFragment extends Fragment implements EventUpdateListener, EventLoader.Listener, SwipeRefreshLayout.OnRefreshListener {
    private static final String EVENT_ARGUMENT = "event";
    private static final String EVENT_KEY = "event";
    /**
     * Name of the preferences file. Each key is an event id written as a string, and its value is
     * the time in milliseconds when that event's videos were first shown. An absent key reads as
     * 0, which means the reveal has not happened yet.
     */
    public static final String PREF_VIDS = "pref_videos";
    private Event mEvent;

    private TextView mSearchResultText;
    private EventVideoAdapter mEventVideoAdapter;
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    private RecyclerView mVideoListRV;
    private TextView mNoData;
    /**
     * Set by every onRefresh call and cleared once a load has been started. While it stays true,
     * the next visible hint retries the refresh.
     */
    private boolean toRefresh = false;
    private View mRequestSearch;
    private Button mSearch;
    private SharedPreferences mSharedPreferences;
    private RelativeLayout mSearchResultContainer;
    private TextView mSearchVidsSubtitle, mSearchTeamsName;
    private TextView mVidsFound;
    /**
     * Copy of the current event's id, or 0 when there is no event, used as the preference key.
     * onCreateView reads it, so it depends on onCreate having run setEvent first.
     */
    private int mEventId;


    private ShimmerFrameLayout mShimmerLayout;

    private SocialNetworkCardView mSocialNetwork;
    private FirstScoreCardView firstScoreCardView;

    private static final int EVENT_LOADER_ID = 1;

    public EventVideoFragment(){
        Tracker.log("EventVideoFragment");
    }

    /**
     * The event travels as a Parcelable in the arguments, so a recreated fragment gets it back in
     * onCreate.
     */
    public static EventVideoFragment getInstance(Event event) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(EVENT_ARGUMENT, event);
        EventVideoFragment instance = new EventVideoFragment();
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter must exist before setEvent, which hands the event to it.
        mEventVideoAdapter = new EventVideoAdapter();
        Bundle arguments = getArguments();
        if(arguments != null){
            // display is false because no views exist yet at this point.
            setEvent(arguments.getParcelable(EVENT_ARGUMENT),false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.event_detail_video_fragment, container, false);
        mShimmerLayout = root.findViewById(R.id.event_detail_video_shimmer_layout);
        mRequestSearch =  root.findViewById(R.id.request_search);
        mSearch = root.findViewById(R.id.search_video);
        mSearchVidsSubtitle = root.findViewById(R.id.search_vids_subtitle);
        mSearchTeamsName = root.findViewById(R.id.search_teams_name);
        mVidsFound = root.findViewById(R.id.vids_found);
        TextView clickLegalVids = root.findViewById(R.id.clickable_text_legal);
        mSearchResultText = root.findViewById(R.id.result_search_vids);
        mSearchResultContainer = root.findViewById(R.id.search_result_container);
        mSwipeRefreshLayout = root.findViewById(R.id.event_detail_video_fragment_refresh);
        mNoData = root.findViewById(R.id.event_detail_video_fragment_no_data);
        mVideoListRV = root.findViewById(R.id.event_detail_video_list);
        mSocialNetwork = root.findViewById(R.id.event_detail_video_social);
        firstScoreCardView = root.findViewById(R.id.event_detail_video_fragment_first_score_card_view);

        // Opened before the branch below, which reads it.
        mSharedPreferences = root.getContext().getSharedPreferences(PREF_VIDS, Context.MODE_PRIVATE);

        // Example: for event 42, when the selected tab is not VIDEO and key "42" is absent, the
        // read returns 0 and the reveal prompt is set up. Once a timestamp has been stored under
        // "42", later views call showVidsWithoutSearch instead.
        if (Parameters.getInstance().getSetSelectedTab() != Event.DataType.VIDEO && mSharedPreferences.getLong(String.valueOf(mEventId), 0) == 0) {
            firstTimeSearchVids();
        } else
            showVidsWithoutSearch();

        // The included legal block has its own clickable text and YouTube logo with the same ids.
        // Looking them up within the stub view reaches those copies separately from the ones found
        // through root.
        View stub = root.findViewById(R.id.inc_legal);
        TextView clickLegal = stub.findViewById(R.id.clickable_text_legal);

        ImageView youtubeLogo = root.findViewById(R.id.youtube);
        ImageView youtubeLogoInc = stub.findViewById(R.id.youtube);

        clickLegal.setOnClickListener(v -> createEmail());
        clickLegalVids.setOnClickListener(v -> createEmail());
        // Both logo copies get the white variant only when night mode is explicitly on. In every
        // other case they get the default logo.
        if (getContext() != null && Parameters.getNightMode(getContext()) == AppCompatDelegate.MODE_NIGHT_YES) {
            youtubeLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_youtube_white));
            youtubeLogoInc.setImageDrawable(getResources().getDrawable(R.drawable.logo_youtube_white));
        } else {
            youtubeLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_youtube));
            youtubeLogoInc.setImageDrawable(getResources().getDrawable(R.drawable.logo_youtube));
        }
        return root;
    }

    /**
     * Skips the reveal by hiding the prompt, showing the list and its count subtitle, and
     * recording the first-view time if none is stored. Everything after the prompt is hidden runs
     * only when the refresh layout was found.
     */
    private void showVidsWithoutSearch() {
        mRequestSearch.setVisibility(View.GONE);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);

            if (mEvent != null && mEvent.getVideoList() != null && mEvent.getVideoList().size() > 0)
                mSearchResultText.setText(String.format(Locale.getDefault(), getString(R.string.VIDEOSEARCH_RESULT_SUBTITLE), String.valueOf(mEvent.getVideoList().size())));
            else
                mSearchResultText.setVisibility(View.GONE);

            // Written only when absent, so the stored time stays that of the earliest view.
            if (mSharedPreferences.getLong(String.valueOf(mEventId), 0) == 0) {
                mSharedPreferences.edit()
                        .putLong(String.valueOf(mEventId), System.currentTimeMillis())
                        .apply();
            }
        }
    }

    /**
     * Only prepares the prompt; nothing moves until the search button is tapped. The button then
     * fades for 200 ms and the results container appears, while the counter animates. After 2000
     * ms the whole prompt slides down and fades over 300 ms, and then the timestamp is stored and
     * the list or the empty text is shown.
     */
    private void firstTimeSearchVids() {
        if (mEvent != null && mEvent.getHomeTeam() != null && mEvent.getAwayTeam() != null)
            mSearchVidsSubtitle.setText(String.format(Locale.getDefault(), getString(R.string.VIDEOSEARCH_SUBTITLE), mEvent.getHomeTeam().getName().concat(" - ").concat(mEvent.getAwayTeam().getName())));

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearch.animate().alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The animation can end after the fragment has been detached, and
                        // getString needs an attached fragment.
                        if(isAdded()) {
                            mSearch.setVisibility(View.GONE);
                            mSearchResultContainer.setVisibility(View.VISIBLE);
                            if (mEvent != null && mEvent.getHomeTeam() != null && mEvent.getAwayTeam() != null)
                                mSearchTeamsName.setText(String.format(Locale.getDefault(), getString(R.string.VIDEOSEARCH_VIDEO), mEvent.getHomeTeam().getName().concat(" - ").concat(mEvent.getAwayTeam().getName())));
                        }
                    }
                });
                if (mEvent != null && mEvent.getVideoList() != null && mEvent.getVideoList().size() > 0) {
                    countAnimation(mEvent.getVideoList().size());
                    mSearchResultText.setText(String.format(Locale.getDefault(), getString(R.string.VIDEOSEARCH_RESULT_SUBTITLE), String.valueOf(mEvent.getVideoList().size())));
                } else {
                    // With no videos the counter animation is skipped and the found count is set
                    // straight to zero.
                    mVidsFound.setText(String.format(Locale.getDefault(), getString(R.string.VIDEOSEARCH_VIDEO_FOUND), String.valueOf(0)));
                }

                // The 2000 ms delay lets the 1600 ms count finish before the prompt leaves.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Translating by its own height slides the prompt down out of its place
                        // while it fades.
                        mRequestSearch.animate().translationY(mRequestSearch.getHeight()).alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                mRequestSearch.setVisibility(View.GONE);
                                // The view is recorded only here, after the slide-out ends. If the
                                // user leaves before then, the prompt is offered again next time.
                                if (mSharedPreferences.getLong(String.valueOf(mEventId), 0) == 0)
                                    mSharedPreferences.edit()
                                            .putLong(String.valueOf(mEventId), System.currentTimeMillis())
                                            .apply();
                                // Chooses between the list and the empty-state text once the
                                // prompt is gone.
                                if (mEvent != null && mEvent.getVideoList() != null && mEvent.getVideoList().size() > 0) {
                                    mNoData.setVisibility(View.GONE);
                                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                } else {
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
     * Counts the found-videos text up from 0 to size over 1.6 s, for example 0, 1, … 5 for five
     * videos. Each frame's value is formatted into the VIDEOSEARCH_VIDEO_FOUND string.
     */
    private void countAnimation(int size) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(0, size);
        valueAnimator.setDuration(1600);
        valueAnimator.addUpdateListener(animation -> {
            // Same guard as in the fade listener: update frames can arrive after detachment.
            if(isAdded()) {
                mVidsFound.setText(String.format(Locale.getDefault(), getString(R.string.VIDEOSEARCH_VIDEO_FOUND), String.valueOf((int) animation.getAnimatedValue())));
            }
        });
        valueAnimator.start();
    }

    /**
     * Opens an email draft to the address held in a string resource. A mailto: URI with
     * ACTION_SENDTO limits the choice to email apps. If none is installed, the exception is
     * swallowed and nothing happens.
     */
    private void createEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.VIDEOSEARCH_MENTION_LINK)});
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No email app can handle the draft on this device.
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVideoListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off for the list, so it does not pass its scrolls to
        // nested-scrolling parents.
        mVideoListRV.setNestedScrollingEnabled(false);
        mVideoListRV.setAdapter(mEventVideoAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Walks up through any number of parent fragments to the nearest EventFragment. The result
        // is null if there is none.
        Fragment parent = getParentFragment();
        while(parent != null && ! (parent instanceof EventFragment)){
            parent = parent.getParentFragment();
        }
        EventFragment parentEventFragment = (EventFragment) parent;
        // Returning true counts as "the child can still scroll up", which blocks the pull gesture.
        // So a refresh can start only when the list is at its top and the parent EventFragment, if
        // found, allows swiping.
        mSwipeRefreshLayout.setCanChildScrollUpDelegate(() -> mVideoListRV.canScrollVertically(-1)
                || (parentEventFragment != null && ! parentEventFragment.canSwipeToRefresh())
        );

        // The generic empty-tab message is filled with the video tab title.
        mNoData.setText(getString(R.string.EVENT_DETAIL_EMPTY_TAB, getString(R.string.EVENT_DETAIL_VIDEO_TITLE)));

        // Tapping the card opens the first previous event in a new EventFragment shown through
        // RecordDialogFragment.
        firstScoreCardView.setOnClickListener(view1 -> {
            FragmentManager fragmentManager = getFragmentManager();
            if(fragmentManager != null && mEvent != null && mEvent.getPreviousEventsList() != null && !mEvent.getPreviousEventsList().isEmpty()) {

                // Opens the first previous event. The event may have changed since onResume set the
                // card's visibility, so the list is checked here.
                EventFragment fragment = EventFragment.getInstance(mEvent.getPreviousEventsList().get(0));

                RecordDialogFragment.showFragment(fragmentManager, fragment);
            }
        });
    }

    @Override
    public void onResume() {
        // The card's data and visibility are refreshed on every resume from the current
        // previous-events list, before display runs.
        super.onResume();
        if(mEvent != null
                && mEvent.getPreviousEventsList() != null
                && ! mEvent.getPreviousEventsList().isEmpty()) {
            firstScoreCardView.setData(mEvent);
            firstScoreCardView.setVisibility(View.VISIBLE);
        }else{
            firstScoreCardView.setVisibility(View.GONE);
        }

        display();
    }

    /**
     * Stores the event and its id, using 0 for null, and passes it to the adapter. display is
     * requested only by callers that run once the views may exist.
     */
    private void setEvent(Event event, boolean display) {
        mEvent = event;
        if(mEvent!=null){
            mEventId = mEvent.getId();
        }else{
            mEventId = 0;
        }
        mEventVideoAdapter.setEvent(event);

        if(display) {
            display();
        }
    }


    /**
     * A non-empty list is shown only when the request prompt is already gone, so it never appears
     * under a reveal that is still running. The short-circuit on mSwipeRefreshLayout keeps
     * mRequestSearch from being read before the views exist. A null list leaves the views as they
     * are, while the shimmer is hidden in every case.
     */
    private void display() {

        if(mEvent!=null && mEvent.getVideoList()!=null){
            if( mEvent.getVideoList().size() != 0) {
                if (mNoData != null) mNoData.setVisibility(View.GONE);
                if (mSwipeRefreshLayout != null && mRequestSearch.getVisibility() == View.GONE)
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }else{
                if (mNoData != null) mNoData.setVisibility(View.VISIBLE);
            }
        }

        if (mShimmerLayout != null)
            mShimmerLayout.setVisibility(View.GONE);
    }

    public void updateViewSocialNetwork(){
        if (mSocialNetwork != null)
            mSocialNetwork.update();
    }

    @Override
    public void update(Event event, boolean display){
        setEvent(event, display);
    }

    @Override
    public void onRefresh() {
        toRefresh = true;
        if(isAdded() && this.getUserVisibleHint()) {
            Bundle args = new Bundle();
            args.putInt(EVENT_KEY, mEvent.getId());
            try {
                EventLoader.getData(getContext(), EVENT_LOADER_ID, mEvent.getId(), Event.DataType.VIDEO, this);
            }catch (IllegalStateException e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            toRefresh = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && toRefresh) {
            onRefresh();
        }
    }

    @Override
    public void onSuccess(int loaderId, Event event) {
        mSwipeRefreshLayout.setRefreshing(false);
        setEvent(event, true);
    }
}
