/*
 * Shows the events of one or more competitions in a RecyclerView, fed by a RankingEventListLoader
 * built for the competition at mIndexCompetitionDetailIdsList. The first load runs under
 * LOADER_ID. When the adapter asks for more, the index advances, a null placeholder row is
 * appended, and ADD_ID loads the next competition, whose result replaces the placeholder. With
 * exactly one competition, each load also picks the row to scroll to, drives two jump buttons, and
 * records whether a match is running and when the next one starts; onRefreshAuto uses these to
 * decide whether to reload. A refresh resets the index to the first competition and reruns
 * LOADER_ID, or waits for onResume if the fragment is not added yet.
 */
package com.dralenix.livefootball.ranking.rankingList.event;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.loaders.RankingEventListLoader;
import com.dralenix.livefootball.ranking.IdsCompetitionData;
import com.dralenix.livefootball.ranking.OnLoadMoreListener;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.OnRefreshAutoListener;

import java.util.ArrayList;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class RankingRankingEventListFragment extends RoboFragment
        implements LoaderManager.LoaderCallbacks<CompetitionDetail>,
        RankingRankingEventlistAdapter.Listener,
        OnRefreshAutoListener {

    /**
     * Bundle key under which getInstance stores the competition id list that onCreate reads back.
     */
    private static final String COMPETITION_IDS_ARG = "competitionIds";
    /**
     * LOADER_ID fills the list from the first competition through addEvent. ADD_ID appends the
     * next competition after a load-more request. Both loaders are built from the current index in
     * onCreateLoader.
     */
    private static final int LOADER_ID = 1;
    private static final int ADD_ID = 2;

    public static final String TAG = "RankingRankingEventListFragment";

    @InjectView(R.id.ranking_ranking_event_list_fragment_recycler_view)
    private RecyclerView mRecyclerView;

    @InjectView(R.id.ranking_ranking_event_list_fragment_loading_container)
    private View mLoadingContainerv;

    @InjectView(R.id.ranking_ranking_event_list_fragment_button_top)
    private View mButtonTop;

    @InjectView(R.id.ranking_ranking_event_list_fragment_button_bottom)
    private View mButtonBottom;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Competitions shown one after another; its size decides whether the single-competition
     * features (jump buttons, target row, live tracking) apply.
     */
    private ArrayList<IdsCompetitionData> mCompetitionDetailIdsList;
    /**
     * Position in mCompetitionDetailIdsList of the competition the next loader fetches; onLoadMore
     * increments it and onRefresh sets it back to 0.
     */
    private int mIndexCompetitionDetailIdsList=0;
    /**
     * Adapter row that the first load and the jump buttons scroll to; it is recomputed only when
     * exactly one competition is shown, otherwise it stays 0.
     */
    private int mActualPosition=0;
    /**
     * Set by onRefresh and cleared only once the loader has been restarted while the fragment is
     * added, so a refresh requested while detached runs from onResume.
     */
    private boolean toRefresh = false;
    /**
     * False until the first load finishes; it controls the loading overlay and the one-time scroll
     * to mActualPosition.
     */
    private boolean isLoaded = false;

    /**
     * Time in milliseconds of the last reload, compared with the auto-refresh interval in
     * onRefreshAuto.
     */
    private long mLastResresh;
    private boolean mHasLive=false;
    /**
     * Earliest start time in ms of an upcoming event from the last load; Long.MAX_VALUE when there
     * is none, so the five-minute test in onRefreshAuto fails.
     */
    private long mNextEvent=Long.MAX_VALUE;

    private RankingRankingEventlistAdapter mRankingRankingEventlistAdapter;

    private Listener mListener;

    /**
     * The id list goes through the arguments Bundle so that it is still there when the framework
     * recreates the fragment.
     */
    public static RankingRankingEventListFragment getInstance(ArrayList<IdsCompetitionData> competitionDetailId) {
        RankingRankingEventListFragment fragment = new RankingRankingEventListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(COMPETITION_IDS_ARG, competitionDetailId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public RankingRankingEventListFragment() {
    }

    /**
     * The host must implement Listener; otherwise the cast failure is logged to Crashlytics and
     * rethrown with a clearer message. A MainActivity host also gets this fragment registered for
     * auto-refresh ticks, and onDetach removes it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (Listener) context;
        } catch (ClassCastException e) {
            Crashlytics.logException(e);
            throw new ClassCastException(context.toString() + " must implement RankingRankingEventListFragment.Listener");
        }
        if(context instanceof MainActivity){
            ((MainActivity)context).addOnRefreshAutoListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if(getActivity() != null && getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).removeOnRefreshAutoListener(this);
        }
    }

    /**
     * Starts the first load once the activity exists, and stamps mLastResresh so that auto refresh
     * waits a full interval from now.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(LOADER_ID,null, this);
        mLastResresh = System.currentTimeMillis();

    }

    /**
     * The adapter is built once per fragment instance, not per view. The id list stays null when
     * no arguments were set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRankingRankingEventlistAdapter = new RankingRankingEventlistAdapter(getContext());
        mRankingRankingEventlistAdapter.setListener(this);
        if (getArguments() != null) {
            mCompetitionDetailIdsList = getArguments().getParcelableArrayList(COMPETITION_IDS_ARG);
        }

    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ranking_ranking_event_list_fragment,container ,false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both jump buttons start hidden and are shown by the scroll listener below; each one
        // scrolls back to mActualPosition and hides itself.
        mButtonTop.setVisibility(View.GONE);
        mButtonTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.stopScroll();
                mLinearLayoutManager.scrollToPositionWithOffset(mActualPosition,0);
                mButtonTop.setVisibility(View.GONE);
            }
        });

        mButtonBottom.setVisibility(View.GONE);
        mButtonBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.stopScroll();
                mLinearLayoutManager.scrollToPositionWithOffset(mActualPosition,0);
                mButtonBottom.setVisibility(View.GONE);
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(getContext());


        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRankingRankingEventlistAdapter.addScrollListener(mRecyclerView);
        mRecyclerView.setAdapter(mRankingRankingEventlistAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with mActualPosition 20 and first visible row 12, pos is 8, which is
                // above 5, so the bottom button shows; with first visible row 30, pos is -10 and
                // the top button shows.
                if(mCompetitionDetailIdsList.size()==1){
                    int pos = mActualPosition- mLinearLayoutManager.findFirstVisibleItemPosition();

                    mButtonTop.setVisibility(pos<-5?View.VISIBLE:View.GONE);
                    mButtonBottom.setVisibility(pos>5?View.VISIBLE:View.GONE);
                }

            }
        });

        mRankingRankingEventlistAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Runs only while a competition remains after the current one. With 3 ids and
                // index 1, 3 > 2, so the index becomes 2 and that competition loads; at index 2
                // nothing happens. The null row is a placeholder that onLoadFinished removes under
                // ADD_ID, and restartLoader makes onCreateLoader run again for the new index.
                if(mCompetitionDetailIdsList.size()>(mIndexCompetitionDetailIdsList+1)){

                    mRankingRankingEventlistAdapter.getEventList().add(null);
                    mRankingRankingEventlistAdapter.notifyItemInserted(mRankingRankingEventlistAdapter.getEventList().size() - 1);
                    mIndexCompetitionDetailIdsList++;

                    getLoaderManager().restartLoader(ADD_ID,null,RankingRankingEventListFragment.this);
                }
            }
        });
    }

    /**
     * Shows the loading overlay until the first result arrives; the null check skips the update
     * when the view was not injected.
     */
    private void display() {
        if (mLoadingContainerv != null) {
            mLoadingContainerv.setVisibility(isLoaded ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (toRefresh) {
            onRefresh();
        }
    }

    /**
     * Uses the competition at the current index; a null competition id, or a missing or empty
     * list, falls back to id 0.
     */
    @Override
    public Loader<CompetitionDetail> onCreateLoader(int id, Bundle args) {


        if (mCompetitionDetailIdsList != null && mCompetitionDetailIdsList.size() > 0){

            int competitionId=0;
            if(mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getCompetitionId()!=null){
                competitionId = mCompetitionDetailIdsList.get(mIndexCompetitionDetailIdsList).getCompetitionId();
            }

            return new RankingEventListLoader(getContext(),competitionId);
        }


        return new RankingEventListLoader(getContext(),0);
    }

    @Override
    public void onLoadFinished(Loader<CompetitionDetail> loader, CompetitionDetail data) {

        // LOADER_ID tells addEvent whether several competitions are shown, while ADD_ID always
        // passes true. Before that, ADD_ID drops the placeholder row added by onLoadMore and calls
        // setLoaded; the removed index equals the new size, which is the old last position.
        switch (loader.getId()) {
            case LOADER_ID:
                mRankingRankingEventlistAdapter.addEvent(getContext(), data,mCompetitionDetailIdsList.size()>1);
                break;
            case ADD_ID:


                mRankingRankingEventlistAdapter.getEventList().remove(mRankingRankingEventlistAdapter.getEventList().size() - 1);
                mRankingRankingEventlistAdapter.notifyItemRemoved(mRankingRankingEventlistAdapter.getEventList().size());

                mRankingRankingEventlistAdapter.setLoaded();
                mRankingRankingEventlistAdapter.addEvent(getContext(), data,true);
                break;
        }

        // Single competition only: the target row comes from the competition type (matchday, date
        // or cup round), and a missing or other type leaves it at 0.
        if(mCompetitionDetailIdsList.size()==1){
            mActualPosition=0;
            if(data!=null && data.getType()!=null) {
                switch (data.getType()) {
                    case DAY:
                        mActualPosition = mRankingRankingEventlistAdapter.getDayPosition(data.getDay());
                        break;
                    case DATE:
                        mActualPosition = mRankingRankingEventlistAdapter.getDatePosition(data.getDate());
                        break;
                    case CUP:
                        mActualPosition = mRankingRankingEventlistAdapter.getCupRoundNamePosition(data.getActualCupRoundName());
                        break;
                    default:
                        break;
                }
            }

            // Recomputed on every load: any RUNNING event sets mHasLive, and the earliest
            // INCOMMING event time is kept in mNextEvent; events with a null state are skipped.
            mHasLive=false;
            mNextEvent = Long.MAX_VALUE;
            if(data!=null && data.getEventList()!=null){
                for(Event event : data.getEventList()){
                    if(event.getState()!=null){
                        if(event.getState()==Event.State.RUNNING){
                            mHasLive=true;
                        }
                        if(event.getState()==Event.State.INCOMMING && event.getDate().toDateTime().getMillis() <mNextEvent){
                            mNextEvent=event.getDate().toDateTime().getMillis();
                        }
                    }
                }
            }

        }

        // Scrolls to the target row only on the first result, so later refreshes keep the user's
        // scroll position.
        if (!isLoaded) {
            mRecyclerView.stopScroll();
            mLinearLayoutManager.scrollToPositionWithOffset(mActualPosition,0);
            isLoaded = true;
        }
        display();
    }

    @Override
    public void onLoaderReset(Loader<CompetitionDetail> loader) {
    }


    @Override
    public void onEventSelected(EventSoccer soccer) {
        mListener.RankingRankingEventListFragment_onEventSelected(soccer);

    }

    public interface Listener {
        void RankingRankingEventListFragment_onEventSelected(EventSoccer soccer);
    }

    /**
     * Example: with refreshTime 60000 and the last reload 90000 ms ago, the first test passes; the
     * list then reloads only if a match is running or the next upcoming event is less than 300000
     * ms away, which includes one whose start time has already passed.
     */
    @Override
    public void onRefreshAuto(int refreshTime, long now) {

        if(now-mLastResresh>refreshTime) {
            if (mHasLive || (mNextEvent - now) < (5 * 60 * 1000)) { // s'il y a des matchs live ou des matchs dans moins de 5minutes
                onRefresh();

            }
        }
    }

    /**
     * An IllegalStateException from restartLoader is logged and swallowed, and the refresh still
     * counts as done: toRefresh is cleared and the timestamp is updated.
     */
    private void onRefresh() {
        mIndexCompetitionDetailIdsList=0;
        toRefresh = true;
        if (isAdded()) {
            try{
                getLoaderManager().restartLoader(LOADER_ID, null, this);
            } catch (IllegalStateException e){
                Crashlytics.logException(e);
                Log.e("ZALVOTIX","",e);
            }

            toRefresh = false;
            mLastResresh = System.currentTimeMillis();
        }
    }

    public RankingRankingEventlistAdapter getRankingRankingEventlistAdapter() {
        return mRankingRankingEventlistAdapter;
    }


}
