/*
 * Writes one stored list to a timestamped CSV file in a MyLists folder on external storage, as a
 * background task. doInBackground loads the list and its rows by name and passes the same name as
 * the file name to exportMyList. exportMyList writes a header of field names and one
 * comma-separated line per row, quoting where needed, and publishes progress after each line.
 * onPostExecute alerts on any non-SUCCESS status using MyListsExport's message format and title.
 * Unlike the spreadsheet export, no network check is made.
 */
package com.lanlaza.mylists;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.lanlaza.mylists.constants.MyListsConstants;
import com.lanlaza.mylists.domain.Field;
import com.lanlaza.mylists.domain.MyList;
import com.lanlaza.mylists.domain.Row;
import com.lanlaza.mylists.utils.MyListsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class MyListsExportCSV extends AsyncTask<String, String, String> {

	private final static String INSERTING_RECORD = "Exporting [%s] Please Wait..Inserting record %d";

	public final static String EXPORT = "Export";
	/**
	 * Returned both when storage is not writable and on an IOException; onPostExecute inserts it
	 * into MyListsExport.FAILED_TO_EXPORT.
	 */
	public final static String FAILED_TO_EXPORT = "Cannot Write To SD Card";

	private Context context;

	public MyListsExportCSV(Activity context) {
		this.context = context;
	}

	public String exportMyList(MyList myList, String fname) {

		String status = MyListsConstants.SUCCESS;
		File sdCard = Environment.getExternalStorageDirectory();
		// If storage cannot be written, no folder or file is made and FAILED_TO_EXPORT is
		// returned.
		if (sdCard.canWrite()) {
			File appDir = new File(sdCard + "/MyLists");
			if (!appDir.exists() || !appDir.isDirectory()) {
				appDir.mkdir();
			}
			// Spaces become underscores and a "_yyyyMMdd_HHmmss" stamp is appended, so "My List"
			// becomes "My_List_" plus the stamp.
			String tname = fname.replaceAll(" ", "_") + MyListsUtil.now("_yyyyMMdd_HHmmss");
			File csvFile = new File(sdCard + "/MyLists/"
					+ tname + ".csv");
			try {
				// If the file already exists, createNewFile leaves it, and the FileOutputStream
				// then truncates it.
				csvFile.createNewFile();
				FileOutputStream fOut = new FileOutputStream(csvFile);
				OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

				final StringBuilder header = new StringBuilder();
				// The separator is empty before the first field and a comma after, so fields A and
				// B give "A,B" with no leading or trailing comma.
				String skipSep2 = "";
				for (Field field : myList.getFields()) {
					header.append(skipSep2);
					skipSep2 = ",";
					header.append(quote(field.getFieldName()));
				}
				myOutWriter.append(header.toString());
				myOutWriter.append("\n");
				int recordNumber = 1;
				List<Row> rows = myList.getData().getRows();
				for (Row row : rows) {
					final StringBuilder r = new StringBuilder();
					String skipSep = "";
					// Cells follow the row's own key order.
					for (Field field : row.getRow().keySet()) {
						r.append(skipSep);
						skipSep = ",";
						if (null != row.getFieldValue(field.getFieldName())
								&& row.getFieldValue(field.getFieldName())
										.trim().length() > 0) {
							String value = row.getFieldValue(field
									.getFieldName());
							r.append(quote(value));
						} else {
							// Null or whitespace-only values are written as EMPTY, unquoted.
							r.append(MyListsConstants.EMPTY);
						}
					}
					myOutWriter.append(r.toString());
					myOutWriter.append("\n");
					// Progress is published after each line is written, starting at record 1.
					publishProgress(String.format(INSERTING_RECORD,
							myList.getListName(), recordNumber++));
				}
				// Closing the writer flushes its buffered text into the stream before the stream
				// is closed.
				myOutWriter.close();
				fOut.close();
			} catch (IOException e) {
				status = FAILED_TO_EXPORT;
			}
		} else {
			status = FAILED_TO_EXPORT;
		}
		return status;
	}

	/**
	 * A value holding a comma, quote or line break is put in quotes, with its quotes doubled, so it
	 * stays one cell.
	 */
	private static String quote(String value) {
		// (?s) lets the dot match line breaks, so a multi-line value still matches. For example,
		// a"b,c becomes "a""b,c".
		if (value.matches("(?s).*[,\"\r\n].*")) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}

	protected void onProgressUpdate(String... progress) {
		((MyListsIMInterface) context).updateProgressDialog(progress[0]);
	}

	@Override
	protected String doInBackground(String... params) {
		DataStore dataStore = new DataStore(this.context);
		dataStore.open();
		// params[0] serves both to load the list and as the file name.
		String status = exportMyList(dataStore.getListWithData(params[0]),
				params[0]);
		dataStore.close();
		return status;
	}

	@Override
	protected void onPostExecute(String status) {
		((MyListsIMInterface) context).dismissProgressDialog();
		// A failure shows as "Failed to Export, Please try again [Cannot Write To SD Card]".
		if (!status.equals(MyListsConstants.SUCCESS)) {
			((MyListsIMInterface) context).eximAlert(String.format(
					MyListsExport.FAILED_TO_EXPORT, status),
					MyListsExport.EXPORT);
		}
	}
}
