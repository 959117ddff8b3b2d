/*
 * Tests list management from Home: adding and modifying lists through AddList and AddField,
 * AddList's validation alerts, deleting lists and sorting Home. Screens are chained by next(),
 * which idles the looper, takes the intent the current activity started, checks its target class
 * and builds that activity from it. Each screen therefore gets exactly the extras the previous one
 * sent, and callers must switch to the new instance it returns. The store starts with To Do,
 * Contacts and Movies, which the counts and orders below rely on.
 */
package com.lanlaza.mylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlaza.mylists.domain.Field;
import com.lanlaza.mylists.domain.MyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * Idling first lets a click's posted work run before the started intent is read; if nothing
	 * was started, getNextStartedActivity gives null and the call fails.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> c) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static TextView text(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Makes a full round trip AddList to AddField and back, returning the new AddList; the old
	 * instance is stale afterwards.
	 */
	private static AddList addField(AddList al, String name, String type, boolean sortable) {
		click(al, R.id.addlist_addfield);
		AddField af = next(al, AddField.class);
		return saveField(af, name, type, sortable);
	}

	@SuppressWarnings("unchecked")
	private static AddList saveField(AddField af, String name, String type, boolean sortable) {
		text(af, R.id.addfield_fieldname).setText(name);
		Spinner sp = (Spinner) af.findViewById(R.id.addfield_datatype);
		// Selects the spinner entry whose label equals the type, found by its adapter position.
		sp.setSelection(((ArrayAdapter<CharSequence>) sp.getAdapter()).getPosition(type));
		((CheckBox) af.findViewById(R.id.addfield_issortable)).setChecked(sortable);
		click(af, R.id.addfield_save);
		return next(af, AddList.class);
	}

	private static boolean longPress(Activity a, int listId, int pos, int item) {
		ListView lv = (ListView) a.findViewById(listId);
		// Calls the listener directly with a null view and the position as id, then clicks the
		// given option of the alert it opened.
		boolean consumed = lv.getOnItemLongClickListener().onItemLongClick(lv, null, pos, pos);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		return consumed;
	}

	/**
	 * Builds each adapter row with getView instead of reading laid-out children, so rows off
	 * screen are included.
	 */
	private static String rows(Home home) {
		ListView lv = (ListView) home.findViewById(R.id.myListView);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			s.append(i > 0 ? "," : "").append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.home_name)).getText());
		}
		return s.toString();
	}

	private static String names(List<MyList> lists) {
		List<String> s = new ArrayList<String>();
		for (MyList l : lists) s.add(l.getListName());
		return String.join(",", s);
	}

	private static String fields(MyList list) {
		List<String> s = new ArrayList<String>();
		// Writes name:type, with a trailing "-" for fields that are not sortable, for example
		// "Done:CheckBox-".
		for (Field f : list.getFields()) s.add(f.getFieldName() + ":" + f.getFieldType() + (f.isSortOption() ? "" : "-"));
		return String.join(",", s);
	}

	@Test
	public void addList() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		click(home, R.id.main_add);
		AddList al = next(home, AddList.class);
		click(al, R.id.addlist_save);
		// Saving without a name shows an alert titled invalid_list_name and starts nothing.
		assertEquals(al.getString(R.string.invalid_list_name), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(al).getNextStartedActivity());
		text(al, R.id.addlist_listname).setText("Draft");
		al = addField(al, "Name", "Text", true);
		al = addField(al, "Done", "CheckBox", false);
		// The name typed before the AddField round trips is still there when AddList comes back.
		assertEquals("Draft", text(al, R.id.addlist_listname).getText().toString());
		// a name and protected flag set after the fields are added are what is saved
		text(al, R.id.addlist_listname).setText("Shopping");
		((CheckBox) al.findViewById(R.id.addlist_isprotected)).setChecked(true);
		click(al, R.id.addlist_icon);
		ShadowDialog.getLatestDialog().findViewById(11).performClick(); // cart.png
		click(al, R.id.addlist_save);
		home = next(al, Home.class);
		// Shopping is appended after the three starting lists, which brings the header count to 4.
		assertEquals("MyLists (4)", text(home, R.id.home_header).getText().toString());
		assertEquals("To Do,Contacts,Movies,Shopping", rows(home));
		DataStore ds = new DataStore(home).open();
		MyList list = ds.getList("Shopping");
		assertEquals("Name:Text,Done:CheckBox-", fields(list));
		assertEquals("cart.png", list.getIcon());
		assertTrue(list.isProtectedList());
		// Draft was never saved, and getList returns an object with a null name for a list that
		// does not exist.
		assertNull(ds.getList("Draft").getListName());
		assertEquals(0, ds.getItemCount("Shopping"));
		// saving a list's field order leaves other lists' fields alone
		assertEquals("Task,Due Date,Done", fields(ds.getList("To Do")).replaceAll(":[^,]*", ""));
	}

	@Test
	public void addListRules() {
		// Walks the AddList checks in order: no fields, an empty field name, a field name
		// differing only in case ("item" vs "Item") and an existing list name; each shows an alert
		// and starts nothing.
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		click(home, R.id.main_add);
		AddList al = next(home, AddList.class);
		text(al, R.id.addlist_listname).setText("Groceries");
		click(al, R.id.addlist_save);
		assertEquals("There are no fields added to the list.", alert());
		click(al, R.id.addlist_addfield);
		AddField af = next(al, AddField.class);
		click(af, R.id.addfield_save);
		assertEquals("Please enter a field name.", alert());
		assertNull(shadowOf(af).getNextStartedActivity());
		al = saveField(af, "Item", "Text", true);
		click(al, R.id.addlist_addfield);
		af = next(al, AddField.class);
		text(af, R.id.addfield_fieldname).setText("item");
		click(af, R.id.addfield_save);
		assertTrue(alert().startsWith("List already contains a field \"item\""));
		assertNull(shadowOf(af).getNextStartedActivity());
		text(al, R.id.addlist_listname).setText("Contacts");
		click(al, R.id.addlist_save);
		assertTrue(alert().startsWith("A List with name \"Contacts\" already exists"));
		assertNull(shadowOf(al).getNextStartedActivity());
		DataStore ds = new DataStore(al).open();
		// None of the refused saves reached the store: there are still 3 lists, and Contacts keeps
		// its fields.
		assertEquals(3, ds.getListCount());
		assertEquals("Name,Phone,Email", fields(ds.getList("Contacts")).replaceAll(":[^,]*", ""));
		click(al, R.id.addlist_cancel);
	}

	@Test
	public void modifyList() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Option 1 on Contacts, at position 1, opens AddList in modify mode, as its title bar
		// shows.
		longPress(home, R.id.myListView, 1, 1);
		AddList al = next(home, AddList.class);
		assertEquals("Modify List | Contacts", text(al, R.id.AddList_TitleBar).getText().toString());
		text(al, R.id.addlist_listname).setText("People");
		al = addField(al, "Birthday", "Date", true);
		// Clicking a field row opens AddField filled with that field, here Email, which is saved
		// back as a Url.
		shadowOf((ListView) al.findViewById(R.id.addFieldsView)).performItemClick(2);
		AddField af = next(al, AddField.class);
		assertEquals("Email", text(af, R.id.addfield_fieldname).getText().toString());
		al = saveField(af, "Email", "Url", true);
		// Fields are Name, Phone, Email, Birthday; option 0 deletes Phone, giving Name, Email,
		// Birthday, then option 1 moves Birthday up, giving Name, Birthday, Email.
		longPress(al, R.id.addFieldsView, 1, 0);
		longPress(al, R.id.addFieldsView, 2, 1);
		((CheckBox) al.findViewById(R.id.addlist_isprotected)).setChecked(true);
		click(al, R.id.addlist_icon);
		ShadowDialog.getLatestDialog().findViewById(37).performClick(); // home.png
		click(al, R.id.addlist_save);
		home = next(al, Home.class);
		assertEquals("MyLists (3)", text(home, R.id.home_header).getText().toString());
		// The renamed list keeps its place between To Do and Movies, and Contacts no longer
		// exists.
		assertEquals("To Do,People,Movies", rows(home));
		DataStore ds = new DataStore(home).open();
		assertEquals("Name:Text,Birthday:Date,Email:Url", fields(ds.getList("People")));
		assertTrue(ds.getList("People").isProtectedList());
		assertEquals("home.png", ds.getList("People").getIcon());
		assertNull(ds.getList("Contacts").getListName());
		assertEquals(0, ds.getItemCount("People"));
	}

	@Test
	public void deleteList() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		DataStore ds = new DataStore(home).open();
		// Secret is added with order 4, so it shows at position 3 on the freshly built Home.
		ds.addList("Secret", true, "lock.png", 4, List.of(new Field("Code")));
		home = Robolectric.buildActivity(Home.class).setup().get();
		longPress(home, R.id.myListView, 3, 0);
		// A long press on a protected list while not authorized shows an alert titled
		// protected_list instead of the options.
		assertEquals(home.getString(R.string.protected_list), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(longPress(home, R.id.myListView, 0, 0));
		// Delete needs the positive button of a confirmation before anything is removed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("MyLists (3)", text(home, R.id.home_header).getText().toString());
		assertEquals("Contacts,Movies,Secret", rows(home));
		assertNull(ds.getList("To Do").getListName());
		assertTrue(ds.getFeilds("To Do").isEmpty());
		// The deleted list's fields are gone, and counting its items throws SQLiteException, so
		// its item storage is gone too.
		assertThrows(SQLiteException.class, () -> ds.getItemCount("To Do"));
	}

	private static void sort(Home home, boolean byName, boolean asc) {
		click(home, R.id.main_sort);
		Dialog d = ShadowDialog.getLatestDialog();
		((RadioGroup) d.findViewById(R.id.mylists_sort_dialog_sort_asc).getParent()).getChildAt(asc ? 0 : 1).performClick();
		((RadioGroup) d.findViewById(R.id.mylists_sort_dialog_listname).getParent()).getChildAt(byName ? 0 : 1).performClick();
		d.findViewById(R.id.mylists_sort_dialog_done).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sortLists() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		DataStore ds = new DataStore(home).open();
		// Movies now holds 2 items, Contacts 1 and To Do none.
		ds.addItem("Movies", Map.of(new Field("Title"), "Up"), 1);
		ds.addItem("Movies", Map.of(new Field("Title"), "Heat"), 2);
		ds.addItem("Contacts", Map.of(new Field("Name"), "Ann"), 1);
		sort(home, true, false);
		assertEquals("To Do,Movies,Contacts", rows(home));
		// Sorting by name descending changes the screen, but getLists(true) still returns the
		// stored order while rsol is unset.
		assertEquals("To Do,Contacts,Movies", names(ds.getLists(true)));
		ds.setPref("rsol", "true");
		sort(home, false, false);
		// With rsol "true", the descending sort by the second key orders by item count, 2, 1, 0,
		// and the store's order matches the screen.
		assertEquals("Movies,Contacts,To Do", rows(home));
		assertEquals("Movies,Contacts,To Do", names(ds.getLists(true)));
	}
}
