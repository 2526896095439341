/*
 * Wraps one inflated placement-info layout whose root is a LinearLayout, and gives typed, non-null
 * references to its 42 child views: three logo/header columns, a creatives-history button, and a
 * set of labelled rows separated by dividers and aligned by barriers. Callers either call inflate,
 * which inflates the layout resource and then hands its root to bind, or call bind directly on an
 * already inflated view. bind looks up every required child id in a fixed order and either builds
 * the binding through the private constructor or throws when any id is absent. Once built, an
 * instance never changes its references, so callers can keep it as long as the view lives.
 */
package com.taltator.addapptr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltator.addapptr.R;

/**
 * Each instance belongs to exactly one root view. Building a second binding on the same root does
 * the lookups again and yields a separate object that points at the same view objects.
 */
public final class AatkitDebugShakePlacementInfoBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, so callers get the root as a LinearLayout
   * without being able to replace it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three appLogo image views and the three logo constraint layouts come as left, center and
   * right sets, matching the three header text views below.
   */
  @NonNull
  public final ImageView appLogoCenter;

  @NonNull
  public final ImageView appLogoLeft;

  @NonNull
  public final ImageView appLogoRight;

  /**
   * The only Button in the layout; nothing here sets a click listener on it, so the owner of the
   * binding must do that.
   */
  @NonNull
  public final Button buttonCreativesHistory;

  @NonNull
  public final TextView headerCenter;

  @NonNull
  public final TextView headerLeft;

  @NonNull
  public final TextView headerRight;

  @NonNull
  public final ConstraintLayout logoCenter;

  @NonNull
  public final ConstraintLayout logoLeft;

  @NonNull
  public final ConstraintLayout logoRight;

  /**
   * Most rows use four views: the bare-named TextView, its Barrier, a divider View and the
   * matching Text-suffixed TextView. Which of the two text views holds the label and which holds
   * the value is fixed by the layout, not by this class.
   */
  @NonNull
  public final TextView placementAdquality;

  @NonNull
  public final Barrier placementAdqualityBarrier;

  @NonNull
  public final View placementAdqualityDivider;

  @NonNull
  public final TextView placementAdqualityText;

  @NonNull
  public final TextView placementBannerSize;

  @NonNull
  public final Barrier placementBannerSizeBarrier;

  @NonNull
  public final View placementBannerSizeDivider;

  @NonNull
  public final TextView placementBannerSizeText;

  /**
   * A Barrier with no matching text or divider, unlike the per-row barriers that follow.
   */
  @NonNull
  public final Barrier placementBarrier;

  @NonNull
  public final TextView placementInterval;

  @NonNull
  public final Barrier placementIntervalBarrier;

  @NonNull
  public final View placementIntervalDivider;

  @NonNull
  public final TextView placementIntervalText;

  @NonNull
  public final TextView placementIsLoadingNewAd;

  @NonNull
  public final Barrier placementIsLoadingNewAdBarrier;

  @NonNull
  public final View placementIsLoadingNewAdDivider;

  @NonNull
  public final TextView placementIsLoadingNewAdText;

  @NonNull
  public final TextView placementLastShownAd;

  @NonNull
  public final Barrier placementLastShownAdBarrier;

  @NonNull
  public final View placementLastShownAdDivider;

  @NonNull
  public final TextView placementLastShownAdText;

  @NonNull
  public final TextView placementLoadedAds;

  @NonNull
  public final Barrier placementLoadedAdsBarrier;

  @NonNull
  public final View placementLoadedAdsDivider;

  @NonNull
  public final TextView placementLoadedAdsText;

  /**
   * The name row has only three views, a divider and two text views, and no barrier of its own.
   */
  @NonNull
  public final TextView placementName;

  @NonNull
  public final View placementNameDivider;

  @NonNull
  public final TextView placementNameText;

  @NonNull
  public final TextView placementType;

  @NonNull
  public final Barrier placementTypeBarrier;

  @NonNull
  public final View placementTypeDivider;

  @NonNull
  public final TextView placementTypeText;

  /**
   * Private, so a binding can only come from bind, which has already checked each argument for
   * null before passing it here.
   */
  private AatkitDebugShakePlacementInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView appLogoCenter, @NonNull ImageView appLogoLeft,
      @NonNull ImageView appLogoRight, @NonNull Button buttonCreativesHistory,
      @NonNull TextView headerCenter, @NonNull TextView headerLeft, @NonNull TextView headerRight,
      @NonNull ConstraintLayout logoCenter, @NonNull ConstraintLayout logoLeft,
      @NonNull ConstraintLayout logoRight, @NonNull TextView placementAdquality,
      @NonNull Barrier placementAdqualityBarrier, @NonNull View placementAdqualityDivider,
      @NonNull TextView placementAdqualityText, @NonNull TextView placementBannerSize,
      @NonNull Barrier placementBannerSizeBarrier, @NonNull View placementBannerSizeDivider,
      @NonNull TextView placementBannerSizeText, @NonNull Barrier placementBarrier,
      @NonNull TextView placementInterval, @NonNull Barrier placementIntervalBarrier,
      @NonNull View placementIntervalDivider, @NonNull TextView placementIntervalText,
      @NonNull TextView placementIsLoadingNewAd,
      @NonNull Barrier placementIsLoadingNewAdBarrier,
      @NonNull View placementIsLoadingNewAdDivider,
      @NonNull TextView placementIsLoadingNewAdText, @NonNull TextView placementLastShownAd,
      @NonNull Barrier placementLastShownAdBarrier, @NonNull View placementLastShownAdDivider,
      @NonNull TextView placementLastShownAdText, @NonNull TextView placementLoadedAds,
      @NonNull Barrier placementLoadedAdsBarrier, @NonNull View placementLoadedAdsDivider,
      @NonNull TextView placementLoadedAdsText, @NonNull TextView placementName,
      @NonNull View placementNameDivider, @NonNull TextView placementNameText,
      @NonNull TextView placementType, @NonNull Barrier placementTypeBarrier,
      @NonNull View placementTypeDivider, @NonNull TextView placementTypeText) {
    // Plain field assignment with no checks. The @NonNull promise on every field rests entirely on
    // bind rejecting missing views first.
    this.rootView = rootView;
    this.appLogoCenter = appLogoCenter;
    this.appLogoLeft = appLogoLeft;
    this.appLogoRight = appLogoRight;
    this.buttonCreativesHistory = buttonCreativesHistory;
    this.headerCenter = headerCenter;
    this.headerLeft = headerLeft;
    this.headerRight = headerRight;
    this.logoCenter = logoCenter;
    this.logoLeft = logoLeft;
    this.logoRight = logoRight;
    this.placementAdquality = placementAdquality;
    this.placementAdqualityBarrier = placementAdqualityBarrier;
    this.placementAdqualityDivider = placementAdqualityDivider;
    this.placementAdqualityText = placementAdqualityText;
    this.placementBannerSize = placementBannerSize;
    this.placementBannerSizeBarrier = placementBannerSizeBarrier;
    this.placementBannerSizeDivider = placementBannerSizeDivider;
    this.placementBannerSizeText = placementBannerSizeText;
    this.placementBarrier = placementBarrier;
    this.placementInterval = placementInterval;
    this.placementIntervalBarrier = placementIntervalBarrier;
    this.placementIntervalDivider = placementIntervalDivider;
    this.placementIntervalText = placementIntervalText;
    this.placementIsLoadingNewAd = placementIsLoadingNewAd;
    this.placementIsLoadingNewAdBarrier = placementIsLoadingNewAdBarrier;
    this.placementIsLoadingNewAdDivider = placementIsLoadingNewAdDivider;
    this.placementIsLoadingNewAdText = placementIsLoadingNewAdText;
    this.placementLastShownAd = placementLastShownAd;
    this.placementLastShownAdBarrier = placementLastShownAdBarrier;
    this.placementLastShownAdDivider = placementLastShownAdDivider;
    this.placementLastShownAdText = placementLastShownAdText;
    this.placementLoadedAds = placementLoadedAds;
    this.placementLoadedAdsBarrier = placementLoadedAdsBarrier;
    this.placementLoadedAdsDivider = placementLoadedAdsDivider;
    this.placementLoadedAdsText = placementLoadedAdsText;
    this.placementName = placementName;
    this.placementNameDivider = placementNameDivider;
    this.placementNameText = placementNameText;
    this.placementType = placementType;
    this.placementTypeBarrier = placementTypeBarrier;
    this.placementTypeDivider = placementTypeDivider;
    this.placementTypeText = placementTypeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AatkitDebugShakePlacementInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build LayoutParams from, so the layout_
    // attributes on the layout's root element are ignored until the view is later added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AatkitDebugShakePlacementInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is asked for. Passing true would make
    // the inflater return the parent instead of the inflated root, and bind would then search the
    // wrong view. The parent is still passed in so the root gets LayoutParams suited to it.
    View root = inflater.inflate(R.layout.aatkit_debug_shake_placement_info, parent, false);
    // Attaching happens as a separate step after inflation, using the parent's LayoutParams built
    // from the layout's root attributes during the inflate call above.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so a layout that lacks a required id fails with the same
    // exception whether it was inflated here or elsewhere.
    return bind(root);
  }

  @NonNull
  public static AatkitDebugShakePlacementInfoBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view, leaving its id for the error message.
    int id;
    // The labelled block lets each failed check jump straight to the error code after the block.
    // On success, the return inside the block means the code after it never runs.
    missingId: {
      // Lookups run in this fixed order, and only the first absent id gets reported. For example,
      // if both app_logo_left and header_center are missing, the message names app_logo_left,
      // because that check comes earlier and ends the search.
      id = R.id.app_logo_center;
      // findChildViewById searches beneath rootView for the id and returns null when nothing
      // matches. The result type is inferred from the local variable, so a view of the wrong class
      // under this id would fail with a cast error, not with a null.
      ImageView appLogoCenter = ViewBindings.findChildViewById(rootView, id);
      if (appLogoCenter == null) {
        break missingId;
      }

      id = R.id.app_logo_left;
      ImageView appLogoLeft = ViewBindings.findChildViewById(rootView, id);
      if (appLogoLeft == null) {
        break missingId;
      }

      id = R.id.app_logo_right;
      ImageView appLogoRight = ViewBindings.findChildViewById(rootView, id);
      if (appLogoRight == null) {
        break missingId;
      }

      // The button is looked up like every other child, with no special handling; its text and
      // behaviour come from the layout and from whoever uses the binding.
      id = R.id.button_creatives_history;
      Button buttonCreativesHistory = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreativesHistory == null) {
        break missingId;
      }

      id = R.id.header_center;
      TextView headerCenter = ViewBindings.findChildViewById(rootView, id);
      if (headerCenter == null) {
        break missingId;
      }

      id = R.id.header_left;
      TextView headerLeft = ViewBindings.findChildViewById(rootView, id);
      if (headerLeft == null) {
        break missingId;
      }

      id = R.id.header_right;
      TextView headerRight = ViewBindings.findChildViewById(rootView, id);
      if (headerRight == null) {
        break missingId;
      }

      id = R.id.logo_center;
      ConstraintLayout logoCenter = ViewBindings.findChildViewById(rootView, id);
      if (logoCenter == null) {
        break missingId;
      }

      id = R.id.logo_left;
      ConstraintLayout logoLeft = ViewBindings.findChildViewById(rootView, id);
      if (logoLeft == null) {
        break missingId;
      }

      id = R.id.logo_right;
      ConstraintLayout logoRight = ViewBindings.findChildViewById(rootView, id);
      if (logoRight == null) {
        break missingId;
      }

      // From here on, most rows come in groups of four ids: the bare name, then _barrier, _divider
      // and _text. Dropping any one of them from the layout makes binding fail, even if the row is
      // hidden.
      id = R.id.placement_adquality;
      TextView placementAdquality = ViewBindings.findChildViewById(rootView, id);
      if (placementAdquality == null) {
        break missingId;
      }

      id = R.id.placement_adquality_barrier;
      Barrier placementAdqualityBarrier = ViewBindings.findChildViewById(rootView, id);
      if (placementAdqualityBarrier == null) {
        break missingId;
      }

      id = R.id.placement_adquality_divider;
      View placementAdqualityDivider = ViewBindings.findChildViewById(rootView, id);
      if (placementAdqualityDivider == null) {
        break missingId;
      }

      id = R.id.placement_adquality_text;
      TextView placementAdqualityText = ViewBindings.findChildViewById(rootView, id);
      if (placementAdqualityText == null) {
        break missingId;
      }

      id = R.id.placement_banner_size;
      TextView placementBannerSize = ViewBindings.findChildViewById(rootView, id);
      if (placementBannerSize == null) {
        break missingId;
      }

      id = R.id.placement_banner_size_barrier;
      Barrier placementBannerSizeBarrier = ViewBindings.findChildViewById(rootView, id);
      if (placementBannerSizeBarrier == null) {
        break missingId;
      }

      id = R.id.placement_banner_size_divider;
      View placementBannerSizeDivider = ViewBindings.findChildViewById(rootView, id);
      if (placementBannerSizeDivider == null) {
        break missingId;
      }

      id = R.id.placement_banner_size_text;
      TextView placementBannerSizeText = ViewBindings.findChildViewById(rootView, id);
      if (placementBannerSizeText == null) {
        break missingId;
      }

      // This single barrier is not part of any row group, but it is just as required: a layout
      // without it fails here.
      id = R.id.placement_barrier;
      Barrier placementBarrier = ViewBindings.findChildViewById(rootView, id);
      if (placementBarrier == null) {
        break missingId;
      }

      id = R.id.placement_interval;
      TextView placementInterval = ViewBindings.findChildViewById(rootView, id);
      if (placementInterval == null) {
        break missingId;
      }

      id = R.id.placement_interval_barrier;
      Barrier placementIntervalBarrier = ViewBindings.findChildViewById(rootView, id);
      if (placementIntervalBarrier == null) {
        break missingId;
      }

      id = R.id.placement_interval_divider;
      View placementIntervalDivider = ViewBindings.findChildViewById(rootView, id);
      if (placementIntervalDivider == null) {
        break missingId;
      }

      id = R.id.placement_interval_text;
      TextView placementIntervalText = ViewBindings.findChildViewById(rootView, id);
      if (placementIntervalText == null) {
        break missingId;
      }

      id = R.id.placement_is_loading_new_ad;
      TextView placementIsLoadingNewAd = ViewBindings.findChildViewById(rootView, id);
      if (placementIsLoadingNewAd == null) {
        break missingId;
      }

      id = R.id.placement_is_loading_new_ad_barrier;
      Barrier placementIsLoadingNewAdBarrier = ViewBindings.findChildViewById(rootView, id);
      if (placementIsLoadingNewAdBarrier == null) {
        break missingId;
      }

      id = R.id.placement_is_loading_new_ad_divider;
      View placementIsLoadingNewAdDivider = ViewBindings.findChildViewById(rootView, id);
      if (placementIsLoadingNewAdDivider == null) {
        break missingId;
      }

      id = R.id.placement_is_loading_new_ad_text;
      TextView placementIsLoadingNewAdText = ViewBindings.findChildViewById(rootView, id);
      if (placementIsLoadingNewAdText == null) {
        break missingId;
      }

      id = R.id.placement_last_shown_ad;
      TextView placementLastShownAd = ViewBindings.findChildViewById(rootView, id);
      if (placementLastShownAd == null) {
        break missingId;
      }

      id = R.id.placement_last_shown_ad_barrier;
      Barrier placementLastShownAdBarrier = ViewBindings.findChildViewById(rootView, id);
      if (placementLastShownAdBarrier == null) {
        break missingId;
      }

      id = R.id.placement_last_shown_ad_divider;
      View placementLastShownAdDivider = ViewBindings.findChildViewById(rootView, id);
      if (placementLastShownAdDivider == null) {
        break missingId;
      }

      id = R.id.placement_last_shown_ad_text;
      TextView placementLastShownAdText = ViewBindings.findChildViewById(rootView, id);
      if (placementLastShownAdText == null) {
        break missingId;
      }

      id = R.id.placement_loaded_ads;
      TextView placementLoadedAds = ViewBindings.findChildViewById(rootView, id);
      if (placementLoadedAds == null) {
        break missingId;
      }

      id = R.id.placement_loaded_ads_barrier;
      Barrier placementLoadedAdsBarrier = ViewBindings.findChildViewById(rootView, id);
      if (placementLoadedAdsBarrier == null) {
        break missingId;
      }

      id = R.id.placement_loaded_ads_divider;
      View placementLoadedAdsDivider = ViewBindings.findChildViewById(rootView, id);
      if (placementLoadedAdsDivider == null) {
        break missingId;
      }

      id = R.id.placement_loaded_ads_text;
      TextView placementLoadedAdsText = ViewBindings.findChildViewById(rootView, id);
      if (placementLoadedAdsText == null) {
        break missingId;
      }

      // The name group checks only three ids, since it has no barrier, so it is the one group that
      // is shorter than the rest.
      id = R.id.placement_name;
      TextView placementName = ViewBindings.findChildViewById(rootView, id);
      if (placementName == null) {
        break missingId;
      }

      id = R.id.placement_name_divider;
      View placementNameDivider = ViewBindings.findChildViewById(rootView, id);
      if (placementNameDivider == null) {
        break missingId;
      }

      id = R.id.placement_name_text;
      TextView placementNameText = ViewBindings.findChildViewById(rootView, id);
      if (placementNameText == null) {
        break missingId;
      }

      id = R.id.placement_type;
      TextView placementType = ViewBindings.findChildViewById(rootView, id);
      if (placementType == null) {
        break missingId;
      }

      id = R.id.placement_type_barrier;
      Barrier placementTypeBarrier = ViewBindings.findChildViewById(rootView, id);
      if (placementTypeBarrier == null) {
        break missingId;
      }

      id = R.id.placement_type_divider;
      View placementTypeDivider = ViewBindings.findChildViewById(rootView, id);
      if (placementTypeDivider == null) {
        break missingId;
      }

      // Last of the 42 required child lookups. Reaching the line after this check means every
      // local variable above is non-null.
      id = R.id.placement_type_text;
      TextView placementTypeText = ViewBindings.findChildViewById(rootView, id);
      if (placementTypeText == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout. The root is stored as given,
      // while the 42 children are passed in the same order as the constructor's parameters, which
      // must stay in step with the field assignments.
      return new AatkitDebugShakePlacementInfoBinding((LinearLayout) rootView, appLogoCenter,
          appLogoLeft, appLogoRight, buttonCreativesHistory, headerCenter, headerLeft, headerRight,
          logoCenter, logoLeft, logoRight, placementAdquality, placementAdqualityBarrier,
          placementAdqualityDivider, placementAdqualityText, placementBannerSize,
          placementBannerSizeBarrier, placementBannerSizeDivider, placementBannerSizeText,
          placementBarrier, placementInterval, placementIntervalBarrier, placementIntervalDivider,
          placementIntervalText, placementIsLoadingNewAd, placementIsLoadingNewAdBarrier,
          placementIsLoadingNewAdDivider, placementIsLoadingNewAdText, placementLastShownAd,
          placementLastShownAdBarrier, placementLastShownAdDivider, placementLastShownAdText,
          placementLoadedAds, placementLoadedAdsBarrier, placementLoadedAdsDivider,
          placementLoadedAdsText, placementName, placementNameDivider, placementNameText,
          placementType, placementTypeBarrier, placementTypeDivider, placementTypeText);
    }
    // Runs only after a break. It turns the numeric id that failed into its full resource name, in
    // the form package:id/entry, so the message shows which id is missing rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, not returned as null, so callers never get a partly filled
    // binding. Any caller that binds layouts which may lack some of these ids has to catch this
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
