/*
 * Request and reply for the qqprice path. The caller sets the account number and type.
 * getRequestMap sends only those two fields, and puts both even when null. Gson fills prices from
 * the reply. Price equality compares face value only.
 */
package com.jaltarel.qqcharge.lds.api.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QQPrice {

	private String qqno;
	private String qqtype;
	private List<Price> prices;

	public String getQqno() {
		return qqno;
	}

	public void setQqno(String qqno) {
		this.qqno = qqno;
	}

	public String getQqtype() {
		return qqtype;
	}

	public void setQqtype(String qqtype) {
		this.qqtype = qqtype;
	}

	public List<Price> getPrices() {
		return prices;
	}

	public String getUrl() {
		return "qqprice";
	}

	public Map<String, String> getRequestMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("qqno", qqno);
		map.put("qqtype", qqtype);
		return map;
	}
}
