/*
 * Result screen for a submitted order, chosen by the boolean "charge_state" extra. When it is
 * true, the screen shows a success icon and puts the "ordernumber" extra into the message. When it
 * is false, it shows a failure icon, the failure notice as title, and the "payerror" extra as the
 * message. The back button opens QueryActivity.
 */
package com.jaltarel.qqcharge;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 订单提交结果页面，显示成功的订单号或支付失败的原因。
 */
public class SubmitOrderActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private Drawable icon;
    private Button backButton;
    private String orderNumber;
    private String payError;

    @Override
    public final View createContentView() {
        View view = getLayoutInflater().inflate(
                R.layout.activity_order_submitted, null);
        titleView = (TextView) view.findViewById(R.id.tv_order_info);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        backButton = (Button) view.findViewById(R.id.btn_back_home);
        backButton.setOnClickListener(this);
        // A missing extra defaults to false, so it is treated as a failure.
        boolean state = getIntent().getBooleanExtra("charge_state",false);
        if (state) { // true:充值成功 false:充值失败
			icon = getResources().getDrawable(R.drawable.icon_right);
			orderNumber = getIntent().getStringExtra("ordernumber");
			messageView.setText(Html.fromHtml(getString(R.string.submit_order_notice, orderNumber)));
		}else {
			icon = getResources().getDrawable(R.drawable.icon_wrong);
			titleView.setText(Html.fromHtml(getString(R.string.submit_order_notice_1)));
			payError = getIntent().getStringExtra("payerror");
			messageView.setText(payError);
		}
		// In both cases the icon sits left of the title at its own intrinsic size.
		titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		return view;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        openActivity(QueryActivity.class);
    }
}
