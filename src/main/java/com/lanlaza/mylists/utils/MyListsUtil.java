/*
 * Static helpers for SQL quoting, timestamps, relative dates, password hashing and loading the
 * sample lists. escapeSql and addQuotes prepare text for SQL literals, trimQuotes undoes
 * addQuotes, and initLists reads res/xml/lists.xml and creates each list through the DataStore.
 */
package com.lanlaza.mylists.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.lanlaza.mylists.DataStore;
import com.lanlaza.mylists.R;
import com.lanlaza.mylists.domain.Field;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

public class MyListsUtil {

	// doubles single quotes for use inside '...' in SQL
	public static String escapeSql(String s) {
		return s.replace("'", "''");
	}

	// item values are stored quoted so NUMERIC columns keep them as typed text
	public static String addQuotes(String s) {
		return s == null ? null : "'" + s + "'";
	}

	/**
	 * Strips one pair of surrounding single quotes: "'42'" becomes "42" and "''" becomes an empty
	 * string, while a lone quote, null, or text not quoted on both ends is returned as is.
	 */
	public static String trimQuotes(String s) {
		if (s != null && s.length() > 1 && s.startsWith("'") && s.endsWith("'")) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}

	public static String now(String pattern) {
		// Formats in the default locale and time zone; a new SimpleDateFormat per call means no
		// formatter is shared between threads.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * Whole calendar days between the date and today, e.g. "today", "3 days ago", "in 1 day".
	 */
	public static String dateDiff(Calendar cal) {
		Calendar t = Calendar.getInstance();
		// Both dates are cut to midnight so only the calendar day counts: a date three days back
		// gives d = -259200000, days = -3 and "3 days ago".
		long d = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).getTimeInMillis()
				- new GregorianCalendar(t.get(Calendar.YEAR), t.get(Calendar.MONTH), t.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
		// rounding absorbs daylight saving hours
		int days = (int) Math.round(d / 86400000.0);
		if (days == 0) {
			return "today";
		}
		String s = Math.abs(days) + (Math.abs(days) == 1 ? " day" : " days");
		return days < 0 ? s + " ago" : "in " + s;
	}

	// SHA-256 of the password as hex
	public static String getEncripted(String s) {
		try {
			// BigInteger drops leading zero bytes, so %064x pads back to the full 64 hex digits of
			// the 32-byte digest.
			return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates the sample lists of res/xml/lists.xml:
	 * <list name=".." icon=".."><field name=".." type=".." sortable="true"/></list>
	 */
	public static void initLists(Context context, DataStore dataStore, String tag) throws XmlPullParserException, IOException {
		XmlResourceParser p = context.getResources().getXml(R.xml.lists);
		String listName = null;
		String icon = null;
		List<Field> fields = null;
		// Each list start tag begins a fresh field list; fields are added until the matching end
		// tag, which creates the list with the next free list order number.
		for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			if (e == XmlPullParser.START_TAG && "list".equals(p.getName())) {
				listName = p.getAttributeValue(null, "name");
				icon = p.getAttributeValue(null, "icon");
				fields = new LinkedList<Field>();
			} else if (e == XmlPullParser.START_TAG && "field".equals(p.getName())) {
				Field field = new Field(p.getAttributeValue(null, "name"));
				field.setFieldType(p.getAttributeValue(null, "type"));
				field.setSortOption("true".equals(p.getAttributeValue(null, "sortable")));
				// same numbering as AddField: position + 1
				field.setOrderNo(fields.size() + 1);
				fields.add(field);
			} else if (e == XmlPullParser.END_TAG && "list".equals(p.getName())) {
				Log.i(tag, "Creating list " + listName);
				dataStore.addList(listName, false, icon, dataStore.getNextOrderNoForMyLists(), fields);
			}
		}
		p.close();
	}
}
