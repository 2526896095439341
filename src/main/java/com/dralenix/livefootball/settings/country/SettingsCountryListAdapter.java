package com.dralenix.livefootball.settings.country;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballCountrySoccer;
import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.entity.Season;
import com.dralenix.livefootball.utils.Parameter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for RecyclerView
 */
public class SettingsCountryListAdapter extends RecyclerView.Adapter<SettingsCountryListAdapter.ViewHolder>
{
	/* Private constants */

	/**
	 * Single card item type
	 */
	private final static int TYPE_SOLO = 1;
	/**
	 * Top card item type
	 */
	private final static int TYPE_TOP = 2;
	/**
	 * Middle card item type
	 */
	private final static int TYPE_MIDDLE = 3;
	/**
	 * Bottom card item type
	 */
	private final static int TYPE_BOTTOM = 4;
	/**
	 * Top card middle item type (top without heading)
	 */
	private final static int TYPE_MIDDLE_DEFAULT = 5;

	/* Private properties */

	/**
	 * List of countries
	 */
	private List<Country> mCountryList;

	/**
	 * New countries
	 */
	private List<String> mNewCountryList = new ArrayList<String>();

	/**
	 * Context
	 */
	private Context mContext;

	/**
	 * Status when check view with all countries not check
	 */
	private boolean mIsUnCheckAllProgress = false;

	/* Public constructor */
	public SettingsCountryListAdapter(Context context)
	{
		super();

		mContext = context;
	}

	/* Public static class */

	/**
	 * ViewHolder class for RecyclerView items
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		/**
		 * Context
		 */
		public final Context context;
		/**
		 * Country flag
		 */
		public final ImageView flag;
		/**
		 * Country name
		 */
		public final TextView countryName;
		/**
		 * Competitions name
		 */
		public final TextView competitionsNames;
		/**
		 * Country selection status
		 */
		public final CheckBox checkBox;
		/**
		 * /!\ Layout cell only
		 */
		public final TextView mNew;

		/**
		 * ViewHolder constructor
		 *
		 * @param view View for which ViewHolder form
		 */
		public ViewHolder(View view)
		{
			super(view);

			context = view.getContext();

			flag = (ImageView) view.findViewById(R.id.settings_country_list_cell_flag);
			countryName = (TextView) view.findViewById(R.id.settings_country_list_cell_country_name);
			competitionsNames = (TextView) view.findViewById(R.id.settings_country_list_cell_competitions);
			checkBox = (CheckBox) view.findViewById(R.id.settings_country_list_check);
			/** Layout cell only */
			mNew = (TextView) view.findViewById(R.id.settings_country_list_cell_country_new);
		}
	}

	/* Public methods */

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, final int type)
	{
		View v = null;

		// Each view type gets its own card frame. Frame tops, bottoms and single cards come from
		// the order rules in getItemViewType.
		switch (type)
		{
			case TYPE_SOLO:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_solo, parent, false);
				break;
			case TYPE_TOP:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_settings_country_top_top, parent, false);
				break;
			case TYPE_MIDDLE:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_settings_country_top_middle, parent, false);
				break;
			case TYPE_BOTTOM:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_settings_country_top_bottom, parent, false);
				break;
			case TYPE_MIDDLE_DEFAULT:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_settings_country_middle, parent, false);
				break;
		}

		if (v != null)
		{
			FrameLayout content = (FrameLayout) v.findViewById(R.id.card_cell_container);

			// Only TYPE_MIDDLE_DEFAULT rows get the plain cell body. Every other type puts the
			// heading variant inside its card frame.
			if (type != TYPE_MIDDLE_DEFAULT)
			{
				content.addView(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_country_list_cell_top, parent, false));
			}
			else
			{
				content.addView(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_country_list_cell, parent, false));
			}
		}

		return new ViewHolder(v);
	}

	@Override
	public final int getItemViewType(int position)
	{
		// Rows with order 0 are always TYPE_MIDDLE_DEFAULT. A non-zero row is TOP at position 0
		// and BOTTOM when the next row has order 0. It is SOLO when it is the only row, and
		// otherwise TYPE_MIDDLE. This includes a non-zero row that is last in a list of several.
		final int totalCount = getItemCount();

		int returnType = TYPE_MIDDLE;

		if (mCountryList.get(position).getOrder() != 0)
		{
			if (totalCount > 1)
			{
				if (position == 0)
				{
					returnType = TYPE_TOP;
				}
				else if (position + 1 < totalCount && mCountryList.get(position + 1).getOrder() == 0)
				{
					returnType = TYPE_BOTTOM;
				}
			}
			else
			{
				returnType = TYPE_SOLO;
			}
		}
		else
		{
			returnType = TYPE_MIDDLE_DEFAULT;
		}

		return returnType;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(final ViewHolder holder, int position)
	{
		// The list must hold AllFootballCountrySoccer instances, or this cast throws.
		final AllFootballCountrySoccer country = (AllFootballCountrySoccer) mCountryList.get(position);
		if (mContext != null && country.getImageURL() != null)
		{
			// Put the default programmatically, to avoid that asynchronous loading takes on a previous drawable
			holder.flag.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_country_default));

			// Picasso loads into a throwaway ImageView, and the drawable is copied to the row only
			// on success. The default set above stays until the flag arrives.
			final ImageView temp = new ImageView(mContext);
			final String flagUrl = "http://images.example/meas/logos/pays_rectangle/" + country.getImageURL() + "_" + LiveFootball.DENSITY + ".png";
			holder.flag.setTag(flagUrl);
			Picasso.with(holder.context)
					.load(flagUrl)
					.error(R.drawable.icon_country_default).into(temp, new Callback()
						{
							@Override
							public void onSuccess()
							{
								if (flagUrl.equals(holder.flag.getTag()))
								{
									holder.flag.setImageDrawable(temp.getDrawable());
								}
							}

							@Override
							public void onError()
							{
								if (flagUrl.equals(holder.flag.getTag()))
								{
									holder.flag.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_country_default));
								}
							}
					});
		}
		else
		{
			holder.flag.setTag(null);
			Picasso.with(holder.context).load(R.drawable.icon_country_default).into(holder.flag);
		}

		holder.countryName.setText(country.getName());

		// Is new
		if(mNewCountryList.contains(String.valueOf(country.getIdentifier())))
		{
			holder.mNew.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mNew.setVisibility(View.GONE);
		}

		String competiName = "";

		// For competition countries, the names come from every competition detail across all
		// seasons. Otherwise they are the competition names. Either way they are joined with ", ",
		// e.g. "A" and "B" give "A, B".
		if (country.getCompetitions() != null)
		{
			for (Competition competi : country.getCompetitions())
			{
				if (country.getIsCompetition() != null && country.getIsCompetition())
				{
					if (competi.getSeasonList() != null)
					{
						for (Season season : competi.getSeasonList())
						{
							if (season.getCompetitionDetailList() != null)
							{
								for (CompetitionDetail competiDetail : season.getCompetitionDetailList())
								{
									if (competiDetail.getName() != null)
									{
										if (!competiName.isEmpty())
										{
											competiName += ", ";
										}
										competiName += competiDetail.getName();
									}
								}
							}
						}
					}
				}
				else
				{
					if (!competiName.isEmpty())
					{
						competiName += ", ";
					}
					competiName += competi.getName();
				}
			}
		}

		if (holder.competitionsNames != null)
		{
			holder.competitionsNames.setText(competiName);
		}

		// Check "uncheck all" status
		if (mIsUnCheckAllProgress == false)
		{
			// While uncheck-all is in progress every row shows unchecked. The stored selection is
			// not read here, and it has not been cleared.
			List<String> myCountryList = Parameter.getMyCountryList(mContext);
			holder.checkBox.setChecked(myCountryList.contains(String.valueOf(country.getIdentifier())));
		}
		else
		{
			holder.checkBox.setChecked(false);
		}

		// The listener is set on every bind so that it captures this row's country and holder.
		holder.checkBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Parameter.setHasCustomCountryList(mContext, true);

				// Retrieve current countries selection
				List<String> myCountryList = new ArrayList<String>();

				// During uncheck-all the working list starts empty. The first check therefore
				// saves a selection containing only that country.
				if (mIsUnCheckAllProgress == false)
				{
					myCountryList = Parameter.getMyCountryList(mContext);
				}

				// The click has already toggled the box, so isChecked is the new state.
				if (holder.checkBox.isChecked())
				{
					// Add country to the selection if check is checked
					myCountryList.add(String.valueOf(country.getIdentifier()));
					Parameter.setMyCountryList(mContext, myCountryList);
				}
				else if (!holder.checkBox.isChecked() && myCountryList.size() > 1)
				{
					// Remove country from myCountryList if uncheck && myCountryList contain at least 2 items
					myCountryList.remove(String.valueOf(country.getIdentifier()));
					Parameter.setMyCountryList(mContext, myCountryList);
				}
				else
				{
					// Don't unCheck an item in a list if countryArray contain only one item

					// Force check state to keep checkBox check
					holder.checkBox.setChecked(true);
					// The last selected country cannot be removed. The box is re-checked and the
					// user is warned instead.
					Toast.makeText(mContext, mContext.getString(R.string.COUNTRY_PERSONALIZATION_NO_COUNTRY_WARNING), Toast.LENGTH_SHORT).show();
				}

				// After uncheck all last position if user check another country, set uncheck all status to false
				mIsUnCheckAllProgress = false;
			}
		});
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount()
	{
		if (mCountryList != null)
		{
			return mCountryList.size();
		}
		return 0;
	}

	/**
	 * Keep uncheck all progress in fragment rotate
	 */
	public boolean isUnCheckAllProgress()
	{
		return mIsUnCheckAllProgress;
	}

	/**
	 * Configuration when fragment rotate
	 */
	public void setIsUnCheckAllProgress(boolean isUnCheckAllProgress)
	{
		this.mIsUnCheckAllProgress = isUnCheckAllProgress;
	}

	/**
	 * Check all countries
	 */
	public void checkAll()
	{
		// Replaces the stored selection with every listed country id and ends any uncheck-all
		// state.
		Parameter.setHasCustomCountryList(mContext, true);

		mIsUnCheckAllProgress = false;

		List<String> myCountryList = new ArrayList<String>();

		for (Country country : mCountryList)
		{
			myCountryList.add(String.valueOf(country.getIdentifier()));
		}

		Parameter.setMyCountryList(mContext, myCountryList);

		notifyDataSetChanged();
	}

	/**
	 * Uncheck all countries
	 */
	public void unCheckAll()
	{
		Parameter.setHasCustomCountryList(mContext, true);

		// Only the flag is set, and the stored selection is left as it is. The next checkbox click
		// replaces it with just that country.
		mIsUnCheckAllProgress = true;

		// Warning uncheck last country
		Toast.makeText(mContext, mContext.getString(R.string.COUNTRY_PERSONALIZATION_NO_COUNTRY_WARNING), Toast.LENGTH_SHORT).show();

		notifyDataSetChanged();
	}

	public void setNewCountryList(List<String> newCountryList)
	{
		// Ids are compared against String.valueOf(getIdentifier()). No rebind happens here, so
		// call before setCountryList.
		this.mNewCountryList = newCountryList;
	}

	/**
	 * Set country list in adapter
	 * 
	 * @param countryList
	 */
	public void setCountryList(List<Country> countryList)
	{
		// Keeps the given list by reference and rebinds every row.
		this.mCountryList = countryList;
		this.notifyDataSetChanged();
	}
}
