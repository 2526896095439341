/*
 * Builds the rows of the related-news list shown in the article dialog. Each row is inflated fresh
 * for its position and shows a small version of the first image, the headline and the publication
 * date in the app's language. A tap reports the news id to the listener. The separator is hidden
 * on the last row so the list ends without a trailing line.
 */
package com.dralenix.livefootball.news;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.NewsData.Image;
import com.dralenix.livefootball.structure.entity.NewsData.News;
import com.dralenix.livefootball.utils.Parameter;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsDetailNewsAdapter extends ArrayAdapter<News> {

    private Context mContext;
    /**
     * The same list handed to the ArrayAdapter constructor; getView reads items from it directly.
     */
    private List<News> mList;
    private NewsDetailNewsListener mListener;

    interface NewsDetailNewsListener {
        void onNewsClick(int id);
    }

    public NewsDetailNewsAdapter(@NonNull Context context, int resource, @NonNull List<News> objects, NewsDetailNewsListener listener) {
        super(context, resource, objects);
        mContext = context;
        mList = objects;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // Counts the list passed to the constructor, so it matches mList.
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row, so nothing set for an earlier item carries over and the
        // views need no resetting.
        View itemView = inflater.inflate(R.layout.news_detail_news_cell, null);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.news_detail_news_picture);
        TextView titleTV = (TextView) itemView.findViewById(R.id.news_detail_news_title);
        TextView dateTV = (TextView) itemView.findViewById(R.id.news_detail_news_date);
        View separator = itemView.findViewById(R.id.news_detail_news_separator);
        // Only the last position hides its separator; with three items, positions 0 and 1 show one
        // and position 2 does not.
        if (position == mList.size() - 1) {
            separator.setVisibility(View.GONE);
        } else {
            separator.setVisibility(View.VISIBLE);
        }

        News news = mList.get(position);
        // A null item leaves the row as inflated, with no image, text or click listener.
        if (news != null) {
            // Set image
            if (news.getImages() != null && !news.getImages().isEmpty() && news.getImages().get(0) != null && !Strings.isNullOrEmpty(((Image) news.getImages().get(0)).getUrl())) {
                String imageURL;
                // Appends a width of 200, smaller than the 700 and 900 used for the article
                // header.
                imageURL = ((Image) news.getImages().get(0)).getUrl().concat("&w=200");

                Picasso.with(mContext)
                        .load(imageURL)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_news)
                        .error(R.drawable.placeholder_news)
                        .into(imageView);
            }

            // Set header
            if (news.getHeadline() != null) {
                titleTV.setText(news.getHeadline());
            }

            // Set date
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale(Parameter.getLanguageCode(mContext)));
            // The seconds timestamp is turned into milliseconds before it is formatted as
            // day/month/year.
            String datePublication = dateFormat.format(new Date(news.getDatePublication() * 1000L));
            dateTV.setText(datePublication);

            itemView.setOnClickListener(v -> mListener.onNewsClick(news.getId()));
        }

        return itemView;
    }
}
