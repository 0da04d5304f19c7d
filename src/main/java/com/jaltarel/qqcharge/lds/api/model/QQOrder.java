/*
 * One order from a query reply: its order number and status, both as text.
 */
package com.jaltarel.qqcharge.lds.api.model;

public class QQOrder {

	private String orderno;
	private String status;

	public String getOrderno() {
		return orderno;
	}

	public String getStatus() {
		return status;
	}
}
