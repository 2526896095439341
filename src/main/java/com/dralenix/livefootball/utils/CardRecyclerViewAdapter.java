/*
 * Base RecyclerView adapter that draws items as one card. Each item's view type is a CellType base
 * (SOLO 100, TOP 200, BOTTOM 300, MIDDLE 400) plus a per-item sub-type. getItemViewType picks the
 * base from the item's position, and onCreateViewHolder decodes the type, inflates the matching
 * card frame and asks the subclass, through onInflateView, for the content placed inside it.
 * Subclasses then build their holder from the decoded sub-type.
 */
package com.dralenix.livefootball.utils;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dralenix.livefootball.R;

@SuppressWarnings("unused")
public abstract class CardRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Bases are 100 apart, so a sub-type added to a base must stay between 0 and 99 to decode back
     * to the same cell type.
     */
    public enum CellType {

        SOLO(100),
        TOP(200),
        BOTTOM(300),
        MIDDLE(400);

        int type = 0;
        CellType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }


    // implements class
    protected abstract VH onCreateViewHolder(int cellType, @NonNull View view);
    /**
     * Called with the frame's card_cell_container FrameLayout as parent; the returned view is
     * added to it by the adapter.
     */
    protected abstract View onInflateView(@NonNull ViewGroup parent, int cellType);

    private int getItemViewType(int position, @NonNull CellType type) {
        // Always 0 here, so getItemViewType currently returns just the CellType base.
        return 0;
    }


    /**
     * Return layout card view, add inflate callback
     */
    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int type) {
        int cellType;
        View view;
        // Types are decoded from the highest base down. For example, 305 fails the MIDDLE test
        // (305 - 400 < 0), passes BOTTOM, and yields the bottom layout with sub-type 5.
        if(type - CellType.MIDDLE.getType() >= 0) {
            cellType = type - CellType.MIDDLE.getType();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_middle, parent, false);
        }
        else if(type - CellType.BOTTOM.getType() >= 0) {
            cellType = type - CellType.BOTTOM.getType();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_bottom, parent, false);
        }
        else if(type - CellType.TOP.getType() >= 0) {
            cellType = type - CellType.TOP.getType();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_top_country, parent, false);
        }
        else {
            // Anything below 200 is treated as SOLO.
            cellType = type - CellType.SOLO.getType();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_solo, parent, false);
        }

        if(view != null) {
            // inflate callback
            FrameLayout frame = (FrameLayout) view.findViewById(R.id.card_cell_container);
            // The subclass content is inflated into the card's container frame so every card
            // shares the same outer layout.
            View callbackView = onInflateView(frame, cellType);
            frame.addView(callbackView);
        }

        // The subclass receives the decoded sub-type, not the raw encoded view type.
        return onCreateViewHolder(cellType, view);
    }

    @Override
    public final int getItemViewType(int position) {

        // calculate cell type by position
        int count = getItemCount();

        CellType cellType;

        // With two or more items, the first is TOP, the last is BOTTOM and the rest are MIDDLE. A
        // single item, or none, is SOLO.
        if(count > 1) {
            if(position == 0) {
                cellType = CellType.TOP;
            }
            else if(position == count - 1) {
                cellType = CellType.BOTTOM;
            }
            else {
                cellType = CellType.MIDDLE;
            }
        }
        else {
            cellType = CellType.SOLO;
        }

        int type = getItemViewType(position, cellType);
        if(type < 0) {
            throw new RuntimeException("getItemViewType must return a positive value");
        }
        return cellType.getType() + type;
    }

}
