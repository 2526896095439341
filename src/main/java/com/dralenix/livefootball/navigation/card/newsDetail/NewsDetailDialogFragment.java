/*
 * Shows the full text of one news item in a dialog, framed and sized to part of the screen on
 * tablets and frameless on phones. onCreate reads the news id from the arguments and starts
 * NewsDetailLoader, which calls onSuccess; display then fills the header image, title, teaser,
 * date, HTML body, team strip and related-news list. The header image is loaded twice: once into
 * the view, and once unchanged into mTarget, which stores the bitmap for sharing and reveals the
 * share button. Scrolling fades the toolbar in and moves the image at half speed. Taps on teams
 * and related news come back through the adapter listener interfaces. Depending on the native ad
 * order list, either one standard banner or two in-feed banner slots are set up.
 */
package com.dralenix.livefootball.Navigation.Card.NewsDetail;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taltator.addapptr.BannerPlacementLayout;
import com.dralenix.livefootball.Composants.AddapptrAdLoadListener;
import com.dralenix.livefootball.Composants.AddapptrInFeedBanner;
import com.dralenix.livefootball.Composants.CustomBannerView;
import com.dralenix.livefootball.Composants.FadingActionBar.ObservableScrollView;
import com.dralenix.livefootball.Composants.FadingActionBar.ObservableScrollViewCallbacks;
import com.dralenix.livefootball.Composants.FadingActionBar.ScrollUtils;
import com.dralenix.livefootball.Composants.ScrollDisabledListView;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.AdManager;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Menu.Search.SearchActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.PermissionUtil;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.NewsDetailLoader;
import com.dralenix.livefootball.WebServices.Models.Image;
import com.dralenix.livefootball.WebServices.Models.NewsDetail;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class NewsDetailDialogFragment extends DialogFragment implements ObservableScrollViewCallbacks,
  NewsDetailLoader.Listener, NewsDetailTeamAdapter.NewsDetailTeamListener, NewsDetailNewsAdapter.NewsDetailNewsListener, AdManager.AdBannerListener {

    public static final String TAG = "NewsDetailDialogFragment";
    /**
     * Arguments key under which newInstance stores the news id and onCreate reads it back.
     */
    private static final String NEWS_ID_KEY = "NEWS_ID_KEY";
    private static final int LOADER_ID = 1;
    /**
     * Set from a dimension in onViewCreated; it is the scroll distance over which the toolbar goes
     * from transparent to opaque.
     */
    private int mParallaxImageHeight;
    private View mToolbarView;
    private ObservableScrollView mScrollView;

    /**
     * Both in-feed banners are created only when ads are shown and the native order list is
     * non-empty, so they stay null otherwise, which is why every lifecycle method checks them
     * first.
     */
    private AddapptrInFeedBanner inFirstFeedBanner;
    private AddapptrInFeedBanner inSecondFeedBanner;

    private FrameLayout mAddFirstContainer;
    private FrameLayout mAddSecondContainer;


    private ImageView mImageView;
    private TextView mTitle;
    private TextView mTeaser;
    private TextView mDateTV;
    private TextView mNumberTeamTV;
    private WebView mContentWV;
    private View mLoader;
    private View mNewsListContainer;
    private RecyclerView mTeamRecyclerView;
    private ScrollDisabledListView mNewsListView;
    private View mBack;
    private View mShare;
    private CustomBannerView mBanner;
    private RelativeLayout fastAccessContainer;

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int mNewsId;
    /**
     * Static, so these hold whichever item loaded last across all instances. Each dialog shares
     * its own text and image, kept in mShareText and mShareBitmap.
     */
    public static Bitmap SHARE_BITMAP;

    public static String SHARE_TEXT;

    /**
     * Built in display from the teaser and the news id, and sent as the text part of a share.
     */
    private String mShareText;
    /**
     * Set only by mTarget once the unscaled header image arrives, and shareNews does nothing while
     * it is null.
     */
    private Bitmap mShareBitmap;

    private ArrayList<Image> mImagesList;

    /**
     * Sends every link tapped inside the article body to an external ACTION_VIEW handler, and
     * returning true stops the WebView from loading the page itself.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, so the
     * news id travels through the arguments set in newInstance.
     */
    public NewsDetailDialogFragment() {
        Tracker.log("NewsDetailDialogFragment");
    }

    /**
     * Putting the id in the arguments bundle, rather than in a field, lets it survive recreation
     * of the fragment.
     */
    public static NewsDetailDialogFragment newInstance(final int newsId) {
        final Bundle bundle = new Bundle();
        bundle.putInt(NEWS_ID_KEY, newsId);
        final NewsDetailDialogFragment dialog = new NewsDetailDialogFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets get a normal framed dialog that updateSize later resizes, while phones get a
        // frameless full-screen style.
        if (getResources().getBoolean(R.bool.is_phone)) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_News);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_News_Tablet);
        }
        setHasOptionsMenu(false);
        if (getArguments() != null) {
            mNewsId = getArguments().getInt(NEWS_ID_KEY);
        }
        // The load starts here, before any view exists, so its result can arrive before
        // onCreateView, and display checks that the views are bound before using them.
        if (getContext() != null) {
            NewsDetailLoader.getData(getContext(), LOADER_ID, mNewsId, Favoris.getToken(getContext()), this);
        }
    }

    @Override
    public void onResume() {
        // Re-applies the tablet window size each time the dialog comes back; on phones the call
        // does nothing.
        updateSize();
        super.onResume();
        // The in-feed banners are reloaded here and removed in onPause, so ads are only held while
        // the dialog is in the foreground.
        if (inFirstFeedBanner != null) inFirstFeedBanner.reloadBanner();
        if (inSecondFeedBanner != null) inSecondFeedBanner.reloadBanner();
    }

    @Override
    public void onPause() {
        if (inFirstFeedBanner != null) inFirstFeedBanner.removeAd();
        if (inSecondFeedBanner != null) inSecondFeedBanner.removeAd();
        super.onPause();
    }

    @Override
    public void onDestroy() {

        if (inFirstFeedBanner != null) {
            inFirstFeedBanner.onActivityDestroy();
        }

        if (inSecondFeedBanner != null) {
            inSecondFeedBanner.onActivityDestroy();
        }
        // The static bitmap is cleared only if it still points to this dialog's bitmap, so a newer
        // dialog's shared image is not lost when an older one is destroyed.
        if (SHARE_BITMAP == mShareBitmap) {
            SHARE_BITMAP = null;
        }
        super.onDestroy();

        // After teardown, a target fragment, if one was set, is told the dialog ended with
        // RESULT_CANCELED, and the host activity's intent is passed along.
        if (getTargetFragment()!= null && getActivity() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED,
                    getActivity().getIntent());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateSize();
    }

    /**
     * Only for tablets: the window becomes 70% of the display width and 92% of its height,
     * anchored to the bottom with a transparent background. For a 1000 by 2000 display this gives
     * 700 by 1840.
     */
    private void updateSize() {
        if (!getResources().getBoolean(R.bool.is_phone)) {
            final Window window = getDialog().getWindow();
            Point screenSize = new Point();
            window.getWindowManager().getDefaultDisplay().getSize(screenSize);
            window.setLayout((int) (screenSize.x * 0.7f), (int) (screenSize.y * 0.92f));
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Only inflates the layout and binds views; their content is filled later by onViewCreated
        // and display.
        final View v = inflater.inflate(R.layout.news_detail_dialog, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        mToolbarView = v.findViewById(R.id.custom_toolbar);
        mScrollView = (ObservableScrollView) v.findViewById(R.id.scroll);
        mTitle = (TextView) v.findViewById(R.id.news_detail_title);
        mTeaser = (TextView) v.findViewById(R.id.teaser);
        mContentWV = (WebView) v.findViewById(R.id.content_wv);
        mTeamRecyclerView = (RecyclerView) v.findViewById(R.id.team_list);
        mNewsListView = (ScrollDisabledListView) v.findViewById(R.id.news_list);
        mDateTV = (TextView) v.findViewById(R.id.news_detail_dialog_date);
        mLoader = v.findViewById(R.id.news_ranking_dialog_loading_container);
        mNewsListContainer = v.findViewById(R.id.news_list_container);
        mAddFirstContainer = (FrameLayout) v.findViewById(R.id.news_detail_dialog_native_add_first_container);
        mAddSecondContainer = (FrameLayout) v.findViewById(R.id.news_detail_dialog_native_add_second_container);
        mBack = v.findViewById(R.id.back);
        mShare = v.findViewById(R.id.share);
        mBanner = (CustomBannerView) v.findViewById(R.id.banner);
        fastAccessContainer = (RelativeLayout) v.findViewById(R.id.fast_access_container);
        mNumberTeamTV = (TextView) v.findViewById(R.id.news_detail_dialog_number_team);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An empty list (not null) chooses the standard banner through AdManager, a non-empty list
        // chooses the two in-feed slots below, and a null list sets up neither.
        List<Integer> nativeList = Parameters.getInstance().getNativOrder();
        if (nativeList != null && nativeList.isEmpty()) {
            AdManager.getInstance().showBanner(this);
        }

        // The toolbar starts fully transparent, which matches the alpha onScrollChanged gives at
        // scroll position 0.
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.colorPrimary)));
        mScrollView.setScrollViewCallbacks(this);

        if (Parameters.getInstance().isShowAd() && nativeList != null && !nativeList.isEmpty()) {
            inFirstFeedBanner = new AddapptrInFeedBanner(onAdLoadFirstListener(), 0, LiveFootball.getInFirstFeedBannerPlacement(), null);
            inSecondFeedBanner = new AddapptrInFeedBanner(onAdLoadSecondListener(), 0, LiveFootball.getInSecondFeedBannerPlacement(), null);
        }

        mBack.setOnClickListener(v -> {
            dismiss();
        });

        mShare.setOnClickListener(v -> {
            shareNews();
        });

        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);
    }

    /**
     * When a request completes, the banner layout is taken out of any previous parent by clearing
     * that parent, because a view can have only one parent. It is then added to fill the first
     * container, centred.
     */
    private AddapptrAdLoadListener onAdLoadFirstListener() {
        return new AddapptrAdLoadListener() {
            @Override
            public synchronized void onRequestCompleted(final int requestId) {
                BannerPlacementLayout bannerLayout = inFirstFeedBanner.getBannerPlacementLayout();
                if (bannerLayout != null) {
                    if (bannerLayout.getParent() != null) {
                        ((FrameLayout) bannerLayout.getParent()).removeAllViews();
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER);
                    mAddFirstContainer.addView(bannerLayout, params);
                }
            }
        };
    }

    /**
     * Same steps as the first listener, but for the second banner and the second container.
     */
    private AddapptrAdLoadListener onAdLoadSecondListener() {
        return new AddapptrAdLoadListener() {
            @Override
            public synchronized void onRequestCompleted(final int requestId) {
                BannerPlacementLayout bannerLayout = inSecondFeedBanner.getBannerPlacementLayout();
                if (bannerLayout != null) {
                    if (bannerLayout.getParent() != null) {
                        ((FrameLayout) bannerLayout.getParent()).removeAllViews();
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER);
                    mAddSecondContainer.addView(bannerLayout, params);
                }
            }
        };
    }

    /**
     * The id passed back by the loader is not used, and the whole result goes to display.
     */
    @Override
    public void onSuccess(int lastNewsID, NewsDetail newsDetail) {
        display(newsDetail);
    }

    /**
     * Does nothing if the fragment has no context or the views are not bound yet, so a result that
     * arrives too early or after detach is dropped.
     */
    private void display(final NewsDetail newsDetail) {
        if (getContext() != null && mLoader != null) {
            mLoader.setVisibility(View.GONE);
            // Both the instance copy and the static copy get the teaser, a blank line, then a link
            // ending with the news id.
            SHARE_TEXT = mShareText = newsDetail.getTeaser() + "\n\n" + "https://www.share.example?id=" + newsDetail.getId();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale(Parameters.getLanguageCodeForDate(getContext())));
            // The publication time is in seconds and is scaled to milliseconds; the 1000L keeps
            // the multiplication in long arithmetic so large second counts do not overflow an int.
            String date = simpleDateFormat.format(new Date(newsDetail.getDatePublication() * 1000L));
            mDateTV.setText(date);

            // The header image is loaded only when the first image and its URL are both present;
            // otherwise the placeholder in the layout remains and no share bitmap is ever loaded.
            if (newsDetail.getImagesList() != null &&
              !newsDetail.getImagesList().isEmpty() &&
              newsDetail.getImagesList().get(0) != null &&
              !Strings.isNullOrEmpty(newsDetail.getImagesList().get(0).getUrl())) {
                String url;
                if (getResources().getBoolean(R.bool.is_phone)) {
                    // The first image URL gets '&w=700' on phones and '&w=900' on tablets,
                    // appended directly to the existing string.
                    url = newsDetail.getImagesList().get(0).getUrl().concat("&w=700");
                } else {
                    url = newsDetail.getImagesList().get(0).getUrl().concat("&w=900");
                }
                Picasso.get()
                  .load(url)
                  .fit()
                  .centerCrop()
                  .placeholder(R.drawable.placeholder_news)
                  .error(R.drawable.placeholder_news)
                  .into(mImageView);

                // The share copy uses the URL without the appended suffix. Picasso holds a Target
                // weakly, and keeping mTarget in a field keeps the callback alive until the bitmap
                // arrives.
                String urlShare = newsDetail.getImagesList().get(0).getUrl();
                Picasso.get()
                  .load(urlShare)
                  .into(mTarget);
            }
            if (newsDetail.getHeadline() != null) {
                mTitle.setText(newsDetail.getHeadline());
            }
            if (newsDetail.getTeaser() != null) {
                mTeaser.setText(newsDetail.getTeaser());
            }
            // JavaScript is turned on for the body, and the custom client moves any link taps out
            // of the WebView.
            mContentWV.setWebViewClient(new CustomWebViewClient());
            mContentWV.getSettings().setJavaScriptEnabled(true);
            if (newsDetail.getBody() != null) {
                // The body first passes through parseHtmlCode, then loads with an empty base URL.
                final String content = parseHtmlCode(newsDetail.getBody());
                mContentWV.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
            }
            // The team strip is shown only when there are teams, with the count in parentheses, so
            // three teams display as (3) in a horizontal list.
            if (newsDetail.getTeamList() != null && !newsDetail.getTeamList().isEmpty()) {
                fastAccessContainer.setVisibility(View.VISIBLE);
                mNumberTeamTV.setText("(" + String.valueOf(newsDetail.getTeamList().size()) + ")");
                NewsDetailTeamAdapter teamAdapter = new NewsDetailTeamAdapter(this, getContext());
                teamAdapter.setTeamList(newsDetail.getTeamList());
                LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                mTeamRecyclerView.setLayoutManager(manager);
                mTeamRecyclerView.setAdapter(teamAdapter);
            }
            // Related news appears only when the list is non-empty, and its adapter calls back
            // into onNewsClick.
            if (newsDetail.getNewsList() != null && !newsDetail.getNewsList().isEmpty()) {
                mNewsListContainer.setVisibility(View.VISIBLE);
                NewsDetailNewsAdapter newsAdapter = new NewsDetailNewsAdapter(getContext(), R.layout.news_detail_news_cell, newsDetail.getNewsList(), this);
                mNewsListView.setAdapter(newsAdapter);
            }
        }
    }

    /**
     * Needs both an attached activity and a loaded share bitmap. With the storage write
     * permission, the bitmap is written to the media store and its URI is attached if one comes
     * back, next to the share text, in a chooser. Without the permission, it is requested, except
     * when the stored 'permission_rejected' flag is true and the 'is_updated' flag is false, in
     * which case nothing happens.
     */
    private void shareNews() {
        if (getActivity() != null && mShareBitmap != null) {
            if (PermissionUtil.isPermissionGranted(getActivity(), permission.WRITE_EXTERNAL_STORAGE)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_TEXT, mShareText);
                String imagePath = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), mShareBitmap, null, null);
                if (imagePath != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
                }
                intent.setType("image/png");
                getActivity().startActivity(Intent.createChooser(intent, "send"));
            } else {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                boolean permissionRejected = preferences.getBoolean("permission_rejected", false);
                if (permissionRejected) {
                    if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_updated", false)) {
                        requestPermissions(new String[]{permission.WRITE_EXTERNAL_STORAGE}, 8992);
                    }
                } else {
                    requestPermissions(new String[]{permission.WRITE_EXTERNAL_STORAGE}, 8992);
                }
            }
        }
    }

    /**
     * Empties the inner content of every anchor whose href contains the given host string, so the
     * anchor stays in place with its href but shows nothing. For example, an anchor with the text
     * Read more becomes an empty anchor. The selector runs again on each pass, and the whole
     * document is returned as HTML.
     */
    private String parseHtmlCode(String input) {
        Document doc = Jsoup.parse(input);
        for (int i = 0; i < doc.select("a").size(); i++) {
            String href = doc.select("a").get(i).attr("href");
            if (href.contains("http://www.goal.com")) {
                doc.select("a").get(i).html("");
            }
        }
        return doc.outerHtml();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Translate overlay and image
        onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
    }

    /**
     * Toolbar alpha is the scroll offset over the image height, capped at 1. With a height of 300,
     * a scroll of 150 gives 0.5 and a scroll of 600 gives 1. The image moves down by half the
     * scroll using integer division, so 151 gives 75. Green is used when no context is available.
     */
    @Override
    public void onScrollChanged(final int scrollY, boolean firstScroll, boolean dragging) {
        int primaryColor = Color.GREEN;
        if (getContext() != null) {
            primaryColor = getContext().getResources().getColor(R.color.colorPrimary);
        }

        float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, primaryColor));
        mImageView.setTranslationY(scrollY / 2);
    }

    /**
     * Saves the loaded bitmap as both the instance and static share image and shows the share
     * button, so sharing only becomes available after this call.
     */
    final Target mTarget = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            SHARE_BITMAP = mShareBitmap = bitmap;
            mShare.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // On failure the error is logged and reported, and the share button stays hidden.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ZALVOTIX", "", e);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Sends the team to whichever of the two known host activities holds this dialog, and any
     * other host ignores the tap.
     */
    @Override
    public void onTeamClick(Team team) {
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).openTeam(team);
            } else if (getActivity() instanceof SearchActivity) {
                ((SearchActivity) getActivity()).openTeam(team);
            }
        }
    }

    /**
     * The ad manager gets the banner view only while the fragment is added, and null otherwise.
     */
    @Override
    public View getBannerParent() {
        if (isAdded()) {
            return mBanner.getAddapptrBanner();
        }
        return null;
    }

    /**
     * Tracks the tap, then opens either the tips dialog or another news detail dialog for that id
     * on the activity's fragment manager, on top of this one.
     */
    @Override
    public void onNewsClick(int newsId, boolean isTips) {
        TrackerManager.track(getContext(), "suggested-news-details");
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if ((isTips)) {
                if (fragmentManager != null) {
                    NewsPronoDetailDialogFragment dialog = NewsPronoDetailDialogFragment.newInstance(newsId);
                    dialog.show(fragmentManager, NewsPronoDetailDialogFragment.TAG);
                }
            } else {
                if (fragmentManager != null) {
                    NewsDetailDialogFragment dialog = NewsDetailDialogFragment.newInstance(newsId);
                    dialog.show(fragmentManager, NewsDetailDialogFragment.TAG);
                }
            }
        }
    }
}
