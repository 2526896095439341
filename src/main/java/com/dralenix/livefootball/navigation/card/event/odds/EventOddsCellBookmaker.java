/*
 * Builds a clickable odds-table cell that shows a bookmaker logo fetched with Picasso and opens
 * the bookmaker's page when tapped.
 */
package com.dralenix.livefootball.Navigation.Card.Event.odds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Bookmaker;
import com.squareup.picasso.Picasso;

public class EventOddsCellBookmaker extends LinearLayout implements View.OnClickListener {

    private final Bookmaker mBookmaker;

    public EventOddsCellBookmaker(Context context, Bookmaker bookmaker) {
        super(context);

        Tracker.log("EventOddsCellBookmaker");

        inflate(context, R.layout.event_detail_odds_cell_bookmaker, this);
        final ImageView imageView = (ImageView) findViewById(R.id.event_detail_odds_cell_bookmaker_image);
        mBookmaker = bookmaker;

        setOnClickListener(this);

        // The logo URL is built from the bookmaker's image name plus an "@3x.png" suffix. Without
        // a name the image view stays empty but still gets its background.
        if (mBookmaker != null && mBookmaker.getImageURL() != null) {
            String url = "http://www.logos-cdn.example/meas/logos/bookmakers/"+ mBookmaker.getImageURL() +"@3x.png";

            // fit() waits for the view's measured size, and centerInside() scales the logo to fit
            // within it while keeping its aspect ratio.
            Picasso.get().load(url).fit().centerInside().into(imageView);
        }

        Compat.setBackgroundDrawable(imageView, R.drawable.odds_cell_background);
    }

    @Override
    public void onClick(View v) {

        // A null bookmaker ignores the tap; otherwise the tap is tracked as a banner click and the
        // URL opens through ACTION_VIEW.
        if (mBookmaker != null) {
            TrackerManager.track(getContext(), "bookmaker-banner");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mBookmaker.getUrl()));
            getContext().startActivity(intent);
        }
    }
}
