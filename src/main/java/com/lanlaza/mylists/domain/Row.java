/*
 * Serializable row of a list: an id plus a map from each Field to its string value.
 */
package com.lanlaza.mylists.domain;

import java.io.Serializable;
import java.util.Map;

public class Row implements Serializable {
	
	private static final long serialVersionUID = 2634823839163043417L;
	
	private int id;
	private Map<Field, String> row;
	
	public Row() { }
	
	public Row(int id, Map<Field, String> row) {
		this.id = id;
		this.row = row;
	}

	public int getId() { return id; }

	public void setId(int id) { this.id = id; }

	public Map<Field, String> getRow() { return row; }

	public void setRow(Map<Field, String> row) { this.row = row; }
	
	public String getFieldValue(String fieldName) {
		// A Field holding only the name is enough as a key because Field equality ignores case and
		// the other attributes, so "price" finds the value stored under "Price"; null comes back
		// when no column matches.
		return row.get(new Field(fieldName));
	}
	
	public String toString() {
		return "{Row: Id="+id+" Row="+row+"}";
	}
}
