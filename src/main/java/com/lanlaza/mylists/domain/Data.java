package com.lanlaza.mylists.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a list, in the order they were added.
 */
public class Data implements Serializable {

	private static final long serialVersionUID = 5914265076321983740L;

	private List<Row> rows = new ArrayList<Row>();

	public void addRow(Row row) {
		rows.add(row);
	}

	public List<Row> getRows() { return rows; }
}
