/*
 * Expandable list adapter base that also takes clear and addItem and exposes its children list.
 */
package com.dralenix.livefootball.adapter;

import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

abstract public class MyExpandableListAdapter<T> extends BaseExpandableListAdapter implements MyListAdapter<T> {

	abstract public ArrayList<T> getChildren();
}
