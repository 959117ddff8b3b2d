/*
 * Serializable holder for a list's id, name, protection flag, icon, row count, order number,
 * fields and optional data, which is passed between screens in a Bundle. Fields start as an empty
 * ArrayList, so addField works on a new list, while data stays null until it is set.
 */
package com.lanlaza.mylists.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list with its fields and, when loaded, its data.
 */
public class MyList implements Serializable {

	private static final long serialVersionUID = -3120476589237754861L;

	private int id;
	private String listName;
	private boolean protectedList;
	private String icon;
	private int rowCount;
	private int orderNo;
	private Data data;
	private List<Field> fields = new ArrayList<Field>();

	public MyList() { }

	public MyList(String listName) {
		this.listName = listName;
	}

	public int getId() { return id; }

	public void setId(int id) { this.id = id; }

	public String getListName() { return listName; }

	public void setListName(String listName) { this.listName = listName; }

	public boolean isProtectedList() { return protectedList; }

	public void setProtectedList(boolean protectedList) { this.protectedList = protectedList; }

	public String getIcon() { return icon; }

	public void setIcon(String icon) { this.icon = icon; }

	public int getRowCount() { return rowCount; }

	public void setRowCount(int rowCount) { this.rowCount = rowCount; }

	public void setOrderNo(int orderNo) { this.orderNo = orderNo; }

	public Data getData() { return data; }

	public void setData(Data data) { this.data = data; }

	public List<Field> getFields() { return fields; }

	public void setFields(List<Field> fields) { this.fields = fields; }

	public void addField(Field field) {
		fields.add(field);
	}

	/**
	 * position must be an existing index; List.set replaces the field there and does not grow the
	 * list.
	 */
	public void replaceField(Field field, int position) {
		fields.set(position, field);
	}

	/**
	 * Finds a field by its name with whitespace removed, ignoring case; null when none matches.
	 */
	public Field getField(String name) {
		// Only the stored name is stripped, so "Due Date" matches the argument "duedate" but not
		// "Due Date"; the first match in field order wins.
		for (Field field : fields) {
			if (field.getFieldName().replaceAll("\\s", "").equalsIgnoreCase(name)) {
				return field;
			}
		}
		return null;
	}
}
