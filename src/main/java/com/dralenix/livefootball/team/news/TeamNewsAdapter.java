/*
 * Shows a team's news as RecyclerView cards with a header image, headline and relative or absolute
 * publish time, and reports taps through TeamNewsAdapterListener. The list it displays is supplied
 * by setNewsList, and a null entry in it is drawn as a progress row instead of a card. For
 * pagination, addScrollListener watches scrolling near the end, calls the OnLoadMoreListener once,
 * and blocks further calls until setLoaded is invoked. View types chosen in getItemViewType decide
 * which layout onCreateViewHolder inflates and which views the ViewHolder looks up.
 */
package com.dralenix.livefootball.team.news;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.ranking.OnLoadMoreListener;
import com.dralenix.livefootball.structure.entity.NewsData.Image;
import com.dralenix.livefootball.structure.entity.NewsData.News;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Adapter représentant la liste des news d'une équipe
 */
public class TeamNewsAdapter extends RecyclerView.Adapter<TeamNewsAdapter.ViewHolder> {
    /**
     * Team news adapter listener
     */
    public interface TeamNewsAdapterListener {
        /**
         * On news click
         * @param news_id - news id
         */
        void onNewsClick(int news_id);
    }

    // Constants
    private static final int TYPE_STANDARD = 1;

    // Members
    private Context mContext;
    /**
     * Backing list shared with callers: a null list counts as empty, null entries are placeholders
     * for the progress row, and callers mutate it in place through getNewsList.
     */
    private List<News> mNewsList;

    // Listener
    private TeamNewsAdapterListener mListener;

    private OnLoadMoreListener onLoadMoreListener;
    private static final int TYPE_LOADER = 0;
    /**
     * Set when onLoadMore fires and cleared only by setLoaded, so at most one page request is
     * outstanding however many scroll events arrive.
     */
    private boolean loading;
    /**
     * How many rows from the end the last visible row may be before the next page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    /**
     * Constructeur
     *
     * @param context - active context
     */
    public TeamNewsAdapter(Context context, TeamNewsAdapterListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Only attaches pagination when the layout manager is a LinearLayoutManager; GridLayoutManager
     * extends it and so qualifies too, while any other manager leaves the list without load-more.
     */
    public void addScrollListener(RecyclerView rv) {
        if (rv.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // With 20 items and row 15 the last visible, 20 <= 15 + 5 holds and a page is
                    // requested; with row 14 last visible it does not.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        loading = true;
                        // The loading flag is already set here, so even with no listener
                        // registered nothing re-triggers until setLoaded.
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }

                    }
                }
            });
        }
    }
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
    /**
     * Must be called after each page arrives; otherwise loading stays true and scrolling never
     * requests another page.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = null;

        // Display loading cell
        if (viewType == TYPE_LOADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
        }
        // Display standard data
        else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_news_cell, parent, false);
        }
        ViewHolder vh = new ViewHolder(v, viewType);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Display loading cell
        if (holder.viewType == TYPE_LOADER) {
            holder.progressBar.setIndeterminate(true);
        }
        // Display standard data
        else {
            final News news = mNewsList.get(position);
            // A network load happens only for a non-null, non-empty image list whose first image
            // has a non-empty URL; every other case falls to the placeholder.
            if (news.getImages() != null && !news.getImages().isEmpty() && news.getImages().get(0) !=null && !Strings.isNullOrEmpty(((Image) news.getImages().get(0)).getUrl())) {
                if (holder.imageHeader.getContext().getResources().getBoolean(R.bool.is_phone)) {

                }
                String imgUrl = ((Image) news.getImages().get(0)).getUrl().concat("&w=700");
                Picasso.with(holder.imageHeader.getContext()).load(imgUrl).fit().centerCrop().placeholder(R.drawable.placeholder_news).error(R.drawable.placeholder_news).into(holder.imageHeader);
            } else {
                // Matters for recycled holders: a request started for an earlier row could
                // otherwise complete later and replace the placeholder.
                Picasso.with(holder.imageHeader.getContext()).cancelRequest(holder.imageHeader);
                holder.imageHeader.setImageResource(R.drawable.placeholder_news);
            }
            holder.header.setText(news.getHeadline());
            // The publication date is stored in seconds and createPublishDate works in
            // milliseconds, hence the multiplication.
            holder.time.setText(createPublishDate(news.getDatePublication() * 1000L));
            holder.itemView.setOnClickListener(v1 -> mListener.onNewsClick(news.getId()));
        }
    }

    @Override
    public int getItemCount() {
        return mNewsList == null ? 0 : mNewsList.size();
    }

    // Return the view type of the item at position for the purposes of view recycling.
    @Override
    public int getItemViewType(int position) {

        // A null entry marks the trailing progress row appended during pagination.
        if (mNewsList != null && mNewsList.get(position) == null) {
            return TYPE_LOADER;
        }

        return TYPE_STANDARD;
    }

    /**
     * Rafraichissement de la list des news
     * @param newsList - liste des données
     */
    public void setNewsList(List<News> newsList) {
        mNewsList = newsList;
        notifyDataSetChanged();
    }
    public List<News> getNewsList() {
        return mNewsList;
    }

    /**
     * Remise à zero de la liste
     */
    public void clearList() {
        // Clears the list object itself, so a reference obtained earlier through getNewsList sees
        // it empty too.
        if (mNewsList!=null) {
            mNewsList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * View holder utilisé par RecyclerView
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Only the views belonging to viewType are looked up; the others stay null.
         */
        int viewType;
        ImageView imageHeader;
        ProgressBar progressBar;
        TextView header;
        TextView time;

        /**
         * Constructeur
         *
         * @param view - vue d'origine
         */
        public ViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            switch (viewType) {

                // Display loading cell
                case TYPE_LOADER:
                    progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
                    break;

                // Display standard data
                case TYPE_STANDARD:
                    imageHeader = (ImageView) view.findViewById(R.id.fragment_news_picture);
                    header = (TextView) view.findViewById(R.id.fragment_news_title);
                    time = (TextView) view.findViewById(R.id.fragment_news_date);
                    break;

                // Default case
                default:
                    break;
            }

        }
    }

    // Publication date
    private String createPublishDate(long datePublication) {

        long today = System.currentTimeMillis();
        // Whole minutes since publication, truncated; hours comes from those minutes, so 150
        // minutes gives 2 hours.
        long min = (today - datePublication) / 1000 / 60; // en minute
        long hours = min / 60; // en heure
        // Between 1 and 59 minutes old: a relative minute string, singular for exactly 1.
        if (hours == 0 && min != 0) {
            if (min == 1) {
                return String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_MINUTE_1), min);
            } else {
                return String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_MINUTE_SEVERAL), min);
            }

        } else if (hours > 6) {
            // More than 6 hours (420 minutes and up) switches to an absolute day/month/year -
            // hour:minute stamp from a default-locale calendar.
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTimeInMillis(datePublication);
            return DateFormat.format("dd/MM/yyyy - HH:mm", cal).toString();

        } else if (hours <= 6 && hours > 0) {
            // From 1 to 6 hours: a relative hour string, e.g. 150 minutes gives 2 with the plural
            // form.
            if (hours == 1) {
                return String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_HOUR_1), hours);
            } else {
                return String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_HOURS_SEVERAL), hours);
            }
        } else {
            // Reached when less than a minute has passed (min is 0), which is still shown as one
            // minute.
            return String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_MINUTE_1), 1);
        }

    }

}
