/*
 * Shows a confirmation popup before the user leaves the app to watch a video on an external site.
 * show packs the video id and type into the arguments. onCreate resolves the id to a Video through
 * the injected manager and registers with MainActivity so the activity can close all popups.
 * onViewCreated builds the video URL and the texts from that Video and type. Tapping the button or
 * the URL opens the video in the browser. Every dismissal path removes the registration with
 * MainActivity.
 */
package com.dralenix.livefootball.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.Video;
import com.dralenix.livefootball.structure.manager.IVideoManager;
import com.dralenix.livefootball.utils.OnClosePopupsListener;
import com.dralenix.livefootball.utils.TrackerManager;

import java.util.Locale;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class VideoIntermediateFragment extends RoboDialogFragment implements View.OnClickListener, OnClosePopupsListener {

    /**
     * The tag used when showing the dialog, and the two argument keys read back in onCreate.
     */
    private static final String VIDEO_FRAGMENT_TAG = "videoFragment";
    private static final String VIDEO_ID_ARGUMENT = "videoId";
    private static final String VIDEO_TYPE_ARGUMENT = "vidType";

    String mVideoType;

    @Inject
    private IVideoManager mVideoManager;

    @InjectView(R.id.video_intermediate_page_button)
    private TextView mButtonTV;

    @InjectView(R.id.video_intermediate_page_url)
    private TextView mUrlTV;

    @InjectView(R.id.video_intermediate_page_cgu_url)
    private TextView mCguUrl;

    @InjectView(R.id.leaving_app_close)
    private TextView mLeavingApp;

    private Video mVideo;

    /**
     * If the fragment manager has already saved its state, show throws IllegalStateException; it
     * is only logged, so the popup simply does not appear.
     */
    public static void show(FragmentManager fm, int videoId, String videoType) {
        try {
            // Preparation de la boite de dialogue
            VideoIntermediateFragment objectSelectionDialogFragment = new VideoIntermediateFragment();

            Bundle bundle = new Bundle();
            bundle.putInt(VIDEO_ID_ARGUMENT, videoId);
            bundle.putString(VIDEO_TYPE_ARGUMENT, videoType);

            objectSelectionDialogFragment.setArguments(bundle);

            // Affichage de la boite de dialogue
            objectSelectionDialogFragment.show(fm, VIDEO_FRAGMENT_TAG);
        } catch (IllegalStateException e) {
            Log.e("ZALVOTIX", "", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Permet de conserver le dialogfragment lors d'un changement d'orientation
        setRetainInstance(true);

        // Recuperation de la video envoyee en parametre lors de la creation de la popup
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing id reads as 0. The lookup may return null, and mVideo is checked before
            // every use.
            int videoId = bundle.getInt(VIDEO_ID_ARGUMENT);
            mVideo = mVideoManager.getById(videoId, null);
            mVideoType = bundle.getString(VIDEO_TYPE_ARGUMENT);
        }

        // This registration is removed in onDismiss and in onClosePopups, so the activity keeps no
        // reference to a closed popup.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).addOnClosePopupsListener(this);
        }
    }

    @Override
    public void onResume() {

        // On met la popup a 95% de la largeur de l'ecran
        if (getContext() != null) {
            Window window = getDialog().getWindow();
            Point size = new Point();
            final Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            // 95% of the width on phones, 65% otherwise; a 1080 px screen gives 1026 px on a
            // phone.
            if (getResources().getBoolean(R.bool.is_phone)) {
                window.setLayout((int) (size.x * 0.95), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout((int) (size.x * 0.65), WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // On enleve le coin de l'objet qu'on vient d'afficher
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // On positionne l'objet au centre de l'ecran
            window.setGravity(Gravity.CENTER);
        }
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_intermediary_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button and the URL text share onClick, so tapping either one leaves the app.
        mButtonTV.setOnClickListener(this);
        mUrlTV.setOnClickListener(this);

        if (mVideo != null) {
            // On prepare l'URL de la video avec le parametre
            String videoUrl = mVideo.getVideoHoster().getVideoURL().replace("{0}", mVideo.getUrlParameter());
            SpannableString spannedLink = new SpannableString(videoUrl);
            // The underline spans the whole string, from 0 to its length, so it reads as a link.
            spannedLink.setSpan(new UnderlineSpan(), 0, spannedLink.length(), 0);
            mUrlTV.setText(spannedLink);
        }

        mCguUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a tap arriving after the fragment has been detached.
                if (getContext() != null && getActivity() != null) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(getString(R.string.TERMS_AND_CONDITIONS_URL)));
                    startActivity(browserIntent);
                }
            }
        });

        // Both texts come from format strings that receive the video type; when no arguments were
        // given, that type is null.
        mLeavingApp.setText(String.format(Locale.getDefault(), getString(R.string.VIDEO_INTERMEDIATE_PAGE_TITLE), mVideoType));
        mButtonTV.setText(String.format(Locale.getDefault(), getString(R.string.VIDEO_INTERMEDIATE_PAGE_SEE), mVideoType));

        // This text also acts as the close control.
        mLeavingApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any exception while building the URL or starting the browser is logged; dismiss is then
        // skipped, so the popup stays open.
        try {
            // Without a resolved Video, taps do nothing.
            if (mVideo != null) {
                TrackerManager.track("match-video-exitapp");

                // On prepare l'URL de la video avec le parametre
                String videoUrl = mVideo.getVideoHoster().getVideoURL().replace("{0}", mVideo.getUrlParameter());
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(videoUrl));
                startActivity(browserIntent);

                dismiss();
            }
        } catch (Exception e) {
            Log.e("ZALVOTIX", "", e);
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {

        // Unregistering here covers every way the popup closes: a button, leaving the app, or the
        // system.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).removeOnClosePopupsListener(this);
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onClosePopups() {
        // Called by MainActivity to close all popups. If dismiss throws IllegalStateException, the
        // exception is logged and the explicit removal below is skipped.
        try {
            dismiss();
            if (getActivity() instanceof MainActivity) {
                ((MainActivity)getActivity()).removeOnClosePopupsListener(this);
            }
        } catch (IllegalStateException e) {
            Log.e("ZALVOTIX", "", e);
        }
    }
}
