/*
 * An immutable pair of a file name and its format, set once in the constructor and read through
 * two lowercase-named getters.
 */
package com.beltavex.sc.model;

public class WorkshopModel {
	public String getfilename() {
		return fIleName;
	}

	public String getformat() {
		return Format;
	}

	private String fIleName;
	private String Format;

	public WorkshopModel(String fIleName, String format) {
		this.fIleName = fIleName;
		this.Format = format;
	}

}
