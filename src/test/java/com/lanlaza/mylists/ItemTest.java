/*
 * Drives the item screens under Robolectric against a real DataStore. Each test starts from a list
 * "All" that has one field per type, and creates items either through the AddItem activity or
 * directly through the store. It then checks both the stored rows and what ListDetails and
 * ItemDetails display. Each next activity is built from the intent the previous screen actually
 * started, so the extras passed between screens are exercised too. Clicks always go through a
 * helper that drains the main looper before the next assertion.
 */
package com.lanlaza.mylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlaza.mylists.dialog.Upgrade;
import com.lanlaza.mylists.domain.Field;
import com.lanlaza.mylists.domain.Row;
import com.lanlaza.mylists.utils.MyListsUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ItemTest {

	/**
	 * The index of each type here matches AddItem view id index+1, the field's order number and
	 * the position in FILLED, so all three arrays must stay in the same order.
	 */
	private static final String[] TYPES = {"Text", "Numeric", "Phone", "Email", "Url", "Date", "Time", "0 to 10", "Rating", "CheckBox"};
	private DataStore ds;

	// a list "All" with one field of each type, named after its type
	@Before
	public void open() {
		ds = new DataStore(RuntimeEnvironment.getApplication()).open();
		List<Field> fields = new LinkedList<Field>();
		for (String type : TYPES) {
			Field field = new Field(type);
			field.setFieldType(type);
			// Order numbers run 1..10 in TYPES order, which is why getFeilds returns the fields in
			// the same order as TYPES.
			field.setOrderNo(fields.size() + 1);
			fields.add(field);
		}
		ds.addList("All", false, "folder.png", 1, fields);
	}

	@After
	public void close() {
		ds.close();
	}

	/**
	 * Pairs the i-th value with the i-th field as returned by getFeilds. Fields past the last
	 * value are left out of the row. Passing more values than the list has fields makes fields.get
	 * throw. The order number comes from getNextOrderNoForList, so each item lands after the
	 * existing ones.
	 */
	private void add(String list, String... values) {
		List<Field> fields = ds.getFeilds(list);
		Map<Field, String> row = new LinkedHashMap<Field, String>();
		for (int i = 0; i < values.length; i++) {
			row.put(fields.get(i), values[i]);
		}
		ds.addItem(list, row, ds.getNextOrderNoForList(list));
	}

	/**
	 * Reads the rows of "All" straight from the store, bypassing every screen.
	 */
	private List<Row> rows() {
		return ds.getData("All", ds.getFeilds("All")).getRows();
	}

	private ActivityController<ListDetails> listDetails() {
		return Robolectric.buildActivity(ListDetails.class, new Intent().putExtra("ListName", "All")).setup();
	}

	/**
	 * EditItemId -1 asks AddItem for a new item; addItemAndListIt checks that the add button in
	 * ListDetails sends the same value.
	 */
	private AddItem addItem() {
		Bundle b = new Bundle();
		b.putString("ListName", "All");
		b.putInt("EditItemId", -1);
		return Robolectric.buildActivity(AddItem.class, new Intent().putExtra("ListDetails", b)).setup().get();
	}

	private void click(Button button) {
		button.performClick();
		// Runs the tasks the click posted to the main looper, such as showing a picker dialog, so
		// that getLatestDialog and later checks see their effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// AddItem numbers its inputs 1..n in field order
	private void fill(AddItem add) {
		String[] texts = {"Ann", "12.5", "0123", "a@b.c", "http://x.y"};
		for (int i = 0; i < texts.length; i++) {
			((EditText) add.findViewById(i + 1)).setText(texts[i]);
		}
		// Buttons 6 and 7 open the date and time pickers; each is confirmed with its positive
		// button.
		click((Button) add.findViewById(6));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 0 with day 15 is stored as 2024-01-15 in
		// FILLED.
		date.updateDate(2024, 0, 15);
		click(date.getButton(AlertDialog.BUTTON_POSITIVE));
		click((Button) add.findViewById(7));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 15:05 in 24-hour form is kept in 12-hour form with a marker, giving "03:05 PM" in
		// FILLED.
		time.updateTime(15, 5);
		click(time.getButton(AlertDialog.BUTTON_POSITIVE));
		((Spinner) add.findViewById(8)).setSelection(7);
		((RatingBar) add.findViewById(9)).setRating(3.5f);
		((CheckBox) add.findViewById(10)).setChecked(true);
	}

	/**
	 * Stored values after fill, in TYPES order: spinner position 7 becomes "7", rating 3.5f
	 * becomes "3.5" and the checked box becomes "1".
	 */
	private static final String[] FILLED = {"Ann", "12.5", "0123", "a@b.c", "http://x.y", "2024-01-15", "03:05 PM", "7", "3.5", "1"};

	private void assertRow(String[] values, Row row) {
		for (int i = 0; i < TYPES.length; i++) {
			// Looks values up by field name, which equals the type name; the message is the type,
			// so a failure names the field.
			assertEquals(TYPES[i], values[i], row.getFieldValue(TYPES[i]));
		}
	}

	@Test
	public void addItemAndListIt() {
		ActivityController<ListDetails> ld = listDetails();
		click((Button) ld.get().findViewById(R.id.listdetails_add));
		Intent intent = shadowOf(ld.get()).getNextStartedActivity();
		assertEquals(-1, intent.getBundleExtra("ListDetails").getInt("EditItemId"));
		AddItem add = Robolectric.buildActivity(AddItem.class, intent).setup().get();
		fill(add);
		click((Button) add.findViewById(R.id.additem_save));
		// A successful save finishes AddItem.
		assertTrue(add.isFinishing());
		assertRow(FILLED, rows().get(0));
		// Looking up "TEXT" for the field named "Text" still finds "Ann", so the test expects
		// field lookup by name to ignore case.
		assertEquals("Ann", rows().get(0).getFieldValue("TEXT"));
		// Pausing and resuming makes ListDetails reload, so the header shows the new count, "All
		// (1)".
		ld.pause().resume();
		assertEquals("All (1)", ((TextView) ld.get().findViewById(R.id.listdetails_listname)).getText().toString());
		ListView lv = (ListView) ld.get().findViewById(R.id.listDetailsView);
		// populateItems lays the ListView out so getChildAt returns real rows; the first child of
		// a row layout holds the first field's value.
		shadowOf(lv).populateItems();
		assertEquals("Ann", ((TextView) ((LinearLayout) lv.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	@Test
	public void clearItem() {
		AddItem add = addItem();
		fill(add);
		click((Button) add.findViewById(R.id.additem_clear));
		assertEquals("", ((EditText) add.findViewById(3)).getText().toString());
		// Clear sets the date button back to today's date in yyyy-MM-dd form, the spinner to
		// position 0, the rating to 0 and unchecks the box.
		assertEquals(MyListsUtil.now("yyyy-MM-dd"), ((Button) add.findViewById(6)).getText().toString());
		assertEquals(0, ((Spinner) add.findViewById(8)).getSelectedItemPosition());
		assertEquals(0f, ((RatingBar) add.findViewById(9)).getRating(), 0f);
		assertFalse(((CheckBox) add.findViewById(10)).isChecked());
	}

	@Test
	public void freeVersionStopsAt100Items() {
		// A second list "Other" gets its own single Text field, so that items can be counted
		// across lists.
		Field f = new Field("Name");
		f.setFieldType("Text");
		ds.addList("Other", false, "folder.png", 2, java.util.Arrays.asList(f));
		for (int i = 0; i < 60; i++) {
			add("Other", "o" + i);
		}
		// 60 items in Other plus 39 in All make 99 in total, so the limit of 100 counts items of
		// every list together.
		for (int i = 0; i < 39; i++) {
			add("All", "a" + i);
		}
		// the 100th item is still saved, the 101st is refused
		AddItem add = addItem();
		// Saving with nothing typed still stores an item, here the 100th.
		click((Button) add.findViewById(R.id.additem_save));
		assertTrue(add.isFinishing());
		add = addItem();
		((EditText) add.findViewById(1)).setText("over");
		click((Button) add.findViewById(R.id.additem_save));
		assertFalse(add.isFinishing());
		// 40 is the 39 added directly plus the empty item; the text "over" was never stored.
		assertEquals(40, rows().size());
		assertTrue(ShadowDialog.getLatestDialog() instanceof Upgrade);
		// The Upgrade dialog's message is the limitreachedtext resource formatted with the limit,
		// 100.
		assertEquals(String.format(add.getString(R.string.limitreachedtext), 100),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_message)).getText().toString());
	}

	/**
	 * Reads the FieldValue view of the row at the given field position in ItemDetails, after
	 * laying the list out.
	 */
	private String value(ItemDetails details, int field) {
		ListView lv = (ListView) details.findViewById(R.id.itemDetailsView);
		shadowOf(lv).populateItems();
		return ((TextView) lv.getChildAt(field).findViewById(R.id.FieldValue)).getText().toString();
	}

	@Test
	public void itemDetails() {
		String today = MyListsUtil.now("yyyy-MM-dd");
		// Al has an empty Numeric value, shown as "undefined", and today's date, shown with the
		// suffix " today".
		add("All", "Al", "", "0123", "a@b.c", "http://x.y", today);
		add("All", FILLED);
		add("All", "Cy");
		ActivityController<ListDetails> ld = listDetails();
		// Clicking position 0 starts ItemDetails on Al; next and previous then walk the stored
		// order Al, Ann, Cy.
		shadowOf((ListView) ld.get().findViewById(R.id.listDetailsView)).performItemClick(0);
		ActivityController<ItemDetails> dc = Robolectric.buildActivity(ItemDetails.class, shadowOf(ld.get()).getNextStartedActivity()).setup();
		ItemDetails details = dc.get();
		Button next = (Button) details.findViewById(R.id.itemdetails_next);
		Button previous = (Button) details.findViewById(R.id.itemdetails_previous);
		assertEquals("Al", value(details, 0));
		assertEquals("undefined", value(details, 1));
		assertEquals(today + " today", value(details, 5));
		// On the first item previous is disabled, and on the last one next is disabled.
		assertFalse(previous.isEnabled());
		assertTrue(next.isEnabled());
		click(next);
		assertEquals("Ann", value(details, 0));
		click(next);
		assertEquals("Cy", value(details, 0));
		assertFalse(next.isEnabled());
		click(previous);
		assertTrue(next.isEnabled() && previous.isEnabled());

		// modify the middle item: only Text changes, the other values survive the round trip
		click((Button) details.findViewById(R.id.itemdetails_modify));
		Intent intent = shadowOf(details).getNextStartedActivity();
		// Modify passes the id of the item being shown; the middle row is at index 1 because rows
		// come back in insertion order.
		assertEquals(rows().get(1).getId(), intent.getBundleExtra("ListDetails").getInt("EditItemId"));
		AddItem edit = Robolectric.buildActivity(AddItem.class, intent).setup().get();
		((EditText) edit.findViewById(1)).setText("Bo");
		click((Button) edit.findViewById(R.id.additem_save));
		String[] edited = FILLED.clone();
		edited[0] = "Bo";
		// Only Text was changed, so every other value of FILLED must come back unchanged from the
		// stored row.
		assertRow(edited, rows().get(1));
		// The resume reloads the details, so the edited text shows without reopening the activity.
		dc.pause().resume();
		assertEquals("Bo", value(details, 0));

		// Deleting the shown middle item finishes ItemDetails and leaves Al and Cy, so Cy moves up
		// to index 1.
		details.onOptionsItemSelected(new RoboMenuItem(R.id.itemdetails_delete));
		assertTrue(details.isFinishing());
		assertEquals(2, rows().size());
		assertEquals("Cy", rows().get(1).getFieldValue("Text"));

		// a stored date or time that does not parse opens the pickers at now
		add("All", "Di", "", "", "", "", "2020-ab-01", "xx:10 AM");
		// Reuses the modify intent, now pointing at Di, the third row after Al and Cy.
		intent.getBundleExtra("ListDetails").putInt("EditItemId", rows().get(2).getId());
		edit = Robolectric.buildActivity(AddItem.class, intent).setup().get();
		assertEquals(today, ((Button) edit.findViewById(6)).getText().toString());
		// The time falls back to the current time, so only its hh:mm AM/PM shape can be checked.
		assertTrue(((Button) edit.findViewById(7)).getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
	}
}
