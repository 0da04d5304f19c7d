/*
 * Robolectric tests of the screens that work without a server: the input screen and its history
 * popup, the more page, help, the web page, the title bar and the notification. Shared helpers
 * open activities through setup, store orders straight into OrderDbHelper in the app's format,
 * read the next started intent and the latest toast, and read a TextView's text by id.
 * forgetAccount clears the saved last account after each test, because the input screen restores
 * it on resume and would otherwise carry one test's account into the next.
 */
package com.jaltarel.qqcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltarel.qqcharge.core.DeviceInfo;
import com.jaltarel.qqcharge.dao.ParamsBuilder;
import com.jaltarel.qqcharge.data.AppConfig;
import com.jaltarel.qqcharge.data.OrderDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Screens that work on the device alone: main screen, history popup, more page, help, web page,
 * title bar, notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	static MainApplication app() {
		return (MainApplication) RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start and resume and makes it visible, so its
		// views are ready for clicks.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Stores an order as the app does: state and time set minutesAgo before now. */
	static void insertOrder(String qq, int state, int minutesAgo, String orderNum) {
		ContentValues v = new ContentValues();
		// tokenId and orderNum come from the same argument: M1 gives token tM1.
		v.put("tokenId", "t" + orderNum);
		v.put("qq", qq);
		v.put("chargetype", "Q币");
		v.put("facevalue", "10");
		v.put("saleprice", "9.8");
		v.put("orderNum", orderNum);
		v.put("state", state);
		// Uses the app's own ParamsBuilder.sdf format. minutesAgo 112 subtracts 6,720,000 ms, and
		// the long literal keeps the product in long arithmetic.
		v.put("time", ParamsBuilder.sdf.format(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
		OrderDbHelper db = new OrderDbHelper(app());
		// Each call opens and closes its own helper, so nothing stays open between inserts.
		db.insertOrder(v);
		db.close();
	}

	static Intent next(Activity a) {
		// Each call removes the intent from Robolectric's list of started activities, so a later
		// call returns the next one, or null when none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	static String target(Intent i) {
		return i.getComponent().getClassName();
	}

	static String toast() {
		// Null when no toast has been shown since the last ShadowToast.reset.
		return ShadowToast.getTextOfLatestToast();
	}

	@After
	public void forgetAccount() {
		// Clears the saved account after every test, so a later test's input screen starts with an
		// empty field.
		app().getSettings().setLastAccount("");
	}

	@Test
	public void mainScreenOpensOrderDetailsWithAValidAccount() {
		ActivityController<InputActivity> c = Robolectric.buildActivity(InputActivity.class).setup();
		InputActivity a = c.get();
		TestSupport.idle();
		EditText qqno = (EditText) a.findViewById(R.id.qqno);
		// Seven digits, inside the accepted range of 5 to 10.
		qqno.setText("1234567");
		a.findViewById(R.id.qqorder).performClick();
		Intent i = next(a);
		assertEquals(OrderDetailActivity.class.getName(), target(i));
		assertEquals("1234567", i.getStringExtra("qqno"));
		// With no type chosen, the first account type is sent.
		assertEquals(a.accountTypes[0], i.getStringExtra("qqtype"));
		// Placing an order also saves the account as the last one used.
		assertEquals("1234567", app().getSettings().getLastAccount());
		qqno.setText("");
		// Pause and resume put the saved account back into the cleared field.
		c.pause().resume();
		assertEquals("1234567", qqno.getText().toString());
	}

	@Test
	public void accountNeedsFiveToTenDigits() {
		InputActivity a = open(InputActivity.class, null);
		TestSupport.idle();
		EditText qqno = (EditText) a.findViewById(R.id.qqno);
		// An empty field, four digits and eleven digits each show hasnotinputqqno and start
		// nothing. The bounds 5 and 10 digits both pass.
		String[] bad = { "", "1234", "12345678901" };
		for (String no : bad) {
			qqno.setText(no);
			// Resetting before each click makes the toast check see only this click.
			ShadowToast.reset();
			a.findViewById(R.id.qqorder).performClick();
			assertEquals(no, a.getString(R.string.hasnotinputqqno), toast());
			assertNull(no, next(a));
		}
		for (String no : new String[] { "12345", "1234567890" }) {
			qqno.setText(no);
			a.findViewById(R.id.qqorder).performClick();
			assertEquals(no, next(a).getStringExtra("qqno"));
		}
	}

	@Test
	public void withoutTheAgreementOnlyTheAgreementWorks() {
		InputActivity a = open(InputActivity.class, null);
		TestSupport.idle();
		((EditText) a.findViewById(R.id.qqno)).setText("123456");
		ImageView tick = (ImageView) a.findViewById(R.id.togglebtn);
		// The agreement tick starts checked, and one click unchecks it.
		assertEquals(R.drawable.check_box_selected, shadowOf(tick.getDrawable()).getCreatedFromResId());
		tick.performClick();
		assertEquals(R.drawable.check_box_normal, shadowOf(tick.getDrawable()).getCreatedFromResId());
		// With the tick unchecked, order, query and the left title button each show
		// hasnotagreetheprotocal and start nothing. Opening the type picker gives the same toast.
		int[] blocked = { R.id.qqorder, R.id.querybutton, R.id.leftButton };
		for (int id : blocked) {
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals(a.getString(R.string.hasnotagreetheprotocal), toast());
			assertNull(next(a));
		}
		ShadowToast.reset();
		a.findViewById(R.id.qqtype).findViewById(android.R.id.text1).performClick();
		assertEquals(a.getString(R.string.hasnotagreetheprotocal), toast());
		// The agreement text itself still works and opens the bundled agreement page in
		// MoreActivity.
		a.findViewById(R.id.protocaltext).performClick();
		Intent protocol = next(a);
		assertEquals(MoreActivity.class.getName(), target(protocol));
		assertEquals("file:///android_asset/web/userprotocol.html", protocol.getStringExtra("url"));
		// Ticking again unblocks everything: the left button opens AboutusActivity and query opens
		// QueryActivity.
		tick.performClick();
		assertEquals(R.drawable.check_box_selected, shadowOf(tick.getDrawable()).getCreatedFromResId());
		a.findViewById(R.id.leftButton).performClick();
		assertEquals(AboutusActivity.class.getName(), target(next(a)));
		a.findViewById(R.id.querybutton).performClick();
		assertEquals(QueryActivity.class.getName(), target(next(a)));
	}

	@Test
	public void typePickerChoiceSticks() {
		InputActivity a = open(InputActivity.class, null);
		TestSupport.idle();
		View picker = a.findViewById(R.id.qqtype);
		picker.findViewById(android.R.id.text1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		// The picker lists exactly accountTypes. Choosing index 2 stores 2 as the picker's tag and
		// shows that type's name, and the next order carries that type.
		assertEquals(a.accountTypes.length, list.getAdapter().getCount());
		assertEquals(a.accountTypes[2], list.getAdapter().getItem(2));
		shadowOf(dialog).clickOnItem(2);
		assertEquals(2, picker.getTag());
		assertEquals(a.accountTypes[2], ((TextView) picker.findViewById(android.R.id.text1)).getText().toString());
		((EditText) a.findViewById(R.id.qqno)).setText("123456");
		a.findViewById(R.id.qqorder).performClick();
		assertEquals(a.accountTypes[2], next(a).getStringExtra("qqtype"));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		InputActivity a = open(InputActivity.class, null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the warning toast.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(a.getString(R.string.clickquitagaintocancel), toast());
		assertFalse(a.isFinishing());
		// the first press was 2.1 s ago: it no longer counts
		Field last = InputActivity.class.getDeclaredField("lastBackPressTime");
		last.setAccessible(true);
		// Moving the stored time 2100 ms back places it outside the two-second window, so the next
		// press warns again. The press right after that falls inside the window and finishes the
		// activity.
		last.setLong(a, last.getLong(a) - 2100);
		ShadowToast.reset();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(a.getString(R.string.clickquitagaintocancel), toast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void historyPopupOffersRecentAccounts() {
		InputActivity a = open(InputActivity.class, null);
		TestSupport.idle();
		EditText qqno = (EditText) a.findViewById(R.id.qqno);
		// With no orders stored, a long press shows no popup.
		qqno.performLongClick();
		TestSupport.idle();
		assertFalse(a.historyPopup.isShowing());
		for (int i = 1; i <= 6; i++) {
			// Six accounts are stored, but the popup lists five of them.
			insertOrder("1000" + i, 1, 0, "N" + i);
		}
		// Volume down on the activity also opens the popup.
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		TestSupport.idle();
		assertTrue(a.historyPopup.isShowing());
		ListView list = a.historyList;
		assertEquals(5, list.getAdapter().getCount());
		int at = a.selectedPosition;
		int highlight = a.getResources().getColor(R.color.popup_item_current);
		// The current row's background uses the popup_item_current color.
		assertEquals(highlight, ((ColorDrawable) list.getChildAt(at).getBackground()).getColor());
		list.requestFocus();
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		TestSupport.idle();
		// Volume up moves the highlight back one row and wraps around. With 5 rows, (at + 4) % 5
		// is one step back, so 0 goes to 4. The old row's background becomes color 0.
		assertEquals((at + 4) % 5, a.selectedPosition);
		assertEquals(highlight, ((ColorDrawable) list.getChildAt((at + 4) % 5).getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) list.getChildAt(at).getBackground()).getColor());
		// Five volume-down presses go all the way round five rows and end where they started.
		for (int i = 0; i < 5; i++) {
			list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		}
		TestSupport.idle();
		assertEquals((at + 4) % 5, a.selectedPosition);
		// Back inside the list closes the popup.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.historyPopup.isShowing());
		qqno.performLongClick();
		TestSupport.idle();
		String row = ((TextView) list.getChildAt(1)).getText().toString();
		// Clicking row 1 copies its text into the account field and closes the popup.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(row, qqno.getText().toString());
		assertFalse(a.historyPopup.isShowing());
	}

	@Test
	public void morePageShowsTheAppAndItsMenu() {
		// InputActivity is opened first so that the exit item can be checked to finish it as well.
		InputActivity input = open(InputActivity.class, null);
		AboutusActivity a = open(AboutusActivity.class, null);
		String info = ((TextView) a.findViewById(R.id.appinfo)).getText().toString();
		// The info line holds the app label with version 1.0 and the device model.
		assertTrue(info, info.contains(a.getString(R.string.applabel) + " 1.0"));
		assertTrue(info, info.contains(DeviceInfo.getModel()));
		ListView menu = (ListView) a.findViewById(R.id.morelist);
		// The stored show-money setting is restored in finally, because the setting persists
		// across tests.
		boolean shown = a.settings.isShowChargeMoney();
		try {
			TextView row1 = (TextView) menu.getAdapter().getView(1, null, menu);
			// Item 1 toggles the setting twice. Each time, its right-hand drawable (index 2)
			// follows the setting: checkbox_done when money is shown and checkbox_null when
			// hidden.
			for (int i = 0; i < 2; i++) {
				menu.performItemClick(row1, 1, 0);
				boolean now = a.settings.isShowChargeMoney();
				assertEquals(i == 0 ? !shown : shown, now);
				assertEquals(now ? R.drawable.checkbox_done : R.drawable.checkbox_null,
						shadowOf(row1.getCompoundDrawables()[2]).getCreatedFromResId());
			}
		} finally {
			a.settings.setShowChargeMoney(shown);
		}
		// Items 2 to 6 are help, sharing getShareInfo through a chooser, a web page, the app list
		// page in MoreActivity, and exit, which finishes both open activities.
		menu.performItemClick(null, 2, 0);
		assertEquals(HelpActivity.class.getName(), target(next(a)));
		menu.performItemClick(null, 3, 0);
		Intent chooser = next(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(a.settings.getShareInfo(), send.getStringExtra(Intent.EXTRA_TEXT));
		menu.performItemClick(null, 4, 0);
		assertEquals("http://www.vendor.example", next(a).getStringExtra("url"));
		menu.performItemClick(null, 5, 0);
		Intent apps = next(a);
		assertEquals(MoreActivity.class.getName(), target(apps));
		assertTrue(apps.getStringExtra("url").endsWith("/PhoneCharge/applist.aspx"));
		menu.performItemClick(null, 6, 0);
		assertTrue(a.isFinishing());
		assertTrue(input.isFinishing());
	}

	@Test
	public void hiddenChargeMoneyMasksOrderRows() throws Exception {
		// With show-money off, the face value uses the masked format with the face value 10
		// written by insertOrder.
		insertOrder("123456", 1, 0, "M1");
		AppConfig settings = app().getSettings();
		try {
			settings.setShowChargeMoney(false);
			QueryActivity q = open(QueryActivity.class, null);
			TestSupport.await(() -> q.orderList.getAdapter().getCount() == 1);
			View row = q.orderList.getAdapter().getView(0, null, q.orderList);
			assertEquals(q.getString(R.string.order_price_fmt_qb_masked, "10"), text(row, R.id.face_value_view));
		} finally {
			// Switched back on even when an assertion fails, so other tests see money shown.
			settings.setShowChargeMoney(true);
		}
	}

	@Test
	public void companyLineSharesOnlyWithoutProcessingOrders() {
		AboutusActivity a = open(AboutusActivity.class, null);
		View company = a.findViewById(R.id.aboutcompany);
		// The company line opens a dialog offering SMS or link sharing. The same dialog object is
		// reused on later clicks.
		company.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.radioSendSms).getParent();
		group.check(R.id.radioSendSms);
		dialog.findViewById(android.R.id.button1).performClick();
		Intent share = next(a);
		Intent sms = (Intent) share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(a.settings.getShareInfo(), sms.getStringExtra(Intent.EXTRA_TEXT));
		// A cancelled share result shows no toast. An OK result shows the same fixed text as
		// DeviceUtils.onShareFinished.
		shadowOf(a).receiveResult(share, Activity.RESULT_CANCELED, null);
		assertNull(toast());
		company.performClick();
		dialog.findViewById(android.R.id.button1).performClick();
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, null);
		assertEquals("分享成功", toast());
		company.performClick();
		// The link choice sends R.string.html5url through a chooser, as DeviceUtils.sendHtml5Url
		// builds it.
		group.check(R.id.sendHtml5Url);
		dialog.findViewById(android.R.id.button1).performClick();
		Intent chooser = next(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent url = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, url.getAction());
		assertEquals(a.getString(R.string.html5url), url.getStringExtra(Intent.EXTRA_TEXT));
		company.performClick();
		group.check(R.id.radioSendSms);
		dialog.findViewById(android.R.id.button1).performClick();
		share = next(a);
		// A state-2 order is stored before the OK result. The toast count stays at 1, so no second
		// success toast appears, and the next click opens a different dialog with
		// deletehistorymessage and no share choices.
		insertOrder("123456", 2, 0, "P1");
		shadowOf(a).receiveResult(share, Activity.RESULT_OK, null);
		assertEquals(1, ShadowToast.shownToastCount());
		company.performClick();
		Dialog busy = ShadowDialog.getLatestDialog();
		assertTrue(busy != dialog && busy.isShowing());
		assertEquals(a.getString(R.string.deletehistorymessage),
				((TextView) busy.findViewById(R.id.message)).getText().toString());
		assertNull(busy.findViewById(R.id.radioSendSms));
	}

	@Test
	public void helpCallsTheSupportNumber() {
		HelpActivity a = open(HelpActivity.class, null);
		// The help text is the HTML resource rendered as plain text.
		assertEquals(Html.fromHtml(a.getString(R.string.helpcontext)).toString(),
				((TextView) a.findViewById(R.id.helpinfo)).getText().toString());
		a.findViewById(R.id.call).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancelling the call dialog starts nothing. Confirming starts ACTION_DIAL with the
		// support number.
		dialog.findViewById(android.R.id.button3).performClick();
		assertNull(next(a));
		a.findViewById(R.id.call).performClick();
		dialog.findViewById(android.R.id.button1).performClick();
		Intent dial = next(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void titleBarGoesBackOrToTheAppList() {
		HelpActivity a = open(HelpActivity.class, null);
		// The right title button opens the app list page and keeps this screen open. The left one
		// finishes it.
		a.findViewById(R.id.rightButton).performClick();
		Intent apps = next(a);
		assertEquals(MoreActivity.class.getName(), target(apps));
		assertTrue(apps.getStringExtra("url").endsWith("/PhoneCharge/applist.aspx"));
		assertFalse(a.isFinishing());
		a.findViewById(R.id.leftButton).performClick();
		assertTrue(a.isFinishing());
	}

	static Intent page(String url) {
		// Builds the intent MoreActivity reads: the page address goes in the url extra.
		return new Intent(app(), MoreActivity.class).putExtra("url", url);
	}

	@Test
	public void webPageLoadsItsAddressAndFollowsTheTitle() {
		MoreActivity a = open(MoreActivity.class, page("http://www.vendor.example/news"));
		WebView web = (WebView) a.findViewById(R.id.webview);
		// The address in the url extra is loaded as given.
		assertEquals("http://www.vendor.example/news", shadowOf(web).getLastLoadedUrl());
		// The page title replaces the title bar text.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "News");
		assertEquals("News", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		// A load error shows the error panel. Clicking the panel hides it and loads the same
		// address again.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "failed", "http://www.vendor.example/news");
		View error = a.findViewById(R.id.layout_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		error.performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals("http://www.vendor.example/news", shadowOf(web).getLastLoadedUrl());
		// Back steps back through the page history while there is any, and finishes the activity
		// only when there is none.
		shadowOf(web).setCanGoBack(true);
		a.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(a.isFinishing());
		shadowOf(web).setCanGoBack(false);
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void webPageOfflineShowsTheErrorPanelAndRetries() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager net = shadowOf(cm);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, the panel shows at once and nothing is loaded. A retry while
		// still offline keeps the panel, and a retry once online loads the page.
		net.setActiveNetworkInfo(null);
		MoreActivity a = open(MoreActivity.class, page("http://www.vendor.example/news"));
		WebView web = (WebView) a.findViewById(R.id.webview);
		View error = a.findViewById(R.id.layout_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertNull(shadowOf(web).getLastLoadedUrl());
		error.performClick();
		assertEquals(View.VISIBLE, error.getVisibility());
		net.setActiveNetworkInfo(online);
		error.performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals("http://www.vendor.example/news", shadowOf(web).getLastLoadedUrl());
		// the agreement is a local page: it loads offline too
		net.setActiveNetworkInfo(null);
		MoreActivity p = open(MoreActivity.class, page("file:///android_asset/web/userprotocol.html"));
		assertEquals("file:///android_asset/web/userprotocol.html",
				shadowOf((WebView) p.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void notificationShowsTheOrderAndOpensTheList() {
		MainApplication app = app();
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		// The notification time is HH:mm in GMT+8. Taking it before and after posting allows for
		// the minute changing in between.
		hhmm.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String before = hhmm.format(new Date());
		// State 4 puts the yylabel word into the query tip and the ticker. State 1 uses qqlabel
		// instead.
		app.showNotification(4, "QQ20261216001");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		View view = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("订单号：QQ20261216001", text(view, R.id.qq));
		String failed = app.getString(R.string.yylabel);
		assertEquals(app.getString(R.string.notiffitionquerytip, failed), text(view, R.id.querytip));
		String time = text(view, R.id.time);
		assertTrue(time, time.equals(before) || time.equals(hhmm.format(new Date())));
		assertEquals("订单号QQ20261216001" + failed, n.tickerText);
		// Tapping opens QueryActivity, and posting also sends the refreshrecords broadcast.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(shadowOf(n.contentIntent).isActivityIntent());
		assertEquals(QueryActivity.class.getName(), target(tap));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(app.getString(R.string.refreshrecords), sent.get(sent.size() - 1).getAction());
		app.showNotification(1, "654321");
		// A second order adds a second notification rather than replacing the first.
		assertEquals(2, shadowOf(nm).getAllNotifications().size());
		View second = shadowOf(nm).getAllNotifications().get(1).contentView.apply(app, new FrameLayout(app));
		String done = app.getString(R.string.qqlabel);
		assertEquals(app.getString(R.string.notiffitionquerytip, done), text(second, R.id.querytip));
	}

	static String text(View root, int id) {
		// Throws ClassCastException when the view is not a TextView, and NullPointerException when
		// the id is missing.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
