/*
 * One morelist entry. Gson fills its single text field from JSON.
 */
package com.jaltarel.qqcharge.lds.api.model;

public class MoreListItem {

	private String morebewrite;

	public String getMorebewrite() {
		return morebewrite;
	}
}
