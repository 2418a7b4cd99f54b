/*
 * Walks the app's launch chain as a device would and prints each screen: every started activity is
 * built and idled, then dumped as a view tree and saved as a PNG under target. With -Dlaunch=tv,
 * it uses television qualifiers and waits for a picture. It then connects a Phone to the link port
 * and sends a login, after which the splash must finish. When no further activity starts, play
 * replays the -Dsteps script on the last activity.
 */
package com.sf.android.app.minecraft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.cn.ganga.offline.basic.SFNativeAdapter;
import com.belsanex.cn.ganga.offline.ruyou.stub.Listener;

import java.io.FileOutputStream;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.Phone;
import standin.PlatformServer;

/**
 * The start: the app as a device runs it, under Robolectric. -Dlaunch=phone or -Dlaunch=tv.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/**
	 * Numbers the printouts and file names across the run; it is incremented before use, so the
	 * first screen is 1.
	 */
	private int screen;

	@Test
	public void start() throws Exception {
		boolean tv = "tv".equals(System.getProperty("launch"));
		if (tv) {
			// Set before TestApp.install and any activity, so every screen lays out for a
			// 960x540dp landscape television at xhdpi.
			RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-television-xhdpi");
		}
		TestApp.install();
		// The package's launcher intent starts the chain; each pass builds the activity class
		// named by the current intent.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Phone phone = null;
		while (intent != null) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			Activity activity = controller.get();
			// For a phone launch the condition is false at once. On TV it holds once the activity
			// is not finishing and its view tree shows an ImageView with a drawable.
			TestApp.idleUntil(() -> tv && !activity.isFinishing() && hasPicture(activity.getWindow().getDecorView()));
			show(activity);
			// Only the first TV screen gets a phone, and its login must make that activity finish;
			// the same phone is kept for later screens and for play.
			if (tv && phone == null) {
				phone = new Phone(TestApp.linkPort());
				phone.send("{\"cmd\":\"login\",\"token\":\"token-7\",\"uid\":\"7\",\"nickName\":\"Steve\"}");
				System.out.println("phone connected to port " + TestApp.linkPort() + " and logged in");
				TestApp.idleUntil(() -> activity.isFinishing());
			}
			intent = shadowOf(activity).getNextStartedActivity();
			// No next activity ends the chain: play runs, and the null intent stops the loop.
			// Otherwise a finishing activity goes through pause, stop and destroy before the next
			// one is built.
			if (intent == null) {
				phone = play(activity, phone);
			} else if (activity.isFinishing()) {
				controller.pause().stop().destroy();
			}
		}
	}

	/**
	 * The steps of -Dsteps, ";;" between them: "pay ID" and "extend JSON" as the engine calls them,
	 * "phone LINE" sent by the phone, "disconnect" and "connect" of the phone.
	 */
	private Phone play(Activity game, Phone phone) throws Exception {
		// With no -Dsteps, split yields one empty step, which matches no case and is skipped.
		for (String step : System.getProperty("steps", "").split(";;")) {
			// arg is the text after the first space, so "pay 2" gives "2"; for "disconnect",
			// indexOf gives -1 and arg is the whole step.
			String arg = step.substring(step.indexOf(' ') + 1);
			System.out.println("> " + step);
			if (step.startsWith("pay ")) {
				SFNativeAdapter.pay(arg);
			} else if (step.startsWith("extend ")) {
				SFNativeAdapter.extend(arg);
				// An extend may send the phone a message; a read timeout is printed instead of
				// ending the run.
				try {
					System.out.println("phone got: " + phone.read());
				} catch (SocketTimeoutException e) {
					System.out.println("phone got nothing");
				}
			} else if (step.startsWith("phone ")) {
				phone.send(arg);
			} else if (step.equals("disconnect")) {
				phone.close();
			} else if (step.equals("connect")) {
				phone = new Phone(TestApp.linkPort());
			} else {
				// Unknown steps get no settle time and no screenshot.
				continue;
			}
			// Each known step lets the app idle for 2 seconds of wall time, then prints
			// PlatformServer's order count, data and pay record count, and dumps a new screen.
			long until = System.currentTimeMillis() + 2000;
			TestApp.idleUntil(() -> System.currentTimeMillis() > until);
			System.out.println("  server stand-in: " + PlatformServer.orders.size() + " orders, data " + PlatformServer.data
					+ ", " + PlatformServer.records.size() + " pay records");
			show(game);
		}
		return phone;
	}

	/**
	 * Depth-first search for any ImageView that holds a drawable.
	 */
	private static boolean hasPicture(View view) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (hasPicture(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	private void show(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		System.out.println("== screen " + (++screen) + ": " + activity.getClass().getSimpleName());
		print(decor, "  ");
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (activity instanceof MainActivity) {
			System.out.println("  player logged in: " + Listener.isLogin);
		}
		// The decor is drawn first. Then every other shown window from the shadow window manager
		// is drawn at its x,y offset, so overlay windows land in the same PNG.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
			if (window != decor && window.isShown()) {
				System.out.println("  window over the game at " + at.x + "," + at.y + ":");
				print(window, "    ");
				canvas.save();
				canvas.translate(at.x, at.y);
				window.draw(canvas);
				canvas.restore();
			}
		}
		// For example, target/screen-2-MainActivity.png, relative to the working directory.
		String file = "target/screen-" + screen + "-" + activity.getClass().getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screenshot: " + file);
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is left out together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Each line gives the class and size, then the text or the drawable's intrinsic width;
		// children are indented two more spaces.
		String what = view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight();
		if (view instanceof TextView) {
			what += " \"" + ((TextView) view).getText() + "\"";
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			what += " picture " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "px";
		}
		System.out.println(indent + what);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
