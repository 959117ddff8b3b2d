/*
 * Imports a list's rows from the remote worksheet of the same name into the local DataStore, as a
 * background task. doInBackground checks the network, loads the list's definition and calls
 * importMyList with the open DataStore. importMyList reads the worksheet in pages of 500 rows and
 * skips the type and sortable rows written on export. It converts date and rating cells and stores
 * each row in a temporary import table. Only when the stored count equals the rows fetched minus
 * two does it call finishImportItems. onPostExecute then reloads the view and turns failure codes
 * into alerts.
 */
package com.lanlaza.mylists;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanlaza.mylists.constants.MyListInputType;
import com.lanlaza.mylists.constants.MyListsConstants;
import com.lanlaza.mylists.domain.Field;
import com.lanlaza.mylists.domain.MyList;
import com.lanlaza.mylists.utils.MyListsUtil;
import com.pras.SpreadSheet;
import com.pras.SpreadSheetFactory;
import com.pras.WorkSheet;
import com.pras.WorkSheetCell;
import com.pras.WorkSheetRow;
import com.pras.auth.Account;
import com.pras.auth.Authenticator;
import com.pras.auth.BasicAuthenticatorImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyListsImport extends AsyncTask<String, String, String> {

	private static final String INSERTING_RECORD = "Importing [%s] Please Wait..Inserting record %d";
	private final static String SEARCHING_FOR_SPREADSHEET = "Importing [%s] Please Wait..Searching for spreadsheet";
	private final static String SEARCHING_FOR_WORKSHEET = "Importing [%s] Please Wait..Searching for worksheet";

	public final static String IMPORT = "Import";
	/**
	 * These user messages are chosen in onPostExecute by status code.
	 */
	public final static String IMPORT_FAILED = "Failed to import data. Please check if data is valid";
	public final static String CANNOT_FIND_SPREADSHEET = "Could not find MyLists spreadsheet. Please export this list first";
	public final static String CANNOT_FIND_WORKSHEET = "No worksheet found. Please export this list first";

	private Context context;
	private Authenticator auth;

	public MyListsImport(Activity context, String account) {
		this.auth = new MyListsAuthenticator(context, account);
		this.context = context;
	}

	public MyListsImport(Activity context, String uname, String password) {
		Account account = new Account();
		account.setEmail(uname);
		account.setPassword(password);
		this.auth = new BasicAuthenticatorImpl(account);
		this.context = context;
	}

	/**
	 * dataStore must already be open; the caller closes it afterwards.
	 */
	private String importMyList(MyList myList, DataStore dataStore) {

		// Page size for workSheet.getData.
		final int IMPORT_MAX_ROWS = 500;
		String status = MyListsConstants.SUCCESS;
		SpreadSheetFactory ssf = SpreadSheetFactory.getInstance(auth);
		publishProgress(String.format(SEARCHING_FOR_SPREADSHEET,
				myList.getListName()));
		ArrayList<SpreadSheet> spreadSheetList = ssf.getSpreadSheet(
				MyListsConstants.GOOGLE_DOCS_FILE, true);
		// Unlike the export, nothing is created here; a missing spreadsheet yields
		// SPREADSHEET_NOT_FOUND.
		if (spreadSheetList == null) {
			status = MyListsConstants.SPREADSHEET_NOT_FOUND;
		} else {
			SpreadSheet spreadSheet = spreadSheetList.get(0);
			publishProgress(String.format(SEARCHING_FOR_WORKSHEET,
					myList.getListName()));
			ArrayList<WorkSheet> workSheetList = spreadSheet.getWorkSheet(
					myList.getListName(), true);
			// This returns before any temporary table is created.
			if (workSheetList == null) {
				status = MyListsConstants.WORKSHEET_NOT_FOUND;
			} else {
				// Create temp import table
				dataStore.createimportTempTable(myList.getListName(),
						myList.getFields());
				// Only the first worksheet with the list's name is read.
				WorkSheet workSheet = workSheetList.get(0);
				// Pages start at 1, 501, 1001 and so on. The loop ends when getData returns null
				// or an empty list.
				int startIndex = 1;
				ArrayList<WorkSheetRow> rows = workSheet.getData(false, startIndex,
						IMPORT_MAX_ROWS);
				int rowsCount = 0;
				// Running position across all pages, used both as the stored order and in progress
				// messages.
				int orderStart = 0;
				while (rows != null && rows.size() > 0) {
					// Every fetched row counts here, including the two skipped label rows.
					rowsCount += rows.size();
					for (WorkSheetRow row : rows) {
						HashMap<Field, String> ldata = new HashMap<Field, String>();
						ArrayList<WorkSheetCell> cells = row.getCells();
						//skip field type and sort option rows
						String fieldName = getCellValue(cells, processFieldName(MyListsConstants.FIELD_NAME));
						// A row whose label cell holds FIELD_TYPE or SORTABLE is skipped without
						// storing anything or advancing orderStart.
						if (fieldName != null && (fieldName.equals(MyListsConstants.FIELD_TYPE) || fieldName.equals(MyListsConstants.SORTABLE))) {
							continue;
						}
						for (WorkSheetCell workSheetCell : cells) {
							//skip processing first column
							if (processFieldName(MyListsConstants.FIELD_NAME).equalsIgnoreCase(workSheetCell.getName())) {
								continue;
							}
							// Cell names are matched to list fields with their whitespace removed;
							// a cell for which getField returns null is ignored.
							Field field = myList.getField(processFieldName(workSheetCell.getName()));
							
							if (field != null) {
								
								// Dates are parsed with GOOGLE_DATE_FORMAT and stored in
								// MYLISTS_DATE_FORMAT. An unparsable date leaves the field out of
								// ldata.
								if (MyListInputType.DATE.equals(field.getFieldType()) 
										&& workSheetCell.getValue() != null) {
									try {
										SimpleDateFormat sdf1 = new SimpleDateFormat(MyListsConstants.GOOGLE_DATE_FORMAT);			
										Date date = sdf1.parse(workSheetCell.getValue());						
										SimpleDateFormat sdf2 = new SimpleDateFormat(MyListsConstants.MYLISTS_DATE_FORMAT);
										ldata.put(field, sdf2.format(date));
									} catch (ParseException exp) {
										//eat exception
									}
								} else if (MyListInputType.RATING.equals(field.getFieldType()) 
										&& workSheetCell.getValue() != null) {
									try {
										// Quotes are trimmed and the text parsed as a float, so
										// "4" is stored as "4.0". Unparsable text leaves the field
										// out.
										float frate = Float.parseFloat(MyListsUtil.trimQuotes(workSheetCell.getValue()));
										ldata.put(field, ""+frate);
									} catch (NumberFormatException exp) {
										//eat exception
									}
								} else {
									// Other types are stored with quotes trimmed, which matches
									// the quoting the export applies to leading-zero values.
									ldata.put(field, MyListsUtil.trimQuotes(workSheetCell.getValue()));
								}
							}
						}
						// orderStart is shown before it is incremented, so the first record reads
						// 0.
						publishProgress(String.format(INSERTING_RECORD,
								myList.getListName(), orderStart));
						// A row is inserted even when none of its cells matched a field.
						dataStore.importDataToTempTable(myList.getListName(),
								ldata, orderStart++);
					}
					startIndex += IMPORT_MAX_ROWS;
					rows = workSheet.getData(false, startIndex,
							IMPORT_MAX_ROWS);
				}
				int itemCount = dataStore.getImportedItemCount(myList
						.getListName());
				// Every fetched row but the two label rows should be stored; 12 fetched rows must
				// give 10 items. On a mismatch finishImportItems is not called, and the status
				// reports the failure.
				if (itemCount != (rowsCount - 2)) {
					status = MyListsConstants.FAILED_TO_IMPORT_ALL_RECORDS;
				} else {
					dataStore.finishImportItems(myList.getListName());
				}
			}
		}
		return status;
	}
	/**
	 * Returns the value of the first cell whose name matches cellName, ignoring case, or null when
	 * none does; importMyList treats null as a data row.
	 */
	private String getCellValue(ArrayList<WorkSheetCell> cells, String cellName) {
		String cellValue = null;
		for (WorkSheetCell workSheetCell : cells) {
			if (workSheetCell.getName().equalsIgnoreCase(cellName)) {
				cellValue = workSheetCell.getValue();
				break;
			}
		}
		return cellValue;
	}
	
	/**
	 * Removes every whitespace character, so "Due Date" becomes "DueDate".
	 */
	private String processFieldName(String fieldName) {
		return fieldName.replaceAll("\\s","");
	}

	@Override
	protected String doInBackground(String... params) {
		String status;
		MyLists app = (MyLists) context.getApplicationContext();
		// The network is checked before any DataStore is opened.
		if (!app.isNetworkAvailable()) {
			status = MyListsConstants.NO_NETWORK_CONNECTION;
		} else {
			DataStore dataStore = new DataStore(this.context);
			dataStore.open();
			// getList loads the list's definition; its rows come from the worksheet instead.
			status = importMyList(dataStore.getList(params[0]), dataStore);
			dataStore.close();
		}
		return status;
	}

	@Override
	protected void onPostExecute(String status) {
		((MyListsIMInterface) context).dismissProgressDialog();
		((MyListsIMInterface) context).reloadView();
		// SUCCESS, and any code not listed here, shows no alert.
		if (status.equals(MyListsConstants.NO_NETWORK_CONNECTION)) {
			((MyListsIMInterface) context)
					.eximAlert(
							MyListsConstants.NO_NETWORK_CONNECTION_MSG,
							MyListsImport.IMPORT);
		} else if (status.equals(MyListsConstants.SPREADSHEET_NOT_FOUND)) {
			((MyListsIMInterface) context).eximAlert(
					MyListsImport.CANNOT_FIND_SPREADSHEET,
					MyListsImport.IMPORT);
		} else if (status.equals(MyListsConstants.WORKSHEET_NOT_FOUND)) {
			((MyListsIMInterface) context).eximAlert(
					MyListsImport.CANNOT_FIND_WORKSHEET,
					MyListsImport.IMPORT);
		} else if (status.equals(MyListsConstants.FAILED_TO_IMPORT_ALL_RECORDS)) {
			((MyListsIMInterface) context).eximAlert(
					MyListsImport.IMPORT_FAILED,
					MyListsImport.IMPORT);
		}
	}

	/**
	 * Runs on the UI thread and shows only the first message passed to publishProgress.
	 */
	protected void onProgressUpdate(String... progress) {
		((MyListsIMInterface) context).updateProgressDialog(progress[0]);
	}

}
