/*
 * Shows a dialog of eight switches, one per notification type, each tied to a fixed power-of-two
 * value that is stored and toggled through Favoris. onCreateView fills the switch fields, and
 * onViewCreated then gives every switch a click listener that calls Favoris.toggleBinType with its
 * value. Each update callback refreshes all switches through display(), which asks
 * Favoris.isBinType for each value. onResume sizes the dialog window by screen width, with a wider
 * ratio on phones than on larger screens.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.notif;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;

public class SettingsNotifDialogFragment extends DialogFragment {

	/**
	 * Passed to Tracker.log each time the fragment is constructed.
	 */
	public static final String TAG = "SettingsNotifDialogFragment";

	/**
	 * The view fields stay null until onCreateView runs, and both the listeners and display()
	 * depend on them, which is why display() checks each one for null.
	 */
	private Switch mStart;
	private Switch mGoal;
	private Switch mHalfTime;
	private Switch mResult;
	private Switch mRedCard;
	private Switch mVideo;
	private Switch mNews;
	private Switch mCompo;
	/**
	 * Wraps the news row so the whole row can be hidden when Parameters reports no news.
	 */
	private View mNewsContainer;
	private TextView mCloseButton;

	/**
	 * Fragments are rebuilt through this no-argument constructor, so the log call also runs on
	 * re-creation, not only on first display.
	 */
	public SettingsNotifDialogFragment() {
		Tracker.log(TAG);
	}

	/**
	 * Sets no arguments Bundle, since the fragment reads nothing from one.
	 */
	public static SettingsNotifDialogFragment newInstance() {
		return new SettingsNotifDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Declares that this dialog adds no options-menu items of its own.
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the dialog attaches the returned view itself.
		View rootView = inflater.inflate(R.layout.settings_notification_dialog_fragment, container, false);
		mStart = (Switch) rootView.findViewById(R.id.settings_notification_fragment_start);
		mGoal = (Switch) rootView.findViewById(R.id.settings_notification_fragment_goal);
		mHalfTime = (Switch) rootView.findViewById(R.id.settings_notification_fragment_half_time);
		mResult = (Switch) rootView.findViewById(R.id.settings_notification_fragment_result);
		mRedCard = (Switch) rootView.findViewById(R.id.settings_notification_fragment_red_card);
		mVideo = (Switch) rootView.findViewById(R.id.settings_notification_fragment_video);
		mNews = (Switch) rootView.findViewById(R.id.settings_notification_fragment_news);
		mCompo = (Switch) rootView.findViewById(R.id.settings_notification_fragment_compo);
		mNewsContainer = rootView.findViewById(R.id.settings_notification_fragment_news_container);
		mCloseButton = rootView.findViewById(R.id.close_popup_button);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Only the container's visibility changes, and the news switch keeps its listener.
		if (Parameters.getInstance().isNoNews()) {
			mNewsContainer.setVisibility(View.GONE);
		}

		// Closing needs no save step, because each switch tap is sent to Favoris as soon as it
		// happens.
		mCloseButton.setOnClickListener(v -> {
			dismiss();
		});

		// Each switch toggles one notification type bit flag
		mStart.setOnClickListener(v -> {
			// Value 4 goes with the start switch. update receives the resulting state and checks
			// this switch, then display() re-reads all eight values so every switch matches what
			// Favoris holds.
			Favoris.toggleBinType(getContext(), 4, new Favoris.BinTypeListener() {
				@Override
				public void update(boolean isFav) {
					mStart.setChecked(isFav);
					display();
				}

				@Override
				public void error(String message) {
					// getContext() returns null once the fragment is detached, so a late error
					// callback skips the toast instead of failing.
					if (getContext() != null) {
						Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
					}
				}
			});
		});

		mGoal.setOnClickListener(v -> {
			// Value 2 goes with the goal switch, with the same callback handling as the start
			// switch.
			Favoris.toggleBinType(getContext(), 2, new Favoris.BinTypeListener() {
				@Override
				public void update(boolean isFav) {
					mGoal.setChecked(isFav);
					display();
				}

				@Override
				public void error(String message) {
					if (getContext() != null) {
						Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
					}
				}
			});
		});

		mHalfTime.setOnClickListener(v -> {
			// Value 32 goes with the half-time switch.
			Favoris.toggleBinType(getContext(), 32, new Favoris.BinTypeListener() {
				@Override
				public void update(boolean isFav) {
					mHalfTime.setChecked(isFav);
					display();
				}

				@Override
				public void error(String message) {
					if (getContext() != null) {
						Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
					}
				}
			});
		});

		mResult.setOnClickListener(v -> {
			// Value 1 goes with the result switch.
			Favoris.toggleBinType(getContext(), 1, new Favoris.BinTypeListener() {
				@Override
				public void update(boolean isFav) {
					mResult.setChecked(isFav);
					display();
				}

				@Override
				public void error(String message) {
					if (getContext() != null) {
						Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
					}
				}
			});
		});

		mRedCard.setOnClickListener(v -> {
			// Value 8 goes with the red-card switch.
			Favoris.toggleBinType(getContext(), 8, new Favoris.BinTypeListener() {
				@Override
				public void update(boolean isFav) {
					mRedCard.setChecked(isFav);
					display();
				}

				@Override
				public void error(String message) {
					if (getContext() != null) {
						Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
					}
				}
			});
		});

		mVideo.setOnClickListener(v -> {
			// Value 64 goes with the video switch.
			Favoris.toggleBinType(getContext(), 64, new Favoris.BinTypeListener() {
				@Override
				public void update(boolean isFav) {
					mVideo.setChecked(isFav);
					display();
				}

				@Override
				public void error(String message) {
					if (getContext() != null) {
						Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
					}
				}
			});
		});

		mNews.setOnClickListener(v -> {
			// Value 128 goes with the news switch.
			Favoris.toggleBinType(getContext(), 128, new Favoris.BinTypeListener() {
				@Override
				public void update(boolean isFav) {
					mNews.setChecked(isFav);
					display();
				}

				@Override
				public void error(String message) {
					if (getContext() != null) {
						Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
					}
				}
			});
		});

		mCompo.setOnClickListener(v -> {
			// Value 256 goes with the compo switch.
			Favoris.toggleBinType(getContext(), 256, new Favoris.BinTypeListener() {
				@Override
				public void update(boolean isFav) {
					mCompo.setChecked(isFav);
					display();
				}

				@Override
				public void error(String message) {
					if (getContext() != null) {
						Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
					}
				}
			});
		});

		// Sets the initial checked states from Favoris before any tap happens.
		display();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The search item may be absent from the menu, so it is hidden only if findItem returns
		// it.
		MenuItem item = menu.findItem(R.id.menu_search);
		if (item != null) {
			item.setVisible(false);
		}
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Each value here has to match the one its switch's listener toggles, or that switch would
	 * show another type's state. For example, if mGoal were read with 4 while toggling 2, it would
	 * show the start setting.
	 */
	private void display() {
		if (mStart != null) {
			mStart.setChecked(Favoris.isBinType(getContext(), 4));
		}
		if (mGoal != null) {
			mGoal.setChecked(Favoris.isBinType(getContext(), 2));
		}
		if (mHalfTime != null) {
			mHalfTime.setChecked(Favoris.isBinType(getContext(), 32));
		}
		if (mResult != null) {
			mResult.setChecked(Favoris.isBinType(getContext(), 1));
		}
		if (mRedCard != null) {
			mRedCard.setChecked(Favoris.isBinType(getContext(), 8));
		}
		if (mVideo != null) {
			mVideo.setChecked(Favoris.isBinType(getContext(), 64));
		}
		if (mNews != null) {
			mNews.setChecked(Favoris.isBinType(getContext(), 128));
		}
		if (mCompo != null) {
			mCompo.setChecked(Favoris.isBinType(getContext(), 256));
		}
	}

	@Override
	public void onResume() {
		// The size is applied on every resume, when the dialog window exists.
		Window window = getDialog().getWindow();
		Point size = new Point();
		Display display = window.getWindowManager().getDefaultDisplay();
		display.getSize(size);
		// The width is the screen width times 0.95 on phones or 0.65 otherwise, truncated by the
		// cast. For example, a screen 1080 px wide gives 1026 on a phone and 702 otherwise, and
		// the height wraps the content.
		if (getResources().getBoolean(R.bool.is_phone)) {
			window.setLayout((int) (size.x * 0.95), WindowManager.LayoutParams.WRAP_CONTENT);
		} else {
			window.setLayout((int) (size.x * 0.65), WindowManager.LayoutParams.WRAP_CONTENT);
		}
		// The transparent window background leaves only the inflated layout visible.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.CENTER);
		super.onResume();
	}
}
