/*
 * Drives the SDK's pages inside DkmMainActivity under Robolectric, with no account server. Each
 * test opens the main screen from the side-bar menu, then inspects or replaces the current page
 * and checks the toasts that its input checks show. Helpers find the page, its views and the title
 * by the fixed ids the main activity gives them. idle() lets posted fragment transactions finish
 * before each check.
 */
package com.obbenex.sdk;

import static com.obbenex.sdk.TestSupport.all;
import static com.obbenex.sdk.TestSupport.get;
import static com.obbenex.sdk.TestSupport.idle;
import static com.obbenex.sdk.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.obbenex.sdk.activity.DkmLoginActivity;
import com.obbenex.sdk.activity.DkmMainActivity;
import com.obbenex.sdk.bean.DkmUserInfo;
import com.obbenex.sdk.fragment.DkmBaseFragment;
import com.obbenex.sdk.fragment.DkmBindFragment;
import com.obbenex.sdk.fragment.DkmChangePwdFragment;
import com.obbenex.sdk.fragment.DkmErroFragment;
import com.obbenex.sdk.fragment.DkmPersonalCenterFragment;
import com.obbenex.sdk.listener.DkmCallBack;
import com.obbenex.sdk.model.DkmUserModel;
import com.obbenex.sdk.result.DkmLoginResult;
import com.obbenex.sdk.util.UserDateCacheUtil;
import com.obbenex.sdk.view.SwitchBtn;
import com.obbenex.sdk.view.floatview.FloatView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	private Activity game;
	private DkmMainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Opens the main screen from the side-bar menu's item at this position. */
	private void openFromSideBar(int position) throws Exception {
		// Shows the side bar on the game activity and taps it so its popup menu opens.
		FloatView floatView = TestSupport.showSideBar(game);
		TestSupport.tap(floatView);
		// The menu's rows sit inside the first child of the popup content. position picks a row;
		// the tests expect 0 to open the personal center.
		PopupWindow menu = get(floatView, "popupMenu");
		View item = ((android.view.ViewGroup) ((android.view.ViewGroup) menu.getContentView()).getChildAt(0)).getChildAt(position);
		item.performClick();
		// The menu starts DkmMainActivity through the game activity. Robolectric only records the
		// intent, so the activity is built from it here.
		Intent intent = shadowOf(game).getNextStartedActivity();
		main = Robolectric.buildActivity(DkmMainActivity.class, intent).setup().get();
		idle();
	}

	private DkmBaseFragment page() {
		// The page container is found by id Integer.MAX_VALUE - 2, and page() is whichever
		// fragment it holds at the moment.
		return (DkmBaseFragment) main.getSupportFragmentManager().findFragmentById(Integer.MAX_VALUE - 2);
	}

	private View pageView() {
		return page().getView();
	}

	private String title() {
		// The title bar has id Integer.MAX_VALUE, and its second child is the title text, e.g.
		// "DKM" on the personal center.
		return ((android.widget.TextView) ((android.view.ViewGroup) main.findViewById(Integer.MAX_VALUE)).getChildAt(1)).getText().toString();
	}

	private void show(DkmBaseFragment to) {
		// startFragment takes the page being left and the new one; idle lets the transaction
		// finish before page() is read.
		main.startFragment(page(), to);
		idle();
	}

	private List<EditText> fields() {
		return all(pageView(), EditText.class);
	}

	private void press(int button) {
		// Buttons are counted in layout order on the current page, so press(0) clicks the first
		// button found.
		all(pageView(), Button.class).get(button).performClick();
		idle();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void personalCenterOpensThePasswordPageAndGoesBack() throws Exception {
		openFromSideBar(0);
		assertTrue(page() instanceof DkmPersonalCenterFragment);
		// With no user logged in, the page's first text must include 【未登录】.
		assertTrue(all(pageView(), android.widget.TextView.class).get(0).getText().toString().contains("【未登录】"));
		assertTrue(withText(pageView(), "自动登录") != null);
		assertTrue(withText(pageView(), "切换帐号") != null);

		((View) withText(pageView(), "修改密码").getParent()).performClick();
		idle();
		assertTrue(page() instanceof DkmChangePwdFragment);
		assertEquals("修改密码", title());
		withText(main.getWindow().getDecorView(), "返回").performClick();
		idle();
		assertTrue(page() instanceof DkmPersonalCenterFragment);
		assertEquals("DKM", title());
		// Back from the first page must finish the main activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void personalCenterAutoLoginSwitchWritesTheSetting() throws Exception {
		UserDateCacheUtil.setCanAutoLogin(game, true);
		openFromSideBar(0);
		SwitchBtn autoLogin = all(pageView(), SwitchBtn.class).get(0);
		assertTrue(autoLogin.isChecked());
		// Each click flips the switch and its listener writes the setting at once, so there is no
		// separate save step.
		autoLogin.performClick();
		assertFalse(UserDateCacheUtil.getCanAutoLogin(game));
		autoLogin.performClick();
		assertTrue(UserDateCacheUtil.getCanAutoLogin(game));
	}

	@Test
	public void personalCenterSwitchesAccount() throws Exception {
		DkmCallBack<DkmLoginResult> changeAccount = new DkmCallBack<DkmLoginResult>() {
			@Override
			public void onCallback(DkmLoginResult value) {
			}
		};
		DKMConfigManager.setChangeAccountCallback(changeAccount);
		// A user is set first, so the test can see switching account clear it.
		DkmUserModel.setLoginUserInfo(new DkmUserInfo());
		openFromSideBar(0);
		((View) withText(pageView(), "切换帐号").getParent()).performClick();
		assertTrue(main.isFinishing());
		assertNull(DkmUserModel.getUser());
		// Switching account must make the change-account callback the login callback and open the
		// login screen.
		assertSame(changeAccount, DKMConfigManager.getCallBack());
		assertEquals(DkmLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changePasswordPageAsksForItsFields() throws Exception {
		openFromSideBar(1);
		show(new DkmChangePwdFragment(main, true));
		// Checks run in order: old password, then new password, then login state. Each press shows
		// the toast of the first check that fails.
		press(0);
		assertEquals("旧密码不能为空", toast());
		fields().get(0).setText("secret01");
		press(0);
		assertEquals("新密码不能为空", toast());
		fields().get(1).setText("secret02");
		press(0);
		assertEquals("用户未登录", toast());
	}

	@Test
	public void forgotPasswordPageTellsBindingsApartAndNeedsARequestedCode() throws Exception {
		openFromSideBar(1);
		show(new DkmChangePwdFragment(main, false));
		fields().get(0).setText("player01");
		press(0);
		// A name that is neither a phone number nor an email is refused when asking for a code.
		assertEquals("绑定信息无效", toast());
		fields().get(1).setText("secret02");
		press(1);
		assertEquals("验证码不能为空", toast());
		fields().get(2).setText("123456");
		press(1);
		// A code typed without one ever being sent for this binding is refused.
		assertEquals("错误的验证码", toast());

		// For a phone and an email binding, the request and the submit must show no toast. The
		// reset means a leftover toast can't be mistaken for a new one.
		for (String binding : new String[] { "13800138000", "player@example.com" }) {
			show(new DkmChangePwdFragment(main, false));
			ShadowToast.reset();
			fields().get(0).setText(binding);
			press(0);
			fields().get(1).setText("secret02");
			fields().get(2).setText("123456");
			press(1);
			assertNull(binding, toast());
		}
	}

	@Test
	public void bindPageChecksTheBindingFirstThenCodeAndPassword() throws Exception {
		openFromSideBar(1);
		show(new DkmBindFragment(main, DkmBindFragment.TYPE_BIND_EMAIL, false));
		fields().get(0).setText("13800138000");
		// The binding is checked first: a phone number on the email page fails even while the code
		// and password are still empty.
		press(1);
		assertEquals("请输入正确的邮箱", toast());
		show(new DkmBindFragment(main, DkmBindFragment.TYPE_BIND_PHONE, false));
		fields().get(0).setText("player@example.com");
		press(0);
		assertEquals("请输入正确的手机", toast());
		fields().get(0).setText("13800138000");
		press(1);
		assertEquals("请输入验证码", toast());
		fields().get(1).setText("123456");
		press(1);
		assertEquals("请输入登录密码", toast());

		// With the last flag true, the phone page must show the binding disabled, only two fields,
		// and a 下一步 button.
		show(new DkmBindFragment(main, DkmBindFragment.TYPE_BIND_PHONE, true));
		assertFalse(fields().get(0).isEnabled());
		assertEquals(2, fields().size());
		assertEquals("下一步", all(pageView(), Button.class).get(1).getText().toString());
	}

	@Test
	public void errorPageShowsItsMessage() throws Exception {
		openFromSideBar(1);
		show(new DkmErroFragment(main, "页面加载失败"));
		assertTrue(withText(pageView(), "页面加载失败") != null);
		// The first goBack leaves the error page for the page under it; only the second, from the
		// first page, finishes the activity.
		main.goBack();
		assertFalse(main.isFinishing());
		main.goBack();
		assertTrue(main.isFinishing());
	}
}
