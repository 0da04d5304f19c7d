/*
 * Order history screen over the local order database. createContentView builds the list with an
 * OrderCursorAdapter, the slide-out filter and delete panels and their buttons, then starts the
 * send-order service and posts a list refresh. onCreate registers a recharge-status receiver and a
 * package-install receiver and loads all orders. refreshList stores the chosen state in the static
 * filterType, so later refreshes from QueryHandler and QueryPayCallback reuse the same filter.
 * Paying runs through showPayDialog, a RespTokenId reply in onResultReceived, and TenpayPayment
 * with QueryPayCallback.
 */
package com.jaltarel.qqcharge;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarel.qqcharge.core.DeviceUtils;
import com.jaltarel.qqcharge.core.EmptyPayListener;
import com.jaltarel.qqcharge.core.tenpay.TenpayPayment;
import com.jaltarel.qqcharge.data.OrderDbHelper;
import com.jaltarel.qqcharge.lds.api.model.ReqQQOrder;
import com.jaltarel.qqcharge.lds.api.model.RespTokenId;
import com.jaltarel.qqcharge.wiget.DialogBuilder;
import com.jaltarel.qqcharge.wiget.ThemedDialog;

public class QueryActivity extends BaseActivity implements View.OnClickListener {

	ListView orderList;
	/**
	 * Last token reply. QueryPayCallback reads its order number on success, and onResume reuses
	 * its token.
	 */
	RespTokenId tokenResponse; 
	/** 当前订单是否使用支付宝安装 */
	boolean alipayInstallPending = false;
	/** 当前订单是否使用财付通安装 */
	boolean tenpayInstallPending = false;
	private TextView emptyView;
	private LinearLayout filterPanel;
	private LinearLayout sidePanel;
	private TextView filterAll;
	private TextView filterState3;
	private TextView filterState5;
	private TextView filterState2;
	private TextView filterState1;
	private TextView filterState4;
	private TextView deleteState3;
	private TextView deleteState5;
	private TextView deleteState4;
	private TextView deleteState1;
	private Button deleteState2;
	private TextView refreshButton;
	private TextView toggleSideButton;
	private TextView togglePanelButton;

	// 支付方式对话框相关
	private View payView;
	CheckBox tenpayCheckBox;
	private IntentFilter actionFilter;
	private ThemedDialog payDialog;
	private DialogInterface.OnClickListener payClickListener;
	private CompoundButton.OnCheckedChangeListener checkedListener;
	private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
	private OrderCursorAdapter adapter;
	private EmptyPayListener payCallback = new QueryPayCallback(this);
	/**
	 * Static, so it outlives one activity instance and is shared with QueryHandler and
	 * QueryPayCallback; null means no filter.
	 */
	public static Integer filterType;
	OrderDbHelper dbHelper;
	/**
	 * Read in onResultReceived, where only tenpay starts a payment.
	 */
	String payType;
	private BroadcastReceiver refreshReceiver = new QueryActionReceiver(this);
	Handler handler = new QueryHandler(this);

	@Override
	public final View createContentView() {
		View contentView = getLayoutInflater().inflate(
				R.layout.activity_query_order, null);
		orderList = (ListView) contentView.findViewById(R.id.lv_orders);
		emptyView = (TextView) contentView.findViewById(R.id.tv_empty);
		orderList.setEmptyView(emptyView);
		filterPanel = (LinearLayout) contentView.findViewById(R.id.layout_filters);
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) filterPanel.getLayoutParams();
		int screenWidth = DeviceUtils.getScreenWidth(this);
		// The filter panel takes two fifths of the screen width; for example, 1080 * 2 / 5 = 432
		// px. Multiplying before dividing avoids losing the fraction early.
		layout.width = screenWidth * 2 / 5;
		filterPanel.setLayoutParams(layout);

		// 过滤条件
		filterAll = (TextView) contentView.findViewById(R.id.filter_all);
		filterAll.setOnClickListener(this);
		filterState3 = (TextView) contentView.findViewById(R.id.filter_success_30);
		filterState3.setOnClickListener(this);
		filterState5 = (TextView) contentView.findViewById(R.id.filter_success_15);
		filterState5.setOnClickListener(this);
		filterState2 = (TextView) contentView.findViewById(R.id.filter_wait);
		filterState2.setOnClickListener(this);
		filterState1 = (TextView) contentView.findViewById(R.id.filter_failed);
		filterState1.setOnClickListener(this);
		filterState4 = (TextView) contentView.findViewById(R.id.filter_refund);
		filterState4.setOnClickListener(this);

		// 删除按钮
		sidePanel = (LinearLayout) contentView.findViewById(R.id.layout_panel);
		deleteState3 = (TextView) contentView.findViewById(R.id.delete_success_30);
		deleteState3.setOnClickListener(this);
		deleteState5 = (TextView) contentView.findViewById(R.id.delete_success_15);
		deleteState5.setOnClickListener(this);
		deleteState4 = (TextView) contentView.findViewById(R.id.delete_refund);
		deleteState4.setOnClickListener(this);
		deleteState1 = (TextView) contentView.findViewById(R.id.delete_failed);
		deleteState1.setOnClickListener(this);
		deleteState2 = (Button) contentView.findViewById(R.id.delete_wait);
		deleteState2.setOnClickListener(this);

		// 切换显示过滤按钮
		togglePanelButton = (TextView) contentView
				.findViewById(R.id.title_filter);
		togglePanelButton.setOnClickListener(this);

		// 刷新列表按钮
		refreshButton = (TextView) contentView.findViewById(R.id.title_refresh);
		refreshButton.setOnClickListener(this);

		// 切换显示侧滑面板
		toggleSideButton = (TextView) contentView.findViewById(R.id.title_side);
		toggleSideButton.setOnClickListener(this);

		// 绑定数据
		dbHelper = new OrderDbHelper(this);
		adapter = new OrderCursorAdapter(this);
		orderList.setAdapter(adapter);

		// 补单
		startService(new Intent(getString(R.string.action_send_order)));
		orderList.post(new OrderListRefreshTask(this));

		return contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((MainApplication) getApplication()).cancelNotifications();
		actionFilter = new IntentFilter(getString(R.string.action_recharge_status));
		// Recharge-status broadcasts go to QueryActionReceiver while the activity lives. Both
		// receivers registered here are unregistered in onDestroy.
		registerReceiver(refreshReceiver, actionFilter);
		
		// 安装状态监听
		IntentFilter packageFilter = new IntentFilter(
				Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addDataScheme("package");
		registerReceiver(packageReceiver, packageFilter);

		// The first load shows all orders.
		refreshList(null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent delivered to a running instance switches the filter to 6 and reloads.
		filterType = 6;
		refreshList(filterType);
		((MainApplication) getApplication()).cancelNotifications();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A pending install flag together with a stored token means the user left to install a
		// wallet. The alipay case only clears its flag; the tenpay case starts payment again and
		// clears its flag.
		if (alipayInstallPending && tokenResponse != null && !TextUtils.isEmpty(tokenResponse.getTokenId())) {
			// 已经去安装支付宝钱包了，点击提交订单按钮
			
			alipayInstallPending = false;
		} else if (tenpayInstallPending && tokenResponse != null && !TextUtils.isEmpty(tokenResponse.getTokenId())) {
			// 已经去检查财付通更新了,并认为安装成功
			TenpayPayment.pay(this, tokenResponse.getTokenId(), payCallback);
			tenpayInstallPending = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dbHelper != null)
			dbHelper.close();
		// The adapter's database is released as well as dbHelper's.
		adapter.releaseDb();
		unregisterReceiver(refreshReceiver);
		unregisterReceiver(packageReceiver);
	}

	protected final void refresh() {
		refreshList(filterType);
	}

	/**
	 * A null state filters with an empty string, meaning all orders; otherwise the number is sent
	 * as text, so 3 becomes "3". Loading is shown and hidden around the filter call only, and
	 * Filter.filter may finish later.
	 */
	protected final void refreshList(Integer state) {
		filterType = state;
		showLoading();
		adapter.getFilter().filter(state == null ? "" : String.valueOf(state));
		hideLoading();
	}

	@Override
	public void onClick(View v) {
		// Any button other than the two panel toggles closes both panels first.
		if (v.getId() != R.id.title_filter && v.getId() != R.id.title_side) {
			sidePanel.setVisibility(View.GONE);
			filterPanel.setVisibility(View.GONE);
		}
		switch (v.getId()) {
		case R.id.title_refresh:
			// This title button toggles the adapter's edit mode rather than reloading.
			adapter.toggleEditMode();
			break;
		case R.id.title_filter:
			if (filterPanel.getVisibility() != View.VISIBLE) {
				filterPanel.setVisibility(View.VISIBLE);
			} else {
				filterPanel.setVisibility(View.GONE);
			}
			break;
		case R.id.title_side:
			if (sidePanel.getVisibility() != View.VISIBLE) {
				sidePanel.setVisibility(View.VISIBLE);
			} else {
				sidePanel.setVisibility(View.GONE);
			}
			break;
		case R.id.filter_all:// 查询所有
			refreshList(null);
			break;
		case R.id.filter_success_30:// 查询支付成功的订单
			refreshList(Integer.valueOf(3));
			break;
		case R.id.filter_success_15:// 查询支付成功的订单
			refreshList(Integer.valueOf(5));
			break;
		case R.id.filter_wait:// 查询待充值的订单
			refreshList(Integer.valueOf(2));
			break;
		case R.id.filter_failed:// 查询失败的订单
			refreshList(Integer.valueOf(1));
			break;
		case R.id.filter_refund:// 查询退款的订单
			refreshList(Integer.valueOf(4));
			break;
		case R.id.delete_success_30:// 删除无卡充值成功的订单
			deleteOrders(3);
			break;
		case R.id.delete_success_15:// 删除充值成功的订单
			deleteOrders(5);
			break;
		case R.id.delete_refund:// 删除退款的订单
			deleteOrders(4);
			break;
		case R.id.delete_failed:// 删除失败的订单
			deleteOrders(1);
			break;
		case R.id.delete_wait:// 删除待处理的订单
			deleteOrders(2);
			break;
		default:
		}
	}

	/**
	 * Confirmation before deleting all orders of one state. DeleteByStateDialogListener does the
	 * delete when the user confirms.
	 */
	private void deleteOrders(int state) {
		DialogBuilder builder = new DialogBuilder(this);
		String message = "&nbsp;&nbsp;&nbsp;&nbsp;您确认删除该分类下的所有订单吗？<br><br><font color=red><b>注意：正在处理中的订单是不会被删除的。</b></font>";
		builder.setTitle("提示信息").setMessage(message)
				.setPositiveButton("确定", new DeleteByStateDialogListener(this, state))
				.setNegativeButton("取消", null)
				.create().show();
	}

	final void onDeleteFailed() {
		DeviceUtils.showToast(this, "删除失败");
	}

	/**
	 * Confirmation for one order; DeleteOrdersConfirmListener gets the order number and acts on
	 * confirm.
	 */
	protected final void deleteOrder(String orderNumber) {
		new DialogBuilder(this).setTitle("提示信息")
				.setMessage("您确认删除该订单吗？")
				.setPositiveButton("确定", new DeleteOrdersConfirmListener(this, orderNumber))
				.setNegativeButton("取消", null).create().show();
	}

	
	/**
	 * Each call builds a new dialog view and listeners. The tenpay box goes to
	 * CheckedChangeListener, and both dialog buttons go to PayTypeDialogListener with the order to
	 * submit.
	 */
	public final void showPayDialog(final ReqQQOrder reqOrder) {
		payClickListener = new PayTypeDialogListener(this, reqOrder);
		checkedListener = new CheckedChangeListener();
		
		payView = getLayoutInflater().inflate(R.layout.dialog_select_pay, null);
		
		payView.setBackgroundColor(Color.WHITE);
		
		tenpayCheckBox = (CheckBox) payView.findViewById(R.id.radio_tenpay);
		tenpayCheckBox.setOnCheckedChangeListener(checkedListener);
		payDialog = new DialogBuilder(this).setTitle("请选择支付方式：")
				.setCustomView(payView)
				.setPositiveButton("下一步", payClickListener)
				.setNegativeButton("取消", payClickListener).create();
		payDialog.show();
	}

	@Override
	protected final void onResultReceived(Object response) {
		// The reply is kept in tokenResponse before payment starts, because QueryPayCallback and
		// onResume read it later.
		if (response instanceof RespTokenId) {
			tokenResponse = (RespTokenId) response;
			if("alipay".equals(payType)){ 
				
			}else if("tenpay".equals(payType)){
				TenpayPayment.pay(this, tokenResponse.getTokenId(),payCallback);
			}
		}
	}
}
