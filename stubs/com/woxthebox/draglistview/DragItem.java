// Stand-in for woxthebox DragListView (not served here): the floating copy of a dragged row; with
// no touch dragging here it is never shown.
package com.woxthebox.draglistview;

import android.content.Context;
import android.view.View;

public class DragItem {

    /**
     * Ignores the layout id, unlike DragListView, which inflates it as the floating view.
     */
    public DragItem(Context context, int layoutId) {
    }

    public void onStartDragAnimation(View dragView) {
    }

    public void onBindDragView(View clickedView, View dragView) {
    }
}
