/*
 * Builds one row of a team's player list: the shirt number on a tinted badge, the name, an injury
 * marker, the country flag and name, an optional photo and one value picked by the active list
 * filter. Everything is set once in the constructor; nothing is rebound later. When the player's
 * person record is null, the row shows only the tinted number and takes no taps. The filter value
 * comes either from the person's age or from season statistics looked up by category and statistic
 * code.
 */
package com.dralenix.livefootball.team.playerlist;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.data.ShirtColor;
import com.dralenix.livefootball.structure.data.statistic.Statistic;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.soccer.data.TeamPeopleSoccer;
import com.dralenix.livefootball.utils.ColorUtils;
import com.dralenix.livefootball.utils.ImageHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class TeamPlayerListCell extends LinearLayout
{
	private static final String PLAYER_ID_KEY = "player_id_key";
	
	@InjectView(R.id.team_playerlist_cell_number)
	private TextView mNumberTV;
	@InjectView(R.id.team_playerlist_cell_injured)
	private View mInjuredV;
	@InjectView(R.id.team_playerlist_cell_name)
	private TextView mNameTV;
	@InjectView(R.id.team_playerlist_cell_country_flag)
	private ImageView mCountryFlagIV;
	@InjectView(R.id.team_playerlist_cell_country_name)
	private TextView mCountryNameTV;
	@InjectView(R.id.team_playerlist_cell_player_picture)
	private ImageView mPlayerPictureIV;
	@InjectView(R.id.team_playerlist_cell_filters_value)
	private TextView mFilterValueTV;
	/**
	 * Set in the constructor and read only inside the tap handlers, so it is never touched while
	 * the row is being built.
	 */
	private TeamPlayerListFragment.PlayerClick mListener;

	public TeamPlayerListCell(final Context context, final TeamPeopleSoccer teamPeopleSoccer, final ShirtColor shirtColor, final boolean position, TeamPlayerListFragment.PlayerClick listener, boolean displayImage, String playerListFilter, int teamSeasonId)
	{
		super(context);
		// Inflation must come first because the injected views are found by id in the hierarchy
		// this call attaches to the row.
		View.inflate(context, R.layout.team_playerlist_cell, this);
		RoboGuice.getInjector(getContext()).injectMembers(this);
		RoboGuice.getInjector(getContext()).injectViewMembers(this);
		mListener = listener;

		displayNumber(teamPeopleSoccer);

		if (null != teamPeopleSoccer.getPeople())
		{
			// Only a detail flag of 1 opens the player on tap. Any other value calls onError when
			// the row is tapped, so the listener must be non-null.
			if (teamPeopleSoccer.getPeople().getDetail() == 1)
			{
				setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mListener.onPlayerClick(teamPeopleSoccer.getPeopleId());
					}
				});
			}
			else
			{
				setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mListener.onError();
					}
				});
			}
			// This must run before filters, because the name filter overwrites the name set here.
			displayNameAndFlag(teamPeopleSoccer);
			displayPicture(teamPeopleSoccer, displayImage);
			filters(playerListFilter, teamPeopleSoccer, teamSeasonId);
		}
		// Runs even when the person is null, so every row gets a tinted number badge.
		colorNumber(shirtColor);
	}

	/**
	 * Each colour is applied only when present, so a missing colour leaves the layout's default.
	 */
	private void colorNumber(ShirtColor shirtColor)
	{
		if (shirtColor != null)
		{
			if (shirtColor.getNumberColor() != null)
			{
				mNumberTV.setTextColor(ColorUtils.parseColor(shirtColor.getNumberColor()));
			}
			// The number view's background must be a LayerDrawable whose layer with this id is a
			// GradientDrawable; otherwise the casts throw.
			if (shirtColor.getShirtColor() != null)
			{
				((GradientDrawable) ((LayerDrawable) mNumberTV.getBackground()).findDrawableByLayerId(R.id.compo_field_player_background)).setColor(ColorUtils.parseColor(shirtColor.getShirtColor()));
			}
		}
	}

	private void displayNumber(TeamPeopleSoccer teamPeopleSoccer)
	{
		// A missing number shows "-"; a number of 7 shows "7".
		if (null == teamPeopleSoccer.getNumber())
		{
			mNumberTV.setText("-");
		}
		else
		{
			mNumberTV.setText(String.valueOf(teamPeopleSoccer.getNumber()));
		}
	}

	private void displayNameAndFlag(TeamPeopleSoccer teamPeopleSoccer)
	{

		mNameTV.setText(teamPeopleSoccer.getPeople().getName());
		// Any non-null missing value shows the injured marker, whatever its content.
		mInjuredV.setVisibility(teamPeopleSoccer.getPeople().getMissing() == null ? View.GONE : View.VISIBLE);
		if (null != teamPeopleSoccer.getPeople().getCountry())
		{
			mCountryNameTV.setText(teamPeopleSoccer.getPeople().getCountry().getName());
			// The flag URL ends with the country image name, an underscore, the screen density and
			// ".png"; a failed load falls back to the default country icon. With no country, the
			// flag and country name keep their layout defaults.
			Picasso.with(getContext()).load("http://www.scores-media.example/meas/logos/pays_rectangle/" + teamPeopleSoccer.getPeople().getCountry().getImageURL() + "_" + LiveFootball.DENSITY + ".png").error(R.drawable.icon_country_default).into(mCountryFlagIV);
		}
	}

	private void displayPicture(TeamPeopleSoccer teamPeopleSoccer, boolean displayImage)
	{
		if (displayImage)
		{
			if (null != teamPeopleSoccer.getPeople().getImageName())
			{
				Picasso.with(getContext()).load(ImageHelper.createPlayerImage(teamPeopleSoccer.getPeople().getImageName())).into(mPlayerPictureIV);
			}
			else
			{
				mPlayerPictureIV.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_default_player));
			}
		}
		else
		{
			// With images off, the photo view is hidden rather than left empty.
			mPlayerPictureIV.setVisibility(View.GONE);
		}
	}

	private void filters(String playerListFilter, TeamPeopleSoccer teamPeopleSoccer, int teamSeasonId)
	{
		// The filter is matched against localized string resources, so the caller must pass the
		// same resource text; a null or unknown filter leaves the value field as in the layout.
		if (playerListFilter != null)
		{
			// Filter player on age
			if (playerListFilter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_AGE)))
			{
				// An age of 24 shows as "24", a space and the age indicator string.
				mFilterValueTV.setText(teamPeopleSoccer.getPeople().getAge() + " " + getResources().getString(R.string.PLAYER_AGE_INDIC));
			}
			// Filter player on assists
			if (playerListFilter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_ASSIST)))
			{
				displayNbAssists(teamPeopleSoccer, teamSeasonId);
			}
			// Filter player on gameTime
			if (playerListFilter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILER_GAMETIME)))
			{
				displayGameTime(teamPeopleSoccer, teamSeasonId);
			}
			// Filter player on goals
			if (playerListFilter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_GOALS)))
			{
				displayGoals(teamPeopleSoccer, teamSeasonId);
			}
			// Filter player on name
			if (playerListFilter.equals(getResources().getString(R.string.TEAM_PLAYERLIST_FRAGMENT_FILTER_NAME)))
			{
				displayName(teamPeopleSoccer);
			}
		}
	}

	/**
	 * Filter player on name
	 */
	private void displayName(TeamPeopleSoccer teamPeopleSoccer)
	{
		// Swaps the display name for first and last name joined by a space.
		mNameTV.setText(teamPeopleSoccer.getPeople().getFirstName() + " " + teamPeopleSoccer.getPeople().getLastName());

	}

	/**
	 * Filter player on assists
	 */
	private void displayNbAssists(TeamPeopleSoccer teamPeopleSoccer, int teamSeasonId)
	{
		// Only the first category with code "buts" is scanned, for the statistic "nb_passes". Each
		// entry checked before the match writes "0", and the match overwrites it. With no "buts"
		// category the last write is "0". If the "buts" list is empty, nothing is written from it.
		List<StatisticCategory> statisticsCategories = teamPeopleSoccer.getPeople().getStatisticCategoriesForSeason(teamSeasonId);

		if (statisticsCategories == null || statisticsCategories.isEmpty())
		{
			mFilterValueTV.setText("0");
		}
		else
		{
			for (StatisticCategory statCategory : statisticsCategories)
			{
				if (statCategory.getStatCode().equals("buts"))
				{
					for (Statistic stat : statCategory.getStatList())
					{
						if (stat.getCode().equals("nb_passes"))
						{
							// Truncates toward zero, so a stored 3.0 or 3.9 shows as "3".
							mFilterValueTV.setText(String.valueOf(stat.getValue().intValue()));
							break;
						}
						else
						{
							mFilterValueTV.setText("0");
						}
					}
					break;
				}
				else
				{
					mFilterValueTV.setText("0");
				}
			}
		}
	}

	/**
	 * Filter player on gameTime
	 */
	private void displayGameTime(TeamPeopleSoccer teamPeopleSoccer, int teamSeasonId)
	{
		// Same scan as the assists lookup, but for category "matchs" and statistic "temps_jeu";
		// with no matching data the field ends on "0".
		List<StatisticCategory> statisticsCategories = teamPeopleSoccer.getPeople().getStatisticCategoriesForSeason(teamSeasonId);

		if (statisticsCategories == null || statisticsCategories.isEmpty())
		{
			mFilterValueTV.setText("0");
		}
		else
		{
			for (StatisticCategory statCategory : statisticsCategories)
			{
				if (statCategory.getStatCode().equals("matchs"))
				{
					for (Statistic stat : statCategory.getStatList())
					{
						if (stat.getCode().equals("temps_jeu"))
						{
							mFilterValueTV.setText(String.valueOf(stat.getValue().intValue()));
							break;
						}
						else
						{
							mFilterValueTV.setText("0");
						}
					}
					break;
				}
				else
				{
					mFilterValueTV.setText("0");
				}
			}
		}
	}

	/**
	 * Filter player on goals
	 */
	private void displayGoals(TeamPeopleSoccer teamPeopleSoccer, int teamSeasonId)
	{
		// Same scan over the "buts" category, looking for "nb_buts" instead of "nb_passes"; the
		// value is truncated to an int before display.
		List<StatisticCategory> statisticsCategories = teamPeopleSoccer.getPeople().getStatisticCategoriesForSeason(teamSeasonId);

		if (statisticsCategories == null || statisticsCategories.isEmpty())
		{
			mFilterValueTV.setText("0");
		}
		else
		{
			for (StatisticCategory statCategory : statisticsCategories)
			{
				if (statCategory.getStatCode().equals("buts"))
				{
					for (Statistic stat : statCategory.getStatList())
					{
						if (stat.getCode().equals("nb_buts"))
						{
							mFilterValueTV.setText(String.valueOf(stat.getValue().intValue()));
							break;
						}
						else
						{
							mFilterValueTV.setText("0");
						}
					}
					break;
				}
				else
				{
					mFilterValueTV.setText("0");
				}
			}
		}
	}
}
