/*
 * Shows a dialog before the user leaves the app to watch a video. The hoster's URL template is
 * filled by putting the video's URL parameter in place of "{0}", and the result is shown
 * underlined. Tapping the button or the URL opens it with ACTION_VIEW and closes the dialog.
 * show() passes the video and a type label through the arguments, and the label is put into the
 * title and button texts. While attached to MainActivity, the dialog registers as a close-popups
 * listener, so the activity can close it, and it removes itself on dismiss or close.
 */
package com.dralenix.livefootball.Navigation.Card.Event.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.OnClosePopupsListener;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Video;
import com.dralenix.livefootball.WebServices.Models.VideoHoster;

import java.util.Locale;

public class VideoIntermediateFragment extends DialogFragment implements View.OnClickListener, OnClosePopupsListener {

    private static final String VIDEO_TYPE_ARGUMENT ="vidType";
    private static final String VIDEO_ARGUMENT ="video";
    private Video mVideo;
    private TextView mUrlTV;
    private TextView mButtonTV;
    private TextView mCguUrl;
    private TextView mLeavingApp;
    /**
     * Label formatted into both the title and the button text.
     */
    private String mVideoType;

    private static final String VIDEO_FRAGMENT_TAG = "videoFragment";

    public VideoIntermediateFragment() {
        Tracker.log("VideoIntermediateFragment");
    }

    /**
     * An IllegalStateException from creating or showing the dialog, for example after the state
     * has been saved, is logged and the dialog is not shown.
     */
    public static void show(FragmentManager manager, Video video, String type){
        try {
            VideoIntermediateFragment fragment = new VideoIntermediateFragment();
            Bundle args = new Bundle();
            args.putParcelable(VIDEO_ARGUMENT, video);
            args.putString(VIDEO_TYPE_ARGUMENT, type);
            fragment.setArguments(args);
            fragment.show(manager, VIDEO_FRAGMENT_TAG);
        }
        catch (IllegalStateException e) {
            Log.e("ZALVOTIX","",e);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Every path that ends the dialog must undo this registration, which happens in onDismiss
        // and onClosePopups. The retained instance is attached again to each new activity, while
        // onCreate runs only once.
        if(getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).addOnClosePopupsListener(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so mVideo and mVideoType survive
        // and onCreate does not run again.
        setRetainInstance(true);
        Bundle args = getArguments();
        if(args!=null){
            mVideo = args.getParcelable(VIDEO_ARGUMENT);
            mVideoType = args.getString(VIDEO_TYPE_ARGUMENT);
        }
    }

    @Override
    public void onResume() {
        // Sizes the window before super.onResume: 95% of the display width on phones and 65%
        // otherwise. For example, a 1080 px width gives 1026 px, and a 1600 px width gives 1040
        // px. Height wraps the content, the background is made transparent and the dialog is
        // centered.
        if(getContext() != null) {
            Window window = getDialog().getWindow();
            Point size = new Point();

            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);

            if(getResources().getBoolean(R.bool.is_phone)) {
                int width = (int) (size.x * 0.95);
                window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            }else {
                int width = (int) (size.x * 0.65);
                window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }

        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.video_intermediary_page, container, false);

        mButtonTV = root.findViewById(R.id.video_intermediate_page_button);
        mUrlTV = root.findViewById(R.id.video_intermediate_page_url);
        mCguUrl = root.findViewById(R.id.video_intermediate_page_cgu_url);
        mLeavingApp = root.findViewById(R.id.leaving_app_close);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButtonTV.setOnClickListener(this);
        mUrlTV.setOnClickListener(this);

        if(mVideo!=null) {
            VideoHoster videoHoster = Parameters.getInstance().getVideoHostById(mVideo.getVideoHoster());
            if(videoHoster!=null && videoHoster.getVideoUrl() != null) {
                // Every "{0}" in the template is replaced with the video's parameter, so a
                // template prefix{0}suffix with parameter abc gives prefixabcsuffix.
                String urlText = videoHoster.getVideoUrl().replace("{0}", mVideo.getUrlParameter());
                final SpannableString urlString = new SpannableString(urlText);
                // The underline spans the whole text, from 0 to its length.
                urlString.setSpan(new UnderlineSpan(), 0, urlString.length(), 0);
                mUrlTV.setText(urlString);
            }
        }
        // Opens the terms and conditions address from a string resource in an external viewer.
        mCguUrl.setOnClickListener(v-> {
            if(getContext() != null && getActivity() != null) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.TERMS_AND_CONDITIONS_URL)));
                startActivity(intent);
            }
        });
        mLeavingApp.setText(String.format(Locale.getDefault(), getString(R.string.VIDEO_INTERMEDIATE_PAGE_TITLE), mVideoType));
        mButtonTV.setText(String.format(Locale.getDefault(), getString(R.string.VIDEO_INTERMEDIATE_PAGE_SEE), mVideoType));
        mLeavingApp.setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    public void onClick(View v) {
        if(mVideo!=null) {
            TrackerManager.track(getContext(), "match-video-exitapp");
            VideoHoster videoHoster = Parameters.getInstance().getVideoHostById(mVideo.getVideoHoster());
            if(videoHoster!=null && videoHoster.getVideoUrl() != null) {
                String uriString = videoHoster.getVideoUrl().replace("{0}", mVideo.getUrlParameter());
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uriString));
                startActivity(intent);
            }
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unregisters before super.onDismiss, so the activity no longer calls back into this
        // dialog once it is closed.
        if(getActivity()!=null && getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).removeOnClosePopupsListener(this);
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onClosePopups() {
        // Closes the dialog and also unregisters it directly. An IllegalStateException, for
        // example when the state has already been saved, is logged instead of thrown.
        try {
            dismiss();
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).removeOnClosePopupsListener(this);
            }
        }
        catch (IllegalStateException e) {
            Log.e("ZALVOTIX","",e);
        }

    }
}
