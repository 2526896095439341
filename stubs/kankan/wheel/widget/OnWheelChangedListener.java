// Stand-in for android-wheel (kankan.wheel, not served here): told when the wheel's current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
