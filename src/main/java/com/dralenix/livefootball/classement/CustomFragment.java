/*
 * Base for tab fragments that keeps a readiness flag: true from onStart, false from onPause, and
 * restored from the saved bundle when the fragment is recreated. Each onStart also notifies the
 * listener given to setOnFragmentComplet, so that listener must be set before the fragment starts.
 */
package com.dralenix.livefootball.classement;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.dralenix.livefootball.CustomActivity;

/**
 * Gère l'état des fragments (onglets)
 * 
 */
public abstract class CustomFragment extends Fragment {

	protected int idTab;
	protected boolean isReady;
	protected CustomActivity.OnCompleteListener listener;

	public void setID(int id) {
		this.idTab = id;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			isReady = savedInstanceState.getBoolean("isReady");
		} else {
			isReady = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The same key is read back in onCreate, so the two strings must stay identical.
		outState.putBoolean("isReady", isReady);
	}

	public abstract void executeTask(boolean vider);

	public int getID() {
		return idTab;
	}

	@Override
	public void onPause() {
		super.onPause();
		isReady = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		isReady = true;
		if (listener != null) {
			listener.onComplete();
		}
	}

	public boolean isReady() {
		return isReady;
	}

	public void setOnFragmentComplet(CustomActivity.OnCompleteListener listener) {
		this.listener = listener;
	}
}
