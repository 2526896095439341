/*
 * Shows a frameless, transparent full-screen dialog that points at a screen coordinate given to
 * show(). The overlay marks that point, and an arrow and a text block are placed above it and to
 * its left. Because the target is in screen coordinates, a layout listener turns it into margins
 * relative to the dialog's own on-screen position and redoes this whenever that position changes.
 * The fragment registers with MainActivity for close-popups requests in onCreate and unregisters
 * on dismissal. Its button dismisses the dialog and records the calendar tutorial as shown.
 */
package com.dralenix.livefootball.result.tutorial;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Navigation.Card.Tutorial.Tutorial;
import com.dralenix.livefootball.Navigation.Card.Tutorial.TutorialOverlay;
import com.dralenix.livefootball.Utils.OnClosePopupsListener;

public class ResultDateTutorialFragment extends DialogFragment implements OnClosePopupsListener
{
	private final static String TAG = "ResultDateTutorialFragment";

	private static final String TARGET_X_ARG = "targetX";
	private static final String TARGET_Y_ARG = "targetY";

	private TutorialOverlay mOverlay;

	private View mContainer;

	private View mArrow;

	private View mText;

	private View mButton;

	private int mTargetX = 0;
	private int mTargetY = 0;

	/**
	 * The target coordinates go into the arguments bundle, so they survive fragment recreation and
	 * are read back in onCreate.
	 */
	public static ResultDateTutorialFragment show(FragmentManager fragmentManager, int targetX, int targetY)
	{
		ResultDateTutorialFragment fragment = new ResultDateTutorialFragment();

		Bundle args = new Bundle();

		args.putInt(TARGET_X_ARG, targetX);
		args.putInt(TARGET_Y_ARG, targetY);

		fragment.setArguments(args);
		fragment.show(fragmentManager, TAG);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The no-frame style removes the dialog chrome, and with the transparent window background
		// set in onCreateView only the inflated layout is drawn.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);

		if (getArguments() != null)
		{
			mTargetX = getArguments().getInt(TARGET_X_ARG);
			mTargetY = getArguments().getInt(TARGET_Y_ARG);
		}

		((MainActivity)getActivity()).addOnClosePopupsListener(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Window window = getDialog().getWindow();
		if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return inflater.inflate(R.layout.result_date_tutorial, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mOverlay = view.findViewById(R.id.result_date_tutorial_overlay);
		mContainer = view.findViewById(R.id.result_date_tutorial_container);
		mArrow = view.findViewById(R.id.result_date_tutorial_arrow);
		mText = view.findViewById(R.id.result_date_tutorial_text);
		mButton = view.findViewById(R.id.result_date_tutorial_button);

		// Swallow clicks so they do not reach the views below
		mContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});

		mButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				Tutorial.calendarTutorialShown(getContext());
			}
		});

		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			// These sizes are read once, when the listener is created, and reused on every layout
			// pass.
			final int mCircleRadius = getResources().getDimensionPixelSize(R.dimen.tutorial_circle_radius);
			final int mArrowWidth = getResources().getDimensionPixelSize(R.dimen.result_date_tutorial_arrow_width);
			final int mArrowHeight = getResources().getDimensionPixelSize(R.dimen.result_date_tutorial_arrow_height);

			// Holds the screen position last used for placement; because it starts at 0,0,
			// placement runs on the first layout whose position differs from that.
			int [] mOldLocation = new int[]{0, 0};

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				int [] location = new int[2];
				v.getLocationOnScreen(location);

				if (mOldLocation[0] != location[0] || mOldLocation[1] != location[1])
				{
					RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams)mArrow.getLayoutParams();

					// Example: target (500, 800), root at (0, 50), radius 40, arrow 60 wide and
					// 100 tall gives margins 500 - 0 - 40 - 60 = 400 and 800 - 50 - 40 - 100 =
					// 610, so the arrow ends just above and left of the circle.
					int marginLeft = mTargetX - location[0] - mCircleRadius - mArrowWidth;
					int marginTop = mTargetY - location[1] - mCircleRadius - mArrowHeight;
					arrowLayoutParams.setMargins(marginLeft, marginTop, 0, 0);

					mArrow.setLayoutParams(arrowLayoutParams);

					RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams)mText.getLayoutParams();
					// The text keeps its side margins and is raised so that its bottom, plus its
					// bottom margin, meets the arrow's top.
					textLayoutParams.setMargins(textLayoutParams.leftMargin, marginTop -  mText.getMeasuredHeight() - textLayoutParams.bottomMargin, textLayoutParams.rightMargin, textLayoutParams.bottomMargin);

					mText.setLayoutParams(textLayoutParams);

					mOldLocation = location;
				}
			}
		});

		// The overlay is left with exactly one point, the target.
		mOverlay.removeAllPoints();
		mOverlay.addPoint(new Point(mTargetX, mTargetY));

	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{

		// Unregistering here covers every way of dismissing, so neither the button nor a close
		// request leaves the listener attached.
		if (getActivity() != null)
		{
			((MainActivity) getActivity()).removeOnClosePopupsListener(this);
		}

		super.onDismiss(dialog);
	}

	@Override
	public void onClosePopups()
	{
		dismiss();
		((MainActivity)getActivity()).removeOnClosePopupsListener(this);
	}
}
