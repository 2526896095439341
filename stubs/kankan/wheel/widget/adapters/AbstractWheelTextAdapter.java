// Stand-in for android-wheel (kankan.wheel, not served here): wheel rows that show a text, in a
// given item layout and text view or in a plain TextView.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	public static final int NO_RESOURCE = 0;

	protected Context context;
	private int itemResource;
	private int itemTextResource;
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, NO_RESOURCE, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	/**
	 * Builds a row for any index, unlike android-wheel, which returns null for an index outside 0
	 * to getItemsCount() - 1.
	 */
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = itemResource == NO_RESOURCE ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		TextView text = (TextView) (itemTextResource == NO_RESOURCE ? convertView : convertView.findViewById(itemTextResource));
		text.setTextSize(textSize);
		text.setText(getItemText(index));
		return convertView;
	}
}
