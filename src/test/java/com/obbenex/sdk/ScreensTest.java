/*
 * Robolectric tests that drive the SDK's screens through the TestSupport helpers, which find each
 * view by its resource id name and run the main looper after every click so that toasts, dialogs
 * and started activities can be checked. The tests cover the login and register checks and mode
 * switch, the customer, agreement and website screens, how the base activity sizes its window, its
 * broadcasts, and the rows of the feedback history adapter. Each test starts from cleared static
 * SDK state and builds a fresh activity with setup(), which runs it through create, start and
 * resume.
 */
package com.obbenex.sdk;

import static com.obbenex.sdk.TestSupport.click;
import static com.obbenex.sdk.TestSupport.idle;
import static com.obbenex.sdk.TestSupport.text;
import static com.obbenex.sdk.TestSupport.type;
import static com.obbenex.sdk.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obbenex.sdk.activity.DkmAgreementActivity;
import com.obbenex.sdk.activity.DkmBaseActivity;
import com.obbenex.sdk.activity.DkmCustomerActivity;
import com.obbenex.sdk.activity.DkmGoWebsiteActivity;
import com.obbenex.sdk.activity.DkmLoginActivity;
import com.obbenex.sdk.activity.DkmRegistertActivity;
import com.obbenex.sdk.adapter.HistoryQuestionListAdapter;
import com.obbenex.sdk.bean.FeedBackProblem;
import com.obbenex.sdk.util.UserDateCacheUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		// Clears the logged-in user, the static floatView of FloatViewManager, the config callback
		// and the register agreement URL, so no test sees what an earlier one left behind.
		TestSupport.reset();
	}

	/**
	 * Takes the next intent from the shadow's queue of started activities, so each call consumes
	 * one intent; if nothing was started, the chained calls throw a NullPointerException.
	 */
	private static String startedClass(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loginScreenPrefillsChecksInputAndOpensRegisterAndCustomer() {
		// The account is saved before the activity is built, because the login screen fills both
		// fields while it is being created.
		UserDateCacheUtil.saveLoginUser(RuntimeEnvironment.getApplication(), "player01", "secret01", false);
		DkmLoginActivity login = Robolectric.buildActivity(DkmLoginActivity.class).setup().get();
		assertEquals("player01", text(login, "et_username"));
		assertEquals("secret01", text(login, "et_pwd"));

		// A password of one space counts as missing.
		type(login, "et_pwd", " ");
		click(login, "btn_login");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// With both fields now invalid, the username message appears, so the username is checked
		// before the password.
		type(login, "et_username", "");
		click(login, "btn_login");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		// Neither rejected attempt opened a dialog of any kind.
		assertNull(ShadowDialog.getLatestDialog());

		click(login, "btn_register");
		// The register screen is started for a result; receiveResult sends back its registerName
		// and password extras, and the login screen copies them into its two fields.
		Intent register = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(DkmRegistertActivity.class.getName(), register.getComponent().getClassName());
		shadowOf(login).receiveResult(register, Activity.RESULT_OK,
				new Intent().putExtra("registerName", "player02").putExtra("password", "secret02"));
		assertEquals("player02", text(login, "et_username"));
		assertEquals("secret02", text(login, "et_pwd"));

		click(login, "iv_question");
		assertEquals(DkmCustomerActivity.class.getName(), startedClass(login));

		// A full back press, down and then up, leaves the login screen open.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerScreenSwitchesModes() {
		DkmRegistertActivity register = Robolectric.buildActivity(DkmRegistertActivity.class).setup().get();
		// The register screen opens in phone mode, which shows the code and phone-password rows
		// and hides the plain password row.
		assertEquals("手机注册", text(register, "tv_name"));
		assertEquals(View.VISIBLE, view(register, "lin_veficode").getVisibility());
		assertEquals(View.VISIBLE, view(register, "lin_phone_password").getVisibility());
		assertEquals(View.GONE, view(register, "lin_password").getVisibility());

		// The account typed here is there to show that switching modes clears it.
		type(register, "et_account", "13800138000");
		click(register, "tv_register_type");
		assertEquals("账号注册", text(register, "tv_name"));
		// The switch label always names the other mode, so a second click switches back.
		assertEquals("手机注册", text(register, "tv_register_type"));
		assertEquals("", text(register, "et_account"));
		assertEquals(View.GONE, view(register, "lin_veficode").getVisibility());
		assertEquals(View.GONE, view(register, "lin_phone_password").getVisibility());
		assertEquals(View.VISIBLE, view(register, "lin_password").getVisibility());

		click(register, "tv_register_type");
		assertEquals("手机注册", text(register, "tv_name"));
		assertEquals("账号注册", text(register, "tv_register_type"));
		assertEquals(View.VISIBLE, view(register, "lin_veficode").getVisibility());
		assertEquals(View.GONE, view(register, "lin_password").getVisibility());
	}

	@Test
	public void registerScreenChecksInputBeforeAnyRequest() {
		DkmRegistertActivity register = Robolectric.buildActivity(DkmRegistertActivity.class).setup().get();
		click(register, "btn_register");
		// The messages come in a fixed order of checks: phone empty, phone format, code empty,
		// password empty, agreement; each step fills in only the field the previous message asked
		// for.
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(register, "et_account", "12345");
		// The code button checks the phone format itself, so five digits are rejected before any
		// code is asked for.
		click(register, "btn_verificationcode");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(register, "et_account", "13800138000");
		click(register, "btn_register");
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(register, "et_vericode", "123456");
		click(register, "btn_register");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(register, "et_mobile_pwd", "secret01");
		// The agreement box starts checked, so this click unchecks it and produces the agreement
		// message.
		click(register, "cb_agreement");
		click(register, "btn_register");
		assertEquals("请阅读协议", ShadowToast.getTextOfLatestToast());

		click(register, "tv_register_type");
		// The box state survives the mode switch, so this click checks it again for account mode.
		click(register, "cb_agreement");
		type(register, "et_pwd", "secret01");
		// Every name breaks the 6 to 12 letters-and-digits rule: 5 characters is too short, 13 is
		// too long, eight letters has no digit, and the underscore is neither a letter nor a
		// digit.
		for (String account : new String[] { "abc12", "abcdefgh12345", "abcdefgh", "abcd_1234" }) {
			type(register, "et_account", account);
			click(register, "btn_register");
			assertEquals(account, "用户名必须为6~12为的数字和字母组合", ShadowToast.getTextOfLatestToast());
		}
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void registerScreenLinksTheAgreementAndLeaves() {
		// The URL is set before the activity is built, because the agreement text and its link are
		// made during creation.
		DKMConfigManager.setRegisterAgreementUrl("http://localhost/agreement.html");
		DkmRegistertActivity register = Robolectric.buildActivity(DkmRegistertActivity.class).setup().get();
		Spanned agreement = (Spanned) ((TextView) view(register, "tv_agreement")).getText();
		URLSpan[] links = agreement.getSpans(0, agreement.length(), URLSpan.class);
		// The first URLSpan in the agreement text carries exactly the configured URL.
		assertEquals("http://localhost/agreement.html", links[0].getURL());

		click(register, "iv_question");
		assertEquals(DkmCustomerActivity.class.getName(), startedClass(register));
		// The existing-account link closes the register screen rather than starting another one.
		click(register, "tv_existaccount");
		assertTrue(register.isFinishing());

		// With an empty URL, the agreement text has no link at all.
		DKMConfigManager.setRegisterAgreementUrl("");
		register = Robolectric.buildActivity(DkmRegistertActivity.class).setup().get();
		agreement = (Spanned) ((TextView) view(register, "tv_agreement")).getText();
		assertEquals(0, agreement.getSpans(0, agreement.length(), URLSpan.class).length);
	}

	@Test
	public void customerScreenHidesItsQuestionIcon() {
		DkmCustomerActivity customer = Robolectric.buildActivity(DkmCustomerActivity.class).setup().get();
		// On the login and register screens, iv_question opens this customer screen, and here that
		// icon is hidden.
		assertEquals(View.GONE, view(customer, "iv_question").getVisibility());
	}

	@Test
	public void agreementScreenShowsTheAgreementAndCloses() {
		DkmAgreementActivity agreement = Robolectric.buildActivity(DkmAgreementActivity.class).setup().get();
		// The message begins with its title line, followed by a newline.
		assertTrue(text(agreement, "tv_msg").startsWith("用户注册服务协议\n"));
		click(agreement, "btn_ok");
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void websiteScreenLoadsTheUrlUnderALoadingDialog() {
		String url = "http://localhost/news.html";
		// The page address comes from the url extra of the starting intent.
		DkmGoWebsiteActivity website = Robolectric.buildActivity(DkmGoWebsiteActivity.class,
				new Intent().putExtra("url", url)).setup().get();
		WebView webView = view(website, "webview");
		ShadowWebView shadowWebView = shadowOf(webView);
		assertEquals(url, shadowWebView.getLastLoadedUrl());
		// A loading dialog is shown while the page loads, and the WebViewClient's onPageFinished
		// dismisses it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowWebView.getWebViewClient().onPageFinished(webView, url);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(website, "back");
		assertTrue(website.isFinishing());

		// Without a url extra, the screen finishes during setup.
		assertTrue(Robolectric.buildActivity(DkmGoWebsiteActivity.class).setup().get().isFinishing());
	}

	@Test
	public void baseScreenTakesItsShareOfTheDisplay() {
		// The qualifiers are set before the activity is built, because the window size is chosen
		// at creation from the orientation.
		RuntimeEnvironment.setQualifiers("land");
		Activity landscape = Robolectric.buildActivity(DkmCustomerActivity.class).setup().get();
		Display display = landscape.getWindowManager().getDefaultDisplay();
		// In landscape the window takes 60% of the width and 95% of the height, and the int cast
		// cuts off the fraction; for a width of 800, (int) (800 * 0.6f) is 480.
		assertEquals((int) (display.getWidth() * 0.6f), landscape.getWindow().getAttributes().width);
		assertEquals((int) (display.getHeight() * 0.95f), landscape.getWindow().getAttributes().height);

		RuntimeEnvironment.setQualifiers("port");
		Activity portrait = Robolectric.buildActivity(DkmCustomerActivity.class).setup().get();
		display = portrait.getWindowManager().getDefaultDisplay();
		// In portrait the window takes 90% of the width and 60% of the height; for a width of 480,
		// (int) (480 * .9) is 432.
		assertEquals((int) (display.getWidth() * .9), portrait.getWindow().getAttributes().width);
		assertEquals((int) (display.getHeight() * .6), portrait.getWindow().getAttributes().height);
	}

	@Test
	public void baseScreenChecksAccountsAndAnswersBroadcasts() {
		DkmLoginActivity login = Robolectric.buildActivity(DkmLoginActivity.class).setup().get();
		// Account and password each need at least 6 characters, so 5 fails and 6 passes; the
		// message also gives 50 as the upper limit.
		assertFalse(login.verificationUserInfo("abcde", "secret01"));
		assertEquals("账号长度必须为6~50个字符", ShadowToast.getTextOfLatestToast());
		assertFalse(login.verificationUserInfo("abcdef", "12345"));
		assertEquals("密码长度必须为6~50个字符", ShadowToast.getTextOfLatestToast());
		assertTrue(login.verificationUserInfo("abcdef", "123456"));

		Application app = RuntimeEnvironment.getApplication();
		// Broadcasts are delivered on the main looper, so idle() has to run before the login
		// screen that this "login" broadcast starts from the application context can be seen.
		app.sendBroadcast(new Intent(DkmBaseActivity.ACTION).putExtra("type", "login"));
		idle();
		assertEquals(DkmLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		DkmRegistertActivity register = Robolectric.buildActivity(DkmRegistertActivity.class).setup().get();
		// closeAllActivity finishes every open base activity, here both the login and the register
		// screen built in this test.
		DkmBaseActivity.closeAllActivity(app);
		idle();
		assertTrue(login.isFinishing());
		assertTrue(register.isFinishing());
	}

	private static String row(View row, int line) {
		// Each row is a ViewGroup of lines, and each line is a ViewGroup whose second child is the
		// text view being read.
		return ((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(line)).getChildAt(1)).getText().toString();
	}

	@Test
	public void feedbackRowsShowRepliesOrTheWaitingText() {
		FeedBackProblem answered = new FeedBackProblem();
		answered.setQuestion("充值未到账");
		answered.setQuestion_date("2026-12-01");
		answered.setFeedback("已补发");
		answered.setFeedback_date("2026-12-02");
		FeedBackProblem waiting = new FeedBackProblem();
		waiting.setQuestion("无法登录");
		// The literal string "null" as a date is shown as empty, so the question line ends with
		// only the two-space separator.
		waiting.setQuestion_date("null");
		HistoryQuestionListAdapter adapter = new HistoryQuestionListAdapter(RuntimeEnvironment.getApplication());
		adapter.setList(Arrays.asList(answered, waiting));
		// Only the first item counts until setShowNextData(true), after which both items in the
		// list count.
		assertEquals(1, adapter.getCount());
		adapter.setShowNextData(true);
		assertEquals(2, adapter.getCount());

		View first = adapter.getView(0, null, null);
		// The question and its date are joined with two spaces, and a reply line is joined the
		// same way.
		assertEquals("充值未到账  2026-12-01", row(first, 0));
		assertEquals("已补发  2026-12-02", row(first, 1));
		View second = adapter.getView(1, null, null);
		assertEquals("无法登录  ", row(second, 0));
		// An item without feedback shows the fixed waiting text in place of a reply.
		assertEquals("你的问题已提交，请耐心等待，如有必要，请联系客服", row(second, 1));
		// A view passed in for reuse is returned as the same instance, with its text rebound to
		// the new position.
		assertSame(first, adapter.getView(1, first, null));
		assertEquals("无法登录  ", row(first, 0));
	}
}
