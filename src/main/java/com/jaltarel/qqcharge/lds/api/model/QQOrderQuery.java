/*
 * Payload of the qqquery call. Gson fills the order list from historys.
 */
package com.jaltarel.qqcharge.lds.api.model;

import java.util.List;

public class QQOrderQuery {

	private List<QQOrder> historys;

	public List<QQOrder> getHistorys() {
		return historys;
	}
}
