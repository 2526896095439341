/*
 * Shows a centred pop-up with a text message and, depending on its arguments, an image loaded by
 * Picasso, an ad label and a button that opens a link in an external viewer. A factory packs the
 * values into the fragment's arguments, onCreate copies them into fields, and onCreateView reads
 * those fields to fill and show or hide the views, so arguments must be set before the fragment is
 * created. onResume sizes the window to a share of the screen width, and onPause dismisses the
 * dialog so it does not outlive the screen it was shown on.
 */
package com.dralenix.livefootball.Navigation.Card.PopupInfo;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.squareup.picasso.Picasso;

public class InfoDialog extends DialogFragment {

    public static final String TAG = "InfoDialog";

    /**
     * Argument keys shared by both factories and onCreate; a key written under one name and read
     * under another comes back null or false.
     */
    private static final String KEY_INFORMATION = "information";
    private static final String KEY_INFORMATION_LINK = "informationLink";
    private static final String KEY_INFORMATION_URL = "informationUrl";
    private static final String KEY_INFORMATION_IS_AD = "informationIsAd";
    public static final String INFO_DIALOG_SEEN = "info_dialog_seen";
    public static final String INFO_DIALOG_FREQUENCY = "info_dialog_frequency";
    private String mInformation;
    private String mInformationLink;
    private String mInformationUrl;
    private boolean mIsInformationAd;

    public InfoDialog() {
        Tracker.log("InfoDialog");
    }

    /**
     * Only text and link are stored, so onCreate reads a null image URL and a false ad flag, which
     * hides the image and the ad label.
     */
    public static InfoDialog newInstance(String information, String informationLink) {
        Bundle args = new Bundle();
        args.putString(KEY_INFORMATION, information);
        args.putString(KEY_INFORMATION_LINK, informationLink);
        InfoDialog infoDialog = new InfoDialog();
        infoDialog.setArguments(args);
        return infoDialog;
    }

    /**
     * Copies the current values from the Parameters singleton into the arguments, so the shown
     * content is fixed at creation time and restored with the arguments if the fragment is
     * recreated.
     */
    public static InfoDialog newInstance() {
        Bundle args = new Bundle();
        args.putString(KEY_INFORMATION, Parameters.getInstance().getInformation());
        args.putString(KEY_INFORMATION_LINK, Parameters.getInstance().getInformationLink());
        args.putString(KEY_INFORMATION_URL, Parameters.getInstance().getInformationImageUrl());
        args.putBoolean(KEY_INFORMATION_IS_AD, Parameters.getInstance().isInformationIsAd());
        InfoDialog infoDialog = new InfoDialog();
        infoDialog.setArguments(args);
        return infoDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default (null strings, false flag), which leads
        // onCreateView to hide the image, ad label and link button.
        if (getArguments() != null) {
            mInformation = getArguments().getString(KEY_INFORMATION);
            mInformationLink = getArguments().getString(KEY_INFORMATION_LINK);
            mInformationUrl = getArguments().getString(KEY_INFORMATION_URL);
            mIsInformationAd = getArguments().getBoolean(KEY_INFORMATION_IS_AD);
        }
    }

    @Override
    public void onResume() {
        double width;
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        // Phones get 90% of the display width and other devices 65%; on a 1080-pixel-wide display
        // that is 972 or 702 pixels after the int cast.
        if (getResources().getBoolean(R.bool.is_phone)) {
            width = size.x * 0.90;
        } else {
            width = size.x * 0.65;
        }
        window.setLayout((int) width, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets only the inflated layout's own shape show around
        // the content.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);

        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.info_dialog, container, false);

        TextView mInformationTv = view.findViewById(R.id.information);
        Button mInformationLinkButton = view.findViewById(R.id.information_link);
        Button actionButtonClose = view.findViewById(R.id.information_close);
        TextView informationAd = view.findViewById(R.id.information_ad);
        ImageView ivInformationUrl = view.findViewById(R.id.information_url);
        mInformationTv.setText(mInformation);
        // A null or empty URL skips the Picasso load entirely.
        if (mInformationUrl != null && !mInformationUrl.isEmpty()) {
            ivInformationUrl.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(mInformationUrl)
                    .into(ivInformationUrl);
        } else {
            // INVISIBLE still reserves the image's space in the layout, unlike the GONE used for
            // the ad label and link button.
            ivInformationUrl.setVisibility(View.INVISIBLE);
        }

        if (mIsInformationAd) {
            informationAd.setVisibility(View.VISIBLE);
        } else {
            informationAd.setVisibility(View.GONE);
        }


        // Without a link the link button is removed and the close button takes the rounded
        // background and a different text colour in its place.
        if (Strings.isNullOrEmpty(mInformationLink)) {
            mInformationLinkButton.setVisibility(View.GONE);
            if (getContext() != null) {
                actionButtonClose.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_rectangle_bg));
                actionButtonClose.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBackground));
            }
        }

        // The link is opened before dismissing, while getContext() is still available to start the
        // activity.
        mInformationLinkButton.setOnClickListener(view1 -> {
            openLink();
            dismiss();
        });

        actionButtonClose.setOnClickListener(view12 -> dismiss());

        return view;
    }

    private void openLink() {
        if (getContext() != null) {
            // The intent is only built from a non-null, non-empty link.
            if (mInformationLink != null && !mInformationLink.equals("")) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mInformationLink));
                getContext().startActivity(browserIntent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause means the dialog is gone when the user returns rather than
        // reappearing.
        dismiss();
    }
}
