/*
 * Runs the login, register, guest and feedback flows end to end under Robolectric, against a local
 * AccountServer started for each test. setUp points the SDK at that server with game id 1001. It
 * also installs a login callback that records every result in order and, on success, checks that
 * the result's user is the same object DkmUserModel holds. Helpers drive the screens by view
 * names: openRegister follows the login screen's register button, returnToLogin feeds the register
 * screen's answer back, and waitFor polls until the asynchronous HTTP replies have landed.
 */
package com.obbenex.sdk;

import static com.obbenex.sdk.TestSupport.all;
import static com.obbenex.sdk.TestSupport.click;
import static com.obbenex.sdk.TestSupport.text;
import static com.obbenex.sdk.TestSupport.type;
import static com.obbenex.sdk.TestSupport.view;
import static com.obbenex.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obbenex.sdk.activity.DkmLoginActivity;
import com.obbenex.sdk.activity.DkmRegistertActivity;
import com.obbenex.sdk.adapter.HistoryQuestionListAdapter;
import com.obbenex.sdk.bean.FeedBackProblem;
import com.obbenex.sdk.listener.DkmCallBack;
import com.obbenex.sdk.model.DkmProblemModel;
import com.obbenex.sdk.model.DkmRegisterModel;
import com.obbenex.sdk.model.DkmUserModel;
import com.obbenex.sdk.result.DkmLoginResult;
import com.obbenex.sdk.util.UserDateCacheUtil;
import com.obbenex.sdk.view.floatview.FloatView;
import com.obbenex.server.AccountServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
	private AccountServer server;
	private Activity game;
	private final List<DkmLoginResult> results = new ArrayList<DkmLoginResult>();
	private Intent registerIntent;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = new AccountServer();
		// server.start() returns the base address used as the host. DKMConfigManager keeps the
		// host in a static field, so each test sets it again for its own server.
		DKMConfigManager.setHost(server.start());
		DKMConfigManager.setGAME_ID("1001");
		DKMConfigManager.setCallBack(new DkmCallBack<DkmLoginResult>() {
			@Override
			public void onCallback(DkmLoginResult value) {
				results.add(value);
				// Only code 0 is checked, since a failed login is expected to leave no user;
				// loginFromTheLoginScreen asserts DkmUserModel holds none after one.
				if (value.getCode() == 0) {
					assertSame(value.getUser(), DkmUserModel.getUser());
				}
			}
		});
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Runs after every test, whether it failed or not, so no server is left running.
		server.stop();
	}

	private DkmLoginActivity openLogin() {
		return Robolectric.buildActivity(DkmLoginActivity.class).setup().get();
	}

	/** Opens the register screen from the login screen, as its register button does. */
	private DkmRegistertActivity openRegister(DkmLoginActivity login) {
		click(login, "btn_register");
		// The login screen starts the register screen for a result. Its intent is kept so
		// returnToLogin can answer that same request.
		registerIntent = shadowOf(login).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(DkmRegistertActivity.class, registerIntent).setup().get();
	}

	/** Hands the register screen's answer back to the login screen. */
	private void returnToLogin(DkmLoginActivity login, DkmRegistertActivity register) {
		// Delivers the register screen's result code and data to the login screen. This is how the
		// new name and password reach the login screen's fields.
		shadowOf(login).receiveResult(registerIntent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
	}

	private void waitForToast(final String text) throws Exception {
		// ShadowToast keeps only the latest toast, so a later toast hides an earlier one from this
		// check.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void waitForResult(int count) throws Exception {
		// Uses >= rather than ==, so the wait still ends if more results arrive than expected.
		waitFor(() -> results.size() >= count);
	}

	private void registerAccount(String name, String password) throws Exception {
		DkmLoginActivity login = openLogin();
		final DkmRegistertActivity register = openRegister(login);
		// Switches the register screen to the account-name form; registerByPhone skips this click
		// and uses the phone form's fields.
		click(register, "tv_register_type");
		type(register, "et_account", name);
		type(register, "et_pwd", password);
		click(register, "btn_register");
		// The register screen finishing is the sign that the server accepted the account.
		waitFor(register::isFinishing);
		returnToLogin(login, register);
		// After a successful register, the login screen's fields are filled with the new name and
		// password.
		assertEquals(name, text(login, "et_username"));
		assertEquals(password, text(login, "et_pwd"));
	}

	private String registerByPhone(String phone, String password) throws Exception {
		DkmLoginActivity login = openLogin();
		final DkmRegistertActivity register = openRegister(login);
		type(register, "et_account", phone);
		click(register, "btn_verificationcode");
		// Waits until the server has recorded a code for this phone and the countdown has disabled
		// the button.
		waitFor(() -> server.codeSentTo(phone) != null && !view(register, "btn_verificationcode").isEnabled());
		assertTrue(text(register, "btn_verificationcode").endsWith("s"));
		// Types a code sure to differ from the real one: 111111 if the server sent 000000,
		// otherwise 000000. The first attempt must therefore fail with 验证码错误.
		type(register, "et_vericode", "000000".equals(server.codeSentTo(phone)) ? "111111" : "000000");
		type(register, "et_mobile_pwd", password);
		click(register, "btn_register");
		waitForToast("验证码错误");
		type(register, "et_vericode", server.codeSentTo(phone));
		click(register, "btn_register");
		waitFor(register::isFinishing);
		returnToLogin(login, register);
		// Returned as name/password so both fields can be compared at once, e.g.
		// 13800138000/secret02.
		return text(login, "et_username") + "/" + text(login, "et_pwd");
	}

	private void login(String name, String password) throws Exception {
		DkmLoginActivity login = openLogin();
		// Counts results from this point on, since earlier helpers may already have added some.
		int before = results.size();
		type(login, "et_username", name);
		type(login, "et_pwd", password);
		click(login, "btn_login");
		waitForResult(before + 1);
	}

	@Test
	public void loginFromTheLoginScreen() throws Exception {
		registerAccount("player01", "secret01");
		DkmLoginActivity login = openLogin();
		type(login, "et_username", "player01");
		type(login, "et_pwd", "wrong01");
		click(login, "btn_login");
		waitForResult(1);
		// -1 is the code the login result carries for a wrong password.
		assertEquals(-1, results.get(0).getCode());
		waitForToast("账号或密码错误");
		assertNull(DkmUserModel.getUser());

		type(login, "et_pwd", "secret01");
		click(login, "btn_login");
		waitForResult(2);
		assertEquals(0, results.get(1).getCode());
		assertSame(results.get(1).getUser(), DkmUserModel.getUser());
		// A successful login closes the login screen; a fresh one then shows the remembered
		// account and password.
		waitFor(login::isFinishing);
		DkmLoginActivity next = openLogin();
		assertEquals("player01", text(next, "et_username"));
		assertEquals("secret01", text(next, "et_pwd"));
	}

	@Test
	public void registerByPhoneThenLogInAsMobile() throws Exception {
		assertEquals("13800138000/secret02", registerByPhone("13800138000", "secret02"));
		assertFalse(server.lastRequest().contains("YOUR_SECRET_KEY"));
		login("13800138000", "secret02");
		assertEquals(0, results.get(0).getCode());
		assertFalse(server.lastRequest().contains("YOUR_SECRET_KEY"));
	}

	@Test
	public void registerByAccountNameAndRefuseATakenOne() throws Exception {
		registerAccount("player03", "secret03");
		DkmRegistertActivity register = openRegister(openLogin());
		click(register, "tv_register_type");
		type(register, "et_account", "player03");
		type(register, "et_pwd", "other03");
		click(register, "btn_register");
		waitForToast("用户名已存在");
		assertFalse(register.isFinishing());
	}

	@Test
	public void guestRegisterLogsInAndRetriesATakenName() throws Exception {
		String guest = DkmRegisterModel.createGuestUsername();
		DkmRegisterModel.register(game, DkmRegisterModel.REGISTER_TYPE_GUEST, guest,
				DkmRegisterModel.GUEST_DEFAULT_PASSWORD, null);
		waitForResult(1);
		assertEquals(0, results.get(0).getCode());
		assertNotNull(DkmUserModel.getUserToken());
		assertEquals(guest, UserDateCacheUtil.getLastLoginUser(game));
		// A successful guest login shows the side bar on the game's activity, so the first
		// FloatView under its decor view must be visible.
		assertTrue(all(game.getWindow().getDecorView(), FloatView.class).get(0).isShown());

		// Registering the same guest name again must still succeed, but the last login user must
		// then be a different name.
		DkmRegisterModel.register(game, DkmRegisterModel.REGISTER_TYPE_GUEST, guest,
				DkmRegisterModel.GUEST_DEFAULT_PASSWORD, null);
		waitForResult(2);
		assertEquals(0, results.get(1).getCode());
		assertNotEquals(guest, UserDateCacheUtil.getLastLoginUser(game));
	}

	@Test
	public void feedbackIsSubmittedAndListedForTheLoggedInUser() throws Exception {
		// Before anyone logs in, both calls must stop at the 用户未登录 toast and open no dialog.
		DkmProblemModel.question(game, "充值未到账", "", "13800138000", 1);
		assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
		// Cleared so the second check can't pass on the first call's toast.
		ShadowToast.reset();
		DkmProblemModel.feedback(game, 1, null);
		assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		registerAccount("player04", "secret04");
		login("player04", "secret04");
		// A separate activity hosts the question, since a successful submit finishes the activity
		// it was given.
		Activity feedbackScreen = Robolectric.buildActivity(Activity.class).setup().get();
		DkmProblemModel.question(feedbackScreen, "充值未到账", "", "13800138000", 1);
		waitForToast("提交成功");
		assertTrue(feedbackScreen.isFinishing());

		final List<FeedBackProblem> problems = new ArrayList<FeedBackProblem>();
		DkmProblemModel.feedback(game, 1, new DkmProblemModel.CallBack() {
			@Override
			public void onSuccess(List<FeedBackProblem> problemList) {
				problems.addAll(problemList);
			}
		});
		waitFor(() -> !problems.isEmpty());
		assertEquals("充值未到账", problems.get(0).getQuestion());
		// The adapter row for a question with no reply yet must show the waiting text.
		HistoryQuestionListAdapter adapter = new HistoryQuestionListAdapter(game);
		adapter.setList(problems);
		ListView list = new ListView(game);
		list.setAdapter(adapter);
		assertTrue(TestSupport.withText(adapter.getView(0, null, list), "你的问题已提交，请耐心等待，如有必要，请联系客服") != null);
	}
}
