/*
 * Feeds a RecyclerView with one summary row followed by one row per CountryContainer, each drawn
 * as a card cell whose shape (solo, top, middle, bottom or a group header) comes from
 * getItemViewType. setCountryList stores the list, sums the events and lives shown on the summary
 * row, and rebinds everything. setTopCountry sets how many leading entries form a separate top
 * group, and both the totals and the card shapes read that value. Row taps report the chosen
 * Country to the registered Listener, or null for the summary row.
 */
package com.dralenix.livefootball.result.countryList;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.TrackerManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ResultCountryListAdapter extends RecyclerView.Adapter<ResultCountryListAdapter.ViewHolder>
{
	/**
	 * View types returned by getItemViewType and read by onCreateViewHolder; each picks the card
	 * background layout that wraps the shared cell.
	 */
	private static final int TYPE_SOLO = 1;
	private static final int TYPE_TOP = 2;
	private static final int TYPE_MIDDLE = 3;
	private static final int TYPE_BOTTOM = 4;
	private static final int TYPE_TOP_COUNTRY = 5;
	private static final int TYPE_ALL_COUNTRY = 6;
	private static final int TYPE_TOP_COUNTRY_CUSTOM = 7;

	/**
	 * Public flag values; in this class mType is what holds one of them, defaulting to
	 * TYPE_ALL_FLAG (3) until setType replaces it.
	 */
	public static final int TYPE_LIVE_FLAG = 2;
	public static final int TYPE_EVENT_FLAG = TYPE_LIVE_FLAG - 1;

	private static final int TYPE_ALL_FLAG = TYPE_LIVE_FLAG + 1;

	private Context mContext;

	private int mNbTotalEvent = 0;
	private int mNbTotalLive = 0;
	private ArrayList<CountryContainer> mCountryList;
	/**
	 * The summary row is selected only when this is 0, and a country row only when it equals that
	 * country's identifier.
	 */
	private int mSelectedCountryId = -1;
	private int mType = TYPE_ALL_FLAG;

	/**
	 * Count of leading list entries shown as a separate top group, with 0 meaning no such group;
	 * calculateNbTotals reads it, so it must be set before setCountryList for the totals to leave
	 * that group out.
	 */
	private int mTopCountry = 0;
	// region Adapter

	@Override
	public ResultCountryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// The type picks the outer card layout, and the common cell layout is then inflated into
		// its card_cell_container frame, so every row type exposes the same ViewHolder views; an
		// unknown type leaves view null and skips that inner inflate.
		View view = null;
		switch (viewType)
		{
			case TYPE_SOLO:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_solo, parent, false);
				break;

			case TYPE_TOP:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_top, parent, false);
				break;

			case TYPE_MIDDLE:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_middle, parent, false);
				break;

			case TYPE_BOTTOM:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_bottom, parent, false);
				break;

			case TYPE_TOP_COUNTRY:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_ranking_top_top_country_list, parent, false);
				break;
			case TYPE_ALL_COUNTRY:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_all_country_list, parent, false);
				break;
			case TYPE_TOP_COUNTRY_CUSTOM:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_top_country_custom_list, parent, false);
				break;

			default:
				break;
		}
		if(view != null) {
			FrameLayout cardContainer = (FrameLayout) view.findViewById(R.id.card_cell_container);
			View layoutRes = LayoutInflater.from(view.getContext()).inflate(R.layout.result_country_list_cell, cardContainer, false);
			cardContainer.addView(layoutRes);
		}

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		// Adapter position 0 is the summary row for all countries and list entries start at
		// position 1, hence the position - 1 lookups below.
		if (position == 0)
		{
			holder.flagContainer.setVisibility(View.GONE);

			holder.nbMatch.setText(String.valueOf(mNbTotalEvent));
			holder.nbMatchLives.setText(String.valueOf(mNbTotalLive));
			// A non-zero live count is shown in full-opacity green, and zero falls back to the
			// theme text colour at 70% opacity; country rows use the same rule.
			if(mNbTotalLive != 0) {
				holder.nbMatchLives.setTextColor(Color.rgb(0,178,50));
				holder.nbMatchLives.setAlpha(1f);
			}else{
				holder.nbMatchLives.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorText));
				holder.nbMatchLives.setAlpha(0.7f);
			}
			// The label names the favourites selection only when the user has a non-empty saved
			// country list and the custom-list setting is on.
			if (!Parameter.getMyCountryList(holder.itemView.getContext()).isEmpty() && Parameter.hasCustomCountryList(holder.itemView.getContext()))
				holder.countryName.setText(holder.itemView.getContext().getString(R.string.SELECTOR_COUNTRY_ALL_FAVORITE));
			else
				holder.countryName.setText(holder.itemView.getContext().getString(R.string.COUNTRY_LIST_ALL_MATCHS));

			holder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mListener != null)
					{
						TrackerManager.track("results-all-country");
						// A null country tells the listener that the whole set was chosen rather
						// than one country.
						mListener.ResultCountryListAdapter_onCountrySelected(null);
					}
				}
			});

			holder.itemView.setSelected(mSelectedCountryId == 0);
		}else
		{
			final CountryContainer container = mCountryList.get(position - 1);
			final Country country = container.getCountry();
			// Disabled countries stay listed, but their flag and name are drawn at 40% opacity and
			// a tap shows a toast instead of selecting them.
			final boolean isEnabled =  mCountryList.get(position - 1).isEnabled();

			holder.nbMatch.setText(String.valueOf(container.nbEvents));
			holder.nbMatchLives.setText(String.valueOf(container.nbLives));

			if(container.nbLives != 0) {
				holder.nbMatchLives.setTextColor(Color.rgb(0,178,50));
				holder.nbMatchLives.setAlpha(1f);
			}else{
				holder.nbMatchLives.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorText));
				holder.nbMatchLives.setAlpha(0.7f);
			}

			if(isEnabled) {
				holder.flag.setAlpha(1f);
				holder.countryName.setAlpha(1f);
			}
			else {
				holder.flag.setAlpha(.4f);
				holder.countryName.setAlpha(.4f);
			}

			if (country != null)
			{
				// The flag address joins the country's image name with the device density suffix;
				// a failed load, or a country without an image name, shows the default flag icon.
				if(country.getImageURL() != null) {
					Picasso.with(holder.itemView.getContext())
							.load("http://cdn.example/meas/logos/pays_rectangle/" + country.getImageURL() + "_" + LiveFootball.DENSITY + ".png")
							.error(R.drawable.icon_country_default)
							.into(holder.flag);
				}else{
					Picasso.with(holder.itemView.getContext())
							.load(R.drawable.icon_country_default)
							.into(holder.flag);
				}
				holder.countryName.setText(country.getName());

				holder.itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (mListener != null)
						{
							TrackerManager.track("results-country");
							if(isEnabled)
								mListener.ResultCountryListAdapter_onCountrySelected(country);
							else{
								String message = String.format(holder.itemView.getContext().getResources().getString(R.string.EVENT_LIST_NONE_NO_EVENT),country.getName());
								Toast.makeText(holder.itemView.getContext(), message , Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

				holder.itemView.setSelected(mSelectedCountryId == country.getIdentifier());
			}
		}
	}

	@Override
	public int getItemCount()
	{
		// One extra row for the summary, so with no list only the summary row is counted.
		if (mCountryList != null)
			return 1 + mCountryList.size();
		return 1;
	}

	@Override
	public int getItemViewType(int position)
	{
		int itemCount = getItemCount();

		// Example with 10 countries and mTopCountry = 3 (11 items): position 0 is SOLO, 1
		// TOP_COUNTRY or its custom variant, 2 MIDDLE, 3 BOTTOM closing the top group, 4
		// ALL_COUNTRY opening the rest, 5 to 9 MIDDLE and 10 BOTTOM. With mTopCountry = 0,
		// position 1 is ALL_COUNTRY and the last position is BOTTOM, and a one-country list
		// renders both rows as SOLO.
		if (position == 0 || mCountryList.size() == 1)
			return TYPE_SOLO;
		else if (mCountryList.size() != position && mTopCountry != 0)
		{
			if ((position <= mTopCountry))
			{
				if (position == 1)
				{
					// The top group's header uses the custom layout under the same saved-list and
					// setting check that picks the summary row's label.
					if(mContext != null && !Parameter.getMyCountryList(mContext).isEmpty() && Parameter.hasCustomCountryList(mContext))
						return TYPE_TOP_COUNTRY_CUSTOM;
					return TYPE_TOP_COUNTRY;
				}
				else if (position == mTopCountry)
					return TYPE_BOTTOM;
				else
					return TYPE_MIDDLE;

			}
			else if (position == mTopCountry + 1)
				return TYPE_ALL_COUNTRY;
			else if (position + 1 ==  itemCount)
				return TYPE_BOTTOM;
			else
				return TYPE_MIDDLE;
		}
		else if (position == 1)
			return TYPE_ALL_COUNTRY;
		else if (position + 1 ==  itemCount)
			return TYPE_BOTTOM;
		else
			return TYPE_MIDDLE;
	}

	/**
	 * Holds the views of the shared country cell, looked up once for each inflated row.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		public final View flagContainer;
		public final ImageView flag;
		public final TextView countryName;
		public final TextView nbMatch;
		public final TextView nbMatchLives;

		public ViewHolder(View itemView)
		{
			super(itemView);

			flagContainer = itemView.findViewById(R.id.result_country_list_cell_flag_container);
			flag = (ImageView) itemView.findViewById(R.id.result_country_list_cell_flag);
			countryName = (TextView) itemView.findViewById(R.id.result_country_list_cell_name);
			nbMatch = (TextView) itemView.findViewById(R.id.result_country_list_cell_nb_matchs);
			nbMatchLives = (TextView) itemView.findViewById(R.id.result_country_list_cell_nb_matchs_lives);
		}
	}

	// endregion
	// region Constructor

	public ResultCountryListAdapter(Context context)
	{
		mContext = context;
	}

	// endregion
	// region Methods

	public void setCountryList(ArrayList<CountryContainer> list)
	{
		mCountryList = list;

		calculateNbTotals();
		notifyDataSetChanged();
	}

	private void calculateNbTotals()
	{

		// Totals are reset first so that repeated setCountryList calls do not add up; they feed
		// only the summary row at position 0.
		mNbTotalEvent = 0;
		mNbTotalLive = 0;
		if (mCountryList != null)
		{
		   // Only entries with an index of at least mTopCountry are summed. With mTopCountry = 3,
		   // indices 0 to 2 are skipped and counting starts at index 3.
		   for(int i = 0 ; i < mCountryList.size(); i++)
		   		if(i >= mTopCountry) {
					mNbTotalEvent += mCountryList.get(i).nbEvents;
					mNbTotalLive += mCountryList.get(i).nbLives;
				}
		}
	}

	// endregion
	// region Listener

	private Listener mListener;

	public interface Listener
	{
		/**
		 * Receives the tapped country, or null when the summary row is tapped; disabled countries
		 * never reach it.
		 */
		void ResultCountryListAdapter_onCountrySelected(Country country);
	}

	public void setListener(Listener listener)
	{
		mListener = listener;
	}

	// endregion
	// region Accessor

	public void setSelectedCountryId(int selectedCountryId)
	{
		mSelectedCountryId = selectedCountryId;
		// A full rebind is used because both the previously selected row and the newly selected
		// row must refresh their selected state.
		notifyDataSetChanged();
	}

	public void setType(int type)
	{
		mType = type;
		notifyDataSetChanged();
	}

	public void setTopCountry(int number){
		// Only stores the value: the totals and the displayed rows stay as they are until
		// setCountryList or another call triggers notifyDataSetChanged.
		mTopCountry = number;

	}

	// endregion
}
