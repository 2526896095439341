/*
 * Shows a frameless dialog that hosts a stack of child fragments, with at most one such dialog
 * found under TAG. showFragment finds or creates that dialog and hands it a fragment. Because
 * show() only schedules its transaction, a fragment that arrives before onViewCreated is parked in
 * mFragment and replayed there. mNbFragment counts pushed fragments, drives the visibility of the
 * "multi" view, and is saved and restored across recreation.
 */
package com.dralenix.livefootball.record;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.rate.Rate;

import roboguice.fragment.RoboDialogFragment;

public class RecordDialogFragment extends RoboDialogFragment
{
	public static final String TAG = "RecordDialogFragment";

	private boolean  mIsCreated = false;
	/**
	 * Fragments pushed and not yet popped, e.g. push A (1, multi hidden), push B (2, multi
	 * visible), back pops B (1), back again finds nothing to pop and closes the dialog.
	 */
	private int      mNbFragment = 0;
	/**
	 * Only the latest fragment given before the view exists is kept; an earlier pending one is
	 * overwritten.
	 */
	private Fragment mFragment;
	private View     mMulti;

	private static final String NB_FRAG_KEY = "nbFrag";

	public static void showFragment(FragmentManager fm, Fragment fragment)
	{
		try
		{
			RecordDialogFragment fragmentTag = (RecordDialogFragment) fm.findFragmentByTag(RecordDialogFragment.TAG);
			if (fragmentTag == null)
			{
				fragmentTag = new RecordDialogFragment();
				fragmentTag.show(fm, RecordDialogFragment.TAG);
			}
			// Runs for both a new and an existing dialog; a new one has no view yet, so the
			// fragment is stored until onViewCreated.
			fragmentTag.replaceFragment(fragment);
		}
		catch (IllegalStateException e)
		{
			Crashlytics.logException(e);
			Log.e("ZALVOTIX", "", e);
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new Dialog(getActivity(), getTheme())
		{
			@Override
			public void onBackPressed()
			{
				try
				{
					// A successful pop undoes one push, so the count drops and the multi view is
					// refreshed; with nothing to pop, the default back handling cancels the
					// dialog.
					if (getChildFragmentManager().popBackStackImmediate())
					{
						mNbFragment--;
						display();
					}
					else
					{
						super.onBackPressed();
					}
				}
				catch (IllegalStateException e)
				{
					Crashlytics.logException(e);
					Log.e("ZALVOTIX", "", e);
				}
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setStyle(STYLE_NO_FRAME, R.style.AppTheme_Event);

		if (savedInstanceState != null && savedInstanceState.containsKey(NB_FRAG_KEY))
		{
			mNbFragment = savedInstanceState.getInt(NB_FRAG_KEY, 0);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Window window = getDialog().getWindow();
		if (window != null)
		{
			window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		}

		return inflater.inflate(R.layout.record_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		View viewById = view.findViewById(R.id.record_fragment_close_button);
		mMulti = view.findViewById(R.id.record_fragment_multi);
		if (viewById != null)
		{
			viewById.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
                    try
					{
						dismiss();
					}
					catch (IllegalStateException e)
					{
						Crashlytics.logException(e);
						Log.e("ZALVOTIX", "", e);
					}
				}
			});
		}
		mIsCreated = true;


		// Cleared before replaying so replaceFragment, now that mIsCreated is true, commits it
		// instead of parking it again.
		if (mFragment != null)
		{
			Fragment s = mFragment;
			mFragment = null;
			replaceFragment(s);
		}


		display();
	}

	private void replaceFragment(Fragment s)
	{

		if (mIsCreated)
		{
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.replace(R.id.record_fragment_container, s);
			// The first fragment is not added to the back stack, which lets back from it fall
			// through to closing the dialog.
			if (mNbFragment > 0)
			{
				transaction.addToBackStack(null);
			}
			transaction.commit();
			mNbFragment++;

		}
		else
		{
			mFragment = s;
		}

		display();
	}

	private void display()
	{
		if (mMulti != null)
		{
			mMulti.setVisibility(mNbFragment > 1 ? View.VISIBLE : View.GONE);
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putInt(NB_FRAG_KEY, mNbFragment);
		super.onSaveInstanceState(outState);
	}

	/**
	 * When a context is still available, calls Rate.eventClose and, if the activity is attached,
	 * Rate.showRate with the activity's fragment manager.
	 */
	public void onDestroy()
	{
		if (getContext() != null)
		{
			Rate.eventClose(getContext());
			if (getActivity() != null)
			{
				Rate.showRate(getContext(), getActivity().getSupportFragmentManager());
			}
		}
		super.onDestroy();
	}
}
