/*
 * Feeds date strings into a wheel widget, each row drawn from the calendrier_item layout with its
 * text in calendar_name. The adapter owns its own list, filled through setDate; the item count and
 * each item's text are read straight from that list.
 */
package com.dralenix.livefootball.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dralenix.livefootball.R;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CalendarAdapter extends AbstractWheelTextAdapter
{
	public ArrayList<String> getDate() {
		return date;
	}
	private ArrayList<String> date;
	public CalendarAdapter(Context context, ArrayList<String> aLDate) 
	{
		super(context, R.layout.calendrier_item, NO_RESOURCE);
		setItemTextResource(R.id.calendar_name);
		this.date = new ArrayList<String>();
	}
	
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }
		
	@Override
	public int getItemsCount() 
	{
		return date.size();
	}

	@Override
	public CharSequence getItemText(int index) 
	{
		return date.get(index);
	}
	
	/**
	 * Appends each string to the list already held, so repeated calls add up; the caller's list
	 * itself is not kept.
	 */
	public void setDate(ArrayList<String> date) {
		for (String s : date) 
			this.date.add(s);
	}

}
