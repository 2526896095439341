/*
 * Adapter for a drag-reorderable list of countries, where each item is a pair of a stable id and a
 * Country. Each row shows the country's flag and name, plus a dots icon that toggles a shared
 * bottom sheet and reports the change to MenuListener. Flags load asynchronously and are applied
 * only if the row still shows the same item. All holders wrap the same bottom sheet view. The most
 * recently created holder is kept so closeBottomSheet and isBottomSheetOpen can reach that sheet's
 * behavior.
 */
package com.dralenix.livefootball.settings.country;

import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.utils.WABottomSheetBehavior;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class SettingsMyCountryAdapter extends DragItemAdapter<Pair<Long, Country>, SettingsMyCountryAdapter.ViewHolder>
{
	private int mLayoutId;
	/**
	 * View id inside each row that DragItemAdapter uses as the drag handle.
	 */
	private int mGrabHandleId;

	/**
	 * Null until the first onCreateViewHolder, then replaced on every call.
	 */
	private SettingsMyCountryAdapter.ViewHolder mViewHolder;
	/**
	 * Bottom menu view, used for BottomSheet
	 */
	private View mBottomSheet;
	/**
	 * Listener to known which country click on dot
	 */
	private MenuListener mMenuListener;

	public SettingsMyCountryAdapter(ArrayList<Pair<Long, Country>> list, View bottomSheet, MenuListener menuListener, int layoutId, int grabHandleId,
			boolean dragOnLongPress)
	{
		super(dragOnLongPress);
		mLayoutId = layoutId;
		mGrabHandleId = grabHandleId;
		mBottomSheet = bottomSheet;
		mMenuListener = menuListener;
		// Stable ids come from getItemId, so each pair's first value must be unique across the
		// list.
		setHasStableIds(true);
		setItemList(list);
	}

	@Override
	public SettingsMyCountryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
		mViewHolder = new SettingsMyCountryAdapter.ViewHolder(view, mBottomSheet);

		return mViewHolder;
	}

	@Override
	public void onBindViewHolder(final SettingsMyCountryAdapter.ViewHolder holder, int position)
	{
		super.onBindViewHolder(holder, position);

		// The tag is set even when the Country is null, so any pending image load for the row's
		// previous item is ignored.
		final Country item = mItemList.get(position).second;
		// Marks which item the flag view currently shows, so late image callbacks can be ignored
		holder.mFlag.setTag(item);

		// A null Country leaves the name, flag and dots listener from the recycled row unchanged.
		if (item != null)
		{
			if (item.getImageURL() != null)
			{
				// Put the default programmatically, to avoid that asynchronous loading takes on a previous drawable
				holder.mFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_country_default));

				// Picasso loads into this throwaway view, and the drawable is copied to mFlag only
				// after the tag check below.
				final ImageView imageView = new ImageView(holder.itemView.getContext());
				Picasso.with(holder.itemView.getContext())
						.load("http://images.example/meas/logos/pays_rectangle/" + item.getImageURL() + "_" + LiveFootball.DENSITY + ".png")
						.error(R.drawable.icon_country_default).into(imageView, new Callback()
							{
								@Override
								public void onSuccess()
								{
									// This is an identity check: if the row has been rebound to
									// another Country, the late image is dropped.
									if (holder.mFlag.getTag() == item)
									{
										holder.mFlag.setImageDrawable(imageView.getDrawable());
									}
								}

								@Override
								public void onError()
								{
									if (holder.mFlag.getTag() == item)
									{
										holder.mFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),
												R.drawable.icon_country_default));
									}
								}
						});
			}
			else
			{
				Picasso.with(holder.itemView.getContext()).load(R.drawable.icon_country_default).into(holder.mFlag);
			}

			holder.mName.setText(item.getName());

			// Replaced on each bind so the click reports this row's item.
			holder.mDots.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Tapping while expanded hides the sheet. Tapping while hidden or
						// collapsed expands it. Dragging or settling states match neither branch
						// and are ignored.
						if (holder.mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
						{
							holder.mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

							mMenuListener.closeMenu();
						}
						else if (holder.mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN
								|| holder.mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED)
						{
							holder.mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

							mMenuListener.openMenu(String.valueOf(item.getIdentifier()), item.getName());
						}
					}
			});
		}
	}

	/**
	 * Close botton sheet view
	 */
	public void closeBottomSheet()
	{
		// Before any row exists there is no behavior to reach, so the call does nothing.
		if (mViewHolder != null)
		{
			mViewHolder.getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
		}
	}

	/**
	 * Return bottom sheet view state
	 * 
	 * @return true if visible, otherwise false
	 */
	public boolean isBottomSheetOpen()
	{
		if (mViewHolder != null)
		{
			// Only the expanded state counts as open; collapsed returns false.
			return (mViewHolder.getBottomSheetBehavior().getState() == BottomSheetBehavior.STATE_EXPANDED);
		}

		return false;
	}

	@Override
	public long getItemId(int position)
	{
		return mItemList.get(position).first;
	}

	/**
	 * This is an inner class so it can read mGrabHandleId from the adapter.
	 */
	public class ViewHolder extends DragItemAdapter<Pair<Long, Country>, ViewHolder>.ViewHolder
	{
		public TextView mName;
		public ImageView mFlag;
		public ImageView mDots;

		public WABottomSheetBehavior mBottomSheetBehavior;

		public ViewHolder(final View itemView, View bottomSheet)
		{
			super(itemView, mGrabHandleId);

			mName = (TextView) itemView.findViewById(R.id.settings_my_country_list_item_name);
			mFlag = (ImageView) itemView.findViewById(R.id.settings_my_country_list_item_flag);
			mDots = (ImageView) itemView.findViewById(R.id.settings_my_country_list_item_dots);

			// Bottom Sheet Behaviour
			mBottomSheetBehavior = (WABottomSheetBehavior) BottomSheetBehavior.from(bottomSheet);
			// The sheet is made hideable before being set hidden. Because every new holder
			// re-hides the shared sheet, creating a row while the menu is open closes it.
			mBottomSheetBehavior.setHideable(true);
			mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
			// A peek height of 0 makes the collapsed state show nothing.
			mBottomSheetBehavior.setPeekHeight(0);
		}

		public WABottomSheetBehavior getBottomSheetBehavior()
		{
			return mBottomSheetBehavior;
		}
	}
}
