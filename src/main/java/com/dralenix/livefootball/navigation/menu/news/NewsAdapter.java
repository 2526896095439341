/*
 * Feeds a RecyclerView with a mixed list of news articles, tip articles, in-feed ad banners and
 * null loading placeholders, choosing a row layout for each entry and filling it. getItemViewType
 * classifies each entry, onCreateViewHolder inflates the matching layout, the ViewHolder looks up
 * only that layout's views, and onBindViewHolder fills them using the type stored in the holder. A
 * scroll listener asks for more items as the user nears the end, guarded by a loading flag that
 * the caller clears with setLoaded. Taps on article rows reach the NewsAdapterListener, throttled
 * by one click timestamp shared by all rows.
 */
package com.dralenix.livefootball.Navigation.Menu.News;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.taltator.addapptr.BannerPlacementLayout;
import com.dralenix.livefootball.Composants.AddapptrInFeedBanner;
import com.dralenix.livefootball.Navigation.Menu.Ranking.OnLoadMoreListener;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.News;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {


    /**
     * Row kinds returned by getItemViewType. A null list entry maps to TYPE_LOADER, a News maps to
     * TYPE_PRONO or TYPE_STANDARD depending on isTip, and a banner entry maps to TYPE_AD.
     */
    private static final int TYPE_LOADER = 0;
    private static final int TYPE_STANDARD = 1;
    private static final int TYPE_PRONO = 2;
    private static final int TYPE_AD = 3;

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * More items are requested once the last visible position is within this many rows of the end.
     * With 20 items and position 15 visible, 20 <= 15 + 5 holds, so a load starts.
     */
    private final int visibleThreshold = 5;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Set true just before onLoadMore fires, so further scroll events cannot start another load.
     * It stays true until setLoaded is called.
     */
    private boolean loading;
    private List<Object> mNewsList;
    private final NewsAdapterListener mListener;
    private final Context mContext;


    public interface NewsAdapterListener {
        void onNewsClick(int newsId, boolean isPronostic);
    }


    public NewsAdapter(Context context, NewsAdapterListener listener) {
        Tracker.log("NewsAdapter");
        mContext = context;
        mListener = listener;
    }

    /**
     * Hooks paging onto the given list. A listener is added only when its layout manager is a
     * LinearLayoutManager; with any other manager this method does nothing and onLoadMore never
     * fires.
     */
    public void addScrollListener(final RecyclerView recyclerView){
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Runs on every scroll event in either direction, so the loading flag is what
                    // keeps one load from being requested many times.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        loading = true;
                        // The flag is set even when no listener is registered. Paging then stays
                        // blocked until setLoaded is called.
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
     * Must be called when a requested load has finished, whether it succeeded or failed. Otherwise
     * the scroll listener never asks for more items.
     */
    public void setLoaded() {
        loading = false;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // TYPE_STANDARD and any unknown type fall to the default branch and get the standard
        // article layout.
        switch (viewType) {
            case TYPE_LOADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                break;
            case TYPE_AD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ad_empty, parent, false);
                break;
            case TYPE_PRONO:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_prono, parent, false);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
                break;
        }

        // The type is kept in the holder so that binding follows the layout that was inflated.
        return new ViewHolder(v, viewType);
    }

    /**
     * One timestamp shared by every row's click handler. A tap on any article within 1000 ms of
     * the last accepted tap is ignored, even when it is on a different row.
     */
    private long mLastClickTime = 0;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Switches on the holder's type, whose views were looked up in the ViewHolder constructor.
        // Each branch touches only the fields set for that type, because the other fields are
        // null.
        switch (holder.viewType) {
            case TYPE_STANDARD:
                // Entries that are not News, which getItemViewType also maps to TYPE_STANDARD, are
                // left unbound here.
                if (mNewsList.get(position) instanceof News) {

                    final News news = (News) mNewsList.get(position);

                    if (news.isPremium())
                        holder.importantImageView.setVisibility(View.VISIBLE);
                    else
                        holder.importantImageView.setVisibility(View.GONE);

                    // Only a non-empty URL on the first image is loaded. A missing list, an empty
                    // list, a null first image or an empty URL all show the placeholder instead.
                    if(news.getImages() != null
                            && !news.getImages().isEmpty()
                            && news.getImages().get(0) != null
                            && !Strings.isNullOrEmpty(news.getImages().get(0).getUrl())) {
                        final boolean isPhone = holder.imageHeader.getContext().getResources().getBoolean(R.bool.is_phone);

                        String url = news.getImages().get(0).getUrl();
                        // Appends a width parameter of 700 to the image URL's query string.
                        // Picasso then fits and center-crops the result into the header view.
                        url = url.concat("&w=" + 700);
                        Picasso.get()
                                .load(url)
                                .fit()
                                .centerCrop()
                                .placeholder(R.drawable.placeholder_news)
                                .error(R.drawable.placeholder_news)
                                .into(holder.imageHeader);
                    } else {
                        // Set explicitly because holders are recycled, and this row could still
                        // show an image from an earlier article.
                        holder.imageHeader.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.placeholder_news));
                    }
                    holder.header.setText(news.getHeadline());

                    // The publication date is given in seconds and is converted to milliseconds
                    // for createPublishDate. The long literal keeps the multiplication in long
                    // arithmetic.
                    holder.time.setText(createPublishDate(news.getDatePublication() * 1000L));

                    holder.itemView.setOnClickListener(view -> {

                        // Mis en place d'un temps d'attente avant de pouvoir cliquer de nouveau sur le bouton.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        mListener.onNewsClick(news.getId(), news.isTip());
                    });
                }
                break;

            case TYPE_PRONO:
                if (mNewsList.get(position) instanceof News) {

                    final News news = (News) mNewsList.get(position);
                    // A tip article shows only the first event of this list. The team names and
                    // logos come from that one event.
                    final List<Event> mEvents = news.getEventsList();

                    if (news.isPremium())
                        holder.importantImageView.setVisibility(View.VISIBLE);
                    else
                        holder.importantImageView.setVisibility(View.GONE);

                    holder.header.setText(news.getHeadline());

                    holder.time.setText(createPublishDate(news.getDatePublication() * 1000L));

                    // The match date is also in seconds. It is shown as separate day/month and
                    // hour:minute labels in the device's default time zone.
                    holder.date.setText(convertLongToDate(news.getDateMatch() * 1000L));
                    holder.hour.setText(convertLongToHours(news.getDateMatch() * 1000L));

                    if (mEvents != null && !mEvents.isEmpty()) {

                        holder.homeTeamName.setText(mEvents.get(0).getHomeTeam().getName());
                        holder.awayTeamName.setText(mEvents.get(0).getAwayTeam().getName());

                        // Each logo URL is built from the team's image name plus a "@2x.png"
                        // suffix. The default team icon is shown if the load fails.
                        Picasso.get()
                                .load("http://www.teamlogos.example/meas/logos/foot/fiches/" + mEvents.get(0).getHomeTeam().getImageURL() + "@2x.png")
                                .error(R.drawable.icon_team_default)
                                .into(holder.homeTeamLogo);

                        Picasso.get()
                                .load("http://www.teamlogos.example/meas/logos/foot/fiches/" + mEvents.get(0).getAwayTeam().getImageURL() + "@2x.png")
                                .error(R.drawable.icon_team_default)
                                .into(holder.awayTeamLogo);
                    } else {
                        // Resets both logos when there is no event, so that a recycled row does
                        // not keep another match's logos.
                        holder.homeTeamLogo.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_team_default));
                        holder.awayTeamLogo.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_team_default));
                    }

                    holder.itemView.setOnClickListener(view -> {
                        // Mis en place d'un temps d'attente avant de pouvoir cliquer de nouveau sur le bouton.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        mListener.onNewsClick(news.getId(), news.isTip());
                    });
                }
                break;
            case TYPE_AD:
                // A banner view can only have one parent. It is therefore detached from any
                // earlier container, which is assumed to be a FrameLayout, before this row's
                // container is emptied and the banner is added centered and filling the row.
                if (mNewsList.get(position) instanceof AddapptrInFeedBanner) {
                    BannerPlacementLayout placementLayout = ((AddapptrInFeedBanner) mNewsList.get(position)).getBannerPlacementLayout();
                    if (placementLayout != null) {
                        if (placementLayout.getParent() != null)
                            ((FrameLayout) placementLayout.getParent()).removeAllViews();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        holder.mAddFirstContainer.removeAllViews();
                        holder.mAddFirstContainer.addView(placementLayout, params);
                    }
                }
                break;

            case TYPE_LOADER:
                holder.progressBar.setIndeterminate(true);
                break;
        }


    }

    @Override
    public int getItemCount() {
        // Reports zero rows while no list has been set. Because of this, the binding and type
        // methods, which read the list directly, are not called before setNewsList.
        return mNewsList == null ? 0 : mNewsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading row that is shown while more items are fetched.
        if (mNewsList.get(position) == null)
            return TYPE_LOADER;

        if (mNewsList.get(position) instanceof News) {
            if (((News) mNewsList.get(position)).isTip())
                return TYPE_PRONO;
            else
                return TYPE_STANDARD;
        } else if (mNewsList.get(position) instanceof AddapptrInFeedBanner)
            return TYPE_AD;
        else
            return TYPE_STANDARD;
    }


    /**
     * Keeps a reference to the caller's list without copying it, and redraws every row. Later
     * changes to that list show up only after a notify call.
     */
    public void setNewsList(List<Object> newsList) {
        mNewsList = newsList;
        notifyDataSetChanged();
    }

    public List<Object> getNewsList(){
        return mNewsList;
    }

    /**
     * Empties the list object that was passed to setNewsList, so the caller's own list is cleared
     * as well. It does nothing if no list has been set.
     */
    public void clearList() {
        if (mNewsList != null) {
            mNewsList.clear();
            notifyDataSetChanged();
        }

    }

    // Méthodes

    private String createPublishDate(long start) {
        //milliseconds
        long different = System.currentTimeMillis() - start;
        // One minute in milliseconds. The division below truncates, so 150 minutes elapsed gives 2
        // hours.
        long minutesInMilli = 1000 * 60;

        long elapsedMinutes = different / minutesInMilli;
        long elapsedHours = elapsedMinutes / 60;

        // Up to one hour, the text is a minute count such as "5 minutes". Over six hours, it is an
        // absolute date. From one to six hours, it is an hour count. For example, 400 minutes
        // gives 6 hours and an hour count, while 421 minutes gives 7 hours and an absolute date.
        if (elapsedHours == 0 && elapsedMinutes != 0) {
            return elapsedMinutes == 1 ?
                    String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_MINUTE_1), elapsedMinutes) :
                    String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_MINUTE_SEVERAL), elapsedMinutes);
        } else if (elapsedHours > 6) {
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTimeInMillis(start);
            return DateFormat.format("dd/MM/yyyy - HH:mm", cal).toString();
        } else if (elapsedHours > 0) {
            return elapsedHours == 1 ?
                    String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_HOUR_1), elapsedHours) :
                    String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_HOURS_SEVERAL), elapsedHours);
        } else {

            // Reached when less than a whole minute has passed, for example 45 seconds. The text
            // is then shown as one minute.
            return String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_MINUTE_1), 1);
        }

    }

    /**
     * Formats a millisecond timestamp as day/month in the default time zone. It takes a boxed
     * Long, so a null argument would fail when it is unboxed.
     */
    private String convertLongToDate(Long date) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(date);
        return DateFormat.format("dd/MM", cal).toString();
    }

    private String convertLongToHours(Long date) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(date);
        return DateFormat.format("HH:mm", cal).toString();
    }


    // ViewHolder

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Chosen at creation time. Only the view fields for this type are looked up, and all the
         * others stay null.
         */
        final int viewType;
        // AD
        FrameLayout mAddFirstContainer;
        // LOADER
        ProgressBar progressBar;
        // STANDARD
        ImageView importantImageView, imageHeader;
        TextView header, time;
        // TIPS
        TextView date, hour, homeTeamName, awayTeamName;
        ImageView homeTeamLogo, awayTeamLogo;

        ViewHolder(View v, int viewType) {
            super(v);
            this.viewType = viewType;

            switch (viewType) {
                case TYPE_STANDARD:
                    importantImageView = v.findViewById(R.id.important_news_image);
                    imageHeader = v.findViewById(R.id.news_image);
                    header = v.findViewById(R.id.news_header);
                    time = v.findViewById(R.id.news_time);
                    break;

                case TYPE_PRONO:
                    // The tip layout has its own view ids, but it fills the same header, time and
                    // premium-icon fields as the standard layout. This lets both binding branches
                    // use the same code for those views.
                    importantImageView = v.findViewById(R.id.important_news_prono_image);
                    imageHeader = v.findViewById(R.id.news_prono_image);
                    header = v.findViewById(R.id.news_prono_header);
                    time = v.findViewById(R.id.news_prono_time);
                    date = v.findViewById(R.id.news_prono_date);
                    hour = v.findViewById(R.id.news_prono_hour);
                    homeTeamLogo = v.findViewById(R.id.news_prono_home_team_logo);
                    awayTeamLogo = v.findViewById(R.id.news_prono_away_team_logo);
                    homeTeamName = v.findViewById(R.id.news_prono_home_team_name);
                    awayTeamName = v.findViewById(R.id.news_prono_away_team_name);
                    break;

                case TYPE_AD:
                    mAddFirstContainer = v.findViewById(R.id.empty_ad_view);
                    break;

                case TYPE_LOADER:
                    progressBar = v.findViewById(R.id.progressBar1);
                    break;
            }

        }

    }
}
