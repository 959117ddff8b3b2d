/*
 * Robolectric tests that run DataStore against a real database. One checks that names with single
 * quotes and numeric-looking values round-trip through add, read, update, delete and rename; the
 * other checks that the first Home start creates the sample lists with their fields.
 */
package com.lanlaza.mylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanlaza.mylists.domain.Field;
import com.lanlaza.mylists.domain.MyList;
import com.lanlaza.mylists.domain.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

	/**
	 * Values pair with fields by index; the LinkedHashMap keeps that order when the item is
	 * written.
	 */
	private static Map<Field, String> item(List<Field> fields, String... values) {
		Map<Field, String> m = new LinkedHashMap<Field, String>();
		for (int i = 0; i < values.length; i++) {
			m.put(fields.get(i), values[i]);
		}
		return m;
	}

	private static List<String> values(Row row) {
		return new ArrayList<String>(row.getRow().values());
	}

	@Test
	public void quotedNamesAndNumericTextSurvive() {
		DataStore ds = new DataStore(RuntimeEnvironment.getApplication()).open();
		List<Field> fields = new ArrayList<Field>();
		for (String n : new String[]{"Bob's phone", "Price"}) {
			Field f = new Field(n);
			f.setFieldType(fields.isEmpty() ? "Phone" : "Numeric");
			f.setOrderNo(fields.size() + 1);
			fields.add(f);
		}
		assertTrue(ds.addList("Bob's", false, "star.png", 1, fields));
		assertTrue(ds.addItem("Bob's", item(fields, "0123", "3.50"), 1));
		assertTrue(ds.addItem("Bob's", item(fields, "42", "7"), 2));
		MyList list = ds.getList("Bob's");
		assertEquals("Bob's", list.getListName());
		assertEquals(2, list.getRowCount());
		assertEquals(Arrays.asList("Bob's phone", "Price"), Arrays.asList(list.getFields().get(0).getFieldName(), list.getFields().get(1).getFieldName()));
		List<Row> rows = ds.getData("Bob's", list.getFields()).getRows();
		// "0123" and "3.50" come back unchanged, leading and trailing zeros included.
		assertEquals(Arrays.asList("0123", "3.50"), values(rows.get(0)));
		int id = rows.get(0).getId();
		assertTrue(ds.updateItem("Bob's", id, item(fields, "007", "10.00")));
		// getItem reads the row by id with the given fields, showing that the update replaced both
		// values.
		assertEquals(Arrays.asList("007", "10.00"), values(ds.getItem("Bob's", fields, id)));
		assertTrue(ds.deleteItem("Bob's", rows.get(1).getId()));
		assertEquals(1, ds.getList("Bob's").getRowCount());

		assertTrue(ds.modifyList("Bob's", "Bob's 'best'", false, "cake.png"));
		// After the rename the old name finds nothing: getList returns a list object whose name is
		// null rather than null itself.
		assertNull(ds.getList("Bob's").getListName());
		list = ds.getListWithData("Bob's 'best'");
		assertEquals(2, list.getFields().size());
		assertEquals(Arrays.asList("007", "10.00"), values(list.getData().getRows().get(0)));
		// Adding under the new name raises the count from 1 to 2, so the rows followed the list
		// through the rename.
		assertTrue(ds.addItem("Bob's 'best'", item(fields, "0", "0.0"), 2));
		assertEquals(2, ds.getList("Bob's 'best'").getRowCount());
	}

	@Test
	public void firstStartCreatesSampleFields() {
		// Starting Home on an empty database is what seeds the sample lists.
		DataStore ds = new DataStore(Robolectric.buildActivity(Home.class).setup().get()).open();
		StringBuilder s = new StringBuilder();
		for (MyList list : ds.getLists(true)) {
			s.append(list.getListName()).append(':').append(list.getIcon());
			for (Field f : ds.getFeilds(list.getListName())) {
				s.append(' ').append(f.getFieldName()).append('/').append(f.getFieldType()).append(f.isSortOption() ? "+" : "-");
			}
			s.append('\n');
		}
		// Each line is name:icon followed by field/type, with + for a sortable field and -
		// otherwise, in list order.
		assertEquals("To Do:tick.png Task/Text+ Due Date/Date+ Done/CheckBox+\n"
				+ "Contacts:people.png Name/Text+ Phone/Phone- Email/Email-\n"
				+ "Movies:movie.png Title/Text+ Rating/Rating+ Seen On/Date+\n", s.toString());
	}
}
