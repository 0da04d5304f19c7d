/*
 * Gson payload of the morelist call: the list of menu items.
 */
package com.jaltarel.qqcharge.lds.api.model;

import java.util.List;

public class MoreList {

	private List<MoreListItem> moreList;

	public List<MoreListItem> getMoreList() {
		return moreList;
	}
}
