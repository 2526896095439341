/*
 * Shows one bookmaker's logo as a clickable cell. Picasso loads the image from a fixed remote path
 * built from the bookmaker's image name, scaled to fit inside the ImageView. A tap opens the
 * bookmaker's URL when a bookmaker is set.
 */
package com.dralenix.livefootball.event.odds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.utils.Compat;
import com.dralenix.livefootball.utils.TrackerManager;
import com.squareup.picasso.Picasso;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class EventOddsCellBookmaker extends LinearLayout implements View.OnClickListener {
    @InjectView(R.id.event_detail_odds_cell_bookmaker_image) private ImageView mImageView;

    private final Bookmaker mBookmaker;

    public EventOddsCellBookmaker(Context context, Bookmaker bookmaker) {
        super(context);

        // Inflation must come before injection, or mImageView would stay null.
        inflate(context, R.layout.event_detail_odds_cell_bookmaker, this);

        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);

        mBookmaker = bookmaker;
        setOnClickListener(this);

        // A null bookmaker or image name leaves the ImageView empty. The row still gets its
        // background and click listener.
        if (mBookmaker != null) {
            if (mBookmaker.getImageURL() != null) {
                Picasso.with(getContext()).load("http://cdn.example/meas/logos/bookmakers/" + bookmaker.getImageURL() + "@3x.png").fit().centerInside().into(mImageView);
            }
        }
        Compat.setBackgroundDrawable(mImageView, R.drawable.odds_cell_background);
    }

    @Override
    public void onClick(View view) {
        if (mBookmaker != null) {
            // Logo taps share the "bookmaker-banner" key with bonus cells.
            TrackerManager.track("bookmaker-banner");

            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(mBookmaker.getUrl()));
            getContext().startActivity(browserIntent);
        }
    }
}
