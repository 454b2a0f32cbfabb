package com.obbenex.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbenex.sdk.model.DkmUserModel;
import com.obbenex.sdk.util.ResourcesUtil;
import com.obbenex.sdk.view.floatview.FloatView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared steps of the tests: the main looper, waiting for the account server, finding views.
 */
class TestSupport {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as network replies arrive on it. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 30 second wall-clock limit; the sleep lets replies from other threads reach the looper
		// before it is run.
		long end = System.nanoTime() + 30_000_000_000L;
		while (!condition.call()) {
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(20);
			idle();
		}
	}

	/** Shows the side bar on the game's screen, as the game does, and returns its button. */
	static FloatView showSideBar(Activity game) {
		DKMPlatform.getInstance().showSideBar(game);
		idle();
		// The first side bar button in layout order.
		return all(game.getWindow().getDecorView(), FloatView.class).get(0);
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void tap(View view) {
		// Down and up at the same point with no move in between, which the view takes as a tap.
		touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		touch(view, MotionEvent.ACTION_UP, 10, 10);
		idle();
	}

	/** Forgets what earlier tests left in the SDK's static state. */
	static void reset() throws Exception {
		DkmUserModel.setLoginUserInfo(null);
		set(FloatViewManager.class, null, "floatView", null);
		DKMConfigManager.setCallBack(null);
		DKMConfigManager.setRegisterAgreementUrl("");
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) throws Exception {
		// A class as owner reads its static field; only fields declared on that exact class are
		// found, not inherited ones.
		Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner instanceof Class ? null : owner);
	}

	static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T view(Activity activity, String id) {
		return (T) activity.findViewById(ResourcesUtil.getViewID(activity, id));
	}

	static String text(Activity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	static void type(Activity activity, String id, String text) {
		((TextView) view(activity, id)).setText(text);
	}

	static void click(Activity activity, String id) {
		view(activity, id).performClick();
		idle();
	}

	/** The views of that type under root, in layout order. */
	@SuppressWarnings("unchecked")
	static <T extends View> List<T> all(View root, Class<T> type) {
		// Depth first, each view before its children, so the root comes first when it matches.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add((T) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The text view under root showing exactly this text, or null. */
	static TextView withText(View root, String text) {
		// The first match in that order wins.
		for (TextView tv : all(root, TextView.class)) {
			if (tv.getText().toString().equals(text)) {
				return tv;
			}
		}
		return null;
	}
}
