/*
 * Shared constants for the application: import and export status codes with their progress
 * messages, date patterns, support and sharing text, and two integer limits. Callers read them as
 * static fields.
 */
package com.lanlaza.mylists.constants;

import java.text.SimpleDateFormat;

/**
 * Constants class for this application.
 */
public class MyListsConstants {
	public static final String ADMOB_ID = "YOUR_ADMOB_ID";
	public static final String GOOGLE_DOCS_FILE = "MyLists";
	/**
	 * EMPTY is a single space, not an empty string, so a check against it must include the space.
	 */
	public static final String EMPTY = " ";
	public static final String IMPORTING = "Importing";
	public static final String EXPORTING = "Exporting";
	/**
	 * The %s placeholder is filled with String.format, so "Groceries" gives "Importing [Groceries]
	 * Please Wait..".
	 */
	public static final String IMPORTING_MESSAGE = "Importing [%s] Please Wait..";
	public static final String EXPORTING_MESSAGE = "Exporting [%s] Please Wait..";
	/**
	 * Each status code's value equals its own name, so a returned code can be logged or compared
	 * as plain text.
	 */
	public static final String SUCCESS = "SUCCESS";
	public static final String WORKSHEET_NOT_FOUND = "WORKSHEET_NOT_FOUND";
	public static final String SPREADSHEET_NOT_FOUND = "SPREADSHEET_NOT_FOUND";
	public static final String FAILED_TO_IMPORT_ALL_RECORDS = "FAILED_TO_IMPORT_ALL_RECORDS";
	public static final String FAILED_TO_EXPORT_ALL_RECORDS = "FAILED_TO_EXPORT_ALL_RECORDS";
	public static final String FAILED_TO_CREATE_WORKSHEET = "FAILED_TO_CREATE_WORKSHEET";
	public static final String FAILED_TO_CREATE_SPREADSHEET = "FAILED_TO_CREATE_SPREADSHEET";
	public static final String FAILED_TO_DELETE_WORKSHEET = "FAILED_TO_DELETE_WORKSHEET";
	public static final String NO_NETWORK_CONNECTION = "NO_NETWORK_CONNECTION";
	public static final String NO_DEFAULT_ACCOUNT = "Please set a default google account in preferences.";
	public static final String NO_NETWORK_CONNECTION_MSG = "Please check if internet connection is available.";	
	/**
	 * GOOGLE_DATE_FORMAT puts the month first with slashes, and MYLISTS_DATE_FORMAT puts the
	 * four-digit year first with hyphens. Converting a date means parsing with one pattern and
	 * formatting with the other.
	 */
	public static final String GOOGLE_DATE_FORMAT = "MM/dd/yyyy";
	public static final String MYLISTS_DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * A single formatter for MYLISTS_DATE_FORMAT, created when the class loads and shared by every
	 * caller.
	 */
	public static final SimpleDateFormat mlf = new SimpleDateFormat(MYLISTS_DATE_FORMAT);
	public static final String FIELD_NAME = "Field Name";
	public static final String FIELD_TYPE = "Field Type";
	public static final String EMAIL_ID = "support@mail.example";
	public static final String URI = "market://details?id=com.lanlaza.mylists.pro";
	public static final String EMAIL_HEADER = "Send Support Email:";
	public static final String SHARE_HEADER = "Share This App::";
	public static final String EMAIL_TYPE = "text/plain";
	public static final String EMAIL_TYPE_HTML = "text/html";
	public static final int LOGOUT_TIME = 14;
	public static final int FREE_LIMIT = 100;
	public static final String SORTABLE = "Sortable";
}
