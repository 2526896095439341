package com.dralenix.livefootball.Composants;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;

/**
 * {@link RecyclerView.Adapter} that wraps each cell in a card layout depending on its position.
 * <p>Instead to overide {#onCreateViewHolder(ViewGroup, int)}, we should override {#onCreateViewHolder(int, View)}</p>
 * @param <VH> The {@link RecyclerView.ViewHolder} used for each cell.
 */

public abstract class CardRecyclerViewAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    //region Public enum
    public enum CellType {
        /**
         * Offsets added to a cell's own view type. For example, 437 means MIDDLE with inner type
         * 37. Inner types must stay below 100 to decode back correctly.
         */
        SOLO(100), TOP(200), BOTTOM(300), MIDDLE(400);

        int type = 0;

        CellType(final int type) {
            this.type = type;
        }

        int getType() {
            return type;
        }
    }
    //endregion

    //region Children methods
    /**
     * Build your {@link View}
     *
     * @param parent The {@link ViewGroup} in which your view will append.
     * @param viewType The type of your view
     * @return A {@link View}
     */
    protected abstract View onInflateView(final ViewGroup parent, final int viewType);
    //endregion

    //region Override methods

    /**
     * Create the {@link VH} that will display the {@link View} set by {#onInflateView()}
     *
     * @param viewType The view type without the {@link CardRecyclerViewAdapter.CellType} offset
     * @param view The card view containing the inflated cell
     * @return The {@link VH} for the cell
     */
    protected abstract VH onCreateViewHolder(final int viewType, final View view);

    @Override
    public final VH onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View root;
        int viewTypeAdj = viewType;

        // Checks the largest offset first so each wrapped type falls into exactly one band, e.g.
        // 215 gives TOP with inner type 15.
        if (viewTypeAdj - CellType.MIDDLE.getType() >= 0) {
            viewTypeAdj -= CellType.MIDDLE.getType();
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_middle, parent, false);
        } else if (viewTypeAdj - CellType.BOTTOM.getType() >= 0) {
            viewTypeAdj -= CellType.BOTTOM.getType();
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_bottom, parent, false);
        } else if (viewTypeAdj - CellType.TOP.getType() >= 0) {
            viewTypeAdj -= CellType.TOP.getType();
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_top_country, parent, false);
        } else {
            viewTypeAdj -= CellType.SOLO.getType();
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_solo, parent, false);
        }

        // Each card layout must contain a card_cell_container FrameLayout; the cell content is
        // added inside it.
        if (root != null) {
            final FrameLayout frame = root.findViewById(R.id.card_cell_container);
            frame.addView(onInflateView(frame, viewTypeAdj));
        }

        // Subclasses receive the inner type without the offset, and the whole card as the view.
        return onCreateViewHolder(viewTypeAdj, root);
    }

    @Override
    public final int getItemViewType(final int position) {
        // Position decides the card shape. One item gives SOLO. With more items, the first is TOP,
        // the last BOTTOM and the rest MIDDLE, so 4 items give TOP, MIDDLE, MIDDLE, BOTTOM.
        final CellType cellType;
        final int countItem = getItemCount();
        if (countItem > 1) {
            if (position == 0) {
                cellType = CellType.TOP;
            } else if (position == countItem - 1) {
                cellType = CellType.BOTTOM;
            } else {
                cellType = CellType.MIDDLE;
            }
        } else {
            cellType = CellType.SOLO;
        }
        // wrap viewtype
        int viewType = getItemViewType(position, cellType);
        // Negative inner types are rejected because decoding in onCreateViewHolder relies on
        // non-negative values within each band.
        if (viewType < 0) {
            throw (new RuntimeException("getItemViewType must return a positive value"));
        } else {
            viewType += cellType.getType();
        }

        return viewType;
    }

    /**
     * In comparison of base method which receives only position, this one receives also the CellType
     * which can be easy to use in case of multi viewType with 3 cards Top - Middle - Bottom.
     * Like this, you can focus only the ViewType without having to care about the position of the cell
     *
     * @param position The position of the cell
     * @param cellType The {@link CellType} of the cell
     * @return The view type of the cell
     */
    @SuppressWarnings("Unused")
    private int getItemViewType(final int position, final CellType cellType) {
        return 0;
    }
    //endregion
}
