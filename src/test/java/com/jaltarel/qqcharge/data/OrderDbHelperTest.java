package com.jaltarel.qqcharge.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jaltarel.qqcharge.dao.ParamsBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrderDbHelperTest {

	@Test
	public void unpaidOrdersOlderThan110MinutesExpireOnNextQuery() {
		OrderDbHelper helper = new OrderDbHelper(RuntimeEnvironment.getApplication());
		// the app's own time format, as the stored order times use it
		SimpleDateFormat format = ParamsBuilder.sdf;
		long now = System.currentTimeMillis();
		String old = format.format(new Date(now - 111 * 60000L));
		add(helper, "old3", 3, old);
		add(helper, "new3", 3, format.format(new Date(now - 109 * 60000L)));
		add(helper, "old1", 1, old);
		add(helper, "old2", 2, old);
		add(helper, "old4", 4, old);
		Map<String, Integer> states = new HashMap<String, Integer>();
		Cursor c = helper.queryOrdersByState(null);
		while (c.moveToNext()) {
			states.put(c.getString(6), c.getInt(7));
		}
		c.close();
		assertEquals(Integer.valueOf(5), states.get("old3"));
		assertEquals(Integer.valueOf(3), states.get("new3"));
		assertEquals(Integer.valueOf(1), states.get("old1"));
		assertEquals(Integer.valueOf(2), states.get("old2"));
		assertEquals(Integer.valueOf(4), states.get("old4"));
	}

	@Test
	public void upgradeRecreatesAnEmptyOrderTable() {
		OrderDbHelper helper = new OrderDbHelper(RuntimeEnvironment.getApplication());
		add(helper, "before", 3, "2030-01-01 00:00:00");
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		Cursor c = helper.queryOrdersByState(null);
		assertEquals(0, c.getCount());
		c.close();
	}

	private static void add(OrderDbHelper helper, String number, int state, String time) {
		ContentValues values = new ContentValues();
		values.put("orderNum", number);
		values.put("state", state);
		values.put("time", time);
		helper.getWritableDatabase().insert("qq_tb", null, values);
	}
}
