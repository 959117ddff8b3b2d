/*
 * Serializable description of one list column: a name, a type, an order number, a sort flag and a
 * protected flag. Equality and hashing use only the name and ignore case, which lets Row look up a
 * value with a Field built from just a name.
 */
package com.lanlaza.mylists.domain;

import java.io.Serializable;
import java.util.Locale;

public class Field implements Serializable {

	private static final long serialVersionUID = 788843146356260246L;
	
	private String fieldName;
	private String fieldType;
	private int orderNo;
	private boolean sortOption;
	private boolean protectedField;
	
	public Field() { }
	
	public Field(String fieldName) {
		this.fieldName = fieldName; 
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public boolean isSortOption() {
		return sortOption;
	}

	public void setSortOption(boolean sortOption) {
		this.sortOption = sortOption;
	}

	public boolean isProtectedField() {
		return protectedField;
	}

	/**
	 * The parameter is named hidden but it sets protectedField, which toString prints as Hidden.
	 */
	public void setProtectedField(boolean hidden) {
		this.protectedField = hidden;
	}
	
	public String toString() {
		return "{Field: FieldName=" + fieldName + " FieldType=" + fieldType + " OrderNo=" + orderNo + " SortOption=" + sortOption + " Hidden=" + protectedField + "}"; 
	}

	public boolean equals(Object obj) {
		Field f = (Field) obj;
		// Only the name is compared, ignoring case: "Price" equals "PRICE" even when type or order
		// differ.
		return f.getFieldName().equalsIgnoreCase(getFieldName());
	}
	
	public int hashCode() {
		// Lower-casing with Locale.ROOT gives "Price" and "PRICE" the same hash, in line with the
		// case-insensitive equals.
		return getFieldName().toLowerCase(Locale.ROOT).hashCode();
	}
}
