/*
 * Reloads in-feed banners that hold no ad as their rows scroll into view. On each scroll it takes
 * the visible positions from the LinearLayoutManager and widens the range in the direction of
 * travel. Each AddapptrInFeedBanner in that range that has no banner is asked to reload. This work
 * runs only between onResume and onPause, and setListModels can swap in a new model list.
 */
package com.dralenix.livefootball.Composants;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AddapptrAdReloadingRecylclerViewScrollListener extends RecyclerView.OnScrollListener {
    private boolean resumed;
    private List<Object> listModels;

    public AddapptrAdReloadingRecylclerViewScrollListener(List<Object> listModels) {
        this.listModels = listModels;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Nothing is checked while paused, and resumed starts false, or when the list is null or
        // empty.
        if (resumed && listModels != null && !listModels.isEmpty()) {
            // The RecyclerView must use a LinearLayoutManager, or this cast throws.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItemPosition = 0;
            int lastVisibleItemPosition = 0;
            if (layoutManager != null) {
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }

            // extra items checked beyond the visible ones, in the scroll direction
            int range = 2;
            // findFirstVisibleItemPosition and findLastVisibleItemPosition return -1 (NO_POSITION)
            // when nothing is shown, so that case is skipped.
            if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition >= 0) {
                int fromIdx, toIdx;
                // toIdx is exclusive. Scrolling up with first 5 and last 9 checks 3 to 8.
                // Scrolling down with the same values checks 5 to 10, because toIdx is min(11,
                // size).
                if (dy < 0) {
                    fromIdx = Math.max(firstVisibleItemPosition - range, 0);
                    toIdx = lastVisibleItemPosition;
                } else {
                    fromIdx = firstVisibleItemPosition;
                    toIdx = Math.min(lastVisibleItemPosition + range, listModels.size());
                }
                for (int i = fromIdx; i < toIdx; i++) {
                    // This guards the up-scroll case, where toIdx is not capped at the list size.
                    if (i < listModels.size()) {
                        Object obj = listModels.get(i);
                        // reloadBanner ignores calls while a request is pending, so repeated
                        // scroll events do not stack requests.
                        if (obj instanceof AddapptrInFeedBanner
                                && (!((AddapptrInFeedBanner) obj).hasBanner())) {
                            ((AddapptrInFeedBanner) obj).reloadBanner();
                        }
                    }

                }
            }
        }
        super.onScrolled(recyclerView, dx, dy);
    }

    public void setListModels(List<Object> listModels) {
        this.listModels = listModels;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }
}
