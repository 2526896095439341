/*
 * Shows a user's favourite events as cells with the day, the time, both team names, the
 * competition label and its country flag. setEventList stores and reorders the list before a full
 * redraw. setSelectedEventList switches every cell into a checkbox selection mode. Taps and long
 * presses on a cell go to the Listener given to setListener.
 */
package com.dralenix.livefootball.navigation.menu.settings.fav.event

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.EventFav
import com.squareup.picasso.Picasso

import java.util.Collections

class SettingsFavEventAdapter : RecyclerView.Adapter<SettingsFavEventAdapter.ViewHolder>() {
	/**
	 * Null means no rows: getItemCount then returns 0, so onBindViewHolder never reads the list.
	 */
	private var mEventList: List<EventFav>? = null
	/**
	 * Null turns selection mode off; any non-null list, even an empty one, turns it on.
	 */
	private var mSelectedEventList: List<EventFav>? = null
	private var mListener: Listener? = null

	init {
		Tracker.log("SettingsFavEventAdapter")
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.settings_fav_event_cell, parent, false))
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		val event = mEventList!![position]
		holder.date?.text = event.event?.dateTime?.toString("dd/MM")

		holder.time?.text = event.event?.dateTime?.toString("HH:mm")
		holder.event?.text = String.format("%s - %s", event.event?.homeTeam?.name, event.event?.awayTeam?.name)

		event.event?.competitionDetail?.let {
			// The label is the competition name, followed by the detail name when there is one.
			// For example, competition "Cup" with detail "Group A" gives "Cup Group A".
			var competition = it.season!!.competition!!.name
			if (it.name != null) {
				competition += " " + it.name
			}
			holder.competitionName?.text = competition
			if (it.season?.competition?.country?.imageURL != null) {
				Picasso.get().load(ImageHelper.getCountryImageURL(it.season!!.competition!!.country!!.imageURL)).error(R.drawable.icon_team_default_grey).into(holder.competitionFlag)
			} else {
				// The grey default is loaded here too, so a recycled cell never keeps the flag of
				// an earlier row.
				Picasso.get().load(R.drawable.icon_team_default_grey).into(holder.competitionFlag)
			}
		} ?: run {
			holder.competitionName?.text = null
			Picasso.get().load(R.drawable.icon_team_default_grey).into(holder.competitionFlag)
		}

		// Listeners are set on every bind because cells are reused across rows; returning true
		// consumes the long press.
		holder.itemView.setOnLongClickListener {
			mListener?.onEventLongClick(event)
			true
		}
		holder.itemView.setOnClickListener {
			mListener?.onEventClick(event)
		}
		if (mSelectedEventList != null) {
			holder.checkboxContainer?.visibility = View.VISIBLE
			if (mSelectedEventList!!.contains(event)) {
				holder.checkbox?.setImageResource(R.drawable.checkbox_full_green)
			} else {
				holder.checkbox?.setImageResource(R.drawable.checkbox_empty_green)
			}
			// In selection mode this replaces the click listener set above, so a tap reports
			// onEventLongClick instead of onEventClick.
			holder.itemView.setOnClickListener {
				mListener?.onEventLongClick(event)
			}
		} else {
			holder.checkboxContainer?.visibility = View.GONE
		}
	}

	override fun getItemCount(): Int {
		return mEventList?.size ?: 0
	}

	fun setEventList(eventList: List<EventFav>?) {
		//Trier la liste pour mettre en premier les matchs en cours et à venir puis les events passés
		mEventList = eventList
		mEventList?.let {
			// Sorts the passed list itself in place, so every event must have a date. Incoming and
			// running events come first by ascending date, and the rest follow by descending date.
			// For example, running on the 10th, incoming on the 12th, finished on the 8th, then
			// finished on the 5th.
			Collections.sort(it) { p1, p2 ->
				if (p1.event?.state == Event.State.INCOMMING || p1.event?.state == Event.State.RUNNING) {
					if (p2.event?.state == Event.State.INCOMMING || p2.event?.state == Event.State.RUNNING) {
						return@sort p1.event?.date!!.compareTo(p2.event?.date!!)
					}
					return@sort -1
				} else if (p2.event?.state == Event.State.INCOMMING || p2.event?.state == Event.State.RUNNING) {
					return@sort 1
				}
				p2.event?.date!!.compareTo(p1.event?.date!!)
			}
		}
		notifyDataSetChanged()
	}

	fun setListener(listener: Listener?) {
		mListener = listener
	}

	fun setSelectedEventList(selectedEventList: List<EventFav>?) {
		// Redraws every cell so the checkboxes appear, disappear or change state.
		mSelectedEventList = selectedEventList
		notifyDataSetChanged()
	}

	/**
	 * Looks up the cell's views once, so binding does not search the layout each time.
	 */
	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		var checkboxContainer: View?
		var checkbox: ImageView?
		var date: TextView?
		var time: TextView?
		var event: TextView?
		var competitionName: TextView?
		var competitionFlag: ImageView?

		init {
			checkboxContainer = itemView.findViewById(R.id.settings_fav_event_cell_checkbox_container)
			checkbox = itemView.findViewById(R.id.settings_fav_event_cell_checkbox)
			date = itemView.findViewById(R.id.settings_fav_event_cell_date)
			time = itemView.findViewById(R.id.settings_fav_event_cell_time)
			event = itemView.findViewById(R.id.settings_fav_event_cell_event)
			competitionName = itemView.findViewById(R.id.settings_fav_event_cell_competition_name)
			competitionFlag = itemView.findViewById(R.id.settings_fav_event_cell_competition_flag)
		}
	}

	interface Listener {
		fun onEventLongClick(event: EventFav)
		fun onEventClick(event: EventFav)
	}
}
