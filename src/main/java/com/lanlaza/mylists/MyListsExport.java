/*
 * Exports one stored list to a remote spreadsheet as a background task. doInBackground checks the
 * network, loads the list with its rows from DataStore and hands it to exportMyList. exportMyList
 * finds or creates the spreadsheet named by GOOGLE_DOCS_FILE and replaces the list's worksheet. It
 * then writes a header row, a field-type row, a sortable row and one record per data row,
 * reporting each step through publishProgress. The returned status string reaches onPostExecute,
 * which alerts on anything but SUCCESS; the progress and result callbacks cast the Activity to
 * MyListsIMInterface.
 */
package com.lanlaza.mylists;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanlaza.mylists.constants.MyListsConstants;
import com.lanlaza.mylists.domain.Field;
import com.lanlaza.mylists.domain.MyList;
import com.lanlaza.mylists.domain.Row;
import com.lanlaza.mylists.utils.MyListsUtil;
import com.pras.SpreadSheet;
import com.pras.SpreadSheetFactory;
import com.pras.WorkSheet;
import com.pras.auth.Account;
import com.pras.auth.Authenticator;
import com.pras.auth.BasicAuthenticatorImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyListsExport extends AsyncTask<String, String, String> {

	/**
	 * Public so MyListsExportCSV can reuse it too; the %s receives the failing status code.
	 */
	public final static String FAILED_TO_EXPORT = "Failed to Export, Please try again [%s]";

	/**
	 * Each progress format takes the list name; INSERTING_RECORD also takes a record number that
	 * starts at 1.
	 */
	private final static String SEARCHING_FOR_SPREADSHEET = "Exporting [%s] Please Wait..Searching for spreadsheet";
	private final static String CREATING_NEW_SPREADSHEET = "Exporting [%s] Please Wait..Creating new spreadsheet";
	private final static String SEARCHING_FOR_WORKSHEET = "Exporting [%s] Please Wait..Searching for worksheet";
	private final static String DELETING_EXISTING_WORKSHEET = "Exporting [%s] Please Wait..Deleting existing worksheet";
	private final static String ADDING_NEW_WORKSHEET = "Exporting [%s] Please Wait..Adding new worksheet";
	private final static String INSERTING_RECORD = "Exporting [%s] Please Wait..Inserting record %d";

	public final static String EXPORT = "Export";

	private Context context;
	/**
	 * Either the account-based MyListsAuthenticator or a basic email and password login, handed to
	 * SpreadSheetFactory.getInstance in exportMyList.
	 */
	private Authenticator auth;

	/**
	 * The Activity must implement MyListsIMInterface and its application context must be MyLists,
	 * since the callbacks and doInBackground cast to these types.
	 */
	public MyListsExport(Activity context, String account) {
		this.auth = new MyListsAuthenticator(context, account);
		this.context = context;
	}

	public MyListsExport(Activity context, String uname, String password) {
		Account account = new Account();
		account.setEmail(uname);
		account.setPassword(password);
		this.auth = new BasicAuthenticatorImpl(account);
		this.context = context;
	}

	/**
	 * Called from doInBackground, so it runs off the UI thread. Each lookup that returns null is
	 * read as "not found", and the first failing step decides which status code is returned.
	 */
	public String exportMyList(MyList myList) {

		String status = MyListsConstants.SUCCESS;
		SpreadSheetFactory ssf = SpreadSheetFactory.getInstance(auth);
		publishProgress(String.format(SEARCHING_FOR_SPREADSHEET,
				myList.getListName()));
		ArrayList<SpreadSheet> spreadSheetList = ssf.getSpreadSheet(
				MyListsConstants.GOOGLE_DOCS_FILE, true);
		// With no spreadsheet, one is created and the search is repeated once.
		if (spreadSheetList == null) {
			publishProgress(String.format(CREATING_NEW_SPREADSHEET,
					myList.getListName()));
			ssf.createSpreadSheet(MyListsConstants.GOOGLE_DOCS_FILE);
			spreadSheetList = ssf.getSpreadSheet(MyListsConstants.GOOGLE_DOCS_FILE, true);
		}
		// Still null after creating means FAILED_TO_CREATE_SPREADSHEET, and nothing else is
		// attempted.
		if (spreadSheetList == null) {
			status = MyListsConstants.FAILED_TO_CREATE_SPREADSHEET;
		} else {
			// Only the first matching spreadsheet is used.
			SpreadSheet spreadSheet = spreadSheetList.get(0);
			publishProgress(String.format(SEARCHING_FOR_WORKSHEET,
					myList.getListName()));
			ArrayList<WorkSheet> workSheetList = spreadSheet.getWorkSheet(
					myList.getListName(), true);
			// Every worksheet already named after the list is deleted, so an export replaces old
			// data rather than appending to it. The search is then repeated, and if any are still
			// found the else branch returns FAILED_TO_DELETE_WORKSHEET.
			if (workSheetList != null) {
				publishProgress(String.format(DELETING_EXISTING_WORKSHEET,
						myList.getListName()));
				for (WorkSheet workSheet : workSheetList) {
					workSheet.delete();
				}
				workSheetList = spreadSheet.getWorkSheet(myList.getListName(), true);
			}
			if (workSheetList == null) {
				// first column of the header row holds the "Field Name" label,
				// followed by the list's field names
				String[] cols = new String[myList.getFields().size() + 1];
				// For a list with three fields, cols has four entries: the label, then the three
				// field names.
				cols[0] = MyListsConstants.FIELD_NAME;
				int i = 1;
				for (Field field : myList.getFields()) {
					cols[i++] = field.getFieldName();
				}
				publishProgress(String.format(ADDING_NEW_WORKSHEET,
						myList.getListName()));
				spreadSheet.addWorkSheet(myList.getListName(), cols);
				workSheetList = spreadSheet.getWorkSheet(myList.getListName(),
						true);
				if (workSheetList == null) {
					status = MyListsConstants.FAILED_TO_CREATE_WORKSHEET;
				} else {
					// adding field datatypes and sort option rows
					WorkSheet workSheet = workSheetList.get(0);
					// These maps are keyed by header column; their first column holds the
					// FIELD_TYPE or SORTABLE label, which MyListsImport checks to skip these two
					// rows.
					HashMap<String, String> ftype = new HashMap<String, String>();
					ftype.put(MyListsConstants.FIELD_NAME, MyListsConstants.FIELD_TYPE);
					HashMap<String, String> fsortable = new HashMap<String, String>();
					fsortable.put(MyListsConstants.FIELD_NAME, MyListsConstants.SORTABLE);

					for (Field field : myList.getFields()) {
						ftype.put(field.getFieldName(), field.getFieldType());
						fsortable.put(field.getFieldName(), (field.isSortOption() ? "true" : "false"));
					}
					// The type row and then the sortable row go in before any data record.
					workSheet.addRecord(spreadSheet.getKey(), ftype);
					workSheet.addRecord(spreadSheet.getKey(), fsortable);

					List<Row> rows = myList.getData().getRows();
					int recordNumber = 1;
					for (Row row : rows) {
						HashMap<String, String> records = new HashMap<String, String>();
						// Columns come from the row's own field keys, not from myList.getFields().
						for (Field field : row.getRow().keySet()) {
							if (null != row.getFieldValue(field.getFieldName())
									&& row.getFieldValue(field.getFieldName())
											.trim().length() > 0) {
								String value = row.getFieldValue(field
										.getFieldName());
								// A value with a leading zero is wrapped by MyListsUtil.addQuotes,
								// and MyListsImport passes cell text through
								// MyListsUtil.trimQuotes.
								if (value.startsWith("0")) {
									records.put(field.getFieldName(), MyListsUtil.addQuotes(value));
								} else {
									records.put(field.getFieldName(), value);
								}
							} else {
								// Null or whitespace-only values are sent as EMPTY, so each of the
								// row's fields still gets a column.
								records.put(field.getFieldName(), MyListsConstants.EMPTY);
							}
						}
						// The record number is formatted before it is incremented, so messages
						// read 1, 2, 3.
						publishProgress(String.format(INSERTING_RECORD,
								myList.getListName(), recordNumber++));
						workSheet.addRecord(spreadSheet.getKey(), records);
					}
					// The worksheet is fetched again to read its current row count.
					workSheet = spreadSheet.getWorkSheet(myList.getListName(),
							true).get(0);
					// The expected count is the data rows plus the three rows written before them:
					// header, type and sortable. With 10 rows it must be 13, or
					// FAILED_TO_EXPORT_ALL_RECORDS is returned.
					if (workSheet.getRowCount() != (rows.size() + 3)) {
						status = MyListsConstants.FAILED_TO_EXPORT_ALL_RECORDS;
					}
				}
			} else {
				status = MyListsConstants.FAILED_TO_DELETE_WORKSHEET;
			}
		}
		return status;
	}

	/**
	 * Runs on the UI thread and shows only the first message passed to publishProgress.
	 */
	protected void onProgressUpdate(String... progress) {
		((MyListsIMInterface) context).updateProgressDialog(progress[0]);
	}

	@Override
	protected String doInBackground(String... params) {
		// Without a network the task returns at once and makes no spreadsheet calls.
		MyLists app = (MyLists) context.getApplicationContext();
		if (!app.isNetworkAvailable()) {
			return MyListsConstants.NO_NETWORK_CONNECTION;
		}
		// params[0] is the list name. The DataStore stays open for the whole export and is closed
		// afterwards.
		DataStore dataStore = new DataStore(this.context);
		dataStore.open();
		String status = exportMyList(dataStore.getListWithData(params[0]));
		dataStore.close();
		return status;
	}

	/**
	 * The dialog is dismissed first. NO_NETWORK_CONNECTION gets its own message, and every other
	 * non-SUCCESS code is inserted into FAILED_TO_EXPORT.
	 */
	@Override
	protected void onPostExecute(String status) {
		((MyListsIMInterface) context).dismissProgressDialog();
		if (status.equals(MyListsConstants.NO_NETWORK_CONNECTION)) {
			((MyListsIMInterface) context).eximAlert(
					MyListsConstants.NO_NETWORK_CONNECTION_MSG,
					MyListsExport.EXPORT);
		} else if (!status.equals(MyListsConstants.SUCCESS)) {
			((MyListsIMInterface) context).eximAlert(
					String.format(FAILED_TO_EXPORT, status), MyListsExport.EXPORT);
		}
	}
}
