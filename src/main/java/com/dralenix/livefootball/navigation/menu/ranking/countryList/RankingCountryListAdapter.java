/*
 * Feeds a RecyclerView with one flat list: favorite competitions first, then countries. Each row
 * is drawn as a card cell whose frame shows whether it opens, closes, sits inside or stands alone
 * in its group. getItemViewType works out that frame type from the position, the favorite count
 * and the top-country count. onCreateViewHolder inflates the frame plus an inner country or
 * competition cell, and onBindViewHolder fills it from the matching list. Country taps go to an
 * OnCountryClickListener, favorite-competition taps open ranking dialogs, and the star toggles the
 * favorite and drops the row.
 */
package com.dralenix.livefootball.Navigation.Menu.Ranking.countryList;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.Competition.AllRankingDialog;
import com.dralenix.livefootball.Navigation.Card.Competition.RankingDialog;
import com.dralenix.livefootball.Navigation.Card.PopupInfo.InfoDialog;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.Utils.UIHelper;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionData;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Season;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RankingCountryListAdapter extends RecyclerView.Adapter<RankingCountryListAdapter.ViewHolder> {
	/**
	 * Types 1 to 4 frame favorite-competition rows and types 5 to 11 frame country rows; middle
	 * and bottom reuse the same frame layouts across both groups, so the inner cell must be chosen
	 * from the type, never from the frame.
	 */
	private static final int TYPE_COMPETITION_TOP = 1;
	private static final int TYPE_COMPETITION_TOP_SOLO = 2;
	private static final int TYPE_COMPETITION_MIDDLE = 3;
	private static final int TYPE_COMPETITION_BOTTOM = 4;
	private static final int TYPE_COUNTRY_TOP_TOP_COUNTRY = 5;
	private static final int TYPE_COUNTRY_TOP_TOP_COUNTRY_SOLO = 6;
	private static final int TYPE_TOP_COUNTRY_CUSTOM = 7;
	private static final int TYPE_TOP_COUNTRY_CUSTOM_SOLO = 8;
	private static final int TYPE_COUNTRY_TOP_ALL_COMPETITIONS = 9;
	private static final int TYPE_COUNTRY_MIDDLE = 10;
	private static final int TYPE_COUNTRY_BOTTOM = 11;

	/**
	 * @interface OnCountryClickListener
	 *
	 * Interface to manage a country selection
	 */
	 public interface OnCountryClickListener {
		/**
		 * Method to use during a click on a country
		 *
		 * @param country The selected country
		 */
		void onCountryClicked(Country country);
	}

	/**
	 * Initialization
	 */
	private List<Country> mCountryList = null;
	/**
	 * Both lists are held by reference and may be null; a null list counts as empty in
	 * getItemCount and in the position offsets.
	 */
	private List<CompetitionData> mCompetitionDataFavList = null;
	private OnCountryClickListener mOnCountryClickListener;
	/**
	 * Compared by reference in onBindViewHolder, so only the very Country instance passed to
	 * setCountrySelected shows as selected.
	 */
	private Country mCountrySelected;
	/**
	 * Number of leading countries shown as their own block; zero means no block, and every country
	 * row then gets the bottom frame.
	 */
	private int mTopCountry = 0;

	/**
	 * Initialization
	 */
	private final Context mContext;

	/**
	 * Constructor
	 *
	 * @param context Activity context
	 */
	public RankingCountryListAdapter(Context context) {
		Tracker.log("RankingCountryListAdapter");
		// Used for the favorite popup and Parameters lookups; the popup code casts it to
		// FragmentActivity, so it must be one when a favorite is first added.
		this.mContext = context;
	}

	/**
	 * To create a view holder with a custom item displayed
	 * 
	 * @return ViewHolder viewholder
	 */
	@NonNull
	@Override
	public final ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View viewCard = null;
		switch (viewType) {
			case TYPE_COMPETITION_TOP:
				viewCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_ranking_top_competition, parent, false);
				break;
			case TYPE_COMPETITION_TOP_SOLO:
				viewCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_ranking_top_competition_solo, parent, false);
				break;
			case TYPE_COMPETITION_MIDDLE:
				viewCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_middle, parent, false);
				break;
			case TYPE_COMPETITION_BOTTOM:
				viewCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_bottom, parent, false);
				break;
			case TYPE_COUNTRY_TOP_TOP_COUNTRY:
				viewCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_ranking_top_top_country, parent, false);
				break;
			case TYPE_COUNTRY_TOP_TOP_COUNTRY_SOLO:
				viewCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_ranking_top_top_country_solo, parent, false);
				break;
			case TYPE_TOP_COUNTRY_CUSTOM:
				viewCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_top_country_custom, parent, false);
				break;
			case TYPE_TOP_COUNTRY_CUSTOM_SOLO:
				viewCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_top_country_custom_solo, parent, false);
				break;
			case TYPE_COUNTRY_TOP_ALL_COMPETITIONS:
				viewCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_ranking_top_all_competitions, parent, false);
				break;
			case TYPE_COUNTRY_MIDDLE:
				viewCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_middle, parent, false);
				break;
			case TYPE_COUNTRY_BOTTOM:
				viewCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_bottom, parent, false);
				break;
		}

		if (viewCard != null) {
			// Every frame layout holds a card_cell_container; the inner cell is inflated without
			// attaching and then added into it by hand.
			FrameLayout listCellContainer = viewCard.findViewById(R.id.card_cell_container);

			View view;
			// Country types get the country cell and the rest get the favorite-competition cell;
			// the ViewHolder repeats this same test to find its views, so both must stay in step.
			if (viewType == TYPE_COUNTRY_TOP_TOP_COUNTRY || viewType == TYPE_COUNTRY_TOP_TOP_COUNTRY_SOLO ||
					viewType == TYPE_TOP_COUNTRY_CUSTOM || viewType == TYPE_TOP_COUNTRY_CUSTOM_SOLO ||
					viewType == TYPE_COUNTRY_TOP_ALL_COMPETITIONS || viewType == TYPE_COUNTRY_MIDDLE || viewType == TYPE_COUNTRY_BOTTOM) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_country_list_cell, parent, false);
			}
			else {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_favorite_competition_list_cell, parent, false);
			}
			listCellContainer.addView(view);
		}

		return new ViewHolder(viewCard, viewType);
	}

	/**
	 * Method to return the type of item view for view holder
	 *
	 * @param position Position of the item
	 * @return int item view for view holder
	 */
	@Override
	public final int getItemViewType(int position) {
		// Nb of total item
		int itemCount = getItemCount();
		// Nb of fav competition
		int rankingFavCompListSize = 0;
		// With no favorites the count is zero and country rows start at position 0.
		if (mCompetitionDataFavList != null) {
			rankingFavCompListSize = mCompetitionDataFavList.size();
		}

		/***** Favorite competition *****/

		if (position < rankingFavCompListSize) {
			// With one favorite, position 0 is both first and last, so it gets the solo frame;
			// with two, position 1 fails the first test and matches the last-cell test, giving the
			// bottom frame.
			if (position == 0) {
				// First cell
				if (rankingFavCompListSize == 1) {
					// Only one cell
					return TYPE_COMPETITION_TOP_SOLO;
				}
				else {
					// Top cell
					return TYPE_COMPETITION_TOP;
				}
			}
			else if (position + 1 == rankingFavCompListSize) {
				// Last cell
				return TYPE_COMPETITION_BOTTOM;
			}

			// Middle cell
			return TYPE_COMPETITION_MIDDLE;
		}

		/***** Top country *****/

		else if (mTopCountry != 0) {
			// Example: 2 favorites, 3 top countries, 10 countries (12 items). Position 2 gives
			// positionTop 0 (top frame), 3 is middle, 4 gives positionTop 2 = mTopCountry - 1
			// (bottom), 5 gives positionTop 3 (all-competitions header), 6 to 10 are middle and 11
			// is the last item (bottom).
			int positionTop = position - rankingFavCompListSize;

			if (positionTop < mTopCountry) {
				// The first top-country row uses the custom variant only when a context exists,
				// the user's country list is non-empty and Parameters flags it as custom.
				if (positionTop == 0) {
					// First cell
					if(mContext != null && !Parameters.getMyCountryList(mContext).isEmpty() && Parameters.hasCustomCountryList(this.mContext)) {
						// Top country with a custom country list
						if (mTopCountry == 1) {
							// Only one cell
							return TYPE_TOP_COUNTRY_CUSTOM_SOLO;
						}
						else {
							// Top cell
							return TYPE_TOP_COUNTRY_CUSTOM;
						}
					}
					else {
						// Top country with no custom country list
						if (mTopCountry == 1) {
							// Only one cell
							return TYPE_COUNTRY_TOP_TOP_COUNTRY_SOLO;
						}
						else {
							// Top cell
							return TYPE_COUNTRY_TOP_TOP_COUNTRY;
						}
					}

				}
				else if (positionTop == (mTopCountry - 1)) {
					// Last cell
					return TYPE_COUNTRY_BOTTOM;
				}
				else {
					return TYPE_COUNTRY_MIDDLE;
				}
			}
			else {
				// The row right after the top block is still a country from mCountryList; only its
				// frame marks the start of the all-competitions part.
				if (positionTop == mTopCountry) {
					// All competitions
					return TYPE_COUNTRY_TOP_ALL_COMPETITIONS;
				}
				else if (position + 1 == itemCount) {
					// Last cell
					return TYPE_COUNTRY_BOTTOM;
				}

				// Middle cell
				return TYPE_COUNTRY_MIDDLE;

			}
		}

		/***** Regular list of country *****/

		return TYPE_COUNTRY_BOTTOM;
	}

	/**
	 * Indicate if the item is clickable and what method to call when user click (used with onCountryClicked method)
	 *
	 * @param holder ViewHolder
	 * @param position Position of curent item
	 */
	@Override
	public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

		/***** Country *****/

		if (holder.viewType == TYPE_COUNTRY_TOP_TOP_COUNTRY || holder.viewType == TYPE_COUNTRY_TOP_TOP_COUNTRY_SOLO ||
				holder.viewType == TYPE_TOP_COUNTRY_CUSTOM || holder.viewType == TYPE_TOP_COUNTRY_CUSTOM_SOLO ||
				holder.viewType == TYPE_COUNTRY_TOP_ALL_COMPETITIONS || holder.viewType == TYPE_COUNTRY_MIDDLE || holder.viewType == TYPE_COUNTRY_BOTTOM) {

			// Get a mCountryList position
			int positionSubtract = 0;
			// Country rows follow the favorites, so the favorite count is subtracted to index
			// mCountryList; the top block and the header row are just its first entries.
			if (mCompetitionDataFavList != null) {
				positionSubtract = mCompetitionDataFavList.size();
			}
			int countryPosition = position - positionSubtract;

			// Country
			final Country country = mCountryList.get(countryPosition);

			// Flag
			if (country.getImageURL() != null) {
				// The default flag is set first so a recycled holder never keeps the previous
				// country's flag while the new one loads; on a failed load the default stays.
				holder.countryFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_country_default));
				// The flag URL is the country's image name with the screen density suffix and a
				// .png extension.
				Picasso.get().load("http://cdn.example/meas/logos/pays_rectangle/"+country.getImageURL()+ LiveFootball.DENSITY+".png")
						.error(R.drawable.icon_country_default).into(holder.countryFlag);
			}
			else {
				// Cancelling stops an earlier pending load for this recycled ImageView from
				// overwriting the default flag.
				Picasso.get().cancelRequest(holder.countryFlag);
				holder.countryFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_country_default));
			}

			// Name
			holder.countryName.setText(country.getName());

			// Short string of all competition
			String sep = ", ";
			// Builds a comma-separated summary of the country's competitions for the second text
			// line.
			StringBuilder sb = new StringBuilder();
			if (country.getCompetitions() != null) {
				for (Competition comp : country.getCompetitions()) {

					// The Boolean is null-checked before unboxing. When true, names come from
					// every competition detail of every season, skipping null names; otherwise the
					// competition's own name is used. Example: details "Cup" and "League" give
					// "Cup, League".
					if (country.isCompetition() != null && country.isCompetition()) {
						if (comp.getSeasonList() != null) {
							for (Season season : comp.getSeasonList()) {
								if (season.getCompetitionDetailList() != null) {
									for (CompetitionDetail compDetail : season.getCompetitionDetailList()) {
										if (compDetail.getName() != null) {
											// The separator goes in only after something has been
											// written, so the text never starts with a comma.
											if (sb.length() > 0) {
												sb.append(sep);
											}
											sb.append(compDetail.getName());
										}
									}
								}
							}
						}
					}
					else {
						if (sb.length() > 0) {
							sb.append(sep);
						}
						sb.append(comp.getName());
					}
				}
			}
			holder.countryCompetitionsNames.setText(sb.toString());

			// Click Listener
			holder.itemView.setOnClickListener(v -> {
				// Without a listener the tap is ignored and not tracked.
				if (mOnCountryClickListener != null) {
					TrackerManager.track(v.getContext(), "ranking-country");
					mOnCountryClickListener.onCountryClicked(country);
				}
			});

			// Selected
			holder.itemView.setSelected(country == mCountrySelected);
		}

		/***** Fav competition *****/

		else if (holder.viewType == TYPE_COMPETITION_TOP || holder.viewType == TYPE_COMPETITION_TOP_SOLO || holder.viewType == TYPE_COMPETITION_MIDDLE || holder.viewType == TYPE_COMPETITION_BOTTOM) {
			// Favorite rows come first, so the adapter position indexes this list directly.
			final CompetitionData competitionData = mCompetitionDataFavList.get(position);
			// Name
			final String competitionName = UIHelper.createCompetitionName(competitionData.getCompetitionName());
			// Flag
			String countryFlag = competitionData.getCountryImageURL();
			// Set flag
			holder.competitionFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_team_default_grey));
			// Same density-suffixed flag URL as the country rows; the grey team icon shows
			// meanwhile and stays on failure.
			Picasso.get().load("http://cdn.example/meas/logos/pays_rectangle/"+countryFlag+ LiveFootball.DENSITY+".png")
					.error(R.drawable.icon_team_default_grey).into(holder.competitionFlag);
			// Set comp name
			holder.competitionName.setText(competitionName);

			// Favorite
			if (Favoris.isCompetitionFavoris(holder.itemView.getContext(), competitionData.getCallID())) {
				// The star reflects the stored favorite state each time the row is bound.
				holder.competitionFavoris.setImageResource(R.drawable.star_full);
			}
			else {
				holder.competitionFavoris.setImageResource(R.drawable.star_empty_dark);
			}
			holder.competitionFavorisContainer.setOnClickListener(v -> {
				// Favoris.toggleCompetition decides between adding and removing and reports the
				// outcome through this listener.
				Favoris.toggleCompetition(v.getContext(), competitionData.getCallID(), new Favoris.FavoriteListener() {

					/**
					 * Add to favorite
					 */
					@Override
					public void add() {
						// Display the energy saver popup on the first click on a favorite
						if (mContext != null && Parameters.isFirstClickOnFav(mContext)) {
							// The energy-saver popup appears only once: the first-click flag is
							// set right after it is shown.
							InfoDialog infoDialog = InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
							infoDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
							Parameters.setFirstClickOnFav(mContext);
						}
						holder.competitionFavoris.setImageResource(R.drawable.star_full);
					}

					/**
					 * Remove to favorite
					 */
					@Override
					public void remove() {
						holder.competitionFavoris.setImageResource(R.drawable.star_empty_dark);

						final SharedPreferences prefs = holder.itemView.getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE);
						final SharedPreferences.Editor editor = prefs.edit();
						// Removes the entry keyed by the competition's call ID from the
						// pref_single_f_c preferences; apply writes it asynchronously.
						editor.remove(String.valueOf(competitionData.getCallID())).apply();

						// Notify
						mCompetitionDataFavList.remove(competitionData);
						RankingCountryListAdapter.this.notifyDataSetChanged();
					}

					/**
					 * Error
					 *
					 * @param message Response of the error
					 */
					@Override
					public void error(String message) {
						// On error the message is shown as a long toast and the star keeps its
						// current image.
						Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
					}
				});
			});
			// Click listener
			holder.itemView.setOnClickListener(v -> {

				// The holder's context must be an AppCompatActivity for this cast.
				FragmentManager manager = ((AppCompatActivity) holder.itemView.getContext()).getSupportFragmentManager();

				// A single detail opens a RankingDialog on it; more than one opens an
				// AllRankingDialog with all of them; a null or empty list makes the tap do
				// nothing.
				if (competitionData.getCompetitionDetailList() != null &&
						competitionData.getCompetitionDetailList().size() == 1) {

					// The dialog title is the country name, " - ", then the formatted competition
					// name.
					String compName = competitionData.getCountryName() + " - " + competitionName;

					// The tag lookup keeps repeated taps from stacking a second dialog while one
					// is showing.
					if (manager != null && manager.findFragmentByTag("ranking_dial_frag") == null) {

						RankingDialog rankingDialog = RankingDialog.newInstance(compName,
								competitionData.getCompetitionDetailList().get(0), 0);
						rankingDialog.show(manager, "ranking_dial_frag");
					}

				}
				else if(competitionData.getCompetitionDetailList() != null &&
						competitionData.getCompetitionDetailList().size() > 1){

					// The detail list is copied into a new ArrayList before being handed to the
					// dialog.
					ArrayList<CompetitionDetail> competitionDetails = new ArrayList<>(competitionData.getCompetitionDetailList());

					String compName = competitionData.getCountryName() + " - " + competitionName;

					if (manager != null && manager.findFragmentByTag(AllRankingDialog.TAG) == null) {
						AllRankingDialog allRankingDialog = AllRankingDialog.newInstance(compName, competitionDetails);
						allRankingDialog.show(manager, AllRankingDialog.TAG);
					}

				}

			});
		}

	}

	/**
	 * Get number of element within the list
	 *
	 * @return Number of elements
	 */
	@Override
	public int getItemCount() {
		// The total is favorites plus countries; the top block and header row are part of the
		// country list, so they add nothing extra.
		int total = 0;
		if (mCountryList != null) {
			total += mCountryList.size();
		}
		if (mCompetitionDataFavList != null) {
			total += mCompetitionDataFavList.size();
		}
		return total;
	}

	/**
	 * @class ViewHolder
	 *
	 * Sub-class to define a ViewHolder for a cell
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Initialization
		 */
		final Context context;
		/**
		 * Kept so binding can branch on the type without recomputing it from the position.
		 */
		final int viewType;

		// Country layout
		ImageView countryFlag = null;
		TextView countryName = null;
		TextView countryCompetitionsNames = null;

		// Fav Competition layout
		ImageView competitionFlag = null;
		TextView competitionName = null;
		View competitionFavorisContainer;
		ImageView competitionFavoris;

		/**
		 * Save in cache all view
		 *
		 * @param view Card view
		 * @param viewType Type of view card
		 */
		ViewHolder(View view, int viewType) {
			super(view);
			context = view.getContext();
			this.viewType = viewType;

			// Country layout
			if (viewType == TYPE_COUNTRY_TOP_TOP_COUNTRY || viewType == TYPE_COUNTRY_TOP_TOP_COUNTRY_SOLO ||
					viewType == TYPE_TOP_COUNTRY_CUSTOM || viewType == TYPE_TOP_COUNTRY_CUSTOM_SOLO ||
					viewType == TYPE_COUNTRY_TOP_ALL_COMPETITIONS || viewType == TYPE_COUNTRY_MIDDLE || viewType == TYPE_COUNTRY_BOTTOM) {
				// Only the views of the holder's own group are looked up; the others stay null, so
				// binding must check the type before touching them.
				countryFlag = view.findViewById(R.id.settings_country_list_cell_flag);
				countryName = view.findViewById(R.id.settings_country_list_cell_country_name);
				countryCompetitionsNames = view.findViewById(R.id.settings_country_list_cell_competitions);
			}
			else if (viewType == TYPE_COMPETITION_TOP || viewType == TYPE_COMPETITION_TOP_SOLO ||
					viewType == TYPE_COMPETITION_MIDDLE || viewType == TYPE_COMPETITION_BOTTOM) {
				competitionFlag = view.findViewById(R.id.ranking_favorite_competition_list_cell_flag);
				competitionName = view.findViewById(R.id.ranking_favorite_competition_list_cell_name);
				competitionFavorisContainer = view.findViewById(R.id.ranking_favorite_competition_list_cell_favoris_container);
				competitionFavoris = view.findViewById(R.id.ranking_favorite_competition_list_cell_favoris);
			}
		}
	}

	/**
	 * Set number of top country to display
	 *
	 * @param size Number to display
	 */
	public void setTopCountry(int size) {
		// Does not refresh the list; notifyDataSetChanged must follow for the new frames to show.
		this.mTopCountry = size;
	}

	/**
	 * Set country list to display
	 *
	 * @param countries Country list to display
	 */
	public void setCountryList(List<Country> countries) {
		// Like the other list setters, this does not notify the adapter, so the caller must
		// refresh it.
		this.mCountryList = countries;
	}

	/**
	 * Set favorite competition list to display
	 *
	 * @param competitionDataList  Favorite competition list to display
	 */
	public void setCompetitionFavList(List<CompetitionData> competitionDataList) {
		this.mCompetitionDataFavList = competitionDataList;
	}

	/**
	 * Set the global on click listener
	 *
	 * @param listener The listener to set
	 */
	public void setOnCountryClickListener(OnCountryClickListener listener) {
		this.mOnCountryClickListener = listener;
	}

	/**
	 * Set the selected country on list
	 *
	 * @param country Country selected
	 */
	public void setCountrySelected(Country country) {
		this.mCountrySelected = country;
		// Every row is redrawn so the previously selected country loses its selected state.
		notifyDataSetChanged();
	}
}
