/*
 * Provides a base for activities that share a title bar with a back button and a title text.
 * onCreate binds these views by id, makes the back button finish the activity, and then calls the
 * subclass's init. Subclasses must set their content view before calling super.onCreate, or the
 * lookups find nothing and the helpers do nothing.
 */
package com.jalrinix.base.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrinix.secret.msg.R;

public abstract class BaseActivity extends Activity {
	protected View backBtn;
	protected View titleBar;
	protected TextView titleInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each lookup yields null when the layout lacks that view, so the listener setup and every
		// helper below check for null first.
		backBtn = findViewById(R.id.btn_back);
		titleBar = findViewById(R.id.pub_title_bar);
		titleInfo = (TextView) findViewById(R.id.title_info);
		if (backBtn != null)
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		init();
	}

	protected void setTitleText(String text) {
		if (titleInfo != null)
			titleInfo.setText(text);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ComponentName cn = mActivityManager.getRunningTasks(1).get(0).topActivity;
		String currentPN = cn.getPackageName();
		String mypackage = getApplicationContext().getPackageName();
		if ((currentPN != null) && currentPN.equals(mypackage)) {
		} else {
		}
	}

	public abstract void init();

	protected void hideTitleBar() {
		if (titleBar != null)
			titleBar.setVisibility(View.GONE);
	}

	protected void hideBackBtn() {
		if (backBtn != null)
			backBtn.setVisibility(View.GONE);
	}
}
