/*
 * Feeds a RecyclerView with two kinds of rows: text rows that report their position to
 * superAppCallback when tapped, and placement debug rows that show a snapshot bitmap, network
 * name, key, time and extra info. getItemViewType takes each item's view type number.
 * onCreateViewHolder maps that number back to a TypeOfItems entry and inflates the matching
 * layout. onBindViewHolder fills the holder only when the item at that position has the model
 * class it expects. setItemList replaces the list and chooses which change notifications to send.
 */
package com.taltator.addapptr.internal.module.debugscreen.test.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taltator.addapptr.R
import com.taltator.addapptr.internal.module.debugscreen.test.recyclerview.models.ItemModel
import com.taltator.addapptr.internal.module.debugscreen.test.recyclerview.models.PlacementDebugInfoViewModel
import com.taltator.addapptr.internal.module.debugscreen.test.recyclerview.models.TextViewModel
import com.taltator.addapptr.internal.module.debugscreen.test.recyclerview.viewholders.PlacementDegubInfoViewHolder
import com.taltator.addapptr.internal.module.debugscreen.test.recyclerview.viewholders.TextViewHolder
import java.util.Date

class AATKitDebugShakeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled by getItemViewType with the first layout id seen for each view type number; later
     * items of the same type do not overwrite it.
     */
    private val viewTypeToLayoutId = mutableMapOf<Int, Int>()
    var items: MutableList<ItemModel> = arrayListOf()

    /**
     * Receives the adapter position of a tapped text row; by default it does nothing.
     */
    var superAppCallback: (Int) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // first throws NoSuchElementException when no TypeOfItems entry has this number, so every
        // number that getItemViewType returns must match an entry.
        return TypeOfItems.entries.first { it.toInt == viewType }.let {
            when (it) {
                TypeOfItems.TYPE_PLACEMENT_WITH_NAME -> TextViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.aatkit_item_placement_with_name, parent, false)
                )
                TypeOfItems.TYPE_PLACEMENT_DEBUG_INFO -> PlacementDegubInfoViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.aatkit_item_placement_creative_history,
                        parent,
                        false
                    )
                )
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If the item's model class does not match the holder, the safe cast gives null and the
        // holder is left unbound instead of failing.
        when (holder) {
            is TextViewHolder -> (items[position] as? TextViewModel)?.let {
                holder.textView.text = it.text
                // The position is captured when the row is bound, so a tap reports the position
                // from this holder's most recent bind.
                holder.frameLayout.setOnClickListener {
                    superAppCallback.invoke(position)
                }
            }
            is PlacementDegubInfoViewHolder -> (items[position] as? PlacementDebugInfoViewModel)?.let {
                with(it.placementHistoryInfo) {
                    holder.banner.setImageBitmap(this.snapshotBitmap)
                    holder.networkName.text = this.networkName
                    holder.networkKey.text = this.networkKey
                    // networkTime is read as epoch milliseconds and shown in Date's default string
                    // form.
                    holder.networkTime.text = Date(this.networkTime).toString()
                    holder.networkAdditionalInfo.text = this.additionalInfo
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (!viewTypeToLayoutId.containsKey(items[position].getViewType().toInt)) {
            viewTypeToLayoutId[items[position].getViewType().toInt] = items[position].getLayoutId()
        }
        return items[position].getViewType().toInt
    }

    /**
     * The old list is copied before it is replaced, so the two can be compared position by
     * position. With autoNotify false, the list still changes but no notification is sent.
     */
    fun setItemList(items: List<ItemModel>, autoNotify: Boolean = true) {
        val temp = this.items.toMutableList()
        this.items = items.toMutableList()
        if (autoNotify) {
            // When either list is empty, a full refresh is sent instead of per-item notifications.
            if (temp.isNullOrEmpty() || items.isNullOrEmpty()) {
                notifyDataSetChanged()
            } else {
                // Walks the old list's positions, with newItem holding the old item. Where both
                // lists have a position and the items differ by equals, notifyItemChanged is sent.
                // At the first old position past the new list's end, the surplus tail is reported
                // as removed and the method returns. For example, old 5 and new 3: positions 0 to
                // 2 are compared, then at index 3 notifyItemRangeRemoved(3, 2) is sent.
                temp.forEachIndexed { index, newItem ->
                    if (index < items.size) {
                        if (newItem != items[index]) {
                            notifyItemChanged(index)
                        }
                    } else {
                        if (index >= this.items.size) {
                            notifyItemRangeRemoved(index, temp.size - this.items.size)
                            return
                        }
                    }
                }
                // Reached only when the new list is at least as long as the old one. For example,
                // old 3 and new 5 gives notifyItemRangeInserted(3, 2).
                if (this.items.size > temp.size) {
                    notifyItemRangeInserted(temp.size, this.items.size - temp.size)
                }
            }
        }
    }
}
