/*
 * Reply fields Gson fills for a placed order: token id, order number and time, as strings.
 */
package com.jaltarel.qqcharge.lds.api.model;

public class RespTokenId {

	private String tokenId;
	private String ordernumber;
	private String time;

	public String getTokenId() {
		return tokenId;
	}

	public String getOrdernumber() {
		return ordernumber;
	}

	public String getTime() {
		return time;
	}
}
