/*
 * Abstract base that only passes the fragment manager to FragmentStatePagerAdapter; subclasses
 * supply the pages and their count.
 */
package com.dralenix.livefootball.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager of fragments whose state is kept when they leave the screen.
 */
public abstract class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	public MyFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
