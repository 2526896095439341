/*
 * Binds the user's own countries in a reorderable drag list, where each item is a Pair whose first
 * value is the stable row id and whose second is the Country. Every row shows a flag loaded with
 * Picasso, the name, and a dots button. The dots button opens or hides one bottom sheet menu and
 * reports the action to the MenuListener with the country id and name. Every ViewHolder gets its
 * behaviour from the same bottom-sheet view, so closeBottomSheet and isBottomSheetOpen can work
 * through whichever holder was created last.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.country;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dralenix.livefootball.Composants.WABottomSheetBehavior;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.squareup.picasso.Picasso;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class SettingsMyCountryAdapter extends DragItemAdapter<Pair<Long, Country>, SettingsMyCountryAdapter.ViewHolder> {

    /**
     * Last holder created; used only to reach the bottom-sheet behaviour, which all holders share.
     */
    private ViewHolder mViewHolder;
    private int mLayoutId;
    private int mGrabHandleId;
    private MenuListener mMenuListener;
    private View mBottomSheet;

    public SettingsMyCountryAdapter(ArrayList<Pair<Long, Country>> list, View bottomSheet, MenuListener menuListener, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        super(dragOnLongPress);
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mBottomSheet = bottomSheet;
        mMenuListener = menuListener;
        // Stable ids come from the Pair keys through getItemId, so they are turned on before the
        // item list is set.
        setHasStableIds(true);
        setItemList(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);
        mViewHolder = new ViewHolder(view, mBottomSheet);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Rows with a null Country keep whatever content and listeners the recycled holder already
        // had.
        Country country = mItemList.get(position).second;

        if(country != null) {
            if (country.getImageURL() != null) {
                // The default flag is set first so that a recycled row never shows the previous
                // country's flag while the new image loads.
                holder.mFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_country_default));
                Picasso.get()
                        .load("http://www.scores-host.example/meas/logos/pays_rectangle/" + country.getImageURL() + LiveFootball.DENSITY + ".png")
                        .error(R.drawable.icon_country_default)
                        .into(holder.mFlag);
            } else {
                // Cancelling clears any pending load left from an earlier binding, so it cannot
                // overwrite the default flag.
                Picasso.get().cancelRequest(holder.mFlag);
                holder.mFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_country_default));
            }

            holder.mName.setText(country.getName());

            // The listener is set again on every bind so that it captures this row's country.
            // States other than expanded, hidden or collapsed, such as dragging or settling, are
            // ignored.
            holder.mDots.setOnClickListener(view -> {
                if (holder.mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    holder.mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    mMenuListener.closeMenu();
                } else if(holder.mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN || holder.mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    holder.mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    mMenuListener.openMenu(String.valueOf(country.getId()), country.getName());
                }
            });
        }
    }

    public void closeBottomSheet() {
        if(mViewHolder != null) {
            mViewHolder.getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    public boolean isBottomSheetOpen() {
        if(mViewHolder != null) {
            return mViewHolder.getBottomSheetBehavior().getState() == BottomSheetBehavior.STATE_EXPANDED;
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        return mItemList.get(position).first;
    }

    public class ViewHolder extends DragItemAdapter.ViewHolder {
        public TextView mName;
        public ImageView mFlag;
        public ImageView mDots;
        public WABottomSheetBehavior mBottomSheetBehavior;

        public ViewHolder(final View itemView, View bottomSheet) {
            // The grab-handle id tells the drag library which child view starts a drag.
            super(itemView, mGrabHandleId);
            mName = itemView.findViewById(R.id.settings_my_country_list_item_name);
            mFlag = itemView.findViewById(R.id.settings_my_country_list_item_flag);
            mDots = itemView.findViewById(R.id.settings_my_country_list_item_dots);
            // BottomSheetBehavior.from throws if the sheet is not a CoordinatorLayout child with a
            // behaviour, and the cast requires that behaviour to be a WABottomSheetBehavior.
            mBottomSheetBehavior = (WABottomSheetBehavior) BottomSheetBehavior.from(bottomSheet);

            // Hideable with zero peek height, so the sheet is either fully expanded or out of
            // sight. It starts hidden each time a holder is created.
            mBottomSheetBehavior.setHideable(true);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            mBottomSheetBehavior.setPeekHeight(0);
        }

        public WABottomSheetBehavior getBottomSheetBehavior() {
            return mBottomSheetBehavior;
        }
    }
}
