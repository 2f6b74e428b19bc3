/*
 * Gate screen that compares the drawn pattern with the one stored under the "lock" preference. A
 * match returns RESULT_OK and finishes; a mismatch shows an error tip and clears the view for
 * another try. Back either sends the whole task behind or behaves normally, depending on an intent
 * extra.
 */
package com.jalrinix.secret.msg.ui.lock;

import android.os.Bundle;

import com.jalrinix.base.ui.BaseActivity;
import com.jalrinix.base.util.InfoTip;
import com.jalrinix.secret.common.CData;
import com.jalrinix.secret.msg.R;

/**
 * 手势解锁：画出已保存的手势则返回 RESULT_OK
 */
public class LockActivity extends BaseActivity implements LockPatternView.OnPatternListener {

	private LockPatternView lockPatternView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_lock);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		hideBackBtn();
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
	}

	@Override
	public void onPatternDetected(String pattern) {
		// equals is false against a null stored value, so with no pattern saved no drawing
		// unlocks.
		if (pattern.equals(CData.getLockProperty())) {
			setResult(RESULT_OK);
			finish();
		} else {
			InfoTip.show(this, R.string.lockpattern_error, InfoTip.INFO_ICON.WRONG);
			lockPatternView.clearPattern();
		}
	}

	@Override
	public void onBackPressed() {
		// 从主界面启动时，返回键不能露出主界面
		if (getIntent().hasExtra("ACTIVITY_START_FROM")) {
			moveTaskToBack(true);
		} else {
			super.onBackPressed();
		}
	}
}
