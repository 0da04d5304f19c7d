/*
 * Order-entry screen for a QQ number and type read from the intent extras in onPreCreate; an
 * "exit" action finishes it instead. onCreate and createContentView rely on those fields: onCreate
 * registers a package-install receiver and requests prices, and onResultReceived fills the price
 * picker from the QQPrice reply. Submitting sends a ReqQQOrder for the picked price and pay type.
 * The RespTokenId reply is saved as a local order row with state 3 and, for tenpay, handed to
 * TenpayPayment with payCallback. The install-pending flags let onResume start the tenpay payment
 * once the user comes back with a token in hand.
 */
package com.jaltarel.qqcharge;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaltarel.qqcharge.core.DeviceUtils;
import com.jaltarel.qqcharge.core.EmptyPayListener;
import com.jaltarel.qqcharge.core.PriceTable;
import com.jaltarel.qqcharge.core.tenpay.TenpayPayment;
import com.jaltarel.qqcharge.data.AppConfig;
import com.jaltarel.qqcharge.data.OrderDbHelper;
import com.jaltarel.qqcharge.lds.api.model.Price;
import com.jaltarel.qqcharge.lds.api.model.QQPrice;
import com.jaltarel.qqcharge.lds.api.model.ReqQQOrder;
import com.jaltarel.qqcharge.lds.api.model.RespTokenId;
import com.jaltarel.qqcharge.wiget.PopupButton;

import java.util.List;

public class OrderDetailActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private String qqNumber;
    private String qqType;
    private TextView qqNumberView;
    private TextView qqTypeView;
	private PopupButton priceSpinner;
	Button submitButton;
    /**
     * Price list from the last valid QQPrice reply, in PriceTable order. displayTexts and
     * descriptions are parallel arrays of the same length, and the spinner's tag is an index into
     * all three.
     */
    private List<Price> prices;
    private CheckBox tenpayCheckBox;
    String[] displayTexts;
    private String[] descriptions;
    ContentValues orderValues;
    OrderDbHelper dbHelper;
    private String tokenId;
    String orderNumber;
    private String orderTime;
    private AppConfig settingsManager;
    /**
     * Checked in onResume: while tenpayInstallPending is set and a token exists, the payment
     * starts and the flag is cleared.
     */
    boolean alipayInstallPending = false;
    boolean tenpayInstallPending = false;
    private BroadcastReceiver packageReceiver = new OrderInstallReceiver(this);
    private EmptyPayListener payCallback = new OrderPayCallback(this);
	/**
	 * Default index reported by PriceTable. It sets the first spinner text and is used when the
	 * spinner has no tag yet.
	 */
	private int selectedIndex = 0;

	/**
	 * Starts as alipay and becomes tenpay once the tenpay box is checked; no code here changes it
	 * back.
	 */
	private String payType = "alipay";

	@Override
    public final View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_order_detail,
                null);
        qqNumberView = (TextView) view.findViewById(R.id.tv_qq_no);
        // The string resources are formatted with the number and type, then parsed as HTML, so
        // they may carry markup.
        qqNumberView.setText(Html.fromHtml(getString(R.string.qq_number, qqNumber)));
        qqTypeView = (TextView) view.findViewById(R.id.tv_qq_type);
        qqTypeView.setText(Html.fromHtml(getString(R.string.qq_type, qqType)));
        priceSpinner = (PopupButton) view.findViewById(R.id.spinner_price);
        priceSpinner.setOnClickListener(this);
        submitButton = (Button) view.findViewById(R.id.btn_add_order);
        submitButton.setOnClickListener(this);
        tenpayCheckBox = (CheckBox) view.findViewById(R.id.radio_tenpay);
		tenpayCheckBox.setOnCheckedChangeListener(this);
		tenpayCheckBox.setOnClickListener(this);
        return view;
    }

    @Override
    protected final void onResultReceived(Object response) {
        if (response instanceof QQPrice) {
            QQPrice qqPrice = (QQPrice) response;
            // A reply missing the number or type disables submission and shows a prompt instead of
            // building a price list.
            if (TextUtils.isEmpty(qqPrice.getQqno()) || TextUtils.isEmpty(qqPrice.getQqtype())) {
                submitButton.setEnabled(false);
                DeviceUtils.showToast(this, R.string.add_order_prompt);
            } else {
                // PriceTable collects the prices and reports both the ordered list and the default
                // index.
                PriceTable priceTable = new PriceTable();
                for (Price price : qqPrice.getPrices()) {
                    priceTable.addPrice(price);
                }
                List<Price> list = priceTable.getPriceList();
                selectedIndex = priceTable.getSelectedIndex();
                if (list != null) {
                    this.prices = list;
                    int length = list.size();
                    descriptions = new String[length];
                    displayTexts = new String[length];
                    // Each price gets a short text for the button and a longer one for the choice
                    // dialog. The template depends on whether the type equals the huafeiquan type
                    // and whether settings show the charge money. With charge money shown, both
                    // face value and sale price are filled in; otherwise only the face value.
                    String huafeiquan = getString(R.string.huafeiquan_type);

                    for (int i = 0; i < length; i++) {
                        Price price = list.get(i);
						if (huafeiquan.equals(qqType)) {
							// 话费券类型号码
							if (settingsManager.isShowChargeMoney()) {
								displayTexts[i] = getString(
										R.string.display_real_huafeiquan_template,
										price.getFacevalue(), price.getSaleprice());
								descriptions[i] = getString(
										R.string.description_real_huafeiquan_template,
										price.getFacevalue(), price.getSaleprice());
								
							} else {
								displayTexts[i] = getString(
										R.string.display_huafeiquan_template,
										price.getFacevalue());
								descriptions[i] = getString(
										R.string.description_huafeiquan_template,
										price.getFacevalue());
							}
						} else {
                            if (settingsManager.isShowChargeMoney()) {
                                displayTexts[i] = getString(
                                        R.string.display_real_template, price.getFacevalue(),
                                        price.getSaleprice());
                                descriptions[i] = getString(
                                        R.string.description_real_template, price.getFacevalue(),
                                        price.getSaleprice());
                            } else {
								displayTexts[i] = getString(
										R.string.display_template, price.getFacevalue());
								descriptions[i] = getString(
										R.string.description_template, price.getFacevalue());
							}
						}
					}
					// The tag holds the selected index as an Integer. Submit and the RespTokenId
					// branch cast it back to pick the price.
					priceSpinner.setHtmlText(displayTexts[selectedIndex]);
					priceSpinner.setTag(selectedIndex);
				}
				submitButton.setClickable(true);
				submitButton.setEnabled(true);
			}
		} else if(response instanceof RespTokenId){
			// Before payment, the order is stored locally with state 3, an empty tokenId column,
			// the chosen prices, and the server's order number and time.
			tokenId = ((RespTokenId) response).getTokenId();
			orderNumber = ((RespTokenId) response).getOrdernumber();
			orderTime = ((RespTokenId) response).getTime();
			// 执行写入单号操作
			orderValues = new ContentValues();
			orderValues.put("tokenId", "");
			orderValues.put("qq", qqNumber);
			orderValues.put("chargetype", qqType);
			Price price = prices.get((Integer) priceSpinner.getTag());
			orderValues.put("facevalue", price.getFacevalue());
			orderValues.put("saleprice", price.getSaleprice());
			orderValues.put("orderNum", orderNumber);
			orderValues.put("state", Integer.valueOf(3));
			orderValues.put("time", orderTime);
			dbHelper.insertOrder(orderValues);
			
			
			// Only the tenpay type starts a payment here, with payCallback receiving the outcome.
			if("tenpay".equals(payType)){
				TenpayPayment.pay(this, tokenId, payCallback);
			}else if("alipay".equals(payType)){
				
			}
		}
	}

    @Override
    public final void onPreCreate() {
		String action = getIntent().getAction();
		// An intent whose action is "exit" closes the activity before any extras or the database
		// helper are set up.
		if ("exit".equals(action)) {
			finish();
		} else {
			qqNumber = getIntent().getStringExtra("qqno");
			qqType = getIntent().getStringExtra("qqtype");
			dbHelper = new OrderDbHelper(this);
		}
	}
    
    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking the tenpay box sets the pay type; unchecking it leaves the type unchanged.
		switch (buttonView.getId()) {
		case R.id.radio_tenpay: {
			if (isChecked) {// 选中财付通支付
				payType = "tenpay";
			} 
			break;
		}
	}
	}

    @Override
    public void onClick(View view) {
		switch (view.getId()) {
		case R.id.spinner_price:
			String title = getString(R.string.qq_price);
			PopupItemClickListener listener = new PopupItemClickListener(this,priceSpinner);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			// Uses the stored tag, or selectedIndex when no price has been tagged yet.
			int selItem = priceSpinner.getTag() != null ? (Integer) priceSpinner.getTag() : selectedIndex;
			builder.setSingleChoiceItems(descriptions, selItem, listener);
			builder.create().show();
			break;
		case R.id.btn_add_order:
			// The box is read again at submit time, so a checked box always sends tenpay.
			if (tenpayCheckBox.isChecked()) {
				payType = "tenpay";
			} 
			
			// The order request is sent only when isFastDoubleClick returns false. prices and the
			// tag exist only after a valid QQPrice reply, which is also what enables this button.
			if (!DeviceUtils.isFastDoubleClick()) {
				ReqQQOrder order = new ReqQQOrder();
				order.setQqno(qqNumber);
				order.setPaytype(payType);
				order.setQqtype(qqType);
				Price price = prices.get((Integer) priceSpinner.getTag());
				order.setFacevalue(price.getFacevalue());
				order.setSaleprice(price.getSaleprice());
				request(order.getUrl(), order.getRequestMap(),RespTokenId.class);
			}
			break;
		case R.id.radio_tenpay:// 勾选财付通
			// A tap always leaves the box checked, so it cannot be cleared by tapping.
			tenpayCheckBox.setChecked(true);
			break;
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 安装状态监听
        IntentFilter packageFilter = new IntentFilter(
        		Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry a package: data URI, so the filter needs that
        // scheme for any broadcast to match.
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);

        settingsManager = AppConfig.getInstance(this);

        // The price request goes out only when both extras are present; otherwise no prices load.
        if (!TextUtils.isEmpty(qqNumber) && !TextUtils.isEmpty(qqType)) {
            QQPrice qqPrice = new QQPrice();
            qqPrice.setQqno(qqNumber);
            qqPrice.setQqtype(qqType);
            request(qqPrice.getUrl(), qqPrice.getRequestMap(),
                    QQPrice.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHelper != null)
            dbHelper.close();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(packageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The alipay branch takes no action. The tenpay branch restarts payment with the saved
        // token and clears its flag, so it runs once per return.
        if (alipayInstallPending && !TextUtils.isEmpty(tokenId)) {
            // 已经去安装支付宝钱包了，点击提交订单按钮
        } else if (tenpayInstallPending && !TextUtils.isEmpty(tokenId)) {
            // 已经去检查财付通更新了,并认为安装成功
            TenpayPayment.pay(this, tokenId, payCallback);
            tenpayInstallPending = false;
        }
    }
}
