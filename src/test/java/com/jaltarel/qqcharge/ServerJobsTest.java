/*
 * Drives each job that talks to the charge server from its first screen or service intent, against
 * a local server that TestSupport starts on a fixed port, and checks the result in the order table
 * qq_tb, started intents, toasts and dialogs. setUp starts the server reporting version "1.0",
 * clears QueryActivity's static filter, turns on showing the charge money and registers a Tenpay
 * package; tearDown clears the paid flag and stops the server. Helpers open screens and wait until
 * background work shows in the UI (TestSupport.await) or run queued services
 * (TestSupport.deliverServices). Statics and the database outlive a test, so tests reset what they
 * change.
 */
package com.jaltarel.qqcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltarel.qqcharge.core.DeviceInfo;
import com.jaltarel.qqcharge.core.DeviceUtils;
import com.jaltarel.qqcharge.data.AppConfig;
import com.jaltarel.qqcharge.data.OrderDbHelper;
import com.jaltarel.qqcharge.data.QQTypeCache;
import com.sun.net.httpserver.HttpServer;
import com.tenpay.android.service.TenpayServiceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

import chargeserver.ChargeServer;

/** The jobs that talk to the charge server (its stand-in), each driven from its start. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * Type name the type sync is expected to add; typeSyncFeedsTheTypePicker removes it first, so
	 * its arrival comes from the sync.
	 */
	private static final String NEW_TYPE = "QQ音乐绿钻豪华版";
	private final Application app = RuntimeEnvironment.getApplication();
	private ChargeServer server;

	@Before
	public void setUp() throws Exception {
		// At "1.0" the update check finds nothing; checkNewVersion restarts the server at another
		// version.
		server = TestSupport.startServer("1.0");
		// filterType is static and survives between tests; orderResultsTurnPaidOrdersDoneOrFailed
		// waits for it to become 6.
		QueryActivity.filterType = null;
		// With charge money shown, the first price reads through display_real_template; the first
		// test turns it off to see display_template.
		AppConfig.getInstance(app).setShowChargeMoney(true);
		// Registers a package under TenpayServiceHelper.SERVICE_PACKAGE with versionCode 9 in the
		// shadow package manager, so lookups for the Tenpay service find it.
		PackageInfo tenpay = new PackageInfo();
		tenpay.packageName = TenpayServiceHelper.SERVICE_PACKAGE;
		tenpay.versionCode = 9;
		shadowOf(app.getPackageManager()).installPackage(tenpay);
	}

	@After
	public void tearDown() {
		// The paid flag is static on TenpayServiceHelper, so without this a later test would pay.
		TenpayServiceHelper.setPaidForTest(false);
		// Frees the fixed port for the next test's startServer.
		server.stop();
	}

	@Test
	public void orderDetailsShowFirstPriceOrRefuseAccount() throws Exception {
		// For "12345" the price spinner's first entry, with HTML stripped, is the template filled
		// with "10" and "9.8".
		TextView price = (TextView) openDetail("12345").findViewById(R.id.spinner_price)
				.findViewById(android.R.id.text1);
		assertEquals(html(R.string.display_real_template, "10", "9.8"), price.getText().toString());
		AppConfig.getInstance(app).setShowChargeMoney(false);
		price = (TextView) openDetail("12345").findViewById(R.id.spinner_price)
				.findViewById(android.R.id.text1);
		assertEquals(html(R.string.display_template, "10"), price.getText().toString());

		// "12a45" holds a letter: the screen answers with the add_order_prompt toast, which comes
		// later, hence the wait, and leaves submit disabled.
		final OrderDetailActivity refused = Robolectric.buildActivity(OrderDetailActivity.class,
				detailIntent("12a45")).setup().get();
		TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.add_order_prompt), ShadowToast.getTextOfLatestToast());
		assertFalse(refused.findViewById(R.id.btn_add_order).isEnabled());
	}

	@Test
	public void submitStoresUnpaidOrderListedWithPayButton() throws Exception {
		// A submitted order is stored with state 3 (unpaid); its list row shows the pay button and
		// its number in sale_price_view.
		String number = submit(openDetail("12345"));
		assertEquals(3, state(number));
		View row = firstRow(openList());
		assertEquals(View.VISIBLE, row.findViewById(R.id.order_submit_btn).getVisibility());
		assertTrue(((TextView) row.findViewById(R.id.sale_price_view)).getText().toString()
				.contains(number));
	}

	@Test
	public void tenpayFromOrderDetailsFailsUnpaidAndSucceedsPaid() throws Exception {
		OrderDetailActivity detail = openDetail("12345");
		// Tenpay is chosen before submit; with the paid flag false the app opens
		// SubmitOrderActivity with the expected failure message and the order stays at 3.
		detail.findViewById(R.id.radio_tenpay).performClick();
		String number = submit(detail);
		Intent failed = shadowOf(detail).getNextStartedActivity();
		assertEquals(SubmitOrderActivity.class.getName(), failed.getComponent().getClassName());
		SubmitOrderActivity screen = Robolectric.buildActivity(SubmitOrderActivity.class, failed)
				.setup().get();
		assertEquals("用户主动放弃本次支付操作",
				((TextView) screen.findViewById(R.id.tv_message)).getText().toString());
		assertEquals(3, state(number));

		// submit waits for a number different from the first, so this is a second order; paid, it
		// reaches state 2 and the result intent carries charge_state true and its number.
		TenpayServiceHelper.setPaidForTest(true);
		number = submit(detail);
		Intent paid = shadowOf(detail).getNextStartedActivity();
		assertEquals(SubmitOrderActivity.class.getName(), paid.getComponent().getClassName());
		assertTrue(paid.getBooleanExtra("charge_state", false));
		assertEquals(number, paid.getStringExtra("ordernumber"));
		assertEquals(2, state(number));
	}

	@Test
	public void tenpayFromOrderListPaysUnpaidOrder() throws Exception {
		final String number = submit(openDetail("12345"));
		// The pay button of the unpaid row opens a dialog whose confirm is button1.
		firstRow(openList()).findViewById(R.id.order_submit_btn).performClick();
		Dialog payDialog = ShadowDialog.getLatestDialog();
		payDialog.findViewById(R.id.radio_tenpay).performClick();
		TenpayServiceHelper.setPaidForTest(true);
		// Zeroes DeviceUtils.lastClickTime before the confirm tap, as submit does before its own
		// tap.
		resetClickTime();
		payDialog.findViewById(android.R.id.button1).performClick();
		// Payment runs in the background, so the test waits for state 2 rather than asserting at
		// once.
		TestSupport.await(() -> state(number) == 2);
	}

	@Test
	public void orderResultsTurnPaidOrdersDoneOrFailed() throws Exception {
		String issued = submit(openDetail("12345"));
		OrderDbHelper db = new OrderDbHelper(app);
		// The same ContentValues is reused: QQ000 is inserted with state 2 plus its number and
		// time, and later QQ001 and QQ002 likewise.
		ContentValues paid = new ContentValues();
		paid.put("state", 2);
		db.updateOrder(paid, issued);
		paid.put("orderNum", "QQ000");
		paid.put("time", "2030-01-01 00:00:00");
		db.insertOrder(paid);
		final QueryActivity list = openList();
		// Opening the list and running the queued services asks the server for results: the issued
		// order is expected at 1 and QQ000 at 4, with two notifications and the list switched to
		// filter 6 showing both rows.
		TestSupport.deliverServices();
		assertEquals(1, state(issued));
		assertEquals(4, state("QQ000"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(2, shadowOf(nm).getAllNotifications().size());
		TestSupport.await(() -> Integer.valueOf(6).equals(QueryActivity.filterType)
				&& list.orderList.getAdapter().getCount() == 2);

		// a server with no result yet for QQ002, asked first: QQ001 is still asked
		paid.put("orderNum", "QQ001");
		db.insertOrder(paid);
		paid.put("orderNum", "QQ002");
		db.insertOrder(paid);
		// The regular server must stop first so the custom one can bind the same port.
		server.stop();
		HttpServer noResultYet = HttpServer.create(new InetSocketAddress("127.0.0.1", TestSupport.PORT), 0);
		noResultYet.createContext("/", ex -> {
			// Reads the whole request body (delimiter \A); a request naming QQ002 gets an empty
			// historys array, any other gets a result for QQ001.
			boolean none = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next()
					.contains("ordernumber=QQ002");
			byte[] answer = ("{\"status\":true,\"object\":{\"historys\":" + (none ? "[]"
					: "[{\"orderno\":\"QQ001\",\"status\":\"充值成功\"}]") + "}}").getBytes("UTF-8");
			// Content length is the byte count of the UTF-8 answer.
			ex.sendResponseHeaders(200, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		noResultYet.start();
		try {
			// Starts the result query directly by its action, without opening the list.
			app.startService(new Intent(app.getString(R.string.query_task_query_broadcast)));
			TestSupport.deliverServices();
		} finally {
			noResultYet.stop(0);
			// Restores the regular server so tearDown has one to stop.
			server = TestSupport.startServer("1.0");
		}
		assertEquals(1, state("QQ001"));
		// QQ001 turns to 1 although the server had no result for QQ002, which stays at 2 (paid).
		assertEquals(2, state("QQ002"));
	}

	@Test
	public void typeSyncFeedsTheTypePicker() throws Exception {
		// QQTypeCache is process-wide: forget its instance (and its prefs, so it fetches) and the
		// server's type that an earlier test may have merged in.
		Field instance = QQTypeCache.class.getDeclaredField("instance");
		// Clearing the static instance makes the next QQTypeCache access build a new one.
		instance.setAccessible(true);
		instance.set(null, null);
		Field typesField = QQTypeCache.class.getDeclaredField("qqTypes");
		typesField.setAccessible(true);
		// qqTypes is static, so this list is the one the cache and picker use.
		final List<?> types = (List<?>) typesField.get(null);
		types.remove(NEW_TYPE);
		// Runs the queued type-sync service, then waits until the type appears in the list.
		TestSupport.deliverServices();
		TestSupport.await(() -> types.contains(NEW_TYPE));
		// a new start within six hours: the built-in list again, the stored names read back
		types.remove(NEW_TYPE);
		instance.set(null, null);

		InputActivity input = Robolectric.buildActivity(InputActivity.class).setup().get();
		// Idling lets the picker fill before its text is tapped.
		TestSupport.idle();
		input.findViewById(R.id.qqtype).findViewById(android.R.id.text1).performClick();
		ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
		List<Object> offered = new ArrayList<Object>();
		for (int i = 0; i < items.getCount(); i++) {
			offered.add(items.getItem(i));
		}
		// The new type is offered although only the built-in list was reloaded, so it came from
		// the stored names.
		assertTrue(offered.contains(NEW_TYPE));
		// Equal sizes of list and set show reading the names back added no duplicates.
		assertEquals(types.size(), new HashSet<Object>(types).size());
	}

	@Test
	public void shareTextSyncIsWhatTheMorePageShares() throws Exception {
		// With share info cleared, the text can only come from the sync.
		AppConfig.getInstance(app).setShareInfo(null);
		AboutusActivity more = Robolectric.buildActivity(AboutusActivity.class).setup().get();
		TestSupport.deliverServices();
		ListView menu = (ListView) more.findViewById(R.id.morelist);
		// Position 3 of the more menu is the share entry; a view is built for it to pass to the
		// click.
		menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 0);
		// The started activity is a chooser whose EXTRA_INTENT holds the send intent.
		Intent send = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("推荐一个好用的QQ充值应用，下载地址：http://127.0.0.1:18088/download",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void updateCheckOpensUpdateScreenOrSaysNoUpdate() throws Exception {
		AboutusActivity more = Robolectric.buildActivity(AboutusActivity.class).setup().get();
		TestSupport.deliverServices();
		assertEquals(app.getString(R.string.version_no_update), ShadowToast.getTextOfLatestToast());
		// No update means no activity was started.
		assertNull(shadowOf(app).getNextStartedActivity());

		Intent update = checkNewVersion("2.0");
		assertEquals("http://127.0.0.1:18088/download", update.getStringExtra("url"));
		assertEquals("2.0", update.getStringExtra("ver"));
		String des = update.getStringExtra("des");
		// The description must mention the new version and appear in the update screen's message.
		assertTrue(des.contains("2.0"));
		InstallDialogActivity screen = Robolectric.buildActivity(InstallDialogActivity.class, update)
				.setup().get();
		assertTrue(((TextView) screen.findViewById(R.id.message)).getText().toString().contains(des));

		// versions compare number by number: 1.10 is newer than 1.9
		Field current = DeviceInfo.class.getDeclaredField("versionName");
		current.setAccessible(true);
		// Versions compare part by part: 1 equals 1, then 10 is above 9, so "1.10" must be
		// offered; as text, "1.10" sorts before "1.9".
		current.set(null, "1.9");
		try {
			assertEquals("1.10", checkNewVersion("1.10").getStringExtra("ver"));
		} finally {
			// Put back to null so later tests don't run as version 1.9.
			current.set(null, null);
		}
	}

	@Test
	public void updateDownloadShowsProgressThenInstalls() throws Exception {
		Intent update = checkNewVersion("2.0");
		InstallDialogActivity screen = Robolectric.buildActivity(InstallDialogActivity.class, update)
				.setup().get();
		screen.findViewById(android.R.id.button1).performClick();
		// peek leaves the download service queued so deliverServices still runs it; exactly one is
		// delivered.
		Intent download = shadowOf(app).peekNextStartedService();
		assertEquals(app.getString(R.string.download), download.getAction());
		assertEquals(update.getStringExtra("url"), download.getStringExtra("url"));
		assertEquals("2.0", download.getStringExtra("ver"));
		assertEquals(1, TestSupport.deliverServices());
		assertEquals("100.00%", screen.progressText.getText().toString());
		File apk = new File(screen.apkPath);
		// The file is named after the installed version "1.0", not the offered "2.0".
		assertEquals(new File(app.getFilesDir(), "qqchongzhi1.0.apk"), apk);
		assertTrue(apk.length() > 0);
		// After the download, button1 installs: it starts a view intent for the APK file.
		screen.findViewById(android.R.id.button1).performClick();
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());

		assertTrue(apk.delete());
		screen = Robolectric.buildActivity(InstallDialogActivity.class, update).setup().get();
		// A finish broadcast naming the deleted file makes the next install tap toast
		// targetfilenotfound.
		app.sendBroadcast(new Intent("updatedownload").putExtra("process", "finish")
				.putExtra("cachePath", apk.getPath()));
		TestSupport.idle();
		screen.findViewById(android.R.id.button1).performClick();
		assertEquals(app.getString(R.string.targetfilenotfound), ShadowToast.getTextOfLatestToast());

		// a download that fails offers nothing to install
		screen = Robolectric.buildActivity(InstallDialogActivity.class,
				new Intent(update).putExtra("url", "http://127.0.0.1:1/download")).setup().get();
		// Port 1 refuses the connection, so the download fails and apkPath stays null.
		screen.findViewById(android.R.id.button1).performClick();
		TestSupport.deliverServices();
		assertNull(screen.apkPath);
	}

	/** The update check against a server with the given version: the update screen's intent. */
	private Intent checkNewVersion(String version) throws Exception {
		server.stop();
		server = TestSupport.startServer(version);
		// Cleared so deliverServices runs only the update check, and the activity it starts is
		// next.
		shadowOf(app).clearStartedServices();
		app.startService(new Intent(app.getString(R.string.update_check_broadcast)));
		TestSupport.deliverServices();
		Intent update = shadowOf(app).getNextStartedActivity();
		assertEquals(InstallDialogActivity.class.getName(), update.getComponent().getClassName());
		return update;
	}

	private Intent detailIntent(String qqno) {
		// Every order screen uses the type "Q币".
		return new Intent(app, OrderDetailActivity.class).putExtra("qqno", qqno)
				.putExtra("qqtype", "Q币");
	}

	/** Opens the order details and waits for the prices (submit enabled). */
	private OrderDetailActivity openDetail(String qqno) throws Exception {
		final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				detailIntent(qqno)).setup().get();
		TestSupport.await(() -> detail.findViewById(R.id.btn_add_order).isEnabled());
		return detail;
	}

	/** Taps submit and waits for the server's order number; returns it. */
	private String submit(final OrderDetailActivity detail) throws Exception {
		// Kept so a second submit on the same screen waits for a new number, not the old one.
		final String before = detail.orderNumber;
		resetClickTime();
		detail.findViewById(R.id.btn_add_order).performClick();
		TestSupport.await(() -> detail.orderNumber != null && !detail.orderNumber.equals(before));
		// Runs main-thread work left after the number arrives, such as the result activity start.
		TestSupport.idle();
		return detail.orderNumber;
	}

	private QueryActivity openList() throws Exception {
		final QueryActivity list = Robolectric.buildActivity(QueryActivity.class).setup().get();
		// Waits until the list holds at least one order.
		TestSupport.await(() -> list.orderList.getAdapter().getCount() > 0);
		return list;
	}

	private static View firstRow(QueryActivity list) {
		// Builds the view for position 0 fresh through the adapter.
		return list.orderList.getAdapter().getView(0, null, list.orderList);
	}

	private int state(String orderNumber) {
		Cursor c = new OrderDbHelper(app).getReadableDatabase()
				.rawQuery("select state from qq_tb where orderNum=?", new String[] {orderNumber});
		try {
			// A missing order fails the assertion instead of reading an empty cursor.
			assertTrue(c.moveToFirst());
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	private String html(int resId, Object... args) {
		// Formats the resource with the arguments and strips HTML, giving the plain text a
		// TextView shows.
		return Html.fromHtml(app.getString(resId, args)).toString();
	}

	private static void resetClickTime() throws Exception {
		Field f = DeviceUtils.class.getDeclaredField("lastClickTime");
		f.setAccessible(true);
		f.setLong(null, 0L);
	}
}
