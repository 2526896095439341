/*
 * Shows match results for three days in a ViewPager with tabs (yesterday, today, tomorrow), plus a
 * container, cal_holder, that can hold a calendar and, for any other picked date, a single-date
 * result list laid on top. The shared CalReferenceResult singleton carries the state between the
 * parts: the current date, the tab day value, the calendar-changed flag and the filter. This
 * fragment registers itself there to receive day picks. The calendar button calls openCalendar. A
 * picked date arrives in onDaySelected, which either moves the pager to the matching tab or
 * replaces the holder content with a list tagged event_from_cal. Selecting, reselecting or swiping
 * a tab removes that list again. The chosen date and a position (or the 99 marker) are saved with
 * the instance state and rebuilt in onCreate and onActivityCreated.
 */
package com.dralenix.livefootball.Navigation.Menu.Result;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Bus.MatchListEvent;
import com.dralenix.livefootball.Composants.MainFragment;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Menu.Result.Calendar.CalReferenceResult;
import com.dralenix.livefootball.Navigation.Menu.Result.Calendar.CalendarFragment;
import com.dralenix.livefootball.Navigation.Menu.Result.eventList.ResultEventListFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.CountryMenuDelegate;
import com.dralenix.livefootball.Utils.EditableTitleDelegate;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDate;

/**
 * Implements the day listener so that CalReferenceResult can call onDaySelected and
 * onCloseSelected; the registration happens in onViewCreated.
 */
public class MatchListFragmentHolder extends MainFragment implements CalReferenceResult.OnDaySelectedListener {
	
	/**
	 * Bundle key for the saved pager index, or for the VIEW_PAGER_DISABLE marker when the saved
	 * date is not one of the three tab days.
	 */
	private static final String VIEW_PAGER_POSITION = "view_pager_position";
	/**
	 * Tag of the single-date list placed in cal_holder for dates outside yesterday..tomorrow;
	 * looking up this tag is how the code decides whether that list is showing.
	 */
	private static final String EVENT_FROM_CAL_FRAGMENT_TAG = "event_from_cal";
	/**
	 * Marker stored under VIEW_PAGER_POSITION when the shown date is off the pager; the same
	 * number 99 is passed to setTabDayValue for such dates.
	 */
	private static final int VIEW_PAGER_DISABLE = 99;
	public static final String MATCH_LIST_FRAGMENT_TAG = "matchListFragment";
	public static final String CAL_FRAGMENT_TAG = "cal_tag_frag";
	private static final String DATE_KEY = "date";
	private static final String TAG = "MatchListFragmentHolder";
	private EditableTitleDelegate mEditableTitleDelegate;
	private CountryMenuDelegate mCountryDelegate;
	private DaysPagerAdapter mDaysPagerAdapter;
	private TextView mSelectedDateFromCal;
	private TabLayout tabLayout;
	private ImageButton mCalBtn;
	private ViewPager mViewPager;
	/**
	 * Date currently shown, either a tab day or a calendar pick; each change is copied into
	 * CalReferenceResult so other parts read the same value.
	 */
	private LocalDate mDate;
	/**
	 * Container R.id.cal_holder, visible while it holds the calendar or the single-date list and
	 * hidden once both are gone.
	 */
	private FrameLayout holder;

	public MatchListFragmentHolder() {
		Tracker.log("MatchListFragmentHolder");
	}

	@Override
	public void onAttach(Context context) {
		// The host activity must implement both delegates; a failed cast is rethrown as a
		// ClassCastException with the context in the message.
		super.onAttach(context);
		try {
			mEditableTitleDelegate = (EditableTitleDelegate) context;
			mCountryDelegate = (CountryMenuDelegate) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement EditableTitleDelegate");
		}
	}

	/**
	 * The arguments Bundle is empty, so all state comes from saved instance state and the shared
	 * CalReferenceResult.
	 */
	public static MatchListFragmentHolder newInstance() {
		MatchListFragmentHolder fragment = new MatchListFragmentHolder();
		Bundle args = new Bundle();

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to today; a saved bundle then overrides it with the date written by
		// onSaveInstanceState, and the result is pushed to the shared object before any child page
		// reads it.
		if (mDate == null) {
			mDate = LocalDate.now();
		}
		if (savedInstanceState != null) {
			mDate = (LocalDate) savedInstanceState.getSerializable(DATE_KEY);
		}
		CalReferenceResult.getInstance().setDate(mDate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_match_list_holder, container, false);

		// Reclaims the app bar title for this screen: drawables cleared, a tap scrolls the lists
		// to the top, and any long-press handler is removed.
		mEditableTitleDelegate.setTitle(getString(R.string.APPBAR_RESULTS));
		final TextView titleTextView = mEditableTitleDelegate.getTitleTextView();
		if (titleTextView != null) {
			titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			titleTextView.setOnClickListener(view -> scrollToTop());
			titleTextView.setOnLongClickListener(null);
		}
		mSelectedDateFromCal = v.findViewById(R.id.selectedDateFromCal);
		mCalBtn = v.findViewById(R.id.calender);
		holder = v.findViewById(R.id.cal_holder);
		mViewPager = v.findViewById(R.id.container_three_days);
		tabLayout = v.findViewById(R.id.tabs_three_days);
		// Uses the child fragment manager because the day pages and the cal_holder fragments are
		// nested in this fragment; lookups by tag later go through the same manager.
		mDaysPagerAdapter = new DaysPagerAdapter(getChildFragmentManager(), getContext());
		mViewPager.setAdapter(mDaysPagerAdapter);
		tabLayout.setupWithViewPager(mViewPager);
		// Starts on today (index 1) with no calendar date label, and records tab day 1 in the
		// shared object.
		mSelectedDateFromCal.setVisibility(View.GONE);
		mViewPager.setCurrentItem(1, true);
		CalReferenceResult.getInstance().setTabDayValue(1);

		// With only three pages, a limit of 3 keeps every page alive once created, so the
		// adapter's yesterday/today/tomorrow references stay usable from the tab callbacks.
		mViewPager.setOffscreenPageLimit(3);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {//click on the tab
				switch (tab.getPosition()) {
					case 0:
						TrackerManager.track(getContext(), "results-yesterday");
						if (mDaysPagerAdapter != null && mDaysPagerAdapter.getYesterdayFragment() != null) {
							if (mDaysPagerAdapter.getYesterdayFragment().isSaveButtonIsShow()) {
								mDaysPagerAdapter.getYesterdayFragment().clearListTeamId();
								mDaysPagerAdapter.getYesterdayFragment().clearListCompetitionId();
								mDaysPagerAdapter.getYesterdayFragment().hideSaveButton();
							}
							mDaysPagerAdapter.getYesterdayFragment().loadDaysData();
							if (CalReferenceResult.getInstance().getFilter() == ResultEventListFragment.FILTER_FAV) {
								mDaysPagerAdapter.getYesterdayFragment().callFavWS();
							}
							mDaysPagerAdapter.getYesterdayFragment().onRefresh();
						}
						mDate = LocalDate.now().minusDays(1);
						break;
					case 1:
						TrackerManager.track(getContext(), "results-today");
						if (mDaysPagerAdapter != null && mDaysPagerAdapter.getTodayFragment() != null) {
							if (mDaysPagerAdapter.getTodayFragment().isSaveButtonIsShow()) {
								mDaysPagerAdapter.getTodayFragment().clearListTeamId();
								mDaysPagerAdapter.getTodayFragment().clearListCompetitionId();
								mDaysPagerAdapter.getTodayFragment().hideSaveButton();
							}
							if (CalReferenceResult.getInstance().getFilter() == ResultEventListFragment.FILTER_FAV) {
								mDaysPagerAdapter.getTodayFragment().callFavWS();
							}
							mDaysPagerAdapter.getTodayFragment().updatePositionScroll();
							mDaysPagerAdapter.getTodayFragment().onRefresh();
						}
						mDate = LocalDate.now();
						break;
					case 2:
						TrackerManager.track(getContext(), "results-tomorrow");
						if (mDaysPagerAdapter != null && mDaysPagerAdapter.getTomorrowFragment() != null) {
							if (mDaysPagerAdapter.getTomorrowFragment().isSaveButtonIsShow()) {
								mDaysPagerAdapter.getTomorrowFragment().clearListTeamId();
								mDaysPagerAdapter.getTomorrowFragment().clearListCompetitionId();
								mDaysPagerAdapter.getTomorrowFragment().hideSaveButton();
							}
							mDaysPagerAdapter.getTomorrowFragment().loadDaysData();
							if (CalReferenceResult.getInstance().getFilter() == ResultEventListFragment.FILTER_FAV) {
								mDaysPagerAdapter.getTomorrowFragment().callFavWS();
							}
							mDaysPagerAdapter.getTomorrowFragment().onRefresh();
						}
						mDate = LocalDate.now().plusDays(1);
						break;
					// Positions beyond 2 take the date already held by the shared object.
					default:
						mDate = CalReferenceResult.getInstance().getDate();
						break;
				}
				// After the page work, the tab index goes to the shared object and a
				// MatchListEvent carrying it is posted on the default EventBus.
				CalReferenceResult.getInstance().setTabDayValue(tab.getPosition());
				EventBus.getDefault().post(new MatchListEvent(tab.getPosition()));
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {//After reselecting a selected tab
				CalReferenceResult.getInstance().setTabDayValue(tab.getPosition());
				if (getContext() != null && CalReferenceResult.getInstance().isCalenderChanged()) {

					mSelectedDateFromCal.setVisibility(View.GONE);
					tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.tab));
					tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.colorBackgroundTab), ContextCompat.getColor(getContext(), R.color.tab));
					mCalBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_cal));
					CalReferenceResult.getInstance().setCalenderChanged(false);
					ResultEventListFragment fragment = (ResultEventListFragment) getChildFragmentManager().findFragmentByTag(EVENT_FROM_CAL_FRAGMENT_TAG);
					if (fragment != null) {
						getChildFragmentManager().beginTransaction().remove(fragment).commit();
						// Runs the removal at once, so the holder is hidden only after the list is
						// really gone and a later tag lookup no longer finds it.
						getChildFragmentManager().executePendingTransactions();
						holder.setVisibility(View.GONE);
						if (getActivity() != null) {
							((MainActivity) getActivity()).getFilterFloating().setVisibility(View.VISIBLE);
						}
					}
				}
				// Recomputes the date from the tab; any index other than 0 or 1 is treated as
				// tomorrow.
				switch (tab.getPosition()) {
					case 0:
						mDate = LocalDate.now().minusDays(1);
						break;
					case 1:
						mDate = LocalDate.now();
						break;
					default:
						mDate = LocalDate.now().plusDays(1);
						break;
				}
				CalReferenceResult.getInstance().setDate(mDate);
			}
		});


		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// Guards against pager callbacks arriving while the fragment is not attached,
				// since the body needs the child fragment manager and a context.
				if (isAdded()) {
					// Read before the calendar flag is cleared below, so while a calendar date is
					// active this keeps mDate rather than the page's day.
					mDate = getDateBasedOnViewPager();
					CalReferenceResult.getInstance().setDate(mDate);//current tab date in shared object
					if (CalReferenceResult.getInstance().isCalenderChanged()) {//date from cal
						mSelectedDateFromCal.setVisibility(View.GONE);
						tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.tab));
						tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.colorBackgroundTab), ContextCompat.getColor(getContext(), R.color.tab));
						mCalBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_cal));
						mViewPager.setCurrentItem(i, true);
						CalReferenceResult.getInstance().setCalenderChanged(false);
					}
					// Any single-date list is removed whenever a page is selected, even if the
					// flag was already false.
					ResultEventListFragment fragment = (ResultEventListFragment) getChildFragmentManager().findFragmentByTag(EVENT_FROM_CAL_FRAGMENT_TAG);
					if (fragment != null) {
						getChildFragmentManager().beginTransaction().remove(fragment).commit();
						getChildFragmentManager().executePendingTransactions();
						holder.setVisibility(View.GONE);
						if (getActivity() != null) {
							((MainActivity) getActivity()).getFilterFloating().setVisibility(View.VISIBLE);
						}
					}

					// Only the page just selected refreshes its adapter; the other two keep their
					// current content.
					if (mDaysPagerAdapter != null) {
						if (i == 0 && mDaysPagerAdapter.getYesterdayFragment() != null) {
							mDaysPagerAdapter.getYesterdayFragment().refreshAdapter();
						} else if (i == 1 && mDaysPagerAdapter.getTodayFragment() != null) {
							mDaysPagerAdapter.getTodayFragment().refreshAdapter();
						} else if (i == 2 && mDaysPagerAdapter.getTomorrowFragment() != null) {
							mDaysPagerAdapter.getTomorrowFragment().refreshAdapter();
						}
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		// The button toggles: openCalendar closes the calendar if it is already present.
		mCalBtn.setOnClickListener(view ->
				openCalendar());
		CalReferenceResult.getInstance().setDate(mDate);//updating the shared object withe the current date
		return v;
	}

	/**
	 * If the calendar fragment is found it is closed. Otherwise the floating filter is hidden, the
	 * icon is highlighted, the holder is shown and a CalendarFragment is added, preset to mDate.
	 */
	public void openCalendar() {
		if (getChildFragmentManager().findFragmentByTag(CAL_FRAGMENT_TAG) != null) {
			closeCalendarWithAnimation();
		} else {
			TrackerManager.track(getContext(), "results-calendar");
			if (getActivity() != null) {
				((MainActivity) getActivity()).getFilterFloating().setVisibility(View.GONE);
			}
			if (getContext() != null) {
				mCalBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_cal_selected));
			}
			holder.setVisibility(View.VISIBLE);
			final CalendarFragment startFragment;
			int[] pixel = new int[2];
			// The button's screen x, with y 0, is passed to the calendar;
			// closeCalendarWithAnimation measures again and passes the same pair to the unreveal
			// animator.
			mCalBtn.getLocationOnScreen(pixel);
			startFragment = CalendarFragment.newInstance(pixel[0], 0);
			startFragment.setSelectedDate(mDate);
			// Uses add rather than replace, so a single-date list already in the holder stays
			// there; closing checks for it to decide whether the holder stays visible.
			getChildFragmentManager().beginTransaction()
					.add(R.id.cal_holder, startFragment, CAL_FRAGMENT_TAG)
					.commit();
		}
	}

	/**
	 * Does nothing unless the calendar fragment is present. From Lollipop on, it plays the
	 * calendar's unreveal animator and removes the fragment when the animation ends; below that it
	 * removes the fragment at once. Errors are logged and recorded in Crashlytics instead of being
	 * thrown.
	 */
	public void closeCalendarWithAnimation() {
		try {
			if (getChildFragmentManager().findFragmentByTag(CAL_FRAGMENT_TAG) != null && getChildFragmentManager().findFragmentByTag(CAL_FRAGMENT_TAG) instanceof CalendarFragment) {
				CalendarFragment theFragment = (CalendarFragment) getChildFragmentManager().findFragmentByTag(CAL_FRAGMENT_TAG);

				if (theFragment != null) {
					int[] pixel = new int[2];
					mCalBtn.getLocationOnScreen(pixel);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						final Animator animateLeft = theFragment.prepareUnrevealAnimator(pixel[0], 0);
						animateLeft.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animator) {

							}

							@Override
							public void onAnimationEnd(Animator animator) {
								try {
									getChildFragmentManager().beginTransaction()
											.remove(theFragment)
											.commit();
									// After the removal, a remaining single-date list keeps the
									// holder visible; with none, the holder is hidden and the icon
									// and date label are reset.
									getChildFragmentManager().executePendingTransactions();
									ResultEventListFragment fragment = (ResultEventListFragment) getChildFragmentManager().findFragmentByTag(EVENT_FROM_CAL_FRAGMENT_TAG);
									if (fragment != null) {
										holder.setVisibility(View.VISIBLE);
									} else {
										holder.setVisibility(View.GONE);
										if (getContext() != null) {
											mCalBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_cal));
										}
										mSelectedDateFromCal.setVisibility(View.GONE);
									}
								} catch (Exception e) {
									FirebaseCrashlytics.getInstance().recordException(e);
									Log.e("ZALVOTIX", "", e);
								}
							}

							@Override
							public void onAnimationCancel(Animator animator) {

							}

							@Override
							public void onAnimationRepeat(Animator animator) {

							}
						});
						animateLeft.start();

					} else {// remove without animation
						getChildFragmentManager().beginTransaction()
								.remove(theFragment)
								.commit();
						getChildFragmentManager().executePendingTransactions();
						ResultEventListFragment fragment = (ResultEventListFragment) getChildFragmentManager().findFragmentByTag(EVENT_FROM_CAL_FRAGMENT_TAG);
						if (fragment != null) {
							holder.setVisibility(View.VISIBLE);
						} else {
							holder.setVisibility(View.GONE);
							if (getContext() != null) {
								mCalBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_cal));
							}
							mSelectedDateFromCal.setVisibility(View.GONE);
						}
					}

				}
				// The floating filter is shown straight away, so on Lollipop and later it
				// reappears before the animation ends.
				if (getActivity() != null) {
					((MainActivity) getActivity()).getFilterFloating().setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			Log.e("ZALVOTIX", "", e);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registers this fragment with the shared object so that calendar picks reach
		// onDaySelected.
		CalReferenceResult.getInstance().setOnDaySelectedListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getContext() != null) {
			ImageView img = ((MainActivity) getContext()).getArrowBackHeader();
			if (img != null) {
				img.setVisibility(View.GONE);
			}
		}

		// Rebuilds the off-pager state when the VIEW_PAGER_DISABLE marker was saved. It sets the
		// label, the primary indicator colour, the selected icon and the holder, then reuses the
		// list restored by the child manager or creates a new one.
		if (savedInstanceState != null) {//view pager is disabled when a date is selected


			if (savedInstanceState.getInt(VIEW_PAGER_POSITION) == VIEW_PAGER_DISABLE) {
				LocalDate date = (LocalDate) savedInstanceState.getSerializable(DATE_KEY);
				if (date != null) {
					mSelectedDateFromCal.setVisibility(View.VISIBLE);
					// Day/month in the language from Parameters; for example, 5 March gives
					// "05/03".
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM", new Locale(Parameters.getLanguageCodeForDate(getContext())));
					String thisResultCountryDateStr = sdf.format(date.toDate());
					mSelectedDateFromCal.setText(thisResultCountryDateStr);
					CalReferenceResult.getInstance().setCalenderChanged(true);
					tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
					tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.colorBackgroundTab), ContextCompat.getColor(getContext(), R.color.colorBackgroundTab));
					mCalBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_cal_selected));
					holder.setVisibility(View.VISIBLE);
					ResultEventListFragment fragment = (ResultEventListFragment) getChildFragmentManager().findFragmentByTag(EVENT_FROM_CAL_FRAGMENT_TAG);
					final ResultEventListFragment startFragment;
					if (fragment == null) {
						startFragment = ResultEventListFragment.newInstance(date);
						getChildFragmentManager().beginTransaction()
								.replace(R.id.cal_holder, startFragment, EVENT_FROM_CAL_FRAGMENT_TAG)
								.commit();
					} else {
						getChildFragmentManager().beginTransaction().replace(R.id.cal_holder, fragment, EVENT_FROM_CAL_FRAGMENT_TAG).commit();
					}

				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The country image is made visible on each resume, when both the delegate and the image
		// exist.
		if (mCountryDelegate != null && mCountryDelegate.getCountryImage() != null)
			mCountryDelegate.getCountryImage().setVisibility(View.VISIBLE);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the displayed date, and the pager index only when mDate is yesterday, today or
		// tomorrow. For example, if today is 10 June and mDate is 14 June, 99 is stored and
		// onActivityCreated rebuilds the list for 14 June.
		savedInstanceState.putSerializable(DATE_KEY, getDateBasedOnViewPager());
		if (mDate.equals(LocalDate.now()) || mDate.equals(LocalDate.now().minusDays(1)) || mDate.equals(LocalDate.now().plusDays(1))) {
			savedInstanceState.putInt(VIEW_PAGER_POSITION, mViewPager.getCurrentItem());
		} else {
			savedInstanceState.putInt(VIEW_PAGER_POSITION, VIEW_PAGER_DISABLE);
		}
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * While a calendar date is active this returns mDate. Otherwise it maps pager index 0/1/2 to
	 * now-1/now/now+1, computed on each call, so the result moves if midnight passes.
	 */
	private LocalDate getDateBasedOnViewPager() {
		if (CalReferenceResult.getInstance().isCalenderChanged()) {
			return mDate;
		} else {
			switch (mViewPager.getCurrentItem()) {
				case 0:
					return LocalDate.now().minusDays(1);
				case 1:
					return LocalDate.now();
				case 2:
					return LocalDate.now().plusDays(1);
				default:
					return mDate;
			}
		}
	}


	@Override
	public void onDaySelected(LocalDate date) {
		mDate = date;
		CalReferenceResult.getInstance().setDate(mDate);
		if (date.equals(LocalDate.now())) {
			if (mViewPager.getCurrentItem() == 1) {
				tabLayout.post(() ->{
					tabLayout.getTabAt(1).select();
				    closeCalendarWithAnimation();
				});
			} else {
				mViewPager.post(() -> {
					mViewPager.setCurrentItem(1, true);
					closeCalendarWithAnimation();
				});
			}
		} else if (date.equals(LocalDate.now().minusDays(1))) {
			if (mViewPager.getCurrentItem() == 0) {
				tabLayout.post(() -> {
					tabLayout.getTabAt(0).select();
					closeCalendarWithAnimation();
				});
			} else {
				mViewPager.post(() -> {
					mViewPager.setCurrentItem(0, true);
					closeCalendarWithAnimation();
				});
			}
		} else if (date.equals(LocalDate.now().plusDays(1))) {
			if (mViewPager.getCurrentItem() == 2) {
				tabLayout.post(() -> {
					tabLayout.getTabAt(2).select();
					closeCalendarWithAnimation();
				});
			} else {
				mViewPager.post(() -> {
					mViewPager.setCurrentItem(2, true);
					closeCalendarWithAnimation();
				});
			}
		} else {
			// Any other date uses the overlay: tab day 99, a dd/MM label, the calendar flag and
			// primary-coloured tabs.
			Log.i(TAG, "onDaySelected:  other days selected : " + CalReferenceResult.getInstance().getDate());
			CalReferenceResult.getInstance().setTabDayValue(99);
			mSelectedDateFromCal.setVisibility(View.VISIBLE);
			if (getContext() != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM", new Locale(Parameters.getLanguageCodeForDate(getContext())));
				String thisResultCountryDateStr = sdf.format(date.toDate());
				mSelectedDateFromCal.setText(thisResultCountryDateStr);
			}
			CalReferenceResult.getInstance().setCalenderChanged(true);
			tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
			tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.colorBackgroundTab), ContextCompat.getColor(getContext(), R.color.colorBackgroundTab));
			// replace removes every fragment in cal_holder, the calendar included, without the
			// unreveal animation; the floating filter stays hidden as openCalendar left it.
			ResultEventListFragment fragment = ResultEventListFragment.newInstance(date);
			getChildFragmentManager().beginTransaction().replace(R.id.cal_holder, fragment, EVENT_FROM_CAL_FRAGMENT_TAG).commit();
		}
	}


	/**
	 * Posted so the page change and the calendar close run after the current UI work.
	 */
	public void goToToday() {
		if (mViewPager != null) {
			mViewPager.post(() -> {
				mViewPager.setCurrentItem(1, true);
				closeCalendarWithAnimation();
			});
		}
	}

	/**
	 * Sets the live filter on today's list, then shows page 1. When page 1 is already current, the
	 * pager first jumps to 0 and back without animation, because setting the same item again would
	 * not fire onPageSelected.
	 */
	public void goToLiveToday() {
		if (mDaysPagerAdapter != null && mDaysPagerAdapter.getTodayFragment() != null) {
			mDaysPagerAdapter.getTodayFragment().setFilter(ResultEventListFragment.FILTER_LIVE);
			mViewPager.post(() -> {
				if (mViewPager.getCurrentItem()==0 || mViewPager.getCurrentItem()==2){
					mViewPager.setCurrentItem(1, true);
				}else {
					mViewPager.setCurrentItem(0, false);
					mViewPager.setCurrentItem(1, false);
				}
			});
		}
	}

	/**
	 * Delegates to the adapter, which scrolls the single-date list if present and otherwise every
	 * day page.
	 */
	public void scrollToTop() {
		mDaysPagerAdapter.scrollToTop();
	}

	@Override
	public void onCloseSelected() {
		closeCalendarWithAnimation();
	}

	/**
	 * Makes the adapter scroll the visible page and rebuild its pages after a country change.
	 */
	public void filterTheList() {
		mDaysPagerAdapter.countryChanged();
	}

	/**
	 * Returns null before the view and adapter exist or before the today page has been
	 * instantiated.
	 */
	public ResultEventListFragment getTodayFragment() {
		if(mDaysPagerAdapter!=null) {
			return mDaysPagerAdapter.getTodayFragment();
		}else{
			return null;
		}
	}

	/**
	 * Serves the three fixed day pages and keeps references to their fragments for the holder's
	 * tab, page and scroll handling.
	 */
	class DaysPagerAdapter extends FragmentPagerAdapter {
		private final Context mContext;
		private ResultEventListFragment mYesterdayFragment;
		private ResultEventListFragment mTomorrowFragment;
		private ResultEventListFragment mTodayFragment;

		DaysPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			mContext = context;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					mYesterdayFragment = ResultEventListFragment.newInstance(LocalDate.now().minusDays(1));
					return mYesterdayFragment;
				case 1:
					mTodayFragment = ResultEventListFragment.newInstance(LocalDate.now());
					return mTodayFragment;
				case 2:
					mTomorrowFragment = ResultEventListFragment.newInstance(LocalDate.now().plusDays(1));
					return mTomorrowFragment;
			}
			return ResultEventListFragment.newInstance(mDate);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object created = super.instantiateItem(container, position);
			if (created instanceof ResultEventListFragment) {
				switch (position) {
					case 0:
						mYesterdayFragment = (ResultEventListFragment) created;
						break;
					case 1:
						mTodayFragment = (ResultEventListFragment) created;
						break;
					case 2:
						mTomorrowFragment = (ResultEventListFragment) created;
						break;
				}
			}
			return created;
		}

		/**
		 * The single-date list takes priority; only when it is absent, or has no RecyclerView, do
		 * all three day lists scroll to position 0.
		 */
		void scrollToTop() {
			if (isAdded()) {//avoid crash when not add yet
				ResultEventListFragment theFragment = (ResultEventListFragment) getChildFragmentManager().findFragmentByTag(EVENT_FROM_CAL_FRAGMENT_TAG);
				if (theFragment != null && theFragment.getRecyclerView() != null) {
					theFragment.getRecyclerView().smoothScrollToPosition(0);
				} else {
					if (mYesterdayFragment != null && mYesterdayFragment.getRecyclerView() != null) {
						mYesterdayFragment.getRecyclerView().smoothScrollToPosition(0);
					}
					if (mTodayFragment != null && mTodayFragment.getRecyclerView() != null) {
						mTodayFragment.getRecyclerView().smoothScrollToPosition(0);
					}
					if (mTomorrowFragment != null && mTomorrowFragment.getRecyclerView() != null) {
						mTomorrowFragment.getRecyclerView().smoothScrollToPosition(0);
					}
				}
			}
		}

		@Override
		public int getItemPosition(Object object) {
			ResultEventListFragment f = (ResultEventListFragment) object;
			ResultEventListFragment theFragment = (ResultEventListFragment) getChildFragmentManager().findFragmentByTag(EVENT_FROM_CAL_FRAGMENT_TAG);
			if (theFragment != null) {
				theFragment.onRefresh();
				CalReferenceResult.getInstance().setTabDayValue(99);

			}
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// Fixed at three pages; getPageTitle has titles only for these three and returns null
			// otherwise.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					return mContext.getString(R.string.RESULT_YESTERDAY);
				case 1:
					return mContext.getString(R.string.RESULT_TODAY);
				case 2:
					return mContext.getString(R.string.RESULT_TOMORROW);
			}
			return null;
		}

		/**
		 * Scrolls the first page whose visible hint is set, checked in the order today, tomorrow,
		 * yesterday, then rebuilds the pages through getItemPosition.
		 */
		void countryChanged() {
			if (mTodayFragment != null && mTodayFragment.getUserVisibleHint()) {
				mTodayFragment.scrollToTop();
			} else if (mTomorrowFragment != null && mTomorrowFragment.getUserVisibleHint()) {
				mTomorrowFragment.scrollToTop();
			} else if (mYesterdayFragment != null && mYesterdayFragment.getUserVisibleHint()) {
				mYesterdayFragment.scrollToTop();
			}
			notifyDataSetChanged();
		}

		/**
		 * These getters return null until the matching page has been created or restored.
		 */
		ResultEventListFragment getYesterdayFragment() {
			return mYesterdayFragment;
		}

		ResultEventListFragment getTomorrowFragment() {
			return mTomorrowFragment;
		}

		ResultEventListFragment getTodayFragment() {
			return mTodayFragment;
		}
	}
}
