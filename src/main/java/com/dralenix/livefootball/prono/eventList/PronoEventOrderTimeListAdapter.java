/*
 * Lists football events from several competitions in one RecyclerView, sorted by event date, with
 * an optional bookmaker ad row at the top. setCompetitionDetailList flattens each competition's
 * events into Container pairs, sorts them and refreshes the list. setBookmark picks the bookmaker
 * for the ad. hasAd decides whether position 0 is the ad row, which shifts every event index by
 * one in getItemCount, getItemViewType and onBindViewHolder. The ad row rotates its texts with a
 * per-holder Handler that is started in bindAd and stopped or restarted by the attach and detach
 * hooks. Event rows pass taps to a PronoEventListListener and manage favorites through Favoris and
 * EventBus notifications.
 */
package com.dralenix.livefootball.prono.eventList;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.common.base.Strings;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.bus.FavEventNotification;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.structure.data.odds.OddsType;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.UIHelper;
import com.dralenix.livefootball.utils.loader.InfoDialog;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class PronoEventOrderTimeListAdapter extends RecyclerView.Adapter<PronoEventOrderTimeListAdapter.ViewHolder>
{
	/**
	 * View types. The three event types wrap the same event cell in different card pieces, so a
	 * run of rows reads as one card: top for the first event, bottom for the last, middle in
	 * between.
	 */
	private static final int TYPE_TOP = 1;
	private static final int TYPE_MIDDLE = 2;
	private static final int TYPE_BOTTOM = 3;
	private static final int TYPE_AD = 4;

	/**
	 * Pairs an event with the competition it came from, so the flattened, date-sorted list can
	 * still show each row's country and competition name.
	 */
	private static class Container
	{

		public CompetitionDetail competitionDetail = null;
		public Event event = null;

		public Container(CompetitionDetail competitionDetail, Event event)
		{

			this.competitionDetail = competitionDetail;
			this.event = event;
		}
	}

	/**
	 * The context is kept for resources, animations and the first-favorite dialog. That dialog
	 * casts it to FragmentActivity, so it should be an activity of that kind.
	 */
	public PronoEventOrderTimeListAdapter(boolean allPronosActivate, Context context)
	{
		mAllPronosActivate = allPronosActivate;
		mContext = context;
	}

	public void setAllPronosActivate(boolean activate)
	{
		mAllPronosActivate = activate;
	}

    /**
     * Builds bookmakers from the ids in Parameter, in that order, and keeps the first one whose
     * banner flag is 1. If no id list is configured or no bookmaker has the flag, mBookmaker keeps
     * its previous value.
     */
    public void setBookmark(IBookmakerManager bookmakerManager) {

        if(Parameter.getInstance().bookmakersFromParams != null && Parameter.getInstance().bookmakersFromParams.ids != null && Parameter.getInstance().bookmakersFromParams.ids.size() > 0) {

            List<Bookmaker> bookmakers = new ArrayList<Bookmaker>();
            for(int id : Parameter.getInstance().bookmakersFromParams.ids) {
                bookmakers.add(bookmakerManager.getById(id, null));
            }

            for (final Bookmaker entity : bookmakers)
            {
                if (entity.getBannerInList().intValue() == 1)
                {
                    mBookmaker = entity;
                    break;
                }
            }
        }
    }

	/**
	 * Inflates the card piece for the view type, then inflates the shared event cell into the
	 * piece's card_cell_container. attachToRoot is false so the cell can be added to that
	 * FrameLayout explicitly. Ad rows use their own layout with no inner cell.
	 */
	@Override
	public PronoEventOrderTimeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{

		View view = null;

		switch (viewType)
		{
			case TYPE_TOP:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_top_with_separator, parent, false);
				FrameLayout topContainer = (FrameLayout) view.findViewById(R.id.card_cell_container);
				View topContainerView = LayoutInflater.from(view.getContext()).inflate(R.layout.prono_event_list_event_with_country_cell, topContainer, false);
				topContainer.addView(topContainerView);
				break;
			case TYPE_MIDDLE:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_middle, parent, false);
				FrameLayout middleContainer = (FrameLayout) view.findViewById(R.id.card_cell_container);
				View middleContainerView = LayoutInflater.from(view.getContext()).inflate(R.layout.prono_event_list_event_with_country_cell, middleContainer, false);
				middleContainer.addView(middleContainerView);
				break;
			case TYPE_BOTTOM:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_bottom, parent, false);
				FrameLayout bottomContainer = (FrameLayout) view.findViewById(R.id.card_cell_container);
				View bottomContainerView = LayoutInflater.from(view.getContext()).inflate(R.layout.prono_event_list_event_with_country_cell, bottomContainer, false);
				bottomContainer.addView(bottomContainerView);
				break;
			case TYPE_AD:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_event_list_ad_cell, parent, false);
				break;
		}

		return new ViewHolder(view, viewType);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position)
	{
		// With the ad shown, adapter position p maps to container p - 1. For example, position 3
		// binds mContainerList.get(2). Every container's event must be an AllFootballEventSoccer,
		// or the cast throws.
		if (hasAd() && position == 0)
		{
			bindAd(holder);
		}
		else
		{
			final Container container = mContainerList.get(position - (hasAd() ? 1 : 0));
			bindEvent(holder, container.competitionDetail, (AllFootballEventSoccer) container.event);
		}
	}

	/**
	 * Flat list of every event across all competitions, in date order after
	 * setCompetitionDetailList. This list is the single source for the count and all positions.
	 */
	private final List<Container> mContainerList = new ArrayList<>();

	@Override
	public int getItemCount()
	{
		// One extra row when the ad is shown. For example, 5 events with the ad give 6 items.
		return mContainerList.size() + (hasAd() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position)
	{
		// TOP is tested before BOTTOM, so a list with a single event shows it with the top card
		// piece. With the ad and 3 events: position 0 is AD, 1 is TOP, 2 is MIDDLE, and 3 is
		// BOTTOM because it equals the list size. Without the ad: 0 is TOP, 1 is MIDDLE, and 2 is
		// BOTTOM because 2 + 1 equals the size.
		if (hasAd() && position == 0)
		{
			return TYPE_AD;
		}
		else if ((hasAd() && position == 1) || (!hasAd() && position == 0))
		{
			return TYPE_TOP;
		}
		else if ((hasAd() && position == mContainerList.size()) || (!hasAd() && (position + 1) == mContainerList.size()))
		{
			return TYPE_BOTTOM;
		}
		else
		{
			return TYPE_MIDDLE;
		}
	}

	/**
	 * Replaces the whole content. A null list, or a competition with a null event list, simply
	 * contributes no rows. The result is sorted before notifyDataSetChanged, so the first layout
	 * already appears in date order.
	 */
	public void setCompetitionDetailList(final List<CompetitionDetail> list)
	{

		mContainerList.clear();
		if (list != null)
		{

			for (CompetitionDetail competition : list)
			{

				if (competition.getEventList() != null)
				{
					for (Event event : competition.getEventList())
					{

						mContainerList.add(new Container(competition, event));
					}
				}
			}
		}

		sortByLocalDate(mContainerList);
		notifyDataSetChanged();
	}

	/**
	 * Collections.sort is stable, so events with equal dates keep their flattening order:
	 * competition order first, then each competition's own event order.
	 */
	private void sortByLocalDate(final List<Container> containerList)
	{

		Collections.sort(containerList, new Comparator<Container>()
		{

			@Override
			public int compare(Container container, Container container2)
			{

				// Events with a null date sort after every dated event.
				if (container.event.getDate() != null && container2.event.getDate() != null)
					return container.event.getDate().compareTo(container2.event.getDate());
				else if (container.event.getDate() != null)
					return -1;
				else if (container2.event.getDate() != null)
					return 1;
				else
					return 0;
			}
		});
	}

	public void setListener(PronoEventListListener listener)
	{
		mListener = listener;
	}

	private Bookmaker mBookmaker;
	private Context mContext;
	private PronoEventListListener mListener;
	/**
	 * Texts the ad row cycles through. The list is shared by the adapter and rebuilt on every
	 * bindAd, and the rotation Runnable reads it by index.
	 */
	private final List<SpannableStringBuilder> mAdTexts = new ArrayList<>();
	private boolean mAllPronosActivate = false;

	/**
	 * True only when a bookmaker was chosen, its banner flag is 1 and ads are enabled in
	 * Parameter. Every position calculation depends on this, so it must return the same value
	 * between a data change and its notify.
	 */
	private boolean hasAd()
	{
		return mBookmaker != null && mBookmaker.getBannerInList() == 1 && Parameter.getInstance().isShowAd();
	}

	private void bindAd(final ViewHolder viewHolder)
	{
		// Cancels any rotation already scheduled for this holder before building a new one, so a
		// rebind never leaves two loops swapping the same TextView.
		if (viewHolder.adRunnable != null)
		{
			viewHolder.adHandler.removeCallbacks(viewHolder.adRunnable);
			viewHolder.adRunnable = null;
		}

		viewHolder.adText.clearAnimation();
		mAdTexts.clear();

		// Set ad bg color
		viewHolder.mAdWrapper.setBackgroundColor(Strings.isNullOrEmpty(mBookmaker.getLogoColor()) ? ContextCompat.getColor(mContext, R.color.colorPrimary) :
				Color.parseColor(mBookmaker.getLogoColor()));
		String bookmarkerImg = mBookmaker.getImageURL();
		if (bookmarkerImg != null)
		{
			viewHolder.mBonusImage.setVisibility(View.VISIBLE);
			Picasso.with(viewHolder.itemView.getContext()).load("http://www.scores-media.example/meas/logos/bookmakers/" + mBookmaker.getImageURL() + "@2x.png").into(viewHolder.mBonusImage);
		}
		else
		{
			viewHolder.mBonusImage.setVisibility(View.GONE);
		}

		//SPANNABLES:

		SpannableStringBuilder spnbBonus = new SpannableStringBuilder();
		spnbBonus.append(mContext.getString(R.string.EVENT_DETAIL_ODDS_BONUS).concat(" "));
		// The amount gets the bookmaker's currency, or € when none is set. For example, an amount
		// of 100 with no currency gives "100€". The "null" text marks a missing amount, and the
		// contains check below drops any line whose amount renders as "null".
		String amountTxt = Strings.isNullOrEmpty(String.valueOf(mBookmaker.getBonusAmount())) ? "null" :
				String.valueOf(mBookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(mBookmaker.getDevise()) ? "€" : mBookmaker.getDevise());
		SpannableString textAmountBonus = SpannableString.valueOf(amountTxt);
		textAmountBonus.setSpan(new ForegroundColorSpan(Strings.isNullOrEmpty(mBookmaker.getTextColor()) ? ContextCompat.getColor(mContext, R.color.colorText) : Color.parseColor(mBookmaker.getTextColor())), 0,
				amountTxt.length(), 0);
		spnbBonus.append(textAmountBonus);

		if (!amountTxt.contains("null"))
		{
			mAdTexts.add(spnbBonus);
		}

		// Same pattern as the bonus amount. An empty bonus code becomes "null", so this line is
		// left out of the rotation.
		SpannableStringBuilder spnbBonusCode = new SpannableStringBuilder();
		spnbBonusCode.append(mContext.getString(R.string.CTA_MATCH_BONUS_WITH_CODE).concat(" "));
		String bonusCodeTxt = Strings.isNullOrEmpty(mBookmaker.getBonusCode()) ? "null" : mBookmaker.getBonusCode();
		SpannableString textCodeBonus = SpannableString.valueOf(bonusCodeTxt);
		textCodeBonus.setSpan(new ForegroundColorSpan(Strings.isNullOrEmpty(mBookmaker.getTextColor()) ? ContextCompat.getColor(mContext, R.color.colorText) : Color.parseColor(mBookmaker.getTextColor())), 0,
				bonusCodeTxt.length(), 0);
		spnbBonusCode.append(textCodeBonus);

		if (!bonusCodeTxt.contains("null"))
		{
			mAdTexts.add(spnbBonusCode);
		}

		String ctaTxt;
		if (Strings.isNullOrEmpty(mBookmaker.getMobileCtaBonus()))
		{
			ctaTxt = mContext.getString(R.string.CTA_MATCH_BONUS);
		}
		else
		{
			ctaTxt = mBookmaker.getMobileCtaBonus();
		}

		// The call-to-action is always added, falling back to a string resource. mAdTexts
		// therefore holds between one and three entries, and the size check below always passes.
		SpannableStringBuilder spnbCTA = new SpannableStringBuilder(ctaTxt);
		mAdTexts.add(spnbCTA);
		// The legal line is hidden when the ODDS_WARNINGS resource is empty for the current
		// locale.
		viewHolder.mLegatTxt.setVisibility(Strings.isNullOrEmpty(mContext.getString(R.string.ODDS_WARNINGS)) ? View.GONE : View.VISIBLE);

		final Animation animFadeUp = AnimationUtils.loadAnimation(mContext, R.anim.fade_up);
		if (mAdTexts.size() > 0)
		{
			// The first text is shown at once. The Runnable then advances adIndex before each
			// swap. With three texts and adIndex at 0, the row shows text 0, then 1, 2, 0 and so
			// on. adIndex is not reset on rebind, so the sequence resumes where that holder left
			// off.
			viewHolder.adText.setText(mAdTexts.get(0));

			viewHolder.adRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					// The reschedule sits in finally so that a failing swap does not end the
					// rotation.
					try
					{
						viewHolder.adIndex++;
						if (viewHolder.adIndex >= mAdTexts.size())
						{
							viewHolder.adIndex = 0;
						}

						animFadeUp.reset();
						viewHolder.adText.clearAnimation();
						viewHolder.adText.startAnimation(animFadeUp);
						viewHolder.adText.setText(mAdTexts.get(viewHolder.adIndex));
					}
					finally
					{
						// The rotation continues every 5 seconds only while the row is attached to
						// a window. Once detached, the loop stops and clears adRunnable if it is
						// still the current one, so onViewAttachedToWindow sees null and restarts
						// it through bindAd.
						if (viewHolder.itemView.getWindowToken() != null)
						{
							viewHolder.adHandler.postDelayed(this, 5000);
						}
						else if (viewHolder.adRunnable == this)
						{
							viewHolder.adRunnable = null;
						}
					}
				}
			};

			// The first swap comes 1 second after binding, and later swaps come every 5 seconds.
			viewHolder.adHandler.postDelayed(viewHolder.adRunnable, 1000);
		}

		// Opens the bookmaker URL with an ACTION_VIEW intent. Any failure, such as a missing or
		// unparsable URL or no app to handle it, is logged and reported to Crashlytics with the
		// URL instead of ending the app.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mBookmaker.getUrl()));
					if (v.getContext() != null)
					{
						v.getContext().startActivity(browserIntent);
					}
				}
				catch (Exception exc)
				{
					Log.e("ZALVOTIX", "", exc);
					Crashlytics.log("url bookmaker : " + mBookmaker.getUrl());
					Crashlytics.logException(exc);
				}
			}
		});
	}

	/**
	 * Stops the ad rotation when its row leaves the window and sets adRunnable to null. That null
	 * is the signal onViewAttachedToWindow uses to rebuild the ad.
	 */
	@Override
	public void onViewDetachedFromWindow(ViewHolder holder)
	{
		super.onViewDetachedFromWindow(holder);

		if (holder.getItemViewType() == TYPE_AD && holder.adHandler != null)
		{
			holder.adHandler.removeCallbacks(holder.adRunnable);
			holder.adRunnable = null;

			holder.adText.setText("");
			holder.adText.clearAnimation();
		}
	}

	@Override
	public void onViewAttachedToWindow(ViewHolder holder)
	{
		super.onViewAttachedToWindow(holder);
		// Restarts the ad only if no rotation is pending, so an ad row that reattaches without a
		// rebind still resumes cycling.
		if (holder.getItemViewType() == TYPE_AD && holder.adRunnable == null)
		{
			bindAd(holder);
		}
	}

	/**
	 * Fills one event row. The date or live status comes first, then the 1/N/2 tip marks, the
	 * favorite star and handlers, the row tap, and finally the country flag and competition name.
	 * Every view is set on each call because holders are recycled between events.
	 */
	private void bindEvent(final ViewHolder holder, final CompetitionDetail competitionDetail, final EventSoccer event)
	{
		Context context = holder.itemView.getContext();

		holder.eventHomeName.setText(event.getHomeTeam().getName());
		holder.eventAwayName.setText(event.getAwayTeam().getName());

		if (event.getDate() != null)
		{
			holder.eventDate.setVisibility(View.VISIBLE);
			// Short date format in the device's default locale. Many states below replace this
			// text or append to it.
			DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.SHORT);
			holder.eventDate.setText(dateInstance.format(event.getDate().toDate()));
		}
		else
		{
			holder.eventDate.setVisibility(View.GONE);
		}

		// A missing state is written back onto the event as Unknown, so the switch below never
		// receives null.
		if (event.getState() == null)
		{
			event.setState(Event.State.Unknown);
		}

		switch (event.getState())
		{

			case Unknown:

				holder.eventDate.setText("-");

				break;
			case INCOMMING:

				// The time format uses the app's language setting rather than the device locale.
				// The date text becomes the short date, a bullet and then HH:mm.
				DateFormat format = new SimpleDateFormat("HH:mm", new Locale(Parameter.getLanguageCode(context)));

				if (event.getDate() != null)
					holder.eventDate.append(" \u2022 " + format.format(event.getDate().toDate()));
				holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));

				break;
			case RUNNING:

				holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));

				if (event.getPeriod() != null && event.getDatePeriod() != null)
				{
					switch (event.getPeriod())
					{
						case 101: {     // FIRST HALF

							// Elapsed seconds are the time since the period started plus
							// Parameter.getOffsetGMT(), which is added as seconds. For example, a
							// start 30 min 20 s ago with offset 0 gives 1820 s, so minute 30. At
							// minute 45 or later, the text is capped at 45 followed by "+" in the
							// extra-time color.
							long startTime = event.getDatePeriod().toDateTime().getMillis();
							long elapsedTime = ((new Date().getTime() - startTime) / 1000) + Parameter.getOffsetGMT();
							int minute = (int) (elapsedTime / 60);

							if (minute >= 45)
							{
								holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
								holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45).concat("+"));
							}
							else
							{
								holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
								holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), minute));
							}

							break;
						}
						case 102:       // HALF TIME

							holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));

							break;
						case 103:  {     // SECOND HALF

							long startTime = event.getDatePeriod().toDateTime().getMillis();
							long elapsedTime = ((new Date().getTime() - startTime) / 1000) + Parameter.getOffsetGMT();
							// The second half counts on from 45. For example, 46 elapsed minutes
							// give 91, which reaches the cap and shows 90+.
							int minute = 45 + (int) (elapsedTime / 60);

							if (minute >= 90)
							{
								holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
								holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90).concat("+"));
							}
							else
							{
								holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
								holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), minute));
							}

							break;
						}
						case 104:   {    // EXTRA TIME

							long startTime = event.getDatePeriod().toDateTime().getMillis();
							long elapsedTime = ((new Date().getTime() - startTime) / 1000) + Parameter.getOffsetGMT();
							// Extra time counts on from 90 and is capped at 120+. For example, 20
							// elapsed minutes show 110.
							int minute = 90 + (int) (elapsedTime / 60);

							if (minute >= 120)
							{
								holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
								holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 120).concat("+"));
							}
							else
							{
								holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
								holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), minute));
							}

							break;
						}
						case 105:       // PENALTY

							holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));

							break;
						case 106:       // END

							// The penalty score is checked before the extra-time score, so a match
							// that went to extra time and then penalties shows the penalty ending.
							if (event.getScore(105) != null)
							{
								holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
							}
							else if (event.getScore(104) != null)
							{
								holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
							}
							else
							{
								holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
							}

							break;
					}
				}
				else
				{

					// Without a period start time no live minute can be computed. Each period then
					// shows a fixed minute or label, and a missing period shows 90.
					if (event.getPeriod() != null)
					{
						switch (event.getPeriod())
						{
							case 101:

								holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45));

								break;
							case 102:

								holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));

								break;
							case 103:

								holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));

								break;
							case 104:

								holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));

								break;
							case 105:

								holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));

								break;
							case 106:

								if (event.getScore(105) != null)
								{
									holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
								}
								else if (event.getScore(104) != null)
								{
									holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
								}
								else
								{
									holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
								}

								break;
						}
					}
					else
					{
						holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
					}
				}

				break;
			case FINISHED:

				// Finished matches show no date or status at all.
				holder.eventDate.setVisibility(View.GONE);

				break;
			case DELAYED:

				holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
				holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_DELAYED));

				break;
			case ABORT_1:

				holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
				holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT1));

				break;
			case ABORT_2:

				holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
				holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT2));

				break;
			case INTERUPT:

				holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
				holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_INTERUPT));

				break;
			case ABORT:

				holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
				holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT));

				break;
			case CANCELED:

				holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
				holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_CANCELED));

				break;
			case WITHDRAW_1:

				holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
				holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW1));

				break;
			case WITHDRAW_2:

				holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
				holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW2));

				break;
		}

		// All three tip pairs are reset to unselected first, because a recycled holder may still
		// show the previous event's tips.
		holder.eventProno1Unselected.setVisibility(View.VISIBLE);
		holder.eventProno1Selected.setVisibility(View.GONE);
		holder.eventPronoXUnselected.setVisibility(View.VISIBLE);
		holder.eventPronoXSelected.setVisibility(View.GONE);
		holder.eventProno2Unselected.setVisibility(View.VISIBLE);
		holder.eventProno2Selected.setVisibility(View.GONE);

		if (event.getTip() != null)
		{
			// Only the odds types "1", "N" and "2" affect the marks, and others are ignored. A
			// null or false tip flag leaves the unselected view. If a type appears twice, the last
			// entry wins.
			for (OddsType oddsType : event.getTip().getOddsTypeList())
			{
				switch (oddsType.getType())
				{
					case "1":

						if (oddsType.isOurTip() != null && oddsType.isOurTip())
						{
							holder.eventProno1Unselected.setVisibility(View.GONE);
							holder.eventProno1Selected.setVisibility(View.VISIBLE);
						}
						else
						{
							holder.eventProno1Unselected.setVisibility(View.VISIBLE);
							holder.eventProno1Selected.setVisibility(View.GONE);
						}
						break;

					case "N":

						if (oddsType.isOurTip() != null && oddsType.isOurTip())
						{
							holder.eventPronoXUnselected.setVisibility(View.GONE);
							holder.eventPronoXSelected.setVisibility(View.VISIBLE);
						}
						else
						{
							holder.eventPronoXUnselected.setVisibility(View.VISIBLE);
							holder.eventPronoXSelected.setVisibility(View.GONE);
						}
						break;

					case "2":

						if (oddsType.isOurTip() != null && oddsType.isOurTip())
						{
							holder.eventProno2Unselected.setVisibility(View.GONE);
							holder.eventProno2Selected.setVisibility(View.VISIBLE);
						}
						else
						{
							holder.eventProno2Unselected.setVisibility(View.VISIBLE);
							holder.eventProno2Selected.setVisibility(View.GONE);
						}
						break;
				}
			}
		}

		// A long press on an event that is already a favorite only posts the favorite
		// notification. On any other event it first toggles the event into the favorites and posts
		// the notification from the add callback. The numbers passed to the notification are sent
		// unchanged.
		holder.eventFavImage.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{

				if (Favoris.isEventFavoris(v.getContext(), event.getIdentifier()))
				{
					EventBus.getDefault().post(new FavEventNotification(true, event.getIdentifier(), event.getHomeTeam().getName(), event.getAwayTeam().getName(),
							702));
				}
				else
				{
					Favoris.toggleEvent(v.getContext(), event.getIdentifier(), new Favoris.FavoriteListener()
					{
						@Override
						public void add()
						{
							// The energy-saver dialog is shown once, on the first favorite ever
							// added. Parameter records that it was shown.
							if (mContext != null && Parameter.isFirstClickOnFav(mContext))
							{
								String messageEnergy = mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER);
								InfoDialog.newInstance(messageEnergy, null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
								Parameter.setFirstClickOnFav(mContext);
							}

							holder.eventFavImage.setImageResource(R.drawable.star_full);
							EventBus.getDefault().post(new FavEventNotification(true, event.getIdentifier(), event.getHomeTeam().getName(), event.getAwayTeam().getName(),
									702));
						}

						@Override
						public void remove()
						{
							holder.eventFavImage.setImageResource(R.drawable.star_empty_dark);
							if (holder.itemView.getContext() != null)
							{
								// Removing a favorite also deletes this event's entry, keyed by
								// its identifier, from the "pref_single_f_e" preferences.
								SharedPreferences prefsFavNotif = holder.itemView.getContext().getSharedPreferences("pref_single_f_e",
										Context.MODE_PRIVATE);
								prefsFavNotif.edit().remove(String.valueOf(event.getIdentifier())).apply();
							}
						}

						@Override
						public void error(String message)
						{
							if (holder.itemView.getContext() != null)
								Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
						}
					});
				}

				return true;
			}
		});

		// A tap posts a notification with no event, asks the listener to refresh, and then toggles
		// the favorite. Both callbacks call notifyDataSetChanged so every row redraws its star.
		holder.eventFavImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));

				if (mListener != null)
				{
					mListener.onNeedToRefresh();
				}

				Favoris.toggleEvent(v.getContext(), event.getIdentifier(), new Favoris.FavoriteListener()
				{
					@Override
					public void add()
					{
						if (mContext != null && Parameter.isFirstClickOnFav(mContext))
						{
							String messageEnergy = mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER);
							InfoDialog.newInstance(messageEnergy, null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
							Parameter.setFirstClickOnFav(mContext);
						}

						holder.eventFavImage.setImageResource(R.drawable.star_full);

						notifyDataSetChanged();
					}

					@Override
					public void remove()
					{
						holder.eventFavImage.setImageResource(R.drawable.star_empty_dark);

						if (holder.itemView.getContext() != null)
						{
							SharedPreferences prefsFavNotif = holder.itemView.getContext().getSharedPreferences("pref_single_f_e",
									Context.MODE_PRIVATE);
							prefsFavNotif.edit().remove(String.valueOf(event.getIdentifier())).apply();
						}
						notifyDataSetChanged();
					}

					@Override
					public void error(String message)
					{
						if (holder.itemView.getContext() != null)
							Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
					}
				});
			}
		});

		// The star reflects stored favorite status at bind time. The click callbacks then update
		// it straight away after a toggle.
		if (Favoris.isEventFavoris(holder.itemView.getContext(), event.getIdentifier()))
		{
			holder.eventFavImage.setImageResource(R.drawable.star_full);
		}
		else
		{
			holder.eventFavImage.setImageResource(R.drawable.star_empty_dark);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

				if (mListener != null)
				{
					mListener.onEventClicked(event);
				}
			}
		});

		// The flag is requested only when the season, competition and country are all present.
		// Picasso falls back to the default country icon if the image fails to load. The
		// competition name is set whenever a competition is given.
		if (competitionDetail != null)
		{
			if (competitionDetail.getSeason() != null && competitionDetail.getSeason().getCompetition() != null && competitionDetail.getSeason().getCompetition().getCountry() != null)
			{
				Country country = competitionDetail.getSeason().getCompetition().getCountry();
				if (country.getImageURL() != null)
				{
					Picasso.with(holder.itemView.getContext()).load("http://www.scores-media.example/meas/logos/pays_rectangle/" + country.getImageURL() + "_" + LiveFootball.DENSITY + ".png").error(R.drawable.icon_country_default).into(holder.countryFlag);
				}
				else
				{
					holder.countryFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_country_default));
				}
			}

			holder.countryName.setText(UIHelper.createCompetitionName(competitionDetail));
		}
	}

	/**
	 * Each holder fills only the fields for its view type. Ad rows leave the event views null and
	 * event rows leave the ad views null, so code must check the view type before touching either
	 * set.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder
	{

		public TextView eventDate;
		public TextView eventHomeName;
		public TextView eventAwayName;

		public View eventProno1Unselected;
		public View eventProno1Selected;
		public View eventPronoXUnselected;
		public View eventPronoXSelected;
		public View eventProno2Unselected;
		public View eventProno2Selected;

		public ImageView eventFavImage;
		public ImageView countryFlag;
		public TextView countryName;

		// AD
		public TextView adText;
		private TextView mLegatTxt;
		public LinearLayout mAdWrapper;
		public ImageView mBonusImage;
		public Handler adHandler;
		public int adIndex;
		public Runnable adRunnable;

		public ViewHolder(View itemView, int viewType)
		{
			super(itemView);

			switch (viewType)
			{
				case TYPE_AD:
					// AD
					adText = (TextView) itemView.findViewById(R.id.result_event_list_ad_cell_text);
					mLegatTxt = (TextView) itemView.findViewById(R.id.result_event_list_ad_cell_legal_txt);
					mAdWrapper = (LinearLayout) itemView.findViewById(R.id.bonus_logo_txt_wrapper);
					mBonusImage = (ImageView) itemView.findViewById(R.id.event_detail_stat_bonus_bookmaker_image);

					// Handler bound to the looper of the thread creating the holder, which is the
					// one RecyclerView uses for onCreateViewHolder. The ad rotation Runnable runs
					// on it.
					adHandler = new Handler();
					// Index of the ad text currently shown. It persists across rebinds of the same
					// holder.
					adIndex = 0;
					break;
				case TYPE_TOP:
				case TYPE_MIDDLE:
				case TYPE_BOTTOM:
					// EVENT
					eventDate = (TextView) itemView.findViewById(R.id.prono_event_list_event_cell_date);
					eventHomeName = (TextView) itemView.findViewById(R.id.prono_event_list_event_cell_home_name);
					eventAwayName = (TextView) itemView.findViewById(R.id.prono_event_list_event_cell_away_name);

					eventProno1Unselected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_1_unselected);
					eventProno1Selected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_1_selected);
					eventPronoXUnselected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_X_unselected);
					eventPronoXSelected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_X_selected);
					eventProno2Unselected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_2_unselected);
					eventProno2Selected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_2_selected);

					eventFavImage = (ImageView) itemView.findViewById(R.id.prono_event_list_event_cell_favoris);

					countryFlag = (ImageView) itemView.findViewById(R.id.prono_list_event_cell_country_flag);
					countryName = (TextView) itemView.findViewById(R.id.prono_list_event_cell_country_name);
					break;
			}
		}
	}
}
