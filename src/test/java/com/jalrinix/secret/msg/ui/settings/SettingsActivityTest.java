package com.jalrinix.secret.msg.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.jalrinix.secret.common.CData;
import com.jalrinix.secret.msg.AppHost;
import com.jalrinix.secret.msg.R;
import com.jalrinix.secret.msg.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	/** What the app asked the ad stand-in, in order. */
	private static List<String> adCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DianJinPlatform")) {
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void checkboxesKeepTheirStateAndReachTheAdStandIn() {
		MainActivity main = AppHost.start(MainActivity.class, null);
		// With the float view not yet closed, starting the main screen asks for it.
		assertTrue(adCalls().contains("showFloatView"));
		main.findViewById(R.id.btn_set_lock).performClick();
		SettingsActivity settings = AppHost.next(main, SettingsActivity.class);
		CheckBox saveSent = (CheckBox) settings.findViewById(R.id.btn_save_sent);
		CheckBox closeFloat = (CheckBox) settings.findViewById(R.id.btn_close_float);
		// Defaults: sent messages are saved and the float view stays open.
		assertTrue(saveSent.isChecked());
		assertFalse(closeFloat.isChecked());
		saveSent.performClick();
		closeFloat.performClick();
		settings.findViewById(R.id.btn_tuijian).performClick();
		assertEquals("showOfferWall", adCalls().get(adCalls().size() - 1));

		// A new instance reads its state again, so the flipped values must have been stored, not
		// just kept by the old views.
		settings = AppHost.start(SettingsActivity.class, null);
		assertFalse(((CheckBox) settings.findViewById(R.id.btn_save_sent)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.btn_close_float)).isChecked());
		assertFalse(CData.needSaveSentMsg());
		AppHost.start(MainActivity.class, null);
		// Closing the float now shows up as the main screen's latest ad call.
		assertEquals("hideFloatView", adCalls().get(adCalls().size() - 1));
	}
}
