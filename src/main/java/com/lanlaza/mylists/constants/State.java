package com.lanlaza.mylists.constants;

/**
 * Constants related to state of the databases
 */
public class State {

	/**
	 * Keys for state flags. TRUE is a string and is compared as text.
	 */
	public static final String INIT_LISTS_CREATED_STATE = "InitListsCreated";
	public static final String PASSWORD_CREATED_STATE = "PasswordCreated";
	public static final String DATA_COPIED_STATE = "DataCopied";
	public static final String TRUE = "true";
}
