/*
 * Two-step pattern setup. Each drawing under four cells is rejected at once. The go-on button
 * first stores the last accepted drawing, then on its next press compares a new drawing with it. A
 * match writes the pattern under "lock" and finishes; a mismatch starts over from the first step.
 * Cancel finishes without writing.
 */
package com.jalrinix.secret.msg.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalrinix.base.ui.BaseActivity;
import com.jalrinix.base.util.InfoTip;
import com.jalrinix.secret.msg.R;
import com.jalrinix.secret.msg.ui.lock.LockPatternView;

/**
 * 设置手势密码：画两遍相同的手势后保存
 */
public class LockSetupActivity extends BaseActivity implements LockPatternView.OnPatternListener, View.OnClickListener {

	private LockPatternView lockPatternView;
	private Button btnGoOn;
	/**
	 * Null while waiting for the first drawing.
	 */
	private String firstPattern;
	/**
	 * The last accepted drawing, or null when there is none or it was rejected.
	 */
	private String pattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_lock_setup);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		btnGoOn = (Button) findViewById(R.id.btn_go_on);
		btnGoOn.setOnClickListener(this);
		findViewById(R.id.btn_lock_cancel).setOnClickListener(this);
	}

	@Override
	public void onPatternDetected(String pattern) {
		// Length counts distinct cells, since the view records each once: "0120" arrives as "012"
		// and is refused.
		if (pattern.length() < 4) {
			InfoTip.show(this, R.string.lockpattern_recording_incorrect_too_short, InfoTip.INFO_ICON.WRONG);
			lockPatternView.clearPattern();
			this.pattern = null;
		} else {
			this.pattern = pattern;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_lock_cancel) {
			finish();
		} else if (pattern != null) {
			if (firstPattern == null) {
				// 再画一遍
				firstPattern = pattern;
				btnGoOn.setText(R.string.confirm);
			} else if (firstPattern.equals(pattern)) {
				SharedPreferences sp = getSharedPreferences("lock", MODE_PRIVATE);
				// commit writes before returning, so CData.getLockProperty sees the value at once.
				sp.edit().putString("lock", pattern).commit();
				finish();
				return;
			} else {
				InfoTip.show(this, R.string.try_again, InfoTip.INFO_ICON.WRONG);
				firstPattern = null;
				btnGoOn.setText(R.string.goon);
			}
			// Each finished step empties the view so the next drawing starts blank.
			pattern = null;
			lockPatternView.clearPattern();
		}
	}
}
