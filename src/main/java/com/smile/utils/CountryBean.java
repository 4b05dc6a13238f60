/*
 * Holds a country's id, name and row id as strings, stored exactly as the setters receive them.
 */
package com.smile.utils;

public class CountryBean {

	private String countryId, countryName, rowId;

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
}
