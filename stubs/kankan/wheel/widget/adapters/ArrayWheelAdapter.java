// Stand-in for android-wheel (kankan.wheel, not served here): wheel rows over an array, each shown
// as its toString().
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	public T getItem(int index) {
		return index >= 0 && index < items.length ? items[index] : null;
	}

	@Override
	public CharSequence getItemText(int index) {
		T item = getItem(index);
		return item == null ? null : item.toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
