/*
 * Shows a full news article in a dialog: frameless on phones, and on tablets a framed dialog sized
 * to part of the screen and anchored at the bottom. onCreate reads the news id from the arguments
 * and starts a loader. When the loaded detail arrives, display fills the date, header image,
 * title, teaser, an HTML body in a WebView, a horizontal list of linked teams and a list of
 * related news. Scrolling fades the toolbar in and moves the header image at half speed, and ad
 * views are added according to the shared Parameter settings. A tapped linked team opens in the
 * hosting activity, and tapped related news opens another instance of this dialog on top.
 */
package com.dralenix.livefootball.news;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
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

import com.bribetra.sdk.BribeTra;
import com.bribetra.sdk.nativead.NativeAdViewBinder;
import com.bribetra.sdk.nativead.NativeAdViewBinding;
import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.ad.AdManager;
import com.dralenix.livefootball.entity.AllFootballTeamSoccer;
import com.dralenix.livefootball.loaders.NewsDetailLoader;
import com.dralenix.livefootball.structure.entity.NewsData.Image;
import com.dralenix.livefootball.structure.entity.NewsData.NewsDetail;
import com.dralenix.livefootball.structure.entity.NewsData.Team;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.utils.CustomBannerView;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.ScrollDisabledListView;
import com.dralenix.livefootball.utils.TrackerManager;
import com.dralenix.livefootball.utils.fadingActionBar.ObservableScrollView;
import com.dralenix.livefootball.utils.fadingActionBar.ObservableScrollViewCallbacks;
import com.dralenix.livefootball.utils.fadingActionBar.ScrollState;
import com.dralenix.livefootball.utils.fadingActionBar.ScrollUtils;
import com.dralenix.livefootball.utils.fadingActionBar.ViewHelper;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Whitelist;

import roboguice.fragment.RoboDialogFragment;

/**
 * This class show the details of news
 *
 */
public class NewsDetailDialogFragment extends RoboDialogFragment implements ObservableScrollViewCallbacks,
        LoaderManager.LoaderCallbacks<NewsDetail>, NewsDetailTeamAdapter.NewsDetailTeamListener, NewsDetailNewsAdapter.NewsDetailNewsListener, AdManager.AdBannerListener {

    /**
     * Fragment tag used when showing the dialog, including the nested dialogs opened from related
     * news.
     */
    public final static String TAG = "NewsDetailDialogFragment";
    /**
     * Loader id within this fragment's LoaderManager; onCreateLoader ignores the id because only
     * one loader is used.
     */
    public static final int LOADER_ID = 1;
    private static final String NEWS_ID_KEY = "NEWS_ID_KEY";

    private ObservableScrollView mScrollView;
    private CustomBannerView     mBanner;
    /**
     * Pixel height read in onViewCreated; onScrollChanged divides by it, so it must be set before
     * the first scroll event arrives.
     */
    private int mParallaxImageHeight;

    private ImageView mImageView;
    private View mToolbarView;
    private View mBack;

    private ArrayList<Image> mImagesList;
    /**
     * Read from the arguments built by newInstance; stays 0 when the fragment has no arguments.
     */
    private int mNewsId;

    private TextView mDateTV;
    private TextView mTitle;
    private TextView mTeaser;
    private WebView  mContentWV;

    private RelativeLayout fastAccessContainer;
    private RecyclerView mTeamRecyclerView;

    private View                         mLoader;
    private View                         mNewsListContainer;
    private ScrollDisabledListView mNewsListView;
    private TextView mNumberTeamTV;

    /**
     * Filled by RoboGuice injection; onTeamClick looks teams up through it.
     */
    @Inject
    private ITeamManager mTeamManager;

    private FrameLayout mAddFirstContainer;
    private FrameLayout mAddSecondContainer;

    /**
     * Use this instead of the constructor so the id travels in the arguments bundle and survives
     * fragment re-creation.
     */
    public static NewsDetailDialogFragment newInstance(int newsId) {
        Bundle args = new Bundle();
        args.putInt(NEWS_ID_KEY, newsId);
        NewsDetailDialogFragment newsDetailDialog = new NewsDetailDialogFragment();
        newsDetailDialog.setArguments(args);
        return newsDetailDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set style of dialog
        if(getResources().getBoolean(R.bool.is_phone)) {
            // Phones get a frameless dialog; tablets get a normal framed one whose size updateSize
            // sets.
            setStyle(STYLE_NO_FRAME, R.style.AppTheme_News);
        } else {
            setStyle(STYLE_NORMAL, R.style.AppTheme_News_Tablet);
        }

        setHasOptionsMenu(false);

        if (getArguments() != null) {
            mNewsId = getArguments().getInt(NEWS_ID_KEY);
        }

        // Starts or reconnects to the detail loader; its result comes back through onLoadFinished,
        // which hands it to display.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onResume() {
        // Sizes the window each time the dialog resumes; onConfigurationChanged repeats this so
        // that a rotation uses the new display size.
        updateSize();
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateSize();
    }

    /**
     * Method to update the dialog size on tablets
     */
    private void updateSize() {
        // Phones keep the frameless style untouched; only tablets are resized. For a 1280 by 800
        // display the dialog becomes 896 by 736 pixels, bottom-aligned over a transparent window
        // background.
        if (!getResources().getBoolean(R.bool.is_phone)) {
            Window window = getDialog().getWindow();
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);

            int width = (int) (size.x * 0.7f);
            int height = (int) (size.y * 0.92f);

            window.setLayout(width, height);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only looks views up here; they are filled later by onViewCreated, display and
        // onScrollChanged.
        View view = inflater.inflate(R.layout.news_detail_dialog, container, false);

        mImageView = (ImageView) view.findViewById(R.id.image);
        mToolbarView = view.findViewById(R.id.custom_toolbar);

        mScrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
        mTitle = (TextView) view.findViewById(R.id.news_detail_title);
        mTeaser = (TextView) view.findViewById(R.id.teaser);
        mContentWV = (WebView) view.findViewById(R.id.content_wv);

        mTeamRecyclerView = (RecyclerView) view.findViewById(R.id.team_list);

        mNewsListView = (ScrollDisabledListView) view.findViewById(R.id.news_list);

        mDateTV = (TextView) view.findViewById(R.id.news_detail_dialog_date);

        mLoader = view.findViewById(R.id.news_ranking_dialog_loading_container);
        mNewsListContainer = view.findViewById(R.id.news_list_container);

        mAddFirstContainer = (FrameLayout) view.findViewById(R.id.news_detail_dialog_native_add_first_container);
        mAddSecondContainer = (FrameLayout) view.findViewById(R.id.news_detail_dialog_native_add_second_container);

        mBack = view.findViewById(R.id.back);

        mBanner = (CustomBannerView) view.findViewById(R.id.banner);

        fastAccessContainer = (RelativeLayout) view.findViewById(R.id.fast_access_container);
        mNumberTeamTV = (TextView) view.findViewById(R.id.news_detail_dialog_number_team);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A list that is present but empty requests the classic banner, while a non-empty list
        // with ads enabled uses native ads instead, so the two never run together; a null list
        // shows neither.
        List<Integer> nativeBannerOrder = Parameter.getInstance().nativBannerOrder;
        if (nativeBannerOrder != null && nativeBannerOrder.isEmpty()) {
            AdManager.getInstance().showBanner(this);
        }

        // Set background color of toolbar
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.colorPrimary)));
        // The toolbar starts fully transparent over the header image; this callback makes it
        // opaque as the user scrolls.
        mScrollView.setScrollViewCallbacks(this);

        if (Parameter.getInstance().isShowAd()) {
            if (nativeBannerOrder != null && !nativeBannerOrder.isEmpty()) {
                if (Parameter.ADS_NATIV_DETAIL_NEWS) {
                    // The first native slot is filled only when the detail-news flag is on, and
                    // its layout binding includes a cover image.
                    NativeAdViewBinding nativeAdViewBinding = new NativeAdViewBinding.Builder(R.layout.ad_native_news)
                            .withTitleViewId(R.id.title)
                            .withCallToActionViewId(R.id.callToAction)
                            .withDescriptionViewId(R.id.description)
                            .withRatingViewId(R.id.rating)
                            .withIconViewId(R.id.icon)
                            .withCoverViewId(R.id.cover)
                            .build();

                    NativeAdViewBinder nativeAdViewBinder = BribeTra.Native.Binder
                            .create(getContext(), nativeAdViewBinding);

                    mAddFirstContainer.addView(nativeAdViewBinder.get());
                }

                // The second slot is always filled on this path, with the same layout but no cover
                // view bound.
                NativeAdViewBinding nativeAdViewBinding = new NativeAdViewBinding.Builder(R.layout.ad_native_news)
                        .withTitleViewId(R.id.title)
                        .withCallToActionViewId(R.id.callToAction)
                        .withDescriptionViewId(R.id.description)
                        .withRatingViewId(R.id.rating)
                        .withIconViewId(R.id.icon)
                        .build();

                NativeAdViewBinder nativeAdViewBinder = BribeTra.Native.Binder
                        .create(getContext(), nativeAdViewBinding);

                mAddSecondContainer.addView(nativeAdViewBinder.get());
            }
        }

        mBack.setOnClickListener(v -> dismiss());

        // Read height of parallax image
        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);
    }

    @Override
    public Loader<NewsDetail> onCreateLoader(int id, Bundle args) {
        // The loader gets the news id read in onCreate and the stored user token.
        return new NewsDetailLoader(getActivity(), mNewsId, Favoris.getToken(getContext()));
    }

    @Override
    public void onLoadFinished(Loader<NewsDetail> loader, NewsDetail newsModelResponse) {
        // Every delivered result goes straight to display, including a fresh one after the loader
        // reloads.
        display(newsModelResponse);
    }

    @Override
    public void onLoaderReset(Loader<NewsDetail> loader) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Notify the target fragment
        if (getTargetFragment() != null) {
            // Tells a target fragment, if one was set, that the dialog is gone, always with
            // RESULT_CANCELED and the host activity's own intent as data.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, getActivity().getIntent());
        }
    }

    private void display(NewsDetail newsModelResponse) {
        // mLoader is only set once onCreateView has run, so a result arriving without a view is
        // dropped instead of touching null views.
        if (mLoader != null) {
            mLoader.setVisibility(View.GONE);

            // Set publish date
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale(Parameter.getLanguageCode(getContext())));
            // The publication time arrives in seconds; multiplying by 1000L gives milliseconds as
            // a long, and the date is written as day/month/year in the app's language.
            String datePublication = dateFormat.format(new Date(newsModelResponse.getDatePublication() * 1000L));
            mDateTV.setText(datePublication);

            // Set image
            if (newsModelResponse.getImagesList() != null && !newsModelResponse.getImagesList().isEmpty() && newsModelResponse.getImagesList().get(0) != null && !Strings.isNullOrEmpty(((Image) newsModelResponse.getImagesList().get(0)).getUrl())) {
                // A width parameter is appended to the first image URL: 700 on phones, 900 on
                // tablets. Without a usable URL the image view keeps whatever the layout shows.
                String imageURL;
                if(getResources().getBoolean(R.bool.is_phone)) {
                    imageURL = "&w=700";
                } else {
                    imageURL = "&w=900";
                }

                imageURL = ((Image) newsModelResponse.getImagesList().get(0)).getUrl().concat(imageURL);

                Picasso.with(mImageView.getContext())
                        .load(imageURL)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_news)
                        .error(R.drawable.placeholder_news)
                        .into(mImageView);
            }

            // Set title
            if (newsModelResponse.getHeadline() != null) {
                mTitle.setText(newsModelResponse.getHeadline());
            }

            // Set teaser
            if (newsModelResponse.getTeaser() != null) {
                mTeaser.setText(newsModelResponse.getTeaser());
            }

            // Links tapped in the body are handed to CustomWebViewClient, which opens them outside
            // the WebView.
            mContentWV.setWebViewClient(new CustomWebViewClient());
            mContentWV.getSettings().setJavaScriptEnabled(true);

            // Set content
            if (newsModelResponse.getBody() != null) {
                // The body goes through parseHtmlCode first and is loaded as UTF-8 HTML.
                mContentWV.loadDataWithBaseURL("", parseHtmlCode(newsModelResponse.getBody()), "text/html", "UTF-8", "");
            }

            // Set recycler view with linked to team
            if (newsModelResponse.getTeamList() != null && !newsModelResponse.getTeamList().isEmpty()) {

                // Set number of linked
                fastAccessContainer.setVisibility(View.VISIBLE);
                // Shows the count in parentheses; three linked teams give "(3)".
                mNumberTeamTV.setText("(" + String.valueOf(newsModelResponse.getTeamList().size()) + ")");

                // Set data team list
                NewsDetailTeamAdapter newsDetailTeamAdapter = new NewsDetailTeamAdapter(this, getContext());
                // This fragment is the adapter's listener, so team taps arrive in onTeamClick.
                newsDetailTeamAdapter.setTeamList(newsModelResponse.getTeamList());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                mTeamRecyclerView.setLayoutManager(layoutManager);
                mTeamRecyclerView.setAdapter(newsDetailTeamAdapter);
            }

            if (newsModelResponse.getNewsList() != null && !newsModelResponse.getNewsList().isEmpty()) {
                // Related news go into a list view with its own scrolling disabled inside the
                // dialog's scroll view; taps come back to onNewsClick.
                mNewsListContainer.setVisibility(View.VISIBLE);
                NewsDetailNewsAdapter newsListAdapter = new NewsDetailNewsAdapter(getActivity(),
                        R.layout.news_detail_news_cell, newsModelResponse.getNewsList(), this);
                mNewsListView.setAdapter(newsListAdapter);
            }
        }
    }

    private String parseHtmlCode(String htmlCode) {
        // Cleaner keeps only the tags and attributes on jsoup's relaxed whitelist and drops the
        // rest, scripts included, before the body reaches a WebView with JavaScript enabled.
        Document document = new Cleaner(Whitelist.relaxed()).clean(Jsoup.parse(htmlCode));
        // Anchors whose href contains one particular site address keep their tag but lose their
        // text and children; because the elements stay in place, selecting again on each pass
        // keeps the indices valid.
        for (int i = 0; i < document.select("a").size(); i++) {
            if (document.select("a").get(i).attr("href").contains("http://www.goal.com")) {
                document.select("a").get(i).html("");
            }
        }
        // outerHtml returns the whole cleaned document, html and head included, ready for
        // loadDataWithBaseURL.
        return document.outerHtml();
    }

    /**
     * Returns true for every URL so the WebView never navigates itself; each link becomes an
     * ACTION_VIEW intent handled by another app, such as a browser.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Refresh toolbar and image for the current scroll amount
        onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // alpha goes from 0 to 1 over the header height and then stays at 1; with a 300 pixel
        // header, scrolling 150 gives 0.5. The image is shifted by half the scroll, using integer
        // division, so it moves at half the content's speed.
        int baseColor = getResources().getColor(R.color.colorPrimary);
        float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        ViewHelper.setTranslationY(mImageView, scrollY / 2);
    }

    /**
     * This callback and the next are required by the scroll interface, but nothing here reacts to
     * touch state.
     */
    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    @Override
    public void onTeamClick(Team team) {
        // A team unknown to the manager makes the tap do nothing. The host activity must be
        // MainActivity, since the team is opened through a cast to it.
        AllFootballTeamSoccer allFootballTeamSoccer = (AllFootballTeamSoccer) mTeamManager.getById(team.getId(), null);
        if(allFootballTeamSoccer != null) {
            // Tab codes 1 to 4 map to statistics, events, players and news in the order given; the
            // LinkedHashSet keeps that order and drops repeats, and other codes are skipped. For
            // [2, 1, 2, 7] the tabs become events then statistics.
            Set<AllFootballTeamSoccer.Tabs> organizedTabs = new LinkedHashSet<>();
            for (Integer tabPreference : team.getTabs()) {

                if(tabPreference == 1) {
                    organizedTabs.add(AllFootballTeamSoccer.Tabs.STATISTICS);
                } else if(tabPreference == 2) {
                    organizedTabs.add(AllFootballTeamSoccer.Tabs.EVENTS);
                } else if(tabPreference == 3) {
                    organizedTabs.add(AllFootballTeamSoccer.Tabs.PLAYERS);
                } else if(tabPreference == 4) {
                    organizedTabs.add(AllFootballTeamSoccer.Tabs.NEWS);
                }
            }
            allFootballTeamSoccer.setTabs(organizedTabs);

            ((MainActivity) getActivity()).openTeam(allFootballTeamSoccer);
        }
    }

    @Override
    public void onNewsClick(int id) {
        // Logs the suggestion tap, then opens the related article as a new dialog stacked above
        // this one with the same tag.
        TrackerManager.track("suggested-news-details");
        newInstance(id).show(getActivity().getSupportFragmentManager(), TAG);
    }

    @Override
    public ViewGroup getBannerParent() {
        // Null once the fragment is detached, so an ad result arriving late has no parent to
        // attach to.
        return isAdded() ? mBanner.getBannerBribetra() : null;
    }
}
