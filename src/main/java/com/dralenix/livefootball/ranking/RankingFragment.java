/*
 * Drives a three-step ranking browser: a country list, then that country's competitions, then a
 * ranking table, each hosted as a child fragment in one layout. The selection lives in mCountry
 * and mCompetitionDetail. setCountry and setCompetitionDetail push it to the child fragments and
 * to the NavigationManager singleton, and they always end by calling display(), which works out
 * which panes, title, favourite star and back arrow to show. Phones show one pane at a time, while
 * larger screens keep the lists side by side. Back presses unwind the competition detail first,
 * then the country on phones.
 */
package com.dralenix.livefootball.ranking;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.ad.AdManager;
import com.dralenix.livefootball.bus.FavEventNotification;
import com.dralenix.livefootball.entity.AllFootballCompetitionDetailSoccer;
import com.dralenix.livefootball.ranking.competitionList.RankingCompetitionListFragment;
import com.dralenix.livefootball.ranking.countryList.RankingCountryListFragment;
import com.dralenix.livefootball.ranking.rankingList.RankingRankingFragment;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.utils.CountryMenuDelegate;
import com.dralenix.livefootball.utils.CustomBannerView;
import com.dralenix.livefootball.utils.EditableTitleDelegate;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.MainFragment;
import com.dralenix.livefootball.utils.NavigationManager;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.loader.InfoDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import roboguice.inject.InjectView;

/**
 * Implements AdBannerListener so that AdManager can ask getBannerParent for the view group the
 * banner goes into.
 */
public class RankingFragment extends MainFragment implements AdManager.AdBannerListener {
	/**
	 * Bundle keys for saved state. Only identifiers are stored, and onCreate reloads the entities
	 * through the injected managers.
	 */
	private static final String KEY_COUNTRY_ID = "countryId";
	private static final String KEY_COMPETITION_DETAIL_ID = "competitionDetailId";

	@InjectView(R.id.banner)
	private CustomBannerView mBanner;

	@InjectView(R.id.ranking_country_list_fragment_container)
	private View mRankingCountryListFragmentContainer;
	@InjectView(R.id.ranking_competition_list_fragment_container)
	private View mRankingCompetitionListFragmentContainer;
	@InjectView(R.id.ranking_ranking_fragment_container)
	private View mRankingRankingFragmentContainer;
	@InjectView(R.id.ranking_country_separator)
	private View mRankingCountrySeparator;
	@InjectView(R.id.ranking_competition_separator)
	private View mRankingCompetitionSeparator;

	@Inject
	private ICountryManager mCountryManager;
	@Inject
	private ICompetitionDetailManager mCompetitionDetailManager;

	/**
	 * Both delegates are the host activity itself, cast in onAttach, and they give access to the
	 * shared app bar title and country flag.
	 */
	private EditableTitleDelegate mEditableTitleDelegate;
	private CountryMenuDelegate mCountryDelegate;
	private RankingCountryListFragment mRankingCountryListFragment;
	private RankingCompetitionListFragment mRankingCompetitionListFragment;
	private RankingRankingFragment mRankingRankingFragment;
	private Country mCountry;
	private CompetitionDetail mCompetitionDetail;
	private ImageView mArrowBack = null;
	/**
	 * When non-null, display() titles the screen "country - all competitions" with no favourite
	 * star, instead of naming a single competition.
	 */
	private ArrayList<Integer> mCompetitionDetailIdsList;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		try {
			mEditableTitleDelegate = (EditableTitleDelegate) activity;
			mCountryDelegate = (CountryMenuDelegate) activity;
		} catch (ClassCastException e) {
			Crashlytics.logException(e);
			throw new ClassCastException(activity.toString() + " must implement EditableTitleDelegate");
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				((MainActivity) getActivity()).updateLanguage();
			}
		}
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_COUNTRY_ID)) {
			mCountry = mCountryManager.getById(savedInstanceState.getInt(KEY_COUNTRY_ID), null);
			mCompetitionDetail = mCompetitionDetailManager.getById(savedInstanceState.getInt(KEY_COMPETITION_DETAIL_ID),
					null);
		}

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ranking_fragment, container, false);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Makes the shared search action visible while this screen is shown. The item may be
		// absent, so it is null-checked.
		MenuItem searchItem = menu.findItem(R.id.menu_search);
		if (searchItem != null) {
			searchItem.setVisible(true);
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// place ads
		super.onViewCreated(view, savedInstanceState);
		// The banner is requested first. AdManager calls back into getBannerParent for its
		// container.
		AdManager.getInstance().showBanner(this);

		// The three child fragments are declared in the layout and found through the child
		// fragment manager. setCountry and setCompetitionDetail dereference them, so this lookup
		// must come before any call to those methods.
		mRankingCountryListFragment = (RankingCountryListFragment) getChildFragmentManager()
				.findFragmentById(R.id.ranking_country_list_fragment);
		mRankingCompetitionListFragment = (RankingCompetitionListFragment) getChildFragmentManager()
				.findFragmentById(R.id.ranking_competition_list_fragment);
		mRankingRankingFragment = (RankingRankingFragment) getChildFragmentManager()
				.findFragmentById(R.id.ranking_ranking_fragment);

		// Runs only on a fresh creation. On a non-phone layout with no remembered country, it
		// waits for the country list to load, selects its first country, then removes the listener
		// so later reloads do not reset the user's choice.
		if (savedInstanceState == null) {
			if (!this.getResources().getBoolean(R.bool.is_phone)
					&& NavigationManager.getInstance().getRankingCountry() == null) {
				mRankingCountryListFragment
						.setOnLoadedListener(new RankingCountryListFragment.OnLoadedListener() {

							@Override
							public void RankingCountryListFragment_onLoaded() {
								List<Country> countries = mRankingCountryListFragment.getCountryList();
								if (countries != null) {
									setCountry(countries.get(0));
									mRankingCountryListFragment.setOnLoadedListener(null);
								}
							}
						});
			}
			// Restores the selection kept in NavigationManager from an earlier visit, so returning
			// to this screen reopens the same country and competition.
			if (NavigationManager.getInstance().getRankingCountry() != null) {
				setCountry(NavigationManager.getInstance().getRankingCountry());
				if (NavigationManager.getInstance().getRankingCompetitionDetail() != null) {
					setCompetitionDetail(NavigationManager.getInstance().getRankingCompetitionDetail(), null);
				}
			}
		}

		// Pushes the current fields, whether restored from the bundle or just set above, to the
		// children. When they are null, this clears any selection in the children and in
		// NavigationManager. Any ids list is dropped, because null is passed.
		setCountry(mCountry);
		setCompetitionDetail(mCompetitionDetail, null);

		// Refresh view
		display();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Tapping the title scrolls the country list back to the top. display() installs the same
		// listener again unless a competition detail replaces it with the favourite toggle.
		mEditableTitleDelegate.getTitleTextView().setOnClickListener(view -> {
			if (mRankingCountryListFragment != null) {
				mRankingCountryListFragment.getCountryListRV().smoothScrollToPosition(0);
			}
		});

		// override arrow back
		if (getContext() != null && ((MainActivity) getContext()).getArrowBackZone() != null) {
			((MainActivity) getContext()).getArrowBackZone().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getContext() != null) {
						onBackPressed();
					}
				}
			});

			// The header arrow starts hidden and display() switches it on or off. The display()
			// call in onViewCreated runs before this field is set, so the arrow's first real
			// update comes from onResume.
			mArrowBack = ((MainActivity) getContext()).getArrowBackHeader();
			if (mArrowBack != null) {
				mArrowBack.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		// Hides the host's country flag for this screen. display() then reapplies the title and
		// panes, since favourites or the selection may have changed while paused.
		super.onResume();

		// remove flag
		if (mCountryDelegate.getCountryImage() != null) {
			mCountryDelegate.getCountryImage().setVisibility(View.GONE);
		}
		display();
	}

	@Override
	public void onPause() {
		// remove image and listener
		TextView titleTextView = mEditableTitleDelegate.getTitleTextView();
		if (titleTextView != null) {
			titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			titleTextView.setOnLongClickListener(null);
		}
		super.onPause();
	}

	private void display() {
		// The method can run from asynchronous favourite callbacks after the fragment is detached.
		// Without a context there are no resources or views to update.
		if (getContext() == null) {
			return;
		}
		final TextView titleTextView = mEditableTitleDelegate.getTitleTextView();
		if (titleTextView != null) {
			// remove image and listener
			titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			titleTextView.setOnLongClickListener(null);
			titleTextView.setOnClickListener(view -> {
				if (mRankingCountryListFragment != null) {
					mRankingCountryListFragment.getCountryListRV().smoothScrollToPosition(0);
				}
			});
		}

		// Phone, single pane: the deepest selection wins. For example, with a country set and no
		// detail, only the competition list is visible, and the separators stay hidden.
		if (this.getResources().getBoolean(R.bool.is_phone)) {
			mRankingCountrySeparator.setVisibility(View.GONE);
			mRankingCompetitionSeparator.setVisibility(View.GONE);
			if (mCompetitionDetail != null) {
				mRankingCountryListFragmentContainer.setVisibility(View.GONE);
				mRankingCompetitionListFragmentContainer.setVisibility(View.GONE);
				mRankingRankingFragmentContainer.setVisibility(View.VISIBLE);
			} else {
				if (mCountry != null) {
					mRankingCountryListFragmentContainer.setVisibility(View.GONE);
					mRankingCompetitionListFragmentContainer.setVisibility(View.VISIBLE);
					mRankingRankingFragmentContainer.setVisibility(View.GONE);
				} else {
					mRankingCountryListFragmentContainer.setVisibility(View.VISIBLE);
					mRankingCompetitionListFragmentContainer.setVisibility(View.GONE);
					mRankingRankingFragmentContainer.setVisibility(View.GONE);
				}
			}
		} else {
			// Wider layout: with a detail selected, the country list gives way so that the
			// competition list and the ranking sit side by side. Otherwise both lists show.
			mRankingCountrySeparator.setVisibility(View.VISIBLE);
			mRankingCompetitionSeparator.setVisibility(View.VISIBLE);
			if (mCompetitionDetail != null) {
				mRankingCountryListFragmentContainer.setVisibility(View.GONE);
				mRankingCompetitionListFragmentContainer.setVisibility(View.VISIBLE);
				mRankingRankingFragmentContainer.setVisibility(View.VISIBLE);
			} else {
				mRankingCountryListFragmentContainer.setVisibility(View.VISIBLE);
				mRankingCompetitionListFragmentContainer.setVisibility(View.VISIBLE);
				mRankingRankingFragmentContainer.setVisibility(View.GONE);
			}
		}
		String competitionName = null;

		if (mCompetitionDetail != null) {
			if (titleTextView != null) {
				// image + click listener
				if (mCompetitionDetailIdsList != null) {
					String title = mCountry.getName() + " - " + getActivity().getResources()
							.getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION);
					mEditableTitleDelegate.setTitle(title);
				} else {
					// Builds the display name. If the competition's country is flagged as a
					// competition, that country's name is used, otherwise the competition's name.
					// The detail name is appended when it differs, so competition "Cup" with
					// detail "Group A" gives "Cup - Group A". Without season data, only the detail
					// name is used.
					if (mCompetitionDetail.getSeason() != null && mCompetitionDetail.getSeason().getCompetition() != null) {
						if (mCompetitionDetail.getSeason().getCompetition().getCountry() != null
								&& mCompetitionDetail.getSeason().getCompetition().getCountry().getIsCompetition() != null
								&& mCompetitionDetail.getSeason().getCompetition().getCountry().getIsCompetition()) {
							competitionName = mCompetitionDetail.getSeason().getCompetition().getCountry().getName();
						} else {
							competitionName = mCompetitionDetail.getSeason().getCompetition().getName();
						}
						if (mCompetitionDetail.getName() != null && !mCompetitionDetail.getName().equals(mCompetitionDetail.getSeason().getCompetition().getName())) {
							competitionName += " - " + mCompetitionDetail.getName();
						}
					}
					else {
						competitionName = mCompetitionDetail.getName();
					}

					Drawable drawable;
					// The star reflects the current favourite state. setCompoundDrawables uses the
					// drawable's own bounds, unlike the intrinsic-bounds variant, so the bounds
					// are set from the title star dimensions first.
					if (Favoris.isCompetitionFavoris(getContext(), mCompetitionDetail.getCommonId())) {
						drawable = ContextCompat.getDrawable(getContext(), R.drawable.star_full_white);
					} else {
						drawable = ContextCompat.getDrawable(getContext(), R.drawable.star_empty_light);
					}

					drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.title_star_width),
							(int) getResources().getDimension(R.dimen.title_star_height));
					titleTextView.setCompoundDrawables(null, null, drawable, null);

					final String finalCompetitionName = competitionName;
					// Long press: if the competition is already a favourite, only a notification
					// is posted. Otherwise it goes through Favoris.toggleCompetition, which adds
					// it. Returning true consumes the event, so the click listener below does not
					// also fire.
					titleTextView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							if (Favoris.isCompetitionFavoris(view.getContext(), mCompetitionDetail.getCommonId())) {
								EventBus.getDefault().post(new FavEventNotification(true, mCompetitionDetail.getCommonId(), finalCompetitionName, null,703));
							} else {
								Favoris.toggleCompetition(view.getContext(), mCompetitionDetail.getCommonId(), new Favoris.FavoriteListener() {
									@Override
									public void add() {
										if (getContext() != null) {
											// The info dialog appears only on the first favourite
											// ever, and setting the flag right after showing it
											// keeps it from repeating.
											if (Parameter.isFirstClickOnFav(getContext())) {
												InfoDialog dialog = InfoDialog
														.newInstance(getContext().getResources()
																.getString(R.string.POPUP_ENERGY_SAVER), null);

												dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "InfoDialog");
												Parameter.setFirstClickOnFav(getContext());
											}
											Drawable drawable = ContextCompat.getDrawable(getContext(),
													R.drawable.star_full_white);

											drawable.setBounds(0, 0,
													(int) getResources().getDimension(R.dimen.title_star_width),
													(int) getResources().getDimension(R.dimen.title_star_height));
											titleTextView.setCompoundDrawables(null, null, drawable, null);

										}
										// Posted even when the context is gone, then display() is
										// re-run. display() returns early in that case.
										EventBus.getDefault().post(new FavEventNotification(true, mCompetitionDetail.getCommonId(), finalCompetitionName, null,703));
										display();
									}

									@Override
									public void remove() {
										if (getContext() != null) {
											Drawable drawable = ContextCompat.getDrawable(getContext(),
													R.drawable.star_empty_light);

											drawable.setBounds(0, 0,
													(int) getResources().getDimension(R.dimen.title_star_width),
													(int) getResources().getDimension(R.dimen.title_star_height));
											titleTextView.setCompoundDrawables(null, null, drawable, null);
											// also remove the single-competition preference
											SharedPreferences singleCompetitionPref = getContext().getSharedPreferences(
													"pref_single_f_c", Context.MODE_PRIVATE);
											// Also removes the entry keyed by the competition's
											// common id from the "pref_single_f_c" preferences, so
											// no per-competition setting survives the removal.
											singleCompetitionPref.edit().remove(String.valueOf(mCompetitionDetail.getCommonId()))
													.apply();
										}

										display();
									}

									@Override
									public void error(String message) {
										if (getContext() != null) {
											Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
										}
									}
								});
							}
							return true;
						}
					});
					// A plain tap first posts a notification built from false, 0 and nulls, then
					// toggles the favourite. Its add branch, unlike the long press, posts no
					// further notification.
					titleTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							EventBus.getDefault().post(new FavEventNotification(false, 0, null, null,0));

							Favoris.toggleCompetition(getContext(), mCompetitionDetail.getCommonId(), new Favoris.FavoriteListener() {
								@Override
								public void add() {
									if (getContext() != null) {
										if (Parameter.isFirstClickOnFav(getContext())) {
											InfoDialog dialog = InfoDialog
													.newInstance(getContext().getResources()
															.getString(R.string.POPUP_ENERGY_SAVER), null);
											dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "InfoDialog");
											Parameter.setFirstClickOnFav(getContext());

										}
										Drawable drawable = ContextCompat.getDrawable(getContext(),
												R.drawable.star_full_white);

										drawable.setBounds(0, 0,
												(int) getResources().getDimension(R.dimen.title_star_width),
												(int) getResources().getDimension(R.dimen.title_star_height));
										titleTextView.setCompoundDrawables(null, null, drawable, null);

									}
									display();
								}

								@Override
								public void remove() {
									if (getContext() != null) {
										Drawable drawable = ContextCompat.getDrawable(getContext(),
												R.drawable.star_empty_light);

										drawable.setBounds(0, 0,
												(int) getResources().getDimension(R.dimen.title_star_width),
												(int) getResources().getDimension(R.dimen.title_star_height));
										titleTextView.setCompoundDrawables(null, null, drawable, null);
										// also remove the single-competition preference
										try {
											SharedPreferences singleCompetitionPref = getContext().getSharedPreferences(
													"pref_single_f_c", Context.MODE_PRIVATE);
											singleCompetitionPref.edit().remove(String.valueOf(mCompetitionDetail.getCommonId()))
													.apply();
										}
										catch (NullPointerException e) {
											Crashlytics.logException(e);
											Log.e("ZALVOTIX", "", e);
										}
									}
									display();
								}

								@Override
								public void error(String message) {
									if (getContext() != null) {
										Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					});

					// The title is set after the listeners are attached, so the text and its star
					// toggle change together.
					mEditableTitleDelegate.setTitle(competitionName);

				}
				// With any detail selected, the arrow is shown on every layout, because the back
				// press then clears the detail.
				if (mArrowBack != null) {
					mArrowBack.setVisibility(View.VISIBLE);
				}
			}
		} else if (mCountry != null) {
			mEditableTitleDelegate.setTitle(mCountry.getName());
			// With only a country selected, the arrow shows only on phones. Wider layouts already
			// show the country list next to the competitions, so there is nothing to go back to.
			if (mArrowBack != null && this.getResources().getBoolean(R.bool.is_phone)) {
				mArrowBack.setVisibility(View.VISIBLE);
			} else {
				if (mArrowBack != null) {
					mArrowBack.setVisibility(View.GONE);
				}
			}
		} else {
			// No selection: generic competitions title and no arrow.
			mEditableTitleDelegate.setTitle(getString(R.string.APPBAR_COMPETITIONS));
			if (mArrowBack != null) {
				mArrowBack.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the ids are written, and each key is written only when its entity is set. onCreate
		// checks for the country key alone before reading both.
		if (mCountry != null) {
			outState.putInt(KEY_COUNTRY_ID, mCountry.getIdentifier());
		}
		if (mCompetitionDetail != null) {
			outState.putInt(KEY_COMPETITION_DETAIL_ID, mCompetitionDetail.getIdentifier());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onBackPressed() {
		// The country list's competitions are refreshed on every back press while attached, before
		// the selection changes. For example, on a phone with a country and a detail, the first
		// press clears the detail, the second clears the country, and the third falls through to
		// MainFragment.
		if (getActivity() != null) {
			if (mRankingCountryListFragment != null) {
				mRankingCountryListFragment.refreshCompetition();
			}
			if (mCompetitionDetail != null) {
				setCompetitionDetail(null, null);
				return true;
			} else if (this.getResources().getBoolean(R.bool.is_phone)
					&& mCountry != null) {
				setCountry(null);
				return true;
			}
		}
		return super.onBackPressed();
	}

	/**
	 * Does not clear the competition detail, so callers that change country must reset the detail
	 * themselves if it no longer applies. The child fragments must already be found, which means
	 * after onViewCreated.
	 */
	public void setCountry(Country _country) {
		mCountry = _country;
		mRankingCountryListFragment.setCountrySelected(mCountry);
		mRankingCompetitionListFragment.setCountry(mCountry);
		NavigationManager.getInstance().setRankingCountry(_country);

		display();
	}

	/**
	 * The detail must be null or an AllFootballCompetitionDetailSoccer, because the cast for the
	 * ranking child throws ClassCastException on any other subtype. The ids list is stored
	 * alongside it and selects the aggregate title in display().
	 */
	public void setCompetitionDetail(CompetitionDetail _competitionDetail, ArrayList<Integer> competitionDetailIdsList) {
		mCompetitionDetail = _competitionDetail;
		mCompetitionDetailIdsList = competitionDetailIdsList;
		mRankingCompetitionListFragment
				.setCompetitionDetailSelected(_competitionDetail);
		mRankingRankingFragment.setCompetitionDetail(
				(AllFootballCompetitionDetailSoccer) _competitionDetail,
				competitionDetailIdsList);

		NavigationManager.getInstance().setRankingCompetitionDetail(_competitionDetail);

		display();
	}

	@Override
	public ViewGroup getBannerParent() {
		// Returns null once the fragment is no longer added, so AdManager gets no container from a
		// detached screen.
		return isAdded()
				? mBanner.getBannerBribetra()
				: null;
	}
}
