/*
 * Order request for the qqorder path. The caller fills the fields with setters, and getRequestMap
 * turns them into POST parameters. Five fields are always put, whether null or not. ordernumber is
 * put only when it has been set.
 */
package com.jaltarel.qqcharge.lds.api.model;

import java.util.HashMap;
import java.util.Map;

public class ReqQQOrder {

	private String qqno;
	private String qqtype;
	private String facevalue;
	private String saleprice;
	private String ordernumber;
	private String paytype;

	public void setQqno(String qqno) {
		this.qqno = qqno;
	}

	public void setQqtype(String qqtype) {
		this.qqtype = qqtype;
	}

	public void setFacevalue(String facevalue) {
		this.facevalue = facevalue;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

	public void setOrdernumber(String ordernumber) {
		this.ordernumber = ordernumber;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getUrl() {
		return "qqorder";
	}

	public Map<String, String> getRequestMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("qqno", qqno);
		map.put("qqtype", qqtype);
		map.put("facevalue", facevalue);
		map.put("saleprice", saleprice);
		map.put("paytype", paytype);
		// Leaving ordernumber unset sends no ordernumber key at all, rather than a key with a null
		// value.
		if (ordernumber != null) {
			map.put("ordernumber", ordernumber);
		}
		return map;
	}
}
