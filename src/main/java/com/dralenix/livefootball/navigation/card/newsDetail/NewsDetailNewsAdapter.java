/*
 * Fills the related-news list inside the news detail dialog. Each getView call inflates a new row
 * rather than reusing convertView, then sets the picture, headline and date and hides the
 * separator on the last row. A row tap calls back the listener with the news id and whether it is
 * a tip, but taps are ignored while less than one second has passed since the last accepted tap on
 * any row.
 */
package com.dralenix.livefootball.Navigation.Card.NewsDetail;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Image;
import com.dralenix.livefootball.WebServices.Models.News;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class NewsDetailNewsAdapter extends ArrayAdapter<News> {

    private final Context mContext;
    private final List<News> mList;
    private final NewsDetailNewsListener mListener;
    /**
     * Shared by all rows: with a tap accepted at 5000 ms of elapsed time, a tap at 5600 is ignored
     * and one at 6100 is accepted.
     */
    private long mLastClickTime = 0;

    interface NewsDetailNewsListener {
        void onNewsClick(int idNews, boolean isTips);
    }

    /**
     * The list passed in is kept as mList for position lookups, and the same list is the adapter's
     * data.
     */
    public NewsDetailNewsAdapter(Context context, int resourceId, List<News> objects, NewsDetailNewsListener listener) {
        super(context, resourceId, objects);
        Tracker.log("NewsDetailNewsAdapter");
        mContext = context;
        mList = objects;
        mListener = listener;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.news_detail_news_cell, null);

        ImageView image = (ImageView) v.findViewById(R.id.news_detail_news_picture);
        TextView titre = (TextView) v.findViewById(R.id.news_detail_news_title);
        TextView date = (TextView) v.findViewById(R.id.news_detail_news_date);
        View separator = v.findViewById(R.id.news_detail_news_separator);

        // Only the last row loses its separator, so with 4 items the row at position 3 has none.
        if (position == mList.size() - 1) {
            separator.setVisibility(View.GONE);
        } else {
            separator.setVisibility(View.VISIBLE);
        }

        final News news = mList.get(position);
        if (news != null) {
            // Tips always show a bundled drawable. Other items use their first image with '&w=200'
            // appended, and otherwise keep whatever the inflated layout shows.
            if (news.isTip()) {
                Picasso.get()
                  .load(R.drawable.miniature)
                  .fit()
                  .centerCrop()
                  .placeholder(R.drawable.placeholder_news)
                  .error(R.drawable.placeholder_news)
                  .into(image);
            } else if (news.getImages() != null &&
              !news.getImages().isEmpty() &&
              news.getImages().get(0) != null &&
              !Strings.isNullOrEmpty(news.getImages().get(0).getUrl())) {
                String url = news.getImages().get(0).getUrl().concat("&w=200");
                Picasso.get()
                  .load(url)
                  .fit()
                  .centerCrop()
                  .placeholder(R.drawable.placeholder_news)
                  .error(R.drawable.placeholder_news)
                  .into(image);
            }
            if (news.getHeadline() != null) {
                titre.setText(news.getHeadline());
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale(Parameters.getLanguageCodeForDate(getContext())));
            // Seconds are scaled to milliseconds in long arithmetic before formatting as day,
            // month and year in the app's date language.
            date.setText(simpleDateFormat.format(new Date(news.getDatePublication() * 1000L)));

            v.setOnClickListener(view -> {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                mListener.onNewsClick(news.getId(), news.isTip());
            });
        }
        return v;
    }
}
