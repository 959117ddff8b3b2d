/*
 * Names the input types a list field can take; each constant holds a readable string such as "0 to
 * 10" rather than a numeric code.
 */
package com.lanlaza.mylists.constants;

public class MyListInputType {

	public static final String TEXT = "Text";
	public static final String NUMERIC = "Numeric";
	public static final String ZEROTOTEN = "0 to 10";
	public static final String CHECKBOX = "CheckBox";
	public static final String PHONE = "Phone";
	public static final String EMAIL = "Email";
	public static final String URL = "Url";
	public static final String DATE = "Date";
	public static final String TIME = "Time";
	public static final String RATING = "Rating";
	
}
