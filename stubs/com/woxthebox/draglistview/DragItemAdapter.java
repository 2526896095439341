// Stand-in for woxthebox DragListView (not served here): a RecyclerView adapter over an item list,
// with the moves and removals the app makes from its menus (no touch dragging).
package com.woxthebox.draglistview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mItemList;

    /**
     * Ignored here; in DragListView the flag makes a long press, rather than a touch, on the grab
     * view start a drag.
     */
    public DragItemAdapter(boolean dragOnLongPress) {
    }

    public void setItemList(List<T> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setVisibility(View.VISIBLE);
    }

    public void changeItemPosition(int fromPos, int toPos) {
        if (mItemList != null && fromPos != toPos) {
            mItemList.add(toPos, mItemList.remove(fromPos));
            notifyItemMoved(fromPos, toPos);
        }
    }

    public T removeItem(int pos) {
        T item = mItemList.remove(pos);
        notifyItemRemoved(pos);
        return item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mGrabView;

        public ViewHolder(View itemView, int handleResId) {
            super(itemView);
            mGrabView = itemView.findViewById(handleResId);
        }
    }
}
