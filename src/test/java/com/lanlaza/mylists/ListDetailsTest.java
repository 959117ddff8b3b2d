/*
 * Tests the ListDetails screen and the way Home opens it. It covers the password gate in front of
 * protected lists, sorting, the long-press item menu, ticking a row's CheckBox, and the import
 * menu entry. Most tests build Home first and then work on the "To Do" list it shows at position
 * 0. They read results in two ways: from the laid-out ListView for what the user sees, and from
 * the DataStore for what was saved. Looper idling after each click lets dialogs open and posted
 * work finish before assertions.
 */
package com.lanlaza.mylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanlaza.mylists.dialog.EnterPassword;
import com.lanlaza.mylists.dialog.ListDetailsSort;
import com.lanlaza.mylists.dialog.NewPassword;
import com.lanlaza.mylists.dialog.Upgrade;
import com.lanlaza.mylists.domain.Field;
import com.lanlaza.mylists.domain.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListDetailsTest {

	private DataStore ds;

	@Before
	public void open() {
		ds = new DataStore(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void close() {
		ds.close();
	}

	private Home home() {
		return Robolectric.buildActivity(Home.class).setup().get();
	}

	/**
	 * Adds one row per task, with the task in field 0 and "0" in field 2; in To Do those are Task
	 * and Done, so every row starts unticked.
	 */
	private void items(String list, String... tasks) {
		List<Field> fields = ds.getFeilds(list);
		for (String task : tasks) {
			Map<Field, String> row = new LinkedHashMap<Field, String>();
			row.put(fields.get(0), task);
			row.put(fields.get(2), "0");
			ds.addItem(list, row, ds.getNextOrderNoForList(list));
		}
	}

	private ListDetails listDetails(String list) {
		return Robolectric.buildActivity(ListDetails.class, new Intent().putExtra("ListName", list)).setup().get();
	}

	private ListView rows(ListDetails ld) {
		ListView lv = (ListView) ld.findViewById(R.id.listDetailsView);
		shadowOf(lv).populateItems();
		return lv;
	}

	/**
	 * Collects the first child text of each laid-out row, which is the screen order rather than
	 * the stored one.
	 */
	private List<String> shown(ListDetails ld) {
		ListView lv = rows(ld);
		List<String> tasks = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			tasks.add(((TextView) ((LinearLayout) lv.getChildAt(i)).getChildAt(0)).getText().toString());
		}
		return tasks;
	}

	/**
	 * Collects the Task values in the store's own order, independent of any sort shown on screen.
	 */
	private List<String> stored(String list) {
		List<String> tasks = new ArrayList<String>();
		for (Row row : ds.getData(list, ds.getFeilds(list)).getRows()) {
			tasks.add(row.getFieldValue("Task"));
		}
		return tasks;
	}

	private void tap(Home home, int position) {
		shadowOf((ListView) home.findViewById(R.id.myListView)).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent opened(Home home) {
		// Asserts the started intent targets ListDetails, so a tap that opened something else
		// fails here.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ListDetails.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openList() {
		Home home = home();
		items("To Do", "Shop", "Cook");
		tap(home, 0);
		ListDetails ld = Robolectric.buildActivity(ListDetails.class, opened(home)).setup().get();
		assertEquals("To Do (2)", ((TextView) ld.findViewById(R.id.listdetails_listname)).getText().toString());
		assertEquals(Arrays.asList("Shop", "Cook"), shown(ld));
	}

	@Test
	public void openProtectedList() {
		// With no password yet, the first tap on a protected list shows NewPassword instead of
		// opening the list.
		ds.addList("Secret", true, "folder.png", 1, Arrays.asList(new Field("Task")));
		Home home = home();
		tap(home, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof NewPassword);
		((EditText) dialog.findViewById(R.id.new_password_dialog_password)).setText("secret1");
		((EditText) dialog.findViewById(R.id.new_password_dialog_repassword)).setText("secret1");
		click(dialog.findViewById(R.id.new_password_dialog_save));
		// Saving a matching pair records the PasswordCreated state and then goes on to open the
		// list.
		assertEquals("true", ds.getState("PasswordCreated"));
		assertEquals("Secret", opened(home).getStringExtra("ListName"));

		((MyLists) home.getApplication()).setAuthorized(false);
		// Authorization lives on the application object, so clearing it makes the next tap ask for
		// the existing password through EnterPassword.
		tap(home, 0);
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof EnterPassword);
		((EditText) dialog.findViewById(R.id.enter_password_dialog_password)).setText("secret1");
		click(dialog.findViewById(R.id.enter_password_dialog_ok));
		assertEquals("Secret", opened(home).getStringExtra("ListName"));
	}

	@Test
	public void sortItems() {
		home();
		// Added in the order b, c, a; choosing the second radio in the asc button's group sorts
		// the screen in descending order, c, b, a.
		items("To Do", "b", "c", "a");
		ListDetails ld = listDetails("To Do");
		click(ld.findViewById(R.id.listdetails_sort));
		Dialog sort = ShadowDialog.getLatestDialog();
		assertTrue(sort instanceof ListDetailsSort);
		RadioButton asc = (RadioButton) sort.findViewById(R.id.listdetails_sort_dialog_sort_asc);
		((RadioButton) ((RadioGroup) asc.getParent()).getChildAt(1)).setChecked(true);
		click(sort.findViewById(R.id.listdetails_sort_dialog_done));
		assertEquals(Arrays.asList("c", "b", "a"), shown(ld));

		// a list with no sortable field offers none, and Done just closes
		ds.addList("Notes", false, "folder.png", 4, Arrays.asList(new Field("Note")));
		ld = listDetails("Notes");
		click(ld.findViewById(R.id.listdetails_sort));
		sort = ShadowDialog.getLatestDialog();
		click(sort.findViewById(R.id.listdetails_sort_dialog_done));
		// With no sortable field, Done only closes the dialog.
		assertTrue(!sort.isShowing());
	}

	@Test
	public void longPressOptions() {
		home();
		items("To Do", "A", "B", "C");
		ListDetails ld = listDetails("To Do");
		ListView lv = rows(ld);
		// {row, option}: Move Up A and Move Down C do nothing at the ends; then Move Down A, Move Up C, Delete B
		for (int[] pick : new int[][] {{0, 1}, {2, 2}, {0, 2}, {2, 1}, {0, 0}}) {
			// The listener returns true to consume the long press. The options are 0 delete, 1 up
			// and 2 down. The trace runs: A,B,C; up A and down C change nothing; down A gives
			// B,A,C; up C gives B,C,A; delete B gives C,A.
			assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, pick[0], pick[0]));
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick[1]);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Both the store and a freshly opened screen hold C,A, so moves and deletes are saved, not
		// just redrawn.
		assertEquals(Arrays.asList("C", "A"), stored("To Do"));
		assertEquals(Arrays.asList("C", "A"), shown(listDetails("To Do")));
		// The header of the still-open activity already counts 2 items, without a pause or resume.
		assertEquals("To Do (2)", ((TextView) ld.findViewById(R.id.listdetails_listname)).getText().toString());
	}

	@Test
	public void tickCheckBox() {
		home();
		ds.setPref("ipv", "3");
		items("To Do", "Shop");
		CheckBox done = (CheckBox) ((LinearLayout) rows(listDetails("To Do")).getChildAt(0)).getChildAt(2);
		assertTrue(!done.isChecked());
		// Ticking the row's CheckBox writes "1" to Done at once, with no save step.
		done.performClick();
		assertEquals("1", ds.getData("To Do", ds.getFeilds("To Do")).getRows().get(0).getFieldValue("Done"));
	}

	@Test
	public void importNeedsPro() {
		home();
		ListDetails ld = listDetails("Movies");
		// In this build import is consumed by showing the Upgrade dialog with buyprotext rather
		// than starting an import.
		assertTrue(ld.onOptionsItemSelected(new RoboMenuItem(R.id.listdetails_importlist)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof Upgrade);
		assertEquals(ld.getString(R.string.buyprotext), ((TextView) dialog.findViewById(R.id.upgrade_message)).getText().toString());
	}
}
