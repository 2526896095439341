/*
 * Plain list adapter base that adds the clear and addItem contract.
 */
package com.dralenix.livefootball.adapter;

import android.widget.BaseAdapter;

abstract public class MySimpleListAdapter<T> extends BaseAdapter implements MyListAdapter<T> {

}
