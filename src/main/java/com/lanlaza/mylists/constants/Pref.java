/*
 * Preference keys and values: most keys are short codes such as "rsol", while TRUE and FALSE are
 * the string forms stored for boolean settings.
 */
package com.lanlaza.mylists.constants;

/**
 * Constants for preference related information for the application
 */
public class Pref {

	public static final String FALSE = "false";
	public static final String REMEMBER_SORTING_OF_LISTS = "rsol";
	public static final String ITEMS_POTRAIT_VIEW = "ipv";
	/**
	 * The two size constants are string values, "2" and "4", not keys, so they need parsing before
	 * use as numbers.
	 */
	public static final String ITEMS_POTRAIT_VIEW_SIZE = "2";
	public static final String ITEMS_LANDSCAPE_VIEW = "ilv";
	public static final String ITEMS_LANDSCAPE_VIEW_SIZE = "4";
	public static final String CUSTOM_GOOGLE_ACCOUNT = "cga";
	public static final String URL = "http://www.vendor.example";
	public static final String TRUE = "true";
	public static final String HIDE_PROTECTED_LISTS = "hpl";
	public static final String PASSWORD = "Password";
	public static final String PREFFERED_ACCOUNT = "PrefferedAccount";	
}
