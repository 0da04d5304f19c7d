/*
 * Collects prices keyed by face value and hands them back as a list sorted by ascending face
 * value.
 */
package com.jaltarel.qqcharge.core;

import com.jaltarel.qqcharge.lds.api.model.Price;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public final class PriceTable {
	private Price selected;
	private TreeMap<Integer, Double> priceMap = new TreeMap<Integer, Double>();
	private ArrayList<Price> priceList = new ArrayList<Price>();

	public final void addPrice(Price price) {
		// The first price ever added becomes selected, even if its numbers fail to parse below.
		if (selected == null) {
			selected = price;
		}
		Integer fv = 0;
		double sp = 0;
		try {
			fv = Integer.parseInt(price.getFacevalue());
			sp = Double.parseDouble(price.getSaleprice());
		} catch (Exception e) {
			// Prices whose face value or sale price is not numeric are skipped silently.
			return;
		}
		// A repeated face value replaces the earlier sale price, e.g. adding 10→9.5 and then
		// 10→9.8 keeps 9.8.
		priceMap.put(fv, sp);

	}

	public final int getSelectedIndex() {
		return priceList.indexOf(selected);
	}

	public final ArrayList<Price> getPriceList() {
		// Rebuilt from the sorted map on each call, so the returned list is the same instance,
		// refilled with new Price objects.
		priceList.clear();
		for (Map.Entry<Integer, Double> entry : priceMap.entrySet()) {
			priceList.add(new Price(entry.getKey(), entry.getValue()));
		}
		return priceList;
	}
}
