package greendroid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrilmottier.android.greendroid.R;

/**
 * A composite view composed {@link Button buttons} which can be used to
 * display a list of commands in a compact and concise way. From the user point
 * of view, it's very similar to a RadioGroup composed of regular
 * (off-screen) radio buttons. When a segment is checked the
 * found right before is automatically unchecked.
 * 
 */
public class CustomSegmentedBar extends LinearLayout implements View.OnFocusChangeListener {

	/**
	 * Interface definition for a callback to be invoked when a segment's
	 * checked state changes.
	 */
	public interface OnSegmentChangeListener {
		/**
		 * Called when a segment's checked state changes.
		 * 
		 * @param segmentIndex
		 *            The currently checked segment index (starting from 0)
		 * @param byUser
		 *            True if the checked segment changed from a user interaction
		 */
		public void onSegmentChange(int segmentIndex, boolean byUser);
	}

	private int mCheckedSegment;
	private Drawable mDividerDrawable;
	private int mDividerWidth;

	private OnSegmentChangeListener mOnSegmentChangeListener;

	public CustomSegmentedBar(Context context) {
		this(context, null);
	}

	public CustomSegmentedBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.gdSegmentedBarStyle);
	}

	/**
	 * Attributes are read after initSegmentedBar(), so the style's divider replaces any divider
	 * state set during init.
	 */
	public CustomSegmentedBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initSegmentedBar();

		// The style's divider drawable is at index 0 and its width at index 1. A width of 0 means
		// the drawable's intrinsic width is used.
		final TypedArray a = context
				.obtainStyledAttributes(attrs, R.styleable.SegmentedBar, defStyle, 0);
		mDividerDrawable = a.getDrawable(0);
		mDividerWidth = a.getDimensionPixelSize(1, 0);
		// The TypedArray must be recycled so the framework can reuse it. It is not read after this
		// line.
		a.recycle();
	}

	private void initSegmentedBar() {
		mCheckedSegment = 0;
		setOrientation(HORIZONTAL);

		setFocusable(true);
		setOnFocusChangeListener(this);
	}

	/**
	 * Set a drawable that will be drawn between each item in the segmented bar.
	 * 
	 * @param dividerDrawable
	 *            The drawable to use.
	 */
	@Override
	public void setDividerDrawable(Drawable dividerDrawable) {
		mDividerDrawable = dividerDrawable;
	}

	/**
	 * Set a drawable that will be drawn between each item in the segmented bar.
	 * 
	 * @param resId
	 *            The resource identifier of the drawable.
	 */
	public void setDividerDrawable(int resId) {
		mDividerDrawable = getContext().getResources().getDrawable(resId);
	}

	/**
	 * Set the width of the divider drawable between each item in the segmented
	 * bar.
	 * 
	 * @param dividerWidth
	 *            The width of the drawable in pixels.
	 */
	public void setDividerWidth(int dividerWidth) {
		mDividerWidth = dividerWidth;
	}

	/**
	 * Returns the number of segments contains in this {@link CustomSegmentedBar}
	 * 
	 * @return the number of segments
	 */
	public int getSegmentCount() {
		// With a divider, children alternate segment, divider, segment. For example, 5 children
		// give (5 + 1) / 2 = 3 segments.
		int segmentCount = getChildCount();
		if (mDividerDrawable != null)
			// If a divider was set, the number of child contains in this
			// SegmentedBar is twice the segment count minus one. We then have
			// to adjust reality
			segmentCount = (segmentCount + 1) / 2;
		return segmentCount;
	}

	/**
	 * Register a callback to be invoked when a segment's checked state changes.
	 * 
	 * @param listener
	 *            The callback that will run
	 */
	public void setOnSegmentChangeListener(OnSegmentChangeListener listener) {
		mOnSegmentChangeListener = listener;
	}

	/**
	 * Set the current checked segment of this segmented bar.<br/> You are
	 * highly encouraged to use this method instead of
	 * {@link #getChildSegmentAt(int)} to avoid any trouble.
	 * 
	 * @param segmentIndex
	 *            The index of the segment to check (starting from 0)
	 */
	public void setCurrentSegment(int segmentIndex) {
		// Out-of-range indexes, including any index on an empty bar, are ignored. This method
		// never notifies the listener; callers that need a callback call notifyListener
		// themselves.
		if (segmentIndex >= 0 && segmentIndex < getSegmentCount()) {
			Log.d("CustomSegmentedBar setCurrentSegment", "index : " + segmentIndex);
			Log.d("CustomSegmentedBar setCurrentSegment", "mCheckedSegment : " + mCheckedSegment);
			((Button) getChildSegmentAt(mCheckedSegment)).setSelected(false);
			// The previous segment is deselected before the index moves. Only one segment holds
			// the selected state at a time.
			mCheckedSegment = segmentIndex;
			((Button) getChildSegmentAt(mCheckedSegment)).setSelected(true);
		}
	}

	/**
	 * Returns the child {@link View} contains at the specified index. The index
	 * is not necessarily the same as the index displayed later in the final UI
	 * because of the possible dividers. This method takes this pitfall into
	 * account and is the recommended way to get a segment from this segmented
	 * bar.
	 * 
	 * @param segmentIndex
	 *            the index of the segment to return
	 * @return The child {@link View} contains at the specified index
	 */
	public View getChildSegmentAt(int segmentIndex) {
		// With a divider, segment n sits at child 2n because a divider precedes every segment
		// after the first. For example, segment 2 is child 4.
		return getChildAt(mDividerDrawable != null ? segmentIndex * 2 : segmentIndex);
	}

	/**
	 * Add a new segment at the end of this {@link CustomSegmentedBar}.<br/>
	 * 
	 * @param title
	 *            The text of the segment
	 * @param mDrawableResource
	 *            The layout resource inflated as the segment button
	 */
	public void addSegment( String title, int mDrawableResource) {
		final Context ctx = getContext();
		final LayoutInflater factory = LayoutInflater.from(ctx);

		// The first segment gets no leading divider. This keeps segments at even child positions.
		if (mDividerDrawable != null && getSegmentCount() > 0) {
			// If divider is not null and getSegmentCount() > 0 we add
			// a divider between each segment
			final ImageView imageView = new ImageView(ctx);
			// A width of 0 or less falls back to the drawable's intrinsic width.
			final int width = mDividerWidth > 0 ? mDividerWidth : mDividerDrawable
					.getIntrinsicWidth();
			LayoutParams lp = new LayoutParams(width, ViewGroup.LayoutParams.FILL_PARENT);
			lp.setMargins(0, 0, 0, 0);
			imageView.setLayoutParams(lp);
			imageView.setBackgroundDrawable(mDividerDrawable);
			addView(imageView);
		}

		// The layout resource's root must be a Button, or this cast fails.
		final Button segment = (Button) factory.inflate(mDrawableResource, this, false);
		segment.setText(title);
		segment.setClickable(true);
		segment.setFocusable(true);
		// The count is taken before addView, so it equals the new segment's index. With two
		// segments plus one divider already added (4 children), the new segment gets (4 + 1) / 2 =
		// 2.
		segment.setOnClickListener(new SegmentClickedListener(getSegmentCount()));

		addView(segment);
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Focus given to the bar itself is passed on to the checked segment, so keyboard
			// navigation lands on the current choice.
			if (v == this) {
				// If the view gets the focus we make sure to bring the current
				// checked segment in focus
				final View segment = getChildSegmentAt(mCheckedSegment);
				if (segment != null) {
					// Set the focus to the selected segment
					segment.requestFocus();
				}
			} else {
				// One of the segment gets the focus, we need to make it checked
				final int segmentCounts = getSegmentCount();
				for (int i = 0; i < segmentCounts; i++) {
					if (getChildSegmentAt(i) == v) {
						setCurrentSegment(i);
						// Focus-driven changes are reported with byUser false. Clicks report true.
						notifyListener(i, false);
						break;
					}
				}
			}
		}
	}

	private void notifyListener(int segmentIndex, boolean byUser) {
		if (mOnSegmentChangeListener != null)
			mOnSegmentChangeListener.onSegmentChange(segmentIndex, byUser);
	}

	private class SegmentClickedListener implements OnClickListener {

		private final int mSegmentIndex;

		private SegmentClickedListener(int segmentIndex) {
			mSegmentIndex = segmentIndex;
		}

		public void onClick(View v) {
			Log.d("CustomSegmentedBar onClick", "checkedSegment : " + mCheckedSegment);
			Log.d("CustomSegmentedBar onClick", "segmentIndex : " + mSegmentIndex);
			final Button segment = (Button) getChildSegmentAt(mCheckedSegment);
			// check if user click on segment already selected
			if (mSegmentIndex == mCheckedSegment && !segment.isSelected()){
				// only restore the selected state of the button
				segment.setSelected(true);
			}else
			{
				setCurrentSegment(mSegmentIndex);
				notifyListener(mSegmentIndex, true);
			}
		}
	}
}
