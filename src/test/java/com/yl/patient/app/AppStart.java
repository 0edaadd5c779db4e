/*
 * Drives the app once under Robolectric and prints the visible text of each screen. It starts the
 * guide screen and turns its pager to the second page. It then clicks the start button and starts
 * the main screen with the intent that click recorded, followed by the find-experts screen. `show`
 * walks the window's view tree depth-first through `collect` and prints one line per screen.
 */
package com.yl.patient.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yl.patient.app.activity.MainActivity;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.findexperts.FindExpertsFragment;
import com.yl.patient.app.activity.mine.DaoHangActivity;

import org.junit.Test;

/**
 * The start command (README): runs the launcher under Robolectric against the stub server, goes
 * on to the main screen and prints what each screen shows. Not one of the tests (its name keeps
 * it out of surefire's default run).
 */
public class AppStart extends AppTestBase {

	@Test
	public void run() throws Exception {
		System.out.println("stub server: " + server.address());
		DaoHangActivity guide = start(DaoHangActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		System.out.println("== " + guide.getClass().getSimpleName() + ": guide, "
				+ pager.getAdapter().getCount() + " pages");
		pager.setCurrentItem(1);
		StartAndLoginTest.startButton(pager).performClick();
		// The click does not run the next activity; Robolectric only records its intent, which is
		// passed to `start` so the main screen gets the same extras the guide gave it.
		Intent main = org.robolectric.Shadows.shadowOf(guide).getNextStartedActivity();
		show(start(MainActivity.class, main));
		show(start(FindExpertsFragment.class));
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	private static void collect(View view, StringBuilder out) {
		// Returning here skips the whole subtree, so nothing under a GONE or INVISIBLE group is
		// printed even if its children are visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Each non-empty text is bracketed and followed by a space, so a screen prints as one line
		// such as "[title] [button] ".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("[").append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
