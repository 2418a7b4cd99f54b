/*
 * Robolectric tests of the engine helpers on a started game: AndroidHelper's file moves, bitmap
 * loading and device checks; AndroidRunLoop's handlers on the GL thread and on worker threads; and
 * BitmapHelper's screenshot saving. Before each test, setUp installs TestApp and starts
 * MainActivity. The game's cache directory holds the temporary files and pictures.
 */
package com.belsanex.android.framework.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.sf.android.app.minecraft.BitmapHelper;
import com.sf.android.app.minecraft.MainActivity;
import com.sf.android.app.minecraft.TestApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineHelperTest {
	private MainActivity game;

	@Before
	public void setUp() throws Exception {
		TestApp.install();
		game = TestApp.startGame();
	}

	@Test
	public void filesBitmapsAndDevice() throws Exception {
		File from = new File(game.getCacheDir(), "from");
		new File(from, "sub").mkdirs();
		Files.write(new File(from, "sub/a.dat").toPath(), new byte[] {1, 2, 3});
		File to = new File(game.getCacheDir(), "to");
		// The tree from/sub/a.dat is moved to the to directory: the bytes arrive there and the
		// from directory no longer exists.
		AndroidHelper.copyFolder(from.getPath(), to.getPath());
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(to, "sub/a.dat").toPath()));
		assertFalse("copyFolder moves", from.exists());
		// A directory already sitting at to/sub/b.dat blocks the second move, and the move must
		// then leave its source file in place.
		new File(to, "sub/b.dat").mkdirs();
		new File(from, "sub").mkdirs();
		Files.write(new File(from, "sub/b.dat").toPath(), new byte[] {4});
		AndroidHelper.copyFolder(from.getPath(), to.getPath());
		assertTrue("a failed move keeps its source", new File(from, "sub/b.dat").isFile());
		// deleteDirectory removes the whole tree and reports true; after that, deleteFile on the
		// missing path must report false.
		assertTrue(AndroidHelper.deleteDirectory(to.getPath()));
		assertFalse(to.exists() || AndroidHelper.deleteFile(to.getPath()));

		// A 3x2 RGB_565 picture saved as PNG comes back from loadBitmap as ARGB_8888 with its
		// width kept.
		Bitmap small = Bitmap.createBitmap(3, 2, Bitmap.Config.RGB_565);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		small.compress(Bitmap.CompressFormat.PNG, 100, png);
		Bitmap loaded = AndroidHelper.loadBitmap(png.toByteArray(), 0, png.size());
		assertEquals(Bitmap.Config.ARGB_8888, loaded.getConfig());
		assertEquals(3, loaded.getWidth());

		// These checks only test bounds: total memory is positive, free memory is not negative,
		// and a network is reported.
		assertTrue(AndroidHelper.getTotalMem() > 0);
		assertTrue(AndroidHelper.getFreeMem() >= 0);
		assertTrue(AndroidHelper.hasNet());
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		// simValid follows the shadowed SIM state: absent gives false, ready gives true.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(AndroidHelper.simValid());
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		assertTrue(AndroidHelper.simValid());
	}

	@Test
	public void runLoopPostsToTheGlThreadOrAWorker() throws Exception {
		Handler main = AndroidRunLoop.getMainHandler();
		// Posting to the main handler brings up the GL thread. The loop waits up to 5 seconds for
		// mGLThreadid to turn non-negative, and then the main handler must map to a live thread
		// with that id whose name starts with GLThread.
		AndroidRunLoop.postMessage(main, 0, 7);
		long until = System.currentTimeMillis() + 5000;
		while (AndroidRunLoop.mGLThreadid < 0 && System.currentTimeMillis() < until) {
			Thread.sleep(10);
		}
		assertEquals(AndroidRunLoop.mGLThreadid, AndroidRunLoop.getThreadID(main));
		assertTrue(Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getId() == AndroidRunLoop.mGLThreadid && t.getName().startsWith("GLThread")));

		// createNewHander gives a handler on a looper thread of its own, and getThreadID must
		// report that thread's id.
		Handler worker = AndroidRunLoop.createNewHander();
		assertEquals(worker.getLooper().getThread().getId(), AndroidRunLoop.getThreadID(worker));
		AndroidRunLoop.postMessage(worker, 0, 8);
		AtomicReference<Handler> current = new AtomicReference<Handler>();
		CountDownLatch ran = new CountDownLatch(1);
		// Inside the worker, getCurrentHandler returns the worker handler. The latch carries that
		// answer back to the test thread, where the main handler comes back instead.
		worker.post(() -> {
			current.set(AndroidRunLoop.getCurrentHandler());
			ran.countDown();
		});
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		assertSame(worker, current.get());
		assertSame(main, AndroidRunLoop.getCurrentHandler());
		// exitLoop ends the worker's looper, so its thread must finish within the 5 second join.
		AndroidRunLoop.exitLoop(worker);
		worker.getLooper().getThread().join(5000);
		assertFalse(worker.getLooper().getThread().isAlive());
	}

	@Test
	public void screenshotIsFlippedAndScaled() throws Exception {
		// In array order, the first 16 rows are red and the last 16 are blue.
		int[] pixels = new int[32 * 32];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = i < 32 * 16 ? Color.RED : Color.BLUE;
		}
		File jpeg = new File(game.getCacheDir(), "shot.jpg");
		// Scale 0.5 turns 32x32 into 16x16. The rows come out flipped, so blue is at the top (8,2)
		// and red at the bottom (8,13); JPEG is lossy, so the checks use a bound above 200 rather
		// than exact colours.
		BitmapHelper.saveImageByPixels(jpeg.getPath(), pixels, 32, 32, 0.5f);
		Bitmap shot = BitmapFactory.decodeFile(jpeg.getPath());
		assertEquals(16, shot.getWidth());
		assertEquals(16, shot.getHeight());
		assertTrue("blue rows come first", Color.blue(shot.getPixel(8, 2)) > 200);
		assertTrue(Color.red(shot.getPixel(8, 13)) > 200);
	}
}
