package com.jaltarel.qqcharge;

import android.content.Intent;
import android.view.View;

final class BaseNavigationListener implements View.OnClickListener {

	private BaseActivity activity;

	BaseNavigationListener(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The right title button opens the app list, the left one goes back; other views are ignored.
	 */
	public final void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.rightButton:
			// The target page is passed to MoreActivity as the "url" extra.
			intent = new Intent(activity, MoreActivity.class);
			intent.putExtra("url", "http://app.example/PhoneCharge/applist.aspx");
			activity.startActivity(intent);
			break;
		case R.id.leftButton:
			activity.finish();
			break;
		}
	}
}
