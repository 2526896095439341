/*
 * Shows a mixed list of News items and in-feed banner objects in a RecyclerView, picking a cell
 * layout for each element from its runtime class. getItemViewType maps each element to one of two
 * view types, onCreateViewHolder inflates the matching layout, and ViewHolder looks up only that
 * layout's views. onBindViewHolder then fills a news cell with image, headline and relative
 * publish time, or moves a banner's layout into the ad cell's container. The list arrives through
 * setNewsList and is held by reference, not copied. A tap on a news cell reports its id to the
 * listener, and one timestamp shared by every cell drops repeat taps within a second.
 */
package com.dralenix.livefootball.Navigation.Card.Competition.rankingList.news;

import android.content.Context;
import android.content.res.Resources;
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
import com.dralenix.livefootball.WebServices.Models.News;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CompetitionNewsAdapter extends RecyclerView.Adapter<CompetitionNewsAdapter.ViewHolder> {

    private List<Object> mNewsList;
    private final Context mContext;
    /**
     * Time of the last accepted tap, from elapsedRealtime. It is shared by all cells, so a tap on
     * any cell within 1000 ms of the last accepted tap is ignored.
     */
    private long mLastClickTime = 0;
    private final CompetitionNewsAdapterListener mListener;

    /**
     * These view type ids are returned by getItemViewType and are also stored in ViewHolder to
     * decide which child views it looks up.
     */
    private static final int TYPE_STANDARD = 1;
    private static final int TYPE_AD = 2;

    public CompetitionNewsAdapter(Context context, CompetitionNewsAdapterListener listener) {
        Tracker.log("CompetitionNewsAdapter");
        mContext = context;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;

        // getItemViewType only returns TYPE_STANDARD or TYPE_AD, so one of these branches runs and
        // v is set.
        switch (viewType) {
            case TYPE_STANDARD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_news_cell, parent, false);
                break;
            case TYPE_AD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ad_empty, parent, false);
                break;
        }
        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Switches on the type stored in the holder. The instanceof checks below skip binding when
        // the element at this position is not of the expected class.
        switch (holder.viewType) {
            case TYPE_STANDARD:
                if (mNewsList.get(position) instanceof News) {
                    final News news = (News) mNewsList.get(position);

                    // Load image
                    if ( news.getImages() != null && !news.getImages().isEmpty() && news.getImages().get(0) != null && !Strings.isNullOrEmpty(news.getImages().get(0).getUrl()) ) {
                        Resources res = holder.itemView.getContext().getResources();
                        boolean isPhone = res.getBoolean(R.bool.is_phone);
                        String url = news.getImages().get(0).getUrl();
                        // The width parameter is joined with "&", so a URL such as "…/img?id=5"
                        // becomes "…/img?id=5&w=700".
                        url += "&w=700";
                        // fit() waits until the ImageView is measured and loads the image at that
                        // size, centerCrop fills the view, and the news placeholder is shown while
                        // loading and when loading fails.
                        Picasso.get()
                                .load(url)
                                .fit()
                                .centerCrop()
                                .placeholder(R.drawable.placeholder_news)
                                .error(R.drawable.placeholder_news)
                                .into(holder.imageHeader);
                    }

                    // Populate card
                    holder.header.setText(news.getHeadline());
                    // The publication date is in seconds. It is cast to long before multiplying,
                    // because 1,700,000,000 s × 1000 would overflow an int.
                    holder.time.setText(createPublishDate(((long) news.getDatePublication() * 1000L)));

                    /*
                     * CLICK
                     */
                    holder.itemView.setOnClickListener(v -> {
                        // Example: an accepted tap at 5000 ms followed by a tap at 5600 ms gives a
                        // gap of 600, which is under 1000, so the second tap returns early and
                        // does not move the timestamp.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        // The listener is set again on every bind, so the captured news always
                        // belongs to the item currently shown in this cell.
                        mListener.onNewsClick(news.getId());
                    });
                }
                break;

            case TYPE_AD:
                if (mNewsList.get(position) instanceof AddapptrInFeedBanner) {
                    BannerPlacementLayout bannerPlacementLayout = ((AddapptrInFeedBanner) mNewsList.get(position)).getBannerPlacementLayout();
                    if (bannerPlacementLayout != null) {
                        // A View can have only one parent, so the banner is detached from the
                        // container it was last added to before addView; otherwise addView throws
                        // IllegalStateException. That parent is cast to FrameLayout.
                        if (bannerPlacementLayout.getParent() != null) {
                            ((FrameLayout) bannerPlacementLayout.getParent()).removeAllViews();
                        }
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        // Clears whatever this recycled container held before adding the current
                        // banner.
                        holder.mAddFirstContainer.removeAllViews();
                        holder.mAddFirstContainer.addView(bannerPlacementLayout, layoutParams);
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero items until setNewsList is called, so the other methods, which read
        // mNewsList without a null check, are only reached once a list exists.
        return mNewsList == null ? 0 : mNewsList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Elements that are neither News nor a banner fall back to the standard type, and
        // onBindViewHolder's instanceof check then leaves that cell unfilled.
        if (mNewsList.get(position) instanceof News) {
            return TYPE_STANDARD;
        } else if (mNewsList.get(position) instanceof AddapptrInFeedBanner) {
            return TYPE_AD;
        } else {
            return TYPE_STANDARD;
        }
    }


    /**
     * Only the fields for its own viewType are set: the image and two text views for news cells,
     * or the ad container for banner cells.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        final int viewType;
        ImageView imageHeader;
        TextView header;
        TextView time;
        FrameLayout mAddFirstContainer;


        ViewHolder(View itemView, int viewType) {
            super(itemView);

            this.viewType = viewType;

            switch (viewType) {
                case TYPE_STANDARD:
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

    /**
     * Stores the caller's list object itself, so later changes to it become visible after the next
     * notify call.
     */
    public void setNewsList(List<Object> newsList) {
        mNewsList = newsList;
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list object in place, so the caller's list is emptied too. Does nothing
     * before a list has been set.
     */
    public void clearList() {
        if (mNewsList != null) {
            mNewsList.clear();
            notifyDataSetChanged();
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Utils
    ///////////////////////////////////////////////////////////////////////////

    private String createPublishDate(final long publishDate) {
        // Integer division truncates: a difference of 150 minutes gives hours 2 and minutes 30.
        long publishDateDiff = (System.currentTimeMillis() - publishDate) / 1000 / 60;  // minutes
        long hours = publishDateDiff / 60;  // hours
        long minutes = publishDateDiff % 60;

        // If we have less than an hour difference, display a time difference in the following format :
        // - "x minute(s)"
        if (hours == 0 && minutes != 0) {
            // Reached only with 1 to 59 minutes. Under a minute, or any difference where hours and
            // minutes are both 0, falls through to the final "1 minute" return.
            if (minutes == 1) {
                return String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_MINUTE_1), minutes);
            } else {
                return String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_MINUTE_SEVERAL), minutes);
            }
        }

        // If we have more than 6 hours difference, display a publish date :
        if (hours > 6) {
            // hours > 6 means seven or more whole hours (420 minutes or more), so 6 h 59 min still
            // shows the hour text.
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTimeInMillis(publishDate);
            // The Calendar uses the device's default time zone, so the date and time are shown in
            // local time.
            return DateFormat.format("dd/MM/yyyy - HH:mm", cal).toString();
        }

        // By default (between 0 and 6 hours) we display the time elapsed in the following format :
        // - "x hour(s)"
        if (hours > 0) {
            // Reached with 1 to 6 hours. Leftover minutes are dropped, so 1 h 45 min shows as 1
            // hour.
            if (hours == 1) {
                return String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_HOUR_1), hours);
            } else {
                return String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_HOURS_SEVERAL), hours);
            }

        }

        // By default we display the following :
        // - "a minute"
        return String.format(mContext.getResources().getString(R.string.NEWS_DETAIL_TIME_MINUTE_1), 1);
    }

    /**
     * The fragment implements this and calls it from a cell's click listener with that news item's
     * id.
     */
    public interface CompetitionNewsAdapterListener {
        void onNewsClick(int newsId);
    }

}
