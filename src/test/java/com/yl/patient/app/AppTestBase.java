/*
 * Shared base for the Robolectric tests: before each test it resets the stub server's data and the
 * app's static state. It then gives helpers that start screens, drive touches and wait for the
 * app's worker threads by idling the main looper. Screens are started through `start`, which
 * settles afterwards, so the first requests of a screen have answered before a test looks at it.
 * `waitUntil` is for a known end state, and `settle` is for when there is nothing specific to wait
 * for.
 */
package com.yl.patient.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.user.LoginActivity;
import com.yl.patient.app.activity.findexperts.FindExpertsFragment;
import com.yl.patient.app.activity.mine.MineActivity;
import com.yl.patient.stub.server.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs each test against the stub server, from a fresh seed and a logged-out app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static so one server serves every test in the run; only its data is reset between tests.
	 */
	protected static StubServer server;

	@Before
	public void resetApp() throws Exception {
		// The server is started on the first test only; later tests reuse it and call only
		// `reset`.
		if (server == null) {
			server = StubServer.start(0);
			// The address is published as the `patient.server` system property right after start,
			// before any screen is built.
			System.setProperty("patient.server", server.address());
		}
		server.reset();
		UserInfoConfig.isLogined = false;
		forgetUserInfo();
		Field config = HttpConfig.class.getDeclaredField("httpConfig"); // a test may point an address nowhere
		config.setAccessible(true);
		// Nulling the static field by reflection drops the cached config, so the next use builds
		// it afresh.
		config.set(null, null);
		// These statics would otherwise keep the previous test's mine-screen flag and area and
		// illness filters.
		MineActivity.isShow = false;
		FindExpertsFragment.AREA = null;
		FindExpertsFragment.JIBING = null;
	}

	/** Drops the preferences UserInfoConfig keeps in memory, as a restart of the process does. */
	protected static void forgetUserInfo() throws Exception {
		// The field is looked up by its exact name, so a rename in `UserInfoConfig` makes this
		// throw `NoSuchFieldException` in every test.
		Field prefs = UserInfoConfig.class.getDeclaredField("sharhPreferences");
		prefs.setAccessible(true);
		prefs.set(null, null);
	}

	/** An address the server does not serve: requests to it fail. */
	protected static String nowhere() {
		return server.address() + "none";
	}

	/** A finger scrolls to the start or the end, then pulls past the loading layout. */
	protected static void pull(PullToRefreshListView view, boolean fromEnd) {
		ListView list = view.getRefreshableView();
		// From the end it selects count minus 2, e.g. 7 for a list of 9 entries counting header
		// and footer; from the start it selects 0.
		list.setSelection(fromEnd ? list.getCount() - 2 : 0);
		// Idling 100 ms of looper time lets the selection scroll run before the first touch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		float step = fromEnd ? -40 : 40;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 21; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Twenty-two events: DOWN at the centre, then twenty MOVEs of 40 pixels each, then UP
			// at the last spot. `Math.min` keeps UP at step 20, so the finger travels 800 pixels,
			// downwards from the start and upwards from the end.
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + Math.min(i, 20) * step, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		// Fails the test when the gesture did not start a refresh, rather than letting a later
		// wait time out.
		assertTrue(view.isRefreshing());
	}

	/** Idles the main looper until the condition holds, letting the worker threads answer. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The limit is ten seconds of wall-clock time, since the worker threads run in real time
		// rather than looper time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short sleep gives the worker threads real time to answer before the looper is
			// idled again.
			Thread.sleep(10);
		}
	}

	/** Lets requests in flight answer when there is nothing to wait for. */
	protected static void settle() throws Exception {
		// Thirty rounds of idle plus 10 ms sleep give about 300 ms for requests in flight to post
		// their results.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
		// `setup` takes the activity through create, start and resume before settling, so its load
		// requests have already been sent.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	protected static <T extends Activity> T start(Class<T> type) throws Exception {
		return start(type, new Intent());
	}

	/** Logs the seed user in through the login screen. */
	protected static void login() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		// The seed user's phone number and password on the stub server.
		text(login, R.id.mobile_edit).setText("13800000000");
		text(login, R.id.password_edit).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends only when the app's static login flag is set, not when the login
				// screen closes.
				return UserInfoConfig.isLogined;
			}
		});
	}

	protected static TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// `performClick` returns true only when a click listener ran, so a view with no listener
		// fails here.
		assertTrue(view.performClick());
	}

	protected static Intent next(Activity activity) {
		// Robolectric removes the intent it returns from its queue, so a second call gives the
		// next one, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String toast() {
		// This is the latest toast of the whole test, so it can still be one shown by an earlier
		// step.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}
}
