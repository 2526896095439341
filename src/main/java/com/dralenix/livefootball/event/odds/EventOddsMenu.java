/*
 * Builds one menu row from a list of odds categories, with one cell per category and the cell at
 * selectedIndex drawn as selected. A click on a cell reports its position to the single registered
 * listener, which the fragment uses to update its selection and redraw. A listener set after
 * construction still takes effect, because the click handlers read the field only at tap time.
 */
package com.dralenix.livefootball.event.odds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.data.odds.OddsCategory;

import java.util.List;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class EventOddsMenu extends FrameLayout {
    @InjectView(R.id.event_detail_odds_menu_cell_container)
    private ViewGroup mCellContainerVG;

    /**
     * Null until set, so taps before that do nothing.
     */
    private EventOddsMenu.OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public EventOddsMenu(Context context, List<OddsCategory> categoryList, int selectedIndex) {
        super(context);

        inflate(getContext(), R.layout.event_detail_odds_menu, this);

        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);

        // Clears any cells the inflated layout holds before one cell per category is added.
        mCellContainerVG.removeAllViews();

        for (int i = 0; i < categoryList.size(); i++) {
            OddsCategory category = categoryList.get(i);
            // A selectedIndex outside the list marks no cell as selected.
            EventOddsMenuCell cell = new EventOddsMenuCell(context, category, (i == selectedIndex));
            // Copied into a final local so that each click handler keeps its own position.
            final int position = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });

            mCellContainerVG.addView(cell);
        }
    }

    public void setOnItemClickListener(EventOddsMenu.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
