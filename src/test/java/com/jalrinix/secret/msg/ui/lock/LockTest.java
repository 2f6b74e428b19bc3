/*
 * Robolectric tests of the gesture lock. They cover setting a pattern from settings, cancelling
 * setup, the lock screen shown when the app starts, and clearing the pattern from settings. draw
 * simulates one finger crossing cell centres, so the view records exactly the digits given. save
 * seeds the preference that both lock screens read. The unlock test feeds LockActivity's result
 * back to settings by hand, since the test calls no real activity-result path.
 */
package com.jalrinix.secret.msg.ui.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.jalrinix.secret.common.CData;
import com.jalrinix.secret.msg.AppHost;
import com.jalrinix.secret.msg.R;
import com.jalrinix.secret.msg.ui.MainActivity;
import com.jalrinix.secret.msg.ui.settings.LockSetupActivity;
import com.jalrinix.secret.msg.ui.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		ctx = AppHost.setUp();
	}

	/** Draws the cells, e.g. "0124", with one finger on the activity's lock_pattern view. */
	private static void draw(Activity activity, String cells) {
		View view = activity.findViewById(R.id.lock_pattern);
		int action = MotionEvent.ACTION_DOWN;
		float x = 0, y = 0;
		for (char c : cells.toCharArray()) {
			// Same centre formula as the view: cell 5 on a 300-wide view gives (2 + 0.5) × 100 =
			// 250.
			x = ((c - '0') % 3 + 0.5f) * view.getWidth() / 3;
			y = ((c - '0') / 3 + 0.5f) * view.getHeight() / 3;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
			// Only the first point is a down; each later point is a move, as when a finger keeps
			// contact.
			action = MotionEvent.ACTION_MOVE;
		}
		// The up event at the last point is what makes the view report the pattern.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void save(String pattern) {
		ctx.getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putString("lock", pattern).commit();
	}

	private SettingsActivity settings() {
		MainActivity main = AppHost.start(MainActivity.class, null);
		main.findViewById(R.id.btn_set_lock).performClick();
		return AppHost.next(main, SettingsActivity.class);
	}

	@Test
	public void setupSavesAPatternDrawnTwice() {
		SettingsActivity settings = settings();
		settings.findViewById(R.id.btn_lock).performClick();
		LockSetupActivity setup = AppHost.next(settings, LockSetupActivity.class);
		Button goOn = (Button) setup.findViewById(R.id.btn_go_on);

		// "0120" is recorded as "012", three cells, so it is refused as too short.
		draw(setup, "0120"); // a cell crossed again counts once
		assertEquals(ctx.getString(R.string.lockpattern_recording_incorrect_too_short), AppHost.tip());
		// With no accepted drawing, the button does nothing and keeps its first-step label.
		goOn.performClick();
		assertEquals(ctx.getString(R.string.goon), goOn.getText().toString());

		draw(setup, "0124");
		goOn.performClick();
		draw(setup, "0125");
		goOn.performClick();
		// "0124" then "0125" differ, so setup resets to the first step and stores nothing.
		assertEquals(ctx.getString(R.string.try_again), AppHost.tip());
		assertEquals(ctx.getString(R.string.goon), goOn.getText().toString());
		assertNull(CData.getLockProperty());

		draw(setup, "03678");
		goOn.performClick();
		// Five cells are accepted; the first press switches the button to its confirm label.
		assertEquals(ctx.getString(R.string.confirm), goOn.getText().toString());
		draw(setup, "03678");
		goOn.performClick();
		assertTrue(setup.isFinishing());
		assertEquals("03678", CData.getLockProperty());
	}

	@Test
	public void cancelLeavesTheSavedPattern() {
		save("0124");
		LockSetupActivity setup = AppHost.start(LockSetupActivity.class, null);
		draw(setup, "8765");
		setup.findViewById(R.id.btn_go_on).performClick();
		setup.findViewById(R.id.btn_lock_cancel).performClick();
		assertTrue(setup.isFinishing());
		// Cancelling after the first step must leave the earlier saved pattern in place.
		assertEquals("0124", CData.getLockProperty());
	}

	@Test
	public void startAsksForThePattern() {
		save("0124");
		MainActivity main = AppHost.start(MainActivity.class, null);
		LockActivity lock = AppHost.next(main, LockActivity.class);
		// The activity does not finish, which shows the back press took the moveTaskToBack branch,
		// the one for an intent carrying ACTIVITY_START_FROM.
		lock.onBackPressed();
		assertFalse(lock.isFinishing());
		draw(lock, "0125");
		assertEquals(ctx.getString(R.string.lockpattern_error), AppHost.tip());
		assertFalse(lock.isFinishing());
		draw(lock, "0124");
		assertTrue(lock.isFinishing());
		assertFalse(main.isFinishing());
		// After unlocking, the main screen stays open and shows its list.
		assertTrue(main.findViewById(R.id.msg_listview).isShown());
	}

	@Test
	public void unlockClearsThePatternOnlyWhenItIsDrawn() {
		SettingsActivity settings = settings();
		settings.findViewById(R.id.btn_unlock).performClick();
		// With nothing saved, unlock shows a tip and opens no lock screen.
		assertEquals("未设置手势密码", AppHost.tip());
		assertNull(shadowOf(settings).getNextStartedActivity());

		save("0124");
		// A null entry means leaving the lock screen with back; "0124" means drawing the right
		// pattern. Only the second may clear the saved value.
		for (String drawn : new String[] { null, "0124" }) {
			settings.findViewById(R.id.btn_unlock).performClick();
			Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
			LockActivity lock = AppHost.start(LockActivity.class, intent);
			if (drawn == null) {
				lock.onBackPressed();
			} else {
				draw(lock, drawn);
			}
			assertTrue(lock.isFinishing());
			// The result is delivered to settings by hand, as the system would on return.
			shadowOf(settings).receiveResult(intent, shadowOf(lock).getResultCode(), null);
			assertEquals(drawn == null ? "0124" : null, CData.getLockProperty());
		}
		// Drains the started-activity queue so the next check sees only what the new main screen
		// starts.
		while (shadowOf(settings).getNextStartedActivity() != null) {
			// the app's started activities are one queue: drop those seen above
		}
		MainActivity main = AppHost.start(MainActivity.class, null);
		// Once the pattern is cleared, the main screen opens no lock screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
