package com.jaltarel.qqcharge.core;

import static org.junit.Assert.assertEquals;

import com.jaltarel.qqcharge.lds.api.model.Price;

import org.junit.Test;

import java.util.List;

public class PriceTableTest {

	@Test
	public void sortsByFaceValueLaterDuplicateWinsAndSelectsFirstAdded() {
		PriceTable table = new PriceTable();
		table.addPrice(new Price(30, 29.4));
		table.addPrice(new Price(10, 9.8));
		table.addPrice(new Price(100, 98));
		table.addPrice(new Price(10, 9.5));
		List<Price> list = table.getPriceList();
		assertEquals(3, list.size());
		assertEquals("10", list.get(0).getFacevalue());
		assertEquals("9.5", list.get(0).getSaleprice());
		assertEquals("30", list.get(1).getFacevalue());
		assertEquals("100", list.get(2).getFacevalue());
		// the first added price (30) is what the order details screen shows first
		assertEquals(1, table.getSelectedIndex());
	}
}
