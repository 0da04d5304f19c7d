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

	/** A price is known by its face value (PriceTable finds the selected one in its list). */
	@Override
	public boolean equals(Object o) {
		return o instanceof Price && facevalue.equals(((Price) o).facevalue);
	}

	@Override
	public int hashCode() {
		return facevalue.hashCode();
	}
}
