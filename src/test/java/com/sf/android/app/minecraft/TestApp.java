package com.sf.android.app.minecraft;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.lorletec.tv.sdk.core.manager.SDKManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import standin.PlatformServer;

/** What the tests share: the device's install, the servers, and waiting for the app's threads. */
public class TestApp {
	public static void install() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PlatformServer.start();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int backPressTests;

	/** Moves the clock past the back presses of earlier tests: TVGameManager keeps the last one. */
	public static void pastEarlierBackPresses() {
		ShadowSystemClock.advanceBy(Duration.ofHours(++backPressTests));
	}

	public static void cacheAccount(String uid) {
		String user = "{\"uuid\":\"" + uid + "\",\"nickName\":\"Steve\",\"accessToken\":\"tok-" + uid + "\"}";
		RuntimeEnvironment.getApplication().getSharedPreferences("user-cfg", 0).edit()
				.putString("user", Base64.encodeToString(user.getBytes(), Base64.NO_WRAP)).commit();
	}

	public static MainActivity startGame() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static int linkPort() {
		return SDKManager.get().getContacts().getCurrentPort();
	}
}
