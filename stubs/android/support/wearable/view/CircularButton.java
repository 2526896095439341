// Stand-in for the Wearable Support library (com.google.android.support:wearable, not served here):
// a round button, here a plain ImageButton.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CircularButton extends ImageButton {

    public CircularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
