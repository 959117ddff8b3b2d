/*
 * Callback that starts an export of the list with the given name.
 */
package com.lanlaza.mylists;

public interface MyListsHandler {

	void handleExport(String listName);

}
