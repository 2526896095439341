/*
 * Shows one betting-tip news article in a dialog. onCreate requests the article by id through
 * NewsDetailLoader, and onSuccess picks a bookmaker before display fills in the headline, teaser,
 * teams, dates, related teams and news, highlights, conclusion and a tip sentence chosen by tip
 * type. When a bookmaker is found, bindAd builds bonus texts that a Handler rotates every five
 * seconds until onDestroyView cancels the loop. Scrolling fades the toolbar in and moves the
 * header image at half speed. Ads come from either AdManager's banner or an in-feed banner,
 * depending on the native order list in Parameters.
 */
package com.dralenix.livefootball.Navigation.Card.NewsDetail;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.dralenix.livefootball.WebServices.Models.Bookmaker;
import com.dralenix.livefootball.WebServices.Models.NewsDetail;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The loader, both adapters, the scroll view and AdManager each call back into this same instance
 * through the interfaces it implements, so they share the views and fields below.
 */
public class NewsPronoDetailDialogFragment extends DialogFragment implements ObservableScrollViewCallbacks, NewsDetailLoader.Listener, NewsDetailTeamAdapter.NewsDetailTeamListener, NewsDetailNewsAdapter.NewsDetailNewsListener, AdManager.AdBannerListener {
    /**
     * Argument key under which newInstance stores the news id that onCreate reads back.
     */
    private static final String NEWS_ID_KEY = "NEWS_ID_KEY";
    /**
     * Loader id passed to NewsDetailLoader.getData and handed back as loaderId in onSuccess, where
     * it is not checked.
     */
    private static final int LOADER_ID = 1;
    /**
     * Tag used by onNewsClick both to show a new dialog of this class and to check with
     * findFragmentByTag whether one is already present.
     */
    public static final String TAG = "NewsDetailDialogFragment";
    /**
     * Tip type values that the switch at the end of display matches against getTipType, each
     * picking one prono_ method. A value that matches none of them leaves the header and footer
     * texts as the layout set them.
     */
    private static final String TIP_TYPE_1X2 ="1X2";
    private static final String TIP_TYPE_UNDER_OVER ="under_over";
    private static final String TIP_TYPE_DOUBLE	 ="double";
    private static final String TIP_TYPE_MTFT ="mtft";
    private static final String TIP_TYPE_RESULT ="result";
    private static final String TIP_TYPE_TEAM_FIRST_GOAL ="team_first_goal";
    private static final String TIP_TYPE_TEAM_LAST_GOAL ="team_last_goal";
    private static final String TIP_TYPE_TEAM1_SCORES  ="team1_scores";
    private static final String TIP_TYPE_TEAM2_SCORES   ="team2_scores";
    private static final String TIP_TYPE_TEAM12_SCORES   ="team12_scores";
    private static final String TIP_TYPE_WIN_BOTH_HALF   ="win_both_half";
    private static final String TIP_TYPE_TEAM1_CLEANSHEET    ="team1_cleansheet";
    private static final String TIP_TYPE_TEAM2_CLEANSHEET    ="team2_cleansheet";
    /**
     * Tip detail values compared in the 1X2 and result tips to choose full-time or half-time
     * wording. For under_over, the tip details string is instead placed into the text as it is.
     */
    private static final String TIP_DETAIL_FIN_MATCH ="fin_match";
    private static final String TIP_DETAIL_MI_TEMPS ="mitemps";
    private static final String TIP_DETAIL_LIMITE= "[limite]";



    /**
     * Receives the article body as plain text in display. The pronostic title above it is shown
     * only when a body exists.
     */
    private TextView mContentWV;
    private TextView mTitle;
    private TextView mHomeTeamName;
    private TextView mAwayTeamName;
    private ImageView mHomeTeamLogo;
    private ImageView mAwayTeamLogo;
    private View mHomeTeamContainer;
    private View mAwayTeamContainer;
    private View mLoader;
    /**
     * Read from the arguments in onCreate. It stays 0 when no arguments were set, and that 0 is
     * still sent to the loader.
     */
    private int mNewsId;
    private ImageView mImageView;
    /**
     * Scroll distance in pixels over which the toolbar goes from transparent to opaque. It is set
     * in onViewCreated and used as the divisor in onScrollChanged.
     */
    private int mParallaxImageHeight;
    private View mToolbarView;
    private ObservableScrollView mScrollView;
    private TextView mPronosticTitle;
    private View mBack;
    private View mShare;
    private TextView mTeaser;
    private TextView mDate;
    private TextView mHour;
    private TextView mDateTV;
    /**
     * Made visible only when the article lists related teams, which then fill mTeamRecyclerView.
     */
    private RelativeLayout fastAccessContainer;
    private TextView mNumberTeamTV;
    private RecyclerView mTeamRecyclerView;
    private ScrollDisabledListView mNewsListView;
    private View mNewsListContainer;
    private TextView mConclusionTextView;
    private TextView mConclusionTitle;
    private ScrollDisabledListView mLvHighlight;
    private TextView mMatchKeysTitle;
    /**
     * Frame that receives the in-feed banner's placement layout each time a banner request
     * completes.
     */
    private FrameLayout mAddSecondContainer;
    /**
     * Supplies, through getBannerParent, the view into which AdManager places its banner.
     */
    private CustomBannerView mBanner;
    /**
     * Created in onViewCreated only when ads are enabled and the native order list is non-empty,
     * and null otherwise. Every lifecycle call on it is null-checked for that reason.
     */
    private AddapptrInFeedBanner inFirstFeedBanner;
    /**
     * Single text view that shows one entry of mAdTexts at a time and is animated on each change.
     */
    private TextView adText;
    private TextView mLegatTxt;
    private LinearLayout mAdWrapper;
    private ImageView mBonusImage;

    /**
     * Bonus lines built by bindAd in the order amount, bonus code, call to action. The amount and
     * code lines are dropped when their value would read null, but the call to action is always
     * appended.
     */
    private final List<SpannableStringBuilder> mAdTexts = new ArrayList<>();
    /**
     * Created in onCreateView, which runs on the main thread, so the rotation runnable posted to
     * it also runs there and may touch views.
     */
    private Handler adHandler;
    /**
     * Pending rotation task, or null when none is scheduled. bindAd and onDestroyView both cancel
     * through this reference.
     */
    private Runnable adRunnable;
    /**
     * Index into mAdTexts of the line currently shown. onCreateView resets it to 0, and the
     * runnable wraps it back to 0 when it reaches the list size.
     */
    private int adIndex;
    private LinearLayout mainAdLayout;
    private TextView bonusAmountTv;
    private TextView bonusOddsTv;
    /**
     * Chosen in onSuccess. When non-null, display shows the bonus block and bindAd reads all logo,
     * colour, text and URL data from it.
     */
    private Bookmaker mBookmaker = null ;
    /**
     * Text built in display and sent by shareNews; it is null until the article has been
     * displayed.
     */
    private String mShareText;
    /**
     * Header and footer text views always receive the same tip sentence from the prono_ methods.
     */
    private TextView headerPronoTv;
    private TextView footerPronoTv;
    /**
     * Both tip layouts are hidden when the article has no tip type.
     */
    private LinearLayout pronoHeaderLayout;
    private LinearLayout pronoFooterLayout;
    /**
     * Tapping this layout opens the bookmaker URL, as wired in bindAd.
     */
    private RelativeLayout layoutProno;



    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. This one
     * only logs its creation through Tracker.
     */
    public NewsPronoDetailDialogFragment() {
        Tracker.log("NewsPronoDetailDialogFragment");
    }

    /**
     * Passes the id in the arguments bundle rather than through a constructor, so it survives
     * fragment recreation and onCreate can read it back.
     */
    public static NewsPronoDetailDialogFragment newInstance(int itemId) {
        Bundle arguments = new Bundle();
        arguments.putInt(NEWS_ID_KEY, itemId);
        NewsPronoDetailDialogFragment itemFragment = new NewsPronoDetailDialogFragment();
        itemFragment.setArguments(arguments);
        return itemFragment;
    }

    /**
     * Phones get a frameless style and tablets a framed one that updateSize later resizes. The
     * article request starts here, before any view exists, which is why display checks isAdded and
     * whether mLoader has been found before filling views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The is_phone resource boolean varies by device configuration, so the same check picks
        // the style here and gates resizing in updateSize.
        if (getResources().getBoolean(R.bool.is_phone)) {
            this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_News);
        } else {
            this.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_News_Tablet);
        }
        this.setHasOptionsMenu(false);
        if (getArguments() != null) {
            mNewsId = getArguments().getInt(NEWS_ID_KEY);
        }

        // Without a context no request is made, and the dialog stays on its loading view.
        if (getContext() != null) {
            NewsDetailLoader.getData(getContext(), LOADER_ID, mNewsId, Favoris.getToken(getContext()), this);
        }
    }

    /**
     * Resizes before super.onResume so a tablet dialog already has its final size, then reloads
     * the in-feed banner that onPause removed.
     */
    @Override
    public void onResume() {
        updateSize();
        super.onResume();
        if( inFirstFeedBanner!=null ) {
            inFirstFeedBanner.reloadBanner();
        }
    }

    @Override
    public void onPause() {
        // Remove the ad from its placement while paused; it is reloaded on resume.
        if( inFirstFeedBanner!=null ) {
            inFirstFeedBanner.removeAd();
        }
        super.onPause();
    }

    /**
     * Releases the in-feed banner before super.onDestroy. Afterwards, if a target fragment was
     * set, it reports RESULT_CANCELED to it with the activity's own intent as data, so the caller
     * learns that the dialog closed.
     */
    @Override
    public void onDestroy() {
        if( inFirstFeedBanner!=null ) {
            inFirstFeedBanner.onActivityDestroy();
        }
        super.onDestroy();
        if (getActivity() != null && getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, getActivity().getIntent());
        }
    }

    /**
     * Resizing again after a rotation applies the 70% by 92% rule to the new screen dimensions.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSize();
    }

    /**
     * Tablets only: sizes the window to 70% of the display width and 92% of its height. For
     * example, a 1280x800 display gives 896x736. The window is bottom-aligned with a transparent
     * background, so only the layout's own background shows. It reads getDialog, so it must run
     * while the dialog exists.
     */
    private void updateSize() {
        if (!getResources().getBoolean(R.bool.is_phone)) {
            Window dialogWindow = getDialog().getWindow();
            Point size = new Point();
            dialogWindow.getWindowManager().getDefaultDisplay().getSize(size);
            dialogWindow.setLayout((int) (size.x * 0.7f), (int) (size.y * 0.92f));
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Only looks up views and prepares the ad Handler. All content is filled in later by display
     * once the loader answers.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_prono_detail_dialog, container, false);
        mImageView = (ImageView) rootView.findViewById(R.id.image);
        mToolbarView = rootView.findViewById(R.id.custom_toolbar);
        mScrollView = (ObservableScrollView) rootView.findViewById(R.id.scroll);
        mTitle = (TextView) rootView.findViewById(R.id.news_detail_title);
        mTeaser = (TextView) rootView.findViewById(R.id.teaser);
        mBack = rootView.findViewById(R.id.back);
        mHomeTeamContainer = rootView.findViewById(R.id.news_prono_home_team_container);
        mAwayTeamContainer = rootView.findViewById(R.id.news_prono_away_team_container);
        mHomeTeamLogo = (ImageView) rootView.findViewById(R.id.news_prono_home_team_logo);
        mAwayTeamLogo = (ImageView) rootView.findViewById(R.id.news_prono_away_team_logo);
        mDate = (TextView) rootView.findViewById(R.id.news_prono_date);
        mHour  = (TextView) rootView.findViewById(R.id.news_prono_hour);
        mLoader = rootView.findViewById(R.id.news_ranking_dialog_loading_container);
        mDateTV = (TextView) rootView.findViewById(R.id.news_detail_dialog_date);
        mContentWV = (TextView) rootView.findViewById(R.id.content_wv);
        mHomeTeamName = (TextView) rootView.findViewById(R.id.news_prono_home_team_name);
        mAwayTeamName = (TextView) rootView.findViewById(R.id.news_prono_away_team_name);
        fastAccessContainer = (RelativeLayout) rootView.findViewById(R.id.fast_access_container);
        mNumberTeamTV = (TextView) rootView.findViewById(R.id.news_detail_dialog_number_team);
        mTeamRecyclerView = (RecyclerView) rootView.findViewById(R.id.team_list);
        mNewsListContainer = (View) rootView.findViewById(R.id.news_list_container);
        mNewsListView = (ScrollDisabledListView) rootView.findViewById(R.id.news_list);
        mPronosticTitle = (TextView) rootView.findViewById(R.id.title_tip);
        mMatchKeysTitle = (TextView) rootView.findViewById(R.id.title_match_keys);
        mConclusionTitle = (TextView) rootView.findViewById(R.id.title_conclusion);
        mConclusionTextView = (TextView) rootView.findViewById(R.id.conclusion_tv);
        mLvHighlight = (ScrollDisabledListView) rootView.findViewById(R.id.lv_highlight);
        mAddSecondContainer = (FrameLayout) rootView.findViewById(R.id.news_detail_dialog_native_add_second_container);
        mBanner = (CustomBannerView) rootView.findViewById(R.id.banner);
        this.adText = (TextView) rootView.findViewById(R.id.result_event_list_ad_cell_text);
        this.mLegatTxt = (TextView) rootView.findViewById(R.id.result_event_list_ad_cell_legal_txt);
        this.mAdWrapper = (LinearLayout) rootView.findViewById(R.id.bonus_logo_txt_wrapper);
        this.mBonusImage = (ImageView) rootView.findViewById(R.id.event_detail_stat_bonus_bookmaker_image);
        // The Handler is recreated with each view, so any rotation posted to an earlier view's
        // handler is not reused.
        this.adHandler = new Handler();
        // The rotation always starts from the first bonus line for a new view.
        this.adIndex = 0;
        this.mainAdLayout=( LinearLayout) rootView.findViewById(R.id.event_detail_bonus1);
        this.bonusAmountTv=(TextView) rootView.findViewById(R.id.bonus_amount_text);
        this.bonusOddsTv=(TextView) rootView.findViewById(R.id.bonus_odds_text);
        this.headerPronoTv=(TextView) rootView.findViewById(R.id.prono_header_tv);
        this.footerPronoTv=(TextView) rootView.findViewById(R.id.prono_footer_tv);
        this.pronoHeaderLayout=(LinearLayout) rootView.findViewById(R.id.layout_prono_header);
        this.pronoFooterLayout=(LinearLayout) rootView.findViewById(R.id.prono_footer_layout);
        this.layoutProno=(RelativeLayout) rootView.findViewById(R.id.layout_prono);
        mShare = rootView.findViewById(R.id.share);


        return rootView;
    }

    /**
     * The toolbar starts fully transparent (alpha 0) over the header image and becomes opaque as
     * the content scrolls.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.colorPrimary)));
        mScrollView.setScrollViewCallbacks(this);
        // An empty native order list selects AdManager's banner. A non-empty list with ads enabled
        // selects the in-feed banner. A null list selects neither.
        List<Integer> nativOrder = Parameters.getInstance().getNativOrder();
        if (nativOrder !=null && nativOrder.isEmpty()){
            AdManager.getInstance().showBanner(this);
        }
        if( Parameters.getInstance().isShowAd() && nativOrder !=null && !nativOrder.isEmpty() ) {
            // The completion listener built by onAdLoadFirstListener places this banner's layout
            // into mAddSecondContainer.
            this.inFirstFeedBanner = new AddapptrInFeedBanner(onAdLoadFirstListener(), 0, LiveFootball.getInFirstFeedBannerPlacement(), null);
        }
        mBack.setOnClickListener(view1 -> dismiss());
        mShare.setOnClickListener(view12 -> shareNews());
        // This height is read only after the scroll callbacks are registered, and onScrollChanged
        // divides by it.
        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);
    }


    /**
     * Runs each time a request completes, whatever requestResult holds. It moves the placement
     * layout into mAddSecondContainer after detaching it from any earlier parent frame, because
     * adding a view that already has a parent throws IllegalStateException on Android.
     */
    private AddapptrAdLoadListener onAdLoadFirstListener(){
        return new AddapptrAdLoadListener()
        {
            @Override
            public synchronized void onRequestCompleted(int requestResult)
            {
                // When the banner has no placement layout yet, nothing is added and the container
                // keeps its previous content.
                BannerPlacementLayout layout=inFirstFeedBanner.getBannerPlacementLayout();
                if( layout!=null ){
                    // Reset BannerPlacementLayout if view has parent, it is already placed in the container.
                    if( layout.getParent()!=null ){
                        ((FrameLayout)layout.getParent()).removeAllViews();
                    }
                    // The banner fills the container and is centred within it.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    mAddSecondContainer.addView(layout, layoutParams);
                }

            }
        };
    }

    /**
     * Alpha is scrollY divided by the parallax height, capped at 1. With a height of 300 px,
     * scrollY 150 gives 0.5 and scrollY 600 gives 1. The image shifts down by half the scroll
     * using integer division, so scrollY 151 moves it 75 px and it appears to scroll at half
     * speed.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.colorPrimary);
        float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        mImageView.setTranslationY(scrollY / 2);
    }

    /**
     * Keeps the bookmaker whose id equals the article's. The loop does not break, so if several
     * match, the last one wins. If none matches, the first bookmaker in the list is used instead.
     * A null or empty list leaves mBookmaker as it was, which is null on first load, so the bonus
     * block stays hidden.
     */
    @Override
    public void onSuccess(int loaderId, NewsDetail newsDetail) {
        if (Parameters.getInstance().getBookmakersList()!=null) {
            for (Bookmaker bookmaker : Parameters.getInstance().getBookmakersList()) {
                if (bookmaker.getId() == newsDetail.getBookmaker()) {
                    this.mBookmaker = bookmaker;
                }
            }
            if (mBookmaker == null && Parameters.getInstance().getBookmakersList().size() > 0) {
                this.mBookmaker = Parameters.getInstance().getBookmakersList().get(0);
            }
        }
        display(newsDetail);
    }

    /**
     * Does nothing unless the fragment is attached and has a context. The header, teams and
     * related-lists part runs only once mLoader has been found; the highlights, conclusion, bonus
     * block and tip sentence follow outside that check.
     */
    private void display(final NewsDetail newsDetail) {
        if (getContext() != null && isAdded()) {
            if (mLoader != null) {
                // Hiding the loading view uncovers the content laid out beneath it.
                mLoader.setVisibility(View.GONE);
                // The share text is mirrored in a static field of NewsDetailDialogFragment. It is
                // the teaser, a blank line, and a link carrying the news id. shareNews reads this
                // dialog's own copy later.
                NewsDetailDialogFragment.SHARE_TEXT= mShareText= newsDetail.getTeaser()+ "\n"+ "\n"+ "https://share.example?id="+ newsDetail.getId();
                mShare.setVisibility(View.VISIBLE);
                if (getContext() != null) {
                    // The publication date is formatted as dd/MM/yyyy in the locale for the app's
                    // language from Parameters, not the device locale.
                    final SimpleDateFormat sdf = new SimpleDateFormat(
                            "dd/MM/yyyy",
                            new Locale(Parameters.getLanguageCodeForDate(getContext()))
                    );
                    // The server gives seconds, and multiplying by 1000L makes the product a long.
                    // If the getter returns an int, any value above about 2,147,483 would overflow
                    // when multiplied by an int 1000.
                    String dateFound = sdf.format(new Date(newsDetail.getDatePublication() * 1000L));
                    mDateTV.setText(dateFound);
                }
                // The teaser is shown only when present and different from the headline, so the
                // same text never appears twice. Without a headline, the title is hidden and the
                // teaser is left as the layout defines it.
                if (newsDetail.getHeadline() != null) {
                    mTitle.setText(newsDetail.getHeadline());
                    if (newsDetail.getTeaser() != null && !newsDetail.getTeaser().equals(newsDetail.getHeadline())) {
                        mTeaser.setText(newsDetail.getTeaser());
                    } else {
                        mTeaser.setVisibility(View.GONE);
                    }
                } else {
                    mTitle.setVisibility(View.GONE);
                }
                // Without a body the pronostic title is hidden, but the content view keeps its
                // layout text.
                if (newsDetail.getBody() != null) {
                    mPronosticTitle.setVisibility(View.VISIBLE);
                    mContentWV.setText(newsDetail.getBody());
                } else {
                    mPronosticTitle.setVisibility(View.GONE);
                }
                // Match date and time use the device's default locale and time zone, unlike the
                // publication date above. Both convert seconds to milliseconds first.
                mDate.setText(convertLongToDate(newsDetail.getDateMatch()*1000L));
                mHour.setText(convertLongToHours(newsDetail.getDateMatch()*1000L));

                // Only the first event of the list fills the team header. The click listeners
                // capture newsDetail and look up the team at tap time, then pass it to
                // onTeamClick.
                if (newsDetail.getEventsList()!=null && !newsDetail.getEventsList().isEmpty()) {
                    mHomeTeamContainer.setOnClickListener(view -> onTeamClick(newsDetail.getEventsList().get(0).getHomeTeam()));
                    mAwayTeamContainer.setOnClickListener(view -> onTeamClick(newsDetail.getEventsList().get(0).getAwayTeam()));
                    mHomeTeamName.setText(newsDetail.getEventsList().get(0).getHomeTeam().getName());
                    mAwayTeamName.setText(newsDetail.getEventsList().get(0).getAwayTeam().getName());
                    // The logo URL is the team's image name with an @2x.png suffix. A failed load
                    // shows the default team icon instead.
                    Picasso.get().load("http://logos.example/meas/logos/foot/fiches/" + newsDetail.getEventsList().get(0).getHomeTeam().getImageURL() + "@2x.png").error(R.drawable.icon_team_default).into(mHomeTeamLogo);
                    Picasso.get().load("http://logos.example/meas/logos/foot/fiches/" + newsDetail.getEventsList().get(0).getAwayTeam().getImageURL() + "@2x.png").error(R.drawable.icon_team_default).into(mAwayTeamLogo);
                }
                // The count is shown in parentheses, so three related teams display as (3). The
                // teams are listed horizontally, and taps come back through this fragment as the
                // adapter's listener.
                if (newsDetail.getTeamList() != null && !newsDetail.getTeamList().isEmpty()) {
                    fastAccessContainer.setVisibility(View.VISIBLE);
                    mNumberTeamTV.setText("("+String.valueOf(newsDetail.getTeamList().size()) + ")");
                    NewsDetailTeamAdapter mAdapter = new NewsDetailTeamAdapter(this, getContext());
                    mAdapter.setTeamList(newsDetail.getTeamList());
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    mTeamRecyclerView.setLayoutManager(mLayoutManager);
                    mTeamRecyclerView.setAdapter(mAdapter);
                }

                // Related news use this fragment as the adapter listener, so a tap arrives in
                // onNewsClick with the news id.
                if (getActivity() != null && newsDetail.getNewsList()!=null && !newsDetail.getNewsList().isEmpty()) {
                    mNewsListContainer.setVisibility(View.VISIBLE);
                    NewsDetailNewsAdapter mAdapter1 = new NewsDetailNewsAdapter(getActivity(), R.layout.news_detail_news_cell, newsDetail.getNewsList(), this);
                    mNewsListView.setAdapter(mAdapter1);
                }

            }
            // Each highlight string becomes one row of bullets_list_cell, written into its tvText
            // view.
            if (getContext() != null && newsDetail.getHighlights()!=null && !newsDetail.getHighlights().isEmpty()) {
                mMatchKeysTitle.setVisibility(View.VISIBLE);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                        R.layout.bullets_list_cell, R.id.tvText,
                        newsDetail.getHighlights());
                mLvHighlight.setAdapter(adapter);
                } else {
                mMatchKeysTitle.setVisibility(View.GONE);
            }
            // With no conclusion only the title is hidden; the text view keeps its layout content.
            if (newsDetail.getConclusion()!=null) {
                mConclusionTitle.setVisibility(View.VISIBLE);
                mConclusionTextView.setText(newsDetail.getConclusion());
            } else {
                mConclusionTitle.setVisibility(View.GONE);
            }
            // The whole bonus block depends on the bookmaker chosen in onSuccess. Without one it
            // is hidden and bindAd never runs.
            if (mBookmaker !=null) {
                mainAdLayout.setVisibility(View.VISIBLE);
                // bindAd runs first, so the rotating texts and click targets are ready before the
                // odds and amount lines are filled in.
                bindAd();
                if (newsDetail.getTipOdd()!=null) {
                    bonusOddsTv.setVisibility(View.VISIBLE);
                    // The tip odd and the bookmaker's name are placed into the
                    // EVENT_DETAIL_PRONO_ODD_VALUE string resource.
                    bonusOddsTv.setText(getResources().getString(R.string.EVENT_DETAIL_PRONO_ODD_VALUE, newsDetail.getTipOdd(), mBookmaker.getName()));
                } else {
                    bonusOddsTv.setVisibility(View.GONE);
                }
                // Amount and currency are joined without a space, then a space and the bonus
                // label. For example, 100 and € give "100€ " followed by the label. A non-empty
                // logo colour recolours the text, and Color.parseColor throws
                // IllegalArgumentException on a string it cannot read.
                if (mBookmaker.getBonusAmount() != null && !mBookmaker.isBonusHidden()) {
                    bonusAmountTv.setVisibility(View.VISIBLE);
                    bonusAmountTv.setText(mBookmaker.getBonusAmount() + mBookmaker.getDevise() + " " + getResources().getString(R.string.EVENT_DETAIL_STAT_BOOKMAKER_BONUS));
                    if (!Strings.isNullOrEmpty(mBookmaker.getLogoColor())) {
                        bonusAmountTv.setTextColor(Color.parseColor(mBookmaker.getLogoColor()));
                    }
                } else {
                    bonusAmountTv.setVisibility(View.GONE);
                }
            } else {
                mainAdLayout.setVisibility(View.GONE);
            }
            // A null tip type hides both tip layouts. A type outside the listed constants leaves
            // them visible with their layout text.
            if (newsDetail.getTipType() != null) {
                switch (newsDetail.getTipType()) {
                    case TIP_TYPE_1X2:
                        prono_TIP_TYPE_1X2(newsDetail);
                        break;
                    case TIP_TYPE_UNDER_OVER:
                        prono_TIP_TYPE_UNDER_OVER(newsDetail);
                        break;
                    case TIP_TYPE_DOUBLE:
                        prono_TIP_TYPE_DOUBLE(newsDetail);
                        break;
                    case TIP_TYPE_MTFT:
                        prono_TIP_TYPE_MTFT(newsDetail);
                        break;
                    case TIP_TYPE_RESULT:
                        prono_TIP_TYPE_RESULT(newsDetail);
                        break;
                    case TIP_TYPE_TEAM_FIRST_GOAL:
                        prono_TIP_TYPE_TEAM_FIRST_GOAL(newsDetail);
                        break;
                    case TIP_TYPE_TEAM_LAST_GOAL:
                        prono_TIP_TYPE_TEAM_LAST_GOAL(newsDetail);
                        break;
                    case TIP_TYPE_TEAM1_SCORES:
                        prono_TIP_TYPE_TEAM1_SCORES(newsDetail);
                        break;
                    case TIP_TYPE_TEAM2_SCORES:
                        prono_TIP_TYPE_TEAM2_SCORES(newsDetail);
                        break;
                    case TIP_TYPE_TEAM12_SCORES:
                        prono_TIP_TYPE_TEAM12_SCORES(newsDetail);
                        break;
                    case TIP_TYPE_WIN_BOTH_HALF:
                        prono_TIP_TYPE_WIN_BOTH_HALF(newsDetail);
                        break;
                    case TIP_TYPE_TEAM1_CLEANSHEET:
                        prono_TIP_TYPE_TEAM1_CLEANSHEET(newsDetail);
                        break;
                    case TIP_TYPE_TEAM2_CLEANSHEET:
                        prono_TIP_TYPE_TEAM2_CLEANSHEET(newsDetail);
                        break;
                }
            }else{
                pronoFooterLayout.setVisibility(View.GONE);
                pronoHeaderLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shares only when the external storage write permission is already granted, sending
     * mShareText as the EXTRA_TEXT of an ACTION_SEND chooser. Otherwise nothing is shared on this
     * tap. After an earlier refusal, stored as permission_rejected in default preferences,
     * permission is requested again only if is_updated is also set. Without a stored refusal it is
     * always requested, with request code 8992.
     */
    private void shareNews() {
        if (this.getActivity() != null) {
            if (PermissionUtil.isPermissionGranted(this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // The chooser is started from the activity with FLAG_ACTIVITY_NEW_TASK set on the
                // share intent.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_TEXT, mShareText);
                share.setType("image/png");
                this.getActivity().startActivity(Intent.createChooser(share, "send"));
            } else if (PreferenceManager.getDefaultSharedPreferences(this.getActivity())
                    .getBoolean("permission_rejected", false)) {
                if (PreferenceManager.getDefaultSharedPreferences(this.getActivity())
                        .getBoolean("is_updated", false)) {
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            8992);
                }
            } else {
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        8992);
            }
        }
    }
    /**
     * Tip 1 names the home team, 2 the away team, and N uses the draw string without a name. Tip
     * details choose full-time or half-time strings. For example, tip 1 with fin_match gives
     * Bet1N2_fulltime formatted with the home team's name. getTipTypeDetails and getTip must be
     * non-null here, because equals and a switch on a null String throw NullPointerException.
     */
    private void prono_TIP_TYPE_1X2(NewsDetail mNewsDetails){
        if (mNewsDetails.getEventsList()!=null && !mNewsDetails.getEventsList().isEmpty()) {
            if(mNewsDetails.getTipTypeDetails().equals(TIP_DETAIL_FIN_MATCH)){
                switch (mNewsDetails.getTip()){

                    case "N":
                        headerPronoTv.setText(getString(R.string.Bet1N2_fulltime_draw));
                        footerPronoTv.setText(getString(R.string.Bet1N2_fulltime_draw));
                        break;
                    case "1":
                        headerPronoTv.setText(String.format(getString(R.string.Bet1N2_fulltime), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                        footerPronoTv.setText(String.format(getString(R.string.Bet1N2_fulltime), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));

                        break;
                    case "2":
                        headerPronoTv.setText(String.format(getString(R.string.Bet1N2_fulltime), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                        footerPronoTv.setText(String.format(getString(R.string.Bet1N2_fulltime), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                        break;

                }
            }
            else if(mNewsDetails.getTipTypeDetails().equals(TIP_DETAIL_MI_TEMPS)){
                switch (mNewsDetails.getTip()){

                    case "N":
                        headerPronoTv.setText(getString(R.string.Bet1N2_halftime_draw));
                        footerPronoTv.setText(getString(R.string.Bet1N2_halftime_draw));
                        break;
                    case "1":
                        headerPronoTv.setText(String.format(getString(R.string.Bet1N2_halftime), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                        footerPronoTv.setText(String.format(getString(R.string.Bet1N2_halftime), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));

                        break;
                    case "2":
                        headerPronoTv.setText(String.format(getString(R.string.Bet1N2_halftime), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                        footerPronoTv.setText(String.format(getString(R.string.Bet1N2_halftime), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                        break;
                }
            }
        }
    }
    /**
     * 1N formats BetDouble with the home team's name and N2 with the away team's name. 12 formats
     * BetDoubleEquipes with both names, home first. Other tips leave the text unchanged.
     */
    private void prono_TIP_TYPE_DOUBLE(NewsDetail mNewsDetails){
        if (mNewsDetails.getEventsList()!=null && !mNewsDetails.getEventsList().isEmpty()) {
            switch (mNewsDetails.getTip()){
                case "1N":
                    headerPronoTv.setText(String.format(getString(R.string.BetDouble), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetDouble), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                    break;
                case "N2":
                    headerPronoTv.setText(String.format(getString(R.string.BetDouble), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetDouble), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    break;
                case "12":
                    headerPronoTv.setText(String.format(getString(R.string.BetDoubleEquipes), mNewsDetails.getEventsList().get(0).getHomeTeam().getName(), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetDoubleEquipes), mNewsDetails.getEventsList().get(0).getHomeTeam().getName(), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    break;
            }
        }
    }
    /**
     * Tips are two characters. NN reuses the full-time draw string. 11, 22, 12 and 21 pass two
     * names to BetHFEquipes in the order of their digits, so 21 gives away then home. N1 and 1N
     * both give BetHF with the home name, and N2 and 2N with the away name, so the text does not
     * say which half is the draw.
     */
    private void prono_TIP_TYPE_MTFT(NewsDetail mNewsDetails){
        if (mNewsDetails.getEventsList()!=null && !mNewsDetails.getEventsList().isEmpty()) {
            switch (mNewsDetails.getTip()){

                case "NN":
                    headerPronoTv.setText(getString(R.string.Bet1N2_fulltime_draw));
                    footerPronoTv.setText(getString(R.string.Bet1N2_fulltime_draw));
                    break;
                case "11":
                    headerPronoTv.setText(String.format(getString(R.string.BetHFEquipes), mNewsDetails.getEventsList().get(0).getHomeTeam().getName(), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetHFEquipes), mNewsDetails.getEventsList().get(0).getHomeTeam().getName(), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                    break;
                case "22":
                    headerPronoTv.setText(String.format(getString(R.string.BetHFEquipes), mNewsDetails.getEventsList().get(0).getAwayTeam().getName(), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetHFEquipes), mNewsDetails.getEventsList().get(0).getAwayTeam().getName(), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    break;
                case "12":
                    headerPronoTv.setText(String.format(getString(R.string.BetHFEquipes),mNewsDetails.getEventsList().get(0).getHomeTeam().getName(), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetHFEquipes),mNewsDetails.getEventsList().get(0).getHomeTeam().getName(), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    break;
                case "21":
                    headerPronoTv.setText(String.format(getString(R.string.BetHFEquipes),  mNewsDetails.getEventsList().get(0).getAwayTeam().getName(), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetHFEquipes),  mNewsDetails.getEventsList().get(0).getAwayTeam().getName(), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                    break;
                case "N1":
                    headerPronoTv.setText(String.format(getString(R.string.BetHF), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetHF), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                    break;
                case "1N":
                    headerPronoTv.setText(String.format(getString(R.string.BetHF), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetHF), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                    break;
                case "N2":
                    headerPronoTv.setText(String.format(getString(R.string.BetHF), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetHF), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    break;
                case "2N":
                    headerPronoTv.setText(String.format(getString(R.string.BetHF), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetHF), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    break;
            }
        }
    }
    /**
     * Tip U picks the under string and O the over string, each with the tip details placed in as
     * they are. Unlike most tips, this one does not need the events list. Any other tip leaves the
     * text unchanged.
     */
    private void prono_TIP_TYPE_UNDER_OVER(NewsDetail mNewsDetails){
        if (mNewsDetails.getTip().equals("U")) {
            headerPronoTv.setText(String.format(getString(R.string.BetUnderOver_under),mNewsDetails.getTipTypeDetails()));
            footerPronoTv.setText(String.format(getString(R.string.BetUnderOver_under),mNewsDetails.getTipTypeDetails()));
        }
        else if (mNewsDetails.getTip().equals("O")) {
            headerPronoTv.setText(String.format(getString(R.string.BetUnderOver_over),mNewsDetails.getTipTypeDetails()));
            footerPronoTv.setText(String.format(getString(R.string.BetUnderOver_over),mNewsDetails.getTipTypeDetails()));
        }

    }

    /**
     * The tip itself, such as a score string, is inserted as it is into the full-time or half-time
     * result string chosen by the tip details. Any other detail value sets no text.
     */
    private void prono_TIP_TYPE_RESULT(NewsDetail mNewsDetails){
        if (mNewsDetails.getTipTypeDetails().equals(TIP_DETAIL_FIN_MATCH)) {
            headerPronoTv.setText(String.format(getString(R.string.BetResult_fulltime), mNewsDetails.getTip()));
            footerPronoTv.setText(String.format(getString(R.string.BetResult_fulltime), mNewsDetails.getTip()));
        }
        else if (mNewsDetails.getTipTypeDetails().equals(TIP_DETAIL_MI_TEMPS)) {
            headerPronoTv.setText(String.format(getString(R.string.BetResult_halftime), mNewsDetails.getTip()));
            footerPronoTv.setText(String.format(getString(R.string.BetResult_halftime), mNewsDetails.getTip()));
        }

    }
    /**
     * Tip N reuses the no-goal string BetTeamScore_N_no; 1 and 2 name the home or away team in
     * BetGoal_first_goal.
     */
    private void prono_TIP_TYPE_TEAM_FIRST_GOAL(NewsDetail mNewsDetails){
        if (mNewsDetails.getEventsList()!=null && !mNewsDetails.getEventsList().isEmpty()) {
            switch (mNewsDetails.getTip()){
                case "N":
                    headerPronoTv.setText(getString(R.string.BetTeamScore_N_no));
                    footerPronoTv.setText(getString(R.string.BetTeamScore_N_no));
                    break;
                case "1":
                    headerPronoTv.setText(String.format(getString(R.string.BetGoal_first_goal), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetGoal_first_goal), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                    break;
                case "2":
                    headerPronoTv.setText(String.format(getString(R.string.BetGoal_first_goal), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetGoal_first_goal), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    break;
            }
        }
    }
    /**
     * Same mapping as the first-goal tip, with BetGoal_last_goal for tips 1 and 2.
     */
    private void prono_TIP_TYPE_TEAM_LAST_GOAL(NewsDetail mNewsDetails){
        if (mNewsDetails.getEventsList()!=null && !mNewsDetails.getEventsList().isEmpty()) {
            switch (mNewsDetails.getTip()){
                case "N":
                    headerPronoTv.setText(getString(R.string.BetTeamScore_N_no));
                    footerPronoTv.setText(getString(R.string.BetTeamScore_N_no));
                    break;
                case "1":
                    headerPronoTv.setText(String.format(getString(R.string.BetGoal_last_goal), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetGoal_last_goal), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                    break;
                case "2":
                    headerPronoTv.setText(String.format(getString(R.string.BetGoal_last_goal), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetGoal_last_goal), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    break;
            }
        }
    }
    /**
     * Yes or No decides whether the home team is named in the scores or does-not-score string.
     * Other tips set nothing.
     */
    private void prono_TIP_TYPE_TEAM1_SCORES(NewsDetail mNewsDetails){
        if (mNewsDetails.getEventsList()!=null && !mNewsDetails.getEventsList().isEmpty()) {
            if (mNewsDetails.getTip().equals("Yes")) {
                headerPronoTv.setText(String.format(getString(R.string.BetTeamScore_yes), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                footerPronoTv.setText(String.format(getString(R.string.BetTeamScore_yes), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
            } else if (mNewsDetails.getTip().equals("No")) {
                headerPronoTv.setText(String.format(getString(R.string.BetTeamScore_no), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                footerPronoTv.setText(String.format(getString(R.string.BetTeamScore_no), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
            }
        }
    }
    /**
     * Same as the team 1 version, but names the away team.
     */
    private void prono_TIP_TYPE_TEAM2_SCORES(NewsDetail mNewsDetails){
        if (mNewsDetails.getEventsList()!=null && !mNewsDetails.getEventsList().isEmpty()) {
            if (mNewsDetails.getTip().equals("Yes")) {
                headerPronoTv.setText(String.format(getString(R.string.BetTeamScore_yes), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                footerPronoTv.setText(String.format(getString(R.string.BetTeamScore_yes), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
            } else if (mNewsDetails.getTip().equals("No")) {
                headerPronoTv.setText(String.format(getString(R.string.BetTeamScore_no), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                footerPronoTv.setText(String.format(getString(R.string.BetTeamScore_no), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
            }
        }
    }
    /**
     * Both-teams-to-score text needs no team name, so this is the one team-based tip that does not
     * check the events list.
     */
    private void prono_TIP_TYPE_TEAM12_SCORES(NewsDetail mNewsDetails){
        if (mNewsDetails.getTip().equals("Yes")) {
            headerPronoTv.setText(getString(R.string.BetTeamScore_N_yes));
            footerPronoTv.setText(getString(R.string.BetTeamScore_N_yes));
        } else if (mNewsDetails.getTip().equals("No")) {
            headerPronoTv.setText(getString(R.string.BetTeamScore_N_no));
            footerPronoTv.setText(getString(R.string.BetTeamScore_N_no));
        }
    }
    /**
     * Tip N reuses the half-time draw string; 1 and 2 name the home or away team in
     * BetWinBothHalf.
     */
    private void prono_TIP_TYPE_WIN_BOTH_HALF(NewsDetail mNewsDetails){
        if (mNewsDetails.getEventsList()!=null && !mNewsDetails.getEventsList().isEmpty()) {
            switch (mNewsDetails.getTip()){
                case "N":
                    headerPronoTv.setText(getString(R.string.Bet1N2_halftime_draw));
                    footerPronoTv.setText(getString(R.string.Bet1N2_halftime_draw));
                    break;
                case "1":
                    headerPronoTv.setText(String.format(getString(R.string.BetWinBothHalf), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetWinBothHalf), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                    break;
                case "2":
                    headerPronoTv.setText(String.format(getString(R.string.BetWinBothHalf), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    footerPronoTv.setText(String.format(getString(R.string.BetWinBothHalf), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                    break;
            }
        }
    }
    /**
     * Yes or No picks the clean-sheet string for the home team.
     */
    private void prono_TIP_TYPE_TEAM1_CLEANSHEET(NewsDetail mNewsDetails){
        if (mNewsDetails.getEventsList()!=null && !mNewsDetails.getEventsList().isEmpty()) {
            if (mNewsDetails.getTip().equals("Yes")) {
                headerPronoTv.setText(String.format(getString(R.string.BetCleansheet_yes), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                footerPronoTv.setText(String.format(getString(R.string.BetCleansheet_yes), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
            } else if (mNewsDetails.getTip().equals("No")) {
                headerPronoTv.setText(String.format(getString(R.string.BetCleansheet_no), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
                footerPronoTv.setText(String.format(getString(R.string.BetCleansheet_no), mNewsDetails.getEventsList().get(0).getHomeTeam().getName()));
            }
        }
    }
    /**
     * Yes or No picks the clean-sheet string for the away team.
     */
    private void prono_TIP_TYPE_TEAM2_CLEANSHEET(NewsDetail mNewsDetails){
        if (mNewsDetails.getEventsList()!=null && !mNewsDetails.getEventsList().isEmpty()) {
            if (mNewsDetails.getTip().equals("Yes")) {
                headerPronoTv.setText(String.format(getString(R.string.BetCleansheet_yes), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                footerPronoTv.setText(String.format(getString(R.string.BetCleansheet_yes), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
            } else if (mNewsDetails.getTip().equals("No")) {
                headerPronoTv.setText(String.format(getString(R.string.BetCleansheet_no), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
                footerPronoTv.setText(String.format(getString(R.string.BetCleansheet_no), mNewsDetails.getEventsList().get(0).getAwayTeam().getName()));
            }
        }
    }

    /**
     * Reapplies the toolbar alpha and image offset for the current scroll position, so the header
     * matches the scroll offset.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
    }

    /**
     * Passes the team to whichever of the two host activities is showing this dialog. Under any
     * other activity type, or with no activity, the tap does nothing.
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
     * The tap is tracked even if no activity is available. When hasRecorded is true, another
     * dialog of this class opens; otherwise a NewsDetailDialogFragment opens. Each opens only when
     * no fragment with its tag is already in the manager, so repeated taps do not stack
     * duplicates.
     */
    @Override
    public void onNewsClick(int newsId, boolean hasRecorded) {
        TrackerManager.track(getContext(), "suggested-news-details");
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (hasRecorded){
                if (fm != null && fm.findFragmentByTag(TAG) == null) {
                    newInstance(newsId).show(fm, TAG);
                }
            }else {
                if (fm != null && fm.findFragmentByTag(NewsDetailDialogFragment.TAG) == null) {
                    NewsDetailDialogFragment.newInstance(newsId).show(fm, NewsDetailDialogFragment.TAG);
                }
            }
        }
    }

    /**
     * Returns null when the fragment is not attached, leaving AdManager nowhere to place the
     * banner.
     */
    @Override
    public View getBannerParent(){
        return isAdded() ? mBanner.getAddapptrBanner(): null;
    }
    /**
     * Turns milliseconds into day and month (dd/MM) in the device's default time zone. The Long
     * argument is auto-unboxed, so a null value would throw.
     */
    private String convertLongToDate(Long item) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(item);
        return DateFormat.format("dd/MM", cal).toString();
    }

    /**
     * Same conversion, giving a 24-hour HH:mm time.
     */
    private String convertLongToHours(Long item) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(item);
        return DateFormat.format("HH:mm", cal).toString();
    }
    /**
     * Builds the bonus lines and click targets for mBookmaker, which display has already checked
     * is non-null. It first cancels any scheduled rotation and animation so that two loops never
     * run at once.
     */
    private void bindAd() {
        if ( getContext() == null ) {
            return;
        }
        if( adRunnable!=null ) {
            adHandler.removeCallbacks(adRunnable);
            adRunnable= null;
        }
        adText.clearAnimation();

        // Ad background color
        mAdWrapper.setBackgroundColor(Strings.isNullOrEmpty(mBookmaker.getLogoColor())
                ? ContextCompat.getColor(getContext(), R.color.colorPrimary)
                : Color.parseColor(mBookmaker.getLogoColor()));

        // Image
        if ( mBookmaker.getImageURL() != null ) {
            mBonusImage.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load("http://logos.example/meas/logos/bookmakers/" +mBookmaker.getImageURL() + "@2x.png")
                    .into(mBonusImage);
        }
        else {
            mBonusImage.setVisibility(View.GONE);
        }

        SpannableStringBuilder sb ;

        // Bonus Amount

        sb = new SpannableStringBuilder();
        // String.valueOf turns a null amount into the text null, so a missing amount is filtered
        // out by the contains check below. For example, amount 50 with no currency gives 50€ after
        // the amount label.
        String amount = getContext().getString(R.string.EVENT_DETAIL_ODDS_BONUS).concat(" ");

        sb.append(amount);
        String amountText= Strings.isNullOrEmpty(String.valueOf(mBookmaker.getBonusAmount()))
                ? "null"
                : String.valueOf(mBookmaker.getBonusAmount())
                .concat(Strings.isNullOrEmpty(mBookmaker.getDevise()) ? "€" : mBookmaker.getDevise());
        SpannableString amountTxt = SpannableString.valueOf(amountText);
        amountTxt.setSpan(new ForegroundColorSpan(Strings.isNullOrEmpty(mBookmaker.getTextColor())
                        ? ContextCompat.getColor(getContext(), R.color.colorText)
                        : Color.parseColor(mBookmaker.getTextColor())
                ), 0, amountTxt.length(),0 );
        sb.append(amountTxt);
        // The check looks only at the value part, so the label never causes a line to be dropped.
        if( !amountTxt.toString().contains(("null")) ) {
            mAdTexts.add(sb);
        }

        // Bonus code
        sb = new SpannableStringBuilder();
        // The bonus-code line is built the same way; with no code, its value reads null and the
        // line is skipped.
        amount = getContext().getString(R.string.CTA_MATCH_BONUS_WITH_CODE).concat(" ");

        sb.append(amount);

        amountText= Strings.isNullOrEmpty(mBookmaker.getBonusCode())
                ? "null"
                : mBookmaker.getBonusCode();
        amountTxt = SpannableString.valueOf(amountText);
        amountTxt.setSpan(new ForegroundColorSpan(Strings.isNullOrEmpty(mBookmaker.getTextColor())
                        ? ContextCompat.getColor(getContext(), R.color.colorText)
                        : Color.parseColor(mBookmaker.getTextColor())
                ), 0, amountTxt.length(),0 );
        sb.append(amountTxt);

        if( !amountTxt.toString().contains(("null")) ) {
            mAdTexts.add(sb);
        }

        // Mobile CTA bonus
        sb = new SpannableStringBuilder();
        // The call-to-action line is always added, using the bookmaker's own text or the
        // CTA_MATCH_BONUS resource. So mAdTexts is never empty after bindAd.
        amount= (Strings.isNullOrEmpty(mBookmaker.getMobileCtaBonus()))
                ? getContext().getString(R.string.CTA_MATCH_BONUS)
                : mBookmaker.getMobileCtaBonus();
        sb.append(amount);
        mAdTexts.add(sb);

        // Legal txt if exist
        String legalTxt = Parameters.getInstance().getLegalMessage();
        mLegatTxt.setText(Strings.isNullOrEmpty(legalTxt)
                ? ""
                : legalTxt);
        mLegatTxt.setOnClickListener(view -> {
            String legalLink = Parameters.getInstance().getLegalLink();
            if (getContext()!=null && !Strings.isNullOrEmpty(legalLink)) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(legalLink));
                getContext().startActivity(webIntent);
            }
        });

        // These are the animations for the rotating Ad texts
        final Animation anim= AnimationUtils.loadAnimation(getContext(), R.anim.fade_up);

        // Rotate the ad texts every 5 seconds, starting after 1 second
        adRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                        // The first line is shown before the first tick, so ticks advance from it.
                        // With three lines, the index runs 1, 2, 0, 1 and so on.
                        adIndex++;
                        if( adIndex>=mAdTexts.size() ) adIndex=0;
                        anim.reset();
                        adText.clearAnimation();
                        adText.startAnimation(anim);
                        adText.setText(mAdTexts.get(adIndex));
                    }
                finally {
                        // Reschedule even if the update throws
                        adHandler.postDelayed(this, 5000);
                    }
            }
        };
        // Rotation runs only when the bonus is not hidden. With a hidden bonus, the first line
        // stays on screen without changing.
        if( mAdTexts.size()>0 && !mBookmaker.isBonusHidden()) {
            adText.setText(mAdTexts.get(0));
            adHandler.postDelayed(adRunnable, 1000);
        }
        else if ( mAdTexts.size()>0 ) {
            adText.setText(mAdTexts.get(0));
        }
        // Both this layout and mainAdLayout open the bookmaker URL. Any exception, such as from a
        // null URL or no app able to view it, is logged and sent to Crashlytics with the URL
        // instead of ending the app.
        layoutProno.setOnClickListener(view -> {
            try {
                if (view.getContext() != null) {
                    TrackerManager.track(getContext(), "bookmaker-text");
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(mBookmaker.getUrl()));
                    view.getContext().startActivity(browserIntent);
                }
            }catch ( Exception e){
                Log.e("AppLog", "" ,e);
                FirebaseCrashlytics.getInstance().log("url bookmaker : "+mBookmaker.getUrl());
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        });
        // Same handler as the tip layout, so taps on the bonus block and on the tip both track
        // bookmaker-text and open the same URL.
        mainAdLayout.setOnClickListener(view -> {
            try {
                if (view.getContext() != null) {
                    TrackerManager.track(getContext(), "bookmaker-text");
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(mBookmaker.getUrl()));
                    view.getContext().startActivity(browserIntent);
                }
            }catch ( Exception e){
                Log.e("AppLog", "" ,e);
                FirebaseCrashlytics.getInstance().log("url bookmaker : "+mBookmaker.getUrl());
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }
    /**
     * Stops the rotation before the views are gone, since the runnable refers to adText. It then
     * clears the text and animation. adHandler is non-null whenever onCreateView has run.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adHandler != null) {
            adHandler.removeCallbacks(adRunnable);
            adRunnable = null;
            adText.setText("");
            adText.clearAnimation();
        }
    }


}
