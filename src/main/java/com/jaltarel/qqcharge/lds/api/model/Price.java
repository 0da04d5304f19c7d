package com.jaltarel.qqcharge.lds.api.model;

public class Price {

	private String facevalue;
	private String saleprice;

	public Price(int facevalue, double saleprice) {
		this.facevalue = String.valueOf(facevalue);
		this.saleprice = String.valueOf(saleprice);
	}

	public String getFacevalue() {
		return facevalue;
	}

	public String getSaleprice() {
		return saleprice;
	}
}
