/*
 * Binds the country list into a card-style RecyclerView. Position 0 is a synthetic "all countries"
 * row that shows the total tip count. Every later position maps to list index position - 1. The
 * list is split into a top section of mTopCountry entries and a full section, and getItemViewType
 * picks card shapes so each section looks like one grouped card. Clicks on enabled rows go to the
 * Listener, and disabled rows show a toast instead.
 */
package com.dralenix.livefootball.prono.countryList;

import android.content.Context;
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

public class PronoCountryListAdapter extends RecyclerView.Adapter<PronoCountryListAdapter.ViewHolder> {
	public final static int TYPE_EVENT_FLAG = 1;
	public final static int TYPE_LIVE_FLAG = 2;

	private final static int TYPE_SOLO = 1;
	private final static int TYPE_TOP = 2;
	private final static int TYPE_MIDDLE = 3;
	private final static int TYPE_BOTTOM = 4;
	private final static int TYPE_ALL_FLAG = 3;

	private final static int TYPE_TOP_COUNTRY = 5;
	private final static int TYPE_ALL_COUNTRY = 6;
	private final static int TYPE_TOP_COUNTRY_CUSTOM = 7;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public final View flagContainer;
		public final ImageView flag;
		public final TextView countryName;
		public final TextView nbPronos;

		public ViewHolder(View view) {
			super(view);
			flagContainer = view
					.findViewById(R.id.prono_country_list_cell_flag_container);
			flag = (ImageView) view
					.findViewById(R.id.prono_country_list_cell_flag);
			countryName = (TextView) view
					.findViewById(R.id.prono_country_list_cell_name);
			nbPronos = (TextView) view
					.findViewById(R.id.prono_country_list_cell_nb_pronostic);
		}
	}

	public interface Listener {
		void PronoCountryListAdapter_onCountrySelected(Country country);	}

	private ArrayList<CountryPronoContainer> mCountryList;
	private Listener mListener;

	/**
	 * Tip total shown on row 0; it is recomputed whenever the list is replaced.
	 */
	private int mNbTotalPronostic = 0;
	private int mSelectedCountryId = CountryListTipsDialog.SELECTED_COUNTRY_NONE;
	private int mType = TYPE_ALL_FLAG;
	/**
	 * How many leading list entries form the top section; set by the dialog before the list.
	 */
	private int mTopCountry = 0;
	private Context mContext;

	public PronoCountryListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public PronoCountryListAdapter.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View view = null;
		// Each card layout must contain a card_cell_container frame, into which the shared country
		// cell is inflated below.
		switch (viewType) {
		case TYPE_SOLO:
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.card_cell_solo, parent, false);
			break;
		case TYPE_TOP:
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.card_cell_top, parent, false);
			break;
		case TYPE_MIDDLE:
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.card_cell_middle, parent, false);
			break;
		case TYPE_BOTTOM:
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.card_cell_bottom, parent, false);
			break;
		case TYPE_TOP_COUNTRY:
			view = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.card_cell_ranking_top_top_country_list,
							parent, false);
			break;
		case TYPE_ALL_COUNTRY:
			view = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.card_cell_all_country_list,
							parent, false);
			break;
		case TYPE_TOP_COUNTRY_CUSTOM:
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_top_country_custom_list, parent, false);
			break;
		default:
			break;
		}
		if (view != null) {
			FrameLayout frameLayout = (FrameLayout) view
					.findViewById(R.id.card_cell_container);
			frameLayout.addView(LayoutInflater.from(view.getContext()).inflate(
					R.layout.prono_country_list_cell, frameLayout, false));
		}
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		if (position == 0) {
			// Row 0 has no flag and shows the precomputed total. Its label says favorites when the
			// user has a custom country list.
			holder.flagContainer.setVisibility(View.GONE);

			holder.nbPronos.setText(String.valueOf(mNbTotalPronostic));

			if (!Parameter.getMyCountryList(holder.itemView.getContext()).isEmpty() && Parameter.hasCustomCountryList(holder.itemView.getContext())) {
				holder.countryName.setText(holder.itemView.getContext().getString(R.string.SELECTOR_COUNTRY_ALL_FAVORITE));
			} else {
				holder.countryName.setText(holder.itemView.getContext()
						.getString(R.string.COUNTRY_LIST_ALL_MATCHS));
			}


			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						TrackerManager.track("tips-all-country");
						// Selecting null means "all countries"; the dialog turns it into id 0.
						mListener
								.PronoCountryListAdapter_onCountrySelected(null);
					}
				}
			});

			holder.itemView
					.setSelected(mSelectedCountryId == 0);
		} else {
			final CountryPronoContainer container = mCountryList
					.get(position - 1);
			final Country country = container.getCountry();
			final boolean isEnabled = mCountryList.get(position - 1).isEnabled();

			holder.nbPronos.setText(String
					.valueOf(container.nbEventsPronostics));

			if (isEnabled) {
				holder.flag.setAlpha((float) 1);
				holder.countryName.setAlpha((float) 1);
			} else {
				// Disabled countries are drawn at 40% opacity; these are favorites with no tips
				// for the date.
				holder.flag.setAlpha((float) 0.4);
				holder.countryName.setAlpha((float) 0.4);
			}

			if (country != null) {

				if (country.getImageURL() != null) {
					// The flag image name is built from the country image key and the screen
					// density. A failed load falls back to the default icon, and a missing key
					// loads it directly.
					Picasso.with(holder.itemView.getContext())
							.load("http://cdn.flags.example/meas/logos/pays_rectangle/"
									+ country.getImageURL() + "_"
									+ LiveFootball.DENSITY + ".png")
							.error(R.drawable.icon_country_default)
							.into(holder.flag);
				} else {
					Picasso.with(holder.itemView.getContext())
							.load(R.drawable.icon_country_default)
							.into(holder.flag);
				}

				holder.countryName.setText(country.getName());

				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							// The tap is tracked even for disabled rows, which show a "no event"
							// toast formatted with the country name.
							TrackerManager.track("tips-country");
							if (isEnabled) {
								mListener
										.PronoCountryListAdapter_onCountrySelected(country);
							} else {
								String messageErrorposition = holder.itemView.getContext().getResources().getString(R.string.EVENT_LIST_NONE_NO_EVENT);
								String res = String.format(messageErrorposition, country.getName());
								Toast toast = Toast.makeText(holder.itemView.getContext(), res, Toast.LENGTH_SHORT);
								toast.show();
							}
						}
					}
				});

				holder.itemView.setSelected(mSelectedCountryId == country.getIdentifier());
			}
		}
	}

	@Override
	public int getItemCount() {
		if (mCountryList != null) {
			// Adds one for the synthetic "all countries" row.
			return mCountryList.size() + 1;
		}

		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		int itemCount = getItemCount();
		// Example with 5 entries and mTopCountry 2, which gives 6 items. Position 0 is solo.
		// Position 1 heads the top card and position 2 closes it. Position 3 heads the
		// all-countries card, position 4 is middle and position 5 is bottom. A single-entry list
		// makes every row solo.
		if (position == 0 || mCountryList.size() == 1) {
			return TYPE_SOLO;
		}
		// Without a top section, position 1 heads the all-countries card directly.
		if (mCountryList.size() == position || mTopCountry == 0) {
			if (position == 1) {
				return TYPE_ALL_COUNTRY;
			} else if (position + 1 == itemCount) {
				return TYPE_BOTTOM;
			}
			return TYPE_MIDDLE;
		}
		if (position <= mTopCountry) {
			if (position == 1) {
				// The custom top header is used only when a favorites list exists and is enabled.
				if (mContext != null && !Parameter.getMyCountryList(mContext).isEmpty() && Parameter.hasCustomCountryList(mContext)) {
					return TYPE_TOP_COUNTRY_CUSTOM;
				} else {
					return TYPE_TOP_COUNTRY;
				}
			} else if (position == mTopCountry) {
				return TYPE_BOTTOM;
			}
			return TYPE_MIDDLE;
		}
		if (position == mTopCountry + 1) {
			return TYPE_ALL_COUNTRY;
		} else if (position + 1 == itemCount) {
			return TYPE_BOTTOM;
		}
		return TYPE_MIDDLE;
	}

	public void setCountryList(ArrayList<CountryPronoContainer> countryList) {
		mCountryList = countryList;

		// Recomputes the total before redrawing, using whatever mTopCountry is current at this
		// moment.
		calculateNbTotalPronostic();

		notifyDataSetChanged();
	}

	// Sums the pronostics of the full country list, skipping the top section
	protected void calculateNbTotalPronostic() {
		mNbTotalPronostic = 0;

		if (mCountryList != null) {
			for (int i = 0; i < mCountryList.size(); i++) {
				// Example: 5 entries with mTopCountry 2 sum indices 2 to 4. The favorites copied
				// into the top section are therefore counted once, not twice.
				if (i >= mTopCountry) {
					mNbTotalPronostic += mCountryList.get(i).nbEventsPronostics;
				}
			}
		}
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public void setSelectedCountryId(int countryId) {
		mSelectedCountryId = countryId;
		notifyDataSetChanged();
	}

	public void setType(int type) {
		mType = type;
		notifyDataSetChanged();
	}

	public void setTopCountry(int topCountry) {
		// Does not redraw or recompute the total; the next setCountryList call picks it up.
		mTopCountry = topCountry;
	}
}
