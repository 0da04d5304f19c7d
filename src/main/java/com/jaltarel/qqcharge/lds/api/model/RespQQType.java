/*
 * Payload of the qqtypes call: the account types that Gson reads from types.
 */
package com.jaltarel.qqcharge.lds.api.model;

import java.util.List;

public class RespQQType {

	private List<QQTypeItem> types;

	public List<QQTypeItem> getTypes() {
		return types;
	}
}
