/*
 * A ScrollView that reports each vertical scroll offset to registered callbacks, along with
 * whether it is the first scroll of a touch gesture and whether a finger is down.
 * onInterceptTouchEvent marks the start of a gesture on ACTION_DOWN. onScrollChanged uses those
 * flags and dispatches the offset, and onTouchEvent clears them on up or cancel. When a move would
 * go past the top, the gesture is offered to an interception view group: the event is translated
 * into that group's coordinates and re-sent to it as a down event. While no callbacks are
 * registered, none of this tracking runs, and the scroll offsets are copied into and back out of
 * SavedState.
 */
package com.dralenix.livefootball.Composants.FadingActionBar;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class ObservableScrollView extends ScrollView implements Scrollable {

    /**
     * The single callback set by setScrollViewCallbacks. It is notified before the callbacks in
     * the collection.
     */
    private ObservableScrollViewCallbacks mCallbacks;
    /**
     * Created on the first add. Clearing empties it but keeps it non-null, so hasNoCallbacks stays
     * false after a clear.
     */
    private List<ObservableScrollViewCallbacks> mCallbackCollection;
    private int mPrevScrollY;
    /**
     * Last offset seen by onScrollChanged. getCurrentScrollY returns it, so it is 0 until the
     * first scroll event.
     */
    private int mScrollY;
    /**
     * Set on every ACTION_DOWN and reset after the first dispatch, so only the first
     * onScrollChanged of a gesture passes true.
     */
    private boolean mFirstScroll;
    private boolean mDragging;
    /**
     * True once the interception group has taken the gesture. Later moves at the top then return
     * false until up or cancel.
     */
    private boolean mIntercepted;
    private MotionEvent mPrevMoveEvent;
    private ViewGroup mTouchInterceptionViewGroup;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState below.
        SavedState ss = (SavedState) state;
        mPrevScrollY = ss.prevScrollY;
        mScrollY = ss.scrollY;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.prevScrollY = mPrevScrollY;
        ss.scrollY = mScrollY;
        return ss;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no callbacks, mScrollY and mPrevScrollY are not updated either.
        if (hasNoCallbacks()) {
            return;
        }

        mScrollY = t;
        ScrollState scrollState;
        // Dispatch comes before mFirstScroll is cleared, so listeners see true exactly once per
        // gesture.
        dispatchOnScrollChanged(mScrollY, mFirstScroll, mDragging);
        if (mFirstScroll) {
            mFirstScroll = false;
        }

        // An offset that grows, for example from 100 to 150, is classed UP; one that shrinks is
        // classed DOWN. An equal offset matches neither branch.
        if (mPrevScrollY < t) {
            scrollState = ScrollState.UP;
        } else if (t < mPrevScrollY) {
            scrollState = ScrollState.DOWN;
        }
        // Updated only after the comparison, so the next call compares against this offset.
        mPrevScrollY = t;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (hasNoCallbacks()) {
            return super.onInterceptTouchEvent(ev);
        }

        // A new gesture starts, so the next onScrollChanged will report both the dragging and
        // first-scroll flags.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = true;
                mFirstScroll = true;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (hasNoCallbacks()) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIntercepted = false;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // On the first move ever seen, the event is compared with itself, so diffY is 0.
                if (mPrevMoveEvent == null) {
                    mPrevMoveEvent = ev;
                }
                // A finger moving down gives a positive diffY. At scrollY 10, a 15 px move down
                // gives 10 - 15 = -5, which counts as being at the top below.
                float diffY = ev.getY() - mPrevMoveEvent.getY();
                // A copy is kept because the framework may recycle ev once dispatch returns.
                mPrevMoveEvent = MotionEvent.obtainNoHistory(ev);
                // At the top: let the interception view group take over the gesture
                if (getCurrentScrollY() - diffY <= 0) {
                    // After the hand-off, further moves at the top are left to the other group.
                    if (mIntercepted) {
                        return false;
                    }

                    ViewGroup vg = mTouchInterceptionViewGroup;
                    if (vg == null) {
                        // Falls back to the direct parent, which the cast expects to be a
                        // ViewGroup.
                        vg = (ViewGroup) getParent();
                    }

                    // Translate the event into the coordinates of the interception view group
                    float translationX = 0;
                    float translationY = 0;
                    View child = this;
                    // Climbs from this view up to vg, adding each level's position minus its
                    // scroll. For example, this view at top 50 inside a parent at top 30 within
                    // vg, with no scrolling, gives translationY 80.
                    while (child != null && child != vg) {
                        translationX += child.getLeft() - child.getScrollX();
                        translationY += child.getTop() - child.getScrollY();
                        child = (View) child.getParent();
                    }

                    // A copy is used so the original ev reaches super unchanged on the other
                    // paths.
                    MotionEvent e = MotionEvent.obtainNoHistory(ev);
                    e.offsetLocation(translationX, translationY);
                    if (vg.onInterceptTouchEvent(e)) {
                        mIntercepted = true;

                        // Re-sent as DOWN so the group starts a fresh gesture at this point.
                        e.setAction(MotionEvent.ACTION_DOWN);

                        final ViewGroup group = vg;
                        // Posted so the group receives the event after the current touch dispatch
                        // has finished, not during it.
                        post(() -> group.dispatchTouchEvent(e));
                        return false;
                    }
                    // The group declined, so normal ScrollView handling continues.
                    return super.onTouchEvent(ev);
                }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        // Replaces only the single callback; the collection is unaffected.
        mCallbacks = callbacks;
    }

    @Override
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        if (mCallbackCollection == null) {
            mCallbackCollection = new ArrayList<>();
        }
        // Duplicates are allowed, and a listener added twice is notified twice.
        mCallbackCollection.add(listener);
    }

    @Override
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        if (mCallbackCollection != null) {
            // Removes one occurrence of the listener.
            mCallbackCollection.remove(listener);
        }
    }

    @Override
    public void clearScrollViewCallbacks() {
        if (mCallbackCollection != null) {
            mCallbackCollection.clear();
        }
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    @Override
    public void scrollVerticallyTo(int y) {
        // The horizontal offset is always 0.
        scrollTo(0, y);
    }

    @Override
    public int getCurrentScrollY() {
        return mScrollY;
    }

    private void dispatchOnScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(scrollY, firstScroll, dragging);
        }

        if (mCallbackCollection != null) {
            // Listeners are called in the order they were added, after mCallbacks.
            for (int i = 0; i < mCallbackCollection.size(); i++) {
                mCallbackCollection.get(i).onScrollChanged(scrollY, firstScroll, dragging);
            }
        }
    }

    private boolean hasNoCallbacks() {
        // True only when neither setter nor add has ever supplied a callback.
        return mCallbacks == null && mCallbackCollection == null;
    }

    /**
     * Carries both scroll offsets alongside the superclass's view state.
     */
    static class SavedState extends BaseSavedState {
        /**
         * The Parcelable contract uses this creator to rebuild SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        int prevScrollY;
        int scrollY;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
        }
    }
}
