// Stand-in for android-wheel (kankan.wheel, not served here): told when the wheel starts and stops
// moving; a pick here is one tap, so both come together.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
