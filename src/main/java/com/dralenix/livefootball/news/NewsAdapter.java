/*
 * Feeds a RecyclerView with a list of news items in which a null entry stands for a loading row,
 * shown with a progress bar instead of a news card. Standard rows get an image fetched by Picasso,
 * the headline, a relative publish time and a click callback carrying the news id. A scroll
 * listener installed by addScrollListener calls the load-more listener when the end of the list
 * comes near. It also sets a loading flag that blocks further calls until the owner calls
 * setLoaded. The owner replaces or empties the backing list through setNewsList and clearList.
 */
package com.dralenix.livefootball.news;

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
 * Adapter of news in news fragment
 *
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    /**
     * View type values; getItemViewType picks TYPE_LOADER for a null list entry and TYPE_STANDARD
     * for everything else.
     */
    private static final int TYPE_LOADER = 0;
    private static final int TYPE_STANDARD = 1;

    /**
     * Used only by createPublishDate to read the relative-time string resources.
     */
    private Context mContext;

    private List<News> mNewsList;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment onLoadMore is triggered until setLoaded is called; while it is true,
     * scrolling requests nothing more.
     */
    private boolean           loading;
    /**
     * How many rows from the end the last visible row may be before more items are requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public interface NewsAdapterListener {
        void onNewsClick(int id);
    }

    private NewsAdapterListener mListener;

    public NewsAdapter(Context context, NewsAdapterListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Must be called after the RecyclerView has its layout manager; if that manager is not a
     * LinearLayoutManager, no listener is added and load-more never fires.
     */
    public void addScrollListener(RecyclerView recyclerView) {
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // With 20 items and the last visible position at 15, 20 <= 15 + 5 holds, so
                    // one load is requested; the flag then stops a repeat on every later scroll
                    // event.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        loading = true;
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case TYPE_LOADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
                break;
        }
        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Loader rows carry no data, so only their progress bar is touched.
        if (holder.viewType != TYPE_LOADER) {
            final News news = mNewsList.get(position);

            // Set image
            if (news.getImages() != null && !news.getImages().isEmpty() && news.getImages().get(0) != null && !Strings.isNullOrEmpty(((Image) news.getImages().get(0)).getUrl())) {
                // Reached only when the first image exists and has a non-empty URL; a width
                // parameter of 700 is appended to that URL whatever the device type.
                String imageURL;
                if(holder.imageHeader.getContext().getResources().getBoolean(R.bool.is_phone)) {
                }
                imageURL = ((Image) news.getImages().get(0)).getUrl().concat("&w=700");

                Picasso.with(holder.imageHeader.getContext())
                        .load(imageURL)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_news)
                        .error(R.drawable.placeholder_news)
                        .into(holder.imageHeader);
            } else {
                // A recycled holder may still have a request running for an earlier item;
                // cancelling it stops that image from landing on this row after the placeholder is
                // set.
                Picasso.with(holder.imageHeader.getContext()).cancelRequest(holder.imageHeader);
                holder.imageHeader.setImageResource(R.drawable.placeholder_news);
            }

            // Set header
            holder.header.setText(news.getHeadline());

            // Set publishing time
            holder.time.setText(createPublishDate(news.getDatePublication() * 1000L));
            // The listener is set on every bind so a recycled row reports the id of the item it
            // now shows, not the one it held before.
            holder.itemView.setOnClickListener(v -> mListener.onNewsClick(news.getId()));

        } else {
            holder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set yields an empty view rather than an exception.
        return mNewsList == null ? 0 : mNewsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null items are the loading rows the owner puts in the list, for instance at the end
        // while the next page is fetched.
        return mNewsList != null && mNewsList.get(position) == null ? TYPE_LOADER : TYPE_STANDARD;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show after the next
     * notify call.
     */
    public void setNewsList(List<News> newsList) {
        this.mNewsList = newsList;
        notifyDataSetChanged();
    }

    public List<News> getNewsList() {
        return mNewsList;
    }

    /**
     * Empty the adapter
     */
    public void clearList() {
        if (mNewsList != null) {
            // Empties the very list passed to setNewsList, so the caller's reference sees it
            // emptied as well.
            mNewsList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Function for generate publish date msg
     * @param timestamp timestamp
     * @return publish date string
     */
    private String createPublishDate(long timestamp) {
        // The timestamp is in milliseconds; integer division truncates each unit, so 150 seconds
        // gives 2 minutes and 0 hours.
        long diffInSec = (System.currentTimeMillis() - timestamp) / 1000;
        long diffInMin = diffInSec / 60;
        long diffInHour = diffInMin / 60;

        String timeString;

        // Under an hour but at least one minute old: 1 minute uses the singular string, 2 to 59
        // the plural one.
        if (diffInHour == 0 && diffInMin != 0) {
            if (diffInMin == 1) {
                timeString = String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_MINUTE_1), diffInMin);
            } else {
                timeString = String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_MINUTE_SEVERAL), diffInMin);
            }

            return timeString;
        }

        // If news publish more than 6 hours
        if (diffInHour > 6) {
            // More than six whole hours old, for example 7 hours 30 minutes giving diffInHour 7,
            // shows the absolute date and time in the device locale.
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTimeInMillis(timestamp);
            return DateFormat.format("dd/MM/yyyy - HH:mm", cal).toString();
        }

        // One to six whole hours; because of truncation, 6 hours 59 minutes still reads as 6
        // hours.
        if (diffInHour <= 6 && diffInHour > 0) {
            if (diffInHour == 1) {
                timeString = String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_HOUR_1), diffInHour);
            } else {
                timeString = String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_HOURS_SEVERAL), diffInHour);
            }
        } else {
            // Reached when diffInHour and diffInMin are both zero, that is under sixty seconds, or
            // when diffInHour is negative; either way the one-minute text with the value 1 is
            // shown.
            timeString = String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_MINUTE_1), 1);
        }

        return timeString;
    }

    /**
     * ViewHolder for display news and loader view
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set from the view type passed at creation; onBindViewHolder reads it to tell loader rows
         * from news rows.
         */
        int         viewType;

        ImageView   imageHeader;
        TextView    header;
        TextView    time;

        ProgressBar progressBar;

        /**
         * Only the views of the given type are looked up; the others stay null, and an unknown
         * type leaves all of them null.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            this.viewType = viewType;

            switch (viewType) {
                case TYPE_LOADER: {
                    progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
                    break;
                }

                case TYPE_STANDARD: {
                    imageHeader = (ImageView) itemView.findViewById(R.id.news_image);
                    header = (TextView) itemView.findViewById(R.id.news_header);
                    time = (TextView) itemView.findViewById(R.id.news_time);
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }
}
