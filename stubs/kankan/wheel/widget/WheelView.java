// Stand-in for android-wheel (kankan.wheel, not served here): instead of a spinning wheel, a list of
// the adapter's rows where a tap makes a row the current item (shown checked) and tells the listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends ListView {
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChoiceMode(CHOICE_MODE_SINGLE);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(WheelView.this);
				}
				setCurrentItem(position);
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(WheelView.this);
				}
			}
		});
	}

	public void setViewAdapter(final WheelViewAdapter adapter) {
		viewAdapter = adapter;
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getItemsCount();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return adapter.getItem(position, convertView, parent);
			}
		});
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * Does nothing in this stub, unlike android-wheel, where it sets how many rows the wheel shows
	 * at once.
	 */
	public void setVisibleItems(int count) {
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Takes any index with no range or adapter check, unlike android-wheel, which ignores an index
	 * outside the adapter's items on a wheel that is not cyclic.
	 */
	public void setCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		setItemChecked(index, true);
		setSelection(index);
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}
}
