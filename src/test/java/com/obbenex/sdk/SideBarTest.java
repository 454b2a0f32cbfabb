/*
 * Robolectric tests of the floating side bar that the SDK puts over a plain Activity standing in
 * for the game. setUp shows the bar on that activity and keeps its FloatView button. The tests tap
 * the button to toggle the popup menu, which is read from the button's private popupMenu field.
 * They open the main screen from a menu item and drag the button, using looper time to check that
 * it snaps back and then fades and half hides. A last test checks which parts of the diamond menu
 * close it and which reach its listener.
 */
package com.obbenex.sdk;

import static com.obbenex.sdk.TestSupport.all;
import static com.obbenex.sdk.TestSupport.get;
import static com.obbenex.sdk.TestSupport.idle;
import static com.obbenex.sdk.TestSupport.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.obbenex.sdk.activity.DkmMainActivity;
import com.obbenex.sdk.util.ResourcesUtil;
import com.obbenex.sdk.view.floatview.FloatView;
import com.obbenex.sdk.view.floatview.popupmenu.DiamondPopupMenu;
import com.obbenex.sdk.view.floatview.popupmenu.PopupMenuClickItemListener;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest {
	private Activity game;
	private FloatView floatView;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// A bar above the game's content: the side bar's parent starts 100 px below the screen's top.
		game.findViewById(android.R.id.content).setPadding(0, 100, 0, 0);
		// The bar is added on the main looper, so the helper idles first and then takes the first
		// FloatView under the decor view.
		floatView = TestSupport.showSideBar(game);
	}

	private void tap() {
		TestSupport.tap(floatView);
	}

	private int[] onScreen() {
		int[] at = new int[2];
		floatView.getLocationOnScreen(at);
		return at;
	}

	/**
	 * Moves the paused main looper's clock forward by the given time, which runs the delayed posts
	 * that fall due in that span.
	 */
	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void tapOpensTheMenuWhoseItemOpensTheMainScreen() throws Exception {
		assertTrue(floatView.isShown());
		PopupWindow menu = get(floatView, "popupMenu");
		tap();
		assertTrue(menu.isShowing());
		View content = menu.getContentView();
		// All four menu labels must be present as text views inside the menu's content.
		for (String item : new String[] { "账户", "论坛", "联系客服", "切换账号" }) {
			assertTrue(item, withText(content, item) != null);
		}
		tap();
		assertFalse(menu.isShowing());

		tap();
		((View) withText(menu.getContentView(), "论坛").getParent()).performClick();
		Intent main = shadowOf(game).getNextStartedActivity();
		assertEquals(DkmMainActivity.class.getName(), main.getComponent().getClassName());
		// The forum item is second in the menu, so it opens the main screen with position 1, and
		// the side bar hides while that screen is open.
		assertEquals(1, main.getIntExtra("position", -1));
		assertFalse(floatView.isShown());

		DkmMainActivity mainScreen = Robolectric.buildActivity(DkmMainActivity.class, main).setup().get();
		idle();
		// The main screen needs a looper idle after setup before its title and page are in place.
		assertEquals("DKM", withText(mainScreen.getWindow().getDecorView(), "DKM").getText());
		WebView page = all(mainScreen.getWindow().getDecorView(), WebView.class).get(0);
		assertEquals("http://www.baidu.com", shadowOf(page).getLastLoadedUrl());
		withText(mainScreen.getWindow().getDecorView(), "关闭").performClick();
		assertTrue(mainScreen.isFinishing());
		// Closing the main screen finishes it and shows the side bar again.
		assertTrue(floatView.isShown());
	}

	@Test
	public void dragMovesTheButtonWhichSnapsBackAndHidesHalfWhenIdle() throws Exception {
		View screen = game.getWindow().getDecorView();
		int top = onScreen()[1];
		TestSupport.touch(screen, MotionEvent.ACTION_DOWN, 10, top + 10);
		TestSupport.touch(screen, MotionEvent.ACTION_MOVE, 100, top + 10);
		// A drag moves the button by the finger's offset, so 90 px to the right moves it from x 0
		// to x 90, with its top unchanged.
		assertArrayEquals(new int[] { 90, top }, onScreen());
		TestSupport.touch(screen, MotionEvent.ACTION_MOVE, 100, 150);
		// The 10 px between the touch and the button's top is kept, so a touch at y 150 puts the
		// top at 140.
		assertArrayEquals(new int[] { 90, 140 }, onScreen());
		TestSupport.touch(screen, MotionEvent.ACTION_MOVE, 100, screen.getHeight());
		// A drag past the bottom stops with the button's bottom at the screen's height.
		assertEquals(screen.getHeight(), onScreen()[1] + floatView.getHeight());
		TestSupport.touch(screen, MotionEvent.ACTION_UP, 100, screen.getHeight());
		idleFor(1000);
		// One second after the finger is lifted, the button is back at x 0, and the drag has not
		// opened the menu.
		assertEquals(0f, floatView.getX(), 0.5f);
		assertFalse(((PopupWindow) get(floatView, "popupMenu")).isShowing());

		// Each round moves both the looper clock and the wall clock; if the fade has not happened
		// within 100 rounds, the assertion below fails.
		for (int i = 0; i < 100 && floatView.getImageAlpha() == 255; i++) {
			idleFor(1000);
			Thread.sleep(10);
		}
		assertEquals(50, floatView.getImageAlpha());
		// Once idle, the button is dimmed to alpha 50 and scrolled by half its width.
		assertEquals(floatView.getWidth() / 2, floatView.getScrollX());

		// The first tap after fading only restores full alpha and position; it does not open the
		// menu.
		tap();
		assertEquals(255, floatView.getImageAlpha());
		assertEquals(0, floatView.getScrollX());
		assertFalse(((PopupWindow) get(floatView, "popupMenu")).isShowing());
	}

	@Test
	public void diamondMenuClosesOnItsBackgroundOrCancelAndTellsItsListener() {
		DiamondPopupMenu menu = new DiamondPopupMenu(game);
		final AtomicInteger clicks = new AtomicInteger();
		menu.setListener(new PopupMenuClickItemListener() {
			@Override
			public void onClick() {
				clicks.incrementAndGet();
			}
		});
		View content = menu.getContentView();
		// The menu is opened again before each click; both the background container and the cancel
		// icon close it without calling the listener.
		for (String id : new String[] { "container", "iv_cancle" }) {
			menu.showMenu(game.getWindow().getDecorView());
			assertTrue(menu.isShowing());
			content.findViewById(ResourcesUtil.getViewID(game, id)).performClick();
			assertFalse(id, menu.isShowing());
		}
		assertEquals(0, clicks.get());
		menu.showMenu(game.getWindow().getDecorView());
		// The user-center item calls the listener exactly once.
		content.findViewById(ResourcesUtil.getViewID(game, "iv_user_center")).performClick();
		assertEquals(1, clicks.get());
	}
}
