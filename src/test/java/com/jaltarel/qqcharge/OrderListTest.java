/*
 * Robolectric tests of QueryActivity's order list. Orders are written straight to the database
 * with ScreensTest.insertOrder. Each test reads what the list shows as the state column (index 7)
 * of the adapter's cursor and polls with await until the expected states appear in that order. The
 * filter is a static field of QueryActivity, so resetFilter clears it after every test to keep one
 * test's filter out of the next. Dialogs are answered through ShadowDialog: button1 confirms and
 * button3 dismisses without acting.
 */
package com.jaltarel.qqcharge;

import static com.jaltarel.qqcharge.ScreensTest.insertOrder;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The order list (QueryActivity) and its rows. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

	@After
	public void resetFilter() {
		QueryActivity.filterType = null;
	}

	/** Orders in states 1 to 5, inserted in that order, so the list shows 5, 4, 3, 2, 1. */
	static QueryActivity openWithAllStates() throws Exception {
		for (int s = 1; s <= 5; s++) {
			// Gives accounts 123451 to 123455 and order numbers S1 to S5, all timed now.
			insertOrder("12345" + s, s, 0, "S" + s);
		}
		QueryActivity q = Robolectric.buildActivity(QueryActivity.class).setup().get();
		await(q, 5, 4, 3, 2, 1);
		return q;
	}

	static List<Integer> states(QueryActivity q) {
		List<Integer> list = new ArrayList<Integer>();
		Cursor c = ((CursorAdapter) q.orderList.getAdapter()).getCursor();
		// A null cursor, as before the first load, gives an empty list, so await keeps polling
		// instead of throwing.
		for (int i = 0; c != null && i < q.orderList.getAdapter().getCount(); i++) {
			c.moveToPosition(i);
			list.add(c.getInt(7));
		}
		return list;
	}

	static void await(QueryActivity q, Integer... shown) throws Exception {
		// Order matters: [4, 1] and [1, 4] are different results.
		TestSupport.await(() -> states(q).equals(Arrays.asList(shown)));
	}

	static View row(QueryActivity q, int i) {
		// Builds a fresh row with no recycled view, so it reflects the adapter's current mode,
		// such as edit mode.
		return q.orderList.getAdapter().getView(i, null, q.orderList);
	}

	static void confirm() {
		// button1 is the dialog's positive button.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
	}

	@Test
	public void listShowsEveryOrderNewestFirstAndRefreshesEachMinute() throws Exception {
		insertOrder("123456", 1, 0, "A1");
		insertOrder("234567", 4, 0, "A2");
		QueryActivity q = Robolectric.buildActivity(QueryActivity.class).setup().get();
		// Inserted as state 1 then state 4, and shown as 4 then 1, newest first.
		await(q, 4, 1);
		assertEquals(q.getString(R.string.order_qq_number, "234567"), ScreensTest.text(row(q, 0), R.id.qq_no_view));
		insertOrder("345678", 2, 0, "A3");
		// Inserting a row does not reload the list, so the count stays at 2 until the timer fires.
		TestSupport.idle();
		assertEquals(2, q.orderList.getAdapter().getCount());
		// Advancing the main looper by 61 s runs OrderListRefreshTask, which posts itself every 60
		// s. The reload puts the new state-2 order on top, giving 2, 4, 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		await(q, 2, 4, 1);
	}

	@Test
	public void filtersShowTheirStateAndPanelsToggle() throws Exception {
		QueryActivity q = openWithAllStates();
		View filters = q.findViewById(R.id.layout_filters);
		View side = q.findViewById(R.id.layout_panel);
		// The filter title toggles the filter panel open and then closed.
		q.findViewById(R.id.title_filter).performClick();
		assertEquals(View.VISIBLE, filters.getVisibility());
		q.findViewById(R.id.title_filter).performClick();
		assertEquals(View.GONE, filters.getVisibility());
		q.findViewById(R.id.title_side).performClick();
		assertEquals(View.VISIBLE, side.getVisibility());
		q.findViewById(R.id.title_filter).performClick();
		// Each filter button shows exactly one state: success_30 shows 3, success_15 shows 5, wait
		// shows 2, failed shows 1 and refund shows 4.
		int[] ids = { R.id.filter_success_30, R.id.filter_success_15, R.id.filter_wait, R.id.filter_failed,
				R.id.filter_refund };
		int[] shown = { 3, 5, 2, 1, 4 };
		for (int i = 0; i < ids.length; i++) {
			q.findViewById(ids[i]).performClick();
			await(q, shown[i]);
		}
		// Choosing a filter closes both the filter panel and the side panel.
		assertEquals(View.GONE, filters.getVisibility());
		assertEquals(View.GONE, side.getVisibility());
		// A new state-4 order appears only at the next refresh, and the refund filter still
		// applies, so two state-4 rows show.
		insertOrder("123456", 4, 0, "S8");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		await(q, 4, 4);
		q.findViewById(R.id.filter_all).performClick();
		// filter_all brings back every state, newest first, now six orders.
		await(q, 4, 5, 4, 3, 2, 1);
	}

	@Test
	public void categoryDeletesAskAndKeepProcessingOrders() throws Exception {
		QueryActivity q = openWithAllStates();
		q.findViewById(R.id.delete_success_30).performClick();
		// button3 cancels, and nothing is deleted.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick();
		TestSupport.idle();
		await(q, 5, 4, 3, 2, 1);
		int[] ids = { R.id.delete_success_30, R.id.delete_success_15, R.id.delete_refund, R.id.delete_failed };
		// States left after each confirmed delete: success_30 removes state 3, success_15 removes
		// state 5, refund removes state 4 and failed removes state 1. State 2, the processing
		// state, survives all of them.
		Integer[][] left = { { 5, 4, 2, 1 }, { 4, 2, 1 }, { 2, 1 }, { 2 } };
		for (int i = 0; i < ids.length; i++) {
			q.findViewById(ids[i]).performClick();
			confirm();
			await(q, left[i]);
		}
		insertOrder("123456", 1, 0, "S6");
		insertOrder("123456", 3, 0, "S7");
		q.findViewById(R.id.delete_wait).performClick();
		confirm();
		// After the wait delete, the list still shows the state-2 order.
		await(q, 2);
	}

	@Test
	public void editModeAndRowDeleteAskFirst() throws Exception {
		QueryActivity q = openWithAllStates();
		// title_refresh toggles edit mode. The first click shows the checkboxes, and the second
		// click asks to delete the selected rows.
		q.findViewById(R.id.title_refresh).performClick();
		TestSupport.idle();
		for (int i = 0; i < 5; i++) {
			View r = row(q, i);
			// Row 3 holds state 2, the processing order, whose checkbox stays hidden. Every row's
			// detail button is hidden in edit mode.
			boolean processing = i == 3;
			assertEquals(processing ? View.INVISIBLE : View.VISIBLE, r.findViewById(R.id.del_checkbox).getVisibility());
			assertEquals(View.INVISIBLE, r.findViewById(R.id.detail_query_btn).getVisibility());
		}
		// Rows 0 and 2 hold states 5 and 3. Selecting them and confirming leaves 4, 2, 1.
		row(q, 0).findViewById(R.id.del_checkbox).performClick();
		row(q, 2).findViewById(R.id.del_checkbox).performClick();
		q.findViewById(R.id.title_refresh).performClick();
		confirm();
		await(q, 4, 2, 1);
		View first = row(q, 0);
		// Outside edit mode, the detail button is visible again and deletes its single row after
		// its own confirmation. Row 0 now holds state 4.
		assertEquals(View.VISIBLE, first.findViewById(R.id.detail_query_btn).getVisibility());
		first.findViewById(R.id.detail_query_btn).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// Cancelling leaves the list unchanged, which the direct check below confirms without
		// polling.
		ask.findViewById(android.R.id.button3).performClick();
		TestSupport.idle();
		assertEquals(Arrays.asList(4, 2, 1), states(q));
		first.findViewById(R.id.detail_query_btn).performClick();
		confirm();
		await(q, 2, 1);
	}

	@Test
	public void refreshBroadcastAndNotificationShowFinishedOrders() throws Exception {
		MainApplication app = ScreensTest.app();
		// A notification for state 1 is posted first so that its tap intent can be delivered
		// later.
		app.showNotification(1, "123451");
		TestSupport.idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		for (int s = 1; s <= 5; s++) {
			insertOrder("12345" + s, s, 0, "S" + s);
		}
		ActivityController<QueryActivity> c = Robolectric.buildActivity(QueryActivity.class).setup();
		QueryActivity q = c.get();
		await(q, 5, 4, 3, 2, 1);
		// Delivering the tap intent to the open activity switches the list to the finished states
		// 4 and 1.
		c.newIntent(tap);
		await(q, 4, 1);
		q.findViewById(R.id.filter_all).performClick();
		await(q, 5, 4, 3, 2, 1);
		// The refreshrecords broadcast narrows the list to 4 and 1 again, even after filter_all.
		app.sendBroadcast(new Intent(app.getString(R.string.refreshrecords)));
		await(q, 4, 1);
		QueryActivity fresh = Robolectric.buildActivity(QueryActivity.class).setup().get();
		// A new activity starts with filterType null and shows every order, so the filter set by
		// the tap does not carry over.
		assertEquals(null, QueryActivity.filterType);
		await(fresh, 5, 4, 3, 2, 1);
	}

	@Test
	public void rowsShowTheirStateAndOnlyUnpaidOnesCanPay() throws Exception {
		QueryActivity q = openWithAllStates();
		// Expected status text for the rows holding states 5, 4, 3, 2 and 1. For state 3 (0 here)
		// the status is hidden and the pay button is shown, so only state 3 can pay.
		int[] words = { R.string.order_payment, R.string.order_failed, 0, R.string.order_processing,
				R.string.order_success };
		for (int i = 0; i < 5; i++) {
			View r = row(q, i);
			TextView status = (TextView) r.findViewById(R.id.order_status_view);
			if (words[i] == 0) {
				assertEquals(View.GONE, status.getVisibility());
				assertEquals(View.VISIBLE, r.findViewById(R.id.order_submit_btn).getVisibility());
			} else {
				assertEquals(View.VISIBLE, status.getVisibility());
				assertEquals(q.getString(words[i]), status.getText().toString());
				assertEquals(View.GONE, r.findViewById(R.id.order_submit_btn).getVisibility());
			}
		}
	}

	@Test
	public void unpaidOrdersExpireAfter110Minutes() throws Exception {
		// Two unpaid (state 3) orders, 112 and 108 minutes old. The 108-minute order is inserted
		// last, so it is row 0.
		insertOrder("123456", 3, 112, "E1");
		insertOrder("123456", 3, 108, "E2");
		QueryActivity q = Robolectric.buildActivity(QueryActivity.class).setup().get();
		// The 112-minute order now shows as state 5, with the order_payment text and no pay
		// button. The 108-minute order keeps state 3 and its pay button, so the cutoff lies
		// between the two.
		await(q, 3, 5);
		assertEquals(q.getString(R.string.order_payment),
				((TextView) row(q, 1).findViewById(R.id.order_status_view)).getText().toString());
		assertEquals(View.GONE, row(q, 1).findViewById(R.id.order_submit_btn).getVisibility());
		assertEquals(View.VISIBLE, row(q, 0).findViewById(R.id.order_submit_btn).getVisibility());
	}
}
