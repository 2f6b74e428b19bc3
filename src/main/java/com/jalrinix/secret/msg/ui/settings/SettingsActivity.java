/*
 * Settings screen that binds two checkboxes to boolean flags, each kept in its own private
 * preference file, and handles taps on an offer-wall button, a lock-setup button and an unlock
 * button. Each checkbox starts from the value CData reports and writes back on every change.
 * Unlocking needs CData to report a lock pattern first. The lock screen is then opened for a
 * result, and a RESULT_OK reply wipes the "lock" preference file.
 */
package com.jalrinix.secret.msg.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bodong.dianjinweb.DianJinPlatform;
import com.jalrinix.base.ui.BaseActivity;
import com.jalrinix.base.util.InfoTip;
import com.jalrinix.secret.common.CData;
import com.jalrinix.secret.msg.R;
import com.jalrinix.secret.msg.ui.lock.LockActivity;

public class SettingsActivity extends BaseActivity implements
		View.OnClickListener {

	private CheckBox btnSaveSent;

	private CheckBox btnCloseFloat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so its views already exist when the base class's
		// onCreate runs.
		setContentView(R.layout.settings);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void init() {
		setTitleText("设置");
		btnSaveSent =(CheckBox)findViewById(R.id.btn_save_sent);
		btnSaveSent.setChecked(CData.needSaveSentMsg());
		btnSaveSent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle commits synchronously to the "save_sent_msg" file under a key of the
				// same name; btnSaveSent.isChecked() equals isChecked at this point.
				SharedPreferences sp=getSharedPreferences("save_sent_msg",MODE_PRIVATE);
				sp.edit().putBoolean("save_sent_msg", btnSaveSent.isChecked()).commit();
			}
		});
        
        btnCloseFloat =(CheckBox)findViewById(R.id.btn_close_float);
        btnCloseFloat.setChecked(CData.closeFloatDianjin());
        btnCloseFloat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                SharedPreferences sp=getSharedPreferences("close_float",MODE_PRIVATE);
                sp.edit().putBoolean("close_float", btnCloseFloat.isChecked()).commit();
            }
        });
	    
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_tuijian:
			
		    DianJinPlatform.showOfferWall(this);
		    
			break;

		case R.id.btn_lock: {
			Intent intent = new Intent(this, LockSetupActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btn_unlock: {
			// A null pattern means none was set, so a tip is shown instead of opening the lock
			// screen.
			String lockPattern = CData.getLockProperty();
			// 考虑null情况吧
			if (lockPattern == null) {
				InfoTip.show(this, "未设置手势密码", InfoTip.INFO_ICON.WRONG);
			} else {
				Intent intent = new Intent(this, LockActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; request 0 from the unlock button is the only one started
		// here. On RESULT_OK, clear() removes every key in the "lock" file, not only the pattern.
		if (RESULT_OK == resultCode) {
			SharedPreferences sp = getSharedPreferences("lock",MODE_PRIVATE);
			sp.edit().clear().commit();
		}
	}

}
