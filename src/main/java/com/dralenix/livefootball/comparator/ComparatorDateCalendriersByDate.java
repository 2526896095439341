/*
 * Orders calendar dates chronologically: both date strings are parsed with the shared format from
 * DataHelper.getDateFormat and the resulting Date objects are compared, so the order follows real
 * time rather than text order.
 */
package com.dralenix.livefootball.comparator;

import com.dralenix.livefootball.entities.DateCalendrier;
import com.dralenix.livefootball.helper.DataHelper;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

public class ComparatorDateCalendriersByDate implements Comparator<DateCalendrier> {

	@Override
	public int compare(DateCalendrier object1, DateCalendrier object2) {
		Date o1 = null;
		Date o2 = null;
		try {
			o1 = DataHelper.getDateFormat().parse(object1.getDate());
			o2 = DataHelper.getDateFormat().parse(object2.getDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return o1.compareTo(o2);
	}

}
