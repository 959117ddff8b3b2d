/*
 * Robolectric tests of exporting and importing lists from Home: CSV export to external storage,
 * export to the spreadsheet service and import back, the alerts each failure ends in, and the
 * upgrade offer for import in the free build. store fills a DataStore, longPress drives Home's
 * long-press menu, and the main looper is idled so each task's result reaches the activity before
 * it is checked.
 */
package com.lanlaza.mylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.lanlaza.mylists.dialog.Upgrade;
import com.lanlaza.mylists.domain.Field;
import com.lanlaza.mylists.domain.Row;
import com.pras.SpreadSheetFactory;
import com.pras.WorkSheet;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

	/**
	 * Three items for the four fields of store, with values such as "0123" and "3.50" that would
	 * change if read back as numbers.
	 */
	private static final String[][] ITEMS = {{"Ann", "0123", "2020-03-15", "3.50"}, {"Bob", "555 12", "2021-12-01", "12"}, {"Cy", "0", "1999-01-31", "0.5"}};
	private static final String ACC = "me@example.com";

	@Before
	public void setUp() {
		// tasks started by Home's handlers run at once, their results wait for idle()
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Reset before each test so state held by the factory does not carry over from an earlier
		// test.
		SpreadSheetFactory.reset();
	}

	private static DataStore store(String... names) {
		DataStore ds = new DataStore(RuntimeEnvironment.getApplication()).open();
		String[][] types = {{"Name", "Text"}, {"Phone", "Phone"}, {"Due Date", "Date"}, {"Price", "Numeric"}};
		List<Field> fields = new ArrayList<Field>();
		for (String[] t : types) {
			Field f = new Field(t[0]);
			f.setFieldType(t[1]);
			f.setOrderNo(fields.size() + 1);
			fields.add(f);
		}
		for (String name : names) {
			// Each name becomes a list with the same fields and the three ITEMS, each item taking
			// the next order number within its list.
			ds.addList(name, false, "star.png", ds.getNextOrderNoForMyLists(), fields);
			for (String[] item : ITEMS) {
				Map<Field, String> m = new LinkedHashMap<Field, String>();
				for (int i = 0; i < item.length; i++) {
					m.put(fields.get(i), item[i]);
				}
				ds.addItem(name, m, ds.getNextOrderNoForList(name));
			}
		}
		return ds;
	}

	private static Home home() {
		return Robolectric.buildActivity(Home.class).setup().get();
	}

	private static void longPress(Home home, String name, int item) {
		ListView lv = (ListView) home.findViewById(R.id.myListView);
		shadowOf(lv).populateItems();
		// The row is found by its text, so the position does not depend on where the list sorts
		// among the sample lists.
		int pos = shadowOf(lv).findIndexOfItemContainingText(name);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, pos, pos);
		// item picks the menu entry: in these tests 2 exports to a spreadsheet, 3 exports CSV and
		// 4 imports.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Idling runs what the task posted to the main thread, so its alerts exist when they are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertAlert(String title, String message) {
		ShadowAlertDialog a = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(title, a.getTitle().toString());
		assertEquals(message, a.getMessage().toString());
	}

	private static List<List<String>> items(DataStore ds, String name) {
		List<List<String>> l = new ArrayList<List<String>>();
		for (Row r : ds.getData(name, ds.getFeilds(name)).getRows()) {
			l.add(new ArrayList<String>(r.getRow().values()));
		}
		return l;
	}

	@Test
	public void exportCsv() throws Exception {
		DataStore ds = store("My Trip");
		// a value with a comma or a quote stays one cell
		ds.addItem("My Trip", Map.of(ds.getFeilds("My Trip").get(0), "Dee, \"Jr\""), 4);
		// The extra item sets only the first field, so its other three cells come out as a single
		// space each.
		longPress(home(), "My Trip", 3);
		File[] files = new File(Environment.getExternalStorageDirectory(), "MyLists").listFiles((d, n) -> n.startsWith("My_Trip_"));
		assertEquals(1, files.length);
		// Spaces in the list name become underscores, and the name is followed by eight date
		// digits and six time digits.
		assertTrue(files[0].getName(), files[0].getName().matches("My_Trip_\\d{8}_\\d{6}\\.csv"));
		assertEquals("Name,Phone,Due Date,Price\nAnn,0123,2020-03-15,3.50\nBob,555 12,2021-12-01,12\nCy,0,1999-01-31,0.5\n\"Dee, \"\"Jr\"\"\", , , \n",
				new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
	}

	@Test
	public void exportToSpreadsheetAndImportBack() throws Exception {
		String name = "Trip " + System.nanoTime();
		DataStore ds = store(name, name + " b");
		ds.setPref("PrefferedAccount", ACC);
		Context ctx = RuntimeEnvironment.getApplication();
		Account acc = new Account(ACC, "com.google");
		shadowOf(AccountManager.get(ctx)).addAccount(acc);
		// The account needs a cached token so the export can authenticate without a prompt.
		AccountManager.get(ctx).setAuthToken(acc, "wise", "token");
		Home home = home();
		longPress(home, name, 2);
		WorkSheet ws = SpreadSheetFactory.getInstance(null).getSpreadSheet("MyLists", true).get(0).getWorkSheet(name, true).get(0);
		// header, field types, sortable, then the three items
		assertEquals(6, ws.getRowCount());
		assertEquals("Ann", ws.getData(false, 3, 1).get(0).getCells().get(0).getValue());

		List<Row> rows = ds.getData(name, ds.getFeilds(name)).getRows();
		Map<Field, String> change = new HashMap<Field, String>();
		change.put(new Field("Phone"), "999");
		// Local changes after the export: the first item's phone is changed and the second item is
		// deleted.
		ds.updateItem(name, rows.get(0).getId(), change);
		ds.deleteItem(name, rows.get(1).getId());
		// get() waits for the background work, then idling delivers its result on the main thread.
		new MyListsImport(home, ACC).execute(name).get();
		shadowOf(Looper.getMainLooper()).idle();
		List<List<String>> expected = new ArrayList<List<String>>();
		for (String[] item : ITEMS) {
			expected.add(Arrays.asList(item));
		}
		// Import replaced the local rows with the worksheet's rows, undoing both changes and
		// restoring all three items.
		assertEquals(expected, items(ds, name));
		assertEquals(3, ds.getList(name).getRowCount());

		// The second list was never exported, so its worksheet is missing.
		new MyListsImport(home, ACC).execute(name + " b").get();
		shadowOf(Looper.getMainLooper()).idle();
		assertAlert(MyListsImport.IMPORT, MyListsImport.CANNOT_FIND_WORKSHEET);
	}

	@Test
	public void exportErrorsEndInAlerts() throws Exception {
		String name = "Err " + System.nanoTime();
		DataStore ds = store(name);
		Home home = home();
		longPress(home, name, 2);
		// No preferred account is set yet, so export stops at the account alert.
		assertAlert(home.getString(R.string.account_select), "Please set a default google account in preferences.");

		String failed = String.format(MyListsExport.FAILED_TO_EXPORT, "FAILED_TO_CREATE_SPREADSHEET");
		// An account the device does not have fails when the spreadsheet is created.
		ds.setPref("PrefferedAccount", "nobody@example.com");
		longPress(home, name, 2);
		assertAlert(MyListsExport.EXPORT, failed);

		// a device account without a token
		Account acc = new Account("notoken@example.com", "com.google");
		shadowOf(AccountManager.get(home)).addAccount(acc);
		ds.setPref("PrefferedAccount", acc.name);
		SpreadSheetFactory.reset();
		longPress(home, name, 2);
		assertAlert(MyListsExport.EXPORT, failed);
		// Import with the same account, which has no token, finds no spreadsheet.
		new MyListsImport(home, acc.name).execute(name).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertAlert(MyListsImport.IMPORT, MyListsImport.CANNOT_FIND_SPREADSHEET);

		// With no active network, export stops at the connection check.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		longPress(home, name, 2);
		assertAlert(MyListsExport.EXPORT, "Please check if internet connection is available.");
	}

	@Test
	public void importInFreeVersionOffersUpgrade() {
		// In the free build, import shows Upgrade instead of running; Contacts is one of the
		// sample lists.
		longPress(home(), "Contacts", 4);
		assertTrue(ShadowDialog.getLatestDialog() instanceof Upgrade);
	}
}
