/*
 * Shows 1, X and 2 odds for up to three bookmakers, each with a logo, a bonus text and a tap that
 * opens its URL, plus a legal message set once in init. Callers fill slots with setBookmaker,
 * picking the slot by BookmakerId, and then call compareOdds. compareOdds parses the odds back
 * from the TextViews that displayBookmaker wrote, so it must run after the slots are filled. It
 * highlights the highest odd in each column and hides the third slot when its odds are missing.
 */
package com.dralenix.livefootball.Navigation.Card.Event.stat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.squareup.picasso.Picasso;

public class EventOddsBookmakers extends RelativeLayout {
    /**
     * Selects which of the three fixed slots setBookmaker fills.
     */
    public enum BookmakerId { bookmaker1, bookmaker2, bookmaker3 };

    private Context mContext;

    /**
     * Slot 1 views. Slots 2 and 3 repeat the same six, and compareOdds reads the odds texts back
     * from them.
     */
    private View mContainerBookmaker1;
    private ImageView mImageBookmaker1;
    private TextView mOdds1Bookmaker1;
    private TextView mOddsXBookmaker1;
    private TextView mOdds2Bookmaker1;
    private TextView mBonusBookmaker1;

    private View mContainerBookmaker2;
    private ImageView mImageBookmaker2;
    private TextView mOdds1Bookmaker2;
    private TextView mOddsXBookmaker2;
    private TextView mOdds2Bookmaker2;
    private TextView mBonusBookmaker2;

    private View mContainerBookmaker3;
    private ImageView mImageBookmaker3;
    private TextView mOdds1Bookmaker3;
    private TextView mOddsXBookmaker3;
    private TextView mOdds2Bookmaker3;
    private TextView mBonusBookmaker3;
    private TextView bonusLegalTV;

    public EventOddsBookmakers(Context context) {
        super(context);
        init(context);
    }

    public EventOddsBookmakers(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EventOddsBookmakers(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View view = inflate(context, R.layout.event_detail_stat_odds_bookmakers, this);

        mContainerBookmaker1 = view.findViewById(R.id.container_bookmaker_1);
        mImageBookmaker1 = (ImageView)view.findViewById(R.id.image_bookmaker_1);
        mOdds1Bookmaker1 = (TextView)view.findViewById(R.id.odds_1_bookmaker_1);
        mOddsXBookmaker1 = (TextView)view.findViewById(R.id.odds_X_bookmaker_1);
        mOdds2Bookmaker1 = (TextView)view.findViewById(R.id.odds_2_bookmaker_1);
        mBonusBookmaker1 = (TextView)view.findViewById(R.id.bonus_bookmaker_1);

        mContainerBookmaker2 = view.findViewById(R.id.container_bookmaker_2);
        mImageBookmaker2 = (ImageView)view.findViewById(R.id.image_bookmaker_2);
        mOdds1Bookmaker2 = (TextView)view.findViewById(R.id.odds_1_bookmaker_2);
        mOddsXBookmaker2 = (TextView)view.findViewById(R.id.odds_X_bookmaker_2);
        mOdds2Bookmaker2 = (TextView)view.findViewById(R.id.odds_2_bookmaker_2);
        mBonusBookmaker2 = (TextView)view.findViewById(R.id.bonus_bookmaker_2);

        mContainerBookmaker3 = view.findViewById(R.id.container_bookmaker_3);
        mImageBookmaker3 = (ImageView)view.findViewById(R.id.image_bookmaker_3);
        mOdds1Bookmaker3 = (TextView)view.findViewById(R.id.odds_1_bookmaker_3);
        mOddsXBookmaker3 = (TextView)view.findViewById(R.id.odds_X_bookmaker_3);
        mOdds2Bookmaker3 = (TextView)view.findViewById(R.id.odds_2_bookmaker_3);
        mBonusBookmaker3 = (TextView)view.findViewById(R.id.bonus_bookmaker_3);

        bonusLegalTV = view.findViewById(R.id.bonus_legal_text);

        // The legal message is read only once, here, so a later Parameters change does not update
        // the text. The link is read on each tap, and a tap with no link does nothing.
        String legalMessage = Parameters.getInstance().getLegalMessage();
        bonusLegalTV.setText(Strings.isNullOrEmpty(legalMessage) ? "" : legalMessage);
        bonusLegalTV.setOnClickListener(v -> {
            String legalLink = Parameters.getInstance().getLegalLink();
            if (getContext() != null && !Strings.isNullOrEmpty(legalLink)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(legalLink));
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Each call overwrites the chosen slot, so calling twice with the same id keeps only the last
     * bookmaker.
     */
    public void setBookmaker(BookmakerWithOdds bookmakerWithOdds, BookmakerId index) {
        switch (index) {
            case bookmaker1: {
                displayBookmaker(bookmakerWithOdds, mContainerBookmaker1, mImageBookmaker1, mOdds1Bookmaker1, mOddsXBookmaker1, mOdds2Bookmaker1, mBonusBookmaker1);
                break;
            }
            case bookmaker2: {
                displayBookmaker(bookmakerWithOdds, mContainerBookmaker2, mImageBookmaker2, mOdds1Bookmaker2, mOddsXBookmaker2, mOdds2Bookmaker2, mBonusBookmaker2);
                break;
            }
            case bookmaker3: {
                displayBookmaker(bookmakerWithOdds, mContainerBookmaker3, mImageBookmaker3, mOdds1Bookmaker3, mOddsXBookmaker3, mOdds2Bookmaker3, mBonusBookmaker3);
                break;
            }
        }
    }

    private void displayBookmaker(BookmakerWithOdds bookmakerWithOdds, View container, ImageView image, TextView odd1, TextView oddX, TextView odd2, TextView bonus) {
        // The logo uses the @3x.png variant, scaled to fit inside the ImageView. With no bookmaker
        // or no image name, the ImageView keeps whatever it showed before.
        if (bookmakerWithOdds.bookmaker != null && bookmakerWithOdds.bookmaker.getImageURL() != null) {
            Picasso.get()
                    .load("http://www.sports-assets.example/meas/logos/bookmakers/" + bookmakerWithOdds.bookmaker.getImageURL() + "@3x.png")
                    .fit().centerInside()
                    .into(image);
        }

        // String.valueOf writes 2.5f as 2.5 and an unset odd as 0.0. compareTypeOdds later parses
        // exactly these strings back.
        odd1.setText(String.valueOf(bookmakerWithOdds.odd1));
        oddX.setText(String.valueOf(bookmakerWithOdds.oddX));
        odd2.setText(String.valueOf(bookmakerWithOdds.odd2));

        // From here on the bookmaker is used without a null check, so the BookmakerWithOdds passed
        // in must carry one.
        if (bookmakerWithOdds.bookmaker.getBonusEmpty() != 1) {
            // Shows the amount plus currency, so 50 with no currency gives 50€. A missing or
            // hidden amount shows the EVENT_DETAIL_ODDS_BONUS label instead, and a bookmaker
            // flagged empty gets blank text.
            if (bookmakerWithOdds.bookmaker.getBonusAmount() != null && !Strings.isNullOrEmpty(String.valueOf(bookmakerWithOdds.bookmaker.getBonusAmount())) && bookmakerWithOdds.bookmaker.getBonusHidden() != 1 ) {
                bonus.setText(String.valueOf(bookmakerWithOdds.bookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(bookmakerWithOdds.bookmaker.getDevise()) ? "\u20ac" : bookmakerWithOdds.bookmaker.getDevise()));
            } else {
                bonus.setText(mContext.getResources().getString(R.string.EVENT_DETAIL_ODDS_BONUS));
            }
        } else {
            bonus.setText("");
        }

        // The URL is read at tap time, and a null URL makes the tap do nothing.
        container.setOnClickListener(v -> {
            if (getContext() != null && bookmakerWithOdds.bookmaker.getUrl() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(bookmakerWithOdds.bookmaker.getUrl()));
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * The third slot counts only when all three of its odds texts are non-empty. Otherwise its
     * container is hidden and only the first two slots are compared, column by column.
     */
    public void compareOdds() {
        if (mOdds1Bookmaker3.getText().length() != 0 && mOddsXBookmaker3.getText().length() != 0 && mOdds2Bookmaker3.getText().length() != 0) {
            compareTypeOdds(mOdds1Bookmaker1, mOdds1Bookmaker2, mOdds1Bookmaker3);
            compareTypeOdds(mOddsXBookmaker1, mOddsXBookmaker2, mOddsXBookmaker3);
            compareTypeOdds(mOdds2Bookmaker1, mOdds2Bookmaker2, mOdds2Bookmaker3);

        } else {
            mContainerBookmaker3.setVisibility(View.GONE);
            compareTypeOdds(mOdds1Bookmaker1, mOdds1Bookmaker2);
            compareTypeOdds(mOddsXBookmaker1, mOddsXBookmaker2);
            compareTypeOdds(mOdds2Bookmaker1, mOdds2Bookmaker2);
        }
    }

    /**
     * Two-slot form. Passing null as the third cell selects the two-way branch.
     */
    private void compareTypeOdds(TextView oddsBookmaker1, TextView oddsBookmaker2) {
        compareTypeOdds(oddsBookmaker1, oddsBookmaker2, null);
    }

    /**
     * Parses each cell's text with Float.valueOf, which throws NumberFormatException on empty or
     * non-numeric text, so every compared slot must already hold an odd. Every cell equal to the
     * maximum is highlighted, so ties mark more than one: 1.8, 2.1 and 2.1 give a maximum of 2.1
     * and highlight slots 2 and 3.
     */
    private void compareTypeOdds(TextView oddsBookmaker1, TextView oddsBookmaker2, TextView oddsBookmaker3) {
        if (oddsBookmaker3 != null) {
            float odds1 = Float.valueOf(oddsBookmaker1.getText().toString());
            float odds2 = Float.valueOf(oddsBookmaker2.getText().toString());
            float odds3 = Float.valueOf(oddsBookmaker3.getText().toString());

            // Running maximum of the three parsed odds. The >= tests below then pick every cell
            // that reaches it.
            float maxOdds = odds1;
            if (odds2 > odds1) {
                maxOdds = odds2;
            }
            if (odds3 > maxOdds) {
                maxOdds = odds3;
            }

            if (odds1 >= maxOdds) {
                // Highlight style is white text, Roboto-Bold loaded from the app assets, and the
                // selected cell background. Cells below the maximum are left as they are.
                oddsBookmaker1.setTextColor(Color.WHITE);
                oddsBookmaker1.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Bold.ttf"));
                Compat.setBackgroundDrawable(oddsBookmaker1, R.drawable.odds_cell_background_selected);
            }

            if (odds2 >= maxOdds) {
                oddsBookmaker2.setTextColor(Color.WHITE);
                oddsBookmaker2.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Bold.ttf"));
                Compat.setBackgroundDrawable(oddsBookmaker2, R.drawable.odds_cell_background_selected);
            }

            if (odds3 >= maxOdds) {
                oddsBookmaker3.setTextColor(Color.WHITE);
                oddsBookmaker3.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Bold.ttf"));
                Compat.setBackgroundDrawable(oddsBookmaker3, R.drawable.odds_cell_background_selected);
            }
        } else {
            float odds1 = Float.valueOf(oddsBookmaker1.getText().toString());
            float odds2 = Float.valueOf(oddsBookmaker2.getText().toString());

            float maxOdds = odds1;
            if (odds2 > odds1) {
                maxOdds = odds2;
            }

            // Same rule with two cells, so 3.0 against 3.4 highlights only the second.
            if (odds1 >= maxOdds) {
                oddsBookmaker1.setTextColor(Color.WHITE);
                oddsBookmaker1.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Bold.ttf"));
                Compat.setBackgroundDrawable(oddsBookmaker1, R.drawable.odds_cell_background_selected);
            }

            if (odds2 >= maxOdds) {
                oddsBookmaker2.setTextColor(Color.WHITE);
                oddsBookmaker2.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Bold.ttf"));
                Compat.setBackgroundDrawable(oddsBookmaker2, R.drawable.odds_cell_background_selected);
            }
        }

    }
}
