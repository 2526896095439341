/*
 * Shows the news for one match in a refreshable list, with in-feed ad banners mixed among the news
 * items. The Event passed to getInstance supplies both team ids and a date. onActivityCreated,
 * pull-to-refresh, auto-refresh and a cancelled detail dialog all call EventNewsLoader.getData
 * with the same loader id. onSuccess sends the result through updateUI into mNewsList, the adapter
 * and the scroll listener. Lifecycle callbacks walk the shared mNewsList to rebind, release or
 * destroy banners, and tapping a row opens a detail dialog whose result comes back to
 * onActivityResult.
 */
package com.dralenix.livefootball.Navigation.Card.Event.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralenix.livefootball.Composants.AddapptrAdLoadListener;
import com.dralenix.livefootball.Composants.AddapptrAdReloadingRecylclerViewScrollListener;
import com.dralenix.livefootball.Composants.AddapptrInFeedBanner;
import com.dralenix.livefootball.Composants.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.Event.EventUpdateListener;
import com.dralenix.livefootball.Navigation.Card.NewsDetail.NewsDetailDialogFragment;
import com.dralenix.livefootball.Navigation.Card.NewsDetail.NewsPronoDetailDialogFragment;
import com.dralenix.livefootball.Navigation.Card.Team.news.TeamNewsAdapter;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.OnRefreshAutoListener;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.EventNewsLoader;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.News;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class EventNewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EventNewsLoader.Listener, OnRefreshAutoListener, EventUpdateListener {

    private static final String EVENT_ARGUMENT = "eventId";

    private static final String EVENT_ID_KEY = "eventId";

    /**
     * Request code given to the detail dialogs as their target request code; onActivityResult only
     * reacts to this code.
     */
    private static final int DETAIL_DIALOG_FRAGMENT = 1;

    /**
     * One loader id is used for every getData call here, so the initial load and every refresh are
     * requested under the same id.
     */
    private static final int LOADER_ID = 655671;

    private RecyclerView mNewsListRV;

    /**
     * Items shown by the list: News objects plus the AddapptrInFeedBanner entries that updateUI
     * inserts. It stays null until the first successful load.
     */
    private List<Object> mNewsList;

    private TeamNewsAdapter mAdapter;

    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;

    private View mError;

    /**
     * The team ids stay 0 when the event argument is incomplete; onActivityCreated treats 0 as
     * missing and shows the error view instead of loading.
     */
    private int mHomeTeamid = 0;
    private int mAwayTeamid = 0;
    /**
     * Time of the last manual or automatic refresh, from System.currentTimeMillis; onRefreshAuto
     * compares against it.
     */
    private long mLastRefresh = 0;


    /**
     * Starts true, is set again by onRefreshAuto and is cleared by onSuccess. Auto-refresh only
     * proceeds while it is false, so none fires before the first result arrives.
     */
    private boolean toRefresh = true;

    /**
     * Match date used to bound the news window; it stays null when the event has no date-time.
     */
    private LocalDate dateOfEvent = null;
    private AddapptrAdReloadingRecylclerViewScrollListener scrollListener;

    /**
     * Stores the whole Event as a parcelable argument; onCreate reads it back with the same key.
     */
    public static EventNewsFragment getInstance(Event event) {
        Bundle args = new Bundle();
        args.putParcelable(EVENT_ID_KEY, event);
        EventNewsFragment fragment = new EventNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public EventNewsFragment() {
        Tracker.log("EventNewsFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Event event = getArguments().getParcelable(EVENT_ID_KEY);

            // All four values must be present; otherwise both ids stay 0 and dateOfEvent stays
            // null.
            if (event != null && event.getHomeTeam() != null && event.getAwayTeam() != null && event.getDateTime() != null) {
                mHomeTeamid = event.getHomeTeam().getId();
                mAwayTeamid = event.getAwayTeam().getId();
                dateOfEvent = event.getDateTime().toLocalDate();
            }

        }

        // mListener is set by a field initializer, so it is already non-null when onCreate runs.
        mAdapter = new TeamNewsAdapter(getContext(), mListener);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads only when both team ids are known. mError can be used here because onCreateView
        // runs before this callback.
        if (getContext() != null && mHomeTeamid != 0 && mAwayTeamid != 0) {
            if (dateOfEvent != null) {
                // The window runs from two days before the match to the day after; for a match on
                // the 10th, news is requested from the 8th to the 11th.
                EventNewsLoader.getData(getContext(), LOADER_ID, dateOfEvent.minusDays(2), dateOfEvent.plusDays(1), Favoris.getToken(getContext()), mHomeTeamid, mAwayTeamid, this);

            } else {

                // Without a match date, the loader is called with null bounds.
                EventNewsLoader.getData(getContext(), LOADER_ID, null, null, Favoris.getToken(getContext()), mHomeTeamid, mAwayTeamid, this);

            }
        } else {
            mError.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        mNewsListRV = view.findViewById(R.id.fragment_news_list_rv);
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_news_list_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mError = view.findViewById(R.id.fragment_news_error);
        mError.setVisibility(View.GONE);

        // Phones get a single column; other devices get a two-column grid.
        if (getResources().getBoolean(R.bool.is_phone)) {
            mNewsListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            mNewsListRV.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }

        // On first creation mNewsList is still null here; updateUI later hands the real list to
        // the listener through setListModels.
        scrollListener = new AddapptrAdReloadingRecylclerViewScrollListener(mNewsList);
        mNewsListRV.addOnScrollListener(scrollListener);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() != null && Parameters.getInstance().isShowAd()) {

            mNewsListRV.setAdapter(mAdapter);
        } else {
            mNewsListRV.setAdapter(mAdapter);
        }
    }

    /**
     * Opens the prognosis dialog or the plain detail dialog, depending on the flag. Both are shown
     * under NewsDetailDialogFragment.TAG, so the tag check stops a second dialog of either kind
     * from opening over one that is already shown. The target fragment sends the dialog result
     * back to onActivityResult.
     */
    private final TeamNewsAdapter.TeamNewsAdapterListener mListener = (newsId, prognosis) -> {
        TrackerManager.track(getContext(), "news-news-details");
        if (getFragmentManager() != null) {
            if (prognosis) {
                NewsPronoDetailDialogFragment newsPronoDetailDialogFragment = NewsPronoDetailDialogFragment.newInstance(newsId);
                newsPronoDetailDialogFragment.setTargetFragment(this, DETAIL_DIALOG_FRAGMENT);
                if (getFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
                    newsPronoDetailDialogFragment.show(getFragmentManager(), NewsDetailDialogFragment.TAG);
                }

            } else {
                NewsDetailDialogFragment newsDetailDialogFragment = NewsDetailDialogFragment.newInstance(newsId);
                newsDetailDialogFragment.setTargetFragment(this, DETAIL_DIALOG_FRAGMENT);
                if (getFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
                    newsDetailDialogFragment.show(getFragmentManager(), NewsDetailDialogFragment.TAG);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0, the value of Activity.RESULT_CANCELED, from a detail dialog triggers a
        // reload of the news.
        if (requestCode == DETAIL_DIALOG_FRAGMENT && resultCode == 0) {
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //afficher les pub.
        if (mNewsList != null) {
            int i = 0;
            // Rebinds every banner row so its ad can show again after onPause removed it.
            while (i < mNewsList.size()) {
                if (mNewsList.get(i) instanceof AddapptrInFeedBanner) {
                    mAdapter.notifyItemChanged(i);
                }
                i++;
            }
        }

        if (scrollListener != null) {
            scrollListener.onResume();
            // A synthetic scroll with dy 10 makes the listener run its scroll handling right away,
            // without waiting for the user to scroll.
            scrollListener.onScrolled(mNewsListRV, 0, 10);
        }
    }

    @Override
    public void onPause() {
        if (scrollListener != null) {
            // The listener is paused before the banners drop their ads.
            scrollListener.onPause();
        }
        if (mNewsList != null) {

            // Each banner releases its ad here; onResume rebinds those rows afterwards.
            for (Object o : mNewsList) {
                if (o instanceof AddapptrInFeedBanner) {
                    ((AddapptrInFeedBanner) o).removeAd();
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        scrollListener = null;
        if (mNewsList != null) {
            // Each banner gets onActivityDestroy only once the fragment itself is destroyed.
            for (Object o : mNewsList) {
                if (o instanceof AddapptrInFeedBanner) {
                    ((AddapptrInFeedBanner) o).onActivityDestroy();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Any IllegalStateException from the call is logged and swallowed rather than propagated.
        try {
            // The time is stamped before loading, so onRefreshAuto measures from the request, not
            // from the result.
            mLastRefresh = System.currentTimeMillis();
            if (getContext() != null) {
                if (dateOfEvent != null) {
                    EventNewsLoader.getData(getContext(), LOADER_ID, dateOfEvent.minusDays(2), dateOfEvent.plusDays(1), Favoris.getToken(getContext()), mHomeTeamid, mAwayTeamid, this);

                } else {

                    EventNewsLoader.getData(getContext(), LOADER_ID, null, null, Favoris.getToken(getContext()), mHomeTeamid, mAwayTeamid, this);

                }
            }
        } catch (IllegalStateException e) {
            Log.e("ZALVOTIX", "", e);
        }
    }

    @Override
    public void onRefreshAuto(int qualityTime, long currentTime) {

        // Fires only when toRefresh is false, more than qualityTime has passed since mLastRefresh,
        // the fragment is visible and no detail dialog is open. Example: with mLastRefresh 1000,
        // currentTime 40000 and qualityTime 30000, 39000 > 30000, so it refreshes.
        if (!toRefresh && currentTime - mLastRefresh > qualityTime && isVisible() && getFragmentManager() != null) {
            if (getFragmentManager().findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
                // Blocks further ticks from refreshing until onSuccess clears the flag.
                toRefresh = true;
                onRefresh();

            }
        }

    }

    private void updateUI(List<Object> models) {
        // The banners of the list being replaced are released, as onPause and onDestroy do.
        if (mNewsList != null) {
            for (Object o : mNewsList) {
                if (o instanceof AddapptrInFeedBanner) {
                    ((AddapptrInFeedBanner) o).removeAd();
                    ((AddapptrInFeedBanner) o).onActivityDestroy();
                }
            }
        }
        // models itself becomes mNewsList, so the banners added below also appear in the list
        // later passed to the adapter.
        mNewsList = models;
        //ajout des natives classic
        if (Parameters.getInstance().isShowAd() && Parameters.getInstance().getNativOrder() != null && !Parameters.getInstance().getNativOrder().isEmpty()) {
            int posInMatchList = 0;
            int modulo = 8;
            int count = models.size();
            // count is taken before any insertion. With 10 news items, the loop hits i = 0 and 8
            // and inserts banners at index 1 and then at index 9 of the growing list.
            for (int i = 0; i < count; i++) {
                if (i % modulo == 0) {
                    posInMatchList = i + 1;
                    // Each banner is built with its insertion index and a listener that repaints a
                    // row when its ad request completes.
                    AddapptrInFeedBanner addapptrInFeedBanner = new AddapptrInFeedBanner(onAdLoadListener(), posInMatchList, LiveFootball.getInFirstFeedBannerPlacement(), null);
                    mNewsList.add(posInMatchList, addapptrInFeedBanner);
                }
            }
        }
        if (scrollListener != null) {

            // The scroll listener gets the same list object that the adapter displays.
            scrollListener.setListModels(mNewsList);

        }

        // An empty result shows the error view and leaves the adapter's previous list in place.
        if (models == null || models.size() == 0) {

            mError.setVisibility(View.VISIBLE);

        } else {

            mError.setVisibility(View.GONE);

            mAdapter.setNewsList(models);
        }
    }


    private AddapptrAdLoadListener onAdLoadListener() {
        return new AddapptrAdLoadListener() {
            @Override
            public synchronized void onRequestCompleted(int position) {
                // Repaints the row at the reported position once that banner's ad request
                // completes.
                mAdapter.notifyItemChanged(position);
            }
        };

    }

    @Override
    public void onSuccess(int loaderId, List<News> newsList) {
        // Clears the flag so auto-refresh can run again.
        toRefresh = false;
        // Results that arrive before the view exists are dropped. Copying into an
        // ArrayList<Object> lets updateUI insert banners among the News items.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);

            updateUI(new ArrayList<Object>(newsList));
        }
    }

    @Override
    public void update(Event e, boolean onlyOdds) {
    }


}
