/*
 * Feeds a RecyclerView from one mixed list that holds News items and AddapptrInFeedBanner ad
 * slots. getItemViewType picks a row type for each item, and onCreateViewHolder builds a
 * ViewHolder that looks up only the views of that type. News rows show an image, a headline and a
 * publish time from createPublishDate, and report taps to the listener with the news id and its
 * tip flag. Ad rows move the banner's own layout into the row's container. setNewsList keeps the
 * caller's list object rather than a copy, so both sides see changes made through either one.
 */
package com.dralenix.livefootball.Navigation.Card.Team.news;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.taltator.addapptr.BannerPlacementLayout;
import com.dralenix.livefootball.Composants.AddapptrInFeedBanner;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Image;
import com.dralenix.livefootball.WebServices.Models.News;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TeamNewsAdapter extends RecyclerView.Adapter<TeamNewsAdapter.ViewHolder> {

    /**
     * Row types returned by getItemViewType; onCreateViewHolder, onBindViewHolder and ViewHolder
     * all switch on these same values, so a new type needs a case in each of them.
     */
    private static final int TYPE_STANDARD = 1;
    private static final int TYPE_PRONO = 2;
    private static final int TYPE_AD = 3;

    /**
     * Holds News and AddapptrInFeedBanner entries; any other object gets TYPE_STANDARD but is not
     * bound. It is null until setNewsList is called, and getItemCount treats null as empty.
     */
    private List<Object> mNewsList;
    /**
     * Shared by every row's click handler, so the one-second guard applies across the whole list:
     * a tap on any row within 1000 ms of the last accepted tap is ignored. Only accepted taps move
     * this stamp.
     */
    private long mLastClickTime = 0;

    public interface TeamNewsAdapterListener {
        void onNewsClick(int id, boolean tip);
    }

    private final Context mContext;
    private final TeamNewsAdapterListener mListener;

    public TeamNewsAdapter(Context context, TeamNewsAdapterListener listener) {
        Tracker.log("TeamNewsAdapter");
        mContext = context;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Standard and tip rows inflate the same cell layout; only the binding step tells them
        // apart.
        View v = null;

        switch (viewType) {
            case TYPE_STANDARD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_news_cell, parent, false);
                break;
            case TYPE_PRONO:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_news_cell, parent, false);
                break;
            case TYPE_AD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ad_empty, parent, false);
                break;
        }

        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Switches on the type stored in the holder rather than recomputing it, and each branch
        // checks the item's class again before casting.
        switch (holder.viewType) {
            case TYPE_STANDARD:
                if (mNewsList.get(position) instanceof News) {

                    News newsHorizontal = (News) mNewsList.get(position);


                    // A picture is loaded only when the first image exists and has a non-empty
                    // URL; the text "&w=700" is appended to that URL as it stands.
                    if (newsHorizontal.getImages() != null && !newsHorizontal.getImages().isEmpty()
                            && newsHorizontal.getImages().get(0) != null &&
                            !Strings.isNullOrEmpty(((Image) newsHorizontal.getImages().get(0)).getUrl())) {

                        boolean isPhone = holder.itemView.getContext().getResources().getBoolean(R.bool.is_phone);
                        String imageURl = ((Image) newsHorizontal.getImages().get(0)).getUrl().concat("&w=700");
                        Picasso.get().load(imageURl).fit().centerCrop().placeholder(R.drawable.placeholder_news).error(R.drawable.placeholder_news).into(holder.imageHeader);

                    } else {
                        // A recycled holder may still have a Picasso load pending from an earlier
                        // item; cancelling it stops that image from landing on this row after the
                        // placeholder is set.
                        Picasso.get().cancelRequest(holder.imageHeader);
                        holder.imageHeader.setImageResource(R.drawable.placeholder_news);
                    }

                    holder.header.setText(newsHorizontal.getHeadline());
                    // The stored value is multiplied by 1000 because createPublishDate works in
                    // milliseconds.
                    holder.time.setText(createPublishDate(newsHorizontal.getDatePublication() * 1000L));
                    // The lambda captures this item, so the id and tip flag it sends are the ones
                    // bound here; rebinding the holder replaces the listener.
                    holder.itemView.setOnClickListener(v -> {
                        /**
                         * Prevents 2 fast taps
                         * */
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        mListener.onNewsClick(newsHorizontal.getId(), newsHorizontal.isTip());
                    });
                }
                break;
            case TYPE_PRONO:
                if (mNewsList.get(position) instanceof News) {

                    News newsHorizontal = (News) mNewsList.get(position);

                    boolean isPhone = holder.itemView.getContext().getResources().getBoolean(R.bool.is_phone);
                    // Tip rows always show the bundled miniature drawable instead of an image from
                    // the news item.
                    Picasso.get().load(R.drawable.miniature).fit().centerCrop().placeholder(R.drawable.placeholder_news).error(R.drawable.placeholder_news).into(holder.imageHeader);

                    holder.header.setText(newsHorizontal.getHeadline());
                    holder.time.setText(createPublishDate(newsHorizontal.getDatePublication() * 1000L));
                    holder.itemView.setOnClickListener(v -> {
                        /**
                         * Prevents 2 fast taps
                         * */
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        mListener.onNewsClick(newsHorizontal.getId(), newsHorizontal.isTip());
                    });
                }
                break;
            case TYPE_AD:
                if (mNewsList.get(position) instanceof AddapptrInFeedBanner) {

                    BannerPlacementLayout stdBannerLayout = ((AddapptrInFeedBanner) mNewsList.get(position)).getBannerPlacementLayout();

                    if (stdBannerLayout != null) {
                        // A View can have only one parent, and addView throws if the banner is
                        // still attached to an earlier row. The old container is therefore emptied
                        // first, and the cast expects that parent to be a FrameLayout.
                        if (stdBannerLayout.getParent() != null) {
                            ((FrameLayout) stdBannerLayout.getParent()).removeAllViews();
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        // Clearing the container first keeps a recycled row from holding an
                        // earlier banner next to the new one.
                        holder.mAddFirstContainer.removeAllViews();
                        holder.mAddFirstContainer.addView(stdBannerLayout, params);

                    }


                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before any data has
        // arrived.
        return mNewsList == null ? 0 : mNewsList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Tip news maps to TYPE_PRONO, other news to TYPE_STANDARD and banners to TYPE_AD;
        // anything else falls back to TYPE_STANDARD.
        if (mNewsList.get(position) instanceof News) {
            if (mNewsList.get(position) != null && ((News) mNewsList.get(position)).isTip()) {
                return TYPE_PRONO;
            } else {
                return TYPE_STANDARD;
            }

        } else if (mNewsList.get(position) instanceof AddapptrInFeedBanner) {
            return TYPE_AD;
        } else {
            return TYPE_STANDARD;
        }


    }

    /**
     * Stores the given list object itself and redraws every row; later edits the caller makes show
     * only after another notify call.
     */
    public void setNewsList(List<Object> newsList) {
        mNewsList = newsList;
        notifyDataSetChanged();
    }

    /**
     * Empties the same list object that was passed to setNewsList, so the caller's list is cleared
     * as well.
     */
    public void clearList() {
        if (mNewsList != null) {
            mNewsList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Takes a timestamp in milliseconds and works with whole elapsed minutes and hours. Under 60 s
     * the result reads as one minute, and 1 to 59 min give a minute string. From 1 to 6 h it uses
     * an hour string: 3 h 20 min is 12000 s, 200 min and 3 h, so it shows the several-hours text
     * with 3. At 7 h or more it prints the date as dd/MM/yyyy - HH:mm.
     */
    private String createPublishDate(long publishDate) {
        String publishDateFinal;
        long now = System.currentTimeMillis();
        long seconds = (now - publishDate) / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;


        // minutes is the total count, but while hours is 0 it stays below 60; for example, 45 min
        // gives the several-minutes text with 45.
        if (hours == 0 && minutes != 0) {
            if (minutes == 1) {
                publishDateFinal = String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_MINUTE_1), minutes);
            } else {
                publishDateFinal = String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_MINUTE_SEVERAL), minutes);
            }
        } else if (hours > 6) {
            // The Calendar uses the device's default locale and time zone for the absolute date.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(publishDate);
            publishDateFinal = DateFormat.format("dd/MM/yyyy - HH:mm", calendar).toString();

        } else if (hours > 0) {

            if (hours == 1) {
                publishDateFinal = String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_HOUR_1), hours);
            } else {
                publishDateFinal = String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_HOURS_SEVERAL), hours);
            }
        } else {
            // Reached when less than a minute has passed, so a fresh item shows the one-minute
            // text rather than zero.
            publishDateFinal = String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_MINUTE_1), 1);
        }
        return publishDateFinal;
    }


    /**
     * Keeps the type it was created for, so onBindViewHolder can switch without asking the adapter
     * again; views that belong to other types stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        final int viewType;

        ImageView imageHeader;
        FrameLayout mAddFirstContainer;
        TextView header;
        TextView time;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            switch (viewType) {
                case TYPE_STANDARD:
                    imageHeader = itemView.findViewById(R.id.fragment_news_picture);
                    header = itemView.findViewById(R.id.fragment_news_title);
                    time = itemView.findViewById(R.id.fragment_news_date);
                    break;
                case TYPE_PRONO:
                    imageHeader = itemView.findViewById(R.id.fragment_news_picture);
                    header = itemView.findViewById(R.id.fragment_news_title);
                    time = itemView.findViewById(R.id.fragment_news_date);
                    break;
                case TYPE_AD:
                    mAddFirstContainer = itemView.findViewById(R.id.empty_ad_view);
                    break;
            }


        }
    }

}
