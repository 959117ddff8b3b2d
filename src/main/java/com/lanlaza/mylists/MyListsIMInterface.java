/*
 * UI callbacks that the import and export tasks make on their Activity.
 */
package com.lanlaza.mylists;

public interface MyListsIMInterface {

	public void updateProgressDialog(String message);

	public void dismissProgressDialog();
	
	public void reloadView();
	
	public void eximAlert(String message, String which);

}
