/*
 * Plays the game's side. It starts a local AccountServer and gives the SDK its host, game id 1001
 * and one login callback, used both for normal login and for account switching. It then opens the
 * login screen over a bare game activity and saves a drawing of it as a PNG. On a successful
 * login, the callback shows the side bar on the game activity.
 */
package com.obbenex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obbenex.sdk.activity.DkmLoginActivity;
import com.obbenex.sdk.listener.DkmCallBack;
import com.obbenex.sdk.result.DkmLoginResult;
import com.obbenex.server.AccountServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does a game's part. It starts the account server stand-in, hands the SDK its
 * settings, opens the game's screen and the login screen over it, and saves a picture of that.
 * Run with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameExample {

	@Test
	public void start() throws Exception {
		AccountServer server = new AccountServer();
		String host = server.start();
		System.out.println("Account server stand-in at " + host);
		final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		DkmCallBack<DkmLoginResult> loginCallback = new DkmCallBack<DkmLoginResult>() {
			@Override
			public void onCallback(DkmLoginResult result) {
				System.out.println("Login result: code " + result.getCode() + ", " + result.getMsg());
				if (result.getCode() == 0) {
					DKMPlatform.getInstance().showSideBar(game);
				}
			}
		};
		DKMConfigManager.setHost(host);
		DKMConfigManager.setGAME_ID("1001");
		DKMConfigManager.setCallBack(loginCallback);
		DKMConfigManager.setChangeAccountCallback(loginCallback);

		// Robolectric only records started activities, so the intent is taken back from the game's
		// shadow and the login activity is built from it.
		game.startActivity(new Intent(game, DkmLoginActivity.class));
		Intent started = shadowOf(game).getNextStartedActivity();
		DkmLoginActivity login = Robolectric.buildActivity(DkmLoginActivity.class, started).setup().get();
		// Runs pending main-thread work so the screen is laid out before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = login.getWindow().getDecorView();
		// The bitmap takes the decor view's own size; NATIVE graphics mode makes draw() produce
		// real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/login-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Login screen open; picture saved to " + file.getPath());
		server.stop();
	}
}
