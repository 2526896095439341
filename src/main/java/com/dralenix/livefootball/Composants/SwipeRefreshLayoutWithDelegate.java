/*
 * SwipeRefreshLayout whose check for whether its child can still scroll up can be replaced by a
 * delegate. The refresh gesture only starts when that check returns false.
 */
package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshLayoutWithDelegate extends SwipeRefreshLayout {

    private CanChildScrollUpDelegate mCanChildScrollUpDelegate;

    public SwipeRefreshLayoutWithDelegate(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutWithDelegate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanChildScrollUpDelegate(CanChildScrollUpDelegate delegate) {
        this.mCanChildScrollUpDelegate = delegate;
    }

    @Override
    public boolean canChildScrollUp() {
        // With no delegate set, or after passing null to the setter, the layout falls back to its
        // own default check on its child.
        if (mCanChildScrollUpDelegate != null) {
            return mCanChildScrollUpDelegate.canChildScrollUp();
        } else {
            return super.canChildScrollUp();
        }
    }

    public interface CanChildScrollUpDelegate {
        boolean canChildScrollUp();
    }
}
