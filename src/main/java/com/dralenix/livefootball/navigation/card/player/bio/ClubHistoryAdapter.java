/*
 * Lists a player's clubs as a timeline, one row per entry of the list it is given, showing logo,
 * name, a loan tag, a date range and the amount of a matching transfer. The transfer for a row is
 * the first entry in the separate transfer list whose destination team id and year match the
 * club's team and arrival year. Row taps go to the HistoryTeamListener. onCreateViewHolder keeps
 * the parent's context in mContext, and onBindViewHolder uses it for transfer labels.
 */
package com.dralenix.livefootball.Navigation.Card.Player.bio;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.Composants.TimelineView;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ImageHelper;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.WebServices.Models.TeamList;
import com.dralenix.livefootball.WebServices.Models.TeamTransfers;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.joda.time.LocalDate;

public class ClubHistoryAdapter extends RecyclerView.Adapter<ClubHistoryAdapter.ViewHolder> {

	private final HistoryTeamListener mTeamListener;
	private final List<TeamList> mTeamList;
	private final List<TeamTransfers> mTeamTransfersList;
	/**
	 * Set in onCreateViewHolder. RecyclerView creates a holder before binding it, so mContext is
	 * set before onBindViewHolder reads it.
	 */
	private Context mContext;

	public ClubHistoryAdapter(final List<TeamList> pTeamList, final List<TeamTransfers> pTeamTransfersList, final HistoryTeamListener pTeamListener) {
		super();
		Tracker.log("ClubHistoryAdapter");
		mTeamList = pTeamList;
		mTeamTransfersList = pTeamTransfersList;
		mTeamListener = pTeamListener;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull final ViewGroup pParent, final int pViewType) {
		final View view = LayoutInflater.from(pParent.getContext()).inflate(R.layout.bio_history_player, pParent, false);
		mContext = pParent.getContext();
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final ViewHolder pHolder, final int pPosition) {
		final TeamList lClub = mTeamList.get(pPosition);
		TeamTransfers teamTransfers = null;
		// Holders are recycled, so the old amount is cleared before a match is looked for.
		pHolder.mAmountTransfers.setText("");
		// A transfer matches when its destination team id equals the club's id and its year equals
		// the arrival year. The first match wins; no match leaves the amount text empty.
		for (final TeamTransfers teamTransfersIter : mTeamTransfersList) {
			if (lClub.getTeam() != null && teamTransfersIter.getTeamTo() != null
					&& lClub.getTeam().getId() == teamTransfersIter.getTeamTo().getId()
					&& lClub.getArrivalDateTime().getYear() == teamTransfersIter.getDateTime().getYear()) {
				teamTransfers = teamTransfersIter;
				break;
			}
		}

		if (lClub.getTeam() != null) {
			// The first row's start line and the last row's end line are drawn in the background
			// colour, so the timeline starts and ends at those rows' markers.
			if (pPosition == 0) {
				pHolder.mTimeLine.setStartLine(ContextCompat.getDrawable(pHolder.itemView.getContext(), R.color.colorBackground));
			}
			if (pPosition == mTeamList.size() - 1) {
				pHolder.mTimeLine.setEndLine(ContextCompat.getDrawable(pHolder.itemView.getContext(), R.color.colorBackground));
			}
			// Rows with onLoan == 1 show the club name followed by the loan label in parentheses.
			if (lClub.getOnLoan() == 1) {
				pHolder.mClubName.setText(lClub.getTeam().getName()
						.concat(" ").concat("(").concat(pHolder.itemView.getContext().getString(R.string.BIO_PLAYER_IDENTITY_LOAN)).concat(")"));
			} else {
				pHolder.mClubName.setText(lClub.getTeam().getName());
			}
			if (!Strings.isNullOrEmpty(lClub.getTeam().getImageURL())) {
				// Falls back to the default icon when the image fails to load or the team has no
				// image URL.
				Picasso.get().load(ImageHelper.imageURL(lClub.getTeam().getImageURL())).error(R.drawable.icon_country_default).into(pHolder.mClubLogo);
			} else {
				Picasso.get().load(R.drawable.icon_country_default).into(pHolder.mClubLogo);
			}

			pHolder.itemView.setOnClickListener(v -> {
				if (pHolder.itemView.getContext() != null && lClub.getTeam() != null && mTeamListener != null) {
					mTeamListener.onTeamClick(lClub.getTeam());
				}
			});

			// onLoan 1 gives the loan label and onLoan 2 the back-from-loan label, each followed
			// by the amount when it is non-zero. Any other value shows the transfer amount label
			// only when the amount is non-zero. "%,d" groups digits, and in a locale whose
			// grouping separator is a comma, 1500000 becomes "1 500 000€" once commas are replaced
			// by spaces.
			if (teamTransfers != null) {
				if (teamTransfers.getOnLoan() == 1) {
					if (teamTransfers.getAmount() != 0) {
						pHolder.mAmountTransfers.setText(mContext.getResources().getString(R.string.PLAYER_LOAN) + " : " +
								String.format("%,d", teamTransfers.getAmount()).replace(',', ' ') + "€");
					} else {
						pHolder.mAmountTransfers.setText(mContext.getResources().getString(R.string.PLAYER_LOAN));
					}
				} else if (teamTransfers.getOnLoan() == 2) {
					if (teamTransfers.getAmount() != 0) {
						pHolder.mAmountTransfers.setText(mContext.getResources().getString(R.string.PLAYER_BACK_LOAN) + " : " +
								String.format("%,d", teamTransfers.getAmount()).replace(',', ' ') + "€");
					} else {
						pHolder.mAmountTransfers.setText(mContext.getResources().getString(R.string.PLAYER_BACK_LOAN));
					}
				} else {
					if (teamTransfers.getAmount() != 0) {
						pHolder.mAmountTransfers.setVisibility(View.VISIBLE);
						pHolder.mAmountTransfers.setText(mContext.getResources().getString(R.string.PLAYER_TRANSFERT_AMOUNT) + " : " +
								String.format("%,d", teamTransfers.getAmount()).replace(',', ' ') + "€");
					}
				}
			}
		}
		// The current club with no departure gets the highlighted marker and "arrival - TODAY".
		// Every other row shows "arrival - departure". A zero timestamp on either side prints "?".
		if (lClub.getCurrent() == 1 && lClub.getDeparture() == 0) {
			pHolder.mTimeLine.setMarker(ContextCompat.getDrawable(pHolder.itemView.getContext(), R.drawable.circle_history_current));
			pHolder.mDate.setText((lClub.getArrival() != 0 ? convertDateToYear(lClub.getArrival()) :"?")
					.concat(" - ")
					.concat(pHolder.itemView.getContext().getString(R.string.TODAY)));
		} else {
			pHolder.mDate.setText((lClub.getArrival() != 0 ? convertDateToYear(lClub.getArrival()) :"?")
					.concat(" - ")
					.concat(lClub.getDeparture() != 0 ? convertDateToYear(lClub.getDeparture()) :"?"));
		}
	}

	/**
	 * Returns the full dd/MM/yyyy date, not only the year. The timestamp is in seconds and is
	 * multiplied by 1000 for LocalDate.
	 */
	private String convertDateToYear(final long pTimesStamp) {
		final CharSequence day = DateFormat.format("dd/MM/yyyy", new LocalDate(pTimesStamp * 1000).toDate());
		return day.toString();
	}

	@Override
	public int getItemViewType(final int pPosition) {
		// Current and past clubs, and the first and last rows, use separate view types so a
		// highlighted marker or a hidden timeline end is never recycled.
		final TeamList lClub = mTeamList.get(pPosition);
		// Bit values add up: a current club that is the only row gets 1 + 2 + 4 = 7, and a past
		// club in the middle gets 0, so types range from 0 to 7.
		return (lClub.getCurrent() == 1 && lClub.getDeparture() == 0 ? 1 : 0)
				+ (pPosition == 0 ? 2 : 0) + (pPosition == mTeamList.size() - 1 ? 4 : 0);
	}

	@Override
	public int getItemCount() {
		return mTeamList.size();
	}

	/**
	 * Caches the row's views once per holder so binding avoids repeated findViewById calls.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView mClubLogo;
		final TextView mDate;
		final TextView mClubName;
		final TimelineView mTimeLine;
		final TextView mAmountTransfers;

		ViewHolder(@NonNull final View pView) {
			super(pView);
			mClubLogo = pView.findViewById(R.id.club_logo);
			mDate = pView.findViewById(R.id.date_club);
			mClubName = pView.findViewById(R.id.club_name);
			mTimeLine = pView.findViewById(R.id.time_marker);
			mAmountTransfers = pView.findViewById(R.id.amount_transfers);
		}
	}

	/**
	 * Implemented by BioPlayerFragment, which opens the tapped team.
	 */
	interface HistoryTeamListener {
		void onTeamClick(Team pTeam);
	}
}
