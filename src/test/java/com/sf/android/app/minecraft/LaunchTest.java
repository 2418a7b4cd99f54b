/*
 * Robolectric tests of startup: the splash activity forwarding to the game or refusing an unknown
 * entry, and the game logging in from a cached account and answering its config getters. They also
 * cover the exit dialog, and DWBConfigInfo refusing an application without dwb_appkey. Before each
 * test, setUp installs TestApp.
 */
package com.sf.android.app.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.belsanex.cn.ganga.offline.ruyou.stub.Listener;
import com.belsanex.cn.ganga.offline.ruyou.stub.PayConfigLoader;
import com.belsanex.cn.ganga.offline.ruyou.stub.PayPoint;
import com.lorletec.tv.sdk.account.RuYouSplashActivity;
import com.lorletec.tv.sdk.config.DWBConfigInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() throws Exception {
		TestApp.install();
	}

	@Test
	public void phoneLaunchGoesToTheGame() {
		// setup runs create through resume; the splash must finish and name MainActivity as the
		// next activity.
		RuYouSplashActivity splash = Robolectric.buildActivity(RuYouSplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void unknownEntryShowsToast() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Pointing the splash's GAME_MAIN_ACTIVITY meta-data at a class that does not exist must
		// give the missing-entry toast and start nothing.
		ActivityInfo info = pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(),
				RuYouSplashActivity.class), PackageManager.GET_META_DATA);
		info.metaData = new Bundle();
		info.metaData.putString("GAME_MAIN_ACTIVITY", "com.sf.android.app.minecraft.NoSuchActivity");
		shadowOf(pm).addOrUpdateActivity(info);
		RuYouSplashActivity splash = Robolectric.buildActivity(RuYouSplashActivity.class).setup().get();
		assertEquals("无法找到游戏入口！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void gameStartsLoggedInWithTheCachedAccount() throws Exception {
		TestApp.cacheAccount("42");
		// Login state is set to false first, so the true value read after startGame comes from the
		// start with cached account 42.
		Listener.setLoginState(false);
		MainActivity game = TestApp.startGame();
		assertTrue(Listener.isLogin);
		// The device token: 32 hex digits of an MD5, then the package name, upper case.
		assertTrue(MainActivity.m_szUniqueID.matches("[0-9A-F]{32}COM\\.SF\\.ANDROID\\.APP\\.MINECRAFT"));
		// The pay config holds three points, and the third is named 复活 with price 200 and count 3.
		assertEquals(3, PayConfigLoader.getInstance().getConfig().points.size());
		PayPoint last = (PayPoint) PayConfigLoader.getInstance().getConfig().points.get(2);
		assertEquals("复活 200x3", last.name + " " + last.price + "x" + last.count);
		// The getters must return the app id, channel, pay type and version the installed
		// configuration supplies.
		assertEquals("sf_tv_game", MainActivity.getAppID());
		assertEquals("ruyou", MainActivity.getChannelID());
		assertEquals("ruyou_tv", MainActivity.getPayType());
		assertEquals("1.0.0", MainActivity.getVersionName());
		assertFalse(MainActivity.isBindSDkMoreGame());
		assertTrue(MainActivity.isBindSdkMusic());
		// Two calls must give the same id, and it must parse as a non-negative number.
		assertEquals(MainActivity.getPlayerId(), MainActivity.getPlayerId());
		assertTrue(Long.parseLong(MainActivity.getPlayerId()) >= 0);
		assertEquals(game.getPackageName(), MainActivity.getPackageID());
	}

	@Test
	public void exitAsksAndOnlyOkFinishes() throws Exception {
		MainActivity game = TestApp.startGame();
		// exit shows a dialog. The negative button leaves the game running and only the positive
		// button finishes it; idling the main looper lets each click's work run before the check.
		MainActivity.exit();
		TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void missingAppKeyIsRefused() throws Exception {
		// Removes dwb_appkey from the package's application meta-data, so the DWBConfigInfo
		// constructor must throw a RuntimeException with this message.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.remove("dwb_appkey");
		try {
			new DWBConfigInfo(RuntimeEnvironment.getApplication());
			fail();
		} catch (RuntimeException e) {
			assertEquals("dwb_appkey is null", e.getMessage());
		}
	}
}
