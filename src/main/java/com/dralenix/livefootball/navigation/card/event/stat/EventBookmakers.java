/*
 * Shows up to three bookmaker bonus offers side by side, with a legal message beneath them. init
 * inflates the layout once and keeps each slot's views in fields. display takes the first three
 * bookmakers, drops those flagged with an empty bonus, and hands each remaining one to
 * displayBookmaker for the next free slot. displayBookmaker sets the logo, the bonus text and its
 * colour, and a tap that opens the bookmaker's URL. Three kept offers fill every slot, two hide
 * the third slot, and fewer hide the whole view.
 */
package com.dralenix.livefootball.Navigation.Card.Event.stat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.common.base.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.WebServices.Models.Bookmaker;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EventBookmakers extends RelativeLayout {

    private Context mContext;

    /**
     * Slot 1 views. Slots 2 and 3 repeat the same four views, and display fills them in order with
     * the kept bookmakers.
     */
    private View adLayout1;
    private ImageView adImage1;
    private TextView adText1;
    private TextView adTextMount1;

    private View adLayout2;
    private ImageView adImage2;
    private TextView adText2;
    private TextView adTextMount2;

    private View adLayout3;
    private ImageView adImage3;
    private TextView adText3;
    private TextView adTextMount3;
    private TextView adLegalText;

    public EventBookmakers(Context context) {
        super(context);
        init(context);
    }

    public EventBookmakers(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EventBookmakers(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this. Inflating with this as root attaches the layout directly, so
     * the lookups below find the slot views inside this view.
     */
    private void init(Context context) {
        mContext = context;
        View view = inflate(context, R.layout.result_event_list_ad_cell_bookmakers, this);

        adLayout1 = view.findViewById(R.id.layout_image_ad_1);
        adImage1 = (ImageView) view.findViewById(R.id.result_event_list_ad_cell_image_1);
        adText1 = (TextView) view.findViewById(R.id.result_event_list_ad_cell_text_1);
        adTextMount1 = (TextView) view.findViewById(R.id.result_event_list_ad_cell_text_mount_1);

        adLayout2 = view.findViewById(R.id.layout_image_ad_2);
        adImage2 = (ImageView) view.findViewById(R.id.result_event_list_ad_cell_image_2);
        adText2 = (TextView) view.findViewById(R.id.result_event_list_ad_cell_text_2);
        adTextMount2 = (TextView) view.findViewById(R.id.result_event_list_ad_cell_text_mount_2);

        adLayout3 = view.findViewById(R.id.layout_image_ad_3);
        adImage3 = (ImageView) view.findViewById(R.id.result_event_list_ad_cell_image_3);
        adText3 = (TextView) view.findViewById(R.id.result_event_list_ad_cell_text_3);
        adTextMount3 = (TextView) view.findViewById(R.id.result_event_list_ad_cell_text_mount_3);

        adLegalText = view.findViewById(R.id.result_event_list_ad_legal_text);
    }

    /**
     * The list needs at least three entries. Only indices 0 to 2 are read, and List.get throws
     * IndexOutOfBoundsException on a shorter list.
     */
    public void display(List<Bookmaker> bookmakers) {
        // All three slots get the grey background before filtering, whatever the outcome.
        adLayout1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_bookmaker_grey));
        adLayout2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_bookmaker_grey));
        adLayout3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_bookmaker_grey));

        List<Bookmaker> listRemoveEmpty = new ArrayList<>();
        // Keeps only bookmakers whose getBonusEmpty is not 1, in their original order. For
        // example, flags 0, 1, 0 keep entries 0 and 2, which then go to slots 1 and 2.
        for (int i = 0; i < 3; i++) {
            if (bookmakers.get(i).getBonusEmpty() != 1) {
                listRemoveEmpty.add(bookmakers.get(i));
            }
        }
        if (listRemoveEmpty.size() == 2) {
            displayBookmaker(listRemoveEmpty.get(0), adLayout1, adImage1, adText1, adTextMount1);
            displayBookmaker(listRemoveEmpty.get(1), adLayout2, adImage2, adText2, adTextMount2);
            adLayout3.setVisibility(View.GONE);
        } else {
            // At most three entries can be kept, so this branch means exactly three.
            if (listRemoveEmpty.size() >= 3) {
                displayBookmaker(listRemoveEmpty.get(0), adLayout1, adImage1, adText1, adTextMount1);
                displayBookmaker(listRemoveEmpty.get(1), adLayout2, adImage2, adText2, adTextMount2);
                displayBookmaker(listRemoveEmpty.get(2), adLayout3, adImage3, adText3, adTextMount3);
            } else {
                // Zero or one kept bookmaker hides this whole view rather than showing a lone
                // slot.
                setVisibility(View.GONE);
            }
        }

        String legalMessage = Parameters.getInstance().getLegalMessage();
        adLegalText.setText(Strings.isNullOrEmpty(legalMessage) ? "" : legalMessage);
        adLegalText.setOnClickListener(v -> {
            // The link is read at tap time, so the current Parameters value is used. With no link,
            // the tap does nothing.
            String legalLink = Parameters.getInstance().getLegalLink();
            if (!Strings.isNullOrEmpty(legalLink)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(legalLink));
                mContext.startActivity(intent);
            }
        });
    }

    private void displayBookmaker(Bookmaker bookmaker, View layout, ImageView adImage, TextView adText, TextView adTextMount) {
        // The logo path is the image name plus the @2x.png suffix on the asset host. With no name,
        // the image is hidden.
        if (bookmaker.getImageURL() != null) {
            adImage.setVisibility(VISIBLE);
            Picasso.get()
                    .load("http://www.sports-assets.example/meas/logos/bookmakers/" + bookmaker.getImageURL() + "@2x.png")
                    .into(adImage);
        } else {
            adImage.setVisibility(GONE);
        }

        // When called from display this is always true, because flagged bookmakers were already
        // filtered out.
        if (bookmaker.getBonusEmpty() != 1) {
            // The amount shows only when present and not hidden. With amount 100 and no currency,
            // the slot reads 100€. A hidden or missing amount shows the CTA_MATCH_BONUS label and
            // hides the amount view.
            if (bookmaker.getBonusAmount() != null && !Strings.isNullOrEmpty(String.valueOf(bookmaker.getBonusAmount())) && bookmaker.getBonusHidden() != 1 ) {
                adText.setText(mContext.getString(R.string.EVENT_DETAIL_ODDS_BONUS));
                adTextMount.setText(String.valueOf(bookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(bookmaker.getDevise()) ? "\u20ac" : bookmaker.getDevise()));
                adTextMount.setVisibility(VISIBLE);

            } else {

                adText.setText(mContext.getResources().getString(R.string.CTA_MATCH_BONUS));
                adTextMount.setVisibility(GONE);
            }

            // Both texts take the bookmaker's logo colour, or colorPrimary when none is given.
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            int logoColor = Strings.isNullOrEmpty(bookmaker.getLogoColor()) ? ContextCompat.getColor(mContext, R.color.colorPrimary) : Color.parseColor(bookmaker.getLogoColor());
            adText.setTextColor(logoColor);
            adTextMount.setTextColor(logoColor);
        } else {
            adText.setText("");
            adTextMount.setText("");
        }

        layout.setOnClickListener(v -> {
            // Any exception while tracking or opening the URL, such as a null URL or one no app
            // handles, is logged and reported to Crashlytics along with the URL, instead of
            // crashing the tap.
            try {
                if (v.getContext() != null) {
                    TrackerManager.track(getContext(), "bookmaker-text");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(bookmaker.getUrl()));
                    v.getContext().startActivity(intent);
                }
            } catch (Exception ex) {
                Log.e("ZALVOTIX", "", ex);
                FirebaseCrashlytics.getInstance().log("url bookmaker : " + bookmaker.getUrl());
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        });
    }
}
