package com.sf.android.app.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belsanex.cn.ganga.offline.ruyou.stub.Listener;
import com.lorletec.tv.sdk.account.RuYouSplashActivity;
import com.lorletec.tv.sdk.core.RuYouSDK;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.view.SplashPageErrorLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneLinkTest {
	/**
	 * PlatformServer.start returns early while a server is running, so calling it before every
	 * test costs nothing and puts back the server that serverDownShowsErrorLayout stops.
	 */
	@Before
	public void setUp() throws Exception {
		RuntimeEnvironment.setQualifiers("+television");
		TestApp.install();
	}

	/**
	 * The content frame's first child is the layout the splash set; qr() takes that layout's first
	 * child, which holds the error layout instead when the server is down.
	 */
	private static View root(RuYouSplashActivity splash) {
		return ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static ImageView qr(RuYouSplashActivity splash) {
		return (ImageView) ((ViewGroup) root(splash)).getChildAt(0);
	}

	private static String storedQr(RuYouSplashActivity splash) {
		return splash.getSharedPreferences("dwb_sdk", 0).getString("qr_bg", "");
	}

	@Test
	public void tvSplashShowsQrThenPhoneStartsGame() throws Exception {
		RuYouSplashActivity splash = Robolectric.buildActivity(RuYouSplashActivity.class).setup().get();
		TestApp.idleUntil(() -> qr(splash).getDrawable() != null);
		String name = SDKManager.get().getContacts().getCurrentIP() + "_" + TestApp.linkPort() + ".png";
		assertEquals(name, storedQr(splash));
		assertTrue(qr(splash).getDrawable() != null);

		// On a network change with no QR name stored, it is downloaded again under this one's name.
		splash.getSharedPreferences("dwb_sdk", 0).edit().remove("qr_bg").commit();
		splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestApp.idleUntil(() -> storedQr(splash).equals(name));
		assertEquals(name, storedQr(splash));

		// Opening the socket is enough for the splash to finish; closing the Phone at the end of
		// the try block ends the connection.
		try (Phone phone = new Phone(TestApp.linkPort())) {
			TestApp.idleUntil(() -> splash.isFinishing());
			assertEquals(MainActivity.class.getName(),
					shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void serverDownShowsErrorLayout() throws Exception {
		// Stopping the server before the splash is built makes the picture download fail; the
		// finally block restarts the server even if an assertion fails.
		PlatformServer.stop();
		try {
			RuYouSplashActivity splash = Robolectric.buildActivity(RuYouSplashActivity.class).setup().get();
			TestApp.idleUntil(() -> ((ViewGroup) root(splash)).getChildAt(0) instanceof SplashPageErrorLayout);
			assertTrue(((ViewGroup) root(splash)).getChildAt(0) instanceof SplashPageErrorLayout);
			assertFalse(splash.isFinishing());
		} finally {
			PlatformServer.start();
		}
	}

	@Test
	public void phoneDrivesTheGame() throws Exception {
		MainActivity game = TestApp.startGame();
		Listener.setLoginState(false);
		try (Phone phone = new Phone(TestApp.linkPort())) {
			TestApp.idleUntil(() -> "手柄连接成功".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("手柄连接成功", ShadowToast.getTextOfLatestToast());

			RuYouSDK.login();
			// Phone.read blocks for at most its 10 s socket timeout, so a missing command fails
			// the test instead of hanging it.
			assertEquals("{\"cmd\":\"login\"}", phone.read());
			// The bad line goes first, so the login on the next line shows that the link keeps
			// reading after input it cannot parse.
			phone.send("not json");
			phone.send("{\"cmd\":\"login\",\"token\":\"t1\",\"uid\":\"u1\",\"nickName\":\"Alex\"}");
			TestApp.idleUntil(() -> Listener.isLogin);
			assertTrue(Listener.isLogin);
			assertEquals("u1", SDKManager.get().getConfig().loadLoginInfo().uuid);

			phone.send("{\"cmd\":\"logout\",\"token\":\"t1\"}");
			TestApp.idleUntil(() -> !Listener.isLogin);
			assertEquals(null, SDKManager.get().getConfig().loadLoginInfo());

			phone.send("{\"cmd\":\"error\",\"msg\":\"boom\"}");
			TestApp.idleUntil(() -> "错误信息：boom".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("错误信息：boom", ShadowToast.getTextOfLatestToast());

			// The listener records each code and returns false, since add returns true and "&&
			// false" makes the result false, so the key is not consumed.
			List<Integer> keys = new ArrayList<Integer>();
			((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).setOnKeyListener((v, code, e) -> keys.add(code) && false);
			// Code 23 is KeyEvent.KEYCODE_DPAD_CENTER and action 0 is ACTION_DOWN.
			phone.send("{\"cmd\":\"key\",\"code\":23,\"action\":0}");
			TestApp.idleUntil(() -> !keys.isEmpty());
			assertEquals(List.of(23), keys);
			assertTrue(ShadowLog.getLogsForTag("ruyou").stream().anyMatch(l -> l.msg.equals("onKeyCode code= 23, action= 0")));

			// The hours added here put any back press recorded by an earlier test far outside the
			// exit window.
			TestApp.pastEarlierBackPresses();
			phone.send("{\"cmd\":\"key\",\"code\":4,\"action\":0}");
			TestApp.idleUntil(() -> "再按一次退出".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(game.isFinishing());
			// 2500 ms is past the 2 s window, so the next press counts as a new first press, shows
			// the prompt again, and leaves the game open.
			ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
			phone.send("{\"cmd\":\"key\",\"code\":4,\"action\":0}");
			TestApp.idleUntil(() -> ShadowToast.shownToastCount() == 4);
			assertFalse("the window is 2 s", game.isFinishing());
			// This press comes within the window of the previous one, so the game finishes.
			phone.send("{\"cmd\":\"key\",\"code\":4,\"action\":0}");
			TestApp.idleUntil(() -> game.isFinishing());
			assertTrue(game.isFinishing());
		}
		// The disconnect toast is checked after the try block, because the socket is closed only
		// when that block ends.
		TestApp.idleUntil(() -> "手柄断开连接".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("手柄断开连接", ShadowToast.getTextOfLatestToast());
	}
}
