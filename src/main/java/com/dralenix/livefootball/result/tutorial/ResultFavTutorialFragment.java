/*
 * Shows a frameless, transparent tutorial dialog that highlights a competition point and, when one
 * is given, an event point, each with an arrow and a caption beside it. Targets arrive as screen
 * Points through show() or later through the setters. display() turns them into margins relative
 * to the dialog's on-screen position, which a layout listener records on the first layout and on
 * every move. With no event target, only the competition point is marked and its caption switches
 * to the generic text. Registration with MainActivity for close-popups requests lasts from
 * onCreate until dismissal, and the button records the tutorial as shown.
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
import android.widget.TextView;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Navigation.Card.Tutorial.Tutorial;
import com.dralenix.livefootball.Navigation.Card.Tutorial.TutorialOverlay;
import com.dralenix.livefootball.Utils.OnClosePopupsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ResultFavTutorialFragment extends DialogFragment implements OnClosePopupsListener
{
	private final static String TAG = "ResultFavTutorialFragment";

	private static final String TARGET_COMPETITION_ARG = "targetCompetition";
	private static final String TARGET_EVENT_ARG = "targetEvent";

	private TutorialOverlay mOverlay;

	private View mContainer;

	private View mButton;

	private View mArrowCompetition;
	private int mArrowCompetitionWidth;
	private int mArrowCompetitionHeight;

	private TextView mTextCompetition;
	private int mTextCompetitionWidth;

	private View mArrowEvent;
	private int mArrowEventWidth;
	private int mArrowEventHeight;

	private View mTextEvent;

	private Point mTargetCompetition;
	private Point mTargetEvent;

	private int mCircleRadius;

	/**
	 * Last on-screen position of the root view; mLocationKnown makes the first layout run
	 * display() even when that position is 0,0.
	 */
	private int[] mLocation = new int[]{ 0, 0};
	private boolean mLocationKnown = false;

	public static ResultFavTutorialFragment show(FragmentManager fragmentManager, Point targetCompetition, Point targetEvent)
	{
		ResultFavTutorialFragment fragment = new ResultFavTutorialFragment();

		Bundle args = new Bundle();

		args.putParcelable(TARGET_COMPETITION_ARG, targetCompetition);
		args.putParcelable(TARGET_EVENT_ARG, targetEvent);

		fragment.setArguments(args);
		fragment.show(fragmentManager, TAG);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);

		((MainActivity)getActivity()).addOnClosePopupsListener(this);

		if (getArguments() != null)
		{
			// Either target may be absent: display() needs the competition target and treats a
			// missing event target as the single-point case.
			mTargetCompetition = (Point) getArguments().get(TARGET_COMPETITION_ARG);
			mTargetEvent = (Point) getArguments().get(TARGET_EVENT_ARG);
		}

		// Pixel sizes are cached here so that display(), which can run on every layout change,
		// works from fixed values.
		mCircleRadius = getResources().getDimensionPixelSize(R.dimen.tutorial_circle_radius);
		mArrowCompetitionWidth =  getResources().getDimensionPixelSize(R.dimen.result_fav_tutorial_arrow_competition_width);
		mArrowCompetitionHeight = getResources().getDimensionPixelSize(R.dimen.result_fav_tutorial_arrow_competition_height);
		mArrowEventWidth = getResources().getDimensionPixelSize(R.dimen.result_fav_tutorial_arrow_event_width);
		mArrowEventHeight = getResources().getDimensionPixelSize(R.dimen.result_fav_tutorial_arrow_event_height);
		mTextCompetitionWidth = getResources().getDimensionPixelSize(R.dimen.result_fav_tutorial_text_competition_width);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Window window = getDialog().getWindow();
		if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return inflater.inflate(R.layout.result_fav_tutorial, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mOverlay = view.findViewById(R.id.result_fav_tutorial_overlay);
		mContainer = view.findViewById(R.id.result_fav_tutorial_container);
		mButton = view.findViewById(R.id.result_fav_tutorial_button);
		mArrowCompetition = view.findViewById(R.id.result_fav_tutorial_arrow_competition);
		mTextCompetition = view.findViewById(R.id.result_fav_tutorial_text_competition);
		mArrowEvent = view.findViewById(R.id.result_fav_tutorial_arrow_event);
		mTextEvent = view.findViewById(R.id.result_fav_tutorial_text_event);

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
				Tutorial.favTutorialShown(getContext());
				dismiss();
			}
		});

		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				int [] location = new int[2];
				v.getLocationOnScreen(location);

				// Positions depend on this view's offset on screen, so layout is redone on the first
				// layout and whenever that offset changes.
				if (!mLocationKnown || mLocation[0] != location[0] || mLocation[1] != location[1] )
				{
					mLocationKnown = true;
					mLocation = location;
					display();
				}
			}
		});
	}

	private void display()
	{
		// Placement is skipped before the fragment is attached or while there is no competition
		// target; a later setter call or layout change runs it again.
		if ( !isAdded() || mTargetCompetition == null)
			return;

		RelativeLayout.LayoutParams competitionArrowLayoutParams = (RelativeLayout.LayoutParams)mArrowCompetition.getLayoutParams();
		// The competition arrow ends left of its circle. With target (600, 900), root at (0, 60),
		// radius 40 and arrow width 80, the margins are 480 and 840, so the arrow's top sits level
		// with the target's centre.
		int competitionArrowX = mTargetCompetition.x - mLocation[0] - mCircleRadius - mArrowCompetitionWidth;
		int competitionArrowY = mTargetCompetition.y - mLocation[1];

		competitionArrowLayoutParams.setMargins(competitionArrowX, competitionArrowY, 0, 0);
		mArrowCompetition.setLayoutParams(competitionArrowLayoutParams);

		RelativeLayout.LayoutParams textCompetitionLayoutParams = (RelativeLayout.LayoutParams)mTextCompetition.getLayoutParams();
		int textCompetitionX = competitionArrowX - mTextCompetitionWidth;
		// The caption sits a fixed width left of the arrow and is centred on the arrow's lower
		// end. With a 300 px width, arrow height 50 and caption height 100, its left is 480 - 300
		// = 180 and its top is 840 + 50 - 50 = 840.
		int textCompetitionY = competitionArrowY + mArrowCompetitionHeight - (mTextCompetition.getMeasuredHeight() / 2);
		textCompetitionLayoutParams.setMargins(textCompetitionX, textCompetitionY , textCompetitionLayoutParams.rightMargin, textCompetitionLayoutParams.bottomMargin);

		mTextCompetition.setLayoutParams(textCompetitionLayoutParams);

		if (mTargetEvent != null)
		{
			mTextCompetition.setText(getString(R.string.RESULT_FAV_TUTO_COMPETITION));

			mArrowEvent.setVisibility(View.VISIBLE);
			mTextEvent.setVisibility(View.VISIBLE);
			
			RelativeLayout.LayoutParams eventLayoutParams = (RelativeLayout.LayoutParams)mArrowEvent.getLayoutParams();
			// The event arrow starts below and to the right of its circle, offset by the radius on
			// both axes, and its caption starts at the arrow's right edge, centred on the arrow's
			// lower end.
			int eventX = mTargetEvent.x - mLocation[0] + mCircleRadius;
			int eventY = mTargetEvent.y - mLocation[1] + mCircleRadius;
			eventLayoutParams.setMargins(eventX, eventY, 0, 0);

			mArrowEvent.setLayoutParams(eventLayoutParams);
			RelativeLayout.LayoutParams textEventLayoutParams = (RelativeLayout.LayoutParams)mTextEvent.getLayoutParams();
			int textEventX = eventX + mArrowEventWidth;
			int textEventY = eventY + mArrowEventHeight - (mTextEvent.getMeasuredHeight() / 2);
			textEventLayoutParams.setMargins(textEventX, textEventY , textEventLayoutParams.rightMargin, textEventLayoutParams.bottomMargin);

			mTextEvent.setLayoutParams(textEventLayoutParams);
			// Both targets are handed to the overlay, replacing any earlier points.
			mOverlay.setPoints(new ArrayList<Point>(Arrays.asList(mTargetCompetition, mTargetEvent)));
		}
		else
		{
			mTextCompetition.setText(getString(R.string.RESULT_FAV_TUTO_GENERIC));

			// The event arrow and caption are hidden, so only the competition hint remains.
			mArrowEvent.setVisibility(View.GONE);
			mTextEvent.setVisibility(View.GONE);

			mOverlay.setPoints(new ArrayList<Point>(Collections.singletonList(mTargetCompetition)));
		}
	}

	public void setTargetCompetition(Point targetCompetition)
	{
		// Replaces the target and places the views again at once, using the last recorded screen
		// position.
		mTargetCompetition = targetCompetition;
		display();
	}

	public void setTargetEvent(Point targetEvent)
	{
		mTargetEvent = targetEvent;
		display();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{

		if (getActivity() != null)
		{
			((MainActivity) getActivity()).removeOnClosePopupsListener(this);
		}

		super.onDismiss(dialog);
	}

	@Override
	public void onClosePopups()
	{
		// Guarded on the activity because the cast and the unregister call both need it; when the
		// fragment is detached, nothing is dismissed.
		if (getActivity() != null)
		{
			dismiss();

			((MainActivity) getActivity()).removeOnClosePopupsListener(this);
		}
	}
}
