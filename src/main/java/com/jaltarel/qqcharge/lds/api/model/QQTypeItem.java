/*
 * One account type in the qqtypes reply. Gson fills qqtype from JSON.
 */
package com.jaltarel.qqcharge.lds.api.model;

public class QQTypeItem {

	private String qqtype;

	public String getQqtype() {
		return qqtype;
	}
}
